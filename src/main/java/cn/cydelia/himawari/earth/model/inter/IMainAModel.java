/*
 * Main-screen model contract whose update check and image step report through a CallBack, not a
 * return value.
 */
package cn.cydelia.himawari.earth.model.inter;

import cn.cydelia.himawari.earth.bean.VersionBean;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;

public interface IMainAModel {

    void checkUpdate(CallBack<VersionBean> callBack);

    void unzipImage(CallBack<Boolean> callBack);
}
