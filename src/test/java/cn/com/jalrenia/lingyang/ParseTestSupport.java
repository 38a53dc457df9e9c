package cn.com.jalrenia.lingyang;

import com.parse.Parse;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Parse as the app starts it (Tuotuoapp.appInit, after the splash consent), the Parse Server over
 *  plain HTTP, and waiting for the callbacks that Parse's threads post to the main looper. */
public final class ParseTestSupport {

    private ParseTestSupport() {
    }

    public static void start() {
        Tuotuoapp.appInit(RuntimeEnvironment.getApplication());
    }

    /** Parse keeps static state across the tests of a JVM, and Parse.destroy() is package-private. */
    public static void stop() throws Exception {
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Runs the main looper a frame at a time, with short sleeps for the background threads, until done
     *  holds (15 s at most). A frame lifts the sync barrier that an animated screen keeps posting. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            GameTestSupport.idleFor(16);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A REST call to the Parse Server at 127.0.0.1:1337 (body null: GET). */
    public static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "lingyang");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }
}
