/*
 * Runs SettingActivity's steps against TestServer, which serves the earths list, service/ and the
 * pictures. start() chooses how many first requests fail and which body code service/ gives. In
 * step one the user picks the earth, height and interval; its fab opens step two for position and
 * size, whose fab saves everything, sends earthUpdate and finishes. Other tests cover saving state
 * midway, a failing list with retry and exit, a bad body code, and back going one step at a time.
 */
package cn.cydelia.himawari.earth.view.activity;

import static cn.cydelia.himawari.earth.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.TestServer;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.widget.LiveWallpaperView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Two earths whose time values, 10 and 15, are the base minutes the interval labels start
     * from.
     */
    private static final String EARTHS = "{\"results\":[{\"type\":\"earth\",\"name\":\"地球\",\"time\":10},"
            + "{\"type\":\"moon\",\"name\":\"月球\",\"time\":15}]}";

    private MockWebServer server;
    private ActivityController<SettingActivity> controller;
    /**
     * Every request path in arrival order; start's dispatcher also counts it to decide which list
     * requests fail.
     */
    private final List<String> paths = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Serves the earths list, service/ with the given body code, and the pictures. */
    private SettingActivity start(final int earthsFailures, final int serviceCode) throws Exception {
        server = TestServer.start(request -> {
            paths.add(request.getPath());
            if (request.getPath().equals("/earths/"))
                return paths.size() <= earthsFailures ? null : EARTHS;
            if (request.getPath().startsWith("/service/"))
                return serviceCode == 200 ? TestServer.serviceUrl(request) : "{\"code\":" + serviceCode + "}";
            return TestServer.picture(request);
        });
        // setup drives the activity to resumed; the preview then needs its surface by hand.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return showPreview(controller.get());
    }

    private static SettingActivity showPreview(SettingActivity activity) {
        LiveWallpaperView wall = activity.findViewById(R.id.setting_wall);
        wall.surfaceCreated(wall.getHolder());
        return activity;
    }

    private static void seek(SettingActivity activity, int bar, int progress) {
        ((SeekBar) activity.findViewById(bar)).setProgress(progress);
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everyStepIsSavedAndAnnounced() throws Exception {
        final List<Intent> updates = new ArrayList<>();
        SettingActivity activity = start(0, 200);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("earthUpdate"));
        idleUntil(() -> ActivityUtil.getEarthCache().exists());
        assertTrue(paths.contains("/pictures/earth.png?x-oss-process=image/format,webp/resize,h_1080"));
        Spinner choice = activity.findViewById(R.id.setting_choice);
        // Defaults: the first earth chosen, 1080p, and that earth's own 10 minutes.
        assertEquals(2, choice.getCount());
        assertEquals("地球", choice.getSelectedItem());
        assertEquals("1080p", text(activity, R.id.setting_pixel_text));
        assertEquals("10分/次", text(activity, R.id.setting_time_text));

        seek(activity, R.id.setting_pixel_bar, 2);
        seek(activity, R.id.setting_time_bar, 1);
        assertEquals("1440p", text(activity, R.id.setting_pixel_text));
        // Time bar step 1 turns 10 into 15 here and moon's 15 into 22 below: base × 1.5 with the
        // fraction dropped. 1.5 and 15 are the values that get saved.
        assertEquals("15分/次", text(activity, R.id.setting_time_text));
        choice.setSelection(1);
        idleUntil(() -> text(activity, R.id.setting_time_text).equals("22分/次"));
        // Choosing moon fetches its preview at the height set on the pixel bar.
        assertTrue(paths.contains("/pictures/moon.png?x-oss-process=image/format,webp/resize,h_1440"));
        ((CheckBox) activity.findViewById(R.id.setting_onlyWifi)).setChecked(true);
        // The fab leads to step two, whose views exist only once its fragment is added.
        activity.findViewById(R.id.setting_earth_fab).performClick();
        idleUntil(() -> activity.findViewById(R.id.setting_show_text) != null);

        // Step two starts at 50% left and 100% size.
        assertEquals("50%", text(activity, R.id.setting_left_text));
        assertEquals("100%", text(activity, R.id.setting_show_text));
        seek(activity, R.id.setting_left_bar, 30);
        seek(activity, R.id.setting_show_bar, 80);
        assertEquals("30%", text(activity, R.id.setting_left_text));
        clickVisibleFab(activity);
        idleUntil(() -> !updates.isEmpty());

        SharedPreferences data = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("moon", data.getString("key", null));
        assertEquals(2, data.getInt("pixel", -1));
        assertTrue(data.getBoolean("wifi", false));
        assertEquals(1.5f, data.getFloat("time", 0), 0);
        assertEquals(15, data.getInt("origin_time", 0));
        assertEquals(30, data.getInt("left", 0));
        // top is never moved here, so it keeps its 50.
        assertEquals(50, data.getInt("top", 0));
        assertEquals(80, data.getInt("size", 0));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving leaves the moon picture at 1440 in earth.webp and sends earthUpdate exactly once.
        assertEquals("moon@1440", TestServer.webp());
        assertEquals(1, updates.size());
        assertTrue(activity.isFinishing());
    }

    private static void clickVisibleFab(SettingActivity activity) {
        // Both steps now have a setting_earth_fab, and the activity's lookup would reach the
        // hidden first step's one, so the second fragment's view is searched instead.
        activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.setting_earth_fab).performClick();
    }

    @Test
    public void leftMidwayItsStateParcelsAndItStartsAfreshFromIt() throws Exception {
        SettingActivity activity = start(0, 200);
        idleUntil(() -> ActivityUtil.getEarthCache().exists());
        activity.findViewById(R.id.setting_earth_fab).performClick();
        Bundle state = new Bundle();
        // The saved state goes through a real Parcel, so anything in it that cannot be parcelled
        // would fail here.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle kept = parcel.readBundle(getClass().getClassLoader());
        SettingActivity again = showPreview(Robolectric.buildActivity(SettingActivity.class).setup(kept).get());
        idleUntil(() -> again.findViewById(R.id.setting_choice) != null);
        // Rebuilt from that state, the activity holds one fragment: it starts over at step one.
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aFailedListOffersRetryAndExit() throws Exception {
        SettingActivity activity = start(2, 200);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        // The retry made the second list request, which failed too and brought a fresh dialog.
        assertEquals(2, paths.size());
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The choice step never appeared.
        assertNull(activity.findViewById(R.id.setting_choice));
    }

    @Test
    public void aBodyCodeOtherThan200IsAServerErrorAndBackGoesOneStepBack() throws Exception {
        SettingActivity activity = start(0, 404);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("服务器出错"));
        // With a body code of 404, no picture is asked for.
        assertFalse(paths.stream().anyMatch(path -> path.startsWith("/pictures/")));

        activity.findViewById(R.id.setting_earth_fab).performClick();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        activity.onBackPressed();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Back removed step two and showed step one again.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving without saving stores no key.
        assertNull(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("key", null));
    }
}
