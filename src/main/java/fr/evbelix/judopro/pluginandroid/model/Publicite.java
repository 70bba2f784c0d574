/*
 * Converts one server advertisement JSON object into view JSON. It copies id, titre and lien, and
 * resolves the image path against baseUrl through ImageUrlAdapter.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;

public class Publicite {

    public Publicite() {
    }

    private Integer id;
    private String titre;
    private String urlImg;
    private String lien;
    private String periodeValiditeDebut;
    private String periodeValiditeFin;

    public Publicite(final ServerPublicite serverPublicite, final String baseUrl) {
        this.id = serverPublicite.id;
        this.titre = serverPublicite.titre;
        this.lien = serverPublicite.lien;
        this.urlImg = ImageUrlAdapter.getUrlFor(baseUrl, serverPublicite.urlImg);
    }

	public static String loadLastPublicite(final String strJson, final String baseUrl) {
		Gson gson = new Gson();
		ServerPublicite serverPublicite = gson.fromJson(strJson, ServerPublicite.class);
        Publicite pub = new Publicite(serverPublicite, baseUrl);
        // Gson writes private fields too, so these private members still become output keys; null
        // ones are left out.
        return gson.toJson(pub, Publicite.class);
	}


    private static class ServerPublicite {
        private Integer id;
        private String titre;
        private String urlImg;
        private String lien;
        private String periodeValiditeDebut;
        private String periodeValiditeFin;
    }

}
