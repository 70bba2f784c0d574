/*
 * Each action bar tab gets one listener, which holds that tab's fragment once it has been made.
 * The action bar passes in a fragment transaction on each selection change, and the listener moves
 * the same fragment in and out of R.id.tabContent without making it again.
 */
package fr.evbelix.judopro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;

/**
 * Shows a tab's fragment: adds it on the first selection, attaches it again on later ones and
 * detaches it when another tab is selected.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener
{
    private final FragmentActivity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    /**
     * Null until the tab is first selected, then kept, so each page is loaded only once.
     */
    private Fragment fragment;

    public TabListener(FragmentActivity activity, String tag, Class<T> fragmentClass) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        if (fragment == null) {
            // instantiate needs the class's public no-argument constructor, which each page
            // fragment provides.
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            // The tag lets others find this fragment through the fragment manager.
            ft.add(R.id.tabContent, fragment, tag);
        } else {
            ft.attach(fragment);
        }
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            // Detaching keeps the fragment object and its fields but takes its view off the
            // screen.
            ft.detach(fragment);
        }
    }

    /**
     * Selecting the shown tab again changes nothing.
     */
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }
}
