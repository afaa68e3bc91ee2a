/*
 * Collects string keys, route parameter names, integer message and property IDs, file names,
 * preview pitch limits and small enums, plus a few mutable static fields. The KEY_ and EXTRA_
 * strings are names under which values are stored or passed, so a value written under one spelling
 * is only found under that same spelling. Property IDs are grouped by their top hex digit: 0x1 for
 * common model properties, 0x2 for project properties, 0x3 for scan sub-project properties and 0x4
 * for model sub-project properties. Message codes sit apart in the 0x10000 range.
 */
package com.garvevo.revoscan.comm;

public class Constant {

    /**
     * Unlike the final constants below, these start empty and can be reassigned at runtime.
     */
    public static String HARD_VERSION = "";
    public static String SN = "";
    // Language: Chinese
    public static final Boolean LanguageIsZh = true;
    public static boolean Standardised = false;
    public static String riqi = "";
    public static int goujia_camnum=4;
    /**
     * Held as text, so it has to be compared as a string, not as a number.
     */
    public static String fusionflowalgo="6.1";//修改融合流程参数的一个
    public enum CamFenBianLvType{
        cam800wan,
        cam200wan
    }
    /**
     * Null until assigned, since it has no initializer.
     */
    public static CamFenBianLvType camFenBianLvType;
    /**
     * Each key string is distinct; two keys with the same text would overwrite each other's values
     * in any map that uses both.
     */
    public static final String KEY_SCANNER_NAME = "scanner_name";
    public static final String KEY_RGB_ALIGN_DEPTH = "rgb_align_depth";
    public static final String KEY_RGB_WIDTH = "rgb_width";
    public static final String KEY_RGB_HEIGHT = "rgb_height";
    public static final String KEY_DEPTH_WIDTH = "depth_width";
    public static final String KEY_DEPTH_HEIGHT = "depth_height";
    public static final String KEY_DEPTH_SCALE = "depth_scale";
    public static final String KEY_DEPTH_ZMAX = "depth_zmax";
    public static final String KEY_INFRARED_WIDTH = "ir_width";
    public static final String KEY_INFRARED_HEIGHT = "ir_height";
    public static final String KEY_SCANNER_PARAM_PATH = "param_path";
    public static final String KEY_SCAN_PROJECT_PATH = "project_path";
    public static final String KEY_SCAN_PROJECT_NAME = "project_name";
    public static final String KEY_SCAN_STEP = "scan_step";
    public static final String KEY_SCAN_MODE = "scan_mode";
    public static final String KEY_SCAN_OBJECT = "scan_object";    // ScanObject
    /**
     * If this value is stored as an ordinal, AccuracyMode.getEnum maps it back and turns unknown
     * ints into FastMode, just as ScanObject.getEnum turns them into general for the key above.
     */
    public static final String KEY_SCAN_ACCURACY = "scan_accuracy"; // AccuracyMode
    public static final String KEY_SCAN_PREVIEW_POINT_PITCH = "scan_preview_point_pitch";
    public static final String GLOBAL_MARKER_LIBRARY = "GlobalMarkerLibrary";
    public static final String MIRACO_DOWNLOAD_LIBRARY = "MiracoLibrary";
    public static final String KEY_LOAD_MODEL_PATH = "model_path";
    public static final String KEY_SURFACE_TYPE = "surface_type";
    public static final String KEY_GYRO_VERSION = "gyro_version";
    public static final String KEY_SUPPORT_GYRO = "support_gyro";
    public static final String KEY_SCAN_TEXTURE = "scan_texture";
    public static final String SCAN_SCENE_RGBCAM_FILLLIGHT = "rgbCamFillLight";
    public static final String KEY_TEXTRUE_FILE_PATH = "texture_file_path";
    public static final String KEY_COMPUTE_SHADER_PATH = "compute_shader_path";
    public static final String KEY_RGBD_BOW_FILE_PATH = "rgbd_bow_file_path";
    public static final String KEY_RGB_BG = "rgb_background";
    public static final String KEY_PARAM_INDEX = "param_index";
    public static final String KEY_SAVE_TO_SIMPLE_PLY = "save_to_simple_ply";
    public static final String KEY_ALLOW_VOLUME_CONTINUE = "volume_continue";
    public static final String KEY_FUSE_LOW_MEMORY_FLOW = "low_memory";
    public static final String KEY_HIGH_PERF_PHONE = "high_perf_phone";
    public static final String KEY_SUPPORT_SPECKLE_GPU_ALGO = "support_speckle_gpu_algo";
    public static final String KEY_EXPORT_FORMAT = "export_format";
    public static final String KEY_NN_MARKER_MODEL_PATH = "nn_marker_model_path";
    public static final String KEY_XFEAT_MODEL_PATH = "xfeat_model_path";
    public static final String KEY_DOUBLE_EYE_FRAME_SCAN_STATE = "double_eye_frame_scan_state";
    public static final String KEY_MARKER_REGIST_MODE = "marker_regist_mode";

