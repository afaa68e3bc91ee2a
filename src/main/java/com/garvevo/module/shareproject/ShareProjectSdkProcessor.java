/*
 * Exposes a native library's node discovery and file transfer entry points as static Java methods.
 * The static block loads the library when the class is first initialised, so it is present before
 * any native method here can run. If loading fails, class initialisation fails. Each public
 * wrapper passes its arguments unchanged to the matching native method and returns its int or list
 * result as is. Callers hand callback objects to discoverClientInit and fileTransClient_init;
 * their jniCallBack methods take node lists or transfer progress.
 */
package com.garvevo.module.shareproject;

import java.util.List;

public class ShareProjectSdkProcessor {
    static {
        System.loadLibrary("shareProject");
    }

    public static native int native_discoverClientInit(JNIDiscoverClientCallBack callBack);

    public static native int native_discoverClientStart();

    public static native int native_discoverClientStop();

    public static native int native_discoverClientDestory();

    public static native List<RevoNodeInfo> native_getRevoNodes();

    public static int discoverClientInit(JNIDiscoverClientCallBack callBack){
        return native_discoverClientInit(callBack);
    }

    public static int discoverClientStart(){
        return native_discoverClientStart();
    }

    public static int discoverClientStop(){
        return native_discoverClientStop();
    }

    public static int discoverClientDestory(){
        return native_discoverClientDestory();
    }

    public static List<RevoNodeInfo> getRevoNodes(){
        return native_getRevoNodes();
    }

    public static native int native_fileTransClient_init(int i, JNITransClientCallBack callBack);

    public static native int native_fileTransClient_connect(int type, List<String> fileList, int port,String ip);

    public static native int native_fileTransClient_transFile(String filePath,String viewPointName);

    public static native int native_fileTransClient_cancel();

    public static native int native_fileTransClient_close();

    public static native int native_fileTransClient_destory(int i);

    public static native int native_destroy();

    public static int fileTransClient_init(int i,JNITransClientCallBack callBack){
        return native_fileTransClient_init(i,callBack);
    }

    public static int fileTransClient_connect(int type, List<String> fileList, int port,String ip){
        return native_fileTransClient_connect(type, fileList, port, ip);
    }

    public static int fileTransClient_transFile(String filePath,String viewPointName){
        return native_fileTransClient_transFile(filePath, viewPointName);
    }

    public static int fileTransClient_cancel(){
        return native_fileTransClient_cancel();
    }

    public static int fileTransClient_close(){
        return native_fileTransClient_close();
    }

    public static int fileTransClient_destory(int i){
        return native_fileTransClient_destory(i);
    }

    public static int fileDestory(){
        return native_destroy();
    }


    /**
     * Passed to discoverClientInit; each jniCallBack call takes a list of RevoNodeInfo.
     */
    public interface JNIDiscoverClientCallBack {
        void jniCallBack(List<RevoNodeInfo> nodeInfos);
    }

    /**
     * Passed to fileTransClient_init; each jniCallBack call takes one RevoTransProgress snapshot.
     */
    public interface JNITransClientCallBack {
        void jniCallBack(RevoTransProgress progress);
    }
}
