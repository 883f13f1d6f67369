/*
 * Edits one existing note. onCreate reads the user, event, type, action and actionId strings and a
 * map of the note's stored fields from the intent extras, then pre-fills the title and description
 * fields from that map. Submit checks that both fields are non-blank, builds a display timestamp
 * and rewrites the row with the map's "_id" through ModelNotes. Submit and Cancel both finish and
 * open NoteTabActivity with action and actionId. Cancel does this without saving. Each onResume
 * reads the theme JSON of the expo stored under "selected_expo_id" and recolors the header, back
 * icon and buttons.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNotes;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditActivity extends XPBase {

	private ModelNotes dbNotes;
	private Context mContext;
	private ImageView imgHome, imgSearch, imgBack;
	private Button btnCancel, btnSubmit;
	private EditText edtTitle, edtDesc;
	/**
	 * Each starts as "" but is overwritten in onCreate with the extra's value, which is null when
	 * the sender left that extra out.
	 */
	private String userId = "", eventId = "", type = "", action = "", actionId = "";
	/**
	 * Holds the note's current column values, read here by the keys "_id", "notes_title" and
	 * "notes_desc".
	 */
	private Map<String, String> map;

	private TextView tvHeader;
	private RelativeLayout rlheader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// mStore must be set here, before onResume's setTheme reads the selected expo id from it.
		mStore = new LocalStorage(this);
		Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));

		// The style is applied before setContentView so the inflated views pick it up.
		setTheme(R.style.hotel);

		setContentView(R.layout.activity_note_edit);

		mContext = this;

		dbNotes = new ModelNotes(mContext);

		// The starting intent must carry extras; the getString calls below dereference this bundle
		// directly.
		Bundle bundle = getIntent().getExtras();

		userId = bundle.getString("userId");
		eventId = bundle.getString("eventId");
		type = bundle.getString("type");
		action = bundle.getString("action");
		actionId = bundle.getString("actionId");
		// An unchecked cast: the sender must have put a Serializable Map<String, String> under
		// "map".
		map = (Map<String, String>) bundle.getSerializable("map");

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);

		tvHeader.setText("Edit Note");

		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		btnCancel = (Button) findViewById(R.id.bCancel);
		btnSubmit = (Button) findViewById(R.id.bSubmit);
		edtTitle = (EditText) findViewById(R.id.etSub);
		edtDesc = (EditText) findViewById(R.id.etDesc);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// Filled once here; text typed later is restored by the views after a recreate.
		edtTitle.setText(map.get("notes_title"));
		// A missing key gives null, which leaves the field empty.
		edtDesc.setText(map.get("notes_desc"));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(mContext, NoteTabActivity.class);

				// NoteTabActivity gets back the note type and action id it needs to show the same
				// list again.
				bundle.putString("noteType", action);
				bundle.putString("actionId", actionId);
				intent.putExtras(bundle);
				finish();
				startActivity(intent);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Locale.US pattern makes the split below yield three parts: the date, the
				// "hh:mm" time and the AM/PM marker. For example, "03:45" and "PM" become dateTime
				// "03:45 PM".
				DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
				Date date = new Date();
				dateFormat.format(date);
				String currentDate = dateFormat.format(date);
				System.out.println("=>>" + currentDate);
				String[] dArray = currentDate.split(" ");
				String dateTime = dArray[1] + " " + dArray[2];

				// These names come from android.text.format.DateFormat and follow the device
				// locale, while the AM/PM marker above is always in US form.
				String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date); // Thu
				String month = (String) android.text.format.DateFormat.format("MMM", date); // Jun
				String day = (String) android.text.format.DateFormat.format("dd", date); // 20
				Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + day + month);
				String strHeaderDate = dayOfTheWeek + " " + day + " " + month;
				// This gives "weekday day month, hh:mm AM/PM", the date string stored with the
				// note.
				String strFullDate = strHeaderDate + ", " + dateTime;

				Log.i("jfshasfh", "output: fullDate " + strFullDate);

				// The title is checked before the description, so when both are blank only the
				// title prompt is shown. Whitespace-only input counts as blank.
				if (edtTitle.getText().toString().trim().length() != 0) {
					if (edtDesc.getText().toString().trim().length() != 0) {
						Log.i("########", "########" + map.get("_id"));
						Log.i("########", "########" + edtTitle.getText().toString().trim());
						// The row is updated in place under the map's "_id" with the trimmed text,
						// so the id is kept and no new note is created.
						dbNotes.updateNotes(map.get("_id"), userId, eventId, action, actionId, edtTitle.getText().toString().trim(), edtDesc.getText().toString().trim(), "", "Text", strFullDate);
						Toast.makeText(mContext, "Note updated successfully.", Toast.LENGTH_LONG).show();

						Bundle bundle = new Bundle();
						Intent intent = new Intent(mContext, NoteTabActivity.class);

						bundle.putString("noteType", action);
						bundle.putString("actionId", actionId);
						intent.putExtras(bundle);
						finish();
						startActivity(intent);
					} else {
						justToast("Please enter description");
					}
				} else {
					justToast("Please enter notes title");
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// The theme is reapplied on every resume, so colors saved while this screen was hidden
			// show on return. Anything thrown inside it is caught here and logged.
			setTheme();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTheme() {

			try {
				Res res = new Res(mContext.getResources());

				ModelExpoTheme expoTheme = new ModelExpoTheme(mContext);
				// The + "" turns a missing theme (null) into the text "null". new JSONObject
				// rejects that with a JSONException, which is caught below and leaves the default
				// style.
				String themeData = expoTheme.getExpoTheme(mStore.get("selected_expo_id", "")) + "";

				Log.d(EventListFragment.class.getSimpleName(), "Theme===" + themeData);

				JSONObject jsonObj = new JSONObject(themeData);
				// A key that is absent from the theme leaves its string "", and the matching
				// recolor step below is then skipped.
				String event_detail_page_subtab_header_bg_color = "",
						event_detail_page_subtab_header_text_color = "",
						list_bg_color = "",
						list_txt_color = "",
						list_subtxt_color = "",
						button_bg_color = "",
						button_bg_color_active = "",
						button_text_color = "",
						button_text_color_active = "",
						session_strip_color = "",
						drawer_icon_color = "",
						event_detail_page_header_bg_color = "",
						event_detail_page_header_text_color = "";

				if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
					event_detail_page_subtab_header_bg_color = event_detail_page_subtab_header_bg_color
							+ jsonObj.getString("event_detail_page_subtab_header_bg_color");
				}
				if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
					event_detail_page_subtab_header_text_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
				}
				if (jsonObj.has("list_bg_color")) {
					list_bg_color = "" + jsonObj.getString("list_bg_color");
				}
				if (jsonObj.has("list_txt_color")) {
					list_txt_color = "" + jsonObj.getString("list_txt_color");
				}
				if (jsonObj.has("list_subtxt_color")) {
					list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
				}
				if (jsonObj.has("button_bg_color")) {
					button_bg_color = "" + jsonObj.getString("button_bg_color");
				}
				if (jsonObj.has("button_bg_color_active")) {
					button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
				}
				if (jsonObj.has("button_text_color")) {
					button_text_color = "" + jsonObj.getString("button_text_color");
				}
				if (jsonObj.has("button_text_color_active")) {
					button_text_color_active = "" + jsonObj.getString("button_text_color_active");
				}
				if (jsonObj.has("session_strip_color")) {
					session_strip_color = "" + jsonObj.getString("session_strip_color");
				}
				if (jsonObj.has("drawer_icon_color")) {
					drawer_icon_color = "" + jsonObj.getString("drawer_icon_color");
				}
				if (jsonObj.has("event_detail_page_header_bg_color")) {
					event_detail_page_header_bg_color = "" + jsonObj.getString("event_detail_page_header_bg_color");
				}
				if (jsonObj.has("event_detail_page_header_text_color")) {
					event_detail_page_header_text_color = ""
							+ jsonObj.getString("event_detail_page_header_text_color");
				}
				if (!drawer_icon_color.equals("")) {
					try {
						// The home_menu drawable, tinted with the drawer icon color, replaces the
						// back button image.
						Bitmap changedImage = Utils.changeImageColor(mContext,R.drawable.home_menu, drawer_icon_color);
						imgBack.setImageBitmap(changedImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!event_detail_page_header_bg_color.equals("")) {
					// Color.parseColor throws IllegalArgumentException on a malformed color. That
					// exception is not caught in this method and reaches the catch in onResume, so
					// the styling steps after it do not run.
					rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
							Color.parseColor(event_detail_page_header_bg_color)));
				}
				if (!event_detail_page_header_text_color.equals("")) {
					tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
							Color.parseColor(event_detail_page_header_text_color)));
				}

				// Button change background and text color
				if (!("" + button_bg_color).equals("")) {
					// Each button gets its own drawable instance. An Android Drawable keeps a
					// single callback, so one instance cannot serve as the background of two
					// views.
					Drawable d = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button, Color.parseColor(button_bg_color));
					Drawable d2 = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button, Color.parseColor(button_bg_color));
					// View.setBackground exists only from API 16, so older devices use the
					// deprecated setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < 16){
						btnCancel.setBackgroundDrawable(d);
						btnSubmit.setBackgroundDrawable(d2);
					}
					else{
						btnCancel.setBackground(d);
						btnSubmit.setBackground(d2);
					}
				}
				if (!("" + button_text_color).equals("")) {
					btnCancel.setTextColor(res.setNewColor(R.color.hotel_button_text,
							Color.parseColor(button_text_color)));
					btnSubmit.setTextColor(res.setNewColor(R.color.hotel_button_text,
							Color.parseColor(button_text_color)));
				}


			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and is stopped in onStop, so it runs only while the
		// screen is visible.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// XPBASE_OF is set in storage before the base class handles the back press.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();
	}
}
