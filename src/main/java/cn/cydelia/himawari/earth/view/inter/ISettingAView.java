/*
 * Settings screen contract: show or dismiss a dialog, show an error message and receive a loaded
 * EarthBean; flag values overlap, and RESPONSE_INIT_FINISH alone is 3.
 */
package cn.cydelia.himawari.earth.view.inter;

import cn.cydelia.himawari.earth.bean.EarthBean;

public interface ISettingAView {

    int RESPONSE_ERROR = 0;

    int RESPONSE_SUCCESS = 1;

    int REQUEST_LOADING = 0;

    int REQUEST_DRAWING = 1;

    int RESPONSE_INIT_FINISH = 3;

    void showDialog();

    void showErrorDialog(String msg);

    void readDataResult(EarthBean earthBean);

    void dismissDialog();

    <T> T request(int flag);

    <T> void response(T data, int flag);
}
