/*
 * Two-outcome result listener that receives a value on success or a Throwable on failure.
 */
package cn.cydelia.himawari.earth.presenter.callback;

public interface CallBack<T> {

    void onSuccess(T t);

    void onError(Throwable e);
}
