/*
 * Input filter that accepts an edit only when the whole text the field would hold afterwards
 * matches a regular expression, not just the typed characters.
 */
package com.tordatra.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    Pattern pattern;
    
    public RegexInputFilter(String regex) {
        super();
        pattern = Pattern.compile(regex);
    }
    
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would be after the edit: the kept head of dest, the new
        // characters, then the kept tail. For example, dest "12" with the cursor at the end and
        // "a" typed gives "12a".
        StringBuilder sb = new StringBuilder();
        sb.append(dest.subSequence(0, dstart));
        sb.append(source.subSequence(start, end));
        sb.append(dest.subSequence(dend, dest.length()));
        
        Matcher m = pattern.matcher(sb.toString());
        // matches() needs the full string to match. Returning "" drops the change, while returning
        // null lets the framework apply the source as typed.
        if (!m.matches())
            return "";
        return null;
    }
}
