/*
 * Declares no methods; SettingAPresenterImpl fetches its data directly instead.
 */
package cn.cydelia.himawari.earth.model.inter;

public interface ISettingAModel {

}
