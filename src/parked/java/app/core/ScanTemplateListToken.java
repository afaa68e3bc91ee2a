package app.core;

import com.garvevo.revoscan.bean.ScanTemplateInfo;

import java.util.ArrayList;

/**
 * Same, for ArrayList<ScanTemplateInfo>, used when reading scan_template.json.
 */
class ScanTemplateListToken extends com.google.gson.reflect.TypeToken<ArrayList<ScanTemplateInfo>> {
    public ScanTemplateListToken () {

    }

}
