/*
 * Holds the names used with the app's SharedPreferences: NAME is the file name passed to
 * getSharedPreferences, and every other constant names one entry in that file. The fields are
 * private instance fields, so callers create an ImageKeys and read each name through its getter.
 * The settings and wallpaper models in this document all read and write the same entries by these
 * names.
 */
package cn.cydelia.himawari.earth.key;

public class ImageKeys
{
    private final String NAME = "data";
    private final String HEIGHT = "height";
    private final String KEY = "key";
    private final String PIXEL = "pixel";
    private final String WIDTH = "width";
    private final String SIZE = "size";
    private final String LEFT = "left";
    private final String TOP = "top";
    private final String TIME = "time";
    private final String ONLY_WIFI = "wifi";
    /**
     * Written as an int by SizeFModelImpl and read as an int, with default 10, by the time and
     * wallpaper models.
     */
    private final String ORIGIN_TIME = "origin_time";

    public String getHEIGHT() {
        return HEIGHT;
    }

    public String getKEY() {
        return KEY;
    }

    public String getLEFT() {
        return LEFT;
    }

    public String getNAME() {
        return NAME;
    }

    public String getONLY_WIFI() {
        return ONLY_WIFI;
    }

    public String getORIGIN_TIME() {
        return ORIGIN_TIME;
    }

    public String getPIXEL() {
        return PIXEL;
    }

    public String getSIZE() {
        return SIZE;
    }

    public String getTIME() {
        return TIME;
    }

    public String getTOP() {
        return TOP;
    }

    public String getWIDTH() {
        return WIDTH;
    }
}
