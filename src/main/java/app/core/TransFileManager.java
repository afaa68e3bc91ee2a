/*
 * Shuts down the file-transfer client by closing it and then destroying the session numbered
 * transId. The method is synchronized, so overlapping calls run one after another. transId starts
 * at 1 and is never changed here.
 */
package app.core;

import app.common.LogUtil;

import com.garvevo.module.shareproject.ShareProjectSdkProcessor;

public final class TransFileManager
{
    public int transId = 1;

    public synchronized void closeTransFile()
    {
        LogUtil.info("================closeTransFile start "+ transId);
        ShareProjectSdkProcessor.fileTransClient_close();

        LogUtil.info("================closeTransFile start "+ transId);
        ShareProjectSdkProcessor.fileTransClient_destory(transId);
        LogUtil.info("================closeTransFile end");

    }

    public static final class Holder
    {
        public static final TransFileManager instance = new TransFileManager();
    }
}
