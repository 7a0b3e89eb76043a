/*
 * Setting screen that shows a live preview of the wallpaper and hosts the setting fragments. When
 * the preview view calls initSuccess, the presenter reads the earth list. The view callbacks
 * request, readDataResult and showErrorDialog then put progress text on the preview and report the
 * outcome. On success the preview loads the shared earth.webp file and TimeFragment starts with
 * the list under SettingKeys.EARTHS. On error the user can retry the read or close the screen.
 */
package cn.cydelia.himawari.earth.view.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.key.SettingKeys;
import cn.cydelia.himawari.earth.presenter.impl.SettingAPresenterImpl;
import cn.cydelia.himawari.earth.presenter.inter.ISettingAPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.fragment.TimeFragment;
import cn.cydelia.himawari.earth.view.inter.ILiveWallViewInitCallback;
import cn.cydelia.himawari.earth.view.inter.ISettingAView;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;
import cn.cydelia.himawari.nofragment.CompatActivity;

public class SettingActivity extends CompatActivity implements ISettingAView, ILiveWallViewInitCallback {

    private Toolbar mToolbar;
    private ISettingAPresenter mISettingAPresenter;
    private ProgressDialog dialog;
    private OnUpdateWallListener mLiveWallpaperListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the steps are rebuilt once the preview is ready, and each looks up
        // this activity's preview.
        super.onCreate(null);
        // The presenter is created before the layout, so it exists when the preview calls back
        // initSuccess.
        mISettingAPresenter = new SettingAPresenterImpl(this);
        setContentView(R.layout.activity_setting);
        // The preview declared in the layout implements OnUpdateWallListener; setView hands it
        // this activity so it can call initSuccess and show text.
        mLiveWallpaperListener = (OnUpdateWallListener) findViewById(R.id.setting_wall);
        mLiveWallpaperListener.setView(this);
        mToolbar = findViewById(R.id.setting_toolbar);
        initBar();
    }

    /**
     * 初始化清屏状态栏
     */
    private void initBar() {
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These flags let content draw behind the status bar with stable insets, so the preview
        // fills the screen under a transparent bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }


    @Override
    public void showDialog() {
        // Each call builds a new dialog and replaces the reference, so dismissDialog closes only
        // the latest one.
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中。。。");
        // Cancelable, so the back key can close it before dismissDialog runs.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void readDataResult(EarthBean earthBean) {
        mLiveWallpaperListener.updateData(ActivityUtil.getEarthWebp().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable(SettingKeys.EARTHS, earthBean);
        // The fragment's result comes back with request code 101.
        startFragmentForResult(fragment(TimeFragment.class, bundle), 101);
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.setting_fragment;
    }

    @Override
    public <T> T request(int type) {
        // 0: 获取地球列表, 1: 下载图片
        if (type == REQUEST_LOADING)
            mLiveWallpaperListener.showText("正在获取地球列表");
        else if (type == REQUEST_DRAWING)
            mLiveWallpaperListener.showText("正在加载");
        return null;
    }

    @Override
    public <T> void response(T response, int resultCode) {
        // 0: 失败
        if (resultCode == RESPONSE_ERROR)
            ActivityUtil.toast("加载失败" + response.toString());
    }

    @Override
    public void initSuccess() {
        // Each initSuccess from the preview starts a fresh read of the earth list.
        mISettingAPresenter.readData();
    }

    @Override
    public void showErrorDialog(String error) {
        new AlertDialog.Builder(this).setTitle("出错")
                .setMessage("获取地球列表出错\n错误日志：" + error)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry repeats the same read, and its outcome comes back through the same
                        // callbacks.
                        mISettingAPresenter.readData();
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).show();
    }
}
