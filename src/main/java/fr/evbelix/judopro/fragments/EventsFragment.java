/*
 * The events tab, loading calendrier.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class EventsFragment extends CordovaPageFragment
{
    public static final String PAGE = "calendrier.html";

    public EventsFragment() {
        super(PAGE);
    }
}
