/*
 * Runs a background loop that periodically downloads a new earth image and reports each result
 * through a CallBack. readData loads the type, resolution index, interval factors and Wi-Fi flag
 * from the "data" preferences. start then launches RefreshThread, which fetches an image, sleeps
 * time*origin_time minutes and repeats until stop clears isRunning. Each round asks the API for a
 * URL, downloads a resized webp into the cache file and copies it onto the earth webp file.
 * updateKey re-reads only the type, and the next round uses it.
 */
package cn.cydelia.himawari.earth.model.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.cydelia.himawari.earth.bean.UrlBean;
import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.model.inter.IWallPaperEngineSModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.retrofit.RetrofitManager;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.util.FileUtil;
import cn.cydelia.himawari.earth.view.EarthApplication;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WallPaperEngineSModelImpl implements IWallPaperEngineSModel
{
    /**
     * Each model runs its own refresh loop on its own fields.
     */
    private Thread thread;
    private CallBack<Boolean> callBack;
    /**
     * Maps the stored pixel index to a height: the default index 1 gives 1080. A stored index
     * outside 0 to 3 has no entry.
     */
    private int[] pixels = {720, 1080, 1440, 2220};
    private String earth_key;
    private int pixel;
    private boolean onlyWifi = false;
    private float time;
    private int origin_time;
    /**
     * volatile because stop and start write it on the caller's thread while RefreshThread and the
     * posted runnables read it.
     */
    private volatile boolean isRunning = true;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * model, and construction throws if that thread has none. Posted success reports run on that
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void readData() {
        ImageKeys k = new ImageKeys();
        SharedPreferences sp = EarthApplication.getContext().getSharedPreferences(k.getNAME(), Context.MODE_PRIVATE);
        // Defaults match TimeFModelImpl: "earth", index 1, 1.0, Wi-Fi not required, 10.
        earth_key = sp.getString(k.getKEY(), "earth");
        pixel = sp.getInt(k.getPIXEL(), 1);
        time = sp.getFloat(k.getTIME(), 1.0f);
        onlyWifi = sp.getBoolean(k.getONLY_WIFI(), false);
        origin_time = sp.getInt(k.getORIGIN_TIME(), 10);
    }

    @Override
    public void start(CallBack<Boolean> callBack)
    {
        this.callBack = callBack;
        // readData() must run first. Otherwise time and origin_time are 0 and the loop sleeps 0 ms
        // between downloads. After stop() has let the loop end, a new loop is started.
        isRunning = true;
        // If stop ran but the old thread is still sleeping, it is alive and is kept. Setting
        // isRunning to true lets that thread carry on after its sleep, so only one loop runs.
        if (thread==null || !thread.isAlive())
            thread = new RefreshThread();
        if (!thread.isAlive()) thread.start();
    }

    @Override
    public void updateKey() {
        ImageKeys imageKeys = new ImageKeys();
        SharedPreferences sp = EarthApplication.getContext().getSharedPreferences(imageKeys.getNAME(), Context.MODE_PRIVATE);
        // Only the type is reloaded; pixel, time, origin_time and the Wi-Fi flag keep the values
        // from the last readData.
        earth_key = sp.getString(imageKeys.getKEY(), "earth");
    }

    @Override
    public void stop() {
        // The thread is not interrupted, so the loop ends only after its current sleep, up to one
        // full interval later. A download already under way still finishes: its success is dropped
        // by the isRunning check, but its error is still delivered.
        this.isRunning = false;
    }

    class RefreshThread extends Thread
    {
        @Override
        public void run() {
            while (isRunning)
            {
                // With onlyWifi set and no Wi-Fi, the round is skipped but the sleep still
                // happens, so the next try comes a full interval later.
                if (onlyWifi)
                {
                    if (ActivityUtil.isWifi()) doInBack();
                }
                else
                    doInBack();
                try {
                    // Example: time 1.0 and origin_time 10 give 1.0*10*60000 = 600000 ms, which is
                    // 10 minutes. The float product is cast to int, which caps very large products
                    // at Integer.MAX_VALUE.
                    Thread.sleep(((int)(time*origin_time*60000)));
                } catch (InterruptedException e) {
                    // An interrupt only logs. The loop continues if isRunning is still true.
                    ActivityUtil.log("休眠失败？？？");
                    ActivityUtil.log(e);
                }
            }
        }

        private void doInBack()
        {
            // This only starts the asynchronous request. The loop does not wait for it, so each
            // interval is measured from the start of a request, not from its end.
            downNewImage(new CallBack<Boolean>()
            {
                @Override
                public void onSuccess(Boolean data) {
                    // Success is posted through mHandler and dropped if stop() ran meanwhile. It
                    // reports data, false for a failed download. Errors bypass both the handler
                    // and the isRunning check.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            // Checked when the runnable runs on the handler's thread, so a stop
                            // between download and delivery suppresses the report.
                            if (isRunning)
                                callBack.onSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    callBack.onError(e);
                }
            });
        }
    }

    private void downNewImage(final CallBack<Boolean> callBack)
    {
        // earth_key is read when each round starts, so updateKey takes effect at the next request.
        RetrofitManager.getInstance().getApi()
                .getUrl(earth_key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UrlBean>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(UrlBean bean)
                    {
                        if (bean.getCode()==200) {
                            // Example: the stored index 1 sends pixels[1] = 1080 as the height.
                            downEarthAndPixel(bean.getUrl(), pixels[pixel], callBack);
                        }
                        else callBack.onError(new Throwable("服务器出错"));
                    }
                });
    }

    /**
     * height is the value appended to url as the resize height.
     */
    private void downEarthAndPixel(String url, int height, final CallBack<Boolean> callBack)
    {
        // Example: url "u" with height 1440 gives
        // "u?x-oss-process=image/format,webp/resize,h_1440".
        String url2 = url + "?x-oss-process=image/format,webp/resize,h_" + height;

        ActivityUtil.log(url2);

        RetrofitManager.getInstance().getApi().downWebp(url2)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response!=null && response.isSuccessful())
                        {
                            // The cache file is written first, and the earth webp file is replaced
                            // only after that write succeeds. onSuccess(true) follows the copy
                            // with no check of what the copy returned.
                            if(FileUtil.writeResponseBodyToDisk(ActivityUtil.getEarthCache().toString(), response.body()))
                            {
                                // The new picture is written: copy it before the redraw.
                                FileUtil.copy(ActivityUtil.getEarthCache(), ActivityUtil.getEarthWebp());//复制文件
                                callBack.onSuccess(true);
                            }
                            else callBack.onSuccess(false);
                        }
                        else callBack.onSuccess(false);

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure goes to onError, which doInBack passes straight to
                        // the caller's callBack.
                        callBack.onError(t);
                    }
                });
    }
}
