/*
 * Browses one level of a merchant's shopping menu stored in TBLSHOPPINGMENU, where rows link to
 * their parents through PARENTID. onCreate takes the node from the "id" extra and loads its
 * children. If the node's name query returns empty, which the code treats as the shop, it shows
 * the children as a plain list; otherwise it shows one grid section per child, listing that
 * child's own children. A click on a list row or a grid cell checks the node for children, then
 * opens either another ProductSelection one level down or ProductDetailsGallery for a leaf
 * product. The button opens the shopping cart only when the cart holds items for this merchant.
 */
package com.tordatra.etisalat.shopping.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.TypeUtils;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

import ir.prirator.monies.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelection extends DrawerListActivity implements View.OnClickListener {

	public static final String TITLE_KEY = "title";
	public static final String CAPTION_KEY = "caption";
	/**
	 * Static so that MenuSectionAdapter's click listener can read it; each onCreate reloads it
	 * from the stored properties.
	 */
	public static String merchantCode;
	private String parentId;
	/**
	 * Node IDs indexed by row position: the children in the shop branch, or the flattened
	 * grandchildren in the sectioned branch.
	 */
	private String[] menuIds;
	private String shopName;

	/**
	 * Wraps a name and a description in a map under TITLE_KEY and CAPTION_KEY.
	 */
	public Map<String, ?> buildEntry(String name, String desc) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(TITLE_KEY, name);
		map.put(CAPTION_KEY, desc);
		return map;
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The holder's position and id come from MenuIconAdapter. In the shop branch the id equals
		// menuIds[position], since createDetailedEntries stores each node ID as the subtitle and
		// its index as the position.
		position = ((MenuIconAdapter.IconViewHolder) v.getTag()).position;
		String key = ((MenuIconAdapter.IconViewHolder) v.getTag()).id;
		if (key == null) {
			key = menuIds[position];
		}
		Intent i;
		// Check if this node has a child.
		String[] ids = AppDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
		// A node with any child row is a category, so the next screen receives menuIds[position]
		// as its node, while this check used key.
		if (ids.length > 0) {
			i = new Intent(this, ProductSelection.class).putExtra("id", menuIds[position]);
		} else {
			// Get product information
			String[] item = AppDatabase.queryFirstRow(this, "SELECT NAME, DESCRIPTION, BARCODE, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
			// For a leaf, the BARCODE column is sent as the "id" extra, whereas MenuSectionAdapter
			// sends the ID column; stock is the literal '5'.
			i = new Intent(this, ProductDetailsGallery.class)
					.putExtra("name", item[0]).putExtra("description", item[1])
					.putExtra("id", item[2]).putExtra("stock", item[3])
					.putExtra("price", item[4]).putExtra("quantity", "")
					.putExtra("merchant", merchantCode);
		}
		startActivity(i);
	}

	@Override
	public void onClick(View arg0) {
		// If the cart holds nothing for this merchant, the tap does nothing.
		if(AppDatabase.getCartCount(this, merchantCode) > 0)
			startActivity(new Intent(this, ShoppingCart.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			Bundle extras = getIntent().getExtras();
			// Load merchant code and shop name from stored properties
			merchantCode = AppDatabase.getProperty(this, 106, "");
			shopName = AppDatabase.getProperty(this, 107, "");
			// Get node selected; without an "id" extra this is the shop root, whose categories
			// have PARENTID 0.
			parentId = extras == null ? "0" : extras.getString("id", "0");
			// This is the name of the node itself; an empty result sends the screen down the shop
			// branch, and the node's barcode from the next query later sets the grid's column
			// count.
			String name = AppDatabase.queryString(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			String barCode = AppDatabase.queryString(this, "SELECT BARCODE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			// The four child queries share ORDER BY ID, so names, images, prices and IDs line up
			// by index.
			String[] names = AppDatabase.queryColumn(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			String[] images = AppDatabase.queryColumn(this, "SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			String[] prices = AppDatabase.queryColumn(this, "SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			menuIds = AppDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { parentId, merchantCode });
			if (name.equals("")) { // Shop
				name = shopName;
				setViewType(1);
				// Child IDs go in as subtitles and prices as details.
				List<MenuEntry> list = MenuEntry.createDetailedEntries(this, names, images, menuIds, prices);
				setAdapter(this, new MenuIconAdapter(this, list, R.layout.commonitemlistlayoutnoicon));
			} else {
				List<String> grandchildIds = new ArrayList<String>();
				ShoppingMenuAdapter sectionedAdapter = new ShoppingMenuAdapter(this);
				// Builds one section per child, titled with the child's name, each a grid of the
				// child's own children.
				for (String key : menuIds) {
					String sectionName = AppDatabase.queryString(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
					String[] itemNames = AppDatabase.queryColumn(this, "SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
					String[] itemImages = AppDatabase.queryColumn(this, "SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
					String[] itemIds = AppDatabase.queryColumn(this, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
					String[] itemPrices = AppDatabase.queryColumn(this, "SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, merchantCode });
					// Prices fill the cells' titles and names fill their captions, while item IDs
					// become the keys that MenuSectionAdapter looks up on a tap.
					sectionedAdapter.addSection(sectionName,
							new MenuSectionAdapter(this, MenuSection.buildItems(this, itemPrices, itemImages, itemIds, itemNames), R.layout.list_complex, 0));
					for (String id : itemIds) {
						grandchildIds.add(id);
					}
				}

				// Replaces the child IDs with all grandchild IDs in section order, so sections of
				// 2 and 3 items give indexes 0 to 4.
				menuIds = grandchildIds.toArray(new String[0]);
				// The parent node's barcode string is converted to the number of grid columns.
				setNumColumns(TypeUtils.convert(barCode, Integer.class));
				setViewType(1);
				setAdapter(this, sectionedAdapter, R.layout.productselectionlistlayout);
			}

			TextView textView = (TextView) findViewById(R.id.titlebar);
			textView.setText(name);
			FontApplier.applyFont(this, textView);

			Button button = (Button) findViewById(R.id.button1);
			button.setOnClickListener(this);
		} catch (Exception e) {
			// Any failure, such as a missing view, is only printed, and the setup steps after it
			// are left undone.
			e.printStackTrace();
		}
	}
}
