package android.app.wallpaper;

/**
 * Named by Robolectric 4.18.1's WallpaperManager shadow at sdk 35; android-all 15 lacks it.
 */
public class WallpaperDescription {
}
