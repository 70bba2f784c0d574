/*
 * Hosts Cordova for the app's screens, so plugins reach the activity, a shared thread pool and
 * activity results through it. A plugin that starts an activity through
 * startActivityForResult(CordovaPlugin, ...) is remembered, and onActivityResult forwards the
 * result to it.
 */
package fr.evbelix.judopro;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * Base of the app's screens: an ActionBarSherlock activity that is also Cordova's host, so the
 * CordovaWebViews it holds and their plugins run inside it.
 */
public class PhoneGapActivity extends SherlockFragmentActivity implements CordovaInterface
{
    /**
     * Shared by all plugins of this screen; a cached pool makes threads as tasks arrive and reuses
     * idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Holds one plugin at a time; a later registration replaces it, and delivering a result does
     * not clear it.
     */
    private CordovaPlugin activityResultCallback;

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Registered before the start, so the result that comes back reaches this plugin.
        setActivityResultCallback(command);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no plugin registered, the result is not passed on here.
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // No message is handled; every id gets null.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
