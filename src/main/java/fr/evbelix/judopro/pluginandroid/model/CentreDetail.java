/*
 * Turns a centre-detail JSON payload from the server into a display-ready JSON string for the
 * mobile interface. loadCentreDetail reads the payload into a ServerCentreDetail through
 * ServerDeserializer, which defaults absent optional text to "". The CentreDetail constructor then
 * resolves image URLs against baseUrl, sets a display flag for each optional section, formats
 * staff and athletes, and builds the athlete filter string. The same Gson instance serializes the
 * result, so the output carries CentreDetail's public fields.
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

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the Detail of a Center
 */
public class CentreDetail {

	public String label;
	public Integer orderIndex;
	public Integer id;
	public String telephone;
	public String email;
	public String urlWebSite;
	public Boolean displayUrlWebSite;
	/**
	 * Filled by the constructor with up to three resolved URLs, always in the order centre,
	 * facilities, boarding school, skipping any that are empty.
	 */
	public List<String>images= new ArrayList<String>();
	public String description;
	public String logoImageUrl;
	public Adresse address;
	public Boolean displayAdresse;
	public List<Personnel> staff;
	public Boolean displayPersonnels;
	public List<Athlete> athletes;
	public Boolean displayAthletes;
	public OpeningHours openingHours;
	public Boolean displayOpeningHours;
	public String videoUrl;
	public Boolean displayAthletesLink;
	/**
	 * Built from the label with spaces replaced by underscores, e.g. label "Mon Centre" gives
	 * "centre=Mon_Centre".
	 */
	public String athletesFilterParams;

    /**
     * Orders staff by Personnel.orderIndex, which is a String, so String.compareTo compares the
     * values as text, not as numbers.
     */
    private static class PersonnelOrderIndexComparator implements Comparator<Personnel> {

        @Override
        public int compare(Personnel p1, Personnel p2) {
            return p1.orderIndex.compareTo(p2.orderIndex);
        }
    }

    /**
     * Used for telephone and email. Because the deserializer defaults absent values to "", a
     * missing phone or email is shown as "Non renseigné" rather than as an empty string.
     */
    public static String notKnownOrNot(String str){
		if (StringUtils.isEmpty(str)){
			return "Non renseigné";
		}else{
			return str;
		}
	}

    // ---- Person Class ----
    private static class Personnel {
        public Integer id;
        public String surname;
        public String firstName;
        public String email;
        public String job;
        public String description;
        /**
         * Kept as text, unlike CentreDetail.orderIndex, and used only by
         * PersonnelOrderIndexComparator.
         */
        public String orderIndex;
        /**
         * This flag, displayDescription and fullNamePersonnel are always set by the constructor,
         * overwriting any value read from JSON.
         */
        public Boolean displayEmail;
        public Boolean displayDescription;
        public String fullNamePersonnel;
    }

    /**
     * How to deserialize a centre detail
     */
    private static class ServerDeserializer implements JsonDeserializer<ServerCentreDetail> {

        /**
         * id, label and orderIndex are required: if one is absent, getAsJsonPrimitive returns null
         * and the getAs call throws. The optional text fields fall back to "" instead, so the
         * constructor can test them with isEmpty. A key sent as JSON null reads as absent.
         */
        @Override
        public ServerCentreDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            // A plain Gson without ServerDeserializer is enough for the nested athletes, opening
            // hours, address and staff objects, which are mapped by reflection.
            Gson g = new Gson();

            JsonObject jsonObj = JsonUtil.withoutNulls(json.getAsJsonObject());
            ServerCentreDetail serverCentreDetail = new ServerCentreDetail();

