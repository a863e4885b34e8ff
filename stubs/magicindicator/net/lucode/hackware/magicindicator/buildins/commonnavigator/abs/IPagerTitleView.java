// Stand-in for MagicIndicator's IPagerTitleView: one tab title of a CommonNavigator, told how far
// it is being entered or left while the pager scrolls. Not served by any registry.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 to 1 while the page of this title is scrolled away. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 to 1 while the page of this title is scrolled in. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
