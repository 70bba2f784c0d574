/*
 * Gives the Robolectric tests a running ReplacementWebService and helpers to drive the app. Each
 * test class starts the service before its tests, points JudoproConstants.WS_ENDPOINT at it and
 * stops it afterwards. Tests find a tab's web view by fragment tag, run main-looper tasks with
 * idle and wait on conditions with waitUntil. They call a page's plugins through Bridge, which
 * returns an Answer holding the status and the encoded payload.
 */
package fr.evbelix.judopro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import webservice.ReplacementWebService;

/**
 * Runs each test class against the replacement web service, and calls plugins the way a page's
 * cordova.exec does, through Cordova's own prompt bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by all tests of a class; null while stopped.
     */
    private static ReplacementWebService webService;

    @BeforeClass
    public static void startWebService() throws Exception {
        startWebService(ReplacementWebService.DATA);
    }

    protected static void startWebService(Path data) throws Exception {
        // Any running service is stopped first, so restarting with other data leaves only one
        // service running.
        stopWebService();
        webService = new ReplacementWebService(data);
        // The app reaches the web service through this endpoint, so it must be set before an
        // activity is built.
        JudoproConstants.WS_ENDPOINT = webService.start();
    }

    @AfterClass
    public static void stopWebService() {
        // A second call finds null and does nothing.
        if (webService != null) {
            webService.stop();
            webService = null;
        }
    }

    /**
     * Whether the activity's own code has made it visible (Activity.setVisible).
     */
    protected static boolean shownByItsCode(Activity activity) {
        // Read by reflection from the activity's private field that setVisible sets.
        return ReflectionHelpers.<Boolean>getField(activity, "mVisibleFromClient");
    }

    /**
     * The web view of the tab fragment with that tag.
     */
    protected static CordovaWebView webView(JudoproActivity activity, String tag) {
        // The fragment manager wraps each fragment's view in a frame.
        ViewGroup frame = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return (CordovaWebView) frame.getChildAt(0);
    }

    protected static String loadedPage(JudoproActivity activity, String tag) {
        // The URL that the web view was last asked to load, as Robolectric's shadow records it.
        return shadowOf(webView(activity, tag)).getLastLoadedUrl();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, including those posted from plugin threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 15 seconds. Between checks it sleeps 10 ms and runs the
        // main looper, so results posted by background threads arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * The answer of a plugin call: its status (PluginResult.Status ordinal) and its encoded
     * payload ("s" + text for a string, the JSON text for an object, "N" for none).
     */
    protected static class Answer {
        /**
         * A PluginResult.Status ordinal.
         */
        public final int status;
        public final String payload;

        Answer(int status, String payload) {
            this.status = status;
            this.payload = payload;
        }

        /**
         * The payload of a string result.
         */
        public String text() {
            // Drops the leading "s": "sshowDetail invalid arguments" gives "showDetail invalid
            // arguments".
            return payload.substring(1);
        }
    }

    /**
     * Cordova's bridge as the page loaded in a web view sees it.
     */
    protected static class Bridge {
        private final CordovaWebView webView;
        private final String pageUrl;
        /**
         * Carried by every exec and poll prompt; it comes from the gap_init prompt in the
         * constructor.
         */
        private final int secret;
        /**
         * Numbers the callback ids, so each call through this bridge gets its own id.
         */
        private int calls;

        public Bridge(CordovaWebView webView, String pageUrl) {
            this.webView = webView;
            this.pageUrl = pageUrl;
            // The gap_init prompt answers with the number that the later prompts must carry.
            this.secret = Integer.parseInt(prompt("0", "gap_init:0"));
        }

        private String prompt(String message, String defaultValue) {
            // The receiver does nothing; the answer is read back from the result after onJsPrompt
            // returns.
            JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
                @Override
                public void onJsResultComplete(JsResult result) {
                }
            });
            // Goes through the web view's WebChromeClient, as a page's prompt call would.
            webView.getWebChromeClient().onJsPrompt(webView, pageUrl, message, defaultValue, result);
            return result.getStringResult();
        }

        public Answer call(String service, String action, Object... args) throws Exception {
            // The first call to NavigationPlugin gets "NavigationPlugin1".
            String callbackId = service + (++calls);
            JSONArray exec = new JSONArray().put(secret).put(service).put(action).put(callbackId);
            // The arguments travel as the prompt message, and the exec array as its default value.
            // The reply may already hold answers that were ready at once.
            StringBuilder messages = new StringBuilder(prompt(new JSONArray(args).toString(), "gap:" + exec));
            long end = System.currentTimeMillis() + 15000;
            while (true) {
                // All replies so far are parsed again each round, so an answer that came with an
                // earlier poll is still found.
                Answer answer = find(messages.toString(), callbackId);
                if (answer != null) {
                    return answer;
                }
                // Fails after 15 seconds with no answer for this callback id.
                assertTrue("no answer from " + service + "." + action, System.currentTimeMillis() < end);
                Thread.sleep(10);
                idle();
                // Polling fetches answers that plugins produce later, for example from their
                // threads.
                messages.append(prompt("0", "gap_poll:" + secret));
            }
        }

        /**
         * Reads "<length> <S|F><keep><status> <callbackId> <payload>" messages.
         */
        private static Answer find(String messages, String callbackId) {
            int at = 0;
            while (at < messages.length()) {
                int space = messages.indexOf(' ', at);
                // The length prefix marks where each message ends, so payloads may hold spaces.
                int length = Integer.parseInt(messages.substring(at, space));
                String message = messages.substring(space + 1, space + 1 + length);
                at = space + 1 + length;
                // A limit of 3 keeps the payload whole, even when it holds spaces.
                String[] parts = message.split(" ", 3);
                if (parts[1].equals(callbackId)) {
                    // For "23 S01 NavigationPlugin1 N", the length is 23 and the parts are "S01",
                    // "NavigationPlugin1" and "N". The status is "S01".substring(2), which is 1.
                    return new Answer(Integer.parseInt(parts[0].substring(2)), parts[2]);
                }
            }
            // Null when no message carries this callback id yet.
            return null;
        }
    }
}
