// Stand-in for the MagicIndicator library's IPagerTitleView: the calls a navigator makes on a title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);
    void onDeselected(int index, int totalCount);
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
