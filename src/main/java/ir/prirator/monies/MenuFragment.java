/*
 * Shows a menu grid built from two resource arrays and turns a tap into a screen change.
 * onActivityCreated finds the activity's pager and sets the adapter. onListItemClick reads the
 * tapped entry's id from its view tag. For ids 0 to 5 it starts the matching activity, and for id
 * 6 it moves the pager to page 1.
 */
package ir.prirator.monies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.tordatra.common.DrawerListFragment;
import com.tordatra.common.FragmentItemAdapter;
import com.tordatra.common.IconEntry;
import com.tordatra.etisalat.forms.AirtimeTopupActivity;
import com.tordatra.etisalat.forms.CharityActivity;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.PayBillsActivity;
import com.tordatra.etisalat.menu.SendMoneyActivity;
import com.tordatra.etisalat.shopping.SelectMerchant;

public class MenuFragment extends DrawerListFragment
{
    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        Intent intent;
        // The switch uses the id held in the view's ViewHolder tag, not the tapped position, so
        // the order of entries on screen does not change which screen opens.
        FragmentItemAdapter.ViewHolder item = (FragmentItemAdapter.ViewHolder) v.getTag();
        switch (item.id)
        {
        case 0:
            intent = new Intent(getContext(), BankingActivity.class);
            break;

        case 1:
            intent = new Intent(getContext(), SendMoneyActivity.class);
            break;

        case 2:
            intent = new Intent(getContext(), PayBillsActivity.class);
            break;

        case 3:
            intent = new Intent(getContext(), AirtimeTopupActivity.class).putExtra("airtopup", "others");
            break;

        case 4:
            intent = new Intent(getContext(), SelectMerchant.class);
            break;

        case 5:
            intent = new Intent(getContext(), CharityActivity.class).putExtra("key", true);
            break;

        case 6:
            // Returns before startActivity because this entry only switches pages, and intent is
            // never assigned on this path.
            pager.setCurrentItem(1);
            return;

        // Any id outside 0 to 6 does nothing.
        default: return;
        }
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through getActivity(). If R.id.container is missing, pager is null and item 6
        // throws.
        pager = (ViewPager)getActivity().findViewById(R.id.container);

        setAdapter(getActivity(), new FragmentItemAdapter(getActivity(), IconEntry.fromResources(getActivity(), R.array.ecash_array, R.array.iecash_array), false));
    }

    private ViewPager pager;
}
