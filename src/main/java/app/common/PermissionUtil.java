/*
 * Turns a list of permission categories into Android permission names and asks the topmost tracked
 * activity to request them. requestPermissions gets the top activity through ActivityTracker and
 * maps each PermissionType to its permission strings. It then passes the array, with the caller's
 * PermissionCallback, to BaseActivity.requestPermission. PermissionCallback gives callers success
 * and failure hooks plus a default way to open the app's system settings page.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garvevo.common.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtil {

    /**
     * 动态权限申请
     * 传入权限类型列表，通过顶部 BaseActivity 申请
     **/
    public static void requestPermissions(List<PermissionType> types, PermissionCallback callback) {
        // Uses the most recently created tracked activity; when it is null or not a BaseActivity,
        // nothing is requested and the callback is never called.
        Activity activity = ActivityTracker.instance.getTopActivity();
        if (activity != null && activity instanceof BaseActivity){
            List<String> permissions = new ArrayList<>();
        // A null list is treated like an empty one, and an empty array is still passed to
        // requestPermission.
        if (types != null){
                // Each type appends its strings in order with no de-duplication, so [CAMERA,
                // LOCATION] gives three names and listing CAMERA twice gives CAMERA twice.
                for (PermissionType permissionType : types) {
                    // A null element in the list throws NullPointerException here, since switching
                    // on a null enum throws.
                    switch (permissionType) {
                        case CALENDAR:
                            permissions.add("android.permission.READ_CALENDAR");
                            permissions.add("android.permission.WRITE_CALENDAR");
                            break;
                        case EXTERNAL_STORAGE:
                            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            break;
                        case CAMERA:
                            permissions.add("android.permission.CAMERA");
                            break;
                        case CONTACTS:
                            permissions.add("android.permission.READ_CONTACTS");
                            permissions.add("android.permission.WRITE_CONTACTS");
                            permissions.add("android.permission.GET_ACCOUNTS");
                            break;
                        case LOCATION:
                            permissions.add("android.permission.ACCESS_FINE_LOCATION");
                            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
                            break;
                        case MICROPHONE:
                            permissions.add("android.permission.RECORD_AUDIO");
                            break;
                        case PHONE_STATE:
                            permissions.add("android.permission.READ_PHONE_STATE");
                            break;
                        case CALL_PHONE:
                            permissions.add("android.permission.CALL_PHONE");
                            break;
                        case CALL_LOG:
                            permissions.add("android.permission.READ_CALL_LOG");
                            permissions.add("android.permission.WRITE_CALL_LOG");
                            break;
                        case VOICEMAIL:
                            // The only name here outside the android.permission prefix.
                            permissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                            break;
                        case USE_SIP:
                            permissions.add("android.permission.USE_SIP");
                            break;
                        case OUTGOING_CALLS:
                            permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
                            break;
                        case SENSORS:
                            permissions.add("android.permission.BODY_SENSORS");
                            break;
                        case SMS:
                            permissions.add("android.permission.SEND_SMS");
                            permissions.add("android.permission.RECEIVE_SMS");
                            permissions.add("android.permission.READ_SMS");
                            break;
                        case MMS:
                            permissions.add("android.permission.RECEIVE_MMS");
                            break;
                        case RECEIVE_WAP_PUSH:
                            permissions.add("android.permission.RECEIVE_WAP_PUSH");
                            break;
                        // Types without a case, which among the declared ones is only
                        // MEDIA_IMAGES, add nothing.
                        default:
                            break;
                    }
                }
            }
            ((BaseActivity)activity).requestPermission((String[]) permissions.toArray(new String[permissions.size()]),callback);
        }
    }

    /**
     * Permission categories accepted by requestPermissions, where each is mapped to one or more
     * permission names except MEDIA_IMAGES, which maps to none.
     */
    public enum PermissionType {
        /**
         * 日历
         */
        CALENDAR,

        /**
         * 本地存储读写
         */
        EXTERNAL_STORAGE,

        /**
         * 相册
         */
        MEDIA_IMAGES,

        /**
         * 相机
         */
        CAMERA,

        /**
         * 通讯录
         */
        CONTACTS,

        /**
         * 定位
         */
        LOCATION,

        /**
         * 麦克风
         */
        MICROPHONE,

        /**
         * 手机状态
         */
        PHONE_STATE,

        /**
         * 电话
         */
        CALL_PHONE,

        /**
         * 通话记录
         */
        CALL_LOG,

        /**
         * 语音信箱
         */
        VOICEMAIL,

        /**
         * 网络电话
         */
        USE_SIP,

        /**
         * 监听去电
         */
        OUTGOING_CALLS,

        /**
         * 传感器
         */
        SENSORS,

        /**
         * 短信
         */
        SMS,

        /**
         * 彩信
         */
        MMS,

        /**
         * WAP推送
         */
        RECEIVE_WAP_PUSH
    }

    /**
     * 权限回调
     */
    public static abstract class PermissionCallback {
        /**
         * 申请失败
         *
         * @param permissions 失败的权限
         */
        public abstract void onFail(String[] permissions);

        /**
         * 申请成功
         *
         * @param permissions 申请的权限列表
         */
        public abstract void onSuccess(String[] permissions);


        /**
         * 跳转到应用详情设置页
         */
        public void showPermissionTipsDialog(BaseActivity activity) {
            // Despite its name, this default opens the system's application details screen for the
            // activity's package directly, with no dialog, and subclasses may override it. The
            // data URI is "package:" followed by the package name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