    /** 推荐点距所用系统可用内存字节数的存储键 */
    public static final String KEY_RECOMMEND_PITCH_SYSTEM_AVAILABLE_BYTES = "recommend_pitch_system_available_bytes";

    /** 标记点半径 */
    public static final String KEY_MARKER_RADIUS = "marker_radius";

    /** 是否结束全局标记点新建流程的路由参数 */
    public static final String EXTRA_END_GLOBAL_MARKER_CREATE_FLOW = "endGlobalMarkerCreateFlow";
    /** 流程上下文 JSON 的路由参数 */
    public static final String EXTRA_FLOW_CONTEXT_JSON = "flowContextJson";
    /** 帧处理来源页的路由参数 */
    public static final String EXTRA_FRAME_PROCESS_SOURCE_FROM = "frameProcessSourceFrom";

    /** 扫描页重新打开方式：{@code continue} 或 {@code from_detail} */
    public static final String EXTRA_SCAN_REOPEN_MODE = "scanReopenMode";
    /**
     * These are the two accepted values of EXTRA_SCAN_REOPEN_MODE; any other text matches neither
     * constant.
     */
    public static final String SCAN_REOPEN_MODE_CONTINUE = "continue";
    public static final String SCAN_REOPEN_MODE_FROM_DETAIL = "from_detail";

    /**
     * Zero means quality is fine; every other code lies in the 0x10000 range, from 0x10000 up to
     * 0x10008 and then 0x10010.
     */
    public static final int MSG_ID_ERROR_CODE_OK = 0;               // 点云数据质量正常
    public static final int MSG_ID_ERROR_CODE_CLEARTIPS = 0x10000;      // 点云质量清空提示消息
    public static final int MSG_ID_ERROR_CODE_EXCEPTION = 0x10001;      // 点云数据质量异常
    public static final int MSG_ID_ERROR_CODE_FEW_AMOUNT = 0x10002;     // 点云数据过少
    public static final int MSG_ID_ERROR_CODE_NOT_MATCH = 0x10003;      // 点云匹配不成功
    public static final int MSG_ID_ERROR_CODE_DROP = 0x10004;            // 点云数据丢弃
    public static final int MSG_ID_ERROR_CODE_ERR_PRE_PROC = 0x10005;   // 点云预处理失败
    
    public static final int MSG_ID_ERROR_CODE_ERR_PLANE = 0x10006;      // 点云平面错误
    public static final int MSG_ID_ERROR_CODE_FEW_MARK = 0x10007;       // 标记点过少

    public static final int MSG_ID_ERROR_CODE_UNSTEADY = 0x10008;       // 点云不稳定

    /**
     * In decimal, 0x10010 is 65552 and 0x10008 is 65544, which matters when reading codes from
     * decimal logs.
     */
    public static final int MSG_ID_ERROR_CODE_NO_FEATURE = 0x10010;       // 没有点云特征

