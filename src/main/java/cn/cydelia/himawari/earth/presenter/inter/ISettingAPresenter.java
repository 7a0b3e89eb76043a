/*
 * Contract with one operation, readData, which SettingActivity calls once its preview is ready and
 * again from its retry button.
 */
package cn.cydelia.himawari.earth.presenter.inter;

public interface ISettingAPresenter {
    void readData();

}
