/*
 * Contract that TimeFragment implements: the presenter sets the pixel and time labels with bar
 * positions, fills the spinner with choices and a selected index, reports errors, and passes a
 * Bundle to startFragment.
 */
package cn.cydelia.himawari.earth.view.inter;

import android.os.Bundle;

public interface ITimeFView {
    int REQUEST_ONE = 0;

    int REQUEST_TWO = 1;

    int REQUEST_THREE = 2;

    int RESPONSE_ONE = 0;

    int RESPONSE_TWO = 1;

    int RESPONSE_THREE = 2;

    void updatePixelTextAndBar(String text, int progress);

    void updateTimeTextAndBar(String text, int progress);

    void startFragment(Bundle bundle);

    void updateSpinner(String[] data, int position);

    void showError(String msg);

    <T> T request(int flag);

    <T> void response(T data, int flag);
}
