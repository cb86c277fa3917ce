// Stand-in for the ZhangKong banner SDK (com.zk.bannersdk.listener.AdListener, outside ad SDK).
package com.zk.bannersdk.listener;

public interface AdListener {
    void onSucess();

    void onFail(String error);

    void onClick();
}
