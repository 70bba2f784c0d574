/*
 * Turns one athlete JSON payload from the server into display-ready JSON for the app.
 * loadAthleteDetail parses the payload with ServerDeserializer into a private ServerAthlete that
 * holds raw server values. It passes that object and a base URL to the AthleteDetail constructor,
 * then serializes the resulting AthleteDetail back to JSON. The constructor derives the display
 * fields. It fills "Non renseigné" placeholders, rewrites image paths through ImageUrlAdapter,
 * sets visibility flags, wraps and sorts competitions, and builds French phrases for birth,
 * weight, clubs, partners and rank. notKnownOrNot and formatUrl are public static helpers shared
 * by the constructor.
 */
package fr.evbelix.judopro.pluginandroid.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import fr.evbelix.judopro.pluginandroid.util.ImageUrlAdapter;
import fr.evbelix.judopro.pluginandroid.util.JsonUtil;
import fr.evbelix.judopro.pluginandroid.util.JudoproConstants;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Output model: its public fields are what loadAthleteDetail writes to JSON. The Gson used there
 * does not serialize nulls, so any field the constructor leaves null is absent from the output.
 */
public class AthleteDetail {

    /**
     * Resolved photo URLs in a fixed order: portrait, judo, then photo1 to photo5. Only non-empty
     * source photos are added, so the list holds between zero and seven entries.
     */
    public List<String> images = new ArrayList<String>();
    public Integer id;
    public String auteurDevise;
    public String brevetEtat;
    public String categoryAge;
    public String categoryPoids;
    public String centre;
    public String devise;
    public String facebook;
    public String googleplus;
    public String blogPerso;
    public String twitter;
    public String surnom;
    public String judokaPrefereFemme;
    public String judokaPrefereHomme;
    public String nationalite;
    public String photoPortrait;
    public String photoJudo;
    public String photo1;
    public String photo2;
    public String photo3;
    public String photo4;
    public String photo5;
    public String interview1;
    public String titreInterview1;
    public String imgInterview1;
    /**
     * True only when interview1 is non-empty. When false, interview1, titreInterview1 and
     * imgInterview1 stay null.
     */
    public Boolean displayVideo1;
    public String interview2;
    public String titreInterview2;
    public String imgInterview2;
    public Boolean displayVideo2;
    /**
     * Lowercased nationality followed by "flag", or "Non renseigné" when the server sent no
     * nationality.
     */
    public String flag;
    public String niveau;
    public String niveauArbitre;
    public String photoMini;
    /**
     * False exactly when photoMini is empty, in which case photoMini is "".
     */
    public Boolean displayPhotoMini;
    public String pointFort;
    public String profession;
    /**
     * True only for a non-empty technique list. Otherwise techniques stays null.
     */
    public Boolean displayTechniques;
    public List<Technique> techniques;
    /**
     * True only for a non-empty competition list. Otherwise competitions stays null.
     */
    public Boolean displayCompetitions;
    public List<Competition> competitions;
    /**
     * First and last name joined by a space, each replaced by "Non renseigné" when missing.
     */
    public String fullName;
    public String sex;
    public String size;
    /**
     * Sentence of the form "Né le" / "Née le" plus the date with slashes, optionally followed by "
     * à " and the place.
     */
    public String dateAndPlaceOfBirth;
    /**
     * Form weight followed by " Kg", or "-" when unknown.
     */
    public String poidsDeFormeWithUnit;
    public String entraineurAndClub;
    public String profAndClubOrigine;
    /**
     * Up to three partners joined as "A, B et C", or "Non renseigné" when none was sent.
     */
    public String partenaires;
    /**
     * Ordinal text such as "1er" or "3ème", or "Non renseigné".
     */
    public String rank;
    /**
     * "Avec N points" when both a rank and a point count were sent, otherwise "Non renseigné".
     */
    public String nombrePoint;

