/*
 * Tags model data kinds with fixed int codes from -1 to 4, read via getValue. The code differs
 * from ordinal(): for example, NONE has ordinal 0 but code -1.
 */
package com.garvevo.module.scanmanange;

/**
 * 模型数据类型
 */
public enum ModelDataType {

    /**
     * 初始值 未定义
     */
    MODEL_DATA_TYPE_NONE (-1),

    /**
     * 原始点云类型
     */
    MODEL_DATA_TYPE_ORIGINAL (0),

    /**
     * 点云类型
     */
    MODEL_DATA_TYPE_POINTCLOUD (1),

    /**
     * 三角面片网格类型
     */
    MODEL_DATA_TYPE_TRIMESH (2),

    /**
     * 纹理三角面片类型
     */
    MODEL_DATA_TYPE_TRIMESH_TEX (3),

    /**
     * 其它类型
     */
    MODEL_DATA_TYPE_OTHER (4);

    private int value;

    ModelDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