    /**
     * Common property IDs run from 0x10000000 to 0x10000008, one per model attribute, in
     * declaration order.
     */
    public static final int COMMON_PROPERTY_VERSION = 0x10000000;            // Version
    public static final int COMMON_PROPERTY_GUID = 0x10000001;               // Model GUID
    public static final int COMMON_PROPERTY_NAME = 0x10000002;               // Model NAME
    public static final int COMMON_PROPERTY_EDIT_TIME = 0x10000003;           // Model EDIT TIME
    public static final int COMMON_PROPERTY_SIZE = 0x10000004;               // Model SIZE
    public static final int COMMON_PROPERTY_POINT_COUNT = 0x10000005;        // Model POINT CLOUD POINT COUNT
    public static final int COMMON_PROPERTY_VERTEX_COUNT = 0x10000006;       // Model VERTEX COUNT
    public static final int COMMON_PROPERTY_FACE_COUNT = 0x10000007;         // Model FACE COUNT
    public static final int COMMON_PROPERTY_SOURCE_TYPE = 0x10000008;         // Model SOURCE TYPE

    /**
     * Scan sub-project IDs do not follow declaration order: TEXTURE_FILE is 0x30000002, while
     * MESH_FILE, listed before it, is 0x30000003. Refer to a property by its constant, not by its
     * position.
     */
    public static final int SCANSUBPRJ_PROPERTY_SCAN_STEP = 0x30000001;      // Model Scan Step
    public static final int SCANSUBPRJ_PROPERTY_MESH_FILE = 0x30000003;      // Model mesh file path
    public static final int SCANSUBPRJ_PROPERTY_TEXTURE_FILE = 0x30000002;   // Model texture file path
    public static final int SCANSUBPRJ_PROPERTY_FUSE_FILE = 0x30000004;      // Model fuse file path
    public static final int SCANSUBPRJ_PROPERTY_VF_COUNT = 0x30000005;       // viewfinder count
    public static final int SCANSUBPRJ_PROPERTY_POINT_PITCH = 0x30000006;      // point pitch

    public static final int SCANSUBPRJ_PROPERTY_DEPTH_WIDTH = 0x30000007;       // depth_width
    public static final int SCANSUBPRJ_PROPERTY_DEPTH_HEIGHT = 0x30000008;      // depth_height
    public static final int SCANSUBPRJ_PROPERTY_IR_WIDTH = 0x30000009;          // depth_ir_width
    public static final int SCANSUBPRJ_PROPERTY_IR_HEIGHT = 0x3000000A;        // depth_ir_height
    public static final int SCANSUBPRJ_PROPERTY_COLOR_TYPE = 0x3000000C;          // color type
    public static final int SCANSUBPRJ_PROPERTY_SCAN_MODE = 0x3000000D;          // scan mode
    public static final int SCANSUBPRJ_PROPERTY_SCAN_OBJECT = 0x3000000E;          // scan_object
    public static final int SCANSUBPRJ_PROPERTY_ACCURACY_TYPE = 0x3000000F;    // accuracy type
    public static final int SCANSUBPRJ_PROPERTY_DEPTH_SCALE = 0x30000010;       // depth scale
    public static final int SCANSUBPRJ_PROPERTY_SCANNER_SN = 0x30000011;        // scanner sn
    public static final int SCANSUBPRJ_PROPERTY_SCAN_DEVICE = 0x30000016;       // scan device
    public static final int SCANSUBPRJ_PROPERTY_POINT_PITCH_MIN = 0x30000017;	// PointCloudMinPitch
    public static final int SCANSUBPRJ_PROPERTY_POINT_PITCH_MAX = 0x30000018;	// PointCloudMaxPitch
    public static final int SCANSUBPRJ_PROPERTY_MESH_LEVEL_MIN = 0x30000019;	 // LeftMeshPropMIN
    public static final int SCANSUBPRJ_PROPERTY_MESH_LEVEL_MAX = 0x3000001A;	// LeftMeshPropMAX
    public static final int SCANSUBPRJ_PROPERTY_PARAM_INDEX = 0x3000001C;        // current scan param index

