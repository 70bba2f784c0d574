/*
 * Turns the server's news JSON into view JSON for the web layer. loadLastNews and loadAllNews
 * parse the text with Gson into ServerNewsList and build a News from each ServerNews. Each News
 * gets resolved image URLs, derived display flags and a reformatted date. The items are then
 * sorted by that date and serialized back to a string. The public field names of News, LastNews
 * and AllNews become the output keys, and the server classes' field names must match the incoming
 * keys.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class News {

    public Integer id;

    public String summary;

    public String title;

    public String mediumImageURI;

    public String videoURI;

    public String webSiteUrl;

    public Boolean displaySummary;

    public Boolean focus;

    public Boolean headlines;

    public Boolean isVideo;

    public Boolean isPhoto;

    public Boolean isStandard;

    public String photoMiniUrl;

    public String date;

    public News() {
    };

    /**
     * isVideo, isPhoto, isStandard and displaySummary are always set here, while focus and
     * headlines are copied as they are and may be null. baseUrl is used only to resolve the image
     * path.
     */
    public News(final ServerNews serverNews, final String baseUrl) {
        this.id = serverNews.id;
        this.summary = serverNews.summary;
        // A null or empty server link becomes "", so the view gets a string rather than a missing
        // key.
        this.webSiteUrl = StringUtils.isEmpty(serverNews.urlAllJudo) ? "" : serverNews.urlAllJudo;
        this.title = serverNews.title;
        this.focus = serverNews.focus;
        this.headlines = serverNews.headlines;
        // only standard news are supported for moment
        this.isStandard = true;
        this.isPhoto = false;

        // isVideo is true only when videoURI is present and contains "http" anywhere: a full http
        // or https URL passes, while a relative path such as "/media/a.mp4" does not.
        if (serverNews.videoURI != null) {
            if (serverNews.videoURI.contains("http")) {
                this.isVideo = true;
            } else {
                this.isVideo = false;
            }
        } else {
            this.isVideo = false;
        }


        // With no image, both URLs point at the bundled default picture; otherwise both come from
        // the same getUrlFor call, so the mini and medium images share one URL.
        if(StringUtils.isEmpty(serverNews.mediumImageURI)){

            this.mediumImageURI = "./img/default_actu.png";
            this.photoMiniUrl = "./img/default_actu.png";
        } else {
            this.mediumImageURI = ImageUrlAdapter.getUrlFor(baseUrl, serverNews.mediumImageURI);
            this.photoMiniUrl = ImageUrlAdapter.getUrlFor(baseUrl, serverNews.mediumImageURI);
        }

        // Because isStandard is set to true above, only a null or empty summary hides it.
        if (StringUtils.isEmpty(serverNews.summary) || !this.isStandard) {
            this.displaySummary = false;
        } else {
            this.displaySummary = true;
        }

        // The server sends fourteen digits, from year down to seconds, and the view gets
        // day/month/year with the time dropped. A non-null value that doesn't match the pattern
        // makes parseDateTime throw, which ends the whole load call. NewsDateComparator parses
        // this output pattern, so the two must stay in step.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmmss");
        if (serverNews.date == null)  {
            this.date = "";
        } else {
            this.date = fmt.parseDateTime(serverNews.date).toString("dd/MM/yyyy");
        }
    }

    /**
     * Returns a JSON object with newsHeadline and newsList arrays.
     */
    public static String loadLastNews(final String strJson, final String baseUrl) {
            Gson gson = new Gson();
            ServerNewsList serverNews = gson.fromJson(strJson, ServerNewsList.class);
            LastNews viewLastNews = new LastNews(serverNews, baseUrl);
            return gson.toJson(viewLastNews, LastNews.class);
    }

    /**
     * Serializes only the list, so the caller gets a bare JSON array rather than an object.
     */
    public static String loadAllNews(final String strJson, final String baseUrl) {
            Gson gson = new Gson();
            ServerNewsList serverNews = gson.fromJson(strJson, ServerNewsList.class);
            AllNews viewAllNews = new AllNews(serverNews, baseUrl);
            return gson.toJson(viewAllNews.news);
    }

    
    /**
     * Sorts newest first, because it compares the second date to the first. Dates are in
     * dd/MM/yyyy; an empty one counts as the oldest. Items from the same day compare equal, and the
     * stable sort keeps them in server order.
     */
    private static class NewsDateComparator implements Comparator<News> {

        @Override
        public int compare(News news, News news2) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            DateTime aDate = StringUtils.isEmpty(news.date) ? new DateTime(0) : fmt.parseDateTime(news.date);
            DateTime aDate2 = StringUtils.isEmpty(news2.date) ? new DateTime(0) : fmt.parseDateTime(news2.date);
            return aDate2.compareTo(aDate);
        }
    }

    /**
     * Splits items on the headlines flag; an item without it goes to newsList. Only newsList is
     * sorted; headlines keep server order.
     */
    private static class LastNews {
        public List<News> newsHeadline;
        public List<News> newsList;

        public LastNews() {
        };

        public LastNews(final ServerNewsList serverNewsList, final String baseUrl) {
            this();
            // Both lists exist before the null check, so a missing newsDto still yields two empty
            // arrays.
            this.newsList = new ArrayList<>();
            this.newsHeadline = new ArrayList<>();
            if (serverNewsList != null && serverNewsList.newsDto != null) {
                for (ServerNews serverNews : serverNewsList.newsDto) {
                    News news = new News(serverNews, baseUrl);
                    if (Boolean.TRUE.equals(news.headlines)) {
                        newsHeadline.add(news);
                    }
                    if (!Boolean.TRUE.equals(news.headlines)) {
                        newsList.add(news);
                    }
                }
                // sort with reference date
                Collections.sort(this.newsList, new NewsDateComparator());
            }
            
        }
    }

    private static class AllNews {
        public List<News> news;

        public AllNews() {
        };

        public AllNews(final ServerNewsList serverNewsList, final String baseUrl) {
            this();
            news = new ArrayList<>();
            if (serverNewsList != null && serverNewsList.newsDto != null) {
                for (ServerNews serverNews : serverNewsList.newsDto) {
                    News actu = new News(serverNews, baseUrl);
                    news.add(actu);
                }
                // sort with reference date
                Collections.sort(this.news, new NewsDateComparator());
            }
        }
    }

    /*
        * Server side objects
        */
    private class ServerNewsList {
        /**
         * Filled from the server's item array; if that key is absent it stays null and the results
         * are empty.
         */
        public List<ServerNews> newsDto;
    }

    /**
     * Gson fills these by field name, so each name must match the server key exactly.
     */
    private static class ServerNews {
        public Integer id;
        public String summary;
        public String title;
        public String date;
        public String urlAllJudo;
        public String mediumImageURI;
        public String videoURI;
        public String type;
        public Boolean focus;
        public Boolean headlines;
    }
}
