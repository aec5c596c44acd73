/*
 * Supplies the recharge screen's tabs from a list of titles. A tab titled "Mobile Recharge", in
 * any case, gets a RechargeFragment, and every other tab gets a RechargeFragment2. Each fragment
 * is created lazily once and then cached, so several non-matching titles all share one
 * RechargeFragment2 instance.
 */
package free.mobilerecharge.com.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    List<String> titles = new ArrayList<>();
    private free.mobilerecharge.com.recharge.RechargeFragment rechargeFragment;
    private free.mobilerecharge.com.recharge.RechargeFragment2 transferFragment;
    private int count = 0;

    public TabsPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        // The count is fixed at construction; later changes to the list's size do not change
        // getCount.
        count = titles.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        String title = titles.get(position);

        // An empty or null title falls through to the second fragment.
        if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("Mobile Recharge")) {
            if (rechargeFragment == null)
                rechargeFragment = new free.mobilerecharge.com.recharge.RechargeFragment();

            return rechargeFragment;
        }

        if (transferFragment == null)
            transferFragment = new free.mobilerecharge.com.recharge.RechargeFragment2();

        return transferFragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
