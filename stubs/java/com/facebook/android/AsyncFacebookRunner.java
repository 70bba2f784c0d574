/*
 * Stand-in for the Facebook SDK's request runner (a sign-in service that can't be had here): a
 * request is logged instead of being sent, and the listener is answered from another thread, as
 * the real runner does.
 */
package com.facebook.android;

import android.os.Bundle;
import android.util.Log;

public class AsyncFacebookRunner {

    private static final String TAG = "AsyncFacebookRunner";

    private final Facebook facebook;

    public interface RequestListener {
        void onComplete(String response);

        void onFacebookError(FacebookError e);
    }

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                if (!facebook.isSessionValid()) {
                    listener.onFacebookError(new FacebookError("No valid session for " + graphPath));
                    return;
                }
                StringBuilder post = new StringBuilder(httpMethod + " " + graphPath);
                for (String key : parameters.keySet()) {
                    post.append(' ').append(key).append('=').append(parameters.getString(key));
                }
                Log.i(TAG, post.toString());
                // The response is a made-up id taken from the current time, not the Graph API's
                // answer that the SDK passes on.
                listener.onComplete("{\"id\":\"" + System.currentTimeMillis() + "\"}");
            }
        }.start();
    }
}
