/*
 * Model driven by WallPaperEngineSPresenterImpl, with data reading, key updating and a start/stop
 * pair whose start reports Boolean results.
 */
package cn.cydelia.himawari.earth.model.inter;

import cn.cydelia.himawari.earth.presenter.callback.CallBack;

public interface IWallPaperEngineSModel {

    void readData();

    void updateKey();

    void start(CallBack<Boolean> callBack);

    void stop();
}
