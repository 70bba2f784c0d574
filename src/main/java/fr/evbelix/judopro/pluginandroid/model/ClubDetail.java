/*
 * Turns a club's server JSON into a display-ready JSON string. loadClubDetail is the entry point.
 * It first parses the input into the raw ServerClubDetail through ServerDeserializer, which fills
 * absent optional strings with "". The converting constructor then builds ClubDetail: it sets a
 * display flag for each section, turns image paths into full URLs against baseUrl, builds labels,
 * and sorts the staff. Gson finally serializes that ClubDetail. The constructor reuses the parsed
 * address, staff, athletes and opening-hours objects rather than copying them.
 */
package fr.evbelix.judopro.pluginandroid.model;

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

public class ClubDetail {

	/**
	 * Orders staff by orderIndex as a String, so the order is lexicographic and not numeric: "10"
	 * sorts before "2", because '1' is less than '2'.
	 */
	private static class PersonnelOrderIndexComparator implements Comparator<Personnel> {
		public int compare(Personnel first, Personnel second) {
			return first.orderIndex.compareTo(second.orderIndex);
		}
	}
	
	/**
	 * Builds a ServerClubDetail key by key. Optional string keys default to "", optional numbers
	 * and nested objects default to null.
	 */
	private static class ServerDeserializer implements JsonDeserializer<ServerClubDetail> {
		
		/**
		 * id and label are required. If either is absent, getAsJsonPrimitive returns null and the
		 * call that follows throws. A key sent as JSON null reads as absent. Any other key that is
		 * present but not a primitive makes getAsJsonPrimitive throw.
		 */
		public ServerClubDetail deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// A plain Gson with no registered adapters is used for the nested types, so Athlete,
			// Personnel, OpeningHours and Adresse are mapped field by field by reflection.
			Gson gson = new Gson();
            JsonObject jsonObj = JsonUtil.withoutNulls(jsonElement.getAsJsonObject());
            
            ServerClubDetail serverClubDetail= new ServerClubDetail();
                        
            serverClubDetail.id = jsonObj.getAsJsonPrimitive("id").getAsInt();
            serverClubDetail.label = jsonObj.getAsJsonPrimitive("label").getAsString();
            
            // An absent optional string becomes "" rather than null, so the constructor's isEmpty
            // checks treat a missing key and an empty value the same way.
            if (jsonObj.getAsJsonPrimitive("telephone") != null) {
            	serverClubDetail.telephone = jsonObj.getAsJsonPrimitive("telephone").getAsString();
            } else {
            	serverClubDetail.telephone = "";
            }
            if (jsonObj.getAsJsonPrimitive("email") != null) {
            	serverClubDetail.email = jsonObj.getAsJsonPrimitive("email").getAsString();
            } else {
            	serverClubDetail.email = "";
            }
            if (jsonObj.getAsJsonPrimitive("urlWebSite") != null) {
            	serverClubDetail.urlWebSite = jsonObj.getAsJsonPrimitive("urlWebSite").getAsString();
            } else {
            	serverClubDetail.urlWebSite = "";
            }
            if (jsonObj.getAsJsonPrimitive("associationImageUrl") != null) {
            	serverClubDetail.associationImageUrl = jsonObj.getAsJsonPrimitive("associationImageUrl").getAsString();
            } else {
            	serverClubDetail.associationImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("desktopImageUrl") != null) {
            	serverClubDetail.desktopImageUrl = jsonObj.getAsJsonPrimitive("desktopImageUrl").getAsString();
            } else {
            	serverClubDetail.desktopImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("dojoImageUrl") != null) {
            	serverClubDetail.dojoImageUrl = jsonObj.getAsJsonPrimitive("dojoImageUrl").getAsString();
            } else {
            	serverClubDetail.dojoImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("groupImageUrl") != null) {
            	serverClubDetail.groupImageUrl = jsonObj.getAsJsonPrimitive("groupImageUrl").getAsString();
            } else {
            	serverClubDetail.groupImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("teamImageUrl") != null) {
            	serverClubDetail.teamImageUrl = jsonObj.getAsJsonPrimitive("teamImageUrl").getAsString();
            } else {
            	serverClubDetail.teamImageUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("videoUrl") != null) {
            	serverClubDetail.videoUrl = jsonObj.getAsJsonPrimitive("videoUrl").getAsString();
            } else {
            	serverClubDetail.videoUrl = "";
            }
            if (jsonObj.getAsJsonPrimitive("description") != null) {
            	serverClubDetail.description = jsonObj.getAsJsonPrimitive("description").getAsString();
            } else {
            	serverClubDetail.description = "";
            }
            if (jsonObj.getAsJsonPrimitive("logoImageUrl") != null) {
            	serverClubDetail.logoImageUrl = jsonObj.getAsJsonPrimitive("logoImageUrl").getAsString();
            } else {
            	serverClubDetail.logoImageUrl = "";
            }
            // Unlike the strings, an absent ranking or divisionId stays null rather than 0, so "no
            // value" can be told apart from zero.
            if (jsonObj.getAsJsonPrimitive("ranking") != null) {
                serverClubDetail.ranking = jsonObj.getAsJsonPrimitive("ranking").getAsInt();
            } else {
                serverClubDetail.ranking = null;
            }
            if (jsonObj.getAsJsonPrimitive("divisionId") != null) {
                serverClubDetail.divisionId = jsonObj.getAsJsonPrimitive("divisionId").getAsInt();
            } else {
                serverClubDetail.divisionId = null;
            }

