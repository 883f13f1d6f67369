/*
 * Callback for scroll changes of a ScrollViewCustom, with new and old positions.
 */
package com.fenromex.xporience.custom;

import com.fenromex.xporience.utils.ScrollViewCustom;

public interface ScrollViewListener {
	void onScrollChanged(ScrollViewCustom scrollView, int x, int y,int oldx,int oldy);
}
