/*
 * Supplies the time settings screen with the stored earth type, resolution and timing values, lets
 * it pick from a list of earth entries, and downloads one image. The constructor reads the "data"
 * preferences once, so later changes made elsewhere are not seen by this instance. getEarth(List)
 * stores the list that getEarth(int), getNames and getEarthPosition read, so it must be called
 * first or those methods fail on a null list. downEarth looks up an image URL for a type and then
 * downloads a resized webp into the earth cache file.
 */
package cn.cydelia.himawari.earth.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.bean.UrlBean;
import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.model.inter.ITimeFModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.retrofit.RetrofitManager;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.util.FileUtil;
import cn.cydelia.himawari.earth.view.EarthApplication;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimeFModelImpl implements ITimeFModel
{
    private String key;
    private int pixel;
    private float time;
    private int originTime;
    /**
     * Null until getEarth(List) runs. After that it is the last list passed in, kept even when
     * that call found no match.
     */
    private List<EarthBean.results> earths;

    public TimeFModelImpl()
    {
        //读取配置
        ImageKeys k = new ImageKeys();
        SharedPreferences sp = EarthApplication.getContext().getSharedPreferences(k.getNAME(), Context.MODE_PRIVATE);
        // Defaults when nothing is stored: type "earth", pixel 1, time 1.0, originTime 10.
        key = sp.getString(k.getKEY(),"earth");
        pixel = sp.getInt(k.getPIXEL(), 1);
        time = sp.getFloat(k.getTIME(), 1.0f);
        originTime = sp.getInt(k.getORIGIN_TIME(), 10);
    }

    @Override
    public EarthBean.results getEarth(int position) {
        // position indexes the stored list directly, so a value outside 0 to size-1 throws.
        return earths.get(position);
    }

    @Override
    public float getTime() {
        return time;
    }

    @Override
    public int getPixel() {
        return pixel;
    }

    @Override
    public int getOriginTime() {
        return originTime;
    }

    @Override
    public EarthBean.results getEarth(List<EarthBean.results> datas) {
        // The first entry whose type equals the stored key wins. With no match it returns null but
        // still keeps the list, so getNames and getEarthPosition work afterwards.
        earths = datas;
        for (EarthBean.results res:datas)
        {
            if (res.getType().equals(key))
                return res;
        }
        return null;
    }

    @Override
    public String[] getNames()
    {
        // Names keep the list order, so names[i] belongs to getEarth(i).
        String[] names = new String[earths.size()];
        for (int i = 0 ; i< earths.size(); i++)
        {
            names[i] = earths.get(i).getName();
        }
        return names;
    }

    @Override
    public int getEarthPosition()
    {
        // Falls back to 0 when no type matches. For such a list, position 0 is selected while
        // getEarth(List) returned null for the same list.
        for (int i = 0; i<earths.size(); i++)
        {
            if (earths.get(i).getType().equals(key)) return i;
        }
        return 0;
    }

    /**
     * pixel is passed unchanged to downEarthAndPixel and becomes the resize height itself, for
     * example 1080.
     */
    @Override
    public void downEarth(String type, final int pixel, final CallBack<Boolean> callBack) {
        RetrofitManager.getInstance().getApi()
                .getUrl(type)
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
                        // Only code 200 leads to a download. Any other code is turned into an
                        // error with a message, while request failures arrive through onError
                        // above.
                        if (bean.getCode()==200)
                            downEarthAndPixel(bean.getUrl(), pixel, callBack);
                        else callBack.onError(new Throwable("服务器出错"));
                    }
                });
    }

    private void downEarthAndPixel(String url, int pixel, final CallBack<Boolean> callBack)
    {
        // Example: url "u" with pixel 1080 gives
        // "u?x-oss-process=image/format,webp/resize,h_1080".
        String url2 = url + "?x-oss-process=image/format,webp/resize,h_" + pixel;

        RetrofitManager.getInstance().getApi().downWebp(url2)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-successful response and a failed write both report
                        // onSuccess(false); only a transport failure reaches onError. The image
                        // stays in the cache file and is not copied onward here.
                        if(response!=null && response.isSuccessful())
                        {
                            if (FileUtil.writeResponseBodyToDisk(ActivityUtil.getEarthCache().toString(), response.body())) {
                                callBack.onSuccess(true);
                            }
                            else callBack.onSuccess(false);
                        }
                        else callBack.onSuccess(false);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callBack.onError(t);
                    }
                });
    }
}
