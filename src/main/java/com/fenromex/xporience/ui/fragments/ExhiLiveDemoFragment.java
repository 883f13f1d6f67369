package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenromex.xporience.db.ModelExhiLiveDemo;
import com.fenromex.xporience.entities.ExpoEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * One day tab of ExhiLiveDemoActivity: the exhibitors' live demos of that show_date ("" for every
 * day), earliest first, each with its time slot. A tap opens the exhibitor in "live demo" mode,
 * which shows the slot and the demo's description.
 */
@SuppressLint("ValidFragment")
public class ExhiLiveDemoFragment extends ExhibitorTabFragment {

	private String date = "";

	public ExhiLiveDemoFragment() {
	}

	public ExhiLiveDemoFragment(ExpoEntity expoEntity, String date) {
		super(expoEntity, "all", "", "", "exhibitor", "Live Demo");
		this.date = date;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			date = savedInstanceState.getString("live_demo_date", date);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("live_demo_date", date);
	}

	@Override
	protected ArrayList<Map<String, String>> rows() {
		ModelExhiLiveDemo dbLiveDemo = new ModelExhiLiveDemo(mContext);
		return date.equals("") ? dbLiveDemo.getLiveDemoExhibitor(expoEntity.getExpoId())
				: dbLiveDemo.getLiveDemoExhibitorFrmdate(expoEntity.getExpoId(), date);
	}

	@Override
	protected String subtitle(Map<String, String> m) {
		return m.get("start_time") + " - " + m.get("end_time");
	}

	@Override
	protected String emptyText() {
		return "No live demos";
	}

	@Override
	protected void putDetailExtras(Bundle b) {
		b.putString("fromScope", "live demo");
	}
}
