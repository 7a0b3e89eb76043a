/*
 * Settings presenter that fetches the earth list from the Retrofit API and hands it to the view.
 * readData first puts the view into its loading state. It then runs the request on a new thread
 * and delivers onNext or onError on the Android main thread, where the view methods can be called.
 */
package cn.cydelia.himawari.earth.presenter.impl;

import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.model.impl.SettingAModelImpl;
import cn.cydelia.himawari.earth.model.inter.ISettingAModel;
import cn.cydelia.himawari.earth.presenter.inter.ISettingAPresenter;
import cn.cydelia.himawari.earth.retrofit.RetrofitManager;
import cn.cydelia.himawari.earth.view.inter.ISettingAView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingAPresenterImpl implements ISettingAPresenter {

    private ISettingAModel mModel;
    private ISettingAView mView;

    public SettingAPresenterImpl(ISettingAView view) {

        mView = view;
        mModel = new SettingAModelImpl();
    }

    @Override
    public void readData() {

        mView.request(ISettingAView.REQUEST_LOADING);
        RetrofitManager.getInstance()
                .getApi()
                .earths()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EarthBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The user sees the Throwable's toString text in a dialog.
                        mView.showErrorDialog(e.toString());
                    }

                    @Override
                    public void onNext(EarthBean earthBean) {

                        mView.readDataResult(earthBean);
                    }
                });
    }
}
