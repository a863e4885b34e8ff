// Stand-in for MagicIndicator's IPagerNavigator: what a MagicIndicator shows (e.g. a
// CommonNavigator), fed with the pager's scroll events. MagicIndicator is not served by any registry.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator from its adapter. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
