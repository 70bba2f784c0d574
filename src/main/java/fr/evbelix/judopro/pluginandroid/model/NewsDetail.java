/*
 * A news item model that is read from server JSON, filled with display defaults and flags, and
 * written back out as JSON for pages. ServerDeserializer maps server keys onto the fields, using
 * "" or false when a key is missing. The format methods then change items in place: they fill
 * empty lists and images, set boolean display flags, reformat the date, and build the author name
 * and detail link. The serializing methods use plain Gson, so output keys are the Java field
 * names, and listNewsDetailToObject and searchNewsDetail read that form back. The format methods
 * call equals on type, so a null type throws; run them on items built by ServerDeserializer, which
 * sets a missing type to "".
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;
import fr.evbelix.judopro.pluginandroid.util.JsonUtil;
import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NewsDetail {

	/**
	 * actu
	 */

	private Integer id;
	/**
	 * Holds either the raw server value or, after formatting, the adapted URL or the default image
	 * path; getMediumImageURI adapts whatever is stored here each time it is read.
	 */
	private String mediumImageURI;
	private String imgLabel;
	private Boolean focus;
	private String published;
	private String strapline;
	private String summary;
	private String smallImageURI;
	private String largeImageURI;
	private String title;
	private String description;
	private String detailNewsPageLink;
	private String videoURI;
	private String annexText;
	private String annexLegend;
	private String number1;
	private String number2;
	private String number3;
	private String numberlegend1;
	private String numberlegend2;
	private String numberlegend3;
	/**
	 * The format methods map "1", "2" and "3" to type1, type2 and type3, and map every other
	 * value, including "", to type4.
	 */
	private String type;
	/**
	 * The server sends yyyyMMddHHmmss. After formatting, a parseable value is replaced with
	 * dd/MM/yyyy and any other value is kept as it was.
	 */
	private String date;
	private String authorFirstName;
	private String authorLastName;
	/**
	 * Filled from the server key urlAllJudo, not webSiteUrl.
	 */
	private String webSiteUrl;
	
	private Boolean headlines;
	/**
	 * ServerDeserializer never sets the fields from here through authorName; only the format
	 * methods derive them from the other fields.
	 */
	private Boolean displaySummary;
	private Boolean displayVideo;
	private Boolean type1;
	private Boolean type2;
	private Boolean type3;
	private Boolean type4;
	private Boolean note;
	private Boolean figureCaption;
	private String authorName;

	/**
	 * ServerDeserializer never fills these three lists. The server keys clubList, athleteList and
	 * newsList go into linkedAssociations, linkedAthletes and linkedNews instead.
	 */
	private List<Club> clubList;
	private List<Athlete> athleteList;
	private List<NewsDetail> newsList;
	/**
	 * Non-null after ServerDeserializer or either format method, which replace null with an empty
	 * list.
	 */
	private List<Club> linkedAssociations;
	private List<Athlete> linkedAthletes;
	private List<NewsDetail> linkedNews;
	
	

	public List<Athlete> getAthleteList() {
		return athleteList;
	}

	public void setAthleteList(List<Athlete> athleteList) {
		this.athleteList = athleteList;
	}

	public List<Club> getClubList() {
		return clubList;

	}

	public void setClubList(List<Club> clubList) {
		this.clubList = clubList;
	}

	public List<NewsDetail> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<NewsDetail> newsList) {
		this.newsList = newsList;
	}

	public List<Club> getLinkedAssociations() {
		return linkedAssociations;
	}

	public void setLinkedAssociations(List<Club> linkedAssociations) {
		this.linkedAssociations = linkedAssociations;
	}

	public List<Athlete> getLinkedAthletes() {
		return linkedAthletes;
	}

	public void setLinkedAthletes(List<Athlete> linkedAthletes) {
		this.linkedAthletes = linkedAthletes;
	}

	public List<NewsDetail> getLinkedNews() {
		return linkedNews;
	}

	public void setLinkedNews(List<NewsDetail> linkedNews) {
		this.linkedNews = linkedNews;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAnnexLegend() {
		return annexLegend;
	}

	public void setAnnexLegend(String annexLegend) {
		this.annexLegend = annexLegend;
	}

	public String getAnnexText() {
		return annexText;
	}

	public void setAnnexText(String annexText) {
		this.annexText = annexText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthorFirstName() {
		return authorFirstName;
	}

	public void setAuthorFirstName(String authorFirstName) {
		this.authorFirstName = authorFirstName;
	}

	public String getAuthorLastName() {
		return authorLastName;
	}

	/**
	 * Not a plain getter. It returns the stored field passed through ImageUrlAdapter with the web
	 * service endpoint, so callers see the adapted value; the format methods test and wrap the
	 * raw field instead.
	 */
	public String getMediumImageURI() {
		return ImageUrlAdapter.getUrlFor(JudoproConstants.WS_ENDPOINT,
				mediumImageURI);
	}

	public void setMediumImageURI(String mediumImageURI) {
		this.mediumImageURI = mediumImageURI;
	}

	public void setAuthorLastName(String authorLastName) {
		this.authorLastName = authorLastName;
	}

	public Boolean getFocus() {
		return focus;
	}

	public void setFocus(Boolean focus) {
		this.focus = focus;
	}

	public Boolean getHeadlines() {
		return headlines;
	}

	public void setHeadlines(Boolean headlines) {
		this.headlines = headlines;
	}

	public String getSmallImageURI() {
		return smallImageURI;
	}

	public void setSmallImageURI(String smallImageURI) {
		this.smallImageURI = smallImageURI;
	}

	public String getImgLabel() {
		return imgLabel;
	}

	public void setImgLabel(String imgLabel) {
		this.imgLabel = imgLabel;
	}

	public String getLargeImageURI() {
		return largeImageURI;
	}

	public void setLargeImageURI(String largeImageURI) {
		this.largeImageURI = largeImageURI;
	}

	public String getVideoURI() {
		return videoURI;
	}

	public void setVideoURI(String videoURI) {
		this.videoURI = videoURI;
	}

	public String getNumber1() {
		return number1;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public String getNumber3() {
		return number3;
	}

	public void setNumber3(String number3) {
		this.number3 = number3;
	}

	public String getNumberlegend1() {
		return numberlegend1;
	}

	public void setNumberlegend1(String numberlegend1) {
		this.numberlegend1 = numberlegend1;
	}

	public String getNumberlegend2() {
		return numberlegend2;
	}

	public void setNumberlegend2(String numberlegend2) {
		this.numberlegend2 = numberlegend2;
	}

	public String getNumberlegend3() {
		return numberlegend3;
	}

	public void setNumberlegend3(String numberlegend3) {
		this.numberlegend3 = numberlegend3;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getStrapline() {
		return strapline;
	}

	public void setStrapline(String strapline) {
		this.strapline = strapline;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {

		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getDetailNewsPageLink() {
		return detailNewsPageLink;
	}

	public void setDetailNewsPageLink(String detailNewsPageLink) {
		this.detailNewsPageLink = detailNewsPageLink;
	}

	public Boolean getDisplaySummary() {
		return displaySummary;
	}

	public void setDisplaySummary(Boolean displaySummary) {
		this.displaySummary = displaySummary;
	}

	public Boolean getDisplayVideo() {
		return displayVideo;
	}

	public void setDisplayVideo(Boolean displayVideo) {
		this.displayVideo = displayVideo;
	}

	public Boolean getType1() {
		return type1;
	}

	public void setType1(Boolean type1) {
		this.type1 = type1;
	}

	public Boolean getType2() {
		return type2;
	}

	public void setType2(Boolean type2) {
		this.type2 = type2;
	}

	public Boolean getType3() {
		return type3;
	}

	public void setType3(Boolean type3) {
		this.type3 = type3;
	}

	public Boolean getType4() {
		return type4;
	}

	public void setType4(Boolean type4) {
		this.type4 = type4;
	}

	public Boolean getNote() {
		return note;
	}

	public void setNote(Boolean note) {
		this.note = note;
	}

	public Boolean getFigureCaption() {
		return figureCaption;
	}

	public void setFigureCaption(Boolean figureCaption) {
		this.figureCaption = figureCaption;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	/**
	 * Changes the given item in place and returns the same instance. It is used for a single item
	 * and, unlike formatNewsDetail, leaves webSiteUrl untouched. A null argument throws on the
	 * first field access.
	 */
	public static NewsDetail formatNewsDetailById(final NewsDetail newsDetail) {
		
		
		// Empty lists let page templates iterate without null checks.
		if(newsDetail.linkedAssociations == null){
			newsDetail.linkedAssociations = new ArrayList<Club>();
		}

		if(newsDetail.linkedAthletes == null){
			newsDetail.linkedAthletes = new ArrayList<Athlete>();
		}
		
		if(newsDetail.linkedNews == null){
			newsDetail.linkedNews = new ArrayList<NewsDetail>();
		}
		
		// Reads the raw field, not the getter, so the test sees the value as stored. A non-empty
		// value is replaced with its adapted URL, and an empty value with the local default image
		// path.
		if (StringUtils.isEmpty(newsDetail.mediumImageURI)) {
			newsDetail.setMediumImageURI("./img/default_actu.png");
		} else {
			newsDetail.setMediumImageURI(ImageUrlAdapter.getUrlFor(JudoproConstants.WS_ENDPOINT, newsDetail.mediumImageURI));
		}

		// An empty imgLabel also falls back to the default image path, just like the large image.
		if (StringUtils.isEmpty(newsDetail.getImgLabel())) {
			newsDetail.setImgLabel("./img/default_actu.png");
		}

		if (StringUtils.isEmpty(newsDetail.getLargeImageURI())) {
			newsDetail.setLargeImageURI("./img/default_actu.png");
		}

		// StringUtils.isEmpty treats null and "" alike, so a missing summary or video sets its
		// flag to false.
		if (StringUtils.isEmpty(newsDetail.getSummary())) {
			newsDetail.setDisplaySummary(false);
		} else {
			newsDetail.setDisplaySummary(true);
		}

		if (StringUtils.isEmpty(newsDetail.getVideoURI())) {
			newsDetail.setDisplayVideo(false);
		} else {
			newsDetail.setDisplayVideo(true);
		}

		// The note shows only when both annex text and legend are non-empty; one without the other
		// gives false.
		if (StringUtils.isEmpty(newsDetail.getAnnexText())
				|| StringUtils.isEmpty(newsDetail.getAnnexLegend())) {
			newsDetail.setNote(false);
		} else {
			newsDetail.setNote(true);
		}

		// The figure block is hidden only when all six number and legend values are empty; a
		// single non-empty legend turns it on.
		if (StringUtils.isEmpty(newsDetail.getNumber1())
				&& StringUtils.isEmpty(newsDetail.getNumberlegend1())
				&& StringUtils.isEmpty(newsDetail.getNumber2())
				&& StringUtils.isEmpty(newsDetail.getNumberlegend2())
				&& StringUtils.isEmpty(newsDetail.getNumber3())
				&& StringUtils.isEmpty(newsDetail.getNumberlegend3())) {
			newsDetail.setFigureCaption(false);
		} else {
			newsDetail.setFigureCaption(true);
		}

		// Exactly one of the four type flags ends up true. For example, type "2" gives false,
		// true, false, false, and type "" gives false, false, false, true.
		if (newsDetail.getType().equals("1")) {
			newsDetail.setType1(true);
			newsDetail.setType2(false);
			newsDetail.setType3(false);
			newsDetail.setType4(false);
		} else if (newsDetail.getType().equals("2")) {
			newsDetail.setType1(false);
			newsDetail.setType2(true);
			newsDetail.setType3(false);
			newsDetail.setType4(false);
		} else if (newsDetail.getType().equals("3")) {
			newsDetail.setType1(false);
			newsDetail.setType2(false);
			newsDetail.setType3(true);
			newsDetail.setType4(false);
		} else {
			newsDetail.setType1(false);
			newsDetail.setType2(false);
			newsDetail.setType3(false);
			newsDetail.setType4(true);
		}
		// Example: "20150314093000" parses and becomes "14/03/2015". The time part is dropped.
		final String dateStr = newsDetail.getDate();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dfFinal = new SimpleDateFormat("dd/MM/yyyy");
		Date date;
		// A value that fails to parse, such as "" from a missing key, raises ParseException; the
		// empty catch keeps the original date string.
		try {
			date = df.parse(dateStr);
			newsDetail.setDate(dfFinal.format(date));
		} catch (ParseException e1) {
			
		}

		// The name is built when either part is non-empty. For example, first "A" with last ""
		// gives "A " with a trailing space, and two empty parts give "".
		if (StringUtils.isNotEmpty(newsDetail.getAuthorFirstName())
				|| StringUtils.isNotEmpty(newsDetail.getAuthorLastName())) {
			newsDetail.setAuthorName(newsDetail.getAuthorFirstName() + " "
					+ newsDetail.getAuthorLastName());
		} else {
			newsDetail.setAuthorName("");
		}
		// Any detailNewsPageLink sent by the server is overwritten. For example, id 42 gives
		// "./actualite_fiche.html?id=42".
		newsDetail.setDetailNewsPageLink("./actualite_fiche.html?id="
				+ newsDetail.getId());

		return newsDetail;

	}

	/**
	 * Runs the same steps as formatNewsDetailById on each item of newsDto, plus a webSiteUrl
	 * default. Items are changed in place, and the returned new list holds those same objects in
	 * their original order.
	 */
	public static List<NewsDetail> formatNewsDetail(final NewsDetails newsDetails) {
		final List<NewsDetail> newsDetailList = new ArrayList<NewsDetail>();
		// newsDto must be non-null; an empty list gives an empty result.
		for (NewsDetail newsDetail : newsDetails.newsDto) {

			if(newsDetail.linkedAssociations == null){
				newsDetail.linkedAssociations = new ArrayList<Club>();
			}

			if(newsDetail.linkedAthletes == null){
				newsDetail.linkedAthletes = new ArrayList<Athlete>();
			}
			
			if(newsDetail.linkedNews == null){
				newsDetail.linkedNews = new ArrayList<NewsDetail>();
			}
			
			if (StringUtils.isEmpty(newsDetail.mediumImageURI)) {
				newsDetail.setMediumImageURI("./img/default_actu.png");
			} else {
				newsDetail.setMediumImageURI(ImageUrlAdapter.getUrlFor(JudoproConstants.WS_ENDPOINT, newsDetail.mediumImageURI));
			}

			if (StringUtils.isEmpty(newsDetail.getImgLabel())) {
				newsDetail.setImgLabel("./img/default_actu.png");
			}

			if (StringUtils.isEmpty(newsDetail.getLargeImageURI())) {
				newsDetail.setLargeImageURI("./img/default_actu.png");
			}

			if (StringUtils.isEmpty(newsDetail.getSummary())) {
				newsDetail.setDisplaySummary(false);
			} else {
				newsDetail.setDisplaySummary(true);
			}

			if (StringUtils.isEmpty(newsDetail.getVideoURI())) {
				newsDetail.setDisplayVideo(false);
			} else {
				newsDetail.setDisplayVideo(true);
			}

			if (StringUtils.isEmpty(newsDetail.getAnnexText())
					|| StringUtils.isEmpty(newsDetail.getAnnexLegend())) {
				newsDetail.setNote(false);
			} else {
				newsDetail.setNote(true);
			}

			if (StringUtils.isEmpty(newsDetail.getNumber1())
					&& StringUtils.isEmpty(newsDetail.getNumberlegend1())
					&& StringUtils.isEmpty(newsDetail.getNumber2())
					&& StringUtils.isEmpty(newsDetail.getNumberlegend2())
					&& StringUtils.isEmpty(newsDetail.getNumber3())
					&& StringUtils.isEmpty(newsDetail.getNumberlegend3())) {
				newsDetail.setFigureCaption(false);
			} else {
				newsDetail.setFigureCaption(true);
			}

			if (newsDetail.getType().equals("1")) {
				newsDetail.setType1(true);
				newsDetail.setType2(false);
				newsDetail.setType3(false);
				newsDetail.setType4(false);
			} else if (newsDetail.getType().equals("2")) {
				newsDetail.setType1(false);
				newsDetail.setType2(true);
				newsDetail.setType3(false);
				newsDetail.setType4(false);
			} else if (newsDetail.getType().equals("3")) {
				newsDetail.setType1(false);
				newsDetail.setType2(false);
				newsDetail.setType3(true);
				newsDetail.setType4(false);
			} else {
				newsDetail.setType1(false);
				newsDetail.setType2(false);
				newsDetail.setType3(false);
				newsDetail.setType4(true);
			}

			// This default applies only in list formatting: an empty webSiteUrl becomes a fixed
			// site address, and a non-empty one is set back unchanged.
			if (StringUtils.isEmpty(newsDetail.webSiteUrl)) {
				newsDetail.setWebSiteUrl("http://www.alljudo.fr");
			} else {
				newsDetail.setWebSiteUrl(newsDetail.webSiteUrl);
			}
			
			final String dateStr = newsDetail.getDate();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat dfFinal = new SimpleDateFormat("dd/MM/yyyy");
			Date date;
			try {
				date = df.parse(dateStr);
				newsDetail.setDate(dfFinal.format(date));
			} catch (ParseException e1) {
				
				
			}

			if (StringUtils.isNotEmpty(newsDetail.getAuthorFirstName())
					|| StringUtils.isNotEmpty(newsDetail.getAuthorLastName())) {
				newsDetail.setAuthorName(newsDetail.getAuthorFirstName() + " "
						+ newsDetail.getAuthorLastName());
			} else {
				newsDetail.setAuthorName("");
			}
			newsDetail.setDetailNewsPageLink("./actualite_fiche.html?id="
					+ newsDetail.getId());
			// Items are added only after all steps succeed; an exception from one item stops the
			// loop and nothing is returned.
			newsDetailList.add(newsDetail);
		}

		return newsDetailList;
	}

	/**
	 * The registered deserializer has no effect on writing. Output keys are the Java field names,
	 * so this writes webSiteUrl and linkedNews where ServerDeserializer reads urlAllJudo and
	 * newsList; listNewsDetailToObject reads them back by field name.
	 */
	public static String listNewsDetailToJson(final List<NewsDetail> lnewsDetails) {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(NewsDetail.class,
						new ServerDeserializer()).create();
		Type collectionType = new TypeToken<List<NewsDetail>>() {
		}.getType();
		return gson.toJson(lnewsDetails, collectionType);
	}
	
	
	/**
	 * Expects the JSON array that listNewsDetailToJson writes, and reads each element by field
	 * name, so formatted items come back whole. An empty input string gives null, not an empty
	 * list.
	 */
	public static List<NewsDetail> listNewsDetailToObject(final String json) {
		
		Gson gson = new Gson();
		Type collectionType = new TypeToken<List<NewsDetail>>() {
		}.getType();
		
		return gson.fromJson(json, collectionType);
	}
	
	
	/**
	 * Plain Gson writes every non-null field under its Java name and skips null fields. This is
	 * the form searchNewsDetail returns.
	 */
	public static String gsoniFyActualite(final NewsDetail newsDetail) {
		final Gson gson = new Gson();
		return gson.toJson(newsDetail);
	}

	/**
	 * Writes the list as a JSON array under Java field names; newsDetailsToJson and
	 * searchNewsDetail rely on this form.
	 */
	public static String gsoniFyActualites(final List<NewsDetail> newsDetail) {
		final Gson gson = new Gson();
		return gson.toJson(newsDetail);
	}
	
	/**
	 * Reads a single item in server form through ServerDeserializer, formats it, and writes it
	 * under Java field names. The output is not in server form, so passing it back in would lose
	 * urlAllJudo and the linked lists.
	 */
	public static String formatNewsDetailToJson(final String strJson) {

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(NewsDetail.class,
						new ServerDeserializer()).create();

		NewsDetail serverNewsDetail = gson.fromJson(strJson, NewsDetail.class);
		final NewsDetail newsDetail = NewsDetail.formatNewsDetailById(serverNewsDetail);
		
		return gson.toJson(newsDetail, NewsDetail.class);
	}

	/**
	 * Same reading and formatting as formatNewsDetailToJson, but returns the formatted object
	 * instead of its JSON.
	 */
	public static NewsDetail formatNewsDetailToObject(final String strJson) {

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(NewsDetail.class,
						new ServerDeserializer()).create();

		NewsDetail serverNewsDetail = gson.fromJson(strJson, NewsDetail.class);
		final NewsDetail newsDetail = NewsDetail.formatNewsDetailById(serverNewsDetail);
		
		return newsDetail;
	}

	// Reads the server JSON, replacing missing fields with empty values
	public static class ServerDeserializer implements JsonDeserializer<NewsDetail> {

		/**
		 * Builds the item field by field from the server keys. Nested lists are handed to a plain
		 * Gson, so nested items are read by Java field name and get none of the defaults or key
		 * mappings of this method.
		 */
		@Override
		public NewsDetail deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// This Gson has no deserializer registered, so using it for nested NewsDetail elements
			// does not recurse into this method.
			final Gson gson = new Gson();
			final JsonObject jsonObj = JsonUtil.withoutNulls(json.getAsJsonObject());

			final NewsDetail newsDetail = new NewsDetail();

			
			// id is the only key without a fallback. If it is absent, getAsJsonPrimitive returns
			// null and the getAsInt call throws NullPointerException.
			newsDetail.id = jsonObj.getAsJsonPrimitive("id").getAsInt();

			// Each optional key falls back to "" for strings and false for booleans when it is
			// absent or sent as JSON null. A key that is present with an object or an array passes
			// the null check, and getAsJsonPrimitive then throws ClassCastException on the cast.
			if (jsonObj.getAsJsonPrimitive("mediumImageURI") != null) {
				newsDetail.mediumImageURI = jsonObj.getAsJsonPrimitive(
						"mediumImageURI").getAsString();
			} else {
				newsDetail.mediumImageURI = "";
			}

			if (jsonObj.getAsJsonPrimitive("imgLabel") != null) {
				newsDetail.imgLabel = jsonObj
						.getAsJsonPrimitive("imgLabel").getAsString();
			} else {
				newsDetail.imgLabel = "";
			}

			if (jsonObj.getAsJsonPrimitive("focus") != null) {
				newsDetail.focus = jsonObj
						.getAsJsonPrimitive("focus").getAsBoolean();
			} else {
				newsDetail.focus = false;
			}

			if (jsonObj.getAsJsonPrimitive("published") != null) {
				newsDetail.published = jsonObj.getAsJsonPrimitive(
						"published").getAsString();
			} else {
				newsDetail.published = "";
			}

			if (jsonObj.getAsJsonPrimitive("strapline") != null) {
				newsDetail.strapline = jsonObj.getAsJsonPrimitive(
						"strapline").getAsString();
			} else {
				newsDetail.strapline = "";
			}

			if (jsonObj.getAsJsonPrimitive("urlAllJudo") != null) {
				newsDetail.webSiteUrl = jsonObj.getAsJsonPrimitive(
						"urlAllJudo").getAsString();
			} else {
				newsDetail.webSiteUrl = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("headlines") != null) {
				newsDetail.headlines = jsonObj
						.getAsJsonPrimitive("headlines").getAsBoolean();
			} else {
				newsDetail.headlines = false;
			}

			if (jsonObj.getAsJsonPrimitive("smallImageURI") != null) {
				newsDetail.smallImageURI = jsonObj.getAsJsonPrimitive(
						"smallImageURI").getAsString();
			} else {
				newsDetail.smallImageURI = "";
			}

			if (jsonObj.getAsJsonPrimitive("summary") != null) {
				newsDetail.summary = jsonObj
						.getAsJsonPrimitive("summary").getAsString();
			} else {
				newsDetail.summary = "";
			}

			if (jsonObj.getAsJsonPrimitive("largeImageURI") != null) {
				newsDetail.largeImageURI = jsonObj.getAsJsonPrimitive(
						"largeImageURI").getAsString();
			} else {
				newsDetail.largeImageURI = "";
			}

			if (jsonObj.getAsJsonPrimitive("title") != null) {
				newsDetail.title = jsonObj.getAsJsonPrimitive("title")
						.getAsString();
			} else {
				newsDetail.title = "";
			}

			if (jsonObj.getAsJsonPrimitive("description") != null) {
				newsDetail.description = jsonObj.getAsJsonPrimitive(
						"description").getAsString();
			} else {
				newsDetail.description = "";
			}

			if (jsonObj.getAsJsonPrimitive("detailNewsPageLink") != null) {
				newsDetail.detailNewsPageLink = jsonObj
						.getAsJsonPrimitive("detailNewsPageLink").getAsString();
			} else {
				newsDetail.detailNewsPageLink = "";
			}

			if (jsonObj.getAsJsonPrimitive("videoURI") != null) {
				newsDetail.videoURI = jsonObj.getAsJsonPrimitive("videoURI")
						.getAsString();
			} else {
				newsDetail.videoURI = "";
			}

			if (jsonObj.getAsJsonPrimitive("annexText") != null) {
				newsDetail.annexText = jsonObj.getAsJsonPrimitive("annexText")
						.getAsString();
			} else {
				newsDetail.annexText = "";

			}

			if (jsonObj.getAsJsonPrimitive("annexLegend") != null) {
				newsDetail.annexLegend = jsonObj.getAsJsonPrimitive(
						"annexLegend").getAsString();
			} else {
				newsDetail.annexLegend = "";
			}

			
			if (jsonObj.getAsJsonPrimitive("number1") != null) {
				newsDetail.number1 = jsonObj.getAsJsonPrimitive(
						"number1").getAsString();
			} else {
				newsDetail.number1 = "";
			}
			
			
			if (jsonObj.getAsJsonPrimitive("number2") != null) {
				newsDetail.number2 = jsonObj.getAsJsonPrimitive(
						"number2").getAsString();
			} else {
				newsDetail.number2 = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("number3") != null) {
				newsDetail.number3 = jsonObj.getAsJsonPrimitive(
						"number3").getAsString();
			} else {
				newsDetail.number3 = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("numberlegend1") != null) {
				newsDetail.numberlegend1 = jsonObj.getAsJsonPrimitive(
						"numberlegend1").getAsString();
			} else {
				newsDetail.numberlegend1 = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("numberlegend2") != null) {
				newsDetail.numberlegend2 = jsonObj.getAsJsonPrimitive(
						"numberlegend2").getAsString();
			} else {
				newsDetail.numberlegend2 = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("numberlegend3") != null) {
				newsDetail.numberlegend3 = jsonObj.getAsJsonPrimitive(
						"numberlegend3").getAsString();
			} else {
				newsDetail.numberlegend3 = "";
			}

			if (jsonObj.getAsJsonPrimitive("type") != null) {
				newsDetail.type = jsonObj.getAsJsonPrimitive("type")
						.getAsString();
			} else {
				newsDetail.type = "";
			}
			
			if (jsonObj.getAsJsonPrimitive("date") != null) {
				newsDetail.date = jsonObj.getAsJsonPrimitive("date")
						.getAsString();
			} else {
				newsDetail.date = "";
			}


			if (jsonObj.getAsJsonPrimitive("authorFirstName") != null) {
				newsDetail.authorFirstName = jsonObj
						.getAsJsonPrimitive("authorFirstName").getAsString();
			} else {
				newsDetail.authorFirstName = "";
			}

			if (jsonObj.getAsJsonPrimitive("authorLastName") != null) {
				newsDetail.authorLastName = jsonObj
						.getAsJsonPrimitive("authorLastName").getAsString();
			} else {
				newsDetail.authorLastName = "";
			}
			
			// Each of the three list keys accepts either an array or a single object; a single
			// object is wrapped in a one-element list. An absent key gives an empty list.
			if (jsonObj.get("newsList") != null) {
				JsonElement jsonDetailList = jsonObj.get("newsList");
				// Gson builds a concrete list for the Collection type, which is then stored in the
				// List field.
				if (jsonDetailList.isJsonArray()) {
					Type collectionType = new TypeToken<Collection<NewsDetail>>() {
					}.getType();
					newsDetail.linkedNews = gson.fromJson(jsonDetailList,
							collectionType);
				} else {

					// A non-array value is read as one object. A primitive here would make Gson
					// throw rather than be wrapped.
					List<NewsDetail> newsDetailList = new ArrayList<NewsDetail>();
					NewsDetail aNewsDetail = gson.fromJson(jsonDetailList,
							NewsDetail.class);
					newsDetailList.add(aNewsDetail);
					newsDetail.linkedNews = newsDetailList;

				}

			} else {
				newsDetail.linkedNews = new ArrayList<NewsDetail>();
			}
			
			// Server athleteList goes into linkedAthletes, and the athleteList field itself stays
			// null.
			if (jsonObj.get("athleteList") != null) {
				JsonElement jsonDetailList = jsonObj.get("athleteList");
				if (jsonDetailList.isJsonArray()) {
					Type collectionType = new TypeToken<Collection<Athlete>>() {
					}.getType();
					List<Athlete> athleteList = gson.fromJson(jsonDetailList,
							collectionType);
					// Both branches pass the list to Athlete.formatAthlete with the web service
					// endpoint before storing it, so athletes from an array and from a single
					// object are handled the same way.
					Athlete.formatAthlete(athleteList, JudoproConstants.WS_ENDPOINT);
					newsDetail.linkedAthletes = athleteList;
				} else {

					List<Athlete> athleteList = new ArrayList<Athlete>();
					Athlete anAthlete = gson.fromJson(jsonDetailList,
							Athlete.class);
					athleteList.add(anAthlete);
					Athlete.formatAthlete(athleteList, JudoproConstants.WS_ENDPOINT);
					newsDetail.linkedAthletes = athleteList;

				}

			} else {
				newsDetail.linkedAthletes = new ArrayList<Athlete>();
			}
			// Server clubList goes into linkedAssociations, without any further formatting.
			if (jsonObj.get("clubList") != null) {
				JsonElement jsonDetailList = jsonObj.get("clubList");
				if (jsonDetailList.isJsonArray()) {
					Type collectionType = new TypeToken<Collection<Club>>() {
					}.getType();
					newsDetail.linkedAssociations = gson.fromJson(jsonDetailList,
							collectionType);
				} else {

					List<Club> clubList = new ArrayList<Club>();
					Club aClub = gson.fromJson(jsonDetailList,
							Club.class);
					clubList.add(aClub);
					newsDetail.linkedAssociations = clubList;

				}

			} else {
				newsDetail.linkedAssociations = new ArrayList<Club>();
			}

			return newsDetail;
		}

	}

	/**
	 * Wrapper for a JSON object whose newsDto array holds the items. It is declared as an inner
	 * class, not a static one.
	 */
	public class NewsDetails {
		public List<NewsDetail> newsDto;

	}
	

	/**
	 * Parses the wrapper object with ServerDeserializer applied to each item, leaving items
	 * unformatted; formatNewsDetail or newsDetailsToJson does the formatting afterwards.
	 */
	public static NewsDetails loadNewsDetailInCache(String strJson) {

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(NewsDetail.class,
						new ServerDeserializer()).create();

		return gson.fromJson(strJson,NewsDetails.class);
	}
	
	/**
	 * Expects a JSON array in Java field name form, such as gsoniFyActualites output, not server
	 * JSON. Returns the plain JSON of the first item whose id matches, or null when the list is
	 * null or has no match.
	 */
	public static String searchNewsDetail(String strJson,Integer id){
		String s = null;
		final List<NewsDetail> listeNewsDetail = listNewsDetailToObject(strJson);
	
	if(listeNewsDetail !=null){

		for (NewsDetail newsDetail : listeNewsDetail) {

			// An item with a null id throws here. A null id argument never matches, so the method
			// returns null.
			if(newsDetail.getId().equals(id)){

				s=gsoniFyActualite(newsDetail);
				break;
			}
		}
	}
	// Still null when nothing matched.
	return s;
}
	
	/**
	 * Formatting changes the items inside newsDetails, so the argument holds formatted values
	 * after the call; a null argument returns null without formatting.
	 */
	public static String newsDetailsToJson(NewsDetails newsDetails) {
		return newsDetails == null ? null : NewsDetail.gsoniFyActualites(NewsDetail
				.formatNewsDetail(newsDetails));
	}
}
