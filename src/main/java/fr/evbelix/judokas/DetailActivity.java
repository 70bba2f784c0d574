/*
 * Shows one detail page of the app's bundled HTML in a Cordova web view and lets the user share it
 * as text or on Facebook. onCreate reads the page name and title from the launching intent, maps
 * the page to a local asset URL, picks the action bar title from keywords in that URL and listens
 * for local navigation broadcasts. The share texts are filled by updateSocialData and stay null
 * until it runs. showAthletePage hands a tab index back to JudoproActivity as the activity result
 * and closes this screen.
 */
package fr.evbelix.judokas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookAuthHandler;

import fr.evbelix.judopro.JudoproActivity;
import fr.evbelix.judopro.NavigationMessageReceiver;
import fr.evbelix.judopro.PhoneGapActivity;
import fr.evbelix.judopro.pluginandroid.navigation.NavigationMessage;
import fr.evbelix.judopro.pluginandroid.util.FlurryHelper;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;

public class DetailActivity extends PhoneGapActivity
{
    CordovaWebView cwv;
    private static final String TAG = DetailActivity.class.getName();
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    private final String ALLJUDO_URL_PARAM = "http://www.alljudo.net/";

    private FacebookAuthHandler fbHandler;
    private String title;
    private String description;
    private String webSiteUrl;
    private String applicationName;
    private String contentToShare;
    private Facebook mFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.detail);
        prepareActionBar();

        // getPageUrl also sets the title field, so it must run before the handler is built from
        // that title.
        String url = getPageUrl(getIntent());
        fbHandler = new FacebookAuthHandler(this, title);
        mFacebook = fbHandler.getFacebookAuth();

        // May be null when the intent lacks this extra; updateSocialData later replaces an empty
        // value with the fallback link.
        webSiteUrl = getWebSiteUrl(getIntent());
        cwv = (CordovaWebView) findViewById(R.id.detailWebView);

        Config.init(this);
        cwv.loadUrl(url);
        updateTitleForPage(url);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered on the local manager, so only broadcasts for these two actions sent inside
        // this app's process reach the receiver; onDestroy unregisters it.
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction(NavigationMessage.SHOW_TAB.name());
        intentFilters.addAction(NavigationMessage.SHOW_DETAIL_ACTU.name());
        receiver = new NavigationMessageReceiver(this);
        localBroadcastManager.registerReceiver(receiver, intentFilters);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // updateTitle stores titles upper-cased, so the match against the news title ignores case;
        // only news pages get the share menu.
        if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.detail_news)))
        {
            getSupportMenuInflater().inflate(R.menu.share_menu, menu);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        cwv.handleDestroy();

        if (receiver != null)
        {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_other:
                shareItem();
                break;
            case R.id.share_facebook:
                publishOnFacebook();
                break;
            // The up button closes the screen and consumes the event; both share cases instead
            // fall through to the superclass result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void prepareActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks keywords in a fixed order and stops at the first hit, so a URL containing both
     * athlete and club gets the athlete title; with no hit the title is left unchanged.
     */
    protected void updateTitleForPage(String url)
    {
        if(StringUtils.contains(url, "athlete"))
        {
            updateTitle(getString(R.string.detail_athlete));
        }
        else if(StringUtils.contains(url, "actualite"))
        {
            updateTitle(getString(R.string.detail_news));
        }
        else if(StringUtils.contains(url, "centre"))
        {
            updateTitle(getString(R.string.detail_structure));
        }
        else if(StringUtils.contains(url, "club"))
        {
            updateTitle(getString(R.string.detail_club));
        }
    }

    /**
     * Builds the share texts from a title and a site address. Example with app label Judo, title
     * Finale and an empty address: webSiteUrl becomes the fallback link, contentToShare is #Judo:
     * 'Finale' followed by that link, and description is Judo : Finale.
     */
    public void updateSocialData(String title, String websiteUrl) {
        this.applicationName = getString(getApplicationContext().getApplicationInfo().labelRes);
        this.title = title;
        this.webSiteUrl = websiteUrl;

        if (StringUtils.isEmpty(webSiteUrl)) {
            webSiteUrl = ALLJUDO_URL_PARAM;
        }

        this.contentToShare = "#" + applicationName + ": '" + title + "' " + webSiteUrl;
        this.description = applicationName + " : " + title;
    }

    protected void updateTitle(String title)
    {
        if (StringUtils.isNotEmpty(title))
        {
            getSupportActionBar().setTitle(title.toUpperCase());
        }
        else
        {
            getSupportActionBar().setTitle(null);
        }
    }

    /**
     * Unlike updateTitleForPage, this checks actualite before athlete; a URL matching none of the
     * keywords logs no event.
     */
    protected void logFlurry(String url, String title) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("titre" , title);
        if(StringUtils.contains(url, "actualite"))
        {
            FlurryHelper.logEvent("Détail des actualités", params);
        }
        else if(StringUtils.contains(url, "athlete"))
        {
            FlurryHelper.logEvent("Détail de l'athlète", params);
        }
        else if(StringUtils.contains(url, "centre"))
        {
            FlurryHelper.logEvent("Détail du centre", params);
        }
        else if(StringUtils.contains(url, "club"))
        {
            FlurryHelper.logEvent("Détail du club", params);
        }
    }

    protected String getWebSiteUrl(Intent intent)
    {
        String websiteUrl = null;
        if (intent != null && intent.getExtras() != null)
        {
            websiteUrl = intent.getExtras().getString("webSiteUrl");
        }
        return websiteUrl;
    }

    /**
     * Returns null when the intent has no extras. Otherwise ./athlete_fiche.html on a phone loses
     * its ./ prefix, becomes athlete_fiche_phone.html and then gets the asset www folder path in
     * front; a null or empty page name comes back unchanged.
     */
    protected String getPageUrl(Intent intent)
    {
        String url = null;
        if (intent != null && intent.getExtras() != null)
        {
            url = intent.getExtras().getString("page url");
            // Side effect: sets the title field that onCreate and the share methods read.
            title = intent.getExtras().getString("page title");
            logFlurry(url, title);

            if (StringUtils.startsWith(url, "./"))
            {
                url = StringUtils.removeStart(url, "./");
            }

            boolean onPhone = isPhone();

            // Compares the whole name after the prefix is stripped, so no other page is rewritten.
            if (StringUtils.equals(url, "athlete_fiche.html") && onPhone)
            {
                url = "athlete_fiche_phone.html";
            }

            if (StringUtils.isNotEmpty(url))
            {
                url = "file:///android_asset/www/" + url;
            }
        }
        return url;
    }

    /**
     * Index 2 is the third tab added by JudoproActivity.prepareActionBar. It takes effect only
     * when this screen was started for result with PICK_SELECTED_TAB, which
     * JudoproActivity.onActivityResult checks.
     */
    public void showAthletePage() {
        Intent intent = new Intent(this, JudoproActivity.class);
        intent.putExtra(JudoproActivity.TAB_ID, 2);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public boolean isPhone()
    {
        int screenLayout = getResources().getConfiguration().screenLayout;
        boolean result;
        // Only screen sizes above normal, such as large or xlarge, count as non-phone; small,
        // normal and an undefined size of 0 all return true.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            result = false;
        }
        else
        {
            result = true;
        }
        return result;
    }

    private void shareItem() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, contentToShare);
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(share, "Partagez !"));
    }

    private void publishOnFacebook() {
        Bundle params = new Bundle();

        params.putString("message", contentToShare);
        params.putString("name", applicationName);
        params.putString("link", webSiteUrl);
        params.putString("description", description);

        // The bundle is handed over before either branch, because both the direct post and the
        // post after login read it from the handler.
        fbHandler.setParamsToPost(params);

        if (!mFacebook.isSessionValid()) {
            fbHandler.tryAuth(this);
        } else {
            fbHandler.postToFacebook();
        }
    }
}
