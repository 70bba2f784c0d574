/*
 * Stand-in for the Facebook SDK's sign-in (a sign-in service that can't be had here): authorize
 * grants a local session at once, with no dialog and no network, and calls the listener back.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

    /**
     * A granted session lasts an hour.
     */
    private static final long SESSION_LENGTH = 3600 * 1000L;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = appId + "-" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
        listener.onComplete(values);
    }

    public boolean isSessionValid() {
        // An expiry of 0 counts as expired here, whereas the SDK treats 0 as a session that never
        // expires.
        return accessToken != null && System.currentTimeMillis() < accessExpires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long accessExpires) {
        this.accessExpires = accessExpires;
    }
}
