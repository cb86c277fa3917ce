/*
 * Callback base whose two methods are empty, so callers override what they need.
 */
package com.drarelin.base.plugin;

public class SocialCallBackInterface {

    public void onComplete (boolean bResult, String type, String data) {

    }

    public void ShareComplete (int result) {

    }
}