    /**
     * Full pipeline from server JSON to display JSON. The same Gson instance reads ServerAthlete
     * through the custom deserializer and writes AthleteDetail by reflection. baseUrl is only used
     * to resolve image paths.
     */
    public static String loadAthleteDetail(String strJson, String baseUrl) {
        // Only transient fields are excluded. Registering ServerDeserializer means ServerAthlete
        // is built key by key instead of by reflection.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .registerTypeAdapter(ServerAthlete.class, new ServerDeserializer())
                .create();
        // Raw server values with the deserializer's defaults already applied, for example "" for
        // social links and "Non renseigné" for poidsDeForme.
        ServerAthlete serverAthlete = gson.fromJson(strJson, ServerAthlete.class);

        // All display derivation happens in this constructor. The ServerAthlete is not used after
        // this point.
        AthleteDetail athleteDetail = new AthleteDetail(serverAthlete, baseUrl);
        // Null fields are dropped from the result, so a consumer must treat a missing key the same
        // as an unset value.
        return gson.toJson(athleteDetail, AthleteDetail.class);
    }

    /**
     * Builds a ServerAthlete key by key instead of by reflection. A key sent as JSON null reads as
     * absent. Any other key must be absent or a JSON primitive, because getAsJsonPrimitive casts
     * the element and returns null only for an absent key. Keys read here with no ServerAthlete
     * counterpart in the payload stay null.
     */
    private static class ServerDeserializer implements JsonDeserializer<ServerAthlete> {
        /**
         * Reads the payload into ServerAthlete. Some keys get a default when absent, and the rest
         * stay null so that the AthleteDetail constructor can choose placeholders.
         */
        @Override
        public ServerAthlete deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
            // Nested competitions and techniques are parsed with this plain Gson rather than the
            // context. They are therefore read by default reflection rules, independent of the
            // outer builder.
            final Gson gson = new Gson();
            // Works on a copy without JSON nulls, so every null check below treats an explicit
            // null and a missing key alike.
            JsonObject jsonObj = JsonUtil.withoutNulls(jsonElement.getAsJsonObject());

