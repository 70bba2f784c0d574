/*
 * Builds image URLs by plain concatenation, so base "b" and url "x.jpg" give "b/image?url=x.jpg",
 * and declares display-mode names with lowercase string values.
 */
package fr.evbelix.judopro.pluginandroid.util;

public class ImageUrlAdapter {

    public static enum DisplayMode {
        LANDSCAPE("landscape"), PORTRAIT("portrait"), NONE("none");

        private String value;

        DisplayMode (String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    private static String JONCTION_URL = "/image?url=";

    public static String getUrlFor(String baseUrl, String url) {
        return baseUrl + JONCTION_URL + url;
    }

}
