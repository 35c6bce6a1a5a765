/*
 * Initializes xUtils with the application context once, at process start, before any activity
 * runs.
 */
package cn.evsato.meitian;

import android.app.Application;

import org.xutils.x;

public class MeitianApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //xUtils在任何x.http()之前初始化
        x.Ext.init(this);
    }
}
