/*
 * Presenter for choosing an earth image source, its resolution and its refresh interval.
 * Resolution and interval are held as indexes into the pixels and updateTimes tables. The
 * displayed interval is the source's base time times the chosen multiplier. initEarth seeds the
 * state from TimeFModelImpl, and earthChange downloads the chosen source and refreshes the live
 * wallpaper view on success. nextFragment packs the selections into a Bundle for the next screen.
 */
package cn.cydelia.himawari.earth.presenter.impl;

import android.os.Bundle;

import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.model.impl.TimeFModelImpl;
import cn.cydelia.himawari.earth.model.inter.ITimeFModel;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.presenter.inter.ITimeFPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.inter.ITimeFView;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;

import java.util.List;

public class TimeFPresenterImpl implements ITimeFPresenter {

    private OnUpdateWallListener mLiveWallView;
    private EarthBean.results earth;
    private List<EarthBean.results> earths;

    private ITimeFView mITimeFView;
    private ITimeFModel mITimeFModel;

    /**
     * Resolutions indexed by pixel; the default index 1 selects 1080.
     */
    private int[] pixels = {720, 1080, 1440, 2220};
    /**
     * Base interval of the current source, which timeSeek multiplies.
     */
    private int updateTime = 0;
    private int updateTimeKey = 0;
    /**
     * Multipliers indexed by updateTimeKey; key 2 doubles the base time.
     */
    private float[] updateTimes = {1f, 1.5f, 2f, 4f};
    /**
     * An index into pixels, not a pixel count.
     */
    private int pixel = 1;
    private boolean onlyWifi = false;

    public TimeFPresenterImpl(ITimeFView view, OnUpdateWallListener o) {

        mITimeFView = view;
        mLiveWallView = o;
        mITimeFModel = new TimeFModelImpl();
    }

    @Override
    public void initEarth(List<EarthBean.results> results) {

        earths = results;
        EarthBean.results mResults = mITimeFModel.getEarth(results);
        int position = mITimeFModel.getEarthPosition();
        // Must be set before timeSeek below, which reads it to build the label.
        updateTime = mResults.getTime();
        pixelSeek(mITimeFModel.getPixel());
        // The model's float multiplier is turned back into a table index.
        timeSeek(findKeyInArray(mITimeFModel.getTime()));
        mITimeFView.updateSpinner(mITimeFModel.getNames(), position);
    }

    private int findKeyInArray(float t) {

        for (int i = 0; i < updateTimes.length; i++) {
            // Exact match only, so a value not in the table, such as 3f, falls back to key 0 (1x).
            if (Math.abs(t - updateTimes[i]) == 0)
                return i;
        }
        return 0;
    }

    @Override
    public void pixelSeek(int key) {

        pixel = key;
        mITimeFView.updatePixelTextAndBar(pixels[key] + "p", key);
    }

    @Override
    public void timeSeek(int key) {

        updateTimeKey = key;
        // Base 10 at key 1 (1.5f) gives 15; base 5 at key 1 gives 7.5, truncated to 7.
        int time = (int) (updateTime * updateTimes[key]);
        mITimeFView.updateTimeTextAndBar(time + "分/次", key);
    }

    @Override
    public void earthChange(int position) {

        earth = mITimeFModel.getEarth(position);

        mLiveWallView.showText("正在加载");
        // The download receives the resolution value, such as 1080, not the index.
        mITimeFModel.downEarth(earth.getType(), pixels[pixel], new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // The base time switches to the new source only after a successful download,
                    // and the label is recomputed with the multiplier already chosen.
                    updateTime = earth.getTime();
                    timeSeek(updateTimeKey);
                    ActivityUtil.log("down success");
                    mLiveWallView.updateData(ActivityUtil.getEarthCache().toString());
                } else {
                    mITimeFView.showError("服务器出错");
                }
            }

            @Override
            public void onError(Throwable e) {

                mITimeFView.showError(e.toString());
                mLiveWallView.showText("error");
            }
        });
    }

    @Override
    public void onlyWifiCheck(boolean isChecked) {

        onlyWifi = isChecked;
    }

    /**
     * Requires earthChange to have run first, since earth is only assigned there.
     */
    @Override
    public void nextFragment() {

        Bundle bundle = new Bundle();
        ImageKeys keys = new ImageKeys();
        bundle.putString(keys.getKEY(), earth.getType());
        // PIXEL is stored as an index, while TIME below is stored as the multiplier value rather
        // than its key.
        bundle.putInt(keys.getPIXEL(), pixel);
        bundle.putBoolean(keys.getONLY_WIFI(), onlyWifi);
        bundle.putFloat(keys.getTIME(), updateTimes[updateTimeKey]);
        bundle.putInt(keys.getORIGIN_TIME(), earth.getTime());
        mITimeFView.startFragment(bundle);
    }
}
