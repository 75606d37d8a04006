/*
 * Binds HistoryItem records to rows of R.layout.responsehistory. getView reuses recycled rows and
 * caches their child views in a ViewHolder kept as the row's tag. It wraps each message in a small
 * HTML page shown in a WebView and fills the time text. getView reads the same list that was
 * handed to ArrayAdapter, indexing it directly by position.
 */
package com.tordatra.etisalat.history;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {

    private final Activity activity;
    private final List<HistoryItem> items;

    public HistoryAdapter(Activity activity,
            List<HistoryItem> values) {
        super(activity, R.layout.responsehistory, values);
        this.activity = activity;
        this.items = values;
    }

    /**
     * Caches the three child views of one row so findViewById runs only when a row is first built;
     * position is rewritten on every bind to the index of the item the row now shows.
     */
    public class ViewHolder {
        public TextView messageView;
        public WebView webView;
        public TextView timeView;
        public int position;

        ViewHolder(TextView messageView, TextView timeView, WebView webView, int position) {
            this.messageView = messageView;
            this.webView = webView;
            this.timeView = timeView;
            this.position = position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItem item = items.get(position);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.responsehistory, parent, false);
        }

        // A recycled convertView already carries its holder, while a freshly inflated one has no
        // tag yet, so a holder is built and attached below.
        ViewHolder holder = (ViewHolder) view.getTag();

        if(holder == null) {
            view.setTag(new ViewHolder(
                    (TextView) view.findViewById(R.id.txtmessage),
                    (TextView) view.findViewById(R.id.txttime),
                    (WebView) view.findViewById(R.id.webmsg),
                    item.getPosition()
            ));
            holder = (ViewHolder) view.getTag();
        }

        DebugLog.log("current language", item.getLanguage());

        // The message itself goes to the WebView, so this text view is blanked on every bind.
        holder.messageView.setText("");

        String stringData = "";
        stringData += "<html><head><style></style></head>";

        // "I" marks a right-to-left message
        if (item.getLanguage().equals("I")) {
            stringData += "<body dir='rtl'>";
        } else {
            stringData += "<body>";
        }

        stringData += "<p>";
        // htmlEncode escapes characters such as < and &, so a message like "a<b" appears literally
        // rather than being parsed as markup; a null message yields an empty paragraph.
        stringData += TextUtils.htmlEncode(item.getMessage() == null ? "" : item.getMessage());
        stringData += "</p>";
        stringData += "</body>";
        stringData += "</html>";

        // Loaded as a page, not as a data: URL, so '%', '#' and '?' in the message stay text. The
        // UTF-8 encoding lets non-ASCII message text display correctly.
        holder.webView.loadDataWithBaseURL(null, stringData, "text/html", "UTF-8", null);
        holder.timeView.setText(item.getTime());
        holder.position = item.getPosition();

        FontApplier.applyFont(getContext(), view);
        return view;
    }
}
