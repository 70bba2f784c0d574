/*
 * Turns the navigation broadcasts that the plugins send into screen changes for the one activity
 * it was built with. onReceive reads the action back into a NavigationMessage and branches on it.
 * SHOW_DETAIL starts a DetailActivity for a result. SHOW_TAB either lets a detail screen go back
 * to the athletes tab or maps the page URL to a tab index through TAB_PAGES. SHOW_DETAIL_ACTU
 * hands a title and site URL to a detail screen. TAB_PAGES must keep the main screen's tab order,
 * or SHOW_TAB selects the wrong tab.
 */
package fr.evbelix.judopro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.evbelix.judopro.fragments.AboutFragment;
import fr.evbelix.judopro.fragments.AssociationsFragments;
import fr.evbelix.judopro.fragments.AthletesFragment;
import fr.evbelix.judopro.fragments.EventsFragment;
import fr.evbelix.judopro.fragments.IndexFragment;
import fr.evbelix.judopro.fragments.NewsFragments;
import fr.evbelix.judopro.fragments.StructuresFragments;
import fr.evbelix.judopro.pluginandroid.navigation.NavigationMessage;
import fr.evbelix.judopro.pluginandroid.service.NavigationPlugin;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * Carries out the plugins' navigation messages on the screen that registered it: the main screen
 * opens details and switches tabs, a detail screen returns to the athletes tab or takes the data
 * to share.
 */
public class NavigationMessageReceiver extends BroadcastReceiver
{
    /**
     * The tabs' pages, in the order JudoproActivity.prepareActionBar adds the tabs.
     */
    private static final String[] TAB_PAGES = {IndexFragment.PAGE, NewsFragments.PAGE, AthletesFragment.PAGE,
            AssociationsFragments.PAGE, StructuresFragments.PAGE, EventsFragment.PAGE, AboutFragment.PAGE};

    /**
     * The screen to act on; its runtime type picks the branch taken for SHOW_TAB and
     * SHOW_DETAIL_ACTU.
     */
    private final PhoneGapActivity activity;

    public NavigationMessageReceiver(PhoneGapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is the constant's name, as NavigationMessage.intent sets it, so valueOf gets
        // the constant back; an action that is no constant's name makes valueOf throw.
        switch (NavigationMessage.valueOf(intent.getAction())) {
            case SHOW_DETAIL:
                Intent detail = new Intent(activity, DetailActivity.class);
                detail.putExtras(intent);
                // The request code PICK_SELECTED_TAB marks the detail's result for the main
                // screen. The extras copied above carry the page URL, title and site URL on to the
                // detail.
                activity.startActivityForResult(detail, JudoproActivity.PICK_SELECTED_TAB);
                break;
            case SHOW_TAB:
                // Detail screens are checked first; only a screen of neither detail class selects
                // a tab itself.
                if (activity instanceof DetailActivity) {
                    ((DetailActivity) activity).showAthletePage();
                } else if (activity instanceof fr.evbelix.judokas.DetailActivity) {
                    ((fr.evbelix.judokas.DetailActivity) activity).showAthletePage();
                } else {
                    // "./athletes.html?centre=X" shows the tab of athletes.html.
                    String page = StringUtils.substringBefore(StringUtils.removeStart(intent.getStringExtra(NavigationPlugin.PAGE_URL), "./"), "?");
                    // The index in TAB_PAGES is the tab position, so "calendrier.html" gives 5.
                    int tab = Arrays.asList(TAB_PAGES).indexOf(page);
                    // An unknown page gives -1 and leaves the selected tab as it is.
                    if (tab > -1) {
                        activity.getSupportActionBar().setSelectedNavigationItem(tab);
                    }
                }
                break;
            case SHOW_DETAIL_ACTU:
                // Only the detail screens take social data; on any other screen this message does
                // nothing.
                if (activity instanceof DetailActivity) {
                    ((DetailActivity) activity).updateSocialData(intent.getStringExtra(NavigationPlugin.PAGE_TITLE),
                            intent.getStringExtra(NavigationPlugin.WEB_SITE_URL));
                } else if (activity instanceof fr.evbelix.judokas.DetailActivity) {
                    ((fr.evbelix.judokas.DetailActivity) activity).updateSocialData(intent.getStringExtra(NavigationPlugin.PAGE_TITLE),
                            intent.getStringExtra(NavigationPlugin.WEB_SITE_URL));
                }
                break;
        }
    }
}
