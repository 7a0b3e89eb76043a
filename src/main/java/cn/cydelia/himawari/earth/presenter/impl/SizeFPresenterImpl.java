/*
 * Presenter for three percentages (left, top and show size) that keeps the current values in
 * fields. Each change is mirrored to the view as a label such as "40%" plus the raw number.
 * initData loads the starting values from SizeFModelImpl and pushes them through the same update
 * methods. doneSetting writes the fields into the caller's Bundle, has the model save it, then
 * tells the view to finish.
 */
package cn.cydelia.himawari.earth.presenter.impl;

import android.os.Bundle;

import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.model.impl.SizeFModelImpl;
import cn.cydelia.himawari.earth.model.inter.ISizeFModel;
import cn.cydelia.himawari.earth.presenter.inter.ISizeFPresenter;
import cn.cydelia.himawari.earth.view.inter.ISizeFView;

public class SizeFPresenterImpl implements ISizeFPresenter {

    private int percentLeft;
    private int percentTop;
    private int percentShow;

    private ISizeFView mISizeFView;
    private ISizeFModel mISizeFModel;

    public SizeFPresenterImpl(ISizeFView view) {

        mISizeFView = view;
        mISizeFModel = new SizeFModelImpl();
    }

    @Override
    public void initData() {

        percentLeft = mISizeFModel.getPercentLeft();
        percentTop = mISizeFModel.getPercentTop();
        percentShow = mISizeFModel.getPercentShow();
        // Going through the update methods sets the fields and the view together, so both agree
        // from the start.
        updateLeft(percentLeft);
        updateTop(percentTop);
        updateShow(percentShow);
    }

    @Override
    public void updateTop(int percent) {

        percentTop = percent;
        mISizeFView.updateTop(percent + "%", percent);
    }

    @Override
    public void updateLeft(int percent) {

        percentLeft = percent;
        mISizeFView.updateLeft(percent + "%", percent);
    }

    @Override
    public void updateShow(int percent) {

        percentShow = percent;
        mISizeFView.updateShow(percent + "%", percent);
    }

    @Override
    public void doneSetting(Bundle bundle) {

        // Keys come from ImageKeys so readers of the Bundle use the same names; the size entry
        // holds percentShow.
        ImageKeys keys = new ImageKeys();
        bundle.putInt(keys.getTOP(), percentTop);
        bundle.putInt(keys.getLEFT(), percentLeft);
        bundle.putInt(keys.getSIZE(), percentShow);
        mISizeFModel.saveData(bundle);
        mISizeFView.finishAndSendReceiver();
    }
}
