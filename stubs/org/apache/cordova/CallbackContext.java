// Stand-in for Apache Cordova's CallbackContext (the host program is not served here): only what
// AIPlugin uses. The host implements it and hands each message on to the JavaScript callbacks.
package org.apache.cordova;

import org.json.JSONObject;

public abstract class CallbackContext {

    /**
     * Reaches the ok callback of cordova.exec.
     */
    public abstract void success(JSONObject message);

    /**
     * Reaches the fail callback of cordova.exec.
     */
    public abstract void error(String message);
}
