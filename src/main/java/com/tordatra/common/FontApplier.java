package com.tordatra.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class FontApplier {
    static HashMap<String, Typeface> typefaceByLanguage;
    static Typeface defaultTypeface;
    static Pattern hindiPattern = Pattern.compile(".*[\\u0900-\\u097F\\uA8E0-\\uA8FF].*");
    static Pattern nonAsciiPattern = Pattern.compile(".*[^\\u0000-\\u0080].*");
    static Typeface hindiTypeface;

    public static void applyFont(Context context, View root) {
        if (root == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            if (typefaceByLanguage == null) {
                defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/etisalat.otf");
                hindiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/hindi.ttf");
                typefaceByLanguage = new HashMap<String, Typeface>();
                typefaceByLanguage.put("en", defaultTypeface);
                typefaceByLanguage.put("ar", defaultTypeface);
                typefaceByLanguage.put("hi", Typeface.createFromAsset(context.getAssets(), "fonts/hindi.ttf"));
                typefaceByLanguage.put("ur", defaultTypeface);
                typefaceByLanguage.put("tl", defaultTypeface);
                typefaceByLanguage.put("ml", defaultTypeface);
            }

            Typeface typeface = defaultTypeface;
            if (root instanceof android.view.ViewGroup) {
                // if the view is a ViewGroup, apply the font to all of its
                // children recursively
                android.view.ViewGroup grp = (android.view.ViewGroup) root;
                int childCount = grp.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    applyFont(context, grp.getChildAt(i));
                }
            } else if (root instanceof android.widget.EditText) {
                EditText text = (android.widget.EditText) root;
                if (text.getHint() != null && hindiPattern.matcher(text.getHint()).matches()) {
                    text.setTypeface(hindiTypeface);
                } else {
                    text.setTypeface(typeface);
                }
            } else if (root instanceof android.widget.TextView) {
                TextView text = (android.widget.TextView) root;
                if (hindiPattern.matcher(text.getText().toString()).matches()) {
                    text.setTypeface(hindiTypeface);
                } else {
                    text.setTypeface(typeface);
                }

            } else if (root instanceof android.widget.Button) {
                Button btn = (android.widget.Button) root;
                if (hindiPattern.matcher(btn.getText().toString()).matches()) {
                    btn.setTypeface(hindiTypeface);
                } else {
                    btn.setTypeface(typeface);
                }
            } else if (root instanceof android.widget.Spinner) {

            }
        } catch (Exception ex) {
        }
    }
}
