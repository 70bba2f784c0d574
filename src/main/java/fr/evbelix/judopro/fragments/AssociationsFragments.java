/*
 * The clubs tab, loading clubs.html; PAGE also maps that page to its tab.
 */
package fr.evbelix.judopro.fragments;

public class AssociationsFragments extends CordovaPageFragment
{
    public static final String PAGE = "clubs.html";

    public AssociationsFragments() {
        super(PAGE);
    }
}
