/*
 * Two callbacks a fragment implements to be told of pause and resume.
 */
package com.fenromex.xporience.ui.fragments;

public interface FragmentLifecycle {
    public void onPauseFragment();
    public void onResumeFragment();
}
