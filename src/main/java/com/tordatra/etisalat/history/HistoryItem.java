/*
 * Holds one history entry (message, time, language and list index) and builds a list of them from
 * the flat string array that the history screen reads.
 */
package com.tordatra.etisalat.history;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem {

    private String message, time, language;
    private int position;

    public HistoryItem(String message, String time, String language, int position) {
        this.message = message;
        this.time = time;
        this.language = language;
        this.position = position;
    }

    // The history array holds consecutive message, time, language triples
    public static List<HistoryItem> parseItems(Activity activity, String[] history) {
        List<HistoryItem> list = new ArrayList<HistoryItem>();
        // Steps by three. history.length must be a multiple of three, or the last partial triple
        // reads past the end and throws ArrayIndexOutOfBoundsException; an empty array yields an
        // empty list.
        for (int i = 0; i< history.length; i += 3) {
            HistoryItem item = new HistoryItem(
                    history[i],
                    history[i + 1],
                    history[i + 2],
                    i / 3
            );
            list.add(item);
        }
        return list;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }
}
