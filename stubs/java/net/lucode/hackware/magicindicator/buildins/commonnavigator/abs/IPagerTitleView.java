// Stand-in for MagicIndicator : a view that shows one tab's title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelectedChanged(boolean selected);
}
