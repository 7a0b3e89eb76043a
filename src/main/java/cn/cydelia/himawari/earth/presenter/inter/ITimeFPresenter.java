/*
 * Contract for a presenter that receives the list of EarthBean.results and reacts to a selected
 * position and to two progress values. It also toggles a Wi-Fi-only flag and moves on to the next
 * fragment.
 */
package cn.cydelia.himawari.earth.presenter.inter;

import cn.cydelia.himawari.earth.bean.EarthBean;

import java.util.List;

public interface ITimeFPresenter {
    void initEarth(List<EarthBean.results> earthBeanList);

    void earthChange(int position);

    void timeSeek(int progress);

    void pixelSeek(int progress);

    void nextFragment();

    void onlyWifiCheck(boolean onlyWifi);
}
