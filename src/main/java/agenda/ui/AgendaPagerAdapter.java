/*
 * Supplies the two agenda tabs, day and month, to a pager. The page instances are created once
 * along with the adapter, and titles match pages by index, so position 1 returns the
 * CalendarFragment titled Mês.
 */
package agenda.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AgendaPagerAdapter extends FragmentStatePagerAdapter {

    protected final String[] tabTitles = { "Dia", "M\u00eas" };
    private final String[] titles = { "Dia", "M\u00eas" };
    private final Fragment[] pages = { new AgendaDayFragment(), new CalendarFragment() };

    public AgendaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }
}
