/*
 * Cordova plugin that opens a URL from the web side in an external app through an ACTION_VIEW
 * intent, logging an analytics event for each attempt.
 */
package fr.evbelix.judopro.pluginandroid.service;

import android.content.Intent;
import android.net.Uri;

import fr.evbelix.judopro.pluginandroid.util.FlurryHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeBrowser extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		PluginResult.Status status = PluginResult.Status.OK;
		try {
			// Exactly one argument is required; anything else logs a failure event and answers
			// INVALID_ACTION, while execute still returns true.
			if (action.equals("openUrl") && args.length() == 1) {
			    Map<String, String> param = new HashMap<String,String>();
			    param.put("url", args.getString(0));
			    FlurryHelper.logEvent("Ouverture page web", param);
				openUrl(args.getString(0));
			} else {
			    FlurryHelper.logEvent("Echec ouverture page web");
				status = PluginResult.Status.INVALID_ACTION;
			}
			callbackContext.sendPluginResult(new PluginResult(status));
		} catch (JSONException | IOException e) {
			return false;
		}
		return true;
	}

	private void openUrl(final String url) throws IOException {
		Uri uri = Uri.parse(url);
		// ACTION_VIEW lets Android choose the app that handles the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		cordova.getActivity().startActivity(intent);
	}

}
