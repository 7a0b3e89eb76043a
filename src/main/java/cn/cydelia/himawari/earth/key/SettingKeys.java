/*
 * Holds two public static string constants that callers can read without an instance.
 */
package cn.cydelia.himawari.earth.key;

public class SettingKeys
{
    public static final String WALL = "wall";
    public static final String EARTHS = "earths";
}
