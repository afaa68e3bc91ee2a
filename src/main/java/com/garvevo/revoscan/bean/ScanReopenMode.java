package com.garvevo.revoscan.bean;

/**
 * Records which entry path opened the scan screen.
 */
public enum ScanReopenMode {

    NEW_SCAN,//新建项目

    FROM_DETAIL,//从项目详情页跳转进来

    CONTINUE_SCAN,//项目列表中继续扫描

}
