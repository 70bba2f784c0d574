/*
 * Receives the result of the Facebook login dialog. On success it saves the session, then makes
 * the handler publish its stored post. Both error callbacks show the same toast, and a cancel does
 * nothing.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class FbLoginDialogListener implements Facebook.DialogListener
{
    private Context ctx;
    private Facebook mFacebook;
    private FacebookAuthHandler fbHandler;

    public FbLoginDialogListener(final Context ctx, final Facebook fb, final FacebookAuthHandler fbHandler)
    {
        this.ctx = ctx;
        this.fbHandler = fbHandler;
        this.mFacebook = fb;
    }


    public void onComplete(Bundle values)
    {
        // Saved before posting, so a handler built later restores this session.
        SessionStore.save(mFacebook, ctx);
        fbHandler.postToFacebook();
    }

    public void onFacebookError(FacebookError error)
    {
        Toast.makeText(ctx, "Erreur de connexion à Facebook", Toast.LENGTH_SHORT).show();
    }

    public void onError(DialogError e)
    {
        Toast.makeText(ctx, "Erreur de connexion à Facebook", Toast.LENGTH_SHORT).show();
    }

    public void onCancel()
    {

    }
}
