/*
 * Each tab fragment hands its page name to this class. The class makes one CordovaWebView on the
 * first onCreateView and returns that same view on every later call. Because detaching only
 * removes the view, the page keeps its loaded state between tab switches. onDestroy finally ends
 * the web view.
 */
package fr.evbelix.judopro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.CordovaWebView;

/**
 * A tab's content: its bundled page from assets/www in a Cordova view, kept while the tab is
 * detached and destroyed with the fragment.
 */
public class CordovaPageFragment extends Fragment
{
    private final String page;
    private CordovaWebView webView;

    protected CordovaPageFragment(String page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only before the first view is made, so the URL is loaded once per fragment.
        if (webView == null) {
            webView = new CordovaWebView(getActivity());
            webView.loadUrl("file:///android_asset/www/" + page);
        } else if (webView.getParent() != null) {
            // Still held by the frame the fragment manager put it in before the tab was detached.
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment destroyed before its view was ever made has no web view to end.
        if (webView != null) {
            webView.handleDestroy();
        }
    }
}
