/*
 * Inflates the value list layout and ties the list to its empty text. ListView shows that text
 * instead of the list while the adapter is missing or empty. Nothing here sets an adapter or loads
 * rows.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.guimiqunti.R;
import com.veldania.priritor.fragment.BaseTabFragment;

/** The home page's value list tab: a list that shows its empty text while it has no rows. */
public class RaceCarValueListFragment extends BaseTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_value_list, container, false);
        ListView list = root.findViewById(R.id.lv_value_list);
        list.setEmptyView(root.findViewById(R.id.tv_value_empty));
        return root;
    }
}
