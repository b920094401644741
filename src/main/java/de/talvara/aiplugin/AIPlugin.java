/*
 * Cordova bridge to the KI3 search engine. execute dispatches on the action name, and
 * calculateReply decodes the JavaScript arguments and runs the search on the Cordova thread pool.
 * The result, a JSON answer or an error, is posted back on the UI thread. One KI3 instance per
 * plugin holds all search state, so each new request first stops any running search and then takes
 * the engine's monitor. Failures from a stopped search are dropped, and every other failure goes
 * through the shared error callback.
 */
package de.talvara.aiplugin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin to ask the AI for replies to moves of the player.
 * The calculation runs on the Cordova thread pool; results are reported on the UI thread.
 */
public class AIPlugin extends CordovaPlugin {

    /**
     * Shared by all plugin instances; picks one move among the equally rated best replies.
     */
    private static final Random RANDOM = new Random();
    /**
     * The single engine of this plugin; its level and move buffers are guarded by synchronizing on
     * this instance.
     */
    private KI3 ki = new KI3();

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Wraps any failure with the action and arguments and sends its stack trace as the error
        // result, always posting to the UI thread first.
        final P1<Throwable> reportError = new P1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RuntimeException e = new RuntimeException("execute(\"" + action + "\", " + args + ", ...) failed", throwable);
                        callbackContext.error(AIPlugin.toString(e));
                    }
                });
            }
        };
        if ("calculateReply".equals(action)) {
            calculateReply(args, callbackContext, reportError);
        } else if ("stopCalculateReply".equals(action)) {
            stopCalculateReply();
        } else {
            // Returning false lets Cordova treat the action as unknown.
            return false;
        }
        return true;
    }

    private void calculateReply(JSONArray args, final CallbackContext callbackContext, final P1<Throwable> reportError) {
        try {
            // Arguments are: 0 the game id, 1 the packed position, 2 the name of the Player to
            // move, and 3 the AI level (1 to 7, checked by setLevel). A missing or malformed
            // argument throws here and is reported by the outer catch.
            final String gameUuid = args.getString(0);
            final Position position = toPosition(args.getLong(1), args.getString(2));
            final int aiLevel = args.getInt(3);
            // t0 to t3 mark the request, the start on the pool, the end of the search and the
            // delivery; all four are returned in the result.
            final long t0 = System.nanoTime();
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long t1 = System.nanoTime();
                        // The engine's depth and move buffers belong to one search at a time: a
                        // newer request stops the running search and waits until it has ended.
                        stopCalculateReply();
                        List<Move> possibleReplies;
                        // Setting the level and searching under one lock keeps another request
                        // from changing depth or heuristic in the middle of this search.
                        synchronized (ki) {
                            ki.setLevel(aiLevel);
                            possibleReplies = ki.getPossibleReplies(position);
                        }
                        long t2 = System.nanoTime();
                        // The list is never empty, because findBestMoves throws first; a uniform
                        // pick varies play among equally rated moves.
                        final Move randomReply = possibleReplies.get(RANDOM.nextInt(possibleReplies.size()));
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long t3 = System.nanoTime();
                                    // position echoes the raw packed argument, not the converted
                                    // Position. millis is (t3 - t0) / 1000000, so 250000000 ns
                                    // gives 250.
                                    callbackContext.success(new JSONObject()
                                        .put("gameUuid", gameUuid)
                                        .put("position", args.getLong(1))
                                        .put("aiLevel", aiLevel)
                                        .put("reply", new JSONObject()
                                            .put("vonFeld", randomReply.vonFeld())
                                            .put("nachFeld", randomReply.nachFeld())
                                        )
                                        .put("stats", new JSONObject()
                                            .put("millis", (t3 - t0) / 1000000L)
                                        )
                                        .put("t0", t0)
                                        .put("t1", t1)
                                        .put("t2", t2)
                                        .put("t3", t3)
                                    );
                                } catch (Throwable t) {
                                    reportError.call(t);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        // A stopped search ends in KI3's InterruptedException; such failures, or
                        // an interrupted pool thread, send no callback at all.
                        // Thread.interrupted() also clears the thread's flag.
                        if (!Thread.interrupted() && !isCausedByInterruption(t)) {
                            reportError.call(t);
                        }
                    }
                }
            });
        } catch (Throwable t) {
            reportError.call(t);
        }
    }

    private void stopCalculateReply() {
        ki.stopCalculateReply();
    }

    /**
     * Walks the cause chain for up to 100 links and stops at a null or self-referencing cause. A
     * longer chain, or a cycle through two or more throwables, throws a RuntimeException instead.
     */
    private static boolean isCausedByInterruption(Throwable t) {
        for (int i = 0; i < 100; i++) {
            if (t instanceof InterruptedException) {
                return true;
            }
            Throwable cause = t.getCause();
            if (cause == null || cause == t) {
                return false;
            }
            t = cause;
        }
        throw new RuntimeException("Failed to analyze given Throwable: " + toString(t));
    }

    /**
     * Full stack trace, including causes, as text for the JavaScript error callback.
     */
    private static String toString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Unpacks eight 5-bit fields (h lowest, then g to b, with a taking the bits above 35) and
     * repacks each into its own byte, a highest, before ORing in the player's bit. For example, 33
     * gives h=1 and g=1, so 0x0101 plus the bit. The 40-bit input stays below the 53 bits a
     * JavaScript number holds exactly.
     */
    private static Position toPosition(long positionFromJavaScript, String werIstDranAsString) {
        long a = positionFromJavaScript;
        long h = a & 0b11111L; a = a >>> 5;
        long g = a & 0b11111L; a = a >>> 5;
        long f = a & 0b11111L; a = a >>> 5;
        long e = a & 0b11111L; a = a >>> 5;
        long d = a & 0b11111L; a = a >>> 5;
        long c = a & 0b11111L; a = a >>> 5;
        long b = a & 0b11111L; a = a >>> 5;
        Player werIstDran = Player.valueOf(werIstDranAsString);
        return Position.fromLong(
            (a << 56) | (b << 48) | (c << 40) | (d << 32) | (e << 24) | (f << 16) | (g << 8) | h | werIstDran.bitMask()
        );
    }

}
