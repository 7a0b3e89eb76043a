/*
 * Wallpaper engine presenter that passes lifecycle calls to WallPaperEngineSModelImpl and feeds
 * image paths to the view. start shows the current earth webp path at once, then starts the model.
 * Each success callback logs the current time and, when the model reports true, pushes the path to
 * the view again. Errors are only logged, and initData, updateKey and stop simply delegate.
 */
package cn.cydelia.himawari.earth.presenter.impl;

import cn.cydelia.himawari.earth.model.impl.WallPaperEngineSModelImpl;
import cn.cydelia.himawari.earth.model.inter.IWallPaperEngineSModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.presenter.inter.IWallPaperEngineSPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.inter.IWallPaperEngineSView;

import java.util.Date;

public class WallPaperEngineSPresenterImpl implements IWallPaperEngineSPresenter {

    private IWallPaperEngineSView mIWallPaperEngineSView;
    private IWallPaperEngineSModel mIWallPaperEngineSModel;

    public WallPaperEngineSPresenterImpl(IWallPaperEngineSView view) {

        mIWallPaperEngineSView = view;
        mIWallPaperEngineSModel = new WallPaperEngineSModelImpl();

    }

    @Override
    public void initData() {

        mIWallPaperEngineSModel.readData();
    }

    @Override
    public void updateKey() {
        mIWallPaperEngineSModel.updateKey();
    }

    @Override
    public void start() {

        // Sets the view's image before the model's first result arrives.
        mIWallPaperEngineSView.updateData(ActivityUtil.getEarthWebp().toString());
        mIWallPaperEngineSModel.start(new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Logged for every result, whether true or false.
                ActivityUtil.log(new Date());
                if (aBoolean) {
                    mIWallPaperEngineSView.updateData(ActivityUtil.getEarthWebp().toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                ActivityUtil.log("出错了");
            }
        });
    }

    @Override
    public void stop() {
        mIWallPaperEngineSModel.stop();
    }
}
