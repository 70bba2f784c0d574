/*
 * The structures tab, loading structures.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class StructuresFragments extends CordovaPageFragment
{
    public static final String PAGE = "structures.html";

    public StructuresFragments() {
        super(PAGE);
    }
}
