/*
 * Stores the base Context in a static field as soon as the application attaches it. Static helpers
 * such as ActivityUtil and WallpaperUtil can then reach a Context without one being passed in.
 */
package cn.cydelia.himawari.earth.view;

import android.app.Application;
import android.content.Context;

public class EarthApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
