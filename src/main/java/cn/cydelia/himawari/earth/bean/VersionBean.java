package cn.cydelia.himawari.earth.bean;

/**
 * Answer of updateversion/: the newest version code the server offers.
 */
public class VersionBean {
    private int version;

    public int getVersion() {
        return version;
    }
}
