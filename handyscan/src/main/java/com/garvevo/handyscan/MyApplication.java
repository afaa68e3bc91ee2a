package com.garvevo.handyscan;

import android.app.Application;

import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

/**
 * The scan app's Application: sets the storage paths (PathConfig), the settings store, the chosen
 * language and the task database, and holds whether the new-user guide was shown in this run.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /** Set once the new-user guide dialog was answered; lives as long as the process. */
    private boolean newGuideShowFlag = false;

    public static MyApplication getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferenceUtil.init(this);
        PathConfig.PATH_MAIN = getExternalFilesDir(null).getAbsolutePath() + "/HandyScan/";
        PathConfig.PATH_MAIN_PARAM = PathConfig.PATH_MAIN + "param/";
        PathConfig.PATH_DATA = PathConfig.PATH_MAIN + "data/";
        new File(PathConfig.PATH_DATA).mkdirs();
        FlowManager.init(this);
        LanguageUtils.changeAppLanguage(this);
    }

    public boolean isNewGuideShowFlag() {
        return newGuideShowFlag;
    }

    public void setNewGuideShowFlag(boolean newGuideShowFlag) {
        this.newGuideShowFlag = newGuideShowFlag;
    }
}
