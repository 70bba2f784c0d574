/*
 * Turns the server's ranking JSON into two lists for the view, split by the athlete's sex.
 * loadRankingList parses the text and builds a Ranking from each entry by flattening its athlete
 * into name, rank, sex and id. It then serializes the RankingList wrapper back to JSON.
 */
package fr.evbelix.judopro.pluginandroid.model;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Ranking {
    
    public Integer id;
    public String category;
    public String categoryId;

    public String athleteFullName;
    public String athleteRank;
    public String sex;
    public String categoryComputed;

    public Integer athleteId;

    public Ranking() {
    };

    public Ranking( final ServerRanking serverRanking) {
        this();
        this.id = serverRanking.id;
        this.category = serverRanking.category;
        this.categoryId = serverRanking.categoryId;
        // Each entry needs a non-null athletes object; the name is the first name, one space, then
        // the last name.
        this.athleteFullName = serverRanking.athletes.getFirstName() + " " + serverRanking.athletes.getLastName();
        this.athleteRank = serverRanking.athletes.getRank();
        // Sex comes from the athlete, not from the entry's own sex field.
        this.sex = serverRanking.athletes.getSex();
        // The weight label just appends " KG", so category "73" gives "73 KG" and a null category
        // gives "null KG".
        this.categoryComputed = serverRanking.category + " KG";
        this.athleteId = serverRanking.athletes.getId();

    }

    public static String loadRankingList(final String strJson) {
        Gson gson = new Gson();
        Log.e("JSON :::: " + strJson, "ERROR");
        ServerRankingList serverRankingList = gson.fromJson(strJson, ServerRankingList.class);
        RankingList viewRankingList = new RankingList(serverRankingList);
        return gson.toJson(viewRankingList, RankingList.class);
    }
    
    private static class RankingList {
        
        public List<Ranking> rankingsMen;
        public List<Ranking> rankingsWomen;

		public RankingList() {
        }

        public RankingList(final ServerRankingList serverRankingList) {
            this();
            // Both lists are created first, so missing input still yields two empty arrays.
            this.rankingsMen = new ArrayList<>();
            this.rankingsWomen = new ArrayList<>();
            if (serverRankingList != null && serverRankingList.rankingDto != null) {
                for (ServerRanking serverRanking : serverRankingList.rankingDto) {
                    Ranking ranking = new Ranking(serverRanking);
                    // Only the exact string "Masculin" goes to the men's list; any other value,
                    // including null, lands in the women's list.
                    if (ranking != null && StringUtils.equals(ranking.sex, "Masculin")) {
                        this.rankingsMen.add(ranking);
                    } else if(ranking != null) {
                        this.rankingsWomen.add(ranking);
                    }
                }
            }
        }

    }

    /*
    * Server side objects
    */
    private static class ServerRankingList {
        public List<ServerRanking> rankingDto;
    }

    private static class ServerRanking {
        public Integer id;
        public String categoryId;
        public String category;
        public String sex;
        public Athlete athletes;
    }

}
