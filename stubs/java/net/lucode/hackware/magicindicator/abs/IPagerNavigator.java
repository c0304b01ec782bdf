// Stand-in for the MagicIndicator library's IPagerNavigator: what MagicIndicator calls on it.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
    void onAttachToMagicIndicator();
}
