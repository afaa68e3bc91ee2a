package app.scan.process;

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;

import app.common.LogUtil;

/** Told by the model SDK how many clip selections failed. */
public final class ClipChooseCallback implements ModelProcessSdkProcessor.JNIModelClipChooseCallBack {
    @Override
    public void onModelClipChooseCallBack(int failNum) {
        LogUtil.info("onModelClipChooseCallBack failNum=" + failNum);
    }
}
