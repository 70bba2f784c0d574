/*
 * Drives the main screen and the detail screens through their pages' plugin calls and their menus.
 * It checks the started intents, the selected tabs, the shared text and the logged calls. Each
 * test starts from a freshly set-up main screen with a Bridge to its index page. openDetail asks
 * that page for a detail and builds the DetailActivity from the intent it started, so detail tests
 * follow the app's own path. Tab indexes in the assertions follow the tab order: 0 is home, 2 is
 * athletes, 5 is events.
 */
package fr.evbelix.judopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.Window;

import fr.evbelix.judopro.pluginandroid.navigation.NavigationMessage;

import java.util.Collections;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Navigation, the detail screen and sharing, each from a page's call or a menu item.
 */
public class NavigationTest extends AppTestBase {

    /**
     * Ordinals, as Answer.status carries them.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();
    private static final int INVALID_ACTION = PluginResult.Status.INVALID_ACTION.ordinal();

    /**
     * Rebuilt before each test; only receiversAreReleasedOnDestroy destroys it.
     */
    private ActivityController<JudoproActivity> main;
    /**
     * The page the next plugin call comes from; a test may point it at another tab.
     */
    private Bridge tabPage;

    @Before
    public void openApp() {
        main = Robolectric.buildActivity(JudoproActivity.class).setup();
        idle();
        tabPage = new Bridge(webView(main.get(), "Index"), "file:///android_asset/www/index.html");
    }

    /**
     * Asks for a detail from the tab's page and opens the detail screen it starts.
     */
    private ActivityController<DetailActivity> openDetail(String page) throws Exception {
        // The three arguments become the "page url", "page title" and "webSiteUrl" extras.
        assertEquals(OK, tabPage.call("NavigationPlugin", "showDetail", page, "42", "http://www.alljudo.net/actu-42").status);
        idle();
        IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // The main screen started it for a result, with the code that brings a tab index back.
        assertEquals(JudoproActivity.PICK_SELECTED_TAB, started.requestCode);
        // Built from the very intent that was started, so the detail sees the extras the receiver
        // copied.
        return Robolectric.buildActivity(DetailActivity.class, started.intent).setup();
    }

