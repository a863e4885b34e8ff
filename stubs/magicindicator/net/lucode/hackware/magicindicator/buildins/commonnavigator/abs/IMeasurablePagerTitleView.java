// Stand-in for MagicIndicator's IMeasurablePagerTitleView: a title that tells where its content
// (its text) lies inside it, so an indicator can match the text width. Not served by any registry.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
