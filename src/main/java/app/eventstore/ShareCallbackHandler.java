/*
 * Receives share-transfer progress callbacks from the SDK and logs each report. It then maps the
 * transfer state to one of two outcomes: a live progress update on the view model, or a boolean
 * posted to the shared event hub followed by file cleanup. The fields are untyped and cast inside
 * jniCallBack, so the constructor must receive a ShareViewModule first and a String path second.
 */
package app.eventstore;

import androidx.lifecycle.MutableLiveData;

import app.common.LogUtil;
import app.display.FileUtils;
import app.livedata.SharedEventHub;

import com.garvevo.module.shareproject.RevoTransProgress;
import com.garvevo.module.shareproject.RevoTransState;
import com.garvevo.module.shareproject.ShareProjectSdkProcessor;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.vm.ShareViewModule;

/**
 * Share-transfer progress callback: first is the ShareViewModule, second the path being sent.
 */
public final class ShareCallbackHandler implements ShareProjectSdkProcessor.JNITransClientCallBack
{
    public final Object first;
    public final Object second;

    public ShareCallbackHandler(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void jniCallBack(RevoTransProgress revoTransProgress)
    {
        ShareViewModule this$0 = (ShareViewModule) first;
        String filePath = (String) second;

        LogUtil.info(
                "jniCallBack--" +
                        "path=" + revoTransProgress.getCurrFilePath() + ";" +
                        "fileNum=" + revoTransProgress.getFileNum() + ";" +
                        "kByteNum=" + revoTransProgress.getkByteNum() + ";" +
                        "donePercent=" + revoTransProgress.getDonePercent() + ";" +
                        "transState=" + revoTransProgress.getTransState()
        );
        RevoTransState transState = revoTransProgress.getTransState();
        // A null state becomes -1, which reaches the default branch and does nothing.
        int state = transState == null ? -1 : transState.ordinal() + 1;

        switch (state)
        {
            // Case numbers are the enum ordinals plus one.
            case 1:
            {
                // postValue allows this to run from the SDK's callback thread rather than the main
                // thread.
                this$0.stateData.postValue(revoTransProgress);
                break;
            }
            case 2:
            case 3:
            case 4:
            {
                // Only state 2 posts true; states 3 and 4 post false. The cleanup below runs in
                // all three cases.
                SharedEventHub.getState4().postValue(state == 2 ? Boolean.TRUE : Boolean.FALSE);

                // 删除 sendTemp
                String pathTemp = PathConfig.PATH_TEMP_FILE;
                // Deletion happens only for files under the temp directory, and the prefix match
                // is case-sensitive because ignoreCase is false.
                if (kotlin.text.StringsKt.startsWith(filePath, pathTemp, false))
                {
                    FileUtils.deletePath(filePath);
                    // 删除 RS6To5Convert
                    String Rs6To5Dir = PathConfig.PATH_TEMP_FILE + "RS6To5Convert/";
                    if (kotlin.text.StringsKt.startsWith(filePath, Rs6To5Dir, false))
                    {
                        // Example: for a path ending in RS6To5Convert/job/a.rs, pathName is
                        // job/a.rs, so the folder job under RS6To5Convert is deleted as well. A
                        // file directly inside RS6To5Convert has no slash in pathName, so only the
                        // file deleted above goes.
                        String pathName = filePath.substring(Rs6To5Dir.length());
                        if (kotlin.text.StringsKt.indexOf(pathName, '/', 0, false) >= 0)
                            FileUtils.deletePath(Rs6To5Dir+kotlin.text.StringsKt.substringBefore(pathName, '/', pathName));
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
