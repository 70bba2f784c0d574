/*
 * Plain holder of fourteen strings, a morning and an afternoon value for each day of the week,
 * with no logic or validation.
 */
package fr.evbelix.judopro.pluginandroid.model;

public class OpeningHours {
	public String mondayMorning;
	public String mondayAfternoon;
	public String tuesdayMorning;
	public String tuesdayAfternoon;
	public String wenesdayMorning;
	public String wenesdayAfternoon;
	public String thursdayMorning;
	public String thursdayAfternoon;
	public String fridayMorning;
	public String fridayAfternoon;
	public String saturdayMorning;
	public String saturdayAfternoon;
	public String sundayMorning;
	public String sundayAfternoon;

}
