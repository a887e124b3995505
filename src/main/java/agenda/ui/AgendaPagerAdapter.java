package agenda.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q_2;

public class AgendaPagerAdapter extends q_2 {

    protected final String[] tabTitles = { "Dia", "M\u00eas" };
    private final String[] titles = { "Dia", "M\u00eas" };
    /**
     * Both pages are created with the adapter, and the same instances are returned for every
     * request.
     */
    private final Fragment[] pages = { new AgendaDayFragment(), new CalendarFragment() };

    public AgendaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count comes from pages, so titles must keep the same length and order.
        return pages.length;
    }

    @Override
    public CharSequence f(int position) {
        return titles[position];
    }

    @Override
    public Fragment s(int position) {
        return pages[position];
    }
}
