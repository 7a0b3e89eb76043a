/*
 * Builds one RetrofitApi per process on first use. The base URL comes from the base_url string,
 * read through EarthApplication's context; Gson turns bodies into beans such as VersionBean; and
 * the RxJava adapter lets interface methods return RxJava types. Callers reach the API through
 * getInstance().getApi().
 */
package cn.cydelia.himawari.earth.retrofit;

import android.os.Handler;
import android.os.Looper;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.view.EarthApplication;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RetrofitApi once, on the base URL of the string resource base_url.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private RetrofitApi api;

    private RetrofitManager() {
        api = new Retrofit.Builder()
                .baseUrl(EarthApplication.getContext().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // Call callbacks run on the main thread, as Retrofit does by default on Android.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback gets a new Handler on the main looper, so it waits behind
                        // any work already queued there.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(RetrofitApi.class);
    }

    /**
     * Synchronized so that two threads making the first call cannot both see null and build two
     * clients.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null)
            instance = new RetrofitManager();
        return instance;
    }

    public RetrofitApi getApi() {
        return api;
    }
}
