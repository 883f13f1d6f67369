/*
 * Callback for a changed total and for a group expanding or collapsing.
 */
package com.fenromex.xporience.custom;

public interface TotalListener {
    void onTotalChanged(int newtotal);
    void expandGroupEvent(int groupPos, boolean isExpanding);

}
