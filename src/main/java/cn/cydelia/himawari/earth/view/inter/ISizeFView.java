/*
 * Contract that SizeFragment implements: the presenter pushes label text and bar position for
 * left, top and show, then calls finishAndSendReceiver to end the step.
 */
package cn.cydelia.himawari.earth.view.inter;

public interface ISizeFView {

    int REQUEST_ONE = 0;

    int REQUEST_TWO = 1;

    int REQUEST_THREE = 2;

    int RESPONSE_ONE = 0;

    int RESPONSE_TWO = 1;

    int RESPONSE_THREE = 2;

    void updateTop(String text, int progress);

    void updateLeft(String text, int progress);

    void updateShow(String text, int progress);

    void finishAndSendReceiver();

    <T> T request(int flag);

    <T> void response(T data, int flag);
}
