package com.garvevo.module.camerasdk;

/**
 * 相机连接模式
 */
public enum ConnectMode {
    CONNECT_MODE_USB,
    CONNECT_MODE_WIFI;

    /**
     * 获取指定位置模式类型
     *
     * @param index 角标
     * @return {@link ConnectMode} 连接模式
     */
    public static ConnectMode getMode(int index) {
        ConnectMode[] type = ConnectMode.values();
        // An out-of-range index, including a negative one, gives null instead of throwing.
        if (index >= type.length || index < 0) {
            return null;
        } else {
            return type[index];
        }
    }

    /**
     * 获取指定位置模式类型角标
     * <br/><br/><b>Note:<br/>
     * 若参数越界,则返回为 {@code -1}</b>
     * <br/>
     *
     * @param index 角标
     * @return 角标
     */
    public static int getModeNode(int index) {
        ConnectMode[] type = ConnectMode.values();
        if (index >= type.length || index < 0) {
            return -1;
        } else {
            // values() is in ordinal order, so an in-range index comes back unchanged. For
            // example, 1 gives 1 and 2 gives -1.
            return type[index].ordinal();
        }
    }
}
