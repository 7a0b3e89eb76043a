/*
 * Time-screen model contract. It picks an EarthBean.results entry from a list or by position,
 * returns a pixel index and a time multiplier that TimeFPresenterImpl matches against its tables,
 * and downloads an image through a CallBack.
 */
package cn.cydelia.himawari.earth.model.inter;

import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;

import java.util.List;

public interface ITimeFModel {

    int getOriginTime();

    EarthBean.results getEarth(List<EarthBean.results> earths);

    EarthBean.results getEarth(int position);

    int getPixel();

    float getTime();

    String[] getNames();

    int getEarthPosition();

    void downEarth(String type, int pixel, CallBack<Boolean> callBack);
}
