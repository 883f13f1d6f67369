/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenromex.xporience.ui.fragments;

public class ExhibitorLiveDemoFragment{}
