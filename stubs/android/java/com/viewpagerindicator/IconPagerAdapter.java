/*
 * A plain stand-in of ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator), written for
 * this project: the members the app's adapters implement.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

	/** The drawable shown on the tab of the page at index; 0 for none. */
	int getIconResId(int index);

	int getCount();
}
