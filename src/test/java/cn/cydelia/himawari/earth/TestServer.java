/*
 * Each test hands start() an Answer that turns a recorded request into a body, and the helpers
 * here build the usual bodies. serviceUrl points service/ at a picture on this same server.
 * picture names what was asked for, so earth.webp's text shows which earth and height the app
 * saved. idleUntil drives the main looper while the app waits on the server.
 */
package cn.cydelia.himawari.earth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.cydelia.himawari.earth.util.ActivityUtil;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.RuntimeEnvironment;

/** The app's server played by MockWebServer on the port of the base_url setting. */
public final class TestServer {
    public interface Answer {
        String body(RecordedRequest request);
    }

    public static MockWebServer start(final Answer answer) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answer.body(request);
                // A null body becomes HTTP 500, which is how tests make a request fail.
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        // Only the port is taken from base_url, so its host must reach this machine.
        server.start(HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port());
        return server;
    }

    /** Picture bodies name the earth and the height asked for, e.g. "moon@1440". */
    public static String picture(RecordedRequest request) {
        String path = request.getPath();
        // For /pictures/moon.png?x-oss-process=image/format,webp/resize,h_1440 this gives
        // moon@1440: the text between /pictures/ and .png, then whatever follows the last h_.
        return path.substring("/pictures/".length(), path.indexOf(".png")) + "@" + path.substring(path.lastIndexOf("h_") + 2);
    }

    public static String serviceUrl(RecordedRequest request) {
        // The absolute URL is resolved against the request, so type=moon points at
        // /pictures/moon.png on this server.
        return "{\"code\":200,\"url\":\"" + request.getRequestUrl().resolve("/pictures/" + request.getRequestUrl().queryParameter("type") + ".png") + "\"}";
    }

    public static String webp() {
        try {
            return new String(Files.readAllBytes(ActivityUtil.getEarthWebp().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file reads as an empty string, so waiting conditions stay false rather
            // than throw.
            return "";
        }
    }

    /** Runs the main looper, as the device would, until done holds or about five seconds pass. */
    public static void idleUntil(BooleanSupplier done) throws Exception {
        // 250 turns of 20 ms is about 5 s. It returns without saying whether done held, so callers
        // assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
