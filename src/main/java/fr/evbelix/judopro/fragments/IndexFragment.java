/*
 * The home tab, loading index.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class IndexFragment extends CordovaPageFragment
{
    public static final String PAGE = "index.html";

    public IndexFragment() {
        super(PAGE);
    }
}
