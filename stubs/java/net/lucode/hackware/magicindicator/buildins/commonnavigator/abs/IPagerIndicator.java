// Stand-in for MagicIndicator : a view that marks the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    /** Marks the tab whose title view is given. */
    void onTitleSelected(View titleView);
}
