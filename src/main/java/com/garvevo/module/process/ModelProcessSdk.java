/*
 * Static wrappers that pass model import and alignment-type selection to the native
 * modelProcessSdk library, which the class loads when it is first initialized.
 */
package com.garvevo.module.process;

public class ModelProcessSdk {
    static {
        System.loadLibrary("modelProcessSdk");
    }
    public static native void native_importModelByPath(String path, String name, long id);
    public static native void native_sure_align_type(int align_type);

    public static void alignSureBtn(int align_type){
        ModelProcessSdk.native_sure_align_type(align_type);
    }
    public static void importModelByPath(String path, String name, long id){
        native_importModelByPath(path, name, id);
    }
}
