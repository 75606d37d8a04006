package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.tordatra.common.DrawerListFragment;
import com.tordatra.common.FragmentItemAdapter;
import com.tordatra.common.IconEntry;
import com.tordatra.etisalat.forms.ChangeNicknameActivity;
import com.tordatra.etisalat.forms.ChangePasswordOldActivity;
import com.tordatra.etisalat.forms.ChangePhotoActivity;
import com.tordatra.etisalat.forms.RegisterActivity;

import ir.prirator.monies.R;

/**
 * "Account Management" page of TabMainActivity: MyAccountActivity's items and targets as a
 * fragment.
 */
public class MyAccountFragment extends DrawerListFragment
{
    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        Intent intent;
        FragmentItemAdapter.ViewHolder item = (FragmentItemAdapter.ViewHolder) v.getTag();
        switch (item.id)
        {
        case 0:
            intent = new Intent(getContext(), ChangePasswordOldActivity.class);
            break;

        case 1:
            intent = new Intent(getContext(), ChangeNicknameActivity.class);
            break;

        case 2:
            intent = new Intent(getContext(), ChangePhotoActivity.class);
            break;

        case 3:
            intent = new Intent(getContext(), RegisterActivity.class);
            break;

        case 4:
            intent = new Intent(getContext(), ChangeLanguageActivity.class);
            break;

        default: return;
        }
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAdapter(getActivity(), new FragmentItemAdapter(getActivity(), IconEntry.fromResources(getActivity(), R.array.my_account_array, R.array.imy_account_array), true));
    }
}
