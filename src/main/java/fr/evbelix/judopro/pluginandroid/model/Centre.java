/*
 * Holds a centre as Gson reads it, and turns the server's centre payload into a JSON array sorted
 * for display.
 */
package fr.evbelix.judopro.pluginandroid.model;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Centre {

    public Integer id;
    public String label;
    public Integer orderIndex;

    /**
     * Matches a payload shaped as {"centerDto": [...]}.
     */
    private static class Centres {
        public List<Centre> centerDto;
    }

    /**
     * Returns the centres as a JSON array, in orderIndex order.
     */
    public static String loadCentresInCache(String payload) {
        Gson gson = new Gson();
        List<Centre> centres = gson.fromJson(payload, Centres.class).centerDto;
        // Sorts in place, ascending: orderIndex 3, 1, 2 becomes 1, 2, 3. Every centre needs an
        // orderIndex, since compareTo is called on it.
        Collections.sort(centres, new Comparator<Centre>() {
            @Override
            public int compare(Centre centre1, Centre centre2) {
                return centre1.orderIndex.compareTo(centre2.orderIndex);
            }
        });
        // Written as a bare array, without the centerDto wrapper.
        return gson.toJson(centres);
    }
}
