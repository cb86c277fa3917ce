/*
 * Maps Android manifest permission strings to Chinese display labels, either one at a time or
 * joined for an array. getAllPermissionName calls getPermissionName for each entry and joins the
 * results with commas, so a caller can build one message that names every requested permission.
 */
package com.drarelin.base.plugin;

import android.Manifest;
import android.util.Log;

public class PermissionUtil {
    private static String TAGNAME="PermissionUtil";
    /**
     * Holds one label per supported permission. Adding a label here is not enough:
     * getPermissionName also needs a matching case, or the permission falls to the default.
     */
    public static final class PERMISSION_NAME {

        public final static String REQUEST_INSTALL_PACKAGES="安装应用权限";
        public final static String WRITE_EXTERNAL_STORAGE="存储权限";
        public final static String INTERNET="使用网络权限";
        public final static String ACCESS_NETWORK_STATE="访问网络权限";
        public final static String ACCESS_WIFI_STATE="访问WIFI网络权限";
        public final static String ACCESS_COARSE_LOCATION="位置信息权限";
        public final static String ACCESS_FINE_LOCATION="精确位置权限";
        public final static String READ_PHONE_STATE="读取电话状态权限";
    }
    public static String getPermissionName(String permission){
        String permission_name="";
        // A String switch throws NullPointerException on a null permission. Every case returns a
        // non-empty label, and unknown permissions are logged at info level and get a fallback
        // label.
        switch (permission){
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permission_name=PERMISSION_NAME.ACCESS_COARSE_LOCATION;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permission_name=PERMISSION_NAME.ACCESS_FINE_LOCATION;
                break;
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                permission_name=PERMISSION_NAME.REQUEST_INSTALL_PACKAGES;
                break;
            case Manifest.permission.INTERNET:
                permission_name=PERMISSION_NAME.INTERNET;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permission_name=PERMISSION_NAME.READ_PHONE_STATE;
                break;
            case Manifest.permission.ACCESS_NETWORK_STATE:
                permission_name=PERMISSION_NAME.ACCESS_NETWORK_STATE;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission_name=PERMISSION_NAME.WRITE_EXTERNAL_STORAGE;
                break;
            case Manifest.permission.ACCESS_WIFI_STATE:
                permission_name=PERMISSION_NAME.ACCESS_WIFI_STATE;
                break;
            default:
                Log.i(TAGNAME,"未设置权限名称 permission="+permission);
                permission_name="未知";
                break;
        }
        return permission_name;
    }
    public static String getAllPermissionName(String[] permissions){
        String permission_all_name="";
        // For {INTERNET, READ_PHONE_STATE} this yields the two labels with a single comma between
        // them and none at the end. An empty array returns the empty string.
        for (int i = 0; i < permissions.length; i++) {
            if (i==0){
                permission_all_name=getPermissionName(permissions[i]);
            }else{
                permission_all_name+=","+getPermissionName(permissions[i]);
            }
        }
        return permission_all_name;
    }
}
