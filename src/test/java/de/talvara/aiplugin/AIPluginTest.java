/*
 * Drives AIPlugin through execute as Cordova would, under Robolectric, and reads back what
 * AIPluginExample.Callback stored. After each call the helper execute drains the plug-in's pool
 * and runs the main looper, so callbacks posted to the UI thread have arrived before the
 * assertions. Replies are checked against the moves KI3 itself rates best. Two tests swap KI3's
 * static BEST_MOVES_CACHE for a map that runs test code at the first lookup, and put the real
 * cache back in finally.
 */
package de.talvara.aiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AIPluginTest {

    /**
     * One thread only: the helper execute relies on queued tasks running in order.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final AIPlugin plugin = AIPluginExample.load(pool);
    private AIPluginExample.Callback callback;

    @After
    public void shutDown() {
        pool.shutdownNow();
    }

    /**
     * Calls execute as Cordova does, then waits for the search and lets the UI thread run.
     */
    private boolean execute(String action, String args) throws Exception {
        callback = new AIPluginExample.Callback();
        boolean known = plugin.execute(action, new JSONArray(args), callback);
        // With a single thread, the empty task starts only after any search queued before it, so
        // get returns once that search has ended.
        pool.submit(() -> { }).get();
        // Callbacks posted to the UI thread run only when the main looper is idled, which is why
        // Callback.onUiThread can be checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return known;
    }

    private JSONObject success() throws Exception {
        // Throws when no callback came or an error came, so calling it also asserts success.
        return new JSONObject(callback.result.substring("success: ".length()));
    }

    private String reply() throws Exception {
        JSONObject reply = success().getJSONObject("reply");
        // Same "vonFeld>nachFeld" form as KI3Test.replies, so a reply can be looked up in that
        // set.
        return reply.getInt("vonFeld") + ">" + reply.getInt("nachFeld");
    }

    @Test
    public void calculateReplyAnswersWithOneOfTheBestMovesOnTheUiThread() throws Exception {
        assertTrue(execute("calculateReply", "[\"game-1\", 779259842625, \"PLAYER_1\", 2]"));
        assertTrue(callback.onUiThread);
        JSONObject result = success();
        assertEquals("game-1", result.getString("gameUuid"));
        assertEquals(779259842625L, result.getLong("position"));
        assertEquals(2, result.getInt("aiLevel"));
        assertTrue(result.getJSONObject("stats").getLong("millis") >= 0);
        assertTrue(result.getLong("t0") <= result.getLong("t3"));
        Set<String> best = KI3Test.replies(2, Position.startPosition());
        assertTrue(reply() + " among " + best, best.contains(reply()));
    }

    @Test
    public void thePackedPositionIsTheBoardOfTheSameSquares() throws Exception {
        // Only blue stone 17 takes red scissors 21 onto red's base row; a..h on 21 22 23 24 5 17 2 20.
        Position board = Position.fromString(".g..e...........f..habcd (PLAYER_2 ist dran)");
        // Five bits per piece, a at shift 35 down to h at shift 0; e.g. 779259842625 splits into
        // a=22, b=21, c=23, d=24, e=3, f=4, g=2, h=1, the start board with hgef on 1..4 and bacd
        // on 21..24.
        long packed = 21L << 35 | 22L << 30 | 23L << 25 | 24L << 20 | 5L << 15 | 17L << 10 | 2L << 5 | 20L;
        assertEquals("[17>21]", KI3Test.replies(3, board).toString());
        // KI3 finds only 17>21 here, so getting it back shows the long gave the same board.
        execute("calculateReply", "[\"game-2\", " + packed + ", \"PLAYER_2\", 3]");
        assertEquals("17>21", reply());
    }

    @Test
    public void aFailedCalculateReplyReachesErrorOnTheUiThread() throws Exception {
        String[] failing = {
            "[\"game-1\",779259842625,\"PLAYER_1\",9]",
            "[\"game-1\",779259842625,\"PLAYER_3\",3]",
            "[\"game-1\",779259842625,\"PLAYER_1\"]"
        };
        for (String args : failing) {
            // The action is known, so execute returns true although the search fails; the failure
            // arrives only through error.
            assertTrue(execute("calculateReply", args));
            assertTrue(args + ": " + callback.result, callback.result.startsWith(
                "error: java.lang.RuntimeException: execute(\"calculateReply\", " + args + ", ...) failed"));
            assertTrue(callback.onUiThread);
        }
    }

    @Test
    public void anUnknownActionReturnsFalseAndSendsNothing() throws Exception {
        assertFalse(execute("foo", "[]"));
        assertNull(callback.result);
    }

    /**
     * Has action run once, when a search first looks into the move cache. Returns the cache, for
     * the caller to put back.
     */
    private static Map<Long, Integer> atTheFirstCacheLookUp(Callable<?> action) {
        Map<Long, Integer> cache = KI3.BEST_MOVES_CACHE;
        KI3.BEST_MOVES_CACHE = new LinkedHashMap<Long, Integer>() {
            @Override
            public Integer get(Object key) {
                // The real cache goes back before action runs, so the action's own calls and every
                // later lookup use it and action runs only once.
                KI3.BEST_MOVES_CACHE = cache;
                try {
                    action.call();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        };
        return cache;
    }

    @Test
    public void stopCalculateReplyEndsTheRunningSearchWithoutCallback() throws Exception {
        // The search looks into the cache as soon as it is running: the stop comes then.
        Map<Long, Integer> cache = atTheFirstCacheLookUp(() -> {
            assertTrue(plugin.execute("stopCalculateReply", new JSONArray(), new AIPluginExample.Callback()));
            return null;
        });
        try {
            assertTrue(execute("calculateReply", "[\"game-1\", 779259842625, \"PLAYER_1\", 4]"));
            // The stopped search sends neither success nor error.
            assertNull(callback.result);
        } finally {
            KI3.BEST_MOVES_CACHE = cache;
        }
        // A request after the stop answers normally, so the stop reaches only the search that was
        // running.
        assertTrue(execute("calculateReply", "[\"game-1\", 779259842625, \"PLAYER_1\", 4]"));
        assertTrue(callback.result, callback.result.startsWith("success: "));
    }

    @Test
    public void aNewerRequestDuringTheDeepeningSearchesToItsOwnLevel() throws Exception {
        // Red well 17 to 14 is level 7's only best move; depth 3 plays the stone on 9 instead.
        String args = "[\"game-2\", " + (9L << 30 | 17L << 20 | 6L) + ", \"PLAYER_1\", 7]";
        // A cached pool gives each request its own thread, so the newer one can run while the
        // first waits on the latch.
        ExecutorService threads = Executors.newCachedThreadPool();
        AIPlugin shared = AIPluginExample.load(threads);
        AIPluginExample.Callback newer = new AIPluginExample.Callback();
        CountDownLatch resumeFirst = new CountDownLatch(1);
        // The first request's depth-3 pass sends the newer one, then waits until it has answered.
        Map<Long, Integer> cache = atTheFirstCacheLookUp(() -> {
            shared.execute("calculateReply", new JSONArray(args), newer);
            return resumeFirst.await(1, TimeUnit.SECONDS);
        });
        try {
            shared.execute("calculateReply", new JSONArray(args.replace("game-2", "game-1")), new AIPluginExample.Callback());
            // Runs the UI thread until the newer answer arrives, at most one second, while the
            // first request is still held.
            for (long end = System.nanoTime() + 1000000000L; newer.result == null && System.nanoTime() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            resumeFirst.countDown();
            threads.shutdown();
            threads.awaitTermination(1, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            KI3.BEST_MOVES_CACHE = cache;
        }
        callback = newer;
        // 17>14 is the level-7 answer, so the newer search was not cut off at a shallower depth.
        assertEquals("17>14", reply());
    }
}
