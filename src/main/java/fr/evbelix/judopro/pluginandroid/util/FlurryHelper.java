/*
 * Wraps the Flurry event logger so every event passes one switch, JudoproConstants.LOG_ANALYTICS;
 * when it is false, both logEvent overloads do nothing.
 */
package fr.evbelix.judopro.pluginandroid.util;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryHelper {

    public static boolean canLogAnalytics() {
        return JudoproConstants.LOG_ANALYTICS;
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        if(canLogAnalytics()) {
            FlurryAgent.logEvent(eventName, params);
        }
    }

    public static void logEvent(String eventName) {
        if(canLogAnalytics()) {
            FlurryAgent.logEvent(eventName);
        }
    }

}
