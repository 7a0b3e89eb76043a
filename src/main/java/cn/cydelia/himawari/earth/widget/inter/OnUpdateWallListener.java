package cn.cydelia.himawari.earth.widget.inter;

import cn.cydelia.himawari.earth.view.inter.ILiveWallViewInitCallback;

import java.io.Serializable;

/**
 * The int parameters are percentages: 0-100 for left and top, 0-200 for the size.
 */
public interface OnUpdateWallListener extends Serializable {
    void updatePercentLeft(String path, int percentLeft);
    void updatePercentTop(String path, int percentTop);
    void  updatePercentShow(String path, int percentSize,int percentTop,int percentLeft);
    void updateData(String imgPath);//更新数据部分
    void setWidthAndHeight(int width, int height);
    void showText(String txt);
    void setView(ILiveWallViewInitCallback view);
    void initSize();
}
