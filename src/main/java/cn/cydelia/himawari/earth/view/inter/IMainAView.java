/*
 * Contract for the main screen: show an update dialog from a VersionBean, plus a generic
 * request/response pair keyed by int flags that both reuse 0 to 2.
 */
package cn.cydelia.himawari.earth.view.inter;

import cn.cydelia.himawari.earth.bean.VersionBean;

public interface IMainAView {

    int REQUEST_ONE = 0;

    int REQUEST_TWO = 1;

    int REQUEST_THREE = 2;

    int RESPONSE_ONE = 0;

    int RESPONSE_TWO = 1;

    int RESPONSE_THREE = 2;

    void showUpdateDialog(VersionBean versionBean);

    <T> T request(int flag);

    <T> void response(T data, int flag);
}
