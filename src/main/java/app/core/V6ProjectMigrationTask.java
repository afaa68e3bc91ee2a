/*
 * Walks every entry under the main project root and reorganises each valid V6 project. A folder
 * counts as a project when it holds a .dalnomex file and AllModelViewModule can load it by folder
 * name. For such a project, pointclouds and meshs subfolders are created and known point-cloud,
 * mesh and texture files are moved from the project root into them. If any file was moved,
 * matching file names in the project file are rewritten to the new paths. One result line is
 * logged for each folder, and the total time is logged at the end.
 */
package app.core;

import app.common.LogUtil;
import app.display.FileUtils;

import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.vm.AllModelViewModule;

import java.io.File;

/**
 * 迁移工程（6）
 * 将V6工程中的模型文件移入 pointclouds / meshs 目录，并更新工程文件中的路径
 */
public final class V6ProjectMigrationTask implements Runnable {

    public final ProjectImporter converter = ProjectImporter.ImporterHolder.INSTANCE;

    @Override
    public final void run() {
        LogUtil.info("adapterAllV6Project start");
        long startTime = System.currentTimeMillis();
        LogUtil.info("转换所有V6工程");
        // 遍历所有的工程
        File[] pros = new File(PathConfig.PATH_MAIN_PROJECT).listFiles();
        // A missing or empty root skips the loop, and only the timing is logged.
        if(pros != null && pros.length > 0){
            for(File item: pros){
                String name = item.getName();
                String absolutePath = item.getAbsolutePath();
                LogUtil.info("转换V6工程的模型开始，" + absolutePath);
                // 查找工程文件（.dalnomex）
                File[] children = item.listFiles();
                File projectFile = null;
                // A folder counts as a project only if it holds a .dalnomex file; with several, the
                // last one listed is used.
                boolean isProject = false;
                if (children != null) {
                    for (File child : children) {
                        if (child.getName().endsWith(".dalnomex")) {
                            isProject = true;
                            projectFile = child;
                        }
                    }
                }
                String result = "不是工程目录，无法转换，";
                // Both checks must pass: a .dalnomex file exists, and the project loads by its
                // folder name.
                if (isProject && new AllModelViewModule().loadProjectByName(name) != null) {
                    FileUtils.createDirectory(absolutePath + "/pointclouds");
                    FileUtils.createDirectory(absolutePath + "/meshs");
                    boolean isChange = false;
                    for (String fileName : new String[]{"fuse.ply", "model_pointcloud.ply"}) {
                        if (FileUtils.fileExists(absolutePath + "/" + fileName)) {
                            // The result of renameTo is not checked. isChange becomes true once a
                            // source file exists, even if the move fails.
                            new File(absolutePath + "/" + fileName).renameTo(new File(absolutePath + "/pointclouds/" + fileName));
                            isChange = true;
                        }
                    }
                    for (String fileName : new String[]{"fuse_mesh.ply", "fuse_mesh_rgb.ply", "model_mesh.ply"}) {
                        if (FileUtils.fileExists(absolutePath + "/" + fileName)) {
                            new File(absolutePath + "/" + fileName).renameTo(new File(absolutePath + "/meshs/" + fileName));
                            isChange = true;
                        }
                    }
                    // Textured files go into meshs as well, next to the plain meshes.
                    for (String fileName : new String[]{"fuse_mesh_tex.ply", "fuse_mesh_tex.jpg", "model_mesh_text.ply"}) {
                        if (FileUtils.fileExists(absolutePath + "/" + fileName)) {
                            new File(absolutePath + "/" + fileName).renameTo(new File(absolutePath + "/meshs/" + fileName));
                            isChange = true;
                        }
                    }
                    if (isChange) {
                        LogUtil.info("转换V6工程的模型 isChange: " + isChange);
                        // 更新工程文件中的模型路径
                        String content = FileUtils.readTextFile(projectFile.getAbsolutePath());
                        if (content != null) {
                            // replaceAll treats each name as a regular expression, so "." matches
                            // any character. For example, "fuse.ply" becomes
                            // "/pointclouds/fuse.ply", and "fuse_mesh.ply" becomes
                            // "/meshs/fuse_mesh.ply".
                            String newContent = content.replaceAll("fuse.ply", "/pointclouds/fuse.ply")
                                    .replaceAll("model_pointcloud.ply", "/pointclouds/model_pointcloud.ply")
                                    .replaceAll("fuse_mesh.ply", "/meshs/fuse_mesh.ply")
                                    .replaceAll("fuse_mesh_rgb.ply", "/meshs/fuse_mesh_rgb.ply")
                                    .replaceAll("model_mesh.ply", "/meshs/model_mesh.ply")
                                    .replaceAll("fuse_mesh_tex.ply", "/meshs/fuse_mesh_tex.ply")
                                    .replaceAll("model_mesh_text.ply", "/meshs/model_mesh_text.ply");
                            FileUtils.writeTextFile(projectFile.getAbsolutePath(), newContent);
                        }
                    }
                    // Reported as complete for every valid project, even when no file was moved.
                    result = "转换V6工程的模型完成，";
                }
                LogUtil.info(result + absolutePath);
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtil.info("adapterAllV6Project end, costTime:" + (endTime-startTime));
    }
}
