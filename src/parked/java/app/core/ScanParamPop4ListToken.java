package app.core;

import com.garvevo.revoscan.bean.ScanParamPop4;

import java.util.ArrayList;

/**
 * Same, for ArrayList<ScanParamPop4>, used when reading param_pop4.json.
 */
class ScanParamPop4ListToken extends com.google.gson.reflect.TypeToken<ArrayList<ScanParamPop4>> {

    public ScanParamPop4ListToken() {

    }

}
