/*
 * Classifies a device from its serial number and reads the display size. getDeviceType looks only
 * at the three characters at indexes 13 to 15, and getDeviceIsRGB only at the final character.
 * Both return UNKNOWN or false for a null, empty or shorter-than-16 serial. The screen helpers
 * share getDispaly and read the default display's real metrics.
 */
package com.garvevo.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 设备类型工具类
 */
public class DeviceTypeUtils {

    /** 根据SN获取设备的类型
     *
     * @param sn device serial number
     * @return DeviceType
     */
    public static DeviceType getDeviceType(String sn) {
        DeviceType type = DeviceType.UNKNOWN;
        if (null == sn || sn.isEmpty()) {
            return type;
        }
        // Serials of 1 to 15 characters skip the lookup and stay UNKNOWN.
        if (sn.length() >= 16) {
            // For a 16-character serial ending in 0A4, val is 0A4 and the type is POP2.
            String val = sn.substring(13, 16);
            switch (val) {
                case "0A3"://pop
                    type = DeviceType.POP;
                    break;
                case "0A4":
                case "0A5":
                    type = DeviceType.POP2;
                    break;
                case "0A6":
                    type = DeviceType.MINI;
                    break;
                case "1A4"://ir1
                    type = DeviceType.IR1;
                    break;
                case "2A5"://OME
                    type = DeviceType.OME;
                    break;
                case "0A7":
                    type = DeviceType.RANGE;
                    break;
                case "1H1":
                    type = DeviceType.SENSE_PRO;
                    break;
                // The exact codes above win over these rules, so 1H1 is SENSE_PRO. The rules are
                // tried in order: 0H1 gives HANDY_LOOK, 3D2 gives SURFACE_HD_20, and another code
                // with M as its middle character gives MASTER. Codes matching none of them stay
                // UNKNOWN.
                default:
                    if(val.startsWith("0H")){
                        type = DeviceType.HANDY_LOOK;
                    }else if(val.endsWith("D1")){
                        type = DeviceType.SURFACE_HD_08;
                    }else if(val.endsWith("D2")){
                        type = DeviceType.SURFACE_HD_20;
                    }else if(val.endsWith("D3")){
                        type = DeviceType.SURFACE_HD_50;
                    }else if (val.substring(1,2).equals("M")){
                        type = DeviceType.MASTER;
                    }
                    break;
            }
        }

        return type;
    }

    /**
     * 获取设备是否是彩色
     */
    public static boolean getDeviceIsRGB(String sn) {
        boolean result = false;
        if (null == sn || sn.isEmpty()) {
            return result;
        }
        if (sn.length() >= 16) {
            Logger.d("ScanActivity", "getDeviceIsRGB-sn="+sn);
            // The last character is used even for serials longer than 16, and any value other than
            // 0 counts as colour.
            String val = sn.substring(sn.length()-1,sn.length());
            if (!val.equals("0")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取屏幕宽度
     * @param context 上下文
     * @return 屏幕大小
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics  metrics =new DisplayMetrics();
        // getRealMetrics reports the full display size without subtracting system decorations.
        getDispaly(context).getRealMetrics(metrics);
        int width = metrics.widthPixels;

        return width;
    }

    /**
     * 获取屏幕高度
     * @param context 上下文
     * @return 屏幕大小
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics  metrics =new DisplayMetrics();
        getDispaly(context).getRealMetrics(metrics);
        int width = metrics.heightPixels;

        return width;
    }

    /**
     * 获取屏幕对象
     * @param context 上下文
     * @return Display
     */
    public static Display getDispaly(Context context){
        // The application context is used, so any Context, including a short-lived one, can be
        // passed in.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        return  disp;
    }
}
