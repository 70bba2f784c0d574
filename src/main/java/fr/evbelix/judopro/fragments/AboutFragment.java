/*
 * The about tab, loading apropos.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class AboutFragment extends CordovaPageFragment
{
    public static final String PAGE = "apropos.html";

    public AboutFragment() {
        super(PAGE);
    }
}
