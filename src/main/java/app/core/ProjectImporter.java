/*
 * Converts one V5 project folder, found by name under PATH_V5_MAIN_PROJECT, into new-format
 * projects under PATH_MAIN_PROJECT. The folder's .revo JSON lists model nodes. Each node whose
 * data folder holds a parsable property.rvproj becomes one project: the folder is moved to a free
 * name, a .dalnomex file is built through ScanProjectSdkProcessor from the stored scan, point
 * cloud, mesh and texture data, and the project is registered with ProjectGroupManager. The two
 * reserved names keep their models in a subfolder named after the group, while any other project
 * gets a group called "RS5_" plus its .revo name. A MiracoLibrary folder is only moved as a whole.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;
import app.display.FileUtils;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ModelPropertyBean;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectModelNode;
import com.garvevo.revoscan.bean.ProjectPropertyBean;
import com.garvevo.revoscan.comm.PathConfig;
import json.JsonParser;
import validate.NameValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProjectImporter {

    /**
     * Holds one ProjectImporter, created when this holder class is first initialized; the methods
     * shown here are all static and use no instance.
     */
    public static final class ImporterHolder {
        public static final ProjectImporter INSTANCE = new ProjectImporter();
    }

    /**
     * Returns true only for GlobalMarkerLibrary and MiracoLibrary, the names the manager gives its
     * groups 1001 and 1002; importProject calls it with both project names and group names.
     */
    public static boolean isSpecialGroup(String project) {
        if (TextUtils.equals(project, "GlobalMarkerLibrary")) {
            LogUtil.info("当前工程是全局标记点:" + project + ", 使用默认分组");
            return true;
        } else if (TextUtils.equals(project, "MiracoLibrary")) {
            LogUtil.info("当前工程是Miraco下载工程:" + project + ", 使用默认分组");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns early and keeps the V5 folder when the .revo file is missing or unreadable, or when
     * no model property file parses; otherwise the V5 folder is deleted at the end unless a model
     * property file fails to parse or a model folder cannot be moved.
     */
    public static void importProject(String project) {
        LogUtil.info("转换V5工程:" + project);
        String v5ProjectPath = PathConfig.PATH_V5_MAIN_PROJECT + project;
        LogUtil.info("V5工程路径:" + v5ProjectPath);
        // The main folder is created first so that it exists for the MiracoLibrary rename and for
        // the model folders moved later.
        FileUtils.createDirectory(PathConfig.PATH_MAIN_PROJECT);
        // A MiracoLibrary folder is renamed in one step to the same name under the main folder,
        // with no conversion and no registration. The rename result is ignored, and the method
        // returns even when the source is missing.
        if (TextUtils.equals(project, "MiracoLibrary")) {
            String dstPath = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary";
            if (FileUtils.fileExists(v5ProjectPath)) {
                new File(v5ProjectPath).renameTo(new File(dstPath));
            }
            return;
        }
        // For a project named Foo, this reads Foo/Foo.revo inside the V5 folder; a missing or
        // unparsable file leaves projectInfo null.
        String propertyPath = v5ProjectPath + "/" + project + ".revo";
        ProjectPropertyBean projectInfo = null;
        if (FileUtils.fileExists(propertyPath)) {
            try {
                String jsonString = FileUtils.readTextFile(propertyPath);
                ProjectPropertyBean config = (ProjectPropertyBean) new JsonParser().fromJson(ProjectPropertyBean.class, jsonString);
                projectInfo = config;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (projectInfo == null) {
            return;
        }
        ArrayList<ModelPropertyBean> modeList = new ArrayList<>();
        boolean keepV5Folder = false;
        List<ProjectModelNode> models = projectInfo.getNodes();
        for (ProjectModelNode item : models) {
            // The folder is always found by guid, but the new project takes the node name when
            // NameValidator.isValidName accepts it.
            String modelName = item.getGuid();
            if (NameValidator.isValidName(item.getName())) {
                modelName = item.getName();
            }
            // For a node with guid g, the model folder is <V5 folder>/data/g, and its settings are
            // in property.rvproj inside it.
            String modelProjectPath = v5ProjectPath + "/data/" + item.getGuid();
            String modelPropertyPath = modelProjectPath + "/property.rvproj";
            // A node without a property.rvproj is skipped, yet its data folder is still removed
            // with the V5 folder at the end; an unparsable one keeps the V5 folder.
            if (FileUtils.fileExists(modelPropertyPath)) {
                try {
                    String jsonString2 = FileUtils.readTextFile(modelPropertyPath);
                    ModelPropertyBean info = (ModelPropertyBean) new JsonParser().fromJson(ModelPropertyBean.class, jsonString2);
                    // A null parse result throws here and is caught below, so it is handled like a
                    // parse failure and keeps the V5 folder.
                    info.setModelName(modelName);
                    info.setModelPath(modelProjectPath);
                    modeList.add(info);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    keepV5Folder = true;
                }
            }
        }
        if (modeList.isEmpty()) {
            return;
        }
        String groupName = project;
        // A project named like a reserved group reuses that group and only refreshes its edit
        // time; when no group has that name, the groups are left unchanged.
        if (isSpecialGroup(project)) {
            ProjectGroupManager manager = ProjectGroupManager.INSTANCE;
            ProjectGroupInfo group = manager.findGroupByName(groupName);
            if (group != null) {
                // Finds the first group with the same id as the one found by name, stamps its edit
                // time, then saves in the background.
                Iterator it = manager.groups.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ProjectGroupInfo i = (ProjectGroupInfo) it.next();
                        if (i.getGroupId() == group.getGroupId()) {
                            i.setEditTime(System.currentTimeMillis());
                            break;
                        }
                    } else {
                        break;
                    }
                }
                manager.saveInBackground();
            }
        } else {
            // The group name comes from the name inside the .revo file, not from the folder name.
            // addGroup returns false when that group already exists, but the result is ignored, so
            // the existing group is used for registration.
            String groupName2 = "RS5_" + projectInfo.getName();
            groupName = groupName2;
            LogUtil.info("添加分组:" + groupName);
            ProjectGroupManager.INSTANCE.addGroup(groupName);
        }
        Iterator it2 = modeList.iterator();
        while (it2.hasNext()) {
            ModelPropertyBean model = (ModelPropertyBean) it2.next();
            // A model with an empty name is skipped without setting keepV5Folder, so its data
            // folder can be deleted along with the V5 folder at the end.
            if (!TextUtils.isEmpty(model.getModelName())) {
                LogUtil.info("原始工程名称:" + model.getModelName());
                String projectName = model.getModelName();
                // The suffix is always added to the original name. For example, with folders Scan
                // and Scan_1 present, Scan becomes Scan_2, not Scan_1_1.
                int index = 0;
                // append a numeric suffix until no project folder has this name
                while (true) {
                    // The folder is listed again on each pass; top-level entries are compared,
                    // and for a reserved group the target inside its subfolder as well.
                    File file = new File(PathConfig.PATH_MAIN_PROJECT);
                    File[] files = file.listFiles();
                    boolean found = false;
                    if (files != null) {
                        int length = files.length;
                        int i2 = 0;
                        while (true) {
                            if (i2 >= length) {
                                break;
                            }
                            File f = files[i2];
                            if (!TextUtils.equals(f.getName(), projectName)) {
                                i2++;
                            } else {
                                found = true;
                                break;
                            }
                        }
                    }
                    // Reserved-group models live in a subfolder, so a name also counts as taken
                    // when <main>/<group>/<name> exists.
                    if (!found && isSpecialGroup(groupName)) {
                        found = new File(PathConfig.PATH_MAIN_PROJECT + groupName + "/" + projectName).exists();
                    }
                    if (!found) {
                        break;
                    }
                    index++;
                    projectName = model.getModelName() + "_" + index;
                }
                model.setModelName(projectName);
                LogUtil.info("新工程名称:" + projectName);
                // Normal projects go directly under the main folder; reserved-group projects go
                // under a subfolder named after the group, which is created if needed.
                String dstPath2 = PathConfig.PATH_MAIN_PROJECT + projectName;
                if (isSpecialGroup(groupName)) {
                    FileUtils.createDirectory(PathConfig.PATH_MAIN_PROJECT + groupName);
                    dstPath2 = PathConfig.PATH_MAIN_PROJECT + groupName + "/" + projectName;
                }
                LogUtil.info("移动旧工程到新工程:" + model.getModelPath() + "," + dstPath2);
                // Renaming the guid folder moves all its files, property.rvproj included, into the
                // new project folder. If the rename fails, this model is skipped and the V5 folder
                // is kept.
                if (!new File(model.getModelPath()).renameTo(new File(dstPath2))) {
                    LogUtil.info("移动旧工程失败:" + model.getModelPath() + "," + dstPath2);
                    keepV5Folder = true;
                    continue;
                }
                String projectGroupPath = dstPath2 + "/group.info";
                LogUtil.info("创建group信息文件:" + projectGroupPath + "," + groupName);
                // group.info holds the group name while the project is built and is deleted again
                // once the project has been registered.
                FileUtils.writeTextFile(projectGroupPath, groupName);
                LogUtil.info("开始生成新工程.revox文件:" + projectName + ", " + dstPath2);
                // The project file is <project folder>/<name>.dalnomex. The SDK calls that follow
                // pass no path, and they run between this createProject and the saveProject for
                // the same model.
                ScanProjectSdkProcessor.createProject(dstPath2 + "/" + projectName + ".dalnomex");
                Revo6Info.ScanInfo scanInfo = new Revo6Info.ScanInfo();
                // getScan_param() is called outside any try block, so a model without scan
                // parameters throws out of importProject and ends the whole import.
                scanInfo.vfCount = model.getVf_count();
                scanInfo.accuracyType = model.getScan_param().getAccuracy_type();
                scanInfo.scanObject = model.getScan_param().getScan_object();
                scanInfo.scanMode = model.getScan_param().getScan_mode();
                scanInfo.depthScale = model.getScan_param().getDepth_scale();
                scanInfo.scanTexture = model.getScan_param().getColor_type();
                scanInfo.depthWidth = model.getScan_param().getDepth_width();
                scanInfo.depthHeight = model.getScan_param().getDepth_height();
                scanInfo.irWidth = model.getScan_param().getIr_width();
                scanInfo.irHeight = model.getScan_param().getIr_height();
                scanInfo.scannerSN = model.getScan_param().getScanner_sn();
                scanInfo.paramIndex = model.getParam_index();
                // Algorithm parameters are optional and are set only when the model has them.
                if (model.getScan_algo_param() != null) {
                    scanInfo.algoParam = new Revo6Info.ScanAlgoParam();
                    scanInfo.algoParam.algoType = model.getScan_algo_param().getAlgo_type();
                    scanInfo.algoParam.algoVer = model.getScan_algo_param().getAlgo_ver();
                }
                ScanProjectSdkProcessor.setScanInfo(scanInfo);
                // These subfolders have to exist before the fuse, mesh and texture files are
                // renamed into them, because File.renameTo does not create missing parent folders.
                FileUtils.createDirectory(dstPath2 + "/pointclouds");
                FileUtils.createDirectory(dstPath2 + "/meshs");
                // One FuseParam object is shared by the point cloud, mesh and texture entries. Its
                // pointPitch is set only when a fuse file is moved; otherwise all three keep its
                // default values.
                Revo6Info.FuseParam fuseParam = new Revo6Info.FuseParam();
                // A fused marker framework (.mkf) is no point cloud: it stays beside the project
                // file, where a marker project keeps its fuse.mkf.
                if (!TextUtils.isEmpty(model.getFuse_file()) && !model.getFuse_file().endsWith(".mkf")) {
                    String fuseFilePath = dstPath2 + "/" + model.getFuse_file();
                    if (FileUtils.fileExists(fuseFilePath)) {
                        Revo6Info.PointCloudInfo fuseInfo = new Revo6Info.PointCloudInfo();
                        fuseInfo.pointCount = model.getPoint_count();
                        // The recorded path is relative to the project: fuse.ply is recorded as
                        // /pointclouds/fuse.ply, while a name that already contains pointclouds/
                        // is kept as it is.
                        if (model.getFuse_file().contains("pointclouds/")) {
                            fuseInfo.file = model.getFuse_file();
                        } else {
                            fuseInfo.file = "/pointclouds/" + model.getFuse_file();
                        }
                        fuseParam.pointPitch = model.getPoint_pitch();
                        // sourceType is 1 here, 2 for the mesh and 3 for the textured mesh.
                        fuseParam.type = 0;
                        fuseParam.clipMarkRadius = 0;
                        fuseInfo.fuseParam = fuseParam;
                        fuseInfo.sourceType = 1;
                        ScanProjectSdkProcessor.setPointCloudInfo(fuseInfo);
                        new File(fuseFilePath).renameTo(new File(dstPath2 + "/pointclouds/" + model.getFuse_file()));
                    }
                }
                if (!TextUtils.isEmpty(model.getMesh_file())) {
                    String meshFilePath = dstPath2 + "/" + model.getMesh_file();
                    if (FileUtils.fileExists(meshFilePath)) {
                        Revo6Info.MeshInfo meshInfo = new Revo6Info.MeshInfo();
                        meshInfo.faceCount = model.getFace_count();
                        meshInfo.vertexCount = model.getVertex_count();
                        // The mesh follows the same path rule as the fuse file: mesh.ply is
                        // recorded as /meshs/mesh.ply and moved into the meshs folder.
                        if (model.getMesh_file().contains("meshs/")) {
                            meshInfo.file = model.getMesh_file();
                        } else {
                            meshInfo.file = "/meshs/" + model.getMesh_file();
                        }
                        meshInfo.fuseParam = fuseParam;
                        Revo6Info.MeshingParam meshingParam = new Revo6Info.MeshingParam();
                        meshingParam.denoise = 0;
                        meshingParam.fillHole = false;
                        meshingParam.level = 0.0d;
                        meshingParam.meshMode = 0;
                        meshingParam.maxHoleAreaRatio = 0.0f;
                        meshInfo.meshingParam = meshingParam;
                        meshInfo.sourceType = 2;
                        ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                        new File(meshFilePath).renameTo(new File(dstPath2 + "/meshs/" + model.getMesh_file()));
                    }
                }
                // A textured mesh is registered as a second MeshInfo with texture set and default
                // meshing and texturing parameters; its face and vertex counts are left at their
                // defaults.
                if (!TextUtils.isEmpty(model.getTexture_file())) {
                    String textureFilePath = dstPath2 + "/" + model.getTexture_file();
                    if (FileUtils.fileExists(textureFilePath)) {
                        Revo6Info.MeshInfo textureInfo = new Revo6Info.MeshInfo();
                        if (model.getTexture_file().contains("meshs/")) {
                            textureInfo.file = model.getTexture_file();
                        } else {
                            textureInfo.file = "/meshs/" + model.getTexture_file();
                        }
                        textureInfo.texture = true;
                        textureInfo.fuseParam = fuseParam;
                        Revo6Info.MeshingParam meshingParamT = new Revo6Info.MeshingParam();
                        meshingParamT.denoise = 0;
                        meshingParamT.fillHole = false;
                        meshingParamT.level = 0.0d;
                        meshingParamT.meshMode = 0;
                        meshingParamT.maxHoleAreaRatio = 0.0f;
                        textureInfo.meshingParam = meshingParamT;
                        Revo6Info.TexturingParam texturingParam = new Revo6Info.TexturingParam();
                        texturingParam.simplify = 0.0d;
                        texturingParam.type = 0;
                        texturingParam.unfoldType = 0;
                        textureInfo.texturingParam = texturingParam;
                        textureInfo.sourceType = 3;
                        ScanProjectSdkProcessor.setMeshInfo(textureInfo);
                        new File(textureFilePath).renameTo(new File(dstPath2 + "/meshs/" + model.getTexture_file()));
                        // The image beside the texture model moves with it: tex.ply brings tex.jpg
                        // into meshs. A name without .ply gives the path of the file already
                        // moved, so that second rename finds nothing to move.
                        String textureFilePath2 = textureFilePath.replace(".ply", ".jpg");
                        String dwtextureFilePath = model.getTexture_file().replace(".ply", ".jpg");
                        new File(textureFilePath2).renameTo(new File(dstPath2 + "/meshs/" + dwtextureFilePath));
                    }
                }
                // Writes the .dalnomex file with everything set since createProject.
                ScanProjectSdkProcessor.saveProject();
                LogUtil.info("完成生成新工程.revox文件:" + projectName);
                LogUtil.info("添加工程到分组:" + projectName + "," + groupName);
                // Reserved groups are joined by their fixed ids 1001 and 1002, and other groups by
                // name. A project name that is already registered is not added again, because the
                // suffix loop above checks folders, not the registry.
                if (TextUtils.equals(groupName, "GlobalMarkerLibrary")) {
                    LogUtil.info("添加工程到全局标记点分组:" + projectName);
                    ProjectGroupManager.INSTANCE.addProjectToGroupId(projectName, 1001L);
                } else if (TextUtils.equals(groupName, "MiracoLibrary")) {
                    LogUtil.info("添加工程到Miraco下载分组:" + projectName);
                    ProjectGroupManager.INSTANCE.addProjectToGroupId(projectName, 1002L);
                } else {
                    LogUtil.info("添加工程到分组:" + projectName + "," + groupName);
                    ProjectGroupManager.INSTANCE.addProjectToGroupName(projectName, groupName);
                }
                // Its data is now in the .dalnomex file, so the copied property file is no longer
                // needed.
                String rvprojPath = dstPath2 + "/property.rvproj";
                LogUtil.info("删除新工程中的原始配置文件:" + rvprojPath);
                FileUtils.deletePath(rvprojPath);
                LogUtil.info("删除新工程中的group信息文件:" + projectGroupPath);
                FileUtils.deletePath(projectGroupPath);
            }
        }
        if (keepV5Folder) {
            return;
        }
        LogUtil.info("删除原工程中目录:" + v5ProjectPath);
        // This also removes folders of models skipped above for lacking a property file.
        FileUtils.deletePath(v5ProjectPath);
    }
}
