/*
 * Hosts the agenda screen. It sets the action bar title, enables the main menu, and places the day
 * and month pages in a pager with sliding tabs. The pager uses the child fragment manager, so the
 * pages belong to this fragment. The tab strip colors the selected tab white and the others
 * white_alpha.
 */
package agenda.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.widget.SlidingTabLayout;

public class TabsFragment extends Fragment {

    public static TabsFragment newInstance() {
        return new TabsFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle state) {
        return inflater.inflate(R.layout.fragmento_agenda, vg, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);

        setupActionBar();

        // Sets ViewPager
        final ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new AgendaPagerAdapter(getChildFragmentManager()));

        SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        // Customize tab color
        mSlidingTabLayout.setCustomTabColorizer(position -> {
            // The colorizer checks the pager's current item each time it is asked; with the month
            // page showing, position 1 gets white and position 0 gets white_alpha.
            if (pager.getCurrentItem() == position) {
                return ContextCompat.getColor(getContext(), android.R.color.white);
            }
            return ContextCompat.getColor(getContext(), R.color.white_alpha);
        });

        // Assigns the ViewPager to the SlidingTabLayout.
        mSlidingTabLayout.setViewPager(pager);
    }

    private void setupActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle(R.string.titulo_agenda);

            // Menu setup runs only when the activity has an action bar; invalidating makes the
            // activity rebuild its menu, so onCreateOptionsMenu adds menu_main.
            setHasOptionsMenu(true);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

}
