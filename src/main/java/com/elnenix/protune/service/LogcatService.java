/*
 * Service that starts log capture through LogcatHelper on each start command and stops it when
 * destroyed. startLogcat initialises the helper with a name, saves the resulting file path in
 * SharedPreferences under "logcat_path", then starts capture; any exception is only printed.
 */
package com.elnenix.protune.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.elnenix.protune.utils.LogcatHelper;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SystemUtil;

public class LogcatService extends Service {
    private String userName;

    public LogcatService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // userName is never assigned anywhere else here, so it is always "protune".
        if (TextUtils.isEmpty(userName)) userName = "protune";
        startLogcat();
        // START_STICKY asks Android to recreate the service after it is killed; the restart passes
        // a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 启动日志收集服务
     */
    public void startLogcat() {
        SystemUtil.print("###############startLogcat");
        try {
            /**初始化*/
            String fileName = LogcatHelper.getInstance(this).init(userName);
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/logcat/" + fileName;
            SystemUtil.print("###############path:" + path);
            SharedPreferencesUtils.saveStringData(this, "logcat_path", path);
            /**启动*/
            LogcatHelper.getInstance(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogcatHelper.getInstance(this).stop();
    }

}
