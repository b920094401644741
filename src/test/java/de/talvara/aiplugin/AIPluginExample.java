package de.talvara.aiplugin;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;

/**
 * The start: does Cordova's part for one call and prints what came back. Run it with
 * mvn -q test -Dtest=AIPluginExample -Daction=calculateReply -Dargs='["game-1", 779259842625, "PLAYER_1", 3]'
 */
@RunWith(RobolectricTestRunner.class)
public class AIPluginExample {

    /**
     * The host's side of the callbacks: keeps the message that reaches ok or fail, and whether it
     * came on the UI thread.
     */
    static class Callback extends CallbackContext {
        String result;
        boolean onUiThread;

        @Override
        public void success(JSONObject message) {
            received("success: " + message);
        }

        @Override
        public void error(String message) {
            received("error: " + message);
        }

        private void received(String message) {
            result = message;
            onUiThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Makes a plug-in as Cordova does: its activity, and a cached thread pool.
     */
    static AIPlugin load(final ExecutorService pool) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AIPlugin plugin = new AIPlugin();
        plugin.cordova = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ExecutorService getThreadPool() {
                return pool;
            }
        };
        return plugin;
    }

    @Test
    public void start() throws Exception {
        String action = System.getProperty("action", "calculateReply");
        String args = System.getProperty("args", "[\"game-1\", 779259842625, \"PLAYER_1\", 3]");
        ExecutorService pool = Executors.newCachedThreadPool();
        Callback callback = new Callback();
        if (!load(pool).execute(action, new JSONArray(args), callback)) {
            System.out.println("execute returned false: unknown action " + action);
        } else {
            pool.shutdown();
            pool.awaitTermination(5, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(callback.result == null ? "no callback came" : callback.result);
        }
    }
}
