/*
 * Android service that opens the XMPP connection when it is created and closes it when it is
 * destroyed. onCreate records the instance in a static field and hands connect, login and setup to
 * ThreadPoolUtils. The result is announced by a broadcast carrying an isLoginSuccess flag. After a
 * failed login or any exception the service calls stopSelf, and onDestroy then calls disConection.
 */
package com.jalnelor.chatdemo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalnelor.chatdemo.lisener.CheckConnectionListener;
import com.jalnelor.chatdemo.xmppUtil.ThreadPoolUtils;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;

public class MsfService extends Service {
    /**
     * Set in onCreate and passed to initGroupChat. getInstance returns it, or constructs a plain
     * instance when none has been set yet.
     */
    public static MsfService mInstance = null;
    private final IBinder binder = new MyBinder();
    private CheckConnectionListener checkConnectionListener;

    /**
     * Lets a client that binds in the same process get the running service object directly.
     */
    public class MyBinder extends Binder {
        public MsfService getService() {
            return MsfService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initXMPPTask();
    }

    public static MsfService getInstance() {
        if (mInstance == null) {
            mInstance = new MsfService();
        }
        return mInstance;
    }

    /**
     * 初始化连接
     */
    private void initXMPPTask() {
        // Connect, login and the authentication check run in this order, and initData and
        // initGroupChat are called only after authentication succeeds. The outer catch receives
        // only exceptions thrown from the inner catch block itself, such as from the broadcast or
        // stopSelf.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    try {
                        XmppConnectionManager.getInstance().getConnection().connect();
                        XmppConnectionManager.getInstance().Login();
                        if (XmppConnectionManager.getInstance().isAuthenticated()) {	//登陆成功
                            sendLoginBroadcast(true);
                            XmppConnectionManager.getInstance().initData(getApplicationContext());
                            XmppConnectionManager.getInstance().initGroupChat(mInstance);
                        } else {
                            sendLoginBroadcast(false);
                            stopSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendLoginBroadcast(false);
                        stopSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void sendLoginBroadcast(boolean isLoginSuccess) {
        // Limited to this app's package, so only its own receivers get the login result.
        Intent intent = new Intent("com.android.qq.is_login_success");
        intent.setPackage(getPackageName());
        intent.putExtra("isLoginSuccess", isLoginSuccess);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmppConnectionManager.getInstance().disConection();
    }
}
