/*
 * Contract with initData, three updates that each take a percent value, and a doneSetting step
 * that receives a Bundle.
 */
package cn.cydelia.himawari.earth.presenter.inter;

import android.os.Bundle;

public interface ISizeFPresenter {
    void initData();

    void updateTop(int percent);

    void updateLeft(int percent);

    void updateShow(int percent);

    void doneSetting(Bundle bundle);
}
