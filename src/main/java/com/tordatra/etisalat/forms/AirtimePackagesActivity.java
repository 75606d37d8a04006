/*
 * Lists the offers held in an OfferSession and sends a GPPF request for the one the user picks.
 * onCreate parses the stored offers JSON into three index-aligned arrays and a name list for the
 * spinner. onClick uses the spinner position to pick the matching code, sends the request through
 * SmsRequestTask and writes the chosen code and id back to the OfferSession. If offers were not
 * requested or the JSON fails to parse, a failure toast is shown and the spinner gets no adapter.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.OfferSession;
import com.tordatra.common.SmsRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ir.prirator.monies.R;

public class AirtimePackagesActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout countryLayout;
	private Spinner packageSpinner;
	private StringBuilder textBuilder = new StringBuilder();
	private int selectedPosition = 0;
	private int lastPosition = 0;

	// offer names shown in the spinner
	List<String> offerNameList = new ArrayList<String>();
	/**
	 * The offer JSON is read through getOffersJson(). The chosen code and id are written back
	 * through setOfferCode and setOfferId.
	 */
	OfferSession offerStore = new OfferSession();
	// offer names, codes and ids read from the JSON data
	String[] offerNames = new String[]{};
	/**
	 * offerCodes and offerIds are filled at the same index as offerNames and the spinner's name
	 * list, so one spinner position selects the matching entry in all of them.
	 */
	String[] offerCodes = new String[]{};
	String[] offerIds = new String[]{};

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.imageButton1:
            pickContact();
            break;

		case R.id.button1:
			// With no offers loaded the spinner has no selection (-1), so there is nothing to ask for.
			if (packageSpinner.getSelectedItemPosition() < 0) {
				Toast.makeText(DrawerListActivity.appContext, R.string.failpackage,
						Toast.LENGTH_SHORT).show();
				break;
			}
			clearMessages();
			// The request line is "GPPF <property 1> <offer code> <language>". Property 1 is the
			// value RegistrationHandler stores from a REGIS: message; the literal "null" is sent
			// if it was never stored.
			titleBuffer.append("GPPF")
                    .append(' ')
                    .append(AppDatabase.getProperty(this, 1, "null"))
                    .append(' ').append(offerCodes[packageSpinner.getSelectedItemPosition()])
						.append(' ').append(getLanguage());
			DebugLog.log("message", titleBuffer.toString());
			new SmsRequestTask(this).execute(titleBuffer.toString());
			offerStore.setOfferCode(offerCodes[packageSpinner
					.getSelectedItemPosition()]);
			// The code and id are recorded after the task is started. Both come from the same
			// spinner position as the code in the request.
			offerStore.setOfferId(offerIds[packageSpinner
					.getSelectedItemPosition()]);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airtimepackageslayout);
        setupDrawer();
        setupMenuSlider();
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);

        countryLayout = (LinearLayout) findViewById(R.id.selectCountryLayout);
        packageSpinner = (Spinner) findViewById(R.id.spinner1);
        // When offersRequested is false, only the failure toast appears and the spinner stays
        // without an adapter.
        if (offerStore.offersRequested) {
            String jsonString = offerStore.getOffersJson();
            DebugLog.log("getPlanName()", offerStore.getOffersJson());
            try {
                // The expected shape is an object whose "value" array holds objects with
                // OfferName, OfferCode and OfferID strings, for example
                // {"value":[{"OfferName":"A","OfferCode":"C1","OfferID":"7"}]}.
                JSONObject jsonRootObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonRootObject.getJSONArray("value");
                offerNames = new String[jsonArray.length()];
                offerCodes = new String[jsonArray.length()];
                offerIds = new String[jsonArray.length()];
                // iterating through all offer json objects, populating the
                // name list and arrays
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String offerName = jsonObject.getString("OfferName");
                    offerNames[i] = jsonObject.getString("OfferName");
                    offerCodes[i] = jsonObject.getString("OfferCode");
                    offerIds[i] = jsonObject.getString("OfferID");
                    offerNameList.add(offerName);
                }

                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, offerNameList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                packageSpinner.setAdapter(adapter);
            } catch (JSONException e) {
                // A parse error skips setAdapter, so the spinner has no selection and the click
                // handler's position check stops the request.
                Toast.makeText(DrawerListActivity.appContext, R.string.failpackage,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DrawerListActivity.appContext, R.string.failpackage,
                    Toast.LENGTH_SHORT).show();
        }

        TextView textView = (TextView) findViewById(R.id.titlebar);
        textView.setText(R.string.mc_airtime);
        FontApplier.applyFont(this, textView);
    }

    private void parseOffers(JSONObject root)
    {
    }

}
