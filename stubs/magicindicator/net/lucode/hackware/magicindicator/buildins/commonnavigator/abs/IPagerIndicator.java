// Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under the current title of a
// CommonNavigator. Not served by any registry.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title lies, in the navigator's content coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);
}
