/*
 * Reads the minimum Android version string from the server JSON and returns it as an object rather
 * than as text.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

public class RequiredMobileVersion {

	private String android;

	public String getAndroid() {
		return android;
	}
	
	public void setAndroid(String android) {
		this.android = android;
	}

    public RequiredMobileVersion() {
    }

    public RequiredMobileVersion(final ServerRequiredMobileVersion serverMobV, final String baseUrl) {
        this.android = serverMobV.android;
    }

	public static RequiredMobileVersion loadRequiredMobileVersion(final String strJson, final String baseUrl) {
		Gson gson = new Gson();
		ServerRequiredMobileVersion serverRequiredMobV = gson.fromJson(strJson, ServerRequiredMobileVersion.class);
		RequiredMobileVersion requiredMobileVersion = new RequiredMobileVersion(serverRequiredMobV, baseUrl);
		String json = gson.toJson(requiredMobileVersion, RequiredMobileVersion.class);
		// The copy is serialized and parsed again, so the caller receives a new instance holding
		// only what Gson writes and reads back.
		return gson.fromJson(json, RequiredMobileVersion.class);
	}


    private static class ServerRequiredMobileVersion {
        private String android;
    }

}
