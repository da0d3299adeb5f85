/*
 * Gives a FragmentPagerAdapter a fixed list of collection fragments, so the page at position i is
 * always fragments.get(i) and the page count is the list size.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.collection.BaseCollectionFragment;

/**
 * Pages of a share or collection pager, one list fragment per tab, in list order.
 */
public class CollectionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so after changing this list the pager must be told through
     * notifyDataSetChanged.
     */
    private final List<BaseCollectionFragment> fragments;

    public CollectionPagerAdapter(FragmentManager fm, List<BaseCollectionFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
