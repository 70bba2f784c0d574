/*
 * Builds and filters a display calendar of competitions. loadEvents parses the server JSON,
 * turning each entry into ServerEvent through ServerDeserializer and then into Event, with day and
 * month pieces and a today flag. Calendar picks one featured event and up to five headline events
 * from the start of the list, and may swap the featured event with the first headline event.
 * searchEvents takes the Calendar JSON that loadEvents produces, reads it back, and returns the
 * events matching a text and category filter.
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

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Event {

    /**
     * id, startDate, endDate, libelle, nom, importance and ageCategories are required. If one of
     * them is absent, reading it throws.
     */
    private static class ServerDeserializer implements JsonDeserializer<ServerEvent> {

        public ServerEvent deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Gson gson = new Gson();
            JsonObject jsonObj = jsonElement.getAsJsonObject();

            ServerEvent serverEvent = new ServerEvent();

            serverEvent.id = jsonObj.getAsJsonPrimitive("id").getAsInt();
            // An absent address gives a null ServerAddress, and the Event constructor then falls
            // back to libelle.
            serverEvent.address = gson.fromJson(jsonObj.get("address"), ServerAddress.class);
            serverEvent.endDate = jsonObj.getAsJsonPrimitive("endDate").getAsString();
            serverEvent.startDate = jsonObj.getAsJsonPrimitive("startDate").getAsString();
            serverEvent.libelle = jsonObj.getAsJsonPrimitive("libelle").getAsString();
            serverEvent.nom = jsonObj.getAsJsonPrimitive("nom").getAsString();
            serverEvent.importance = jsonObj.getAsJsonPrimitive("importance").getAsInt();

            JsonElement ageCategories = jsonObj.get("ageCategories");
            // A single category value is wrapped in a one-element list, so the Event constructor
            // can always join a List.
            if (ageCategories.isJsonArray()) {
                serverEvent.ageCategories = gson.fromJson(ageCategories, new TypeToken<List<String>>() {
                }.getType());
            } else {
                List<String> categories = new ArrayList<String>();
                categories.add(ageCategories.getAsString());
                serverEvent.ageCategories = categories;
            }
            return serverEvent;
        }

    }

    private class ServerAddress {

        public String city;
        public String country;
    }

    private static class ServerEvent {

        public Integer id;
        public String libelle;
        public Integer importance;
        public String nom;
        public String startDate;
        public String endDate;
        public List<String> ageCategories;
        public ServerAddress address;
    }

    private static class ServerCalendar {

        public List<ServerEvent> competitionDto;
    }

    /**
     * Serves both as the output of loadEvents and as the parse target in searchEvents.
     */
    private static class Calendar {

        /**
         * Marked transient, so it is left out of the serialized calendar.
         */
        final transient Integer HEADLINE_EVT_LIMIT = 5;
        public List<Event> events;
        public Event event;
        public List<Event> headlineEvents;

        public Calendar() {
        }

        /**
         * The first event becomes event and the next five fill headlineEvents; all events go into
         * events. For example, 8 server events give 8 events, event = #1 and headlines #2 to #6.
         */
        public Calendar(ServerCalendar serverCalendar) {
            this();
            this.events = new ArrayList<Event>();
            this.headlineEvents = new ArrayList<Event>();
            if (serverCalendar != null && serverCalendar.competitionDto != null) {
                for (ServerEvent serverE : serverCalendar.competitionDto) {
                    Event evt = new Event(serverE);
                    this.events.add(evt);
                    if (this.event == null) {
                        this.event = evt;
                    } else if (this.headlineEvents.size() < HEADLINE_EVT_LIMIT) {
                        this.headlineEvents.add(evt);
                    }
                }

                // Mise a jour de l'évenement à la une
                if (this.headlineEvents.size() > 0) {
                    // Only the first headline event is compared with the featured one.
                    Event evt = this.headlineEvents.get(0);
                    updateUpcomingEvent(this.event, evt);
                }
            }
        }

        /**
         * Dates are read back from the dd/MM/yyyy strings the Event constructor set. If evt1
         * starts today and evt2 does not, evt1 stays featured. Otherwise, when evt2 starts or ends
         * strictly inside evt1's range and has a smaller importance number, the two swap: evt2 is
         * featured and evt1 takes headline slot 0. For example, evt1 spans days 1 to 10 with
         * importance 3 and evt2 starts day 5 with importance 1, so they swap.
         */
        protected void updateUpcomingEvent(Event evt1, Event evt2) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            DateTime evt1StartDate = fmt.parseDateTime(evt1.startDateString);
            DateTime evt1EndDate = fmt.parseDateTime(evt1.endDateString);
            DateTime evt2StartDate = fmt.parseDateTime(evt2.startDateString);
            DateTime evt2EndDate = fmt.parseDateTime(evt2.endDateString);
            if (evt1.displayToday && !evt2.displayToday) {
                this.event = evt1;
            } else if ((isBetween(evt2StartDate, evt1StartDate, evt1EndDate) || isBetween(evt2EndDate, evt1StartDate, evt1EndDate))
                    && evt2.importance < evt1.importance) {
                this.headlineEvents.set(0, evt1);
                this.event = evt2;
            } else {
                this.event = evt1;
            }
        }

        /**
         * Compares calendar days only and is strict, so a day equal to start or end returns false.
         */
        protected boolean isBetween(DateTime d1, DateTime start, DateTime end) {
            DateTimeComparator cmp = DateTimeComparator.getDateOnlyInstance();
            return (cmp.compare(d1, start) > 0) && (cmp.compare(d1, end) < 0);
        }
    }

    /**
     * French month abbreviations indexed by month minus one; month 3 gives MONTH_NAME[2], "Mars".
     */
    private static String[] MONTH_NAME = {
        "Jan", "Fév", "Mars", "Avril", "Mai", "Juin", "Juil", "Aout", "Sept", "Oct", "Nov", "Déc"
    };
    public Integer id;
    public String libelle;
    public Integer importance;
    public String nom;
    public String address;
    /**
     * Holds the numeric day of the month, not a string.
     */
    public Integer startDayString;
    public String startMonthString;
    public String startDateString;
    public Integer endDayString;
    public String endMonthString;
    public Boolean displayToday;
    public String endDateString;
    public String ageCategories;

    public Event() {
    }

    public Event(ServerEvent serverEvent) {
        this();
        this.id = serverEvent.id;
        // Categories are joined with " - ", and searchEvents later matches category filters as
        // substrings of this text.
        this.ageCategories = StringUtils.join(serverEvent.ageCategories, " - ");
        this.libelle = serverEvent.libelle;
        this.importance = serverEvent.importance;
        this.nom = serverEvent.nom;
        if (serverEvent.address == null) {
            this.address = this.libelle;
        } else {
            this.address = serverEvent.address.city + ", " + serverEvent.address.country;
        }

        // Server dates are 14-digit yyyyMMddHHmmss strings, and only the date part is kept in the
        // display strings.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmmss");
        // When startDate is null, the start fields stay null and displayToday is false.
        if (serverEvent.startDate == null) {
            this.displayToday = false;
        } else {
            DateTime aDate = fmt.parseDateTime(serverEvent.startDate);
            this.startDayString = aDate.getDayOfMonth();
            this.startMonthString = MONTH_NAME[aDate.getMonthOfYear() - 1];
            this.startDateString = aDate.toString("dd/MM/yyyy");
            // Compares the start date with the current date in the default time zone, both as
            // dd/MM/yyyy text.
            this.displayToday = StringUtils.equals(DateTime.now().toString("dd/MM/yyyy"), this.startDateString);
        }
        if (serverEvent.endDate != null) {
            DateTime aDate = fmt.parseDateTime(serverEvent.endDate);
            this.endDayString = aDate.getDayOfMonth();
            this.endMonthString = MONTH_NAME[aDate.getMonthOfYear() - 1];
            this.endDateString = aDate.toString("dd/MM/yyyy");
        }
    }

    /**
     * An event is kept when nom or address contains filterText, ignoring case, and at least one
     * category is a substring of ageCategories. An empty filterText matches any event whose nom or
     * address is non-null. An empty categories list accepts every category.
     */
    public static String searchEvents(String strJson, String filterText, List<String> categories) {
        Gson gson = new Gson();
        Calendar calendar = gson.fromJson(strJson, Calendar.class);
        List<Event> events = calendar.events;
        List<Event> result = new ArrayList<Event>();
        boolean isOK;
        boolean isOKNameOrAddress;
        boolean isOkCategory;
        boolean isEmptyCategoriesFilter = categories.isEmpty();
        for (Event event : events) {
            isOKNameOrAddress = false;
            if (StringUtils.containsIgnoreCase(event.nom, filterText) || StringUtils.containsIgnoreCase(event.address, filterText)) {
                isOKNameOrAddress = true;
            }
            isOkCategory = isEmptyCategoriesFilter;
            if (!isOkCategory) {
                for (String category : categories) {
                    // Once a category matches, isOkCategory stays true for the remaining
                    // categories. For example, ["junior", "x"] still matches "Cadets - Juniors".
                    if (isOkCategory || StringUtils.containsIgnoreCase(event.ageCategories, category)) {
                        isOkCategory = true;
                    } else {
                        isOkCategory = false;
                    }
                }
            }
            isOK = isOkCategory && isOKNameOrAddress;
            if (isOK) {
                result.add(event);
            }
        }
        return gson.toJson(result);
    }

    /**
     * Any exception while parsing, building or serializing is caught, and the method then returns
     * null instead of JSON.
     */
    public static String loadEvents(String strJson) {
        String result = null;
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .registerTypeAdapter(ServerEvent.class, new ServerDeserializer())
                .create();
        try {
            ServerCalendar serverCalendar = gson.fromJson(strJson, ServerCalendar.class);
            Calendar viewCalendar = new Calendar(serverCalendar);
            result = gson.toJson(viewCalendar, Calendar.class);
        } catch (Exception ex) {
        }
        return result;
    }

}
