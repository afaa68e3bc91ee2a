package com.garvevo.revoscan.logic;

import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;

import app.display.FileUtils;

/**
 * Files of a project in the V5 layout: PATH_MAIN_PROJECT/<project>/<project>.revo, with one
 * sub-project folder per model under data/<guid>.
 */
public final class ProjectFileHelper {
    private ProjectFileHelper() {
    }

    public static String getSubProjectPath(String projectName, String guid) {
        return PathConfig.PATH_MAIN_PROJECT + projectName + "/data/" + guid;
    }

    /** The model's preview.png, else its preview.jpg, else null. */
    public static File getThumbFile(String projectName, String guid) {
        String dir = getSubProjectPath(projectName, guid);
        File png = new File(dir + "/preview.png");
        if (png.exists()) {
            return png;
        }
        File jpg = new File(dir + "/preview.jpg");
        return jpg.exists() ? jpg : null;
    }

    /** True when the project has no model folder under data/. */
    public static boolean isProjectEmpty(String projectName) {
        File[] models = new File(PathConfig.PATH_MAIN_PROJECT + projectName + "/data").listFiles();
        return models == null || models.length == 0;
    }

    public static void deleteProject(String projectName) {
        FileUtils.deletePath(PathConfig.PATH_MAIN_PROJECT + projectName);
    }
}
