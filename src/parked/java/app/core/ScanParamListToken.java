package app.core;

import com.garvevo.revoscan.bean.ScanParam;

import java.util.ArrayList;

/**
 * This subclass records ArrayList<ScanParam> as its generic supertype, for parsing param.json.
 */
class ScanParamListToken extends com.google.gson.reflect.TypeToken<ArrayList<ScanParam>> {
    public ScanParamListToken() {

    }
}
