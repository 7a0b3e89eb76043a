/*
 * Starts MainActivity against TestServer, which answers every request with the same version body.
 * It then checks the copy of the bundled earth, whether an update dialog shows, and where the two
 * buttons lead. start() returns once the first request reaches the server, so the version check
 * has at least begun.
 */
package cn.cydelia.himawari.earth.view.activity;

import static cn.cydelia.himawari.earth.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.TestServer;
import cn.cydelia.himawari.earth.util.ActivityUtil;

import java.util.Arrays;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private MainActivity start(final int version) throws Exception {
        // Every path gets the same body, so only the version number differs between tests.
        server = TestServer.start(request -> "{\"version\":" + version + "}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> server.getRequestCount() > 0);
        return activity;
    }

    @Test
    public void startCopiesTheBundledEarthAndShowsANewerVersion() throws Exception {
        start(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The version check is the first request made, to updateversion/.
        assertEquals("/updateversion/", server.takeRequest().getPath());
        // earth.webp must hold exactly the bytes of the bundled earth.webp asset.
        byte[] bundled = RuntimeEnvironment.getApplication().getAssets().open("earth.webp").readAllBytes();
        assertTrue(Arrays.equals(bundled, Files.readAllBytes(ActivityUtil.getEarthWebp().toPath())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        // Version 1 brings no dialog, while 2 does in the test above.
        start(1);
        // No dialog should come, so this wait runs its full five seconds before the check.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenTheLiveWallpaperPickerAndTheSettings() throws Exception {
        MainActivity activity = start(1);
        activity.findViewById(R.id.main_set_wallpaper).performClick();
        // getNextStartedActivity hands back started Intents oldest first, so the picker comes
        // before the settings.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is opened with LiveWallPaperService already chosen.
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(activity, LiveWallPaperService.class), wallpaper);
        activity.findViewById(R.id.main_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
