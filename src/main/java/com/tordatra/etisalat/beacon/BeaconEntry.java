/*
 * Holds one received beacon message and parses its text into one of three tagged formats
 * (merchant, video, image), or keeps it as plain text. The constructor stores the fields and then
 * calls parseMessage, which can be called again later with new text for the same entry. After
 * parsing, parseMessage tells the callback to show a message, using static flags so that some
 * notices appear only once per process. Several fields are static and therefore shared by every
 * entry: the callback, lastValue and the shown flags.
 */
package com.tordatra.etisalat.beacon;

import android.content.Context;

import com.tordatra.common.DebugLog;

import ir.prirator.monies.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeaconEntry {

    private String title;
    private String url;
    private String content;
    private String beaconId;
    private String proximityUuid;
    private int index;
    /**
     * Static, so each constructor call replaces the callback that every entry's parseMessage uses.
     */
    private static BeaconCallback listener;
    /**
     * Static and shared by all entries, so it holds the value from the latest tagged message
     * parsed on any entry.
     */
    private static String lastValue;
    private String code;
    private String distance;
    private String merchantId;
    private String merchantName;
    private String category;
    private MessageType type;
    /**
     * Set by any branch of parseMessage that shows a message; once true, the generic
     * showMessage(null) notice is not shown again for any entry.
     */
    private static boolean notified;
    /**
     * Once-only flags for video categories; nothing in this class resets them, so each category's
     * message shows at most once per process.
     */
    private static boolean retailShown;
    private static boolean transportShown;
    private static boolean bankShown;
    private static boolean educationShown;
    private Context context;

    public String getBeaconId() {
        return beaconId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public enum MessageType {
        MRCH, VDEO, IMG
    }

    /**
     * True for any tagged match, and for plain text unless it equals the empty or loading
     * placeholder strings.
     */
    private boolean valid = false;
    /**
     * matches() needs the whole string, so the tag must start it; the content group may itself
     * contain colons. Example: MRCH:42::food:10:X1:Hi there gives id 42, an empty name, category
     * food, value 10, code X1 and content Hi there.
     */
    private static final Pattern merchantPattern = Pattern.compile("MRCH:([^:]+):([^:]*):([^:]+):([^:]+):([^:]+):(.+)$");
    /**
     * Video fields: category, optional value, code, then content.
     */
    private static final Pattern videoPattern = Pattern.compile("VDEO:([^:]+):([^:]*):([^:]+):(.+)$");
    /**
     * Image fields: optional value, optional code, then content.
     */
    private static final Pattern imagePattern = Pattern.compile("IMG:([^:]*):([^:]*):(.+)$");

    /**
     * Entries built with the loading placeholder as content come out invalid until a real message
     * is parsed into them.
     */
    public BeaconEntry(Context context, String beaconId, String title, String content, String url, String distance, String proximityUuid, BeaconCallback listener, int index) {
        this.context = context;
        this.valid = false;
        this.beaconId = beaconId;
        this.title = title;
        this.url = url;
        this.distance = distance;
        this.index = index;
        this.proximityUuid = proximityUuid;
        BeaconEntry.listener = listener;
        parseMessage(content);
    }

    /**
     * Tries the merchant, video and image patterns in that order and stops at the first full
     * match; if none matches, the raw text becomes the content. A null argument makes the matcher
     * throw, which is caught, so only the finally block runs. The type is not cleared first, so
     * text that matches no pattern leaves any type from an earlier parse in place.
     */
    public void parseMessage(String data) {
        try {

            Matcher m = merchantPattern.matcher(data);
            if(m.matches()){
                type = MessageType.MRCH;
                merchantId = m.group(1);
                merchantName = m.group(2);
                category = m.group(3);
                lastValue = m.group(4);
                code = m.group(5);
                content = m.group(6);
                this.valid = true;
            } else {
                m = videoPattern.matcher(data);
                if(m.matches()){
                    type = MessageType.VDEO;
                    category = m.group(1);
                    lastValue = m.group(2);
                    code = m.group(3);
                    content = m.group(4);
                    this.valid = true;
                } else {
                    m = imagePattern.matcher(data);
                    if(m.matches()){
                        type = MessageType.IMG;
                        lastValue = m.group(1);
                        code = m.group(2);
                        content = m.group(3);
                        this.valid = true;
                    } else {
                        this.content = data;
                        // Case-insensitive comparison with the two placeholder resources; matching
                        // either one leaves valid false.
                        if(!data.equalsIgnoreCase(context.getString(R.string.beaconempty)) && !data.equalsIgnoreCase(context.getString(R.string.beaconloading)))
                            this.valid = true;
                    }
                }
            }

        } catch (Exception e) {
            // a malformed message is ignored; the finally block still runs
        } finally {
            // Runs whether or not parsing threw, so the callback is still told about null input.
            if(type != null) {
                switch (type) {
                    // Image and merchant messages show their value on every parse, without
                    // checking the once-only flags.
                    case IMG:
                    case MRCH:
                        notified = true;
                        listener.showMessage(lastValue);
                        break;
                    case VDEO:
                        // A video category is announced only the first time it is seen; other
                        // category names show nothing.
                        if(category.equalsIgnoreCase("retail") && !retailShown) {
                            notified = true;
                            retailShown = true;
                            listener.showMessage(lastValue);
                        } else if(category.equalsIgnoreCase("transport") && !transportShown) {
                            notified = true;
                            transportShown = true;
                            listener.showMessage(lastValue);
                        } else if(category.equalsIgnoreCase("bank") && !bankShown) {
                            notified = true;
                            bankShown = true;
                            listener.showMessage(lastValue);
                        } else if(category.equalsIgnoreCase("education") && !educationShown) {
                            notified = true;
                            educationShown = true;
                            listener.showMessage(lastValue);
                        }
                        break;
                    default:
                        if(DebugLog.CHANNEL != DebugLog.Channel.SPECIAL && !notified) {
                            notified = true;
                            listener.showMessage(null);
                        }
                }
            } else if(DebugLog.CHANNEL != DebugLog.Channel.SPECIAL && !notified) {
                notified = true;
                listener.showMessage(null);
            }
        }
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }

    public int getIndex() {
        return index;
    }

    public MessageType getType(){
        return type;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the static field, so the result may come from another entry's parse.
     */
    public String getLastValue() {
        return lastValue;
    }

    public String getCode() {
        return code;
    }

    public boolean isValid(){
        return valid;
    }
}
