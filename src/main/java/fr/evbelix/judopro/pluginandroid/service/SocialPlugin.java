/*
 * Cordova plugin that passes a page title and a web site URL from the web side to native code as a
 * SHOW_DETAIL_ACTU local broadcast, the same way NavigationPlugin does for its actions.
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

public class SocialPlugin extends CordovaPlugin {

    public static final String PAGE_TITLE = "page title";
    public static final String WEB_SITE_URL = "webSiteUrl";
    public static final String SOCIAL_ACTION_PARAM = "updateSocialData";

    @Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        PluginResult resultOK = new PluginResult(PluginResult.Status.OK);

        // A wrong action name and a wrong argument count both end in the same ERROR result.
        if (action.equals(SOCIAL_ACTION_PARAM) && args.length() == 2) {
            String pageTitle = args.getString(0);
            String webSiteUrl = args.getString(1);
            Map<String, String> intentParams = new HashMap<String, String>();
            intentParams.put(PAGE_TITLE, pageTitle);
            intentParams.put(WEB_SITE_URL, webSiteUrl);
    			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(cordova.getActivity());
                localBroadcastManager.sendBroadcast(NavigationMessage.SHOW_DETAIL_ACTU.intent(intentParams));
                callbackContext.sendPluginResult(resultOK);
        } else {
            PluginResult resultKo = new PluginResult(PluginResult.Status.ERROR, "updateSocialData invalid arguments");
            callbackContext.sendPluginResult(resultKo);
        }
        // Returns true in every case, so Cordova never treats an action here as unknown; the
        // outcome is carried only by the result sent.
        return true;
    }
}
