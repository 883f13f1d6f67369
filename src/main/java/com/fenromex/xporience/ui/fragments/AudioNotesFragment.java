/*
 * Lists image notes saved under the note type "Audio" for one event, user and action, and lets the
 * user add them from the camera or gallery, view one full screen, or delete it. The add button
 * opens a chooser dialog, which starts a camera or gallery activity. onActivityResult hands the
 * result to a save step: camera shots are written to a JPEG file, and gallery picks keep their
 * content URI. storePath then inserts a timestamped row and calls getNotes, which rebuilds
 * mListMainList and a new MyAdapter1 over it. Deletes go to the database and to both the adapter's
 * copy and mListMainList.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNotes;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment has a constructor with arguments, so lint's ValidFragment check is silenced; the
 * no-argument constructor plus saved state covers recreation.
 */
@SuppressLint("ValidFragment")
public class AudioNotesFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final int PICK_IMAGE_ID = 234;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;

	/**
	 * Holds the list that getNotes last got from the database; getNotes replaces the reference
	 * rather than filling it.
	 */
	private ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	
	private MyAdapter1 adapter;

	private Context mContext;

	// Array List ----------------->>
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

	private TextView empty;

	private Button btnNew;
	private SwipeRefreshLayout swipeLayout;
	private File mFileTemp;
	Bitmap thumbnail;
	private String eventId = "";
	private String userId = "";
	private String actionId = "";
	private String action = "";
	String encodedImage = "";
	String imagePath = "";
	private ModelNotes dbNotes;
	private File photoFile = null;
	/**
	 * Request codes 0 and 1 let onActivityResult tell a camera result from a gallery result.
	 */
	private int REQUEST_CAMERA = 0;
	private int SELECT_FILE = 1;

	/**
	 * noteType is kept as action and later used both as a stored column and as a query filter,
	 * together with eventId, userId and actionId.
	 */
	public AudioNotesFragment(String eventId, String userId,
			String noteType, String actionId) {
		this.eventId = eventId;
		this.userId = userId;
		this.actionId = actionId;
		this.action = noteType;
	}

	/**
	 * Used when the system recreates the fragment; the four ids then come back from the bundle in
	 * onCreate.
	 */
	public AudioNotesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the ids written by onSaveInstanceState, with the same keys; without this a
		// recreated fragment would query with empty ids.
		if (savedInstanceState != null) {
			eventId = savedInstanceState.getString("event_id", eventId);
			userId = savedInstanceState.getString("user_id", userId);
			actionId = savedInstanceState.getString("action_id", actionId);
			action = savedInstanceState.getString("action", action);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("event_id", eventId);
		outState.putString("user_id", userId);
		outState.putString("action_id", actionId);
		outState.putString("action", action);
	}

	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_text_notes, container, false);

		// The application context is kept so the database model, the adapter and ImageLoader do
		// not hold the activity.
		mContext = getActivity().getApplicationContext();
		dbNotes = new ModelNotes(mContext);
		empty = (TextView) rootView.findViewById(R.id.imgNoteNotFound);
		
		// Runs after empty is found, since the theme only recolours that view.
		setCommonTheme();
		
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mListView = (ListView) rootView.findViewById(R.id.listview);
		
		btnNew = (Button) rootView.findViewById(R.id.createNotes);

		btnNew.setBackgroundResource(R.drawable.add_hov);

		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		return rootView;
	}
	
	private void setCommonTheme() 
	{
		try 
		{
			Res res = new Res(mContext.getResources());
			// If the stored theme is not valid JSON or lacks error_text_color, the JSONException
			// is caught and the layout's colour stays; a bad colour string makes Color.parseColor
			// throw IllegalArgumentException, also caught.
			String commonTheme=mStore.get("common_theme", "");

			JSONObject jsonObj = new JSONObject(commonTheme);

			String errorTextColor = "" + jsonObj.getString("error_text_color");//Error Text Color
			
			
			if (!errorTextColor.equals("")) {
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The choice is matched by its label text, so the labels here and in items must
				// stay identical.
				if (items[item].equals("Take Photo")) {
					userChoosenTask = "Take Photo";
					cameraIntent();

				} else if (items[item].equals("Choose from Gallery")) {
					userChoosenTask = "Choose from Gallery";
					galleryIntent();

				}
			}
		});
		builder.show();
	}

	private void galleryIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(
				Intent.createChooser(intent, "Select File"),
				SELECT_FILE);
	}

	private void cameraIntent() {
		// No output file is passed, so the camera app returns only a small bitmap in the "data"
		// extra, which onCaptureImageResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("data----", "" + data);
		Log.i("resultCode----", "" + resultCode);
		Log.i("requestCode----", "" + requestCode);

		// Only RESULT_OK is handled; a cancelled camera or gallery activity adds no note.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == SELECT_FILE)
				onSelectFromGalleryResult(data);
			else if (requestCode == REQUEST_CAMERA)
				onCaptureImageResult(data);
		}
	}

	private void storePath(String path) {

		if (path != null || path.length() > 0) {
			// The formatted text has three space-separated parts, date, hh:mm and AM/PM, so parts
			// 1 and 2 give a time such as "02:30 PM".
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm a",
					Locale.US);

			Date date = new Date();
			df.format(date);
			String cDate = df.format(date);
			System.out.println("=>>" + cDate);

			String[] strsplit = cDate.split(" ");

			String time = strsplit[1] + " " + strsplit[2];

			String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
			String month = (String) android.text.format.DateFormat.format("MMM", date);
			String dayDate = (String) android.text.format.DateFormat.format("dd", date);

			Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate + month);

			// fullDate takes the shape "day-name day-number month-name, hh:mm AM/PM" and is shown
			// as the row's date text.
			String headerDates = dayOfTheWeek + " " + dayDate + " " + month;

			String fullDate = headerDates + ", " + time;

			Log.i("jfshasfh", "output: fullDate " + fullDate);

			// The type "Audio" must match the type getNotes queries, or new notes never appear.
			// The title is left empty, which is why getView hides it.
			dbNotes.insertNewNotes(userId, eventId, action, actionId, "", "", path, "Audio",fullDate);

			// Reloading from the database rebuilds the list and adapter so the new row appears.
			getNotes();
		}
		
	}

	private void onCaptureImageResult(Intent data) {
		Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 90 into memory before any file is opened.
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

		File tmpFile = new File(FileUtils.IMAGES_DIR);
		// The name comes from the current time in milliseconds, so two shots taken in the same
		// millisecond would share a file; the absolute path has no colon, so the adapter reads it
		// as a local file.
		File destination = new File(tmpFile, System.currentTimeMillis() + ".jpg");

		imagePath = destination.getAbsolutePath();
		Log.i("pic---", "imagePath222++++++ " + imagePath);
		FileOutputStream fo;
		try {
			destination.createNewFile();
			fo = new FileOutputStream(destination);
			// The inner finally closes the stream even when write fails; storePath runs only after
			// a successful write, so a failed save leaves no row.
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			
			storePath(imagePath);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onSelectFromGalleryResult(Intent data) {
		if (data != null) {
			try {

				Uri uri = data.getData();
				// The content URI string is stored as-is; the colon in its scheme is what the
				// adapter checks for.
				imagePath = uri.toString();
				Log.i("pic---", "imagePath333++++++ " + imagePath);
				
				storePath(imagePath);
				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	

	@Override
	public void onResume() {
		super.onResume();
		try 
		{
			setTheme();
			mStore.set(Globals.XPBASE_OF,	"xpexpodetails");

			// An empty cache means first display or no notes, so the database is queried;
			// otherwise the list is shown again from memory without a query.
			if (mListMainList.isEmpty()) 
			{
				getNotes();
			} 
			else
			{
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);

				adapter = new MyAdapter1(mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	private void setTheme() 
	{
		try 
		{
			Res r = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The theme JSON is looked up by the stored selected_expo_id.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id",""));

			Log.d(EventListFragment.class.getSimpleName(),"Alex===" + colorString);

			// getString throws JSONException for any missing key, so all eight keys must be
			// present or the button keeps the background set in onCreateView.
			JSONObject jsonObj = new JSONObject(colorString);

			String listBgColor = "" + jsonObj.getString("list_bg_color");//List background
			String listTxtColor = "" + jsonObj.getString("list_txt_color");//List title color
			String listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");//List subtitle color

			String buttonBgColor = "" + jsonObj.getString("button_bg_color");//Button background
			String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");// button background active color
			String buttonTextColor = "" + jsonObj.getString("button_text_color");//button text color
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");//Button text active color
			String sessionStripColor = "" + jsonObj.getString("session_strip_color");//Strip Color

			// The button background is built from add_hov and a fixed hex colour, not from the
			// JSON values.
			Bitmap mFinalBitmap = Utils.changeImageColor(mContext,R.drawable.add_hov,"#4f4e53");
			BitmapDrawable background = new BitmapDrawable(mContext.getResources(), mFinalBitmap);
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) 
			{
				btnNew.setBackgroundDrawable(background);
			} 
			else 
			{
				btnNew.setBackground(background);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics start and stop with the fragment becoming visible and hidden, paired by
		// onStart and onStop.
		Utils.startAnalytics(getActivity());
	}

	
	@Override
	public void onStop()
	{
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}
	
	private void getNotes() {
		try {
			// Both lists are cleared first so a failed query leaves nothing from the previous
			// load.
			mListItemArrayList.clear();
			mListMainList.clear();

			Log.i("@@@@@@", "@@@@@@@@@@" + eventId + " " + userId + " "
					+ actionId + " " + action);
			// The type filter is fixed to "Audio", matching the type storePath inserts.
			mListItemArrayList = dbNotes.getNotes(eventId, userId, "Audio",
					actionId, action);
				
			if (mListItemArrayList.size() > 0)
			{
				for (int i = 0; i < mListItemArrayList.size(); i++)
				{
					mListMainList.add(mListItemArrayList.get(i));
				}
			} else {

				// With no rows the empty text view is shown; setEmptyView also lets the ListView
				// show or hide it later as the adapter's count changes.
				empty.setVisibility(View.VISIBLE);
				mListView.setEmptyView(empty);

			}
			

			Log.i("list size", "=--->" + mListMainList.size());
			
			// A new adapter is made on every load, and it copies mListMainList at this point.
			adapter = new MyAdapter1(mContext, mListMainList);
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);
			
			if (adapter.isEmpty())
			{
				empty.setVisibility(View.VISIBLE);
				mListView.setEmptyView(empty);
			}

		} catch (Exception e) 
		{	
			// Any failure during loading, including a database error, shows the empty text.
			empty.setVisibility(View.VISIBLE);
			mListView.setEmptyView(empty);
		}

	}

	/**
	 * The adapter copies the passed list into mListItemsDummy and serves count and rows from that
	 * copy. A delete removes the row from this copy, from mListMainList and from the database.
	 */
	public class MyAdapter1 extends BaseAdapter {

		private ArrayList<Map<String, String>> stringArray;
		private LayoutInflater mInflator;
		private Context context;
		ArrayList<Map<String, String>> mListItemsDummy;
		private ImageLoader imloader;
		

		public MyAdapter1(Context _context,
				ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mListItemsDummy = new ArrayList<Map<String, String>>();
			
			mListItemsDummy.addAll(stringArray);
			
			imloader = new ImageLoader(context);
			
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int i) {
			return mListItemsDummy.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0, so row identity comes from the position and the map, not
			// from this id.
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			
			View vi = view;
			
			try {

				// A fresh row view is inflated for every call and the recycled view is ignored, so
				// each bind also decodes the image again.
				vi = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_imagenotes, null);
				RelativeLayout rlItem = (RelativeLayout) vi
						.findViewById(R.id.rl_user_header);
				TextView textTitle = (TextView) vi
						.findViewById(R.id.textTitle);
				TextView tvDate = (TextView) vi
						.findViewById(R.id.textDate);
				ImageView ivDelete = (ImageView) vi
						.findViewById(R.id.ivDelete);
				ImageView ivBg = (ImageView) vi
						.findViewById(R.id.imageView1);
			
			
				textTitle.setText(mListItemsDummy.get(position).get("notes_title"));
				tvDate.setText(mListItemsDummy.get(position).get("notes_added_date"));
				
				textTitle.setVisibility(View.GONE);

				// Paths containing ":" are content URIs from the gallery, others are local files
				if(mListItemsDummy.get(position).get("notes_path").toString().contains(":"))
				{
					
					Uri pickedImage = Uri.parse(mListItemsDummy.get(position).get("notes_path"));
					Log.i("!!!!!!!!", "imageP db path===>" + pickedImage.toString());

					try 
					{
						
						// Content URIs are loaded full size through the content resolver; a
						// missing or unreadable image leaves the ImageView as the layout sets it.
						Bitmap outputBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pickedImage);
						Drawable dr = new BitmapDrawable(outputBitmap);
						ivBg.setImageDrawable(dr);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else
				{

					try {
						File imgFile = new  File(mListItemsDummy.get(position).get("notes_path"));

						// A file path whose file no longer exists shows a row with no image rather
						// than failing.
						if(imgFile.exists())
						{
						    Log.i("!!!!!!!!", "imageP Absolute path===>" + imgFile.getAbsolutePath());
						    
						    Bitmap outputBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							Drawable dr = new BitmapDrawable(outputBitmap);
							ivBg.setImageDrawable(dr);
							
						}
					

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Tapping the row decodes the image again and opens it full screen with
				// showFullImg.
				rlItem.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{

						if(mListItemsDummy.get(position).get("notes_path").toString().contains(":"))
						{
							
							Uri pickedImage = Uri.parse(mListItemsDummy.get(position).get("notes_path"));

							try 
							{
								
								Bitmap outputBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pickedImage);
								Drawable dr = new BitmapDrawable(outputBitmap);
								showFullImg(dr);
								
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}else
						{

							try {
								File imgFile = new  File(mListItemsDummy.get(position).get("notes_path"));

								if(imgFile.exists())
								{
								    Log.i("!!!!!!!!", "imageP Absolute path===>" + imgFile.getAbsolutePath());
							    
									Bitmap outputBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
									Drawable dr = new BitmapDrawable(outputBitmap);
									
									showFullImg(dr);
								}
							

							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					}

					});
				
				ivDelete.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);

						alertDialogBuilder.setTitle("Alert");

						alertDialogBuilder.setMessage("Are you sure you want to delete this image note?").setCancelable(false).setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int id)
							{

								// The row is deleted by its _id. mListMainList.remove matches by
								// map equality, and the adapter's copy is removed by position, so
								// all three stay in step.
								dbNotes.deleteParticularNote(mListItemsDummy.get(position).get("_id"));

								mListMainList.remove(mListItemsDummy.get(position));

								mListItemsDummy.remove(position); 
								
								// adapter is the fragment's field, which refers to this adapter as
								// long as no later getNotes or onResume has replaced it.
								adapter.notifyDataSetChanged();
								
							}
						}).setNegativeButton("NO",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						}

						});

				

			} catch (Exception e)
			{
				// On any binding error the recycled view, possibly null, is returned instead of
				// the part-built row.
				e.printStackTrace();
				vi = view;
			}
			return vi;
		}
	}
	private void showFullImg(Drawable dr) {
		
		// A full-screen, no-title dialog reuses the ads_dialog layout; its close icon is hidden,
		// so tapping the image or pressing back closes it.
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
		
		dialog.getWindow().getWindowManager(); 
		
		dialog.setContentView(R.layout.ads_dialog);
		dialog.getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.t3));
        dialog.setCancelable(true);
		ImageView imClose = (ImageView) dialog.findViewById(R.id.imageView2);
		ImageView imFull = (ImageView) dialog.findViewById(R.id.imageView1);
		imClose.setVisibility(View.GONE);
		imFull.setImageDrawable(dr);

		imFull.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				dialog.dismiss();
			}
		});

		dialog.show();
}
	private String userChoosenTask;

	

	

	@Override
	public void onRefresh() {
		try {
			
			// The reload is synchronous, but the refresh spinner is only stopped after a fixed
			// 5000 ms delay.
			getNotes();
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
					
				}
			}, 5000);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