            serverCentreDetail.id = jsonObj.getAsJsonPrimitive("id").getAsInt();
            serverCentreDetail.label = jsonObj.getAsJsonPrimitive("label").getAsString();
            // Read as text even if sent as a number. The constructor later parses it with
            // Integer.parseInt, so a non-numeric value fails there rather than here.
            serverCentreDetail.orderIndex = jsonObj.getAsJsonPrimitive("orderIndex").getAsString();
            if (jsonObj.getAsJsonPrimitive("telephone") != null) {
                serverCentreDetail.telephone = jsonObj.getAsJsonPrimitive("telephone").getAsString();
            } else {
                serverCentreDetail.telephone = "";
            }
            if (jsonObj.getAsJsonPrimitive("email") != null) {
                serverCentreDetail.email = jsonObj.getAsJsonPrimitive("email").getAsString();
            } else {
                serverCentreDetail.email = "";
            }
            if (jsonObj.getAsJsonPrimitive("urlWebSite") != null) {
                serverCentreDetail.urlWebSite = jsonObj.getAsJsonPrimitive("urlWebSite").getAsString();
            } else {
                serverCentreDetail.urlWebSite = "";
            }
            // These three image paths are kept unresolved here. The constructor turns the
            // non-empty ones into full URLs in CentreDetail.images.
            if (jsonObj.getAsJsonPrimitive("centerImageUrl") != null) {
                serverCentreDetail.centerImageUrl = jsonObj.getAsJsonPrimitive("centerImageUrl").getAsString();
            } else {
                serverCentreDetail.centerImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("boardingSchoolImgUrl") != null) {
                // The JSON key "boardingSchoolImgUrl" differs from the field name, so renaming
                // either side breaks this mapping.
                serverCentreDetail.boardingSchoolImageUrl = jsonObj.getAsJsonPrimitive("boardingSchoolImgUrl").getAsString();
            } else {
                serverCentreDetail.boardingSchoolImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("facilitiesImageUrl") != null) {
                serverCentreDetail.facilitiesImageUrl = jsonObj.getAsJsonPrimitive("facilitiesImageUrl").getAsString();
            } else {
                serverCentreDetail.facilitiesImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("videoUrl") != null) {
                serverCentreDetail.videoUrl = jsonObj.getAsJsonPrimitive("videoUrl").getAsString();
            } else {
                serverCentreDetail.videoUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("description") != null) {
                serverCentreDetail.description = jsonObj.getAsJsonPrimitive("description").getAsString();
            } else {
                serverCentreDetail.description = "";
            }
            if (jsonObj.getAsJsonPrimitive("logoImageUrl") != null) {
                serverCentreDetail.logoImageUrl = jsonObj.getAsJsonPrimitive("logoImageUrl").getAsString();
            } else {
                serverCentreDetail.logoImageUrl = "";
            }
            // Accepts either an array or a single object. A lone object is wrapped in a
            // one-element list so the constructor can always iterate.
            if (jsonObj.get("athletes") != null) {
                JsonElement jsonAthletes = jsonObj.get("athletes");
                if (jsonAthletes.isJsonArray()) {
                    serverCentreDetail.athletes = g.fromJson(jsonAthletes,
                            new TypeToken<Collection<Athlete>>() {
                            }.getType());
                } else {
                    List<Athlete> lstAth = new ArrayList<Athlete>();
                    Athlete ath = g.fromJson(jsonAthletes, Athlete.class);
                    lstAth.add(ath);
                    serverCentreDetail.athletes = lstAth;
                }
            } else {
                serverCentreDetail.athletes = null;
            }
            if (jsonObj.get("openingHours") != null) {
                JsonElement jsonOpeningHours = jsonObj.get("openingHours");
                serverCentreDetail.openingHours = g.fromJson(jsonOpeningHours, OpeningHours.class);
            } else {
                serverCentreDetail.openingHours = null;
            }
            if (jsonObj.get("address") != null) {
                JsonElement jsonAddresses = jsonObj.get("address");
                Adresse ad = g.fromJson(jsonAddresses, Adresse.class);
                // The map is offered only when both coordinates are present. A latitude with an
                // empty longitude gives displayMap false.
                if (!StringUtils.isEmpty(ad.latitude) && !StringUtils.isEmpty(ad.longitude)) {
                    ad.displayMap = true;
                } else {
                    ad.displayMap = false;
                }
                serverCentreDetail.address = ad;
            } else {
                serverCentreDetail.address = null;
            }
            // Same array-or-single-object handling as athletes, using the private Personnel type.
            if (jsonObj.get("staff") != null) {
                JsonElement jsonStaff = jsonObj.get("staff");
                if (jsonStaff.isJsonArray()) {
                    serverCentreDetail.staff = g.fromJson(jsonStaff,
                            new TypeToken<Collection<Personnel>>() {
                            }.getType());
                } else {
                    List<Personnel> lstStaff = new ArrayList<Personnel>();
                    Personnel p = g.fromJson(jsonStaff, Personnel.class);
                    lstStaff.add(p);
                    serverCentreDetail.staff = lstStaff;
                }
            } else {
                serverCentreDetail.staff = null;
            }
            return serverCentreDetail;
        }
    }

	/**
	 * Represents Json file
	 */
	private static class ServerCentreDetail {
		private Integer id;
		private String label;
		private String orderIndex;
		private String telephone;
		private String email;
		private String urlWebSite;
		public  List<Personnel> staff;
		public List<Athlete> athletes;
		public OpeningHours openingHours;
		public Adresse address;
		/**
		 * Relative image paths as received. They become full URLs only in the CentreDetail
		 * constructor.
		 */
		private String centerImageUrl;
		private String boardingSchoolImageUrl;
		private String facilitiesImageUrl;
		private String description;
		private String logoImageUrl;
		private String videoUrl;

	}

	// ---- Detail Center Class ----

	public CentreDetail(){

	}
    /**
     * Expects the non-null required fields that ServerDeserializer guarantees. It mutates the
     * address and staff objects it receives rather than copying them.
     */
    public CentreDetail(ServerCentreDetail jsonDetail, String baseUrl) {

        this.id = jsonDetail.id;
        this.label = jsonDetail.label;
        // For example "3" becomes 3. A value that is not an integer throws NumberFormatException
        // and aborts loadCentreDetail.
        this.orderIndex = Integer.parseInt(jsonDetail.orderIndex);
        this.telephone = notKnownOrNot(jsonDetail.telephone);
        this.urlWebSite = jsonDetail.urlWebSite;
        // The site link is shown only when urlWebSite is non-empty; the deserializer turns an
        // absent value into "", which gives false.
        this.displayUrlWebSite = StringUtils.isNotEmpty(urlWebSite);
        this.email = notKnownOrNot(jsonDetail.email);
        // Always true, whatever the athletes data.
        this.displayAthletesLink = true;
        this.videoUrl = jsonDetail.videoUrl;
        if (StringUtils.isNotEmpty(jsonDetail.centerImageUrl)) {
            this.images.add(ImageUrlAdapter.getUrlFor(baseUrl,jsonDetail.centerImageUrl));
        }
        if (StringUtils.isNotEmpty(jsonDetail.facilitiesImageUrl)) {
            this.images.add(ImageUrlAdapter.getUrlFor(baseUrl,jsonDetail.facilitiesImageUrl));
        }
        if (StringUtils.isNotEmpty(jsonDetail.boardingSchoolImageUrl)) {
            this.images.add(ImageUrlAdapter.getUrlFor(baseUrl,jsonDetail.boardingSchoolImageUrl));
        }
        this.description = jsonDetail.description;
        this.logoImageUrl = jsonDetail.logoImageUrl;
        // An absent logo is kept as "" rather than resolved, so baseUrl is never joined to an
        // empty path.
        if (StringUtils.isEmpty(jsonDetail.logoImageUrl)) {
            this.logoImageUrl = "";
        } else {
            this.logoImageUrl = ImageUrlAdapter.getUrlFor(baseUrl,jsonDetail.logoImageUrl);
        }
        // displayAdresse is true whenever an address object exists, independent of its displayMap
        // flag.
        if (jsonDetail.address != null) {
            this.displayAdresse = true;
            this.address = jsonDetail.address;
            // Builds the display line, e.g. buildingNumber "12" and street "rue X" give "12, rue
            // X"; without a number only the street is used.
            if (StringUtils.isEmpty(address.buildingNumber)) {
                address.adresseLibelle = address.street;
            } else {
                address.adresseLibelle = address.buildingNumber + ", " + address.street;
            }

        } else {
            this.displayAdresse = false;
        }
        // An empty staff list is treated like an absent one: displayPersonnels is false and staff
        // stays null.
        if (jsonDetail.staff != null && jsonDetail.staff.size() > 0) {
            this.displayPersonnels = true;
            List<Personnel> lstPerson = new ArrayList<Personnel>();
            for (Personnel person: jsonDetail.staff) {
                person.displayEmail = false;
                if(person.email != null && !StringUtils.isEmpty(person.email)) {
                    person.displayEmail = true;
                    person.email = "mailto:"+person.email;
                    Log.e("EMAIL DUNE PERSONNE : "+ person.email, "ERROR");
                }
                person.displayDescription = false;
                if(person.description != null && !StringUtils.isEmpty(person.description)) {
                    person.displayDescription = true;
                    Log.e("DESCRIPTION : "+ person.description, "ERROR");
                }
                person.fullNamePersonnel = person.firstName +" "+ person.surname;
                lstPerson.add(person);
            }
            // Sorting happens after each person is formatted, so the list order depends only on
            // orderIndex.
            Collections.sort(lstPerson , new PersonnelOrderIndexComparator());
            this.staff = lstPerson;
        } else {
            this.displayPersonnels = false;
        }
        // The list is first formatted in place with baseUrl, then replaced by whatever
        // formatAthleteListFromClubOrCenter returns.
        if (jsonDetail.athletes != null && jsonDetail.athletes.size() > 0) {
            this.displayAthletes = true;
            this.athletes = jsonDetail.athletes;
            Athlete.formatAthlete(athletes,baseUrl);
            this.athletes = Athlete.formatAthleteListFromClubOrCenter(this.athletes);
        } else {
            this.displayAthletes = false;
        }

        if (jsonDetail.openingHours != null) {
            this.displayOpeningHours = true;
            this.openingHours = jsonDetail.openingHours;
        } else {
            this.displayOpeningHours = false;
        }
        // label must be non-null here; the deserializer always fills it from the required key.
        String labelCentre = this.label.replace(" ","_");
        this.athletesFilterParams = "centre="+labelCentre;
    }

	/**
	 * Creates an adapted object for the Mobile Interface
	 * @param payload the centre detail Json
	 * @param baseUrl the base url of the images
	 * @return an Adapted payload for the Mobile Interface
	 */
	public static String loadCentreDetail(String payload, String baseUrl) {
		// Registering ServerDeserializer makes fromJson of ServerCentreDetail use the custom
		// mapping. CentreDetail has no adapter, so toJson maps it by reflection.
		final Gson cGson = new GsonBuilder()
				.excludeFieldsWithModifiers(Modifier.TRANSIENT)
				.registerTypeAdapter(ServerCentreDetail.class, new ServerDeserializer())
				.create();

        ServerCentreDetail serverData = cGson.fromJson(payload, ServerCentreDetail.class);

		CentreDetail data = new CentreDetail(serverData,baseUrl);
		// Gson omits null fields by default, so staff, athletes, openingHours and address are
		// absent from the output when their display flag is false.
		return cGson.toJson(data, CentreDetail.class);
	}
}
