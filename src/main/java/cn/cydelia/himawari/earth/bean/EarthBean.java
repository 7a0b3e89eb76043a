package cn.cydelia.himawari.earth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of earths/: the earth pictures the server offers. Serializable, as it travels in a Bundle.
 */
public class EarthBean implements Serializable {
    private List<results> results;

    public List<results> getResults() {
        return results;
    }

    /**
     * One earth: its type (the key sent to service/), its name and its base interval in minutes.
     */
    public static class results implements Serializable {
        private String type;
        private String name;
        private int time;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
        }
    }
}
