/*
 * Cordova plugin that turns web-side navigation requests into local broadcasts for the native
 * side. showDetail and showTab pack their string arguments into a map under the key constants
 * below. That map goes to a NavigationMessage value, which builds the intent sent through
 * LocalBroadcastManager.
 */
package fr.evbelix.judopro.pluginandroid.service;

import android.support.v4.content.LocalBroadcastManager;

import fr.evbelix.judopro.pluginandroid.navigation.NavigationMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class NavigationPlugin extends CordovaPlugin {

    /**
     * Receivers must use these key strings to read the values back; PAGE_TITLE and WEB_SITE_URL
     * have the same values as in SocialPlugin.
     */
    public static final String PAGE_URL = "page url";
    public static final String PAGE_TITLE = "page title";
    public static final String WEB_SITE_URL = "webSiteUrl";

    @Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginResult resultOK = new PluginResult(PluginResult.Status.OK);

        boolean isValidAction = true;

        if (action.equals("showDetail")) {
            // showDetail needs exactly three arguments: the page URL, an object id stored under
            // PAGE_TITLE, and the web site URL. A wrong count sends ERROR but still returns true.
            if (args.length() == 3) {
                String pageUrl = args.getString(0);
                String objectId = args.getString(1);
                String webSiteUrl = args.getString(2);
                Map<String, String> intentParams = new HashMap<String, String>();
                intentParams.put(PAGE_URL, pageUrl);
                intentParams.put(PAGE_TITLE, objectId);
                intentParams.put(WEB_SITE_URL, webSiteUrl);
    			// LocalBroadcastManager delivers only within this app's process.
    			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(cordova.getActivity());
                localBroadcastManager.sendBroadcast(NavigationMessage.SHOW_DETAIL.intent(intentParams));
                callbackContext.sendPluginResult(resultOK);
            } else {
                PluginResult resultKo = new PluginResult(PluginResult.Status.ERROR, "showDetail invalid arguments");
                callbackContext.sendPluginResult(resultKo);
            }
		} else if (action.equals("showTab")) {
            if (args.length() == 1) {
                String pageUrl = args.getString(0);
                Map<String, String> intentParams = new HashMap<String, String>();
                intentParams.put(PAGE_URL, pageUrl);
    			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(cordova.getActivity());
                localBroadcastManager.sendBroadcast(NavigationMessage.SHOW_TAB.intent(intentParams));
                callbackContext.sendPluginResult(resultOK);
            } else {
                PluginResult resultKo = new PluginResult(PluginResult.Status.ERROR, "showTab invalid arguments");
                callbackContext.sendPluginResult(resultKo);
            }
        } else {
            // An unknown action sends no result; returning false lets Cordova report it as
            // invalid.
            isValidAction = false;
        }
        return isValidAction;
    }
}
