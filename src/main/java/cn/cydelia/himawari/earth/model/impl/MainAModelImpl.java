/*
 * Provides two main-screen operations that report through CallBack. checkUpdate asks the remote
 * API for version data, and unzipImage makes sure the bundled earth.webp exists as a file on disk.
 * checkUpdate is asynchronous, while unzipImage runs on the caller's thread and reports before it
 * returns. Neither method keeps state between calls.
 */
package cn.cydelia.himawari.earth.model.impl;

import cn.cydelia.himawari.earth.bean.VersionBean;
import cn.cydelia.himawari.earth.model.inter.IMainAModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.retrofit.RetrofitManager;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.util.FileUtil;
import cn.cydelia.himawari.earth.view.EarthApplication;

import java.io.File;
import java.io.IOException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainAModelImpl implements IMainAModel
{
    @Override
    public void checkUpdate(final CallBack<VersionBean> callBack)
    {
        // The request runs on a new thread, and observeOn moves onNext and onError onto the
        // Android main thread, so callBack is always invoked there. onCompleted does nothing, so
        // each emitted VersionBean is reported as a success.
        RetrofitManager.getInstance().getApi()
        .updateVersion()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<VersionBean>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                callBack.onError(e);
            }

            @Override
            public void onNext(VersionBean versionBean)
            {
                callBack.onSuccess(versionBean);
            }
        });
    }

    @Override
    public void unzipImage(CallBack<Boolean> back) {
        File file = ActivityUtil.getEarthWebp();
        // An existing file counts as done: it is not overwritten, and true is reported without
        // opening the asset.
        if (file.exists())
        {
            back.onSuccess(true);
            return;
        }
        try {
            // An asset that cannot be opened goes to onError; a failed copy gives onSuccess(false).
            back.onSuccess(FileUtil.copy(EarthApplication.getContext().getAssets().open("earth.webp"), file));
        } catch (IOException e) {
            e.printStackTrace();
            back.onError(e);
        }
    }
}
