/*
 * Calls each action of the JudoproDaoService plugin through a Bridge on the Index page's web view,
 * the way a page's script calls it. openApp builds a fresh activity before every test. Each test
 * goes through dao(action, args), checks the Answer's status against a PluginResult.Status
 * ordinal, and parses its text or payload as JSON, often beside the cache file the action wrote in
 * the activity's cache directory. Most lists are joined with names, so one assertEquals checks
 * both which items come back and their order.
 */
package fr.evbelix.judopro.pluginandroid.service;

import static fr.evbelix.judopro.pluginandroid.util.JudoproConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import fr.evbelix.judopro.AppTestBase;
import fr.evbelix.judopro.JudoproActivity;
import fr.evbelix.judopro.pluginandroid.util.FileUtil;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * JudoproDaoService's actions, each called as a page calls it, against the replacement web service.
 */
public class JudoproDaoServiceTest extends AppTestBase {

    /**
     * Answer.status is compared with these as numbers, so an expected status is written as the
     * enum's position.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private JudoproActivity activity;
    private Bridge bridge;

    @Before
    public void openApp() {
        activity = Robolectric.buildActivity(JudoproActivity.class).setup().get();
        idle();
        bridge = new Bridge(webView(activity, "Index"), "file:///android_asset/www/index.html");
    }

    /**
     * Arguments reach the action in the order given; the last test shows that too few of them
     * answer INVALID_ACTION.
     */
    private Answer dao(String action, Object... args) throws Exception {
        return bridge.call("JudoproDaoService", action, args);
    }

    /**
     * Each key names a file directly in the activity's cache directory, which lets tests read,
     * overwrite or back-date what an action cached.
     */
    private File cacheFile(String key) {
        return new File(activity.getCacheDir(), key);
    }

    /**
     * Asserts OK before returning, so a failed load stops the test here instead of surfacing later
     * as a JSON parse error.
     */
    private String loaded(String key) throws Exception {
        Answer answer = dao("LOAD_FROM_CACHE", key);
        assertEquals(OK, answer.status);
        return answer.text();
    }

    private JSONObject loadObject(String key) throws Exception {
        return new JSONObject(loaded(key));
    }

    private JSONArray loadArray(String key) throws Exception {
        return new JSONArray(loaded(key));
    }

    /**
     * Fills all five athlete filters. An empty string leaves a filter out: three empty values
     * return all four athletes. Centre and club are given with underscores for spaces, the form a
     * detail's athletesFilterParams carries.
     */
    private static JSONObject athleteSearch(String text, String centre, String club) throws Exception {
        return new JSONObject().put(SEARCH_TEXT_KEY, text).put(SEARCH_CENTER, centre).put(SEARCH_AGE, "")
                .put(SEARCH_CLUB, club).put(SEARCH_POIDS, "");
    }

