/*
 * Lets a pager adapter give an icon resource id per page index.
 */
package com.sellario.vr.pagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
