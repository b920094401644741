// Stand-in for Apache Cordova's CordovaPlugin (the host program is not served here): only what
// AIPlugin uses. The host sets cordova and then hands each call from JavaScript to execute.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {

    public CordovaInterface cordova;

    /**
     * Returns false for an action the plug-in does not know.
     */
    public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;
}
