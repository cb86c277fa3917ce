/*
 * Permission contract for an activity: checking permissions, asking whether a request is allowed,
 * and checking then requesting.
 */
package com.drarelin.base.plugin;

public interface IAndroidActivityBase {
    boolean checkPermission(String[] permission);
    boolean getCanRequestPermission();
    boolean checkAndRequestPermission(String[] permission, boolean need_return);
}
