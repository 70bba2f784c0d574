/*
 * Connects JavaScript calls from a Cordova app to a remote JSON web service and to files in the
 * app's cache directory. execute maps each action name to a handler that runs on Cordova's thread
 * pool, and that handler sends its PluginResult back through the callback. Every server call goes
 * through loadDataFromServer, which posts a signed JSON body and returns the parsed reply or null.
 * The load...InCache methods reshape that reply with model helpers and overwrite one cache file
 * each. A cache file counts as stale one hour after its last write; initDao refreshes the stale
 * ones at startup, and loadDataFromCache refreshes one on demand before reading it.
 */
package fr.evbelix.judopro.pluginandroid.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.evbelix.judopro.pluginandroid.model.Athlete;
import fr.evbelix.judopro.pluginandroid.model.AthleteDetail;
import fr.evbelix.judopro.pluginandroid.model.AthletesFilters;
import fr.evbelix.judopro.pluginandroid.model.Centre;
import fr.evbelix.judopro.pluginandroid.model.CentreDetail;
import fr.evbelix.judopro.pluginandroid.model.Club;
import fr.evbelix.judopro.pluginandroid.model.ClubDetail;
import fr.evbelix.judopro.pluginandroid.model.Event;
import fr.evbelix.judopro.pluginandroid.model.News;
import fr.evbelix.judopro.pluginandroid.model.NewsDetail;
import fr.evbelix.judopro.pluginandroid.model.NumberOfDay;
import fr.evbelix.judopro.pluginandroid.model.Publicite;
import fr.evbelix.judopro.pluginandroid.model.Ranking;
import fr.evbelix.judopro.pluginandroid.model.RequiredMobileVersion;
import fr.evbelix.judopro.pluginandroid.util.FileUtil;
import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so all shared state lives in cache-directory files named by the
 * JudoproConstants cache keys, and the background tasks coordinate only through those files.
 */
public class JudoproDaoService extends CordovaPlugin {

