/*
 * Formats club lists from a server payload into display-ready JSON for the mobile interface.
 * formatClubJson must run before sorting or filtering by division and ranking, because it resolves
 * logo URLs, builds the rank label, and replaces a null ranking or division with
 * Integer.MAX_VALUE. loadFirstClubs and loadClubsInCache both read the "associationDto" wrapper
 * and apply that formatting. searchClubs reads an already formatted plain list, such as the one
 * loadClubsInCache returns, and filters it by label.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Club {

	private Integer id;
    private String logoImageUrl;
    private String label;
    private Integer divisionId;
    private Integer ranking;
    /**
     * Holds the display rank built by formatClubJson, e.g. "1er", "3ème" or "NC".
     */
    @Deprecated
    private String divisionClassement;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
    	this.logoImageUrl = logoImageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(Integer divisionId) {
        this.divisionId = divisionId;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public String getDivisionClassement() {
        return divisionClassement;
    }

    public void setDivisionClassement(String laDivision) {
        this.divisionClassement = laDivision;
    }

    /**
     * Relies on non-null rankings, which formatClubJson ensures by replacing null with
     * Integer.MAX_VALUE.
     */
    private static class ClubRankingComparator implements Comparator<Club> {

        @Override
        public int compare(Club club1, Club club2) {

            return club1.getRanking().compareTo(club2.getRanking());

        }

    }

    /**
     * Case-sensitive String.compareTo, so uppercase labels sort before lowercase ones.
     */
    private static class ClubNameComparator implements Comparator<Club> {

        @Override
        public int compare(Club club1, Club club2) {

            return club1.getLabel().compareTo(club2.getLabel());

        }

    }

    public static void formatClubJson(List<Club> lstClub, String baseUrl){
        for (Club c: lstClub) {
            // Clubs without a logo get a local default image instead of a server URL.
            if (StringUtils.isEmpty(c.getLogoImageUrl())) {
                c.setLogoImageUrl("./img/default_actu.png");
            } else {
                c.setLogoImageUrl(ImageUrlAdapter.getUrlFor(baseUrl,c.getLogoImageUrl()));
            }

            // Both values are needed to rank a club, e.g. ranking 1 gives "1er" and ranking 4
            // gives "4ème".
            if (c.getRanking() != null && c.getDivisionId() != null){
                String libDiv = "";
                if (c.getRanking() == 1) {
                    libDiv+="1er";
                } else {
                    libDiv +=c.getRanking() + "ème";
                }
                c.setDivisionClassement(libDiv);
                continue;
            } else {
                // Unranked clubs go to the end of any ordering
                c.setDivisionClassement("NC");
                // A club with a ranking but no division keeps its ranking; only the missing value
                // is replaced, yet it is still labelled "NC".
                if (c.getRanking() == null) {
                    c.setRanking(Integer.MAX_VALUE);
                }
                if (c.getDivisionId() == null) {
                    c.setDivisionId(Integer.MAX_VALUE);
                }
            }
        }

    }

    /**
     * Matches the payload shape, whose club array sits under the "associationDto" key.
     */
    private class Clubs {
        public List<Club> associationDto;
    }

    public static String loadFirstClubs(String payload, String baseUrl) {
        Gson g = new Gson();

        Clubs clubs =  g.fromJson(payload,Clubs.class);
        Club.formatClubJson(clubs.associationDto,baseUrl);
        List<Club> lstClubDiv1 = new ArrayList<Club>();
        for (Club c: clubs.associationDto) {
            // Keeps ranks 1 to 10 of division 1. Unranked clubs hold Integer.MAX_VALUE after
            // formatting, so they fail these tests instead of failing on null.
            if (c.getDivisionId()==1 && c.ranking < 11) {
                lstClubDiv1.add(c);
            }
        }
        Collections.sort(lstClubDiv1, new ClubRankingComparator());

        return g.toJson(lstClubDiv1, new TypeToken<List<Club>>() {
        }.getType());
    }

    public static String loadClubsInCache(String payload, String baseUrl){
        Gson g = new Gson();
        Clubs clubs =  g.fromJson(payload,Clubs.class);
        Club.formatClubJson(clubs.associationDto, baseUrl);
        // Sorted by label so the cached list is ready for display and for searchClubs.
        Collections.sort(clubs.associationDto, new ClubNameComparator());
        return g.toJson(clubs.associationDto, new TypeToken<List<Club>>(){}.getType());
    }

    public static String searchClubs(String payloadAllClubs,String filterText){
        Gson g = new Gson();
        List<Club> lstClubs = g.fromJson(payloadAllClubs,new TypeToken<List<Club>>() {}.getType());
        List<Club> lstRelativeClubs = new ArrayList<Club>();
        // An empty or null filter yields an empty list, serialized as "[]", rather than every
        // club.
        if (StringUtils.isNotEmpty(filterText)) {
            for (Club c: lstClubs) {
                if (StringUtils.containsIgnoreCase(c.getLabel(),filterText)) {
                    lstRelativeClubs.add(c);
                }
            }
        }
        return g.toJson(lstRelativeClubs);
    }

}
