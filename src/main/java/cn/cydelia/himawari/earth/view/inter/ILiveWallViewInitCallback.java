/*
 * A single no-argument callback, initSuccess, that reports a finished initialisation.
 */
package cn.cydelia.himawari.earth.view.inter;

public interface ILiveWallViewInitCallback {

    void initSuccess();
}
