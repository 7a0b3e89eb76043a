package cn.cydelia.himawari.earth.bean;

/**
 * Answer of service/?type=: a body code, 200 when url holds the earth's picture.
 */
public class UrlBean {
    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
