/*
 * Plain holder for a technique's id and nom, both strings, with no logic.
 */
package fr.evbelix.judopro.pluginandroid.model;

public class Technique {

	public String id;

	public String nom;
}