    /**
     * Joins one field of each item with ", ": labels A then B give "A, B", an empty array gives
     * "", and an item lacking the field makes get throw JSONException.
     */
    private static String names(JSONArray items, String field) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(i == 0 ? "" : ", ").append(items.getJSONObject(i).get(field));
        }
        return names.toString();
    }

    @Test
    public void initDaoFillsTheCache() throws Exception {
        // INIT_DAO alone must write all twelve files below; the all-news and news-detail keys are
        // not among them.
        assertEquals(OK, dao("INIT_DAO").status);
        for (String key : new String[] {CACHE_LAST_NEWS_KEY, CACHE_NUMBER_OF_DAY_KEY, CACHE_RANKING_GENDER_KEY, CACHE_NEWS_KEY,
                CACHE_FRENCH_ATHLETES_KEY, CACHE_ATHLETES_KEY, CACHE_ATHLETES_FILTERS_KEY, CACHE_CALENDAR_KEY, CACHE_CENTRES_KEY,
                CACHE_FIRST_CLUBS_KEY, CACHE_CLUBS_KEY, CACHE_VERSIONNING_KEY}) {
            assertTrue(key, cacheFile(key).exists());
        }
        // Reads the file directly instead of going through LOAD_FROM_CACHE, so the check is on
        // what INIT_DAO stored.
        assertEquals("Centre de Paris, Centre de Bordeaux", names(new JSONArray(FileUtil.readFromFile(cacheFile(CACHE_CENTRES_KEY))), "label"));
    }

    @Test
    public void loadFromCacheAnswersEachKeyAndRefetchesStaleFiles() throws Exception {
        // No INIT_DAO runs in this test, so each key is answered by LOAD_FROM_CACHE with nothing
        // prepared beforehand.
        assertEquals("7", loadObject(CACHE_NUMBER_OF_DAY_KEY).getString("number"));
        assertEquals("Pierre Bernard", loadObject(CACHE_RANKING_GENDER_KEY).getJSONArray("rankingsMen").getJSONObject(0).getString("athleteFullName"));
        assertEquals(4, loadArray(CACHE_NEWS_KEY).length());
        assertEquals(4, loadArray(CACHE_ALL_NEWS_KEY).length());
        assertEquals(2, loadObject(CACHE_ATHLETES_FILTERS_KEY).getJSONArray("centre").length());
        assertEquals("3", loadObject(CACHE_VERSIONNING_KEY).getString("version"));
        for (String key : new String[] {CACHE_LAST_NEWS_KEY, CACHE_FRENCH_ATHLETES_KEY, CACHE_FIRST_CLUBS_KEY, CACHE_CALENDAR_KEY, CACHE_CENTRES_KEY}) {
            assertEquals(key, OK, dao("LOAD_FROM_CACHE", key).status);
        }

        // A file that was just written counts as fresh, so the load answers it unchanged: the
        // single "fresh" label comes back instead of the server's two centres.
        FileUtil.writeToFile(cacheFile(CACHE_CENTRES_KEY), "[{\"label\":\"fresh\"}]", false, false);
        assertEquals("fresh", names(loadArray(CACHE_CENTRES_KEY), "label"));
        // Back-dating the file by 3,600,000 ms makes it stale, so the next load answers the
        // server's two centres again; the staleness limit is therefore one hour or less.
        assertTrue(cacheFile(CACHE_CENTRES_KEY).setLastModified(System.currentTimeMillis() - 3600 * 1000L));
        assertEquals("Centre de Paris, Centre de Bordeaux", names(loadArray(CACHE_CENTRES_KEY), "label"));
    }

    @Test
    public void searchFromCacheFindsAthletesClubsEventsAndCachedFiles() throws Exception {
        dao("INIT_DAO");
        // "BERN" matches a last name regardless of case. Two athletes share that last name, and
        // the centre filter keeps only one of them.
        Answer athletes = dao("SEARCH_FROM_CACHE", CACHE_ATHLETES_KEY, athleteSearch("BERN", "Centre_de_Paris", ""));
        assertEquals("Pierre", names(new JSONArray(athletes.text()), "firstName"));
        Answer clubs = dao("SEARCH_FROM_CACHE", CACHE_CLUBS_KEY, new JSONObject().put(SEARCH_TEXT_KEY, "lyon"));
        assertEquals("Judo Club de Lyon", names(new JSONArray(clubs.text()), "label"));
        // An event search takes both a text and a list of categories; here together they narrow
        // the calendar to one event.
        JSONObject eventSearch = new JSONObject().put(SEARCH_TEXT_KEY, "paris").put(SEARCH_CATEGORIES, new JSONArray().put("junior"));
        Answer events = dao("SEARCH_FROM_CACHE", CACHE_CALENDAR_KEY, eventSearch);
        assertEquals("Championnats de France", names(new JSONArray(events.text()), "nom"));
        // Searching the versionning key with an empty filter gives the same version as
        // LOAD_FROM_CACHE, read here from payload instead of text().
        Answer versionning = dao("SEARCH_FROM_CACHE", CACHE_VERSIONNING_KEY, new JSONObject());
        assertEquals("3", new JSONObject(versionning.payload).getString("version"));
    }

    @Test
    public void loadDetailFromServerFormatsAthletesCentresAndClubs() throws Exception {
        // A detail is fetched by its URL constant and a string id; athlete 9 has no flag value and
        // shows the placeholder "Non renseigné" instead.
        JSONObject athlete = new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", ATHLETE_URL, "7").text());
        assertEquals("Marie Durand", athlete.getString("fullName"));
        assertEquals("Jeux olympiques", athlete.getJSONArray("competitions").getJSONObject(0).getString("nom"));
        assertEquals("fraflag", athlete.getString("flag"));
        assertEquals("5e dan", athlete.getString("niveau"));
        assertEquals("BEES 2", athlete.getString("brevetEtat"));
        assertEquals("Non renseigné", new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", ATHLETE_URL, "9").text()).getString("flag"));
        JSONObject centre = new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", CENTRE_URL, "1").text());
        // athletesFilterParams holds the filter name and the label with spaces turned into
        // underscores, the same form athleteSearch sends back.
        assertEquals("centre=Centre_de_Paris", centre.getString("athletesFilterParams"));
        assertEquals("Bernard, Durand", names(centre.getJSONArray("athletes"), "lastName"));
        JSONObject club = new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", CLUB_URL, "3").text());
        assertEquals("club=Judo_Club_de_Lyon", club.getString("athletesFilterParams"));
        // Id 404 matches no item, so the replacement service answers HTTP 404 and the action
        // answers ERROR.
        assertEquals(ERROR, dao("LOAD_DETAIL_FROM_SERVER", ATHLETE_URL, "404").status);

        // LOAD_FROM_SERVER takes only a URL constant; like the versionning search, its answer is
        // read from payload.
        Answer versionning = dao("LOAD_FROM_SERVER", VERSIONNING_URL);
        assertEquals("3", new JSONObject(versionning.payload).getString("version"));
    }

    @Test
    public void updateNewsPagesThroughTheNews() throws Exception {
        // The last two arguments act as count and offset: "2","1" answers ids 42, 41 and "2","3"
        // answers 44, 43, each page in descending id.
        Answer firstPage = dao("UPDATE_NEWS", "", "2", "1");
        assertEquals("42, 41", names(new JSONArray(firstPage.text()), "id"));
        // The page is also written verbatim to the news cache file.
        assertEquals(firstPage.text(), FileUtil.readFromFile(cacheFile(CACHE_NEWS_KEY)));
        assertEquals("44, 43", names(new JSONArray(dao("PROCESS_UPDATE_NEWS", "", "2", "3").text()), "id"));

        // The detail variant answers the same pages in ascending id, so offset 3 gives 43, 44, and
        // each item carries a link to its news page.
        Answer detailPage = dao("UPDATE_NEWS_DETAIL", "", "2", "3");
        JSONArray details = new JSONArray(detailPage.text());
        assertEquals("43, 44", names(details, "id"));
        assertEquals("./actualite_fiche.html?id=43", details.getJSONObject(0).getString("detailNewsPageLink"));
        // The all-news cache keeps the newsDto wrapper from the server, while the answer itself is
        // a bare array.
        assertTrue(FileUtil.readFromFile(cacheFile(CACHE_ALL_NEWS_KEY)).contains("\"newsDto\""));
        assertEquals("41, 42", names(new JSONArray(dao("PROCESS_UPDATE_NEWS_DETAIL", "", "2", "1").text()), "id"));
    }

    @Test
    public void loadNewsDetailIdFetchesTheNewsAndKeepsItForSearch() throws Exception {
        JSONObject news = new JSONObject(dao("LOAD_NEWS_DETAIL_ID", "41", CACHE_NEWS_DETAIL_KEY).text());
        assertEquals("Anne Martin", news.getString("authorName"));
        assertEquals("18/10/2014", news.getString("date"));
        // A second call with the same id must give an identical object, with the image path
        // wrapped in the endpoint's image URL only once.
        JSONObject again = new JSONObject(dao("LOAD_NEWS_DETAIL_ID", "41", CACHE_NEWS_DETAIL_KEY).text());
        assertEquals(WS_ENDPOINT + "/image?url=/img/actu41.jpg", again.getString("mediumImageURI"));
        assertEquals(news.toString(), again.toString());
        // Repeated loads of one id leave a single entry in the news-detail cache.
        // SEARCH_FROM_CACHE finds that entry by SEARCH_NEWS_ID, and an id never loaded, such as
        // 42, answers ERROR.
        assertEquals(1, new JSONArray(FileUtil.readFromFile(cacheFile(CACHE_NEWS_DETAIL_KEY))).length());
        Answer found = dao("SEARCH_FROM_CACHE", CACHE_NEWS_DETAIL_KEY, new JSONObject().put(SEARCH_NEWS_ID, "41"));
        assertEquals("Tournoi de Paris : les sélectionnés", new JSONObject(found.text()).getString("title"));
        assertEquals(ERROR, dao("SEARCH_FROM_CACHE", CACHE_NEWS_DETAIL_KEY, new JSONObject().put(SEARCH_NEWS_ID, "42")).status);
    }

    @Test
    public void loadLastPubliciteAnswersTheAd() throws Exception {
        JSONObject ad = new JSONObject(dao("LOAD_LAST_PUBLICITE").text());
        assertEquals("Kimonos en promotion", ad.getString("titre"));
        assertEquals(WS_ENDPOINT + "/image?url=/img/pub1.jpg", ad.getString("urlImg"));
        // The periodeValiditeDebut field is left out of the answered ad.
        assertFalse(ad.has("periodeValiditeDebut"));
    }

    @Test
    public void clubsAreRankedInTheFirstDivisionAndListedByName() throws Exception {
        JSONArray firstClubs = loadArray(CACHE_FIRST_CLUBS_KEY);
        // The first-division list is in ranking order, first then second, while the full list
        // below is sorted by label.
        assertEquals("Étoile Sportive, Judo Club de Lyon", names(firstClubs, "label"));
        assertEquals("1er, 2ème", names(firstClubs, "divisionClassement"));
        JSONArray clubs = new JSONArray(FileUtil.readFromFile(cacheFile(CACHE_CLUBS_KEY)));
        // The label that begins with É comes after every unaccented one, so the sort does not
        // place É together with E.
        assertEquals("Amicale du Judo, Dojo de Nantes, Judo Club de Lyon, Étoile Sportive", names(clubs, "label"));
        // A club with no ranking shows "NC" and one with no logo gets the default image; a logo
        // path is wrapped in the endpoint's image URL.
        assertEquals("NC", clubs.getJSONObject(0).getString("divisionClassement"));
        assertEquals("./img/default_actu.png", clubs.getJSONObject(0).getString("logoImageUrl"));
        assertEquals(WS_ENDPOINT + "/image?url=/img/jcl.png", clubs.getJSONObject(2).getString("logoImageUrl"));
    }

    @Test
    public void calendarHeadlinesTheMoreImportantOverlappingEventAndSearchesByCategory() throws Exception {
        JSONObject calendar = loadObject(CACHE_CALENDAR_KEY);
        assertEquals("Grand Slam de Paris", calendar.getJSONObject("event").getString("nom"));
        assertEquals("Championnats de France, Coupe d'Europe Cadets", names(calendar.getJSONArray("headlineEvents"), "nom"));
        // The text match ignores case, so "FRANCE" and "France" find the same two events. An empty
        // category array matches every category, and a list of two categories keeps both events.
        JSONObject anyCategory = new JSONObject().put(SEARCH_TEXT_KEY, "FRANCE").put(SEARCH_CATEGORIES, new JSONArray());
        assertEquals("Championnats de France, Coupe d'Europe Cadets",
                names(new JSONArray(dao("SEARCH_FROM_CACHE", CACHE_CALENDAR_KEY, anyCategory).text()), "nom"));
        JSONObject cadets = new JSONObject().put(SEARCH_TEXT_KEY, "France").put(SEARCH_CATEGORIES, new JSONArray().put("senior").put("cadet"));
        assertEquals("Championnats de France, Coupe d'Europe Cadets",
                names(new JSONArray(dao("SEARCH_FROM_CACHE", CACHE_CALENDAR_KEY, cadets).text()), "nom"));
        cadets.put(SEARCH_CATEGORIES, new JSONArray().put("minime"));
        // A category that none of the matching events has gives "[]" with no error; the text "x"
        // in the last test answers ERROR instead.
        assertEquals("[]", dao("SEARCH_FROM_CACHE", CACHE_CALENDAR_KEY, cadets).text());
    }

    @Test
    public void athletesAreListedByNameAndSearchedByEachFilter() throws Exception {
        JSONArray french = loadArray(CACHE_FRENCH_ATHLETES_KEY);
        // The French list holds three of the four athletes, ordered by last name and then first
        // name.
        assertEquals("Julie, Pierre, Marie", names(french, "firstName"));
        // A photo path from the server is wrapped in the endpoint's image URL, while a full http
        // URL is kept as it is.
        assertEquals(WS_ENDPOINT + "/image?url=/img/jbernard.jpg", french.getJSONObject(0).getString("photoMini"));
        assertEquals("http://photos.example/bernard.jpg", french.getJSONObject(1).getString("photoMini"));
        Answer all = dao("SEARCH_FROM_CACHE", CACHE_ATHLETES_KEY, athleteSearch("", "", ""));
        // Empty filters answer all four athletes by last name; two of them share one.
        assertEquals("Abe, Bernard, Bernard, Durand", names(new JSONArray(all.text()), "lastName"));
        Answer club = dao("SEARCH_FROM_CACHE", CACHE_ATHLETES_KEY, athleteSearch("", "", "Judo_Club_de_Lyon"));
        assertEquals("Julie, Marie", names(new JSONArray(club.text()), "firstName"));
        // A two-word lower-case text, first name then last name, still finds the one athlete.
        Answer byName = dao("SEARCH_FROM_CACHE", CACHE_ATHLETES_KEY, athleteSearch("kenji abe", "", ""));
        assertEquals("Kenji", names(new JSONArray(byName.text()), "firstName"));
    }

    @Test
    public void lastNewsSplitsHeadlinesFromTheNewestFirstList() throws Exception {
        JSONObject lastNews = loadObject(CACHE_LAST_NEWS_KEY);
        // One headline, id 41, is split from the list, which holds 42, 43 and 45; 44 is in
        // neither.
        assertEquals("41", names(lastNews.getJSONArray("newsHeadline"), "id"));
        JSONArray newsList = lastNews.getJSONArray("newsList");
        assertEquals("42, 43, 45", names(newsList, "id"));
        // A video news with no image gets the default image path.
        assertTrue(newsList.getJSONObject(0).getBoolean("isVideo"));
        assertEquals("./img/default_actu.png", newsList.getJSONObject(0).getString("mediumImageURI"));
    }

    @Test
    public void eventsAtMidnightOrAfterNoonKeepTheCalendar() throws Exception {
        // As the test name says, events timed at midnight or in the afternoon must not move to
        // another day when their start and end are formatted as dd/MM/yyyy.
        JSONArray events = loadObject(CACHE_CALENDAR_KEY).getJSONArray("events");
        assertEquals("20/10/2014", events.getJSONObject(1).getString("startDateString"));
        assertEquals("22/10/2014", events.getJSONObject(0).getString("endDateString"));
    }

    @Test
    public void detailsTakeAServerNullAsAMissingField() throws Exception {
        // A field the server sends as null reads as "Non renseigné"; club 4 also gets
        // displayAdresse false.
        assertEquals("Non renseigné", new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", ATHLETE_URL, "9").text()).getString("surnom"));
        assertEquals("Non renseigné", new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", CENTRE_URL, "1").text()).getString("email"));
        JSONObject club = new JSONObject(dao("LOAD_DETAIL_FROM_SERVER", CLUB_URL, "4").text());
        assertFalse(club.getBoolean("displayAdresse"));
        assertEquals("Non renseigné", club.getString("telephone"));
    }

    @Test
    public void newsDetailImagesAreWrappedOnceOrDefault() throws Exception {
        // The first detail's image path is wrapped, and the second news, which has no image, gets
        // the default, both in the page and when loaded by id.
        JSONArray details = new JSONArray(dao("UPDATE_NEWS_DETAIL", "", "2", "1").text());
        assertEquals(WS_ENDPOINT + "/image?url=/img/actu41.jpg", details.getJSONObject(0).getString("mediumImageURI"));
        assertEquals("./img/default_actu.png", details.getJSONObject(1).getString("mediumImageURI"));
        JSONObject byId = new JSONObject(dao("LOAD_NEWS_DETAIL_ID", "42", CACHE_NEWS_DETAIL_KEY).text());
        assertEquals("./img/default_actu.png", byId.getString("mediumImageURI"));
    }

    @Test
    public void errorsAnswerErrorOrInvalidAction() throws Exception {
        loadArray(CACHE_FIRST_CLUBS_KEY);
        // An empty text answers "[]" for clubs rather than every club.
        assertEquals("[]", dao("SEARCH_FROM_CACHE", CACHE_CLUBS_KEY, new JSONObject().put(SEARCH_TEXT_KEY, "")).text());
        assertEquals(ERROR, dao("SEARCH_FROM_CACHE", CACHE_CALENDAR_KEY, new JSONObject().put(SEARCH_TEXT_KEY, "x").put(SEARCH_CATEGORIES, new JSONArray())).status);
        int invalid = PluginResult.Status.INVALID_ACTION.ordinal();
        // A missing argument, or an action the plugin does not have, answers INVALID_ACTION rather
        // than ERROR.
        assertEquals(invalid, dao("SEARCH_FROM_CACHE", CACHE_CLUBS_KEY).status);
        assertEquals(invalid, dao("LOAD_DETAIL_FROM_SERVER", ATHLETE_URL).status);
        assertEquals(invalid, dao("UPDATE_NEWS", "", "2").status);
        assertEquals(invalid, dao("DROP_CACHE").status);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: INIT_DAO, a load, a search and the ad all
        // answer ERROR, and no news cache file gets written.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(ERROR, dao("INIT_DAO").status);
        assertEquals(ERROR, dao("LOAD_FROM_CACHE", CACHE_NEWS_KEY).status);
        assertEquals(ERROR, dao("SEARCH_FROM_CACHE", CACHE_ATHLETES_KEY, athleteSearch("", "", "")).status);
        assertEquals(ERROR, dao("LOAD_LAST_PUBLICITE").status);
        assertFalse(cacheFile(CACHE_NEWS_KEY).exists());
    }
}
