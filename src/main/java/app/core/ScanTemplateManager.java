/*
 * Keeps scan templates in a list that the singleton's constructor loads from scan_template.json
 * under the main project path. After each add or update, the whole list is written back to that
 * file on a new thread through TemplateSaveTask. Names must be unique when adding, while lookup
 * and update go by id. The save thread serializes the same list object that callers go on using.
 */
package app.core;

import android.text.TextUtils;

import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.display.ContextUtils;
import app.display.FileUtils;

/**
 * 扫描模版管理类
 */
public final class ScanTemplateManager {
    public static final ScanTemplateManager INSTANCE = new ScanTemplateManager();

    public ArrayList<ScanTemplateInfo> templates;


    /**
     *
     * @param template 扫描模版信息
     * @return boolean true- 添加扫描模版成功  false- 添加扫描模版失败
     */
    public final boolean addTemplate(ScanTemplateInfo template) {
        // Names are compared exactly with TextUtils.equals. On a clash a toast is shown, nothing
        // is saved, and false is returned.
        for (ScanTemplateInfo x : templates) {
            if (TextUtils.equals(x.getName(), template.getName())) {
                App.currentInstance.showToast(ContextUtils.getString(R.string.NameAlready));
                return false;
            }
        }
        // Index 0 keeps the newest template first, and the saved file keeps that order.
        templates.add(0, template);  // 默认向前添加

        Thread t = new Thread(new TemplateSaveTask(this));   // save Templates异步
        t.start();
        return true;
    }

    public final void saveTemplates() {
        // The file is overwritten with the full list each time, not appended to.
        String path = PathConfig.PATH_MAIN_PROJECT + "scan_template.json";

        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        File file = new File(path);
        // Creates the parent directory first so the write does not fail on a fresh install.
        FileUtils.createDirectory(file.getParent());
        String content = jsonParser.toJson(templates);
        if (content != null) {
            FileUtils.writeTextFile(path, content);
        }
    }

    /**
     * 扫描模版管理类-初始化扫描模版管理类
     */
    public ScanTemplateManager() {
        templates = new ArrayList<>();
        templates.clear();
        String path = PathConfig.PATH_MAIN_PROJECT + "scan_template.json";
        String data = FileUtils.readTextFile(path);
        try {
            // A missing or empty file leaves the list empty, and a parse failure is printed and
            // leaves it empty too.
            if (!TextUtils.isEmpty(data)) {
                Type tokenType = new ScanTemplateListToken().getType();
                ArrayList<ScanTemplateInfo> list = new com.google.gson.Gson().fromJson(data, tokenType);

                if (list != null) {
                    templates.addAll(list);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *
     * @param id 扫描模版id
     * @return ScanTemplateInfo
     */
    public final ScanTemplateInfo findTemplateById(long id) {
        // Returns the first template with this id, or null.
        for (ScanTemplateInfo x : this.templates) {
            if (x.getId() == id) {
                return x;
            }
        }
        return null;
    }

    /**
     * 扫描模版管理类-更新扫描模版
     * @param template 扫描模版实体类
     */
    public final void updateTemplate(ScanTemplateInfo template) {
        // Replaces the first template with the same id at its current position. When no id
        // matches, nothing changes and no save is started.
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getId() == template.getId()) {
                templates.set(i, template);
                Thread t = new Thread(new TemplateSaveTask(this));   // save Templates异步
                t.start();
                break;
            }
        }
    }
}
