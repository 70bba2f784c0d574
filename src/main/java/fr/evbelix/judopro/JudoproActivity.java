/*
 * Hosts the main tabbed screen: seven tabs, each bound to a fragment class through TabListener,
 * plus a local broadcast receiver for detail and tab navigation messages. At startup it asks
 * AppVersionVerify to check the installed version with the server. When a launched screen returns
 * RESULT_OK for PICK_SELECTED_TAB with a tab index, onActivityResult stores it in selectedTab and
 * onResume applies it, after which the field goes back to -1.
 */
package fr.evbelix.judopro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;

import fr.evbelix.judopro.fragments.AboutFragment;
import fr.evbelix.judopro.fragments.AssociationsFragments;
import fr.evbelix.judopro.fragments.AthletesFragment;
import fr.evbelix.judopro.fragments.EventsFragment;
import fr.evbelix.judopro.fragments.IndexFragment;
import fr.evbelix.judopro.fragments.NewsFragments;
import fr.evbelix.judopro.fragments.StructuresFragments;
import fr.evbelix.judopro.pluginandroid.navigation.NavigationMessage;
import fr.evbelix.judopro.pluginandroid.util.AppVersionVerify;

public class JudoproActivity extends PhoneGapActivity
{
    /**
     * Result extra key holding a zero-based tab index, as sent by DetailActivity.showAthletePage.
     */
    public static final String TAB_ID = "selectedTabId";
    /**
     * Request code that onActivityResult requires before it reads a tab index.
     */
    public static final int PICK_SELECTED_TAB = 1;

    private static final String TAG = JudoproActivity.class.getName();
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * -1 means no pending tab; any value above -1 is applied on the next resume.
     */
    private int selectedTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        prepareActionBar();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilters = new IntentFilter();
        // Unlike the detail screen, this one listens for SHOW_DETAIL; both listen for SHOW_TAB.
        intentFilters.addAction(NavigationMessage.SHOW_DETAIL.name());
        intentFilters.addAction(NavigationMessage.SHOW_TAB.name());
        receiver = new NavigationMessageReceiver(this);
        localBroadcastManager.registerReceiver(receiver, intentFilters);

        // Hidden until AppVersionVerify accepts the installed version. An activity may not hide
        // before its first resume completes, hence the post.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
            }
        });
        try {
            // If the package manager cannot find this app's entry, the failure is only logged and
            // onCreate carries on.
            new AppVersionVerify(this).requestMobileVersionRequiredFromServer();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Version de l'application introuvable", e);
        }
    }

    protected void prepareActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Tabs are indexed in the order they are added: 0 home, 1 news, 2 athletes, 3 clubs, 4
        // structures, 5 events, 6 about. Reordering these blocks changes which tab a returned
        // TAB_ID selects.
        ActionBar.Tab tab = actionBar.newTab()
                .setText(R.string.tab_home)
                .setIcon(R.drawable.tab_icn_index)
                .setTabListener(new TabListener<IndexFragment>(this, "Index", IndexFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_news)
                .setIcon(R.drawable.tab_icn_news)
                .setTabListener(new TabListener<NewsFragments>(this, "News", NewsFragments.class));

        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_athletes)
                .setIcon(R.drawable.tab_icn_athletes)
                .setTabListener(new TabListener<AthletesFragment>(this, "Athletes", AthletesFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_clubs)
                .setIcon(R.drawable.tab_icn_clubs)
                .setTabListener(new TabListener<AssociationsFragments>(this, "Associations", AssociationsFragments.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_structures)
                .setIcon(R.drawable.tab_icn_structures)
                .setTabListener(new TabListener<StructuresFragments>(this, "Structures", StructuresFragments.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_events)
                .setIcon(R.drawable.tab_icn_events)
                .setTabListener(new TabListener<EventsFragment>(this, "Events", EventsFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.tab_about)
                .setIcon(R.drawable.tab_icn_about)
                .setTabListener(new TabListener<AboutFragment>(this, "About", AboutFragment.class));
        actionBar.addTab(tab);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result from another request code, without RESULT_OK, or without extras leaves
        // selectedTab untouched; a result that lacks TAB_ID sets it to -1, which onResume ignores.
        if (requestCode == PICK_SELECTED_TAB && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            selectedTab = data.getIntExtra(TAB_ID, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityResult runs before onResume when returning, so the tab is selected here, once:
        // a later resume keeps the tab the user is on.
        if (selectedTab > -1) {
            getSupportActionBar().setSelectedNavigationItem(selectedTab);
            selectedTab = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling receiver after unregistering keeps a repeated call from unregistering again.
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
