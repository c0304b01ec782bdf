// Stand-in for the MagicIndicator library's IPagerIndicator: the type getIndicator returns (a View, laid over the titles).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
