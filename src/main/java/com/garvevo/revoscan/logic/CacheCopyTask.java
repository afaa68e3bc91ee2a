package com.garvevo.revoscan.logic;

import java.io.File;

import app.common.LogUtil;
import app.display.FileUtils;

/**
 * Run after the fused marker file (fuse.mkf) has been written into a project: copies it into the
 * project's scan cache, so a continued scan, which resumes from that cache, finds the markers it
 * was fused with.
 */
public final class CacheCopyTask implements Runnable {
    public final String cacheDir;

    public CacheCopyTask(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        String mkfPath = new File(cacheDir).getParent() + "/fuse.mkf";
        if (!FileUtils.fileExists(mkfPath)) {
            return;
        }
        new File(cacheDir).mkdirs();
        int ret = FileUtils.copyFile(mkfPath, cacheDir + "/fuse.mkf");
        LogUtil.info("cache copy " + mkfPath + " -> " + cacheDir + ", ret=" + ret);
    }
}
