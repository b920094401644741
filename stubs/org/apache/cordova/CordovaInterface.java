// Stand-in for Apache Cordova's CordovaInterface (the host program is not served here): only what
// AIPlugin uses. The host implements it with its activity and its thread pool.
package org.apache.cordova;

import java.util.concurrent.ExecutorService;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();

    ExecutorService getThreadPool();
}
