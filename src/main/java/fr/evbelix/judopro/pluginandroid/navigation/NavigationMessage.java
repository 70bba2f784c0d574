/*
 * Names the three navigation messages and builds the broadcast intent that carries each one.
 */
package fr.evbelix.judopro.pluginandroid.navigation;

import android.content.Intent;

import java.util.Map;

/**
 * In-app broadcasts from the plugins to the screens: the action is the name, the extras the map.
 */
public enum NavigationMessage
{
    SHOW_DETAIL, SHOW_TAB, SHOW_DETAIL_ACTU;

    public Intent intent(Map<String, String> extras) {
        // The action is name(), which NavigationMessageReceiver turns back into the constant with
        // valueOf.
        Intent intent = new Intent(name());
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        return intent;
    }
}
