/*
 * Holds one athlete as Gson reads it, and turns the server's athlete payloads into the JSON that
 * the pages show. sortAthletesByName and getFrenchAthletesJson both unwrap the athleteDto list,
 * resolve thumbnail URLs with formatAthlete, sort a copy by last name and then first name, and
 * write it as a bare JSON array. searchAthletes reads such an array back and keeps the athletes
 * whose name and filters match.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;
import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * An athlete of the lists: the directory, the rankings, a club's or centre's athletes.
 */
public class Athlete {

    /**
     * The fields are private; Gson fills and writes them by reflection under these names.
     */
    private Integer id;
    private String firstName;
    private String lastName;
    private String rank;
    private String sex;
    private String centre;
    private String club;
    private String categoryAge;
    private String categoryPoids;
    private String nationalite;
    /**
     * formatAthlete rewrites this before the list is written, so the output JSON holds the
     * resolved URL.
     */
    private String photoMini;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRank() {
        return rank;
    }

    public String getSex() {
        return sex;
    }

    /**
     * By last name, then first name.
     */
    private static class AthleteNameComparator implements Comparator<Athlete> {

        @Override
        public int compare(Athlete athlete1, Athlete athlete2) {
            // defaultString turns a null name into "", so it sorts before any other name.
            // compareTo is case-sensitive, so "Z" sorts before "a". Equal last names fall through
            // to the first names.
            int byLastName = StringUtils.defaultString(athlete1.lastName).compareTo(StringUtils.defaultString(athlete2.lastName));
            return byLastName != 0 ? byLastName : StringUtils.defaultString(athlete1.firstName).compareTo(StringUtils.defaultString(athlete2.firstName));
        }
    }

    /**
     * Matches a payload shaped as {"athleteDto": [...]}.
     */
    private static class Athletes {
        public List<Athlete> athleteDto;
    }

    /**
     * Resolves each thumbnail in place, as AthleteDetail does: only URLs in a known image folder
     * go through ImageUrlAdapter, and a missing one becomes "".
     */
    public static void formatAthlete(List<Athlete> athletes, String baseUrl) {
        // Changes the athletes in the given list itself; nothing is returned.
        for (Athlete athlete : athletes) {
            if (StringUtils.isEmpty(athlete.photoMini)) {
                athlete.photoMini = "";
            } else if (athlete.photoMini.contains(JudoproConstants.IMG_FOLDER) || athlete.photoMini.contains(JudoproConstants.IMG_ALLJUDO)) {
                athlete.photoMini = ImageUrlAdapter.getUrlFor(baseUrl, athlete.photoMini);
            }
        }
    }

    public static List<Athlete> formatAthleteListFromClubOrCenter(List<Athlete> athletes) {
        // A copy is sorted, so the caller's list keeps its order.
        List<Athlete> sorted = new ArrayList<Athlete>(athletes);
        Collections.sort(sorted, new AthleteNameComparator());
        return sorted;
    }

    public static String sortAthletesByName(String payload, String baseUrl) {
        Gson gson = new Gson();
        List<Athlete> athletes = gson.fromJson(payload, Athletes.class).athleteDto;
        // Thumbnails are resolved before sorting; the sort does not look at them.
        formatAthlete(athletes, baseUrl);
        return gson.toJson(formatAthleteListFromClubOrCenter(athletes));
    }

    public static String getFrenchAthletesJson(String payload, String baseUrl) {
        Gson gson = new Gson();
        List<Athlete> french = new ArrayList<Athlete>();
        for (Athlete athlete : gson.fromJson(payload, Athletes.class).athleteDto) {
            // Only the exact code "FRA" is kept; a null or any other nationality is left out.
            if ("FRA".equals(athlete.nationalite)) {
                french.add(athlete);
            }
        }
        formatAthlete(french, baseUrl);
        return gson.toJson(formatAthleteListFromClubOrCenter(french));
    }

    /**
     * Searches the list written by sortAthletesByName: the full name must hold the text, ignoring
     * case, and each non-empty filter must equal the athlete's value, with "_" read as a space
     * (as in "centre=Centre_de_Paris").
     */
    public static String searchAthletes(String cachedJson, String text, String centre, String age, String club, String poids) {
        Gson gson = new Gson();
        // The cache is a bare JSON array, so a TypeToken gives Gson the list's element type.
        List<Athlete> athletes = gson.fromJson(cachedJson, new TypeToken<List<Athlete>>() {}.getType());
        List<Athlete> found = new ArrayList<Athlete>();
        for (Athlete athlete : athletes) {
            // The full name is first name, a space, then last name. First "Ab" and last "Cd" give
            // "Ab Cd", which the text "b c" matches. An empty text matches every name, since
            // containsIgnoreCase finds "" in any string.
            if (StringUtils.containsIgnoreCase(athlete.firstName + " " + athlete.lastName, text)
                    && matches(centre, athlete.centre) && matches(age, athlete.categoryAge)
                    && matches(club, athlete.club) && matches(poids, athlete.categoryPoids)) {
                found.add(athlete);
            }
        }
        return gson.toJson(found);
    }

    private static boolean matches(String filter, String value) {
        // A null or empty filter accepts every athlete. Otherwise "A_B" becomes "A B" and must
        // equal the value exactly, case included, so a null value never matches.
        return StringUtils.isEmpty(filter) || StringUtils.replace(filter, "_", " ").equals(value);
    }
}