    /**
     * Project-level IDs start at 0x20000002, and the sub-project UUID and name jump to 0x20000091
     * and 0x20000092.
     */
    public static final int REVOPRJ_PROPERTY_PROJECT_SAVE_PATH = 0x20000002;  // Project Save Path
    public static final int REVOPRJ_PROPERTY_POINTCLOUD_MODEL_COUNT = 0x20000003;   // Point Cloud Model Count
    public static final int REVOPRJ_PROPERTY_MESH_MODEL_COUNT = 0x20000004;   // Mesh Model Count
    public static final int REVOPRJ_PROPERTY_THUMBNAIL_PATH = 0x20000005;    //Thumbnail Path
    public static final int REVOPRJ_PROPERTY_SUB_UUID = 0x20000091;       // SUB UUID
    public static final int REVOPRJ_PROPERTY_SUB_NAME = 0x20000092;                  // Sub Name

    /**
     * Model sub-project IDs use 0x4 as the top hex digit, and MODEL_TYPE is exactly 0x40000000.
     */
    public static final int MODELSUBPRJ_PROPERTY_MODEL_TYPE = 0x40000000;          // Model type
    public static final int MODELSUBPRJ_PROPERTY_COLOR_TYPE = 0x40000004;          // Color type

    /**
     * These are bare names with no directory part.
     */
    public static final String COMPUTE_SHADER_DIR = "compute_shader";
    public static final String RGBD_BOW_FILENAME = "rgbd_orb.bow";
    public static final String XFEAT_MODEL_FILENAME = "xfeat_dynamic_256.bin";
    public static final String NN_MARKER_MODEL_FILENAME = "models_markerDetect.enc";

    /**
     * 线扫预览点距（mm）：默认值、最小值、最大值与大物体时的取值。
     */
    public static final double LINE_SCAN_PREVIEW_POINT_PITCH_DEFAULT = 0.8;
    /**
     * The default of 0.8 lies inside the 0.3 to 2.0 range, and the large-object value equals the
     * maximum, 2.0.
     */
    public static final double LINE_SCAN_PREVIEW_POINT_PITCH_MIN = 0.3;
    public static final double LINE_SCAN_PREVIEW_POINT_PITCH_MAX = 2.0;
    public static final double LINE_SCAN_PREVIEW_POINT_PITCH_LARGE_OBJECT = 2.0;

    /** 是否使用下方固定的初始点距做手动验证 */
    public static final boolean LINE_SCAN_VERIFY_INIT_PITCH_OVERRIDE = false;
    /** 手动验证初始点距值（mm） */
    public static final double LINE_SCAN_VERIFY_INIT_PITCH = 0.8;

    /**
     * Ordinals run from 0 for SOURCE_TYPE_UNKNOW to 7 for SOURCE_TYPE_DOUBLE_IP; any int saved
     * from ordinal() depends on this order.
     */
    public enum SourceType {
        SOURCE_TYPE_UNKNOW,
        SOURCE_TYPE_SERIAL_SCAN,
        SOURCE_TYPE_IMPORT,
        SOURCE_TYPE_MERGE,
        SOURCE_TYPE_PHOTO_SCAN,
        SOURCE_TYPE_MIXED_SCAN,
        SOURCE_TYPE_VIDEO_CAL,
        SOURCE_TYPE_DOUBLE_IP
    }

    /**
     * Five entries with ordinals 0 to 4. METHOD_HD has ordinal 4 here but ordinal 6 in FuseMethod,
     * so the two enums cannot be converted into each other by ordinal.
     */
    public enum FuseMethodObject {
        METHOD_GENERAL,
        METHOD_FACE,
        METHOD_BODY,
        METHOD_DARK,
        METHOD_HD
    };
    /**
     * METHOD_COUNT sits last with ordinal 7, which equals the number of entries before it. Adding
     * a method ahead of it keeps that equality.
     */
    public enum FuseMethod {
        METHOD_FEATURE,
        METHOD_FEATURE_POINT,
        METHOD_HYBIRD,
        METHOD_SCAN_FACE,
        METHOD_SCAN_BODY,
        METHOD_SCAN_DARK,
        METHOD_HD,
        METHOD_COUNT
    };

}
