/*
 * Shows one level of the shopping menu tree stored in TBLSHOPPINGMENU, limited to the merchant
 * code read from property 106. onCreate loads the rows whose PARENTID is the current id, taken
 * from the "id" extra with "0" as the root. It keeps their IDs in childIds in the same ORDER BY ID
 * as the names and images, so a list position maps straight to a row ID. Tapping a row opens
 * either another instance of this activity one level deeper or the product gallery, and the button
 * opens the cart.
 */
package com.tordatra.etisalat.shopping.trolley;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.DialogHelper;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.IconEntry;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

import ir.prirator.monies.R;

public class ProductSelectionActivity extends DrawerListActivity implements View.OnClickListener {

    private String[] childIds = null;
    private String productId;
    /**
     * Static, so every instance shares one value; each onCreate overwrites it from property 106
     * before any query uses it.
     */
    public static String merchantCode;
    private String defaultTitle;

    @Override
    public void onListItemClick(AbsListView parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        Intent intent;
        // The holder's id is the row index in the adapter and is used directly as an index into
        // childIds.
        int idx = ((ActivityItemAdapter.ViewHolder) view.getTag()).id;

        // If the tapped row has any child rows of its own, it is treated as a category rather than
        // a product.
        String[] grandchildIds = AppDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.childIds[idx], merchantCode});

        if (grandchildIds.length > 0) {
            intent = new Intent(this, ProductSelectionActivity.class).putExtra("id", this.childIds[idx]);
        } else {
            // Columns are read by position. The literal '5' is selected as the fourth column, so
            // row[3] passes that fixed value as the stock extra, and BARCODE becomes the "id"
            // extra.
            String[] row = AppDatabase.queryFirstRow(this, "SELECT NAME, DESCRIPTION, BARCODE, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.childIds[idx], merchantCode});
            // The quantity extra is passed as an empty string, and the merchant code goes along
            // with the product fields.
            intent = new Intent(this, ProductDetailsGallery.class).putExtra("name", row[0]).putExtra("description", row[1]).putExtra("id", row[2]).putExtra("stock", row[3]).putExtra("price", row[4]).putExtra("quantity", "").putExtra("merchant", merchantCode);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Does nothing while the cart for this merchant is empty.
        if (AppDatabase.getCartCount(this, merchantCode) > 0)
            startActivity(new Intent(this, ShoppingCart.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String productName;
        String[] names, images;
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        merchantCode = AppDatabase.getProperty(this, 106, "");
        defaultTitle = AppDatabase.getProperty(this, 107, "");
        // Without an "id" extra this is the shop root, whose categories have PARENTID 0.
        this.productId = extras == null ? "0" : extras.getString("id", "0");
        // At the root, or when no row matches, this is empty and the heading falls back to
        // defaultTitle.
        productName = AppDatabase.queryString(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});
        // result not used
        AppDatabase.queryString(this, "SELECT BARCODE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});

        names = AppDatabase.queryColumn(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});
        images = AppDatabase.queryColumn(this, "SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});

        // result not used
        AppDatabase.queryColumn(this, "SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});

        // Uses the same WHERE and ORDER BY as names and images, so index i in all three arrays
        // refers to the same menu row.
        this.childIds = AppDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[]{this.productId, merchantCode});

        // forceListMode is inherited from DrawerListActivity, and its false value is also passed
        // to the adapter.
        forceListMode = false;
        setAdapter(this, new ActivityItemAdapter(this, IconEntry.createFromBitmapNames(this, names, images), forceListMode));

        String heading = (null == productName || productName.equals("")) ? defaultTitle : productName;
        TextView titleBar = (TextView) findViewById(R.id.titlebar);
        titleBar.setText(heading);
        DialogHelper.styleTitleBar(this, titleBar);
        Button button = (Button) findViewById(R.id.button1);
        // Not every layout contains button1, so the listener and the height change are applied
        // only when it exists.
        if (null != button) {
            button.setOnClickListener(this);
            ViewGroup.LayoutParams params = button.getLayoutParams();
            // Makes the button's height follow its text instead of the height set in the layout.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(params);
        }

    }

}
