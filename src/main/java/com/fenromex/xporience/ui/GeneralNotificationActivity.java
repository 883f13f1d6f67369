/*
 * Shows the user's stored notifications in a list, reloading them from the notification database
 * on each resume and wrapping them in a new list adapter. The adapter binds each row, marks that
 * notification as read in the database and formats its added date into a day, date, month and
 * optional 12-hour time. It also shows the logo of the notification's expo, looked up through the
 * expo database. A delete icon on each row asks for confirmation, then flags the row as deleted in
 * the database and drops it from the adapter's in-memory list. The header and empty-list text
 * colours come from theme JSON held in mStore.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralNotificationActivity extends XPBase {
	Context mContext;
	/**
	 * Reassigned in every onResume, so delete handlers use the adapter most recently set on the
	 * list.
	 */
	public static GeneralNotificationListAdapter gnadapter;

	ModelNotif db;
	ModelExpo dbexpo;
	public static ArrayList<Map<String, String>> navDrawerItems;
	ListView listView1;
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvHeader;
	TextView tvnodata;
	SharedPreferences pref;
	PopupWindow popupWindowDogs;
	String[] popUpContents;
	PopupWindow window = null;
	View popupView = null;
	int animnext = 0;
	private RelativeLayout rlheader;
	String loadInitialmg="";
	private ArrayList<Map<String, String>> tempNotificationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.common);

		this.setContentView(R.layout.notification_list);
		mContext = this;

		db = new ModelNotif(mContext);
		pref = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
		dbexpo = new ModelExpo(mContext);
		tvnodata = (TextView) this.findViewById(R.id.txtNoExpo);
		imgHome = (ImageView) this.findViewById(R.id.img_home);
		imgBack = (ImageView) this.findViewById(R.id.img_back);
		imgSearch = (ImageView) this.findViewById(R.id.ImgSearch);
		tvHeader = (TextView) this.findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Notifications");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus() can return null when no view has focus; the catch keeps that
				// from stopping finish() below.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);

				} catch (Exception e) {

					e.printStackTrace();
				}

				finish();

			}
		});

		listView1 = (ListView) findViewById(R.id.listview);

		// Sample items; the list that is shown is loaded from the database in onResume
		navDrawerItems = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 20; i++) {
			Map<String, String> sampleItem = new HashMap<String, String>();

			sampleItem.put("date", "Feb 5, 2015");
			sampleItem.put("name", "Pat Lee");
			sampleItem.put("subject", "Expo message for you....." + i);
			sampleItem.put("message",
					"A trade fair, an exhibition where companies in an industry showcase and demonstrate their latest products");
			navDrawerItems.add(sampleItem);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}

	@Override
	protected void onResume() {

		// The list is rebuilt here, not in onCreate, so rows deleted or marked read reflect the
		// database state each time the screen returns to the foreground.
		Log.i("onResumesize gen noti---", "");
		setCommonTheme();
		ArrayList<Map<String, String>> beanNoti;

		beanNoti = db.getAllNotifications();

		Log.i("onResumesize---", "" + beanNoti.size());

		// An empty result shows the no-data text; otherwise it is hidden but keeps its space
		// (INVISIBLE rather than GONE).
		if (beanNoti.size() == 0) {

			tvnodata.setVisibility(View.VISIBLE);
		} else {
			tvnodata.setVisibility(View.INVISIBLE);
		}

		gnadapter = new GeneralNotificationListAdapter(mContext, beanNoti);
		listView1.setAdapter(gnadapter);
		super.onResume();
	}

	/**
	 * Each colour is applied only when its key holds a non-empty string. A missing key, or an
	 * empty or malformed common_theme, throws JSONException, which ends the first try block. So a
	 * missing header colour also skips the error text colour. A colour string Color.parseColor
	 * rejects throws IllegalArgumentException, which is caught the same way.
	 */
	private void setCommonTheme() {

		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);

			String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
			if (!drawerHeaderColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(
						R.color.hotel_header,
						Color.parseColor(drawerHeaderColor)));
			}

			String errorTextColor = "" + jsonObj.getString("error_text_color");
			if (!errorTextColor.equals("")) {
				tvnodata.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		// load_initial_img is copied into loadInitialmg only when the login theme is non-empty and
		// has that key; otherwise the field keeps its earlier value.
		String loginTheme = mStore.get("login_theme", "");
		JSONObject jLoginTheme;
		try {
			if(!loginTheme.equals("")){
				System.out.println("##LoadImage at setcommonTheme----");
				jLoginTheme = new JSONObject(loginTheme);
				if(jLoginTheme.has("load_initial_img")){	
					loadInitialmg = ""+jLoginTheme.getString("load_initial_img");
					System.out.println("Load Image at notification----"+loadInitialmg);
				}
			}
			else
			{
				System.out.println("##LoadImage at commonTheme else----");		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Holds the list it was built with, so deleting removes from the same list object that
	 * onResume loaded from the database.
	 */
	public class GeneralNotificationListAdapter extends BaseAdapter {

		ImageLoader imload;
		private Context context;
		private ArrayList<Map<String, String>> notifications;
		String callfrom;

		public GeneralNotificationListAdapter(Context context,
				ArrayList<Map<String, String>> notifications) {
			this.context = context;
			this.notifications = notifications;
			imload = new ImageLoader(context);
			callfrom=callfrom;
		}

		@Override
		public int getCount() {

			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when given one, but looks up every child view on each call. Because
		 * of that, every field set below must be set on every bind, or a recycled row would show
		 * the previous row's data.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.general_notification_list_item, null);
			}
			ImageView imgdelete = (ImageView) convertView
					.findViewById(R.id.imgdelete);
			ImageView imgPic = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvorganisername);
			TextView tvExpoName = (TextView) convertView
					.findViewById(R.id.tvexponm);
			TextView tvsubject = (TextView) convertView
					.findViewById(R.id.tvsubject);
			// The subject view is always hidden; the title fills the name slot and the message the
			// message slot.
			tvsubject.setVisibility(View.GONE);
			TextView tvMessage = (TextView) convertView.findViewById(R.id.tvmsg);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvdate);
			LinearLayout llview = (LinearLayout) convertView
					.findViewById(R.id.llview);
			tvName.setText(notifications.get(position).get("notification_title"));
			tvMessage.setText(notifications.get(position).get("notification_message"));
			tvExpoName.setText(notifications.get(position).get("expo_name"));

			// Showing a notification marks it as read
			db.updateNotificationStatus(notifications.get(position)
					.get("user_notification_id"));

			try {
				// added_date is expected as "yyyy-MM-dd" optionally followed by a space and
				// "HH:mm:ss". For example, "2015-02-05 14:30:00" splits into two parts and gives
				// headerDates "Thu 05 Feb" (with an English locale) and finalTime "02:30:00 PM".
				// The row then reads "Thu 05 Feb 02:30:00 PM". "2015-02-05" alone gives just "Thu
				// 05 Feb".
				String dbDate = notifications.get(position).get("added_date");
				String[] dateArr = dbDate.split(" ");

				DateFormat formatter;
				Date date;
				formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				date = formatter.parse(dateArr[0]);
				String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
				String month = (String) android.text.format.DateFormat.format("MMM", date);
				String dayDate = (String) android.text.format.DateFormat.format("dd", date);
				Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate
						+ month);

				String headerDates = dayOfTheWeek + " " + dayDate + " " + month;

				// Any other number of space-separated parts skips the time and shows only the date
				// header.
				if (dateArr.length == 2) {

					try {
						Date dateObj;
						DateFormat sdf = new SimpleDateFormat("HH:mm:ss",
								Locale.US);
						DateFormat sdf2 = new SimpleDateFormat("hh:mm:ss a",
								Locale.US);
						dateObj = sdf.parse(dateArr[1]);
						System.out.println(dateObj);
						String finalTime = sdf2.format(dateObj);

						Log.i("@@@@@@@@@@@@@@", "finalTime=====>"
								+ finalTime);

						tvDate.setText(headerDates + " " + finalTime);

					} catch (final ParseException e) {
						e.printStackTrace();
					}
				} else {
					tvDate.setText(headerDates);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				tvDate.setText(notifications.get(position).get("added_date"));
			}
			llview.setBackgroundColor(context.getResources().getColor(R.color.white));

			// The logo comes from the expo record matching this notification's expo_id. The
			// thumbnail_square drawable is passed to DisplayImage for when the image isn't
			// available. Any exception during the lookup is caught, so the row still displays.
			try {
				Map<String, String> beanDetails = dbexpo.getExpoDetails(notifications.get(
						position).get("expo_id"));
				System.out.println("Load Image at noti----"+beanDetails.get("info_event_logo"));
				imload.DisplayImage(""
						+ beanDetails.get("info_event_logo"), imgPic, R.drawable.thumbnail_square);

			} catch (Exception e) {
				e.printStackTrace();
			}

			imgdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A fresh full-screen, title-less dialog with a transparent window background
					// is built on each tap. The common_dialog layout supplies the title, message
					// and two buttons.
					final Dialog dialog = new Dialog(GeneralNotificationActivity.this);
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					dialog.setContentView(R.layout.common_dialog);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.lbl_title);
					TextView tvMessage = (TextView) dialog
							.findViewById(R.id.message);
					tvTitle.setText("Alert");
					tvMessage.setText("Do you want to delete ?");
					Button btnOk = (Button) dialog
							.findViewById(R.id.dialogButtonOK);
					Button btnCancel = (Button) dialog
							.findViewById(R.id.dialogButtoncancel);

					btnOk.setText("Yes");
					btnCancel.setText("No");

					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The database is updated before the in-memory removal so that both
							// use the same position. position is captured when the row was bound,
							// and notifyDataSetChanged rebinds rows so later taps see the updated
							// positions.
							db.updateDeleted(notifications.get(position)
									.get("user_notification_id"));

							notifications.remove(position);
							gnadapter
									.notifyDataSetChanged();

							// Shows the no-data text once the last row is deleted, matching what
							// onResume would show for an empty database result.
							if (gnadapter.isEmpty()) {

								tvnodata.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			});

			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed() already finishes the activity by default, so this extra finish()
		// changes nothing in that case.
		finish();

	}
}
