/*
 * Wraps an app's Resources, sharing its assets, display metrics and configuration, and overrides
 * color lookup. For the themeable color IDs listed in the three-argument getColor, the resource
 * value is ignored and the caller's color code is returned; other IDs go through the normal
 * Resources lookup. The one-argument getColor supplies white, and setNewColor supplies its
 * colorCode, with nothing stored between calls.
 */
package com.fenromex.xporience.utils;

import android.content.res.Resources;
import android.graphics.Color;

import com.fenromex.xporience.R;

/**
 * Overridden resources class which returns the given color code for the app's themeable colors
 */
public class Res extends Resources{

	public Res(Resources res) {
		super(res.getAssets(),res.getDisplayMetrics(),res.getConfiguration());
	}

	@SuppressWarnings("deprecation")
	@Override
	public int getColor(int id) throws NotFoundException {
		// Every themeable ID reads as white through this method.
		return getColor(id,null,Color.parseColor("#ffffff"));
	}

	public int setNewColor(int id, int colorCode) throws NotFoundException {
		return getColor(id,null,colorCode);
	}
	
	@SuppressWarnings("deprecation")
	public int getColor(int id, Theme theme, int default_color_code) throws NotFoundException {
		// Example: common_header returns default_color_code unchanged, while an unlisted ID
		// replaces it with super.getColor(id); theme is never used.
		switch (id) {
			case R.color.background_tab_pressed:
			case R.color.button_text_color:
			case R.color.button_text_color_active:
			case R.color.common_button:
			case R.color.common_button_selected:
			case R.color.common_button_text:
			case R.color.common_drawer_header:
			case R.color.common_drawer_header_text:
			case R.color.common_error_text_color:
			case R.color.common_header:
			case R.color.common_text:
			case R.color.common_theme:
			case R.color.drawer_header_color:
			case R.color.header_text_color:
			case R.color.home_background:
			case R.color.hotel_button:
			case R.color.hotel_button_selected:
			case R.color.hotel_button_text:
			case R.color.hotel_button_text_selected:
			case R.color.hotel_header:
			case R.color.hotel_header_faint:
			case R.color.hotel_sub_text:
			case R.color.hotel_text:
			case R.color.hotel_theme:
			case R.color.list_bg_color:
			case R.color.list_subtxt_color:
			case R.color.list_txt_color:
			case R.color.menu_background_circle:
			case R.color.menu_background_diamond:
			case R.color.session_strip_color:
			case R.color.session_tab1_text:
			case R.color.session_tab2_text:
			case R.color.white:
				break;
			default:
				// Colors that are not themeable come from the original resources
				default_color_code = super.getColor(id);
				break;
		}
		return default_color_code;
	}

}
