/*
 * Part of the Facebook SDK stand-in (a sign-in service that can't be had here): a request
 * listener that logs errors, leaving onComplete to write.
 */
package com.facebook.android;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    @Override
    public void onFacebookError(FacebookError e) {
        Log.e("Facebook", e.getMessage(), e);
    }
}
