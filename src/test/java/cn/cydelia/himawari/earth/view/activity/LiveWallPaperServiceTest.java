/*
 * Drives LiveWallPaperService's engine, and also WallPaperEngineSModelImpl directly, against
 * TestServer. There service/ always answers a URL, and pictures answer name@height unless
 * picturesFail is set. Most tests first write the settings into the data preferences through save,
 * start an engine the way a wallpaper host would, then idle until earth.webp holds the expected
 * text. Others check receiver bookkeeping, the Wi-Fi-only rule, and WallpaperUtil's checks on the
 * running service and the set wallpaper.
 */
package cn.cydelia.himawari.earth.view.activity;

import static cn.cydelia.himawari.earth.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.wallpaper.WallpaperService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.cydelia.himawari.earth.TestServer;
import cn.cydelia.himawari.earth.model.impl.WallPaperEngineSModelImpl;
import cn.cydelia.himawari.earth.presenter.callback.CallBack;
import cn.cydelia.himawari.earth.util.WallpaperUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveWallPaperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Volatile because MockWebServer's dispatcher thread reads it while the test thread sets it.
     */
    private volatile boolean picturesFail;

    @Before
    public void startServer() throws Exception {
        // While picturesFail holds, picture requests get a null body, which TestServer turns into
        // HTTP 500.
        server = TestServer.start(request -> request.getPath().startsWith("/service/")
                ? TestServer.serviceUrl(request) : picturesFail ? null : TestServer.picture(request));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Saves the settings step's values: the key, 1440p, and an interval of minutes × 60 s. */
    private void save(String key, float minutes) {
        // pixel 2 stands for 1440, as the moon@1440 checks show. A time of 0.005 gives 0.005 × 60
        // = 0.3 s, short enough for turns to repeat within one idleUntil.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("key", key).putInt("pixel", 2)
                .putFloat("time", minutes).putInt("origin_time", 1).commit();
    }

    /** Plays the wallpaper host: creates an engine and gives it a surface with a size. */
    private WallpaperService.Engine startEngine() {
        // Same order as a host: create, then surface created, then a 1080×1920 size.
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallPaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        return engine;
    }

    @Test
    public void eachEngineFetchesTheSavedEarthAtTheSavedHeight() throws Exception {
        save("moon", 1);
        WallpaperService.Engine first = startEngine();
        idleUntil(() -> TestServer.webp().equals("moon@1440"));
        assertEquals("moon@1440", TestServer.webp());
        // The first recorded request is the service/ lookup carrying the saved key; the picture
        // request comes after it.
        assertEquals("/service/?type=moon", server.takeRequest().getPath());
        // Destroyed before the second engine starts, which must then read the new key on its own
        // start.
        first.onDestroy();

        save("mars", 1);
        WallpaperService.Engine second = startEngine();
        idleUntil(() -> TestServer.webp().equals("mars@1440"));
        assertEquals("mars@1440", TestServer.webp());
        second.onDestroy();
    }

    @Test
    public void earthUpdateReloadsTheKey() throws Exception {
        save("moon", 0.005f);
        WallpaperService.Engine engine = startEngine();
        idleUntil(() -> TestServer.webp().equals("moon@1440"));
        save("mars", 0.005f);
        // The running engine is expected to reread the key on this local broadcast, with no
        // restart.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("earthUpdate"));
        idleUntil(() -> TestServer.webp().equals("mars@1440"));
        assertEquals("mars@1440", TestServer.webp());
        engine.onDestroy();
    }

    @Test
    public void aSurfaceChangedTwiceLeavesNoReceiverAfterDestroy() throws Exception {
        // The private mReceivers map is read by reflection to count registrations.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app));
        int before = registered.size();
        WallpaperService.Engine engine = startEngine();
        // A second size change comes before destroy. The count must return to its starting value,
        // so neither surface change may leave a receiver behind.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1920, 1080);
        engine.onDestroy();
        assertEquals(before, registered.size());
    }

    @Test
    public void aFailedDownloadIsNoUpdateAndStartAfterStopRunsAgain() throws Exception {
        save("moon", 0.005f);
        picturesFail = true;
        final List<Boolean> results = new ArrayList<>();
        CallBack<Boolean> record = new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean updated) {
                results.add(updated);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        WallPaperEngineSModelImpl model = new WallPaperEngineSModelImpl();
        // readData runs before the first start, and the same model is then started twice.
        model.readData();
        model.start(record);
        idleUntil(() -> !results.isEmpty());
        // A failed picture download reaches onSuccess with false, not onError.
        assertEquals(Boolean.FALSE, results.get(0));
        model.stop();
        // Pictures keep failing for one second after stop, more than three 0.3 s intervals, before
        // the model is started again.
        Thread.sleep(1000);
        picturesFail = false;
        model.start(record);
        // Waits for a true from the second start's download.
        idleUntil(() -> results.contains(true));
        assertEquals("moon@1440", TestServer.webp());
        model.stop();
    }

    @Test
    public void wifiOnlySkipsTurnsWithoutANetwork() throws Exception {
        save("moon", 0.005f);
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("wifi", true).commit();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Null for both Wi-Fi and mobile means no network at all.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        WallpaperService.Engine engine = startEngine();
        // No request should come, so this wait runs its full five seconds.
        idleUntil(() -> server.getRequestCount() > 0);
        assertEquals(0, server.getRequestCount());
        // Connecting Wi-Fi later must be enough: the engine keeps taking turns while it skips, and
        // the next one fetches.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        idleUntil(() -> TestServer.webp().equals("moon@1440"));
        assertEquals("moon@1440", TestServer.webp());
        engine.onDestroy();
    }

    @Test
    public void wallpaperIsUsedOnceThisServiceIsSetAndRunning() throws Exception {
        // The shadow reports no running services until setServices is called.
        assertFalse(WallpaperUtil.isServiceRunning());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LiveWallPaperService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(WallpaperUtil.isServiceRunning());

        assertFalse(WallpaperUtil.wallpaperIsUsed(app));
        // setWallpaperComponent needs this permission, so it is granted first.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager manager = WallpaperManager.getInstance(app);
        manager.setWallpaperComponent(new ComponentName(app, LiveWallPaperService.class));
        assertTrue(WallpaperUtil.wallpaperIsUsed(app));
        // The wallpaper info of the set service names SettingActivity as its settings screen.
        assertEquals(SettingActivity.class.getName(), manager.getWallpaperInfo().getSettingsActivity());
    }
}
