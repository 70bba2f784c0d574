/*
 * Cordova plugin that forwards a web-side log call to the analytics helper. The only action, log,
 * takes an event name and an object of parameters. The parameters are flattened into a string map
 * before logging.
 */
package fr.evbelix.judopro.pluginandroid.service;

import fr.evbelix.judopro.pluginandroid.util.FlurryHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsLogger extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginResult.Status status = PluginResult.Status.OK;
        try {
            if (action.equals("log")) {
                // Fewer than two arguments is treated like an unknown action: INVALID_ACTION is
                // sent, yet execute still returns true.
                if (args.length() > 1) {
                    String eventName = (String) args.get(0);
                    JSONObject jsonParams = args.getJSONObject(1);
                    if (jsonParams != null) {
                        // names() is null for an empty object, so {} logs the event with no
                        // parameters.
                        JSONArray keys = jsonParams.names();
                        if (keys != null) {
                            Map<String, String> param = new HashMap<>();
                            for (int i = 0; i < keys.length(); i++) {

                                String key = (String) keys.get(i);
                                // Values become strings via toString, so 3 becomes "3" and a
                                // nested object becomes its JSON text.
                                param.put(key, jsonParams.get(key).toString());
                            }

                            // Log the event with its parameters
                            FlurryHelper.logEvent(eventName, param);
                        } else {
                            FlurryHelper.logEvent(eventName);
                        }
                    } else {
                        FlurryHelper.logEvent(eventName);
                    }
                } else {
                    status = PluginResult.Status.INVALID_ACTION;
                }
            } else {
                status = PluginResult.Status.INVALID_ACTION;
            }
            callbackContext.sendPluginResult(new PluginResult(status));
        } catch (JSONException e) {
            // A JSONException ends the call without sending any result, and false tells Cordova
            // the action was not handled.
            return false;
        }
        return true;
    }

}