            ServerAthlete athlete = new ServerAthlete();
            // id is required. If it is absent, getAsJsonPrimitive returns null and the getAsInt
            // call throws. A numeric string is also accepted by getAsInt.
            athlete.id = jsonObj.getAsJsonPrimitive("id").getAsInt();
            if (jsonObj.getAsJsonPrimitive("auteurDevise") != null)
                athlete.auteurDevise = jsonObj.getAsJsonPrimitive("auteurDevise").getAsString();
            if (jsonObj.getAsJsonPrimitive("brevetEtat") != null)
                athlete.brevetEtat = jsonObj.getAsJsonPrimitive("brevetEtat").getAsString();
            if (jsonObj.getAsJsonPrimitive("categoryAge") != null)
                athlete.categoryAge = jsonObj.getAsJsonPrimitive("categoryAge").getAsString();
            if (jsonObj.getAsJsonPrimitive("categoryPoids") != null)
                athlete.categoryPoids = jsonObj.getAsJsonPrimitive("categoryPoids").getAsString();
            // centre, club, devise, the four social links, surnom and the interview fields default
            // to "". The other string fields stay null when absent.
            if (jsonObj.getAsJsonPrimitive("centre") != null)
                athlete.centre = jsonObj.getAsJsonPrimitive("centre").getAsString();
            else
                athlete.centre = "";
            if (jsonObj.getAsJsonPrimitive("club") != null)
                athlete.club = jsonObj.getAsJsonPrimitive("club").getAsString();
            else
                athlete.club = "";
            if (jsonObj.getAsJsonPrimitive("cluborigine") != null)
                athlete.cluborigine = jsonObj.getAsJsonPrimitive("cluborigine").getAsString();
            if (jsonObj.getAsJsonPrimitive("dateNaissance") != null)
                athlete.dateNaissance = jsonObj.getAsJsonPrimitive("dateNaissance").getAsString();
            if (jsonObj.getAsJsonPrimitive("devise") != null)
                athlete.devise = jsonObj.getAsJsonPrimitive("devise").getAsString();
            else
                athlete.devise = "";
            if (jsonObj.getAsJsonPrimitive("entraineur") != null)
                athlete.entraineur = jsonObj.getAsJsonPrimitive("entraineur").getAsString();
            if (jsonObj.getAsJsonPrimitive("facebook") != null)
                athlete.facebook = jsonObj.getAsJsonPrimitive("facebook").getAsString();
            else
                athlete.facebook = "";
            if (jsonObj.getAsJsonPrimitive("blogPerso") != null)
                athlete.blogPerso = jsonObj.getAsJsonPrimitive("blogPerso").getAsString();
            else
                athlete.blogPerso = "";
            if (jsonObj.getAsJsonPrimitive("twitter") != null)
                athlete.twitter = jsonObj.getAsJsonPrimitive("twitter").getAsString();
            else
                athlete.twitter = "";
            if (jsonObj.getAsJsonPrimitive("googleplus") != null)
                athlete.googleplus = jsonObj.getAsJsonPrimitive("googleplus").getAsString();
            else
                athlete.googleplus = "";
            if (jsonObj.getAsJsonPrimitive("judokaPrefereFemme") != null)
                athlete.judokaPrefereFemme = jsonObj.getAsJsonPrimitive("judokaPrefereFemme").getAsString();
            if (jsonObj.getAsJsonPrimitive("judokaPrefereHomme") != null)
                athlete.judokaPrefereHomme = jsonObj.getAsJsonPrimitive("judokaPrefereHomme").getAsString();
            if (jsonObj.getAsJsonPrimitive("lastName") != null)
                athlete.lastName = jsonObj.getAsJsonPrimitive("lastName").getAsString();
            if (jsonObj.getAsJsonPrimitive("firstName") != null)
                athlete.firstName = jsonObj.getAsJsonPrimitive("firstName").getAsString();
            if (jsonObj.getAsJsonPrimitive("lieuNaissance") != null)
                athlete.lieuNaissance = jsonObj.getAsJsonPrimitive("lieuNaissance").getAsString();
            if (jsonObj.getAsJsonPrimitive("nationalite") != null)
                athlete.nationalite = jsonObj.getAsJsonPrimitive("nationalite").getAsString();
            if (jsonObj.getAsJsonPrimitive("niveau") != null)
                athlete.niveau = jsonObj.getAsJsonPrimitive("niveau").getAsString();
            if (jsonObj.getAsJsonPrimitive("niveauArbitre") != null)
                athlete.niveauArbitre = jsonObj.getAsJsonPrimitive("niveauArbitre").getAsString();
            if (jsonObj.getAsJsonPrimitive("nombrePoint") != null)
                athlete.nombrePoint = jsonObj.getAsJsonPrimitive("nombrePoint").getAsString();
            if (jsonObj.getAsJsonPrimitive("partenaire1") != null)
                athlete.partenaire1 = jsonObj.getAsJsonPrimitive("partenaire1").getAsString();
            if (jsonObj.getAsJsonPrimitive("partenaire2") != null)
                athlete.partenaire2 = jsonObj.getAsJsonPrimitive("partenaire2").getAsString();
            if (jsonObj.getAsJsonPrimitive("partenaire3") != null)
                athlete.partenaire3 = jsonObj.getAsJsonPrimitive("partenaire3").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo") != null)
                athlete.photo = jsonObj.getAsJsonPrimitive("photo").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo1") != null)
                athlete.photo1 = jsonObj.getAsJsonPrimitive("photo1").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo2") != null)
                athlete.photo2 = jsonObj.getAsJsonPrimitive("photo2").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo3") != null)
                athlete.photo3 = jsonObj.getAsJsonPrimitive("photo3").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo4") != null)
                athlete.photo4 = jsonObj.getAsJsonPrimitive("photo4").getAsString();
            if (jsonObj.getAsJsonPrimitive("photo5") != null)
                athlete.photo5 = jsonObj.getAsJsonPrimitive("photo5").getAsString();
            if (jsonObj.getAsJsonPrimitive("photoJudo") != null)
                athlete.photoJudo = jsonObj.getAsJsonPrimitive("photoJudo").getAsString();
            if (jsonObj.getAsJsonPrimitive("photoMini") != null)
                athlete.photoMini = jsonObj.getAsJsonPrimitive("photoMini").getAsString();
            if (jsonObj.getAsJsonPrimitive("photoPortrait") != null)
                athlete.photoPortrait = jsonObj.getAsJsonPrimitive("photoPortrait").getAsString();
            // The default "Non renseigné" is later matched by the constructor's "Non renseign"
            // check, which turns the weight into "-".
            if (jsonObj.getAsJsonPrimitive("poidsDeForme") != null)
                athlete.poidsDeForme = jsonObj.getAsJsonPrimitive("poidsDeForme").getAsString();
            else
                athlete.poidsDeForme = "Non renseigné";
            if (jsonObj.getAsJsonPrimitive("pointFort") != null)
                athlete.pointFort = jsonObj.getAsJsonPrimitive("pointFort").getAsString();
            if (jsonObj.getAsJsonPrimitive("profession") != null)
                athlete.profession = jsonObj.getAsJsonPrimitive("profession").getAsString();
            if (jsonObj.getAsJsonPrimitive("proforigine") != null)
                athlete.proforigine = jsonObj.getAsJsonPrimitive("proforigine").getAsString();
            if (jsonObj.getAsJsonPrimitive("rank") != null)
                athlete.rank = jsonObj.getAsJsonPrimitive("rank").getAsString();
            if (jsonObj.getAsJsonPrimitive("sex") != null)
                athlete.sex = jsonObj.getAsJsonPrimitive("sex").getAsString();
            if (jsonObj.getAsJsonPrimitive("surnom") != null)
                athlete.surnom = jsonObj.getAsJsonPrimitive("surnom").getAsString();
            else
                athlete.surnom = "";
            // getAsString also accepts a number, so a numeric taille such as 180 is stored as
            // "180".
            if (jsonObj.getAsJsonPrimitive("taille") != null)
                athlete.taille = jsonObj.getAsJsonPrimitive("taille").getAsString();
            if (jsonObj.getAsJsonPrimitive("interview1") != null)
                athlete.interview1 = jsonObj.getAsJsonPrimitive("interview1").getAsString();
            else
                athlete.interview1 = "";
            if (jsonObj.getAsJsonPrimitive("interview2") != null)
                athlete.interview2 = jsonObj.getAsJsonPrimitive("interview2").getAsString();
            else
                athlete.interview2 = "";
            if (jsonObj.getAsJsonPrimitive("titreInterview1") != null)
                athlete.titreInterview1 = jsonObj.getAsJsonPrimitive("titreInterview1").getAsString();
            else
                athlete.titreInterview1 = "";
            if (jsonObj.getAsJsonPrimitive("titreInterview2") != null)
                athlete.titreInterview2 = jsonObj.getAsJsonPrimitive("titreInterview2").getAsString();
            else
                athlete.titreInterview2 = "";
            if (jsonObj.getAsJsonPrimitive("imgInterview1") != null)
                athlete.imgInterview1 = jsonObj.getAsJsonPrimitive("imgInterview1").getAsString();
            else
                athlete.imgInterview1 = "";
            if (jsonObj.getAsJsonPrimitive("imgInterview2") != null)
                athlete.imgInterview2 = jsonObj.getAsJsonPrimitive("imgInterview2").getAsString();
            else
                athlete.imgInterview2 = "";
            // competitions
            if (jsonObj.get("competitions") != null) {
                // The key may hold an array or a single object. Both cases end as a list, so the
                // constructor only handles lists.
                JsonElement competitions = jsonObj.get("competitions");
                // An array maps straight to a list of ServerCompetition through the TypeToken's
                // generic type.
                if (competitions.isJsonArray()) {
                    Type collectionType = new TypeToken<Collection<Competition.ServerCompetition>>() {
                    }.getType();
                    athlete.competitions = gson.fromJson(competitions, collectionType);
                } else {
                    List<Competition.ServerCompetition> compets = new ArrayList<Competition.ServerCompetition>();
                    // A lone object becomes a one-element list, for example {"…"} read as a list
                    // of size 1.
                    Competition.ServerCompetition competition = gson.fromJson(competitions, Competition.ServerCompetition.class);
                    compets.add(competition);
                    athlete.competitions = compets;
                }
            }
            // techniqueSpeciales
            if (jsonObj.get("techniqueSpeciales") != null) {
                JsonElement techniqueSpeciales = jsonObj.get("techniqueSpeciales");
                // Same array-or-single-object handling as competitions, but the elements are
                // Technique objects used as they are.
                if (techniqueSpeciales.isJsonArray()) {
                    Type collectionType = new TypeToken<Collection<Technique>>() {
                    }.getType();
                    athlete.techniqueSpeciales = gson.fromJson(techniqueSpeciales, collectionType);
                } else {
                    List<Technique> techniques = new ArrayList<Technique>();
                    Technique technique = gson.fromJson(techniqueSpeciales, Technique.class);
                    techniques.add(technique);
                    athlete.techniqueSpeciales = techniques;
                }
            } else athlete.techniqueSpeciales = null;

