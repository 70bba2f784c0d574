/*
 * Picks the front-page entry from the server's heading list and returns it as JSON.
 * loadNumberOfDay parses the text, lets the constructor copy the chosen entry's fields, then
 * serializes the result.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

import java.util.List;

public class NumberOfDay {

    public Integer id;
    public String description;
    public Boolean isFrontPage;
    public String number;

    public NumberOfDay() {
    };

	/**
	 * Keeps the last entry flagged isFrontPage; an entry without the flag is not. If no entry is
	 * flagged, every field stays null.
	 */
	public NumberOfDay( final ServerNumberOfDayList serverNumberOfDayList) {
        this();
		for(NumberOfDay numberOfDay : serverNumberOfDayList.headingDto) {    
            if(Boolean.TRUE.equals(numberOfDay.isFrontPage)) {
                this.id = numberOfDay.id;
                this.description = numberOfDay.description;
                this.isFrontPage = numberOfDay.isFrontPage;
                this.number = numberOfDay.number;    
            }
        }
		
	}

    public static String loadNumberOfDay(final String strJson) {
		Gson gson = new Gson();
		ServerNumberOfDayList serverNumberOfDayList = gson.fromJson(strJson, ServerNumberOfDayList.class);
		NumberOfDay numberOfDay = new NumberOfDay(serverNumberOfDayList);
		// Gson skips null fields by default, so when no entry is flagged the output is an empty
		// object.
		return gson.toJson(numberOfDay, NumberOfDay.class);
	}

    private static class ServerNumberOfDayList {
        /**
         * Entries are read straight into NumberOfDay, so server keys map onto its own field names;
         * the constructor loops over this list, so it must be present.
         */
        public List<NumberOfDay> headingDto;
    }

}
