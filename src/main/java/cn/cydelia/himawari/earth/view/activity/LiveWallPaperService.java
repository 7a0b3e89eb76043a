/*
 * Live wallpaper service whose engine draws through a LiveWallpaperView bound to its surface, with
 * a presenter driving the content. onCreate makes the presenter and onSurfaceCreated makes the
 * view. Each onSurfaceChanged passes the size and runs initSuccess, which initialises and starts
 * the presenter and registers a fresh local receiver for "earthUpdate". On that broadcast the
 * receiver resizes the view, reloads it from the shared earth.webp file and calls updateKey.
 * onDestroy stops the presenter and unregisters the receiver.
 */
package cn.cydelia.himawari.earth.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.cydelia.himawari.earth.presenter.impl.WallPaperEngineSPresenterImpl;
import cn.cydelia.himawari.earth.presenter.inter.IWallPaperEngineSPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.inter.ILiveWallViewInitCallback;
import cn.cydelia.himawari.earth.view.inter.IWallPaperEngineSView;
import cn.cydelia.himawari.earth.widget.LiveWallpaperView;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;

public class LiveWallPaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // The system may ask for several engines, for example for a preview and the real
        // wallpaper; each gets its own presenter, view and receiver.
        return new WallPaperEngine();
    }

    /**
     * Serves both as the presenter's view and as the init callback of LiveWallpaperView.
     */
    class WallPaperEngine extends Engine implements IWallPaperEngineSView, ILiveWallViewInitCallback {
        private IWallPaperEngineSPresenter mIWallPaperEngineSPresenter;
        private OnUpdateWallListener mLiveWallListener;
        private UpdateReceiver mReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Created before any surface exists, so it is ready by the time onSurfaceChanged calls
            // initSuccess.
            mIWallPaperEngineSPresenter = new WallPaperEngineSPresenterImpl(this);

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A new view is built for each created surface and bound to that holder; the next
            // initSuccess hands this instance to a new receiver.
            mLiveWallListener = new LiveWallpaperView(getApplicationContext(), holder);
            mLiveWallListener.setView(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mLiveWallListener.setWidthAndHeight(width, height);
            // Runs on every size change, so initData, start and the receiver registration repeat
            // each time.
            initSuccess();
        }

        @Override
        public void initSuccess() {
            mIWallPaperEngineSPresenter.initData();
            mLiveWallListener.showText("正在初始化");

            mIWallPaperEngineSPresenter.start();
            // 注册监听, in place of the one an earlier surface change registered
            if (mReceiver != null)
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
            mReceiver = new UpdateReceiver(mLiveWallListener, mIWallPaperEngineSPresenter);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("earthUpdate");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, intentFilter);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            mIWallPaperEngineSPresenter.stop();

            if (mReceiver != null) {
                //注销监听
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
            }
        }

        @Override
        public void updateData(String url) {
            mLiveWallListener.updateData(url);
        }

        @Override
        public <T> T request(int type) {
            // This engine answers no requests: every type returns null, and responses are ignored.
            return null;
        }

        @Override
        public <T> void response(T response, int resultCode) {

        }
    }

    /**
     * Keeps the view and presenter it was built with, so after a new surface the receiver must be
     * rebuilt, which initSuccess does.
     */
    class UpdateReceiver extends BroadcastReceiver {
        private OnUpdateWallListener mLiveWallListener;
        private IWallPaperEngineSPresenter mIWallPaperEngineSPresenter;

        public UpdateReceiver(OnUpdateWallListener mLiveWallListener, IWallPaperEngineSPresenter mIWallPaperEngineSPresenter) {
            this.mLiveWallListener = mLiveWallListener;
            this.mIWallPaperEngineSPresenter = mIWallPaperEngineSPresenter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing when it was built without a view; otherwise it resizes the view before
            // loading the file so the new image is drawn at the current size.
            if (mLiveWallListener != null) {
                mLiveWallListener.initSize();
                mLiveWallListener.updateData(ActivityUtil.getEarthWebp().toString());
                mIWallPaperEngineSPresenter.updateKey();
            }
        }
    }
}