    /**
     * The options menu the activity makes when the system asks for it.
     */
    private static Menu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Runs the activity's own menu creation, as the options panel would, filling the RoboMenu.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static Bridge detailPage(DetailActivity detail) {
        // The page URL is the one the detail last loaded, as that page would report it.
        return new Bridge(detail.cwv, shadowOf(detail.cwv).getLastLoadedUrl());
    }

    @Test
    public void showDetailOpensTheDetailScreen() throws Exception {
        assertEquals(OK, tabPage.call("NavigationPlugin", "showDetail", "actualite_fiche.html", "42", "http://www.alljudo.net/actu-42").status);
        idle();
        IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The receiver copies the plugin's extras unchanged under these keys.
        assertEquals("actualite_fiche.html", started.intent.getStringExtra("page url"));
        assertEquals("42", started.intent.getStringExtra("page title"));
        assertEquals("http://www.alljudo.net/actu-42", started.intent.getStringExtra("webSiteUrl"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
        idle();
        assertEquals("file:///android_asset/www/actualite_fiche.html", shadowOf(detail.cwv).getLastLoadedUrl());
        // The action bar title follows the kind of page shown.
        assertEquals("ACTUALITÉ", detail.getSupportActionBar().getTitle());
        assertNotNull(optionsMenu(detail).findItem(R.id.share_facebook));

        // Only one of the three arguments is given.
        Answer wrong = tabPage.call("NavigationPlugin", "showDetail", "actualite_fiche.html");
        assertEquals(ERROR, wrong.status);
        assertEquals("showDetail invalid arguments", wrong.text());
    }

    @Test
    public void anAthletePageOnAPhoneOpensItsPhoneVariantWithoutSharing() throws Exception {
        // The "./" prefix is dropped, and a phone loads the _phone variant of the athlete page.
        DetailActivity detail = openDetail("./athlete_fiche.html").get();
        assertEquals("file:///android_asset/www/athlete_fiche_phone.html", shadowOf(detail.cwv).getLastLoadedUrl());
        assertEquals("ATHLÈTE", detail.getSupportActionBar().getTitle());
        // An athlete detail on a phone offers no share_other item.
        assertNull(optionsMenu(detail).findItem(R.id.share_other));
    }

    @Test
    public void anAthletePageOnATabletKeepsItsPageAndOtherPagesTitleByType() throws Exception {
        // The "large" qualifier gives the rest of this test a tablet-sized screen.
        RuntimeEnvironment.setQualifiers("large");
        assertEquals("file:///android_asset/www/athlete_fiche.html", shadowOf(openDetail("./athlete_fiche.html").get().cwv).getLastLoadedUrl());
        // Centre pages are titled STRUCTURE and club pages CLUB; each openDetail makes a new call
        // from the same tab page.
        assertEquals("STRUCTURE", openDetail("centre_fiche.html").get().getSupportActionBar().getTitle());
        assertEquals("CLUB", openDetail("club_fiche.html").get().getSupportActionBar().getTitle());
    }

    @Test
    public void showTabSelectsTheTabThatShowsThePage() throws Exception {
        // The "./" prefix and the query are stripped, leaving athletes.html, index 2.
        assertEquals(OK, tabPage.call("NavigationPlugin", "showTab", "./athletes.html?centre=Centre_de_Paris").status);
        idle();
        assertEquals(2, main.get().getSupportActionBar().getSelectedNavigationIndex());
        // Later calls come from the athletes tab's page, the one now shown.
        tabPage = new Bridge(webView(main.get(), "Athletes"), "file:///android_asset/www/athletes.html");
        tabPage.call("NavigationPlugin", "showTab", "calendrier.html");
        idle();
        assertEquals(5, main.get().getSupportActionBar().getSelectedNavigationIndex());
        // An unknown page leaves tab 5 selected.
        tabPage.call("NavigationPlugin", "showTab", "inconnue.html");
        idle();
        assertEquals(5, main.get().getSupportActionBar().getSelectedNavigationIndex());
        // With no page argument, the plugin answers ERROR.
        assertEquals(ERROR, tabPage.call("NavigationPlugin", "showTab").status);
    }

    @Test
    public void showTabFromADetailReturnsToTheAthletesTab() throws Exception {
        DetailActivity detail = openDetail("club_fiche.html").get();
        // From a detail, showTab selects no tab; it finishes the detail with the athletes tab's
        // index as its result.
        detailPage(detail).call("NavigationPlugin", "showTab", "athletes.html?club=Judo_Club_de_Lyon");
        idle();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(2, result.getIntExtra(JudoproActivity.TAB_ID, -1));

        // Another tab is selected first, so the switch back to 2 can be seen.
        main.get().getSupportActionBar().setSelectedNavigationItem(0);
        main.pause();
        // Hands the detail's result to the main screen as the system would, between pause and
        // resume.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_OK, result);
        main.resume();
        idle();
        assertEquals(2, main.get().getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void socialDataIsSharedWithOtherApps() throws Exception {
        DetailActivity detail = openDetail("actualite_fiche.html").get();
        assertEquals(OK, detailPage(detail).call("SocialPlugin", "updateSocialData", "Finale", "http://www.alljudo.net/finale").status);
        idle();
        // share_other wraps an ACTION_SEND intent in a chooser.
        shadowOf(detail).clickMenuItem(R.id.share_other);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is "#Judopro: '", then the title, then "' ", then the URL; the subject is the
        // title alone.
        assertEquals("#Judopro: 'Finale' http://www.alljudo.net/finale", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Finale", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void socialDataFallsBackToTheSiteAndRefusesOtherCalls() throws Exception {
        DetailActivity detail = openDetail("actualite_fiche.html").get();
        Bridge page = detailPage(detail);
        // An empty URL is accepted and replaced by the site's home page.
        page.call("SocialPlugin", "updateSocialData", "Finale", "");
        idle();
        shadowOf(detail).clickMenuItem(R.id.share_other);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#Judopro: 'Finale' http://www.alljudo.net/", share.getStringExtra(Intent.EXTRA_TEXT));
        // A call without the URL is refused with this error text.
        assertEquals("updateSocialData invalid arguments", page.call("SocialPlugin", "updateSocialData", "Finale").text());
        // An action the plugin does not have answers ERROR, whereas NativeBrowser and
        // AnalyticsLogger answer INVALID_ACTION for missing arguments.
        assertEquals(ERROR, page.call("SocialPlugin", "share", "Finale", "").status);
    }

    @Test
    public void theJudokasDetailScreenSharesItsSocialDataToo() throws Exception {
        // Built directly with the extras that the receiver would copy, so the receiver's second
        // detail-class branch is reached.
        Intent intent = new Intent().putExtra("page url", "actualite_fiche.html").putExtra("page title", "42");
        Activity detail = Robolectric.buildActivity(fr.evbelix.judokas.DetailActivity.class, intent).setup().get();
        // This screen's web view is looked up by its id.
        CordovaWebView page = (CordovaWebView) detail.findViewById(R.id.detailWebView);
        new Bridge(page, shadowOf(page).getLastLoadedUrl()).call("SocialPlugin", "updateSocialData", "Finale", "http://www.alljudo.net/finale");
        idle();
        shadowOf(detail).clickMenuItem(R.id.share_other);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#Judopro: 'Finale' http://www.alljudo.net/finale", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOnFacebookLogsInOnceThenPosts() throws Exception {
        DetailActivity detail = openDetail("actualite_fiche.html").get();
        detailPage(detail).call("SocialPlugin", "updateSocialData", "Finale", "http://www.alljudo.net/finale");
        idle();
        // The first share finds no stored session, so it logs in and then posts.
        shadowOf(detail).clickMenuItem(R.id.share_facebook);
        waitUntil(() -> "Posté sur Facebook !".equals(ShadowToast.getTextOfLatestToast()));
        // The post request is read back from the log that the AsyncFacebookRunner writes.
        String post = ShadowLog.getLogsForTag("AsyncFacebookRunner").get(0).msg;
        assertTrue(post, post.startsWith("POST me/feed"));
        assertTrue(post, post.contains("message=#Judopro: 'Finale' http://www.alljudo.net/finale"));
        assertTrue(post, post.contains("name=Judopro") && post.contains("link=http://www.alljudo.net/finale"));
        assertTrue(post, post.contains("description=Judopro : Finale"));
        // The login stores its token in the facebook-session preferences.
        String session = detail.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null);
        assertNotNull(session);

        // Clears the last toast, so the wait below needs a new one.
        ShadowToast.reset();
        DetailActivity later = openDetail("actualite_fiche.html").get();
        shadowOf(later).clickMenuItem(R.id.share_facebook);
        waitUntil(() -> "Posté sur Facebook !".equals(ShadowToast.getTextOfLatestToast()));
        // The second share keeps the same stored token and posts a second time.
        assertEquals(session, later.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
        assertEquals(2, ShadowLog.getLogsForTag("AsyncFacebookRunner").size());
    }

    @Test
    public void openUrlStartsTheBrowser() throws Exception {
        assertEquals(OK, tabPage.call("NativeBrowser", "openUrl", "http://www.alljudo.net/").status);
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.alljudo.net/", view.getDataString());
        // Without a URL, the call answers INVALID_ACTION and starts nothing.
        assertEquals(INVALID_ACTION, tabPage.call("NativeBrowser", "openUrl").status);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void logReachesFlurryWithItsParameters() throws Exception {
        // Parameters travel as a JSON object and are logged as a map.
        assertEquals(OK, tabPage.call("AnalyticsLogger", "log", "Recherche", new JSONObject().put("texte", "judo")).status);
        assertEquals(OK, tabPage.call("AnalyticsLogger", "log", "Accueil", new JSONObject()).status);
        // A call without the parameters object answers INVALID_ACTION and logs nothing.
        assertEquals(INVALID_ACTION, tabPage.call("AnalyticsLogger", "log", "Seul").status);
        assertEquals("Recherche {texte=judo}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        // Empty parameters log the event name alone.
        assertEquals("Accueil", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
        assertEquals(2, ShadowLog.getLogsForTag("FlurryAgent").size());
    }

    @Test
    public void receiversAreReleasedOnDestroy() throws Exception {
        ActivityController<DetailActivity> detail = openDetail("actualite_fiche.html");
        detail.destroy();
        main.destroy();
        // Sent after both screens are destroyed; neither reacts, so neither still receives these
        // broadcasts.
        LocalBroadcastManager.getInstance(main.get()).sendBroadcast(NavigationMessage.SHOW_TAB.intent(Collections.singletonMap("page url", "athletes.html")));
        idle();
        // The detail did not finish, and the main screen's tab stays 0.
        assertFalse(detail.get().isFinishing());
        assertEquals(0, main.get().getSupportActionBar().getSelectedNavigationIndex());
    }
}