	/**
	 * True only when the connectivity service reports an active network that is connected.
	 * getActiveNetworkInfo yields null when there is no active network, which counts as offline.
	 * Most handlers that reach the server check this first and answer ERROR instead of attempting
	 * a request.
	 */
	public boolean hasNetwork() {
		ConnectivityManager connMgr = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Returns true as soon as a handler is queued, before any work is done; the real answer
	 * arrives later through callbackContext. Arguments are mostly read here on the calling thread,
	 * so a missing index makes getString throw, the action returns false and no task is queued. An
	 * unknown action also returns false.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		if (action.equals("INIT_DAO")) {
			try {
				// initDao runs many blocking requests one after another, so it must stay off the
				// calling thread. The catch covers a failure to submit the task.
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = initDao();
						callbackContext.sendPluginResult(pResult);
					}
				});
			} catch (Exception e) {
				Log.e("JudoproDaoService", "Erreur lors du lancement du callback d'initDao", e);
				result = false;
			}
		} else if (action.equals("LOAD_FROM_CACHE")) {
			// The whole args array goes to loadDataFromCache, which reads index 0 itself on the
			// worker thread. A bad argument therefore becomes an ERROR callback, not a false
			// return.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					PluginResult pResult = loadDataFromCache(args);
					callbackContext.sendPluginResult(pResult);
				}
			});

		} else if (action.equals("SEARCH_FROM_CACHE")) {
			try {
				// Index 0 names the search kind, which is also the cache file name. Index 1 holds
				// the criteria object, and its required keys depend on that kind.
				final JSONObject searchRequest = args.getJSONObject(1);
				final String searchAction = args.getString(0);

				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = searchDataFromCache(searchAction, searchRequest);
						callbackContext.sendPluginResult(pResult);
					}
				});

			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}
		} else if (action.equals("LOAD_FROM_SERVER")) {
			try {
				// No id is passed, so the request body carries only the caller fields. The path
				// alone decides how the reply is reshaped.
				final String path = args.getString(0);
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
							PluginResult pResult = loadDetailFromServer(path, null);
							callbackContext.sendPluginResult(pResult);
						}
					});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}
		
		} else if (action.equals("LOAD_DETAIL_FROM_SERVER")) {
			try {
				final String path = args.getString(0);
				final String id = args.getString(1);
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
							PluginResult pResult = loadDetailFromServer(path, id);
							callbackContext.sendPluginResult(pResult);
						}
					});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}

		} else if (action.equals("UPDATE_NEWS")) {
			try {
				// Only indices 1 and 2 are read, and index 0 is ignored. Both stay strings and
				// become query parameters only when neither is empty.
				final String count = args.getString(1);
				final String offset = args.getString(2);

				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = updateNews(count, offset);
						callbackContext.sendPluginResult(pResult);
					}
				});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}

		} else if (action.equals("UPDATE_NEWS_DETAIL")) {
			try {
				// Uses the same argument layout as UPDATE_NEWS; only the handler differs.
				final String count = args.getString(1);
				final String offset = args.getString(2);
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = updateNewsDetail(count, offset);
						callbackContext.sendPluginResult(pResult);
					}
				});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}

		} else if(action.equals("PROCESS_UPDATE_NEWS")) {
			try {
				final String count = args.getString(1);
				final String offset = args.getString(2);
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = updateNews(count, offset);
						callbackContext.sendPluginResult(pResult);
					}
				});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}
		
		} else if (action.equals("PROCESS_UPDATE_NEWS_DETAIL")) {
			try {
				final String count = args.getString(1);
				final String offset = args.getString(2);
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						PluginResult pResult = updateNewsDetail(count, offset);
						callbackContext.sendPluginResult(pResult);
					}
				});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}

		} else if (action.equals("LOAD_NEWS_DETAIL_ID")) {
			try {
				// Index 0 is the news id and index 1 the cache key to search, normally the news
				// detail cache.
				final String id = args.getString(0);
				final String key = args.getString(1);

				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						try {
							JSONObject searchRequest = new JSONObject();

							searchRequest.put("id", id);

							Log.d("JudoproDaoService", "[CACHE] - Cherche l'actualité id : " + id);
							// Tries the cache first. searchDataFromCache answers ERROR when the
							// file is missing, when the id is not in it, or when parsing fails.
							PluginResult pResult = searchDataFromCache(key, searchRequest);
							// A status-only ERROR result carries "Error" as its string message, so
							// this comparison catches every ERROR from the cache search and falls
							// back to the server. That server call also appends the fetched item
							// to the cache file.
							if("Error".equals(pResult.getStrMessage())) {
								Log.d("JudoproDaoService", "[CACHE] - Actualité id : " + id + " non trouvée, request server");
								// Only the id is sent. GET_NEWS_DETAIL_URL is fixed, so key has no
								// effect on the server fallback.
								pResult = loadNewsDetailById(JudoproConstants.GET_NEWS_DETAIL_URL, id);
							}
							callbackContext.sendPluginResult(pResult);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			} catch (JSONException e) {
				Log.e("JudoproDaoService", "Pas de paramètre pour charger le bon objet", e);
				result = false;
			}
			
		} else if (action.equals("LOAD_LAST_PUBLICITE")) {
			// Takes no arguments; the path is fixed.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
						PluginResult pResult = loadLastPubliciteFromServer(JudoproConstants.PUBLICITE_URL);
						callbackContext.sendPluginResult(pResult);
				}
			});

		} else {
			Log.e("JudoproDaoService", "Pas d'action");
			result = false;
		}
		return result;
	}

	/**
	 * A synchronous helper that execute does not call. It blocks on a network request with no
	 * network check first. It returns null when the request fails or when path is not the
	 * required-version URL.
	 */
	public RequiredMobileVersion loadRequiredMobileVersion(String path) {
		RequiredMobileVersion modelVersion = null;
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			if (path.equals(JudoproConstants.REQUIRED_MOBILE_VERSION_URL)) {
				modelVersion = RequiredMobileVersion.loadRequiredMobileVersion(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			}
		}
		return modelVersion;
	}

	/**
	 * Offline or a failed request gives ERROR. Otherwise Publicite reshapes the reply into a JSON
	 * string for the caller. Nothing is cached.
	 */
	private PluginResult loadLastPubliciteFromServer(String path) {
		PluginResult result = null;
		if (!hasNetwork()) {
			result = new PluginResult(PluginResult.Status.ERROR);
			return result;
		}
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		} else {
			if (path.equals(JudoproConstants.PUBLICITE_URL)) {
				String viewModelJson = Publicite.loadLastPublicite(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
				result = new PluginResult(PluginResult.Status.OK, viewModelJson);
			}
		}
		return result;
	}

	/**
	 * Fetches one object, by id when one is given, and reshapes it by which URL was requested.
	 * Athlete, centre and club replies go through their model's detail loader and return as JSON
	 * strings. Nothing is written to the cache.
	 */
	private PluginResult loadDetailFromServer(String path, String id) {
		PluginResult result = null;
		if (!hasNetwork()) {
			result = new PluginResult(PluginResult.Status.ERROR);
			return result;
		}
		JSONObject jsonObject = loadDataFromServer(path, id, null, null);
		if (jsonObject == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		} else {

		if (path.equals(JudoproConstants.ATHLETE_URL)) {
			String viewModelJson = AthleteDetail.loadAthleteDetail(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			result = new PluginResult(PluginResult.Status.OK, viewModelJson);
		} else if (path.equals(JudoproConstants.CENTRE_URL)) {
			String viewModelJson = CentreDetail.loadCentreDetail(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			result = new PluginResult(PluginResult.Status.OK, viewModelJson);
		} else if (path.equals(JudoproConstants.CLUB_URL)) {
			String viewModelJson = ClubDetail.loadClubDetail(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			result = new PluginResult(PluginResult.Status.OK, viewModelJson);
		} else {
			// Any other path returns the reply unchanged, sent as a JSON object payload instead of
			// a string.
			result = new PluginResult(PluginResult.Status.OK, jsonObject);
		}
	}
		return result;
	}

	/**
	 * Refreshes, in a fixed order, each cache group whose files are missing or at least an hour
	 * old, then answers OK. Each loader ignores a failed request and leaves its file as it was. OK
	 * therefore only means the device was online when the refresh began. Offline, the method
	 * returns ERROR and touches nothing.
	 */
	public PluginResult initDao() {
		PluginResult result = null;
		if (hasNetwork()) {
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_LAST_NEWS_KEY)){
				loadLastNewsDataInCache(JudoproConstants.LAST_NEWS_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_NUMBER_OF_DAY_KEY)){
				loadNumberOfDayInCache(JudoproConstants.NUMBER_OF_DAY_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_RANKING_GENDER_KEY)){
				loadRankingByGenderListInCache(JudoproConstants.RANKING_BY_GENDER_URL);
			}
			// Two keys are checked, but loadNewsDataInCache writes only the CACHE_NEWS_KEY file.
			// CACHE_ALL_NEWS_KEY is written by loadAllNewsDataInCache or updateNewsDetail.
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_NEWS_KEY, JudoproConstants.CACHE_ALL_NEWS_KEY)){
				loadNewsDataInCache(JudoproConstants.NEWS_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_FRENCH_ATHLETES_KEY, JudoproConstants.CACHE_ATHLETES_KEY)){
				// Each of the two loaders sends its own request to the same URL and derives a
				// different file from the reply: the full list sorted by name and the French
				// subset.
				loadAthletesDataInCache(JudoproConstants.ATHLETES_URL);
				loadFrenchAthletesDataInCache(JudoproConstants.ATHLETES_URL);
			 }
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_ATHLETES_FILTERS_KEY)){
				loadAthletesFilterInCache(JudoproConstants.ATHLETES_FILTERS_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_CALENDAR_KEY)){
				loadCalendarDataInCache(JudoproConstants.CALENDAR_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_CENTRES_KEY)){
				loadCentresInCache(JudoproConstants.CENTRES_URL);
			}
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_FIRST_CLUBS_KEY, JudoproConstants.CACHE_CLUBS_KEY)){
				// One request fills both club files, so they are refreshed together.
				loadClubsDataInCache(JudoproConstants.CLUBS_URL);
			}

			if(dataNeedToBeLoaded(JudoproConstants.CACHE_VERSIONNING_KEY)){
				loadDataInCache(JudoproConstants.VERSIONNING_URL, JudoproConstants.CACHE_VERSIONNING_KEY, null);
			}
			// The per-id news detail file is never refetched here. It is deleted once it is an
			// hour past its last write, and later lookups rebuild it entry by entry through
			// loadNewsDetailById. When the file is absent, deleteFileFromCache does nothing.
			if(dataNeedToBeLoaded(JudoproConstants.CACHE_NEWS_DETAIL_KEY)){
				deleteFileFromCache(JudoproConstants.CACHE_NEWS_DETAIL_KEY);
			}
			result = new PluginResult(PluginResult.Status.OK);
		} else {
			result = new PluginResult(PluginResult.Status.ERROR);
		}
		return result;
	}

	/**
	 * Posts a JSON body to WS_ENDPOINT plus path and returns the parsed reply. It returns null on
	 * any failure: no connection, a timeout, an HTTP status of 300 or more (BasicResponseHandler
	 * throws for those), or a body that is not a JSON object. Cache loaders skip their write on
	 * null, and the PluginResult handlers turn null into ERROR.
	 */
	public JSONObject loadDataFromServer(String path, String id, String count,  String offset) {
        String urlString = JudoproConstants.WS_ENDPOINT + path;
		JSONObject jsonObject = null;
		// Paging is all or nothing. With count "10" and offset "20" the URL gets
		// ?count=10&offset=20, but if either is null or empty, neither is sent. The values are
		// appended as given, without URL encoding.
		if (StringUtils.isNotEmpty(count) && StringUtils.isNotEmpty(offset)) {
			urlString += "?count=" + count + "&offset=" + offset;
		}

		// Each request builds a fresh client, and with it a fresh connection manager.
		HttpClient client = getNewHttpClient();

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpPost post = new HttpPost(urlString);
		post.setHeader("Content-type", "application/json");
		// The body identifies the caller. timestamp is the current time in milliseconds as decimal
		// text. hash is the lowercase hex of the SHA-1 digest of the caller secret followed by
		// that timestamp, so each request carries a new hash.
		String timestamp = String.valueOf(new Date().getTime());
		String hash = new String(Hex.encodeHex(DigestUtils.sha(JudoproConstants.WS_CALLER_SECRET + timestamp)));
		// The body is built by concatenation and left open after the hash value, so that one of
		// the two branches below can close it.
		String strJson = "{" + "\"wsCallerId\" : \"" + JudoproConstants.WS_CALLER_ID + "\"," + "\"timestamp\" : \"" + timestamp + "\"," + "\"hash\" : \"" + hash;

		if (id == null) {
			strJson += "\"}";
		} else {
			// Only id comes from the caller, so only id goes through JSONObject.quote, which adds
			// surrounding quotes and escapes characters such as quotes and backslashes. The id is
			// sent as a JSON string even when it is numeric.
			strJson += "\",\"id\" : " + JSONObject.quote(id) + "}";
		}

		try {

			StringEntity myEntity = new StringEntity(strJson);
			post.setEntity(myEntity);
			// Blocks until the reply is read or a timeout fires; BasicResponseHandler returns the
			// body as a string.
			String response = client.execute(post, responseHandler);
			jsonObject = new JSONObject(response);

		} catch (Exception e) {
			Log.e("JudoproDaoService", "Erreur lors de l'envoie la requête", e);
		}

		return jsonObject;
	}

	/**
	 * Unlike the other server handlers, this one makes no network check, so offline it runs into a
	 * failed request and returns ERROR. The reply is parsed twice: once into the JSON string
	 * returned to JavaScript and once into a NewsDetail appended to the cache file.
	 */
	public PluginResult loadNewsDetailById(String path, String id) {
		PluginResult result = null;
		JSONObject jsonObject = loadDataFromServer(path, id, null, null);
			if (jsonObject == null) {
				result = new PluginResult(PluginResult.Status.ERROR);
			} else {
				String viewModelJson = NewsDetail.formatNewsDetailToJson(jsonObject.toString());
				NewsDetail newsDetail = NewsDetail.formatNewsDetailToObject(jsonObject.toString());
				loadNewsDetailByIdInCache(newsDetail, jsonObject);
				result = new PluginResult(PluginResult.Status.OK, viewModelJson);
			}
		return result;
	}
	
	/**
	 * Reads, modifies and rewrites the whole detail list: it reads the file, appends the item and
	 * rewrites the full list. Nothing removes an earlier entry with the same id, so fetching one
	 * news item again adds another entry until initDao deletes the stale file.
	 */
	public void loadNewsDetailByIdInCache(NewsDetail newsDetail,  JSONObject jsonResponse) {
		List<NewsDetail> listeNewsDetail = loadFromCacheNewsDetailsById();

		if (listeNewsDetail==null) {
			listeNewsDetail = new ArrayList<NewsDetail>();
		}
		listeNewsDetail.add(newsDetail);
		File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_NEWS_DETAIL_KEY);
		FileUtil.writeToFile(file, NewsDetail.listNewsDetailToJson(listeNewsDetail), false, false);
	}
	
	/**
	 * Returns null, not an empty list, when the file is missing or FileUtil.readFromFile yields
	 * null. loadNewsDetailByIdInCache substitutes an empty list in that case.
	 */
	public List<NewsDetail> loadFromCacheNewsDetailsById() {
		List<NewsDetail> listeNewsDetail = null;
		File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_NEWS_DETAIL_KEY);
		
		if (file.exists()) {
			String newsDetailsStr = FileUtil.readFromFile(file);
			if (newsDetailsStr!=null) {
				listeNewsDetail = NewsDetail.listNewsDetailToObject(newsDetailsStr);				
			}		
		}
		return listeNewsDetail;
	}
	
	/**
	 * Follows the same pattern as the other load...InCache methods: fetch, reshape the reply with
	 * a model helper, and overwrite one cache file. On a failed request nothing is written. The
	 * old file keeps its modification time, so the next staleness check still asks for a refresh.
	 */
	public void loadAthletesFilterInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = AthletesFilters.getFilters(jsonObject.toString());
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_ATHLETES_FILTERS_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);			      
		}		
	}

	/**
	 * LAST_NEWS_URL is requested without count or offset, so the server's own defaults apply.
	 */
	public void loadLastNewsDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = News.loadLastNews(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_LAST_NEWS_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);			      
		}
	}

	public void loadNumberOfDayInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = NumberOfDay.loadNumberOfDay(jsonObject.toString());
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_NUMBER_OF_DAY_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);			      
		}
	}

	public void loadCentresInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = Centre.loadCentresInCache(jsonObject.toString());
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_CENTRES_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);
		}
	}

	public void loadRankingByGenderListInCache(String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = Ranking.loadRankingList(jsonObject.toString());
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_RANKING_GENDER_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);			      
		}
	}
	
	/**
	 * Requests the default page given by COUNT_NEWS and OFFSET_NEWS and stores it, reshaped by
	 * News.loadAllNews, under CACHE_NEWS_KEY. updateNews writes the same file with a page the
	 * caller chooses.
	 */
	public void loadNewsDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, JudoproConstants.COUNT_NEWS, JudoproConstants.OFFSET_NEWS);
		if (jsonObject != null) {
			String viewModelJson = News.loadAllNews(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			File fileNews = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_NEWS_KEY);
			FileUtil.writeToFile(fileNews, viewModelJson, false, false);			      
		}
	}
	
	/**
	 * Sends the same request as loadNewsDataInCache, but stores the raw reply unchanged under
	 * CACHE_ALL_NEWS_KEY. The all-news branch of loadDataFromCache turns it into news details only
	 * when it is read.
	 */
	public void loadAllNewsDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, JudoproConstants.COUNT_NEWS, JudoproConstants.OFFSET_NEWS);
		if (jsonObject != null) {
			File fileAllNews = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_ALL_NEWS_KEY);
			FileUtil.writeToFile(fileAllNews, jsonObject.toString(), false, false);			      
		}
	}

	/**
	 * Fetches a page of news chosen by the caller, overwrites CACHE_NEWS_KEY with it and returns
	 * the same JSON. The cache therefore holds the last page fetched, not the default one, and a
	 * later cache read of that key returns this page until it goes stale.
	 */
	private PluginResult updateNews(String count, String offset) {
		PluginResult result = null;
		if (!hasNetwork()){
			result = new PluginResult(PluginResult.Status.ERROR);
			return result;
		}
		JSONObject jsonObject = loadDataFromServer(JudoproConstants.NEWS_URL, null, count, offset);
		if (jsonObject == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		} else {
			String viewModelJson = News.loadAllNews(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			File fileNews = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_NEWS_KEY);
			FileUtil.writeToFile(fileNews, viewModelJson, false, false);

			result = new PluginResult(PluginResult.Status.OK, viewModelJson);
		}
		return result;
	}

	/**
	 * Sends the same request as updateNews, but keeps the raw reply under CACHE_ALL_NEWS_KEY and
	 * returns it converted through NewsDetail. This matches what the all-news branch of
	 * loadDataFromCache does with a cached file.
	 */
	private PluginResult updateNewsDetail(String count, String offset) {
		PluginResult result = null;
		if (!hasNetwork()) {
			result = new PluginResult(PluginResult.Status.ERROR);
			return result;
		}

		JSONObject jsonObject = loadDataFromServer(JudoproConstants.NEWS_URL, null, count, offset);
		if (jsonObject == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		} else {

			File fileAllNews = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_ALL_NEWS_KEY);
			FileUtil.writeToFile(fileAllNews, jsonObject.toString(), false, false);

			NewsDetail.NewsDetails newsDetails = NewsDetail.loadNewsDetailInCache(jsonObject.toString());

			result = new PluginResult(PluginResult.Status.OK, NewsDetail.newsDetailsToJson(newsDetails));
		}
		return result;
	}

	/**
	 * Events are reshaped by Event.loadEvents before being stored. searchDataFromCache filters
	 * this same file for calendar searches.
	 */
	public void loadCalendarDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String viewModelJson = Event.loadEvents(jsonObject.toString());
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_CALENDAR_KEY);
			FileUtil.writeToFile(file, viewModelJson, false, false);			      
		}		
	}
	
	/**
	 * Derives two files from one reply: the first clubs and the full club list used by club
	 * searches. If the request fails, neither file is touched.
	 */
	public void loadClubsDataInCache(final String path) {
		
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String strJson = jsonObject.toString();

			String strJsonFirstClubs = Club.loadFirstClubs(strJson, JudoproConstants.WS_ENDPOINT);
			File fileFirstClubs = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_FIRST_CLUBS_KEY);
			FileUtil.writeToFile(fileFirstClubs, strJsonFirstClubs, false, false);

			String strJsonClubs = Club.loadClubsInCache(strJson, JudoproConstants.WS_ENDPOINT);
			File fileClubs = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_CLUBS_KEY);
			FileUtil.writeToFile(fileClubs, strJsonClubs, false, false);	
				
		}				
	}
	
	/**
	 * Uses ATHLETES_URL like loadAthletesDataInCache, but keeps only what
	 * Athlete.getFrenchAthletesJson selects.
	 */
	public void loadFrenchAthletesDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String strJsonFrenchList = Athlete.getFrenchAthletesJson(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_FRENCH_ATHLETES_KEY);
			FileUtil.writeToFile(file, strJsonFrenchList, false, false);
		}
	}
	
	/**
	 * The sorted list written here is the file that searchDataFromCache filters for athlete
	 * searches.
	 */
	public void loadAthletesDataInCache(final String path) {
		JSONObject jsonObject = loadDataFromServer(path, null, null, null);
		if (jsonObject != null) {
			String strJsonSortedList = Athlete.sortAthletesByName(jsonObject.toString(), JudoproConstants.WS_ENDPOINT);
			File file = new File(cordova.getActivity().getCacheDir(), JudoproConstants.CACHE_ATHLETES_KEY);
			FileUtil.writeToFile(file, strJsonSortedList, false, false);
		}
	}

	/**
	 * Stores the raw reply under any file name; initDao and loadDataFromCache use it for the
	 * versioning file. A non-null id is added to the request body.
	 */
	public void loadDataInCache(String path, String cacheFileName, String id) {
		JSONObject jsonObject = loadDataFromServer(path, id, null, null);
		if (jsonObject != null) {
			File file = new File(cordova.getActivity().getCacheDir(), cacheFileName);
			FileUtil.writeToFile(file, jsonObject.toString(), false, false);			      
		}				
	}
	
	/**
	 * Does nothing when the file is absent.
	 */
	public void deleteFileFromCache(String cacheFileName) {		
		File file = new File(cordova.getActivity().getCacheDir(), cacheFileName);
		if (file.exists()) {
			file.delete();			      
		}
	}

	/**
	 * Returns true at the first key whose file is missing or at least an hour old. It returns
	 * false only when every listed file exists and is fresh, and also when no keys are given. Age
	 * is counted in whole seconds and truncated: a file written 3599.9 s ago gives 3599 and counts
	 * as fresh, while one written 3600 s ago is stale.
	 */
	private boolean dataNeedToBeLoaded(String... cachekeys) {
		Boolean dataNeedToBeLoaded = false;

		for(final String cachekey : cachekeys) {
			File file = new File(cordova.getActivity().getCacheDir(), cachekey);
			if (!file.exists()) {
				dataNeedToBeLoaded = true;
				break;
			}
			// If lastModified lies in the future, for example after a clock change, the age is
			// negative and the file counts as fresh until real time catches up.
			Date now = new Date();
			// Le fichier est périmé si sa dernière modification date d'une heure (3600 secondes) ou plus
			long peremption = (now.getTime() - file.lastModified()) / 1000L;
			if (peremption >= 3600L) {
				Log.w("JudoproDaoService", "Peremption depassee");
				dataNeedToBeLoaded = true;
				break;
			}
		}
		return dataNeedToBeLoaded;
	}

	/**
	 * Turns each element into an Integer, and a null array gives an empty list. If org.json cannot
	 * read an element as a number, getInt throws JSONException, which reaches the caller.
	 */
	private static List<Integer> convertJsonArrayToIntegers(JSONArray jsonArray) throws JSONException {
		List<Integer> myIds = new ArrayList<Integer>();
		if (jsonArray != null) {
		    int len = jsonArray.length();
		    for (int i = 0; i < len; i++) {
		        myIds.add(jsonArray.getInt(i));
		    }
		}
		return myIds;
	}

	/**
	 * Every field read from searchRequest is required. getString and getJSONArray throw when a key
	 * is absent, and Integer.valueOf on a news id that is not a number; the result is then ERROR.
	 */
	private PluginResult searchDataFromCache(String action, JSONObject searchRequest) {
		// action selects both the search kind and the cache file name. The four listed kinds each
		// have their own filter; any other name returns the whole file as a JSON object.
		PluginResult result = null;
		try {
			// Only athlete search refetches, and only when the file is missing. Staleness is not
			// checked here, so an old athlete list is still searched.
			if (action.equals(JudoproConstants.CACHE_ATHLETES_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (!file.exists()) {
					if (!hasNetwork()) {
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadAthletesDataInCache(JudoproConstants.ATHLETES_URL);
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedAthletesList = FileUtil.readFromFile(file);
				// All five criteria are required keys, passed as strings to
				// Athlete.searchAthletes.
				String partialName = searchRequest.getString(JudoproConstants.SEARCH_TEXT_KEY);
				String idCentre = searchRequest.getString(JudoproConstants.SEARCH_CENTER);
				String idAge = searchRequest.getString(JudoproConstants.SEARCH_AGE);
				String idClub = searchRequest.getString(JudoproConstants.SEARCH_CLUB);
				String idPoids = searchRequest.getString(JudoproConstants.SEARCH_POIDS);
				String value = Athlete.searchAthletes(cachedAthletesList, partialName, idCentre, idAge, idClub, idPoids);
				
				result = new PluginResult(PluginResult.Status.OK, value);
			  } else if (action.equals(JudoproConstants.CACHE_CLUBS_KEY)) {
				// Club and calendar searches never fetch. Without a cached file they return ERROR,
				// so they rely on initDao or loadDataFromCache having written it first.
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (!file.exists()) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					String cachedClubList = FileUtil.readFromFile(file);
					String nameClub = searchRequest.getString(JudoproConstants.SEARCH_TEXT_KEY);
					
					String value = Club.searchClubs(cachedClubList, nameClub);
					result = new PluginResult(PluginResult.Status.OK, value);
				}			   		    
			} else if (action.equals(JudoproConstants.CACHE_CALENDAR_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (!file.exists()) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					String cachedEventList = FileUtil.readFromFile(file);
					String nameEvent = searchRequest.getString(JudoproConstants.SEARCH_TEXT_KEY);
					JSONArray jArrayCategories = searchRequest.getJSONArray(JudoproConstants.SEARCH_CATEGORIES);
					// Each category is read as a string. An empty array gives an empty list, which
					// is still passed on to Event.searchEvents.
					List<String> liste = new ArrayList<String>();
					if (jArrayCategories != null) {
					    int len = jArrayCategories.length();
					    for (int i = 0; i < len; i++) {
					        liste.add(jArrayCategories.getString(i));
					    }
					}
					String value = Event.searchEvents(cachedEventList, nameEvent, liste);
					result = new PluginResult(PluginResult.Status.OK, value);
				}			   			   		    
			} else if (action.equals(JudoproConstants.CACHE_NEWS_DETAIL_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (!file.exists()) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					String cachedNewsDetailsList = FileUtil.readFromFile(file);
					// The id arrives as text and is converted here: "42" gives 42, while "abc"
					// throws NumberFormatException and the result is ERROR.
					Integer idNews = Integer.valueOf(searchRequest.getString(JudoproConstants.SEARCH_NEWS_ID));
					String value = NewsDetail.searchNewsDetail(cachedNewsDetailsList, idNews);
					// A null from searchNewsDetail means the id is not cached. The resulting ERROR
					// lets LOAD_NEWS_DETAIL_ID fall back to the server.
					if (value!=null) {
						result = new PluginResult(PluginResult.Status.OK, value);
					} else {
						result = new PluginResult(PluginResult.Status.ERROR);
					}
				}
		    } else {
				// Any other action is a file name relative to the cache directory. isInCacheDir
				// resolves it first, so a name such as "../x" that lands outside the directory
				// gets ERROR without a read.
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (!isInCacheDir(file) || !file.exists()) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					String cachedData = FileUtil.readFromFile(file);
					// The file must hold a JSON object. An array or plain text throws
					// JSONException and becomes ERROR.
					JSONObject jsonObject = new JSONObject(cachedData);
					result = new PluginResult(PluginResult.Status.OK, jsonObject);
				}
		   }
		} catch (JSONException | NumberFormatException e) {
			Log.e("JudoproDaoService", "Problem ocurring with json cast", e);
			result = new PluginResult(PluginResult.Status.ERROR);
		}  
		return result;
	}
	
	/**
	 * dataNeedToBeLoaded already returns true for a missing file, so the result depends on its
	 * one-hour rule applied to key.
	 */
	private boolean cacheFileNeedsLoading(File file, String key) {
		return !file.exists() || dataNeedToBeLoaded(key);
	}

	/**
	 * Compares canonical paths, which resolve "..", "." and symbolic links. The trailing separator
	 * stops a sibling directory such as cache2 from matching cache, and it also excludes the cache
	 * directory itself. If either path cannot be resolved, the file is treated as outside.
	 */
	private boolean isInCacheDir(File file) {
		try {
			String base = cordova.getActivity().getCacheDir().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each branch follows the same pattern. If the file is missing or stale, it refetches, but
	 * only with a network: offline it returns ERROR even when a stale file exists. It then returns
	 * the file content, or ERROR when that content is empty. An action matching no branch, or a
	 * missing index 0, returns ERROR.
	 */
	private PluginResult loadDataFromCache(JSONArray args) {
		PluginResult result = null;
		try {
			// Index 0 is the cache key and also names the file, so each branch refreshes and reads
			// only its own file.
			String action = args.getString(0);
			if (action.equals(JudoproConstants.CACHE_LAST_NEWS_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_LAST_NEWS_KEY)) {	
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadLastNewsDataInCache(JudoproConstants.LAST_NEWS_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				// StringUtils.isEmpty is true for both null and "", so a read that yields nothing
				// gives ERROR instead of an OK with no payload.
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);	
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_NUMBER_OF_DAY_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_NUMBER_OF_DAY_KEY)) {						
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadNumberOfDayInCache(JudoproConstants.NUMBER_OF_DAY_URL);
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);	
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_ALL_NEWS_KEY)) {
				// This file is stored raw, so unlike the other branches its content is converted
				// through NewsDetail before being returned.
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_ALL_NEWS_KEY)) {						
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadAllNewsDataInCache(JudoproConstants.NEWS_URL);					
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					NewsDetail.NewsDetails newsDetails = NewsDetail.loadNewsDetailInCache(cachedData);
					result = new PluginResult(PluginResult.Status.OK, NewsDetail.newsDetailsToJson(newsDetails));
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_FRENCH_ATHLETES_KEY)) {       
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_FRENCH_ATHLETES_KEY)) {						
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadFrenchAthletesDataInCache(JudoproConstants.ATHLETES_URL);
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_FIRST_CLUBS_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				// A refresh here rewrites both club files from one request, not only the
				// first-clubs file.
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_FIRST_CLUBS_KEY)) {	
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadClubsDataInCache(JudoproConstants.CLUBS_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}				
			} else if (action.equals(JudoproConstants.CACHE_CALENDAR_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_CALENDAR_KEY)) {
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadCalendarDataInCache(JudoproConstants.CALENDAR_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}
			} else if (action.equals(JudoproConstants.CACHE_NEWS_KEY)) {	   
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_NEWS_KEY)) {						
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadNewsDataInCache(JudoproConstants.NEWS_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_VERSIONNING_KEY)) {
				File file = new File(cordova.getActivity().getCacheDir(), action);
				if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_VERSIONNING_KEY)) {		
					if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadDataInCache(JudoproConstants.VERSIONNING_URL, JudoproConstants.CACHE_VERSIONNING_KEY, null);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}
			} else if (action.equals(JudoproConstants.CACHE_CENTRES_KEY)) {   				   
				 File file = new File(cordova.getActivity().getCacheDir(), action);
				 if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_CENTRES_KEY)) {						
					 if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadCentresInCache(JudoproConstants.CENTRES_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}			   			   
			} else if (action.equals(JudoproConstants.CACHE_ATHLETES_FILTERS_KEY)) {   
				 File file = new File(cordova.getActivity().getCacheDir(), action);
				 if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_ATHLETES_FILTERS_KEY)) {						
					 if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadAthletesFilterInCache(JudoproConstants.ATHLETES_FILTERS_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}		   			   
			} else if (action.equals(JudoproConstants.CACHE_RANKING_GENDER_KEY)) {   		   
				 File file = new File(cordova.getActivity().getCacheDir(), action);
				 if (cacheFileNeedsLoading(file, JudoproConstants.CACHE_RANKING_GENDER_KEY)) {						
					 if (!hasNetwork()){
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					loadRankingByGenderListInCache(JudoproConstants.RANKING_BY_GENDER_URL);	
					file = new File(cordova.getActivity().getCacheDir(), action);
				}
				String cachedData = FileUtil.readFromFile(file);
				if (StringUtils.isEmpty(cachedData)) {
					result = new PluginResult(PluginResult.Status.ERROR);
				} else {
					result = new PluginResult(PluginResult.Status.OK, cachedData);
				}		   					   				   		    
			} else {
				result = new PluginResult(PluginResult.Status.ERROR);
			}

		} catch (JSONException e) {
			Log.e("JudoproDaoService", "Problem ocurring with json cast", e);
			result = new PluginResult(PluginResult.Status.ERROR);
		} 
		
		return result;
	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset, the shared timeouts and a thread-safe
	 * connection manager. https on port 443 uses the platform's default SSL socket factory, and
	 * http on port 80 uses plain sockets. If any of that setup throws, it falls back to a default
	 * client with only the timeouts, so a client is returned either way.
	 */
	public HttpClient getNewHttpClient() {
		DefaultHttpClient result = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			addConnectionTimeoutParams(params);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			result = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			HttpParams httpParameters = new BasicHttpParams();
			addConnectionTimeoutParams(httpParameters);
			result = new DefaultHttpClient(httpParameters);
		}
		return result;
	}

	/**
	 * Both values are in milliseconds. The first bounds connection setup, the second the wait
	 * between data packets while reading, so a slow but steady reply can take longer than either.
	 */
	private void addConnectionTimeoutParams(HttpParams httpParameters) {
		HttpConnectionParams.setConnectionTimeout(httpParameters, JudoproConstants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, JudoproConstants.CONNECTION_DATA_TIMEOUT);
	}
}
