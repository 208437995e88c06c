/*
 * Keeps the context handed over at application creation and, on each activity resume, broadcasts
 * an intent carrying a fixed action; the pause and finish hooks do nothing.
 */
package com.ixronex.mywebsocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class MyWebSocketDelegate extends ApplicationDelegate {

    /**
     * Set in onApplicationCreate and read by onActivityResume, which needs it set first.
     */
    private Context context;

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        Log.i("apicloud", "app onApplicationCreate");
        this.context = context;
    }

    @Override
    public boolean supportMulti() {
        return false;
    }

    @Override
    public void onActivityResume(Activity activity,AppInfo appInfo){
        System.out.println("onActivityResume");
        Intent intent=new Intent("com.ixronex.mywebsocket.onResumeReceiver");
        // Receivers must register for this exact action string to hear resumes.
        context.sendBroadcast(intent);
    }

    @Override
    public void onActivityPause(Activity activity,AppInfo appInfo){

    }

    @Override
    public void onActivityFinish(Activity activity,AppInfo appInfo){

    }
}
