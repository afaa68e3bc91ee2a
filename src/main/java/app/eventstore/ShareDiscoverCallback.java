package app.eventstore;

import com.garvevo.module.shareproject.RevoNodeInfo;
import com.garvevo.module.shareproject.ShareProjectSdkProcessor;
import com.garvevo.revoscan.vm.ShareViewModule;

import java.util.List;

/**
 * Discovery callback of the share SDK: each report of desktop nodes replaces nodeData.
 */
public final class ShareDiscoverCallback implements ShareProjectSdkProcessor.JNIDiscoverClientCallBack {
    private final ShareViewModule viewModule;

    public ShareDiscoverCallback(ShareViewModule viewModule) {
        this.viewModule = viewModule;
    }

    @Override
    public void jniCallBack(List<RevoNodeInfo> nodeInfos) {
        viewModule.getNodeData().postValue(nodeInfos);
    }
}
