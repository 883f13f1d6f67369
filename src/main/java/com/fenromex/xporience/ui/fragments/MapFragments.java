package com.fenromex.xporience.ui.fragments;

import com.fenromex.xporience.entities.ExpoEntity;

/**
 * "MASTER FLOOR PLAN" tab of FloorPlanTabActivity: the selected expo's floor plan page
 * (floor_plan_url) in a WebView.
 */
public class MapFragments extends WebviewCommonFragment {

	@Override
	protected String url() {
		ExpoEntity expo = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		return expo == null || expo.getFloorPlanUrl() == null ? "" : expo.getFloorPlanUrl();
	}

	@Override
	protected String emptyText() {
		return "Floor plan not available";
	}
}
