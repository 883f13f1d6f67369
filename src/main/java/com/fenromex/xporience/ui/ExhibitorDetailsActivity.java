/*
 * Declares an empty activity whose behaviour all comes from XPBase.
 */
package com.fenromex.xporience.ui;

public class ExhibitorDetailsActivity extends XPBase{
}
