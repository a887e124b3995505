/*
 * Supplies the client edit screen's pager with six fixed fragment pages and one icon per page,
 * matched by position. The fragments are created once with the adapter, and getItem hands back
 * those same instances, so the array order sets the page order.
 */
package app.address;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrevio.erp.R;
import com.viewpagerindicator.IconPagerAdapter;

public class ClientPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private final Fragment[] fragments = {

            new ClientEditFragment(),
            new AddressFormFragment(),
            new ClientDetailFragment(),
            new ClientReferenceFragment(),
            new ClientContactFragment(),
            new ClientClerkFragment()};

    private final int[] pageIconIds = {
            R.drawable.view_pager_item_0,
            R.drawable.view_pager_item_1,
            R.drawable.view_pager_item_2,
            R.drawable.view_pager_item_3,
            R.drawable.view_pager_item_4,
            R.drawable.view_pager_item_5
    };

    public ClientPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getIconResId(int position) {
        // Wraps with modulo, so position 7 would map to icon 1; with six pages and six icons each
        // page gets its own icon.
        return pageIconIds[position % pageIconIds.length];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
