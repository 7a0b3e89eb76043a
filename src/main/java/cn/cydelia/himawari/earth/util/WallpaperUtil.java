/*
 * Wallpaper helpers: scaling a Bitmap to a square size, and launching the system picker preset to
 * this app's LiveWallPaperService. Two checks report whether that service is the active wallpaper
 * or among the running services. Each of these three builds the service's class name from
 * LiveWallPaperService, and that name ties them together.
 */
package cn.cydelia.himawari.earth.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.cydelia.himawari.earth.view.EarthApplication;
import cn.cydelia.himawari.earth.view.activity.LiveWallPaperService;

import java.util.List;

public class WallpaperUtil {
    public static Bitmap zoomImage(Bitmap bm, int scale) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the result is always scale by scale and the aspect
        // ratio is not kept; for example, a 1000×500 bitmap with scale 550 gets factors 0.55 and
        // 1.1 and becomes 550×550.
        float scaleWidth = ((float) scale / width);
        float scaleHeight = ((float) scale / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on for smoother resampling, and a new Bitmap is returned.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Opens the system live wallpaper picker preset to LiveWallPaperService. The result returns to
     * a's onActivityResult with requestCode.
     */
    public static void setLiveWallpaper(Context c, Activity a, int requestCode) {
        ActivityUtil.log("setting");
        try {
            final Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(c.getApplicationContext().getPackageName(), LiveWallPaperService.class.getCanonicalName()));
            // Any exception here, for example no activity able to handle the picker action, is
            // caught below and shown as a toast instead of crashing the caller.
            a.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ActivityUtil.toast("设置失败，动态壁纸组件貌似丢失了");
            e.printStackTrace();
        }
    }

    // 判断是否使用了当前的动态壁纸
    public static boolean wallpaperIsUsed(Context c) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(c);
        WallpaperInfo winfo = wallpaperManager.getWallpaperInfo();
        // Both the package and the service class must match; a static image wallpaper gives null
        // info and so false.
        return winfo != null && winfo.getPackageName().equals(c.getPackageName())
                && winfo.getServiceName().equals(LiveWallPaperService.class.getCanonicalName());
    }

    public static boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) EarthApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are returned, so only those are scanned.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(30);
        if (list.size() <= 0) return false;
        boolean isStart = false;
        for (int i = 0; i < list.size(); i++) {
            ActivityUtil.log(LiveWallPaperService.class.getName());
            // Compares fully qualified class names and stops at the first match.
            if (LiveWallPaperService.class.getName().equals(list.get(i).service.getClassName())) {
                isStart = true;
                break;
            }
        }
        return isStart;
    }
}
