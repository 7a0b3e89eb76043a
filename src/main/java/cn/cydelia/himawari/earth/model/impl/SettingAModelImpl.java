/*
 * Implements ISettingAModel with no members, so it holds no state.
 */
package cn.cydelia.himawari.earth.model.impl;

import cn.cydelia.himawari.earth.model.inter.ISettingAModel;

public class SettingAModelImpl implements ISettingAModel
{
}
