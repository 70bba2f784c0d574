/*
 * Builds and sets up JudoproActivity under Robolectric, then waits until its screen is shown or an
 * alert dialog appears, and reports which came first. It then selects each action-bar tab in turn,
 * idles, and prints the tab's label beside what loadedPage finds under that tab's tag.
 */
package fr.evbelix.judopro;

import android.app.AlertDialog;

import com.actionbarsherlock.app.ActionBar;

import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): opens the app as a user does, against the replacement web service,
 * and prints what its first screen shows. Run alone; not one of the suite's tests.
 */
public class StartApp extends AppTestBase {

    /**
     * Index i is the page tag of tab i, so the tabs must keep this order; an eighth tab would
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TAGS = {"Index", "News", "Athletes", "Associations", "Structures", "Events", "About"};

    @Test
    public void start() throws Exception {
        System.out.println("Web service: " + JudoproConstants.WS_ENDPOINT);
        JudoproActivity activity = Robolectric.buildActivity(JudoproActivity.class).setup().get();
        waitUntil(() -> shownByItsCode(activity) || ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null latest dialog is read as the version check passing.
        System.out.println("Version check: " + (dialog == null ? "accepted, screen shown" : "dialog shown"));
        ActionBar actionBar = activity.getSupportActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            actionBar.setSelectedNavigationItem(i);
            idle();
            System.out.println("Tab " + i + ": " + actionBar.getTabAt(i).getText() + " -> "
                    + loadedPage(activity, TAGS[i]));
        }
    }
}
