package fr.evbelix.judopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class JudoproActivityTest extends AppTestBase {

    @Test
    public void startShowsTheSevenTabsAndEachTabsPage() {
        ActivityController<JudoproActivity> controller = Robolectric.buildActivity(JudoproActivity.class).setup();
        JudoproActivity activity = controller.get();
        idle();
        ActionBar actionBar = activity.getSupportActionBar();
        int[] labels = {R.string.tab_home, R.string.tab_news, R.string.tab_athletes, R.string.tab_clubs,
                R.string.tab_structures, R.string.tab_events, R.string.tab_about};
        assertEquals(labels.length, actionBar.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(activity.getString(labels[i]), actionBar.getTabAt(i).getText());
            assertNotNull(actionBar.getTabAt(i).getIcon());
        }
        // "Index" and "Events" are the fragment tags under which the tabs are looked up.
        assertEquals("file:///android_asset/www/index.html", loadedPage(activity, "Index"));

        // Index 5 is the events tab, matching the order of TAB_PAGES in NavigationMessageReceiver.
        actionBar.setSelectedNavigationItem(5);
        idle();
        assertEquals("file:///android_asset/www/calendrier.html", loadedPage(activity, "Events"));
        actionBar.setSelectedNavigationItem(0);
        idle();
        // Back on tab 0, the index fragment is attached again and still shows its page.
        assertEquals("file:///android_asset/www/index.html", loadedPage(activity, "Index"));
        // Destroying the activity also destroys the tab fragments, which end their web views.
        controller.destroy();
    }
}
