/*
 * Runs three steps in order on one Robolectric main looper, each waiting through waitFor, which
 * keeps idling the looper while the app's network callbacks arrive. Step 1 notes whether an update
 * dialog appeared. Step 2 succeeds on either a new dialog or TimeFragment's log line, then prints
 * the dialog or the choices and labels. Step 3 starts a wallpaper engine and watches earth.webp
 * for new bytes. A step that times out throws AssertionError naming its step.
 */
package cn.cydelia.himawari.earth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.view.activity.LiveWallPaperService;
import cn.cydelia.himawari.earth.view.activity.MainActivity;
import cn.cydelia.himawari.earth.view.activity.SettingActivity;
import cn.cydelia.himawari.earth.widget.LiveWallpaperView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start here, with Robolectric playing the phone: it launches MainActivity, follows its
 * settings button into SettingActivity and runs LiveWallPaperService's engine against the server
 * at base_url (start stubs/EarthServer.java first), printing one line for each step. It is no
 * test: surefire's default includes leave it out, so run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int SECONDS = 10;

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only 3 seconds here: with no newer version the dialog never comes, and the wait simply
        // runs out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 3);
        Dialog update = ShadowDialog.getLatestDialog();
        System.out.println("step 1: " + (update == null ? "no update dialog showed" : "update dialog: " + text(update)));

        main.findViewById(R.id.main_setting).performClick();
        // Under Robolectric the click only records the Intent, so the settings screen is built
        // from it by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        LiveWallpaperView wall = setting.findViewById(R.id.setting_wall);
        // The preview view is given its surface by hand, as a window would do on a device.
        wall.surfaceCreated(wall.getHolder());
        // TimeFragment logs "down success" once the preselected earth is in earth.cache.
        if (!waitFor(() -> ShadowDialog.getLatestDialog() != update || ShadowLog.getLogsForTag("KAICITYLOG").stream()
                .anyMatch(log -> log.msg.equals("down success")), SECONDS))
            throw new AssertionError("step 2: no earth within " + SECONDS + " s from " + setting.getString(R.string.base_url));
        // Any dialog other than the update one means the settings step reported a failure, so its
        // text is printed instead of the choices.
        if (ShadowDialog.getLatestDialog() != update) {
            System.out.println("step 2: " + text(ShadowDialog.getLatestDialog()));
        } else {
            Spinner choice = setting.findViewById(R.id.setting_choice);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < choice.getCount(); i++)
                names.append(i == 0 ? "" : ", ").append(choice.getItemAtPosition(i));
            System.out.println("step 2: earths " + names + "; " + label(setting, R.id.setting_pixel_text) + ", "
                    + label(setting, R.id.setting_time_text));
        }

        // The bytes before the engine starts; a missing file reads as empty.
        final File webp = ActivityUtil.getEarthWebp();
        final byte[] before = read(webp);
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallPaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        // Counts as refreshed only when earth.webp differs from before and matches earth.cache
        // byte for byte.
        boolean refreshed = waitFor(() -> {
            byte[] now = read(webp);
            return !Arrays.equals(now, before) && Arrays.equals(now, read(ActivityUtil.getEarthCache()));
        }, SECONDS);
        // Destroyed before the verdict, so the engine is stopped whichever way the wait ended.
        engine.onDestroy();
        if (!refreshed)
            throw new AssertionError("step 3: the wallpaper engine got no new earth within " + SECONDS + " s");
        System.out.println("step 3: earth.webp holds " + webp.length() + " bytes after the engine's refresh");
    }

    /** Runs the main looper, as the phone would, until done holds or the seconds pass. */
    private static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // seconds × 50 turns of 20 ms each, so 10 gives 500 turns, about 10 s plus idling time.
        // The final idle and check catch a condition met on the last turn.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    private static String text(Dialog dialog) {
        // Reads the AppCompat alert's title and message views; a dialog lacking either would throw
        // NullPointerException.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return title.getText() + ": " + message.getText().toString().replace('\n', ' ');
    }

    private static String label(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
