/*
 * The news tab, loading actualites.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class NewsFragments extends CordovaPageFragment
{
    public static final String PAGE = "actualites.html";

    public NewsFragments() {
        super(PAGE);
    }
}
