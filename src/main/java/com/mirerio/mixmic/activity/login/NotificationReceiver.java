/*
 * Reacts to a notification broadcast by logging its "notify_content" extra and bringing up the
 * launcher activity of package "com.mirerio.jike.activity". The launch intent carries
 * "notify_content" set to "".
 */
package com.mirerio.mixmic.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mirerio.mixmic.util.Util;

//通知栏通知打开程序接收器
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {
        Util.LogD("receiver:"+data.getExtras().getString("notify_content"));

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.mirerio.jike.activity");
        // NEW_TASK is required when starting an activity from a receiver's context, and
        // RESET_TASK_IF_NEEDED resets an existing task when it is brought forward.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Bundle b = new Bundle();
        b.putString("notify_content", "");
        launchIntent.putExtras(b);
        context.startActivity(launchIntent);
    }

}
