/*
 * The athletes tab, loading athletes.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class AthletesFragment extends CordovaPageFragment
{
    public static final String PAGE = "athletes.html";

    public AthletesFragment() {
        super(PAGE);
    }
}
