/*
 * Main-screen presenter that forwards two requests to MainAModelImpl and turns the callback
 * results into view actions or log entries. checkNewVersion shows the update dialog only when the
 * remote version number is above the installed version code. unzipImage only logs, either the
 * Throwable or a fixed message when the model reports false. Neither path retries or reports
 * failures to the view.
 */
package cn.cydelia.himawari.earth.presenter.impl;

import cn.cydelia.himawari.earth.bean.VersionBean;
import cn.cydelia.himawari.earth.model.impl.MainAModelImpl;
import cn.cydelia.himawari.earth.model.inter.IMainAModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.presenter.inter.IMainAPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.inter.IMainAView;

public class MainAPresenterImpl implements IMainAPresenter {

    private IMainAView mIMainAView;
    private IMainAModel mIMainAModel;

    /**
     * The model is built here rather than passed in, so each presenter owns its own
     * MainAModelImpl.
     */
    public MainAPresenterImpl(IMainAView view) {
        mIMainAView = view;
        mIMainAModel = new MainAModelImpl();
    }

    @Override
    public void checkNewVersion() {

        mIMainAModel.checkUpdate(new CallBack<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                // The comparison is strict, so remote 5 against installed 5 shows no dialog.
                if (versionBean.getVersion() > ActivityUtil.getVersionCode()) {
                    mIMainAView.showUpdateDialog(versionBean);
                }

            }

            @Override
            public void onError(Throwable e) {
                ActivityUtil.log(e);
            }
        });
    }

    @Override
    public void unzipImage() {

        mIMainAModel.unzipImage(new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean)
                    ActivityUtil.log("earth.webp 复制失败");
            }

            @Override
            public void onError(Throwable e) {
                // Like update-check failures, an asset that cannot be opened is only logged.
                ActivityUtil.log(e);
            }
        });
    }
}
