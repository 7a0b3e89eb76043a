/*
 * Launch screen. On creation it builds MainAPresenterImpl with itself as the view and asks it
 * first to copy the bundled earth picture, then to check the server for a newer version. The
 * presenter answers through showUpdateDialog. The two buttons lead to the system live-wallpaper
 * picker through WallpaperUtil and to SettingActivity.
 */
package cn.cydelia.himawari.earth.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.bean.VersionBean;
import cn.cydelia.himawari.earth.presenter.impl.MainAPresenterImpl;
import cn.cydelia.himawari.earth.presenter.inter.IMainAPresenter;
import cn.cydelia.himawari.earth.util.WallpaperUtil;
import cn.cydelia.himawari.earth.view.inter.IMainAView;

/**
 * The launcher: copies the bundled earth, checks for a new version and leads to the wallpaper
 * picker and the settings.
 */
public class MainActivity extends AppCompatActivity implements IMainAView {

    private IMainAPresenter mIMainAPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mIMainAPresenter = new MainAPresenterImpl(this);
        mIMainAPresenter.unzipImage();
        mIMainAPresenter.checkNewVersion();
        findViewById(R.id.main_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system live-wallpaper picker with LiveWallPaperService preselected.
                WallpaperUtil.setLiveWallpaper(MainActivity.this, MainActivity.this, 100);
            }
        });
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }

    @Override
    public void showUpdateDialog(VersionBean versionBean) {
        // The button has no listener, so it only dismisses the dialog; the message shows the
        // server's version number as it came.
        new AlertDialog.Builder(this).setTitle("发现新版本")
                .setMessage("新版本：" + versionBean.getVersion())
                .setPositiveButton("知道了", null)
                .show();
    }

    @Override
    public <T> T request(int flag) {
        // Answers null whatever the flag.
        return null;
    }

    @Override
    public <T> void response(T data, int flag) {

    }
}
