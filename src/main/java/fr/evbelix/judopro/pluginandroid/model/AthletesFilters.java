/*
 * Converts the server's filter lists into the shape that the athlete search reads. getFilters
 * reads the four lists under the server's names and writes them under this class's names: centres
 * becomes centre, categoriesAge becomes age, clubs becomes club and categoriesPoids becomes poids.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The values the athlete search takes, one list per search field (centre, age, club, poids).
 */
public class AthletesFilters {

    public List<String> centre;
    public List<String> age;
    public List<String> club;
    public List<String> poids;

    /**
     * Matches the server's filter lists.
     */
    private static class ServerFilters {
        public List<String> centres;
        public List<String> categoriesAge;
        public List<String> clubs;
        public List<String> categoriesPoids;
    }

    public static String getFilters(String payload) {
        Gson gson = new Gson();
        ServerFilters serverFilters = gson.fromJson(payload, ServerFilters.class);
        AthletesFilters filters = new AthletesFilters();
        // The lists pass across as they were read. A list the server omits stays null, and Gson's
        // default toJson leaves null fields out of the output.
        filters.centre = serverFilters.centres;
        filters.age = serverFilters.categoriesAge;
        filters.club = serverFilters.clubs;
        filters.poids = serverFilters.categoriesPoids;
        return gson.toJson(filters);
    }
}
