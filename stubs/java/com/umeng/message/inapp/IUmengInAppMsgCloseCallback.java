// Stand-in for Umeng push in-app messages (com.umeng.message.inapp): called when a card message closes.
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {

    void onClose();
}