            // athletes may arrive as an array or as a single object. A single object is wrapped in
            // a one-element list, so later code always sees a List.
            if (jsonObj.get("athletes") != null) {
            	JsonElement athletes = jsonObj.get("athletes");
            	if (athletes.isJsonArray()) {
            		serverClubDetail.athletes = gson.fromJson(athletes, new TypeToken<Collection<Athlete>>(){}.getType());
            	} else {
            		List<Athlete> athleteList = new ArrayList<Athlete>();
            		Athlete  athlete = gson.fromJson(athletes, Athlete.class);
            		athleteList.add(athlete);
            		serverClubDetail.athletes = athleteList;
            	}
            } else {
            	serverClubDetail.athletes= null;
            }
            
            if (jsonObj.get("openingHours") != null) {
            	JsonElement openingHours = jsonObj.get("openingHours");
            	serverClubDetail.openingHours = gson.fromJson(openingHours, OpeningHours.class);
            } else {
            	serverClubDetail.openingHours = null;
            }
            
            if (jsonObj.get("address") != null) {
            	JsonElement address = jsonObj.get("address");
            	Adresse ad = gson.fromJson(address, Adresse.class);
            	// displayMap is true only when both latitude and longitude are non-empty. For
            	// example, latitude "48.8" with an empty longitude gives false.
            	if (!(StringUtils.isEmpty(ad.latitude) || StringUtils.isEmpty(ad.longitude))) {
            	    ad.displayMap = true;
            	} else {
            	    ad.displayMap = false;
            	}
                serverClubDetail.address = ad;
            } else {
            	serverClubDetail.address = null;
            }
            
            // staff follows the same array-or-single-object handling as athletes.
            if (jsonObj.get("staff") != null) {
            	JsonElement staff = jsonObj.get("staff");
            	if (staff.isJsonArray()) {
            		serverClubDetail.staff = gson.fromJson(staff, new TypeToken<Collection<Personnel>>(){}.getType());
            	} else {
            		List<Personnel> staffList = new ArrayList<Personnel>();
            		Personnel personnel = gson.fromJson(staff, Personnel.class);
            		staffList.add(personnel);
            		serverClubDetail.staff = staffList;
            	}
            } else {
            	serverClubDetail.staff = null;
            }

