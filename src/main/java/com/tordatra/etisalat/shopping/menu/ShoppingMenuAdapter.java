/*
 * Merges several named sub-adapters into one scrolling list, putting a header row before each
 * section's items. Sections keep the order of their addSection calls, because both the
 * LinkedHashMap and headerAdapter are appended in that call. Each position-based method walks the
 * sections in that order and subtracts each section's size (its items plus one header) until the
 * position lands inside one. View type 0 is kept for headers, and each section's own view types
 * are shifted past those of the sections before it.
 */
package com.tordatra.etisalat.shopping.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import ir.prirator.monies.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShoppingMenuAdapter extends BaseAdapter
{

 /**
  * Re-adding an existing name replaces that section's adapter but keeps its first place in the
  * map, while headerAdapter gains another header row.
  */
 public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
 public final ArrayAdapter<String> headerAdapter;
 public final static int HEADER_TYPE = 0;

 public ShoppingMenuAdapter(Context context)
 {
  headerAdapter = new ArrayAdapter<String>(context, R.layout.list_header);
 }

 public void addSection(String section, Adapter adapter)
 {
  headerAdapter.add(section);
  sections.put(section, adapter);
 }

 public boolean areAllItemsSelectable()
 {
  return false;
 }

 public int getCount()
 {

  // total together all sections, plus one for each section header
  int total = 0;
  // Example: two sections with 3 and 2 items give (3+1) + (2+1) = 7 rows.
  for (Adapter adapter : sections.values())
   total += adapter.getCount() + 1;
  return total;
 }

 public Object getItem(int position)
 {
  // Example with section sizes 4 and 3 (items plus header) and position 5: the first section is
  // skipped and the position becomes 1, so the second section's item 0 is returned. A position
  // past the last row falls through to null.
  for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

 public long getItemId(int position)
 {
  return position;
 }

 public int getItemViewType(int position)
 {

  int type = 1;
  for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return HEADER_TYPE;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			// Example: if the first section has 2 view types, the second section's types start at
			// 1 + 2 = 3, so no two sections share a type number.
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

 public View getView(int position, View convertView, ViewGroup parent)
 {
  int sectionnum = 0;

  for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return headerAdapter.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// otherwise jump into next section
			position -= size;
			// Counts headers passed so far, which matches the header's index in headerAdapter
			// because addSection fills both in the same order.
			sectionnum++;
		}
		return null;
	}

 public int getViewTypeCount()
 {

  // assume that headers count as one, then total all sections
  int total = 1;
  for (Adapter adapter : sections.values())
   total += adapter.getViewTypeCount();
  return total;
 }

 public boolean isEnabled(int position)
 {
  // Header rows report type 0, so only item rows can be clicked.
  return (getItemViewType(position) != HEADER_TYPE);
 }

}
