/*
 * Base class for login flows. Subclasses fill account and report progress to a caller-supplied
 * Handler: sendStatus sends a bare code, and sendMessage sends a code with text attached. Both do
 * nothing when no handler is set.
 */
package com.td.login;

import android.os.Handler;
import android.os.Message;

import com.td.common.utils.Account;

public abstract class BaseLogin {
    /** "1"表示微信登录 */
    protected String typeWeChat = "1";
    protected String typeSecond = "2";

    protected String loginType;
    protected Handler handler;

    /** 登录成功后的认证信息 */
    public Account account;


    public void sendStatus(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** -1: 错误信息 */
    public void sendMessage(int what, String message) {
        if (handler != null) {
            // Message.obtain takes a message from Android's pool rather than allocating a new one.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

}
