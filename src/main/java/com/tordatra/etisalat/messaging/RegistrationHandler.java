/*
 * Claims messages whose whole body is "REGIS:" followed by at least one character, and stores the
 * rest as AppDatabase property 1, the value AirtimePackagesActivity puts into its GPPF request.
 * Returning true makes MessageRouter stop routing and skip history for that message.
 */
package com.tordatra.etisalat.messaging;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationHandler implements MessageRouter.MessageHandler {
    /**
     * Because matches() needs the whole body and '.' does not match line breaks, "REGIS:abc"
     * stores "abc", while a body with a newline after the value does not match.
     */
    private static Pattern REGIS_PATTERN = Pattern.compile("^REGIS:(.+)$");

    @Override
    public boolean handle(MessageRouter.Message message) {
        Matcher m = REGIS_PATTERN.matcher(message.getBody());
        if (m.matches()) {
            AppDatabase.setProperty(message.getContext(), 1, m.group(1));
            DebugLog.log("EULA", "Loaded Successfully");
            return true;
        }
        return false;
    }
}