            // Fields with neither a value nor a default remain null here. The constructor then
            // decides whether to show a placeholder.
            return athlete;
        }
    }

    /**
     * Orders competitions by ascending importance using the natural ordering of that field.
     * Collections.sort is stable, so competitions with equal importance keep the server's order.
     */
    private static class CompetitionImportanceComparator implements Comparator<Competition> {
        @Override
        public int compare(Competition competition, Competition competition2) {
            return competition.importance.compareTo(competition2.importance);
        }
    }

    /**
     * Leaves images as an empty list and every other field null. The converting constructor calls
     * it first through this().
     */
    public AthleteDetail() {
    }

    /**
     * Copies or derives each display field from the raw server values. Several raw values pass
     * through notKnownOrNot, so an empty or missing value shows as "Non renseigné" rather than
     * blank.
     */
    public AthleteDetail(ServerAthlete serverAthlete, String baseUrl) {
        this();
        // id is copied as is. It is never null here because the deserializer requires it.
        this.id = serverAthlete.id;
        this.auteurDevise = serverAthlete.auteurDevise;
        // brevetEtat, the two categories, surnom, the two preferred judoka and nationalite all
        // become "Non renseigné" when empty.
        this.brevetEtat = notKnownOrNot(serverAthlete.brevetEtat);
        this.categoryAge = notKnownOrNot(serverAthlete.categoryAge);
        this.categoryPoids = notKnownOrNot(serverAthlete.categoryPoids);
        // centre and devise are copied without a placeholder, so they are "" when the server
        // omitted them.
        this.centre = serverAthlete.centre;
        this.devise = serverAthlete.devise;
        // Starts from an empty list. The photo blocks below append in a fixed order, which sets
        // the position of each image in images.
        this.images = new ArrayList<String>();
        // The deserializer defaults these links to "", and formatUrl returns "" unchanged. Only
        // non-empty links gain a scheme.
        this.facebook = formatUrl(serverAthlete.facebook);
        this.googleplus = formatUrl(serverAthlete.googleplus);
        this.blogPerso = formatUrl(serverAthlete.blogPerso);
        this.twitter = formatUrl(serverAthlete.twitter);
        this.surnom = notKnownOrNot(serverAthlete.surnom);
        this.judokaPrefereFemme = notKnownOrNot(serverAthlete.judokaPrefereFemme);
        this.judokaPrefereHomme = notKnownOrNot(serverAthlete.judokaPrefereHomme);
        this.nationalite = notKnownOrNot(serverAthlete.nationalite);

        // Images
        if (StringUtils.isNotEmpty(serverAthlete.photoPortrait)) {
            // Seules les urls contenant un dossier d'images connu passent par ImageUrlAdapter
            if (serverAthlete.photoPortrait.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photoPortrait.contains(JudoproConstants.IMG_ALLJUDO)) {
                // Paths containing either known image folder are resolved against baseUrl. Any
                // other value is kept as given.
                this.photoPortrait = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photoPortrait);
            }
            else {
                this.photoPortrait = serverAthlete.photoPortrait;
                // Logs the unresolved portrait value. The value is still used and added to images.
                Log.e("Photo ne contient pas IMG_FOLDER ::: " + this.photoPortrait, "ERROR");
            }
            // The resolved or raw value is what goes into images, so images matches the
            // photoPortrait field.
            this.images.add(this.photoPortrait);
        }
        // Same resolution rule as the portrait, applied to photoJudo, photo1 to photo5 and each
        // interview image.
        if (StringUtils.isNotEmpty(serverAthlete.photoJudo)) {
            if (serverAthlete.photoJudo.contains(JudoproConstants.IMG_FOLDER)  || serverAthlete.photoJudo.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photoJudo = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photoJudo);
            }
            else {
                this.photoJudo = serverAthlete.photoJudo;
            }
            this.images.add(this.photoJudo);
        }
        if (StringUtils.isNotEmpty(serverAthlete.photo1)) {
            if (serverAthlete.photo1.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photo1.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photo1 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photo1);
            }
            else {
                this.photo1 = serverAthlete.photo1;

            }
            // Photos that are missing are skipped rather than added as blanks, so positions in
            // images shift. For example, with no judo photo, photo1 is the second entry.
            this.images.add(this.photo1);
        }
        if (StringUtils.isNotEmpty(serverAthlete.photo2)) {
            if (serverAthlete.photo2.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photo2.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photo2 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photo2);
            }
            else {
                this.photo2 = serverAthlete.photo2;
            }
            this.images.add(this.photo2);
        }
        if (StringUtils.isNotEmpty(serverAthlete.photo3)) {
            if (serverAthlete.photo3.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photo3.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photo3 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photo3);
            }
            else {
                this.photo3 = serverAthlete.photo3;
            }
            this.images.add(this.photo3);
        }
        if (StringUtils.isNotEmpty(serverAthlete.photo4)) {
            if (serverAthlete.photo4.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photo4.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photo4 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photo4);
            }
            else {
                this.photo4 = serverAthlete.photo4;
            }
            this.images.add(this.photo4);
        }
        if (StringUtils.isNotEmpty(serverAthlete.photo5)) {
            if (serverAthlete.photo5.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.photo5.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photo5 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photo5);
            }
            else {
                this.photo5 = serverAthlete.photo5;
            }
            this.images.add(this.photo5);
        }

        // Interview 1
        if (StringUtils.isNotEmpty(serverAthlete.interview1)) {
            // The title is copied only with a non-empty interview and may be "" when the server
            // sent none, since the deserializer defaults it.
            this.interview1 = serverAthlete.interview1;
            this.titreInterview1 = serverAthlete.titreInterview1;
            if (StringUtils.isNotEmpty(serverAthlete.imgInterview1)) {
                if (serverAthlete.imgInterview1.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.imgInterview1.contains(JudoproConstants.IMG_ALLJUDO)) {
                    this.imgInterview1 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.imgInterview1);
                }
                else {
                    this.imgInterview1 = serverAthlete.imgInterview1;
                }
            }
            else {

                // An interview with no image gets "" so that the key is still written, unlike the
                // null left when there is no interview.
                this.imgInterview1 = "";
            }

            // The video shows whenever interview1 is non-empty, with or without a title or image.
            this.displayVideo1 = true;
        } else {
            // interview1, titreInterview1 and imgInterview1 are not assigned on this path, so they
            // stay null and are left out of the output.
            this.displayVideo1 = false;
        }

        // Interview 2
        if (StringUtils.isNotEmpty(serverAthlete.interview2)) {
            this.interview2 = serverAthlete.interview2;
            this.titreInterview2 = serverAthlete.titreInterview2;
            if (StringUtils.isNotEmpty(serverAthlete.imgInterview2)) {
                if (serverAthlete.imgInterview2.contains(JudoproConstants.IMG_FOLDER) || serverAthlete.imgInterview2.contains(JudoproConstants.IMG_ALLJUDO)) {
                    this.imgInterview2 = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.imgInterview2);
                }
                else {
                    this.imgInterview2 = serverAthlete.imgInterview2;
                }
            }
            else {
                this.imgInterview2 = "";
            }

            this.displayVideo2 = true;
        } else {
            this.displayVideo2 = false;
        }
        if (StringUtils.isNotEmpty(serverAthlete.nationalite)) {
            // nationalite already holds the server value here because it is non-empty. For
            // example, "FRA" gives "fraflag".
            this.flag = this.nationalite.toLowerCase() + "flag";
        } else {
            this.flag = "Non renseigné";
        }
        this.niveau = notKnownOrNot(serverAthlete.niveau);
        this.niveauArbitre = notKnownOrNot(serverAthlete.niveauArbitre);
        // An empty mini photo gives "" and hides it. A non-empty one is shown and resolved with
        // the same folder rule as the other images.
        if (StringUtils.isEmpty(serverAthlete.photoMini)) {
            this.photoMini = "";
            this.displayPhotoMini = false;
        } else {
            displayPhotoMini = true;
            // Seules les urls contenant un dossier d'images connu passent par ImageUrlAdapter
            if (!serverAthlete.photoMini.contains(JudoproConstants.IMG_FOLDER) && !serverAthlete.photoMini.contains(JudoproConstants.IMG_ALLJUDO)) {
                this.photoMini = serverAthlete.photoMini;
            } else {
                this.photoMini = ImageUrlAdapter.getUrlFor(baseUrl, serverAthlete.photoMini);
            }
        }
        this.pointFort = notKnownOrNot(serverAthlete.pointFort);
        this.profession = notKnownOrNot(serverAthlete.profession);
        this.surnom = notKnownOrNot(serverAthlete.surnom);
        // techniques
        if (serverAthlete.techniqueSpeciales != null) {
            // A non-empty list is exposed as is, without copying or sorting.
            if (serverAthlete.techniqueSpeciales.size() > 0) {
                this.displayTechniques = true;
                this.techniques = serverAthlete.techniqueSpeciales;
            } else this.displayTechniques = false;
        } else this.displayTechniques = false;
        // competitions
        if (serverAthlete.competitions != null) {
            // Each ServerCompetition is wrapped in a new Competition, and the results are sorted
            // by importance before being exposed.
            if (serverAthlete.competitions.size() > 0) {
                this.displayCompetitions = true;
                List<Competition> competitions = new ArrayList<Competition>();
                for (Competition.ServerCompetition serverCompetition : serverAthlete.competitions) {
                    Competition competition = new Competition(serverCompetition);
                    competitions.add(competition);
                }
                // Sorting happens after wrapping because the comparator reads importance on
                // Competition, not on ServerCompetition.
                Collections.sort(competitions, new CompetitionImportanceComparator());
                this.competitions = competitions;

            } else this.displayCompetitions = false;
        } else this.displayCompetitions = false;
        // Each half gets its own placeholder. For example, a missing firstName with lastName
        // "Dupont" gives "Non renseigné Dupont".
        this.fullName = notKnownOrNot(serverAthlete.firstName) + " " + notKnownOrNot(serverAthlete.lastName);
        this.sex = notKnownOrNot(serverAthlete.sex);
        // The literal text "null" counts as absent, because only real JSON nulls were removed
        // upstream. In that case size is "".
        if (StringUtils.isNotEmpty(serverAthlete.taille) && !serverAthlete.taille.equals("null"))
            this.size = serverAthlete.taille;
        else this.size = "";
        // Only the exact value "Féminin" selects "Née le". Each hyphen in the date becomes a
        // slash, and a missing date gives "Né le Non renseigné".
        if ("Féminin".equals(serverAthlete.sex))
            this.dateAndPlaceOfBirth = "Née le " + StringUtils.replace(notKnownOrNot(serverAthlete.dateNaissance), "-", "/");
        else
            this.dateAndPlaceOfBirth = "Né le " + StringUtils.replace(notKnownOrNot(serverAthlete.dateNaissance), "-", "/");
        // The place is appended only when present, so a missing place adds nothing instead of a
        // placeholder.
        if (StringUtils.isNotEmpty(serverAthlete.lieuNaissance))
            this.dateAndPlaceOfBirth += " à " + notKnownOrNot(serverAthlete.lieuNaissance);
        // Gives "-" when the weight is empty or contains "Non renseign", which includes the
        // deserializer's default. Otherwise "72" becomes "72 Kg".
        if (!StringUtils.isNotEmpty(serverAthlete.poidsDeForme) || StringUtils.contains(serverAthlete.poidsDeForme, "Non renseign"))
            this.poidsDeFormeWithUnit = "-";
        else this.poidsDeFormeWithUnit = serverAthlete.poidsDeForme + " Kg";
        // école - club
        this.entraineurAndClub = notKnownOrNot(serverAthlete.entraineur) + " et " + notKnownOrNot(serverAthlete.club);
        // Each half gets its own placeholder. For example, a known club with no teacher gives "Non
        // renseigné et Club". The same holds for entraineurAndClub, where a club defaulted to ""
        // also shows as "Non renseigné".
        this.profAndClubOrigine = notKnownOrNot(serverAthlete.proforigine) + " et " + notKnownOrNot(serverAthlete.cluborigine);
        // Partenaires
        String partenaires = "";
        // Only when all three partners are empty is the result "Non renseigné".
        if (StringUtils.isEmpty(serverAthlete.partenaire1) && StringUtils.isEmpty(serverAthlete.partenaire2) && StringUtils.isEmpty(serverAthlete.partenaire3)) {
            partenaires = "Non renseigné";
        } else {
            if (StringUtils.isNotEmpty(serverAthlete.partenaire1))
                partenaires = serverAthlete.partenaire1;
            // The second partner is joined with ", ", or stands alone if there is no first
            // partner.
            if (StringUtils.isNotEmpty(serverAthlete.partenaire2)) {
                if (partenaires.length() > 0)
                    partenaires += ", " + serverAthlete.partenaire2;
                else
                    partenaires = serverAthlete.partenaire2;
            }
            // The last partner is joined with " et ". For example, A, B, C gives "A, B et C", A
            // and C gives "A et C", and only B gives "B".
            if (StringUtils.isNotEmpty(serverAthlete.partenaire3)) {
                if (partenaires.length() > 0)
                    partenaires += " et " + serverAthlete.partenaire3;
                else
                    partenaires = serverAthlete.partenaire3;
            }
        }
        this.partenaires = partenaires;
        // rank
        if (StringUtils.isNotEmpty(serverAthlete.rank)) {
            if (serverAthlete.rank.equals("1"))
                this.rank = serverAthlete.rank + "er";
            else
                this.rank = serverAthlete.rank + "ème";
        } else this.rank = "Non renseigné";
        // Points are shown with a rank only, and only when the server sent them.
        if (StringUtils.isNotEmpty(serverAthlete.rank) && StringUtils.isNotEmpty(serverAthlete.nombrePoint))
            this.nombrePoint = "Avec " + serverAthlete.nombrePoint + " points";
        else this.nombrePoint = "Non renseigné";
    }

    /**
     * Placeholder helper: a null or empty string gives "Non renseigné", and any other value,
     * including one made only of spaces, is returned unchanged.
     */
    public static String notKnownOrNot(String value) {
        return StringUtils.isEmpty(value) ? "Non renseigné" : value;
    }

    public static String formatUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (url.indexOf("http") == -1) {
                return "http://" + url;
            } else return url;
        } else
            return url;
    }

    /**
     * Raw server values filled only by ServerDeserializer. Field names match the payload keys,
     * apart from the list fields which hold parsed objects.
     */
    private static class ServerAthlete {
        public Integer id;
        public String auteurDevise;
        public String brevetEtat;
        public String categoryAge;
        public String categoryPoids;
        public String centre;
        public String club;
        public String cluborigine;
        public String dateNaissance;
        public String devise;
        public String entraineur;
        public String facebook;
        public String googleplus;
        public String blogPerso;
        public String twitter;
        public String judokaPrefereFemme;
        public String judokaPrefereHomme;
        public String lastName;
        public String firstName;
        public String lieuNaissance;
        public String nationalite;
        public String niveau;
        public String niveauArbitre;
        public String nombrePoint;
        public String partenaire1;
        public String partenaire2;
        public String partenaire3;
        public String photo;
        public String photo1;
        public String photo2;
        public String photo3;
        public String photo4;
        public String photo5;
        public String photoJudo;
        public String photoMini;
        public String photoPortrait;
        public String poidsDeForme;
        public String pointFort;
        public String profession;
        public String proforigine;
        public String rank;
        public String sex;
        public String surnom;
        public String taille;
        /**
         * Always a list once the key is present, even if the server sent a single object.
         */
        public List<Competition.ServerCompetition> competitions;
        /**
         * Null when the key is absent, which the constructor reads as no techniques to display.
         */
        public List<Technique> techniqueSpeciales;
        public String titreInterview1;
        public String titreInterview2;
        public String imgInterview1;
        public String imgInterview2;
        public String interview1;
        public String interview2;
    }

}
