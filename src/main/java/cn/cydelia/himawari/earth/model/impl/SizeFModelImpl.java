/*
 * Reads and writes the image placement settings in the "data" SharedPreferences file. The three
 * getters return the stored left, top and size percentages, with defaults 50, 50 and 100. saveData
 * copies a Bundle's values, including the wallpaper timing ones, into the same file. sp is opened
 * lazily by initSp, so any method may be called first.
 */
package cn.cydelia.himawari.earth.model.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.model.inter.ISizeFModel;
import cn.cydelia.himawari.earth.view.EarthApplication;

public class SizeFModelImpl implements ISizeFModel
{
    private SharedPreferences sp;

    @Override
    public int getPercentLeft() {
        if (sp==null)initSp();
        ImageKeys k = new ImageKeys();
        return sp.getInt(k.getLEFT(), 50);
    }

    @Override
    public int getPercentTop() {
        if (sp==null)initSp();
        ImageKeys k = new ImageKeys();
        return sp.getInt(k.getTOP(), 50);
    }

    @Override
    public int getPercentShow() {
        if (sp==null)initSp();
        ImageKeys k = new ImageKeys();
        return sp.getInt(k.getSIZE(), 100);
    }

    private void initSp()
    {
        ImageKeys k = new ImageKeys();
        sp = EarthApplication.getContext().getSharedPreferences(k.getNAME(), Context.MODE_PRIVATE);
    }

    @Override
    public void saveData(Bundle bundle) {
        if (sp==null)initSp();
        SharedPreferences.Editor e = sp.edit();
        ImageKeys k = new ImageKeys();
        // Every entry is written even when the bundle lacks it: a missing string becomes null, a
        // missing int 0, float 0.0 and boolean false. These values replace stored ones, so a
        // bundle without TIME turns the other models' default 1.0 into 0.0.
        e.putString(k.getKEY(), bundle.getString(k.getKEY()));
        e.putInt(k.getTOP(), bundle.getInt(k.getTOP()));
        e.putInt(k.getLEFT(), bundle.getInt(k.getLEFT()));
        e.putInt(k.getSIZE(), bundle.getInt(k.getSIZE()));

        //墙纸设置参数
        e.putFloat(k.getTIME(), bundle.getFloat(k.getTIME()));
        e.putBoolean(k.getONLY_WIFI(), bundle.getBoolean(k.getONLY_WIFI()));
        e.putInt(k.getPIXEL(), bundle.getInt(k.getPIXEL()));
        e.putInt(k.getORIGIN_TIME(), bundle.getInt(k.getORIGIN_TIME()));

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later getInt in this process already sees the new values.
        e.apply();
    }
}
