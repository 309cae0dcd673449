/*
 * Supplies the main pager's pages by position: position 0 builds a new deleted_msg fragment and
 * any other position a new status_saver, while getCount fixes the count at two.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * MainActivity's pages, in the order of its tabs: "All messages" then "All status".
 */
public class main_fragment_adapter extends FragmentPagerAdapter {

    public main_fragment_adapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new deleted_msg();
        }
        return new status_saver();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
