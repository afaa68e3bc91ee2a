/*
 * Declares three work-type constants; declaration order fixes each one's ordinal.
 */
package com.garvevo.module.camerasdk;

public enum  WorkType {

    /**
     * 获取深度数据
     */
    WORK_TYPE_DEPTH,

    /**
     * 获取彩色图片
     */
    WORK_TYPE_RGB,

    /**
     * 其他工作模式
     */
    WORK_TYPE_OTHER,

}
