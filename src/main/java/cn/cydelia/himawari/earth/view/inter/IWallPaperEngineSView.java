/*
 * Contract with one data method, updateData, which takes a URL string, alongside the generic
 * flag-keyed request/response pair.
 */
package cn.cydelia.himawari.earth.view.inter;

public interface IWallPaperEngineSView {

    int REQUEST_ONE = 0;

    int REQUEST_TWO = 1;

    int REQUEST_THREE = 2;

    int RESPONSE_ONE = 0;

    int RESPONSE_TWO = 1;

    int RESPONSE_THREE = 2;

    void updateData(String url);

    <T> T request(int flag);

    <T> void response(T data, int flag);
}