			return serverClubDetail;
		}
	
	}
	
	/**
	 * Raw server shape of a club. It is filled only by ServerDeserializer and read only by the
	 * ClubDetail constructor.
	 */
	private static class ServerClubDetail {
		private Integer id;
		public String label;        
		public String telephone;
		public String urlWebSite;
		public String email;
		public String associationImageUrl;
		public String desktopImageUrl;
		public String dojoImageUrl;
		public String groupImageUrl;
		public String teamImageUrl;
		public String videoUrl;
		public String description;  
        public String logoImageUrl;
        public Integer ranking;
        public Integer divisionId;
		public List<Athlete> athletes;
		public OpeningHours openingHours; 
		public Adresse address;
		public List<Personnel> staff;
	}
	
	private static class Personnel{
		public Integer id;
		public String firstName;
		public String surname;
		public String orderIndex;
		public String job;
		public String description;
		// Computed from firstName and surname, not sent by the server
		public String fullNamePersonnel;
	}
	
	/**
	 * Display-ready club model that Gson serializes. Each Boolean display field is set by the
	 * converting constructor from whether the matching data is present or non-empty.
	 */
	public Integer id;
	public String label;
	public Boolean displayAthletesLink;
	public String telephone;
	public String urlWebSite;
	public Boolean displayUrlWebSite;
	public String email;
	public List<String> images;
	public String description;
	public String videoUrl;
	public String logoImageUrl;
    public Integer ranking;
    public Integer divisionId;
	public Boolean displayAdresse;
	public Adresse address;
	public Boolean displayPersonnels;
	public List<Personnel> staff;
	public Boolean displayAthletes;
	public List<Athlete> athletes;
	public Boolean displayOpeningHours;
	public OpeningHours openingHours;
	public String athletesFilterParams; 
	
	/**
	 * images starts as an empty list so the converting constructor can append to it; the
	 * constructor calls this() first for that reason.
	 */
	public ClubDetail(){
		this.images = new ArrayList<String>();
	}
	
	public ClubDetail(ServerClubDetail  serverClubDetail, String baseUrl) {
		this();
		
		this.id = serverClubDetail.id;
		this.label = serverClubDetail.label;
		this.displayAthletesLink = true;
		// Empty telephone and email values become the placeholder text returned by notKnownOrNot.
		this.telephone = notKnownOrNot(serverClubDetail.telephone);
		this.urlWebSite = serverClubDetail.urlWebSite;
		// The deserializer turns an absent urlWebSite into "", so a missing key gives
		// displayUrlWebSite false.
		this.displayUrlWebSite = StringUtils.isNotEmpty(urlWebSite);
		this.email = notKnownOrNot(serverClubDetail.email);
		// Image URLs are appended in a fixed order: association, dojo, desktop, team, group. Empty
		// ones are skipped, so the list holds 0 to 5 entries.
		if (StringUtils.isNotEmpty(serverClubDetail.associationImageUrl)) {
			this.images.add(ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.associationImageUrl));
		}
		if (StringUtils.isNotEmpty(serverClubDetail.dojoImageUrl)) {
			this.images.add(ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.dojoImageUrl));
		}		
		if (StringUtils.isNotEmpty(serverClubDetail.desktopImageUrl)) {
			this.images.add(ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.desktopImageUrl));
		}		
		if (StringUtils.isNotEmpty(serverClubDetail.teamImageUrl)) {
			this.images.add(ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.teamImageUrl));
		}		
		if (StringUtils.isNotEmpty(serverClubDetail.groupImageUrl)) {
			this.images.add(ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.groupImageUrl));
		}		
		this.description = serverClubDetail.description;
		this.videoUrl = serverClubDetail.videoUrl;
		// An empty logo path stays "" instead of being passed to ImageUrlAdapter.getUrlFor with
		// baseUrl.
		if (StringUtils.isEmpty(serverClubDetail.logoImageUrl)) {
		    this.logoImageUrl = "";
		} else {
		    this.logoImageUrl = ImageUrlAdapter.getUrlFor(baseUrl, serverClubDetail.logoImageUrl);
		}
		this.ranking = serverClubDetail.ranking;
		this.divisionId = serverClubDetail.divisionId;
	     
		// The parsed Adresse object is kept and its adresseLibelle is filled in here. For example,
		// buildingNumber "12" and street "S" give "12, S"; an empty buildingNumber leaves just the
		// street.
		if (serverClubDetail.address != null) {
		    this.displayAdresse = true;
	        this.address = serverClubDetail.address;  
	        if (StringUtils.isEmpty(address.buildingNumber)) {
	            address.adresseLibelle = address.street; 
	        } else {
	            address.adresseLibelle = address.buildingNumber + ", " + address.street; 
	        }
	        
		} else {
		    this.displayAdresse = false;
		}
			
		// A null or empty staff list leaves this.staff null and sets displayPersonnels false.
		if (serverClubDetail.staff != null && serverClubDetail.staff.size() > 0) {
		    this.displayPersonnels = true;
			List<Personnel> staff = new ArrayList<Personnel>();
			for (Personnel personnel : serverClubDetail.staff) {		
				// fullNamePersonnel is first name, a space, then surname.
				personnel.fullNamePersonnel = personnel.firstName + " " + personnel.surname;
				staff.add(personnel);
			}
			// The list is sorted after the names are set, using the String order of orderIndex.
			Collections.sort(staff, new PersonnelOrderIndexComparator());
			this.staff = staff; 
		} else {
			this.displayPersonnels = false;
		}
				
		// Athletes pass through Athlete.formatAthlete with baseUrl, whose return value is not used
		// here. The list is then replaced by whatever formatAthleteListFromClubOrCenter returns.
		if (serverClubDetail.athletes != null && serverClubDetail.athletes.size() > 0) {
		    this.displayAthletes = true;
			this.athletes = serverClubDetail.athletes;
            Athlete.formatAthlete(this.athletes, baseUrl);
            this.athletes = Athlete.formatAthleteListFromClubOrCenter(this.athletes);
		} else {
		    this.displayAthletes = false;
		}
    	if (serverClubDetail.openingHours != null) {
    	    this.displayOpeningHours = true;
    	    this.openingHours = serverClubDetail.openingHours;
    	} else {
    	    this.displayOpeningHours = false;
    	}
   	    // Only spaces are replaced, so a label "Judo Club A" gives athletesFilterParams
   	    // "club=Judo_Club_A". This relies on label being non-null, which the deserializer
   	    // guarantees by requiring it.
   	    String labelClub = label.replace(" ","_");
   	    this.athletesFilterParams = "club" + "=" + labelClub;
	
	}
	
    /**
     * A single Gson instance uses ServerDeserializer to parse into ServerClubDetail and then
     * reflectively serializes the ClubDetail built from it. Only transient fields are excluded
     * from both steps.
     */
    public static String loadClubDetail(String strJson, String baseUrl) {
		Gson gson = new GsonBuilder()
		.excludeFieldsWithModifiers(Modifier.TRANSIENT)
		.registerTypeAdapter(ServerClubDetail.class, new ServerDeserializer())
		.create();
		ServerClubDetail serverClubDetail = gson.fromJson(strJson, ServerClubDetail.class);
		ClubDetail clubDetail = new ClubDetail(serverClubDetail, baseUrl);		
		return gson.toJson(clubDetail, ClubDetail.class);
	}	
	
	/**
	 * Returns "Non renseigné" for null or "". A string of spaces is not empty to isEmpty and is
	 * returned unchanged.
	 */
	public static String notKnownOrNot(String field) {
		if ( StringUtils.isEmpty(field)) {
			return "Non renseigné";
		}
		return field;
	}

}
