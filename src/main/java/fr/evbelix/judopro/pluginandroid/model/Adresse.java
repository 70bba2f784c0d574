/*
 * Holds an address as Gson fills it from JSON by field name; any field the server omits stays
 * null.
 */
package fr.evbelix.judopro.pluginandroid.model;

/**
 * A centre's or club's address as the server sends it; displayMap and adresseLibelle are filled in
 * by the detail models.
 */
public class Adresse {
    public String buildingNumber;
    public String street;
    public String latitude;
    public String longitude;
    public Boolean displayMap;
    public String adresseLibelle;
}
