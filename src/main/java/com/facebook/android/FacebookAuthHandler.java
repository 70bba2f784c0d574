/*
 * Publishes a wall post to the signed-in user's Facebook feed, starting from any saved session
 * restored at construction. A caller first stores the post fields with setParamsToPost. It then
 * either calls postToFacebook when the session is valid, or calls tryAuth, whose
 * FbLoginDialogListener calls postToFacebook after login. postToFacebook copies the fields,
 * records an analytics event with the title and sends an asynchronous POST, whose listener shows a
 * toast on the thread that built this handler.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import fr.evbelix.judopro.pluginandroid.util.FlurryHelper;
import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * @desc Une fois authentifié (si besoin grâce à la classe FbLoginDialogListener), prépare les paramètres du post puis publie le tout sur le mur d'un facebooker.
 *
 */
public class FacebookAuthHandler
{
    private final String MESSAGE_PARAM = "message";
    private final String NAME_PARAM = "name";
    private final String LINK_PARAM = "link";
    private final String DESCRIPTION_PARAM = "description";
    private final String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access"};
    private Facebook mFacebook;
    /**
     * Bound to the looper of the constructing thread, so the success toast runs there rather than
     * on the thread that delivers the request callback.
     */
    private Handler mRunOnUi = new Handler();
    private Bundle paramsToPost;
    /**
     * Fixed at construction, so a later change to the caller's title is not seen by logFlurry.
     */
    private final String title;

    public Context context;

    public FacebookAuthHandler(Context context, String title) {
        this.context = context;
        this.mFacebook = new Facebook(JudoproConstants.KEY_FACEBOOK_API);
        this.title = title;
        // Loads any stored session into mFacebook, so callers can check isSessionValid before
        // deciding whether to log in.
        SessionStore.restore(mFacebook, context);
    }

    public void postToFacebook()
    {
        // paramsToPost must already be set through setParamsToPost, since every field below is
        // read from it.
        AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
        Bundle params = new Bundle();
        params.putString(MESSAGE_PARAM, paramsToPost.getString(MESSAGE_PARAM));
        params.putString(NAME_PARAM, paramsToPost.getString(NAME_PARAM));
        // An empty or missing link is left out of the request instead of being sent as an empty
        // value.
        if(StringUtils.isNotEmpty(paramsToPost.getString(LINK_PARAM)))
        {
            params.putString(LINK_PARAM, paramsToPost.getString(LINK_PARAM));
        }
        params.putString(DESCRIPTION_PARAM, paramsToPost.getString(DESCRIPTION_PARAM));
        logFlurry();
        mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
    }

    public Facebook getFacebookAuth()
    {
        return mFacebook;
    }

    private void logFlurry() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("titre" , title);
        FlurryHelper.logEvent("titre", params);
    }

    private final class WallPostListener extends BaseRequestListener
    {
        @Override
        public void onComplete(final String response)
        {
            mRunOnUi.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, "Posté sur Facebook !", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public Bundle getParamsToPost()
    {
        return paramsToPost;
    }

    public void setParamsToPost(Bundle paramsToPost)
    {
        this.paramsToPost = paramsToPost;
    }

    public void tryAuth(Activity activity)
    {
        mFacebook.authorize(activity, PERMISSIONS, -1, new FbLoginDialogListener(context, mFacebook, this));
    }
}
