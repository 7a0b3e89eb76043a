/*
 * Static helpers built on the application-wide Context from EarthApplication. They give the paths
 * of two files in app-specific external storage, debug logging, long toasts, a connectivity check
 * and the installed version code. Every helper needs that Context, which is set in
 * EarthApplication.attachBaseContext.
 */
package cn.cydelia.himawari.earth.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.cydelia.himawari.earth.view.EarthApplication;

import java.io.File;

public class ActivityUtil {
    public static File getEarthWebp(){
        // Both files share the app's external files root, so other code reads and writes them by
        // these paths instead of passing them around.
        return new File(EarthApplication.getContext().getExternalFilesDir(""), "earth.webp");
    }

    public static File getEarthCache() {
        return new File(EarthApplication.getContext().getExternalFilesDir(""), "earth.cache");
    }

    public static void log(Object o) {
        // A null argument recurses once with a non-null string, so the recursion always ends after
        // one step.
        if (o == null)
            log("Object is null");
        else
            Log.d("KAICITYLOG", o.toString());
    }

    public static void toast(String o) {
        Toast.makeText(EarthApplication.getContext(), o, Toast.LENGTH_LONG).show();
    }

    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) EarthApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // True when either the Wi-Fi or the mobile network reports available; for example, a
        // device with only mobile data also yields true.
        return (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable())
                || (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable());
    }

    public static int getVersionCode(){
        PackageManager pm = EarthApplication.getContext().getPackageManager();
        // Stays 0 if the package lookup fails, so callers get 0 instead of an exception.
        int version = 0;
        try {
            version = pm.getPackageInfo(EarthApplication.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
