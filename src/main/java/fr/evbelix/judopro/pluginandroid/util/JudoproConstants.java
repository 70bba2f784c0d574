/*
 * Central store of app-wide settings: the analytics switch, connection timeouts, cache key names,
 * web-service paths, request parameter names, caller credentials, news paging values, image folder
 * locations and third-party API keys. Only the first three fields are final; every other field is
 * a mutable static that any code could reassign at run time.
 */
package fr.evbelix.judopro.pluginandroid.util;

public class JudoproConstants {

    // FlurryAPI
    public static final Boolean LOG_ANALYTICS = true;

    // TIMEOUT
    public static final Integer CONNECTION_TIMEOUT = 30000;
    /**
     * Set a little longer than CONNECTION_TIMEOUT: 35000 against 30000.
     */
    public static final Integer CONNECTION_DATA_TIMEOUT = 35000;

    // cache keys
    public static String INIT_DATA_KEYS = "init_data_keys";
    /**
     * From here down, each cache key's value equals its field name, so two keys clash only if two
     * field names match.
     */
    public static String CACHE_NEWS_DETAIL_KEY = "CACHE_NEWS_DETAIL_KEY";
    public static String CACHE_NEWS_KEY = "CACHE_NEWS_KEY";
    public static String CACHE_CENTRES_KEY = "CACHE_CENTRES_KEY";
    public static String CACHE_CLUBS_KEY = "CACHE_CLUBS_KEY";
    public static String CACHE_FIRST_CLUBS_KEY = "CACHE_FIRST_CLUBS_KEY";
    public static String CACHE_LAST_NEWS_KEY = "CACHE_LAST_NEWS_KEY";
    public static String CACHE_NUMBER_OF_DAY_KEY = "CACHE_NUMBER_OF_DAY_KEY";
    public static String CACHE_ATHLETES_KEY = "CACHE_ATHLETES_KEY";
    public static String CACHE_ATHLETES_FILTERS_KEY = "CACHE_ATHLETES_FILTERS_KEY";
    public static String CACHE_FRENCH_ATHLETES_KEY = "CACHE_FRENCH_ATHLETES_KEY";
    public static String CACHE_CALENDAR_KEY = "CACHE_CALENDAR_KEY";
    public static String CACHE_ALL_NEWS_KEY = "CACHE_ALL_NEWS_KEY";
    public static String CACHE_VERSIONNING_KEY = "CACHE_VERSIONNING_KEY";
    public static String CACHE_RANKING_GENDER_KEY = "CACHE_RANKING_GENDER_KEY";

    // WS
    public static String WS_ENDPOINT = "https://ws.api-host.example/api/mobile";
    /**
     * Relative paths, each starting with a slash; REQUIRED_MOBILE_VERSION_URL is the one the
     * version check passes to JudoproDaoService.loadRequiredMobileVersion.
     */
    public static String GET_NEWS_DETAIL_URL = "/newsDetail";
    public static String CALENDAR_URL = "/calendar";
    public static String LAST_NEWS_URL = "/lastNews";
    public static String RANKING_BY_GENDER_URL = "/rankingByGender";
    public static String NEWS_URL = "/news";
    public static String ATHLETES_FILTERS_URL = "/filtresAnnuaire";
    public static String CENTRES_URL = "/centers";
    public static String CENTRE_URL = "/centerDetail";
    public static String CLUBS_URL = "/associations";
    public static String CLUB_URL = "/associationDetail";
    public static String PUBLICITE_URL = "/lastPublicite";
    public static String ATHLETES_URL = "/athletes";
    public static String ATHLETE_URL = "/athlete";
    public static String NUMBER_OF_DAY_URL = "/heading";
    public static String REQUIRED_MOBILE_VERSION_URL = "/requiredMobileVersion";
    public static String VERSIONNING_URL = "/versionning";

    // PARAMETERS
    public static String SEARCH_NEWS_ID = "id";
    public static String SEARCH_TEXT_KEY = "text";
    public static String SEARCH_CATEGORIES = "search_categories";
    public static String SEARCH_CENTER = "centre";
    public static String SEARCH_AGE = "age";
    public static String SEARCH_POIDS = "poids";
    public static String SEARCH_CLUB = "club";

    public static String WS_CALLER_ID = "YOUR_WS_CALLER_ID";
    public static String WS_CALLER_SECRET = "YOUR_WS_CALLER_SECRET";

    /**
     * Paging values are kept as strings: a count of 50 and an offset of 1.
     */
    public static String COUNT_NEWS = "50";
    public static String OFFSET_NEWS = "1";

    // adresse du dossier ou enregistrer les images
    public static String IMG_FOLDER = "/img/";
    // dossier ou se trouve les images
    public static String IMG_ALLJUDO = "media-host.example/images/";

    // Facebook
    public static String KEY_FACEBOOK_API = "YOUR_FACEBOOK_APP_ID";

    // Flurry Analytics
    public static String KEY_FLURRY_API = "YOUR_FLURRY_API_KEY";
}
