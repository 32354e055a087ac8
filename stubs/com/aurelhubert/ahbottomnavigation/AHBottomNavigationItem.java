// Stand-in for the AHBottomNavigation library's item (a.c.a.d_2 in the decompiled code; the library is
// not served): a title, an icon for the normal and for the active state, and a colour, all resources.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {
    final int titleRes;
    final int normalIconRes;
    final int activeIconRes;
    final int colorRes;

    public AHBottomNavigationItem(int titleRes, int normalIconRes, int activeIconRes, int colorRes) {
        this.titleRes = titleRes;
        this.normalIconRes = normalIconRes;
        this.activeIconRes = activeIconRes;
        this.colorRes = colorRes;
    }
}
