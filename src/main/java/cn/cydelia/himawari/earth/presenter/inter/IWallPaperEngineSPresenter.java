/*
 * Contract driven by the wallpaper engine: initData then start once the surface has a size, stop
 * on destroy, and updateKey after each earthUpdate broadcast.
 */
package cn.cydelia.himawari.earth.presenter.inter;

public interface IWallPaperEngineSPresenter {
    void initData();

    void start();

    void stop();

    void updateKey();
}
