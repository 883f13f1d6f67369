/*
 * Lists the documents and images attached to one exhibitor or one product of an expo. It reads
 * them from the local DocumentModel store and, when online, replaces them with the server's list.
 * onResume draws the stored rows and registers broadcastReceiverDocumentsDetails. It then either
 * asks the server (the parse methods rewrite the store and redraw) or redraws from the store
 * alone. In each non-image row, the button shows View when the file is already on disk and
 * Download otherwise. Download starts FileDownloadingService, and the receiver reloads from the
 * store when the matching broadcast arrives. Images become thumbnails that open
 * ImagePagerActivity. fromWhere, id, expoEntity and map pick which store queries and server calls
 * every step uses.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because the constructor the app calls takes arguments.
 * id, fromWhere, map and expoEntity are set only through it; when the system recreates the
 * fragment through the no-argument one, onCreate takes them back from the saved state.
 */
@SuppressLint("ValidFragment")
public class DownloadFragment extends XPFragment {
	/**
	 * Built in onCreateView and replaced by each parse method; initDocUI draws thumbnails with
	 * whichever loader is current.
	 */
	private ImageLoader imgImageLoader;
	/**
	 * Only the key "product_exhibitor_id" is read. It supplies the exhibitor id for every product
	 * query and request.
	 */
	private Map<String, String> map;
	/**
	 * Exhibitor id when fromWhere is "Exhibitor", product id when it is "Product".
	 */
	private String id = "";
	/**
	 * Compared case-insensitively. In onResume's online path any value other than "Exhibitor"
	 * takes the product request, while the offline path and the receiver load nothing for values
	 * that match neither.
	 */
	private String fromWhere = "";
	/**
	 * Rows drawn by initDocUI. It is reassigned from docModel queries and cleared and refilled in
	 * server order by the parse methods.
	 */
	private List<DocumentEntity> mDocList;
	private DocumentModel docModel;
	/**
	 * Static, so the document last handed to FileDownloadingService is shared by every instance of
	 * this fragment.
	 */
	private static DocumentEntity mDocToDownload;
	private Context mContext;
	/**
	 * llContainer holds the document rows inside llDoc; lldoc_images holds the image thumbnails.
	 */
	private LinearLayout llContainer, llDoc, lldoc_images;
	Intent serviceIntent;
	/**
	 * emptyAvail is shown only when mDocList is empty. Adding any row or thumbnail hides it again.
	 */
	private TextView empty, emptyAvail;
	/**
	 * Set inside the response listeners from the parse result; the fetch methods return whatever
	 * it holds when XLogic returns.
	 */
	private boolean flagDoc = false;
	private ExpoEntity expoEntity;
	private ImageView img;
	static int neterror = 0;
	/**
	 * Image URLs read from the store for the thumbnail strip; rebuilt on every initDocUI call.
	 */
	ArrayList<String> alist1;

	/**
	 * The map must carry "product_exhibitor_id" when from is "Product", because every product path
	 * reads it.
	 */
	public DownloadFragment(String from, ExpoEntity expoEntity, String id, final Map<String, String> map) {
		this.id = id;
		this.fromWhere = from;
		this.map = map;
		this.expoEntity = expoEntity;
	}

	public DownloadFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing string key falls back to the current value, which is "" after the no-argument
		// constructor. map and expoEntity become null if their keys are absent.
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("id", id);
			fromWhere = savedInstanceState.getString("from_where", fromWhere);
			map = (Map<String, String>) savedInstanceState.getSerializable("map");
			expoEntity = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putString("from_where", fromWhere);
		// The cast throws ClassCastException if the caller passed a Map implementation that is not
		// Serializable.
		outState.putSerializable("map", (java.io.Serializable) map);
		outState.putSerializable("expo_entity", expoEntity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		Log.i("------>>", "DownloadFragment onCreateView ");

		final View rootView = inflater.inflate(R.layout.fragment_download,
				container, false);
		// The application context outlives the activity and is used for the store, the image
		// loader, theme colors and the receiver registration.
		mContext = getActivity().getApplicationContext();
		llContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_doc_container);
		llDoc = (LinearLayout) rootView.findViewById(R.id.llDoc);
		lldoc_images = (LinearLayout) rootView.findViewById(R.id.lldoc_image);
		empty = (TextView) rootView.findViewById(R.id.docNotFound);
		emptyAvail = (TextView) rootView.findViewById(R.id.docNotAvailable);
		// Must run after empty and emptyAvail are found, since it recolors them.
		setCommonTheme();
		// Created here so onResume can call clear on it.
		mDocList = new ArrayList<DocumentEntity>();
		docModel = new DocumentModel(mContext);

		imgImageLoader = new ImageLoader(mContext);

		return rootView;
	}

	/**
	 * Reads the JSON kept under "common_theme". An empty or malformed string, a missing
	 * "error_text_color" key, or a color Color.parseColor cannot read is caught, and the layout's
	 * colors stay.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());

			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);

			String errorTextColor = "" + jsonObj.getString("error_text_color");

			// An empty value leaves both error texts with their layout color.
			if (!errorTextColor.equals("")) {
				empty.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor((errorTextColor))));
				emptyAvail.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor((errorTextColor))));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// If fromWhere matches neither branch, the list stays empty and nothing is drawn here.
			mDocList.clear();
			if (this.fromWhere.equalsIgnoreCase("Exhibitor")) {
				mDocList = docModel.getDocumentsByExhibitorId(id,
						expoEntity.getExpoId());
			} else if (this.fromWhere.equalsIgnoreCase("Product")) {
				mDocList = docModel.getDocumentsByProductId(id,
						expoEntity.getExpoId(), map.get("product_exhibitor_id"));
			}

			// Stored rows are drawn at once, so the screen is not blank while the server request
			// is pending.
			if (mDocList.size() > 0) {
				initDocUI();
			}

			// Registered on the application context; onPause, onDestroy and goForDownload
			// unregister on the same context.
			getActivity()
					.getApplicationContext()
					.registerReceiver(
							broadcastReceiverDocumentsDetails,
							new IntentFilter("file_download_DocDetails"));
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				// Only the list is cleared, not the views, so the rows drawn above stay visible
				// until the parse method redraws.
				mDocList.clear();

				if (this.fromWhere.equalsIgnoreCase("Exhibitor")) {
					Log.i("-------> in getExhibitorExpoDocuments scope DownloadFragment","in getExhibitorExpoDocuments scope DownloadFragment====>");
					 getExhibitorExpoDocuments(mContext,	                                expoEntity.getExpoId(), id,
					                    mStore.get("end_user_id", ""));
				} else {
					Log.i("-------> in getProductDocuments scope DownloadFragment",	"in getProductDocuments scope DownloadFragment====>");
	    			getProductDocuments(mContext,
		                    expoEntity.getExpoId(), id,
		                    mStore.get("end_user_id", ""), map.get("product_exhibitor_id"));
				}

			} else {
				// Offline: the stored rows are reloaded and drawn. With none, initDocUI shows
				// emptyAvail.
				mDocList.clear();
				if (this.fromWhere.equalsIgnoreCase("Exhibitor")) {
					mDocList = docModel.getDocumentsByExhibitorId(id,expoEntity.getExpoId());
				} else if (this.fromWhere.equalsIgnoreCase("Product")) {
					mDocList = docModel.getDocumentsByProductId(id,            	  expoEntity.getExpoId(), map.get("product_exhibitor_id"));
				}
				setDocUI();
			}

			// isMyServiceRunning looks for the fixed class name it holds, not for
			// FileDownloadingService.
			if (isMyServiceRunning()) {
				showProgressDialog("Downloading...   ");
			}

		} catch (Exception e) {
			// Any exception, such as a null expoEntity or map after recreation, skips the rest of
			// onResume.
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "Dwonload details onpause()");
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; the catch covers a receiver onResume never reached.
			getActivity().getApplicationContext().unregisterReceiver(
					broadcastReceiverDocumentsDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Log.i("............", "Download info onDestroy....");
		try {
			// onPause normally unregistered it already, so the exception caught here is the usual
			// case.
			getActivity().getApplicationContext().unregisterReceiver(
					broadcastReceiverDocumentsDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Reacts only when the broadcast carries the extra "file_download_DocDetails" with that same
	 * value. It then reloads mDocList from the store and redraws, without a network call.
	 */
	private BroadcastReceiver broadcastReceiverDocumentsDetails = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent
					.getStringExtra("file_download_DocDetails");
			Log.i("!!!!!!!!!!!!!!!!!",
					"onReceive New Message FileDownloadingService: "
							+ action);
			if (action
					.equals("file_download_DocDetails")) {
				mDocList.clear();
				if (fromWhere.equalsIgnoreCase("Exhibitor")) {
					mDocList = docModel.getDocumentsByExhibitorId(id,
							expoEntity.getExpoId());
				} else if (fromWhere.equalsIgnoreCase("Product")) {
					mDocList = docModel.getDocumentsByProductId(id,
							expoEntity.getExpoId(),
							map.get("product_exhibitor_id"));
				}
				initDocUI();
			}

		}

	};

	/**
	 * Delegates to initDocUI; the parse methods and the offline path call it.
	 */
	private void setDocUI() {
		initDocUI();
	}

	/**
	 * Rebuilds the screen from scratch in two passes. Non-image entries of mDocList become rows in
	 * llContainer, then image URLs read from the store become thumbnails in lldoc_images.
	 */
	private void initDocUI() {
		try {
			// Used only for rows whose status is "Downloading".
			boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
			final LayoutInflater mInflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Log.i("@@@@@@@@@@@@@@@@", "++>mDocList.size() initDocUI docDetails==>"	+ mDocList.size());
			
			if (mDocList != null && mDocList.size() > 0) {
				llDoc.setVisibility(View.VISIBLE);
				// Clearing first keeps repeated calls from stacking duplicate rows.
				llContainer.removeAllViews();
				DocumentEntity mDoc;
				
				
		/*************************************************************Document layout*********************************/
				
				for (int i = 0; i < mDocList.size(); i++) {
					mDoc = mDocList.get(i);
					// Lower-cased with Locale.US; "JPG" is skipped here and shown in the image
					// strip, while "PDF" becomes a row.
					String fType = mDoc.getDocType().toLowerCase(Locale.US);

					
					if (!(fType.equalsIgnoreCase("jpg")
							|| fType.equalsIgnoreCase("jpeg")
							|| fType.equalsIgnoreCase("png") || fType
								.equalsIgnoreCase("gif"))) {

						View mView = mInflator.inflate(R.layout.layout_row_,
								null);

						ImageView mImage = (ImageView) mView
								.findViewById(R.id.img_row_icon);
						TextView mTitle = (TextView) mView
								.findViewById(R.id.lbl_row_title);
						Button btn1 = (Button) mView.findViewById(R.id.btn_1);
						Button btn2 = (Button) mView.findViewById(R.id.btn_2);

						mTitle.setText("" + mDoc.getDocName());

						// Button colors come from the theme stored for "selected_expo_id". Any
						// parse or color failure leaves the default button look.
						try {
							Res res = new Res(mContext.getResources());

							ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
							String colorString = ""
									+ expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
							JSONObject jsonObj = new JSONObject(colorString);

							String buttonBgColor = ""
									+ jsonObj.getString("button_bg_color");
							String buttonBgColorActive = ""
									+ jsonObj
											.getString("button_bg_color_active");
							String buttonTextColor = ""
									+ jsonObj.getString("button_text_color");
							String buttonTextColorActive = ""
									+ jsonObj
											.getString("button_text_color_active");

							if (!buttonBgColor.equals("")) {
								Drawable roundDrawable = Utils
										.changeButtonBgColor(
												mContext,
												res,
												R.drawable.selector_button_rounded_outline_hotel,
												R.color.hotel_button,
												Color.parseColor(buttonBgColor));
								// setBackground exists only from API 16, so older releases use
								// setBackgroundDrawable.
								if (Build.VERSION.SDK_INT < 16) {
									btn1.setBackgroundDrawable(roundDrawable);
									btn2.setBackgroundDrawable(roundDrawable);
								} else {
									btn1.setBackground(roundDrawable);
									btn2.setBackground(roundDrawable);
								}
							}
							if (!("" + buttonTextColor).equals("")) {
								btn1.setTextColor(res.setNewColor(
										R.color.hotel_text,
										Color.parseColor(buttonTextColor)));
								btn2.setTextColor(res.setNewColor(
										R.color.hotel_text,
										Color.parseColor(buttonTextColor)));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The local name is the MD5 of the URL plus "." and the type, passed
						// through Utils.getFileName. The same URL always maps to the same path,
						// and the existence check below depends on that.
						final String fileFromPath = Utils.getFileName(CryptUtils
								.md5(mDoc.getDocUrl())
								+ "."
								+ mDoc.getDocType());

						final String sdPath = FileUtils.BASE_DIR
								+ "documents/" + fileFromPath;
						Log.i("===================>",
								"selected getDoc_status1111 +++ " + sdPath);
						
						Log.i("===================>","tttttttttttttttttt getDoc_status1111 +++ "+ mDoc.getDoc_status());

						// A file on disk always gives View. A missing file gives Download when the
						// status is "View" or "Download". "Downloading" shows progress online and
						// resets offline. Any other status keeps the layout's button text with no
						// click action.
						if (Utils.chkIsFileExist(sdPath) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
							btn1.setText("View");
							btn1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View v) {
									try {
										NativeIntents.openFileIntent(mContext,	new File(sdPath));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						} else if (Utils.chkIsFileExist(sdPath)) {
							// Only the in-memory entity changes; the stored status is not updated
							// here.
							mDoc.setDoc_status("View");
							btn1.setText("View");
							btn1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View v) {
										try {
											NativeIntents.openFileIntent(mContext,	new File(sdPath));
										} catch (IOException e) {
											e.printStackTrace();
										}
								}
							});
						}else if (!Utils.chkIsFileExist(sdPath) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
							 goForDownload(btn1, mDoc);
						} else if (mDoc.getDoc_status().equalsIgnoreCase("Download")) {
		                    goForDownload(btn1, mDoc);
						} else if (mDoc.getDoc_status().equalsIgnoreCase(
								"Downloading")) {
							// Online, the button only changes its label and gets no click
							// listener, so tapping it does nothing until a redraw.
							if (isnet) {
								btn1.setText("Downloading...");
							} else {
								// The store must say "Download" before the reload, or the nested
								// initDocUI would reach this branch again for the same row.
								docModel.updateDocStatus(mDoc, "Download");
								mDoc.setDoc_status("Download");
								mDocList.clear();

								if (fromWhere.equalsIgnoreCase("Product")) {
									mDocList = docModel.getDocumentsByProductId(id,
											expoEntity.getExpoId(), map.get("product_exhibitor_id"));
								} else {
									mDocList = docModel.getDocumentsByExhibitorId(
											id, expoEntity.getExpoId());
								}

								// The nested call redraws everything, including the image strip,
								// so this call returns at once.
								initDocUI();
								return;
							}
						}
						// Only btn1 is used.
						btn2.setVisibility(View.GONE);
				 // The icon comes from the URL, not docType, and the first matching check wins. A
				 // ".docx" URL already contains ".doc" and stops there with the same icon, as do
				 // ".xlsx" under ".xls" and ".pptx" under ".ppt". Other extensions keep the
				 // layout's icon.
				 String path = mDocList.get(i).getDocUrl();
						 if (path.contains(".pdf")
									|| mDocList.get(i).getDocUrl().toString().contains(".PDF")
	                                ) {
								mImage.setImageResource(R.drawable.brochure_new_icon);
							} else if (path.toString().contains(".mp4")
									|| path.toString().contains(".3gp")
									|| path.toString().contains(".MP4")
									|| path.toString().contains(".3GP")) {
								mImage.setImageResource(R.drawable.video_icon);
							} else if (path.toString().contains(".txt")
									|| path.toString().contains(".TXT")) {
								mImage.setImageResource(R.drawable.txt_icon);
							} else if (path.toString().contains(".doc")
									|| path.toString().contains(".DOC")) {
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							} else if (path.toString().contains(".docx")
									|| path.toString().contains(".DOCX")) {
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							} else if (path.toString().contains(".xls")
									|| path.toString().contains(".XLS")) {
								mImage.setImageResource(R.drawable.xlsx_icon);
							} else if (path.toString().contains(".xlsx")
									|| path.toString().contains(".XLSX")) {
								mImage.setImageResource(R.drawable.xlsx_icon);
							} else if (path.toString().contains(".ppt")
									|| path.toString().contains(".PPT")) {
								mImage.setImageResource(R.drawable.ppt_icon);
							} else if (path.toString().contains(".pptx")
									|| path.toString().contains(".PPTX")) {
								mImage.setImageResource(R.drawable.ppt_icon);
							} else if (path.toString().contains(".csv")
									|| path.toString().contains(".CSV")) {
								mImage.setImageResource(R.drawable.ic_csv1);
							}
			                emptyAvail.setVisibility(View.GONE);
							llContainer.addView(mView);
							}
				}

				} else {
					// Reached only when mDocList is empty. A list holding only images draws no
					// rows and leaves emptyAvail unchanged unless a thumbnail hides it.
					empty.setVisibility(View.GONE);
					emptyAvail.setVisibility(View.VISIBLE);
				}
			
			// Replaced below by a new list from the store, read by exhibitor or by product.
			if (alist1 != null)
				alist1.clear();
			if (this.fromWhere.equalsIgnoreCase("Exhibitor")) {
				alist1 = docModel.getDocumentImagesByExhibitorId(id,
						expoEntity.getExpoId());
			} else if (this.fromWhere.equalsIgnoreCase("Product")) {
				alist1 = docModel.getDocumentImagesByProductId(id,
						expoEntity.getExpoId(), map.get("product_exhibitor_id"));
			}
			
			
		/*************************************************************Image layout*********************************/
			
			lldoc_images.removeAllViews();

			//imgepager Layout
			
			lldoc_images.removeAllViews();
			Log.i("alist szzzzzzz", "" + alist1.size());
			final ArrayList<String> imgArray = new ArrayList<String>();
			// Keeps only URLs containing one of the listed extensions in lower or upper case.
			// imgArray gets the same URLs in the same order as the thumbnails.
			for (int j = 0; j < alist1.size(); j++) {
				
				String path = alist1.get(j);
				
				if ((path.toString().contains(".jpg")
						|| path.toString().contains(".jpeg")
						|| path.toString().contains(".png")
						|| path.toString().contains(".PNG")
						|| path.toString().contains(".JPG")
						|| path.toString().contains(".JPEG")
						|| path.toString().contains(".gif") || path.toString()
							.contains(".GIF"))) {
					imgArray.add(alist1.get(j));

					// llContainer is passed only for layout parameters; the view is attached to
					// lldoc_images.
					View hiddenInfo = getActivity().getLayoutInflater()
							.inflate(R.layout.expo_doc_images_item, llContainer,
									false);
					ImageView docImage = (ImageView) hiddenInfo
							.findViewById(R.id.imgCategory);

					TextView tvindex = (TextView) hiddenInfo
							.findViewById(R.id.textViewindex123);
					// The child count before adding is the thumbnail's position: the first gets
					// "0", the second "1". Each thumbnail has a matching imgArray entry, so the
					// text is also its index there.
					tvindex.setText("" + lldoc_images.getChildCount());
					emptyAvail.setVisibility(View.GONE);
					imgImageLoader.DisplayImage(path,docImage, R.drawable.thumbnail);
					lldoc_images.addView(hiddenInfo);
					docImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Relies on the item layout: the image's parent must be a LinearLayout
							// whose child at index 1 is the index TextView.
							final TextView tv = (TextView) ((LinearLayout) view
									.getParent()).getChildAt(1);
							Intent i = new Intent(new Intent(mContext,
									ImagePagerActivity.class));
							i.putExtra("position",
									Integer.parseInt(tv.getText().toString()));
							// Every thumbnail shares the same imgArray, so the pager gets the
							// whole set and opens at the tapped position.
							i.putExtra("alist", imgArray);
							startActivity(i);
						}
					});
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Sets the button to Download. Tapping it offline only shows a toast; online it marks the
	 * document "Downloading" and starts FileDownloadingService.
	 */
	private void goForDownload(final Button btn1, final DocumentEntity mDoc) {
		btn1.setText("Download");
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
				if (isnet) {
					mDocToDownload = mDoc;
					if (mDocToDownload != null) {
						try {
						btn1.setText("Downloading...");
									
									// The status is written before the service starts, so any
									// redraw during the download shows "Downloading...".
									docModel.updateDocStatus(
											mDocToDownload,
											"Downloading");
									mDoc.setDoc_status("Downloading");
									Log.i("===================>",
											"tttttttttttttttttt getDoc_statusAAAAAA +++ "
													+ mDoc.getDoc_status());
									Bundle b = new Bundle();
									b.putSerializable("DocumentEntity",
											mDocToDownload);
									b.putString("filename",
											mDocToDownload.getDocName());
									// This action name must equal both the receiver's IntentFilter
									// and the extra value onReceive checks.
									b.putString("action",
											"file_download_DocDetails");

									serviceIntent = new Intent(
											getActivity(),
											FileDownloadingService.class);
									serviceIntent.putExtras(b);

									getActivity().startService(
											serviceIntent);

									// The receiver is registered again on the application context,
									// the same context onResume and the unregister calls use.
									try {
										// Unregistering first leaves one registration, whether or
										// not onResume registered the receiver.
										getActivity().getApplicationContext().unregisterReceiver(
												broadcastReceiverDocumentsDetails);
									} catch (IllegalArgumentException notRegistered) {
										// onResume did not get to register it
									}
									getActivity().getApplicationContext()
											.registerReceiver(
													broadcastReceiverDocumentsDetails,
													new IntentFilter("file_download_DocDetails"));

									} catch (Exception e) {
										// A failure reverts the stored and in-memory status to
										// "Download" and redraws from the store, so the row offers
										// Download again.
										e.printStackTrace();
										docModel.updateDocStatus(
												mDocToDownload, "Download");
										mDoc.setDoc_status("Download");
										mDocList.clear();

										if (fromWhere.equalsIgnoreCase("Product")) {
											mDocList = docModel
													.getDocumentsByProductId(id,
															expoEntity.getExpoId(),
															map.get("product_exhibitor_id"));
										} else {
											mDocList = docModel
													.getDocumentsByExhibitorId(id,
															expoEntity.getExpoId());
										}
										initDocUI();
									}
							
					
					}
				} else {
					// Nothing is written to the store when offline.
					Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns true at the first running service whose class name equals the fixed string,
	 * otherwise false. From Android 8.0, getRunningServices lists only the caller's own services.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.xporience.edec.app.ui.fragments.DownloadFragment$DownloadService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/************************************************* get all the Exhibitor and Product documents *******************/
	public boolean getExhibitorExpoDocuments(final Context mContext, final String expoId,
			final String exhiId, String endUserId) {
		
			// Sends the user, event and exhibitor ids to XLogic. The listener parses the reply
			// into the store, redraws, and broadcasts "DocumentTblUpdateReceiver" when the last
			// insert succeeded.
			try{
				Map<String, String> params = new HashMap<String, String>();
	
			// String concatenation turns a null id into the text "null".
			params.put("user_id", "" + endUserId);
			params.put("event_id", "" + expoId);
			params.put("exhibitor_id", "" + exhiId);
	
			XLogic.getExhibitorDocuments(new ResponseListener() {
				@Override
				public void onResponse(final JSONObject json) {
					super.onResponse(json);
					Log.i("================>>>>>",
							"-->getExhibitorExpoDocuments Utils====>"
									+ json.toString());
	
					flagDoc = parseExhibitorDocuments(json, mContext, expoId, exhiId);
	
					if (flagDoc) {
						Log.i("&&&&&&&&&& ",
								"in getExhibitorExpoDocuments send broadcast");
						Intent intent = new Intent();
						// This action differs from the fragment's own filter, so it reaches other
						// receivers, not broadcastReceiverDocumentsDetails.
						intent.setAction("DocumentTblUpdateReceiver");
						mContext.sendBroadcast(intent);
					}
				}
	
				@Override
				public void onErrorResponse(final VolleyError e) {
					// Errors only reach the superclass handler; the rows drawn earlier stay on
					// screen.
					super.onErrorResponse(e);
				}
	
			}, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}

	/**
	 * Replaces the stored documents of one exhibitor with the server's list, keeping earlier
	 * statuses where ids match, then redraws. It returns the result of the last insert.
	 */
	private boolean parseExhibitorDocuments(JSONObject json, Context mContext,
			String expoId, String exhiId) {
		boolean flagDoc = false;
		try {
			imgImageLoader = new ImageLoader(mContext);
			
			// The snapshot of stored documents is read before deleteDocByExhibitor removes the old
			// rows. It is the only source of earlier statuses, so moving it below the delete would
			// reset every document to "Download".
			List<DocumentEntity> mDocListTemp = docModel.getDocumentsByExhibitorId(
					id, expoId);
			// Only status 1 with message 6 touches the store; every other combination leaves the
			// store and screen as they were.
			if (json.getInt("status") == 1) {
				if (json.getInt("message") == 6) {
					// The rows are deleted before "data" is checked, so a reply whose "data" is
					// not an array leaves the exhibitor with no stored documents and no redraw.
					docModel.deleteDocByExhibitor(exhiId, expoId);
					if (json.get("data") instanceof JSONArray) {
						JSONArray docsJson = json.getJSONArray("data");
						mDocList.clear();

						int i = 0;
						for (i = 0; i < docsJson.length(); i++) {
							final DocumentEntity item = new DocumentEntity();
							JSONObject docJson = docsJson.getJSONObject(i);
							item.setDocId(docJson.getString("exhibitor_event_document_id"));
							item.setDocName(docJson.getString("document_name"));
							item.setDocUrl(docJson.getString("document_url"));
							item.setDocType(docJson.getString("document_type"));
							item.setDocExhibitorId(exhiId);
							// Uses expoEntity's id rather than the expoId argument; onResume
							// passes the same value for both.
							item.setDocExpoId(expoEntity.getExpoId());
							item.setDocMasterType("exhibitor");
						
							
							//for dnwloading purpose 
							if(mDocListTemp.isEmpty()){
								// With no earlier rows there is no status to keep.
								item.setDoc_status("Download");
							}
							
							else if(docJson.getString("document_type").equalsIgnoreCase("jpg")
									|| docJson.getString("document_type").equalsIgnoreCase("jpeg")
									|| docJson.getString("document_type").equalsIgnoreCase("png")
									|| docJson.getString("document_type").equalsIgnoreCase("gif")){
								Log.i("********************", "new doc type pics=====>"+docJson.getString("document_type"));
								item.setDoc_status("Download");
							}
							else{
								Log.i("********************","new doc type doc=====>"+docJson.getString("document_type"));
								Log.i("********************","new doc mDocListTemp.length()=====>"+mDocListTemp.size());
								// The loop sets "Download" for each non-matching entry and stops
								// at the first id match, copying its status. Example: snapshot
								// A=Download, B=View; item B gets View at k=1, item C ends as
								// Download.
								for ( int k = 0; k < mDocListTemp.size(); k++) {
									Log.i("********************","new doc mDocListTemp id=====>"+mDocListTemp.get(k).getDocId());
									DocumentEntity mDocTemp = mDocListTemp.get(k);
									if (mDocTemp.getDocId().equalsIgnoreCase(docJson.getString("exhibitor_event_document_id"))) {
										Log.i("********************","new doc status222=====>"+mDocTemp.getDoc_status()+" doc id"+docJson.getString("exhibitor_event_document_id"));
										item.setDoc_status(mDocTemp.getDoc_status());
										break;
									} else {
										item.setDoc_status("Download");
									}
								}
							}

							mDocList.add(item);

							// Each insert overwrites the flag, so only the last document decides
							// the return value; an empty array returns false.
							flagDoc = docModel.insert(item,
									docJson.getString("exhibitor_event_document_id"),
									"exhibitor");
							// Feeds jpg, png and jpeg URLs to the new loader through a detached
							// ImageView; "gif" is not in this check.
							if(docJson.getString("document_type").equalsIgnoreCase("jpg")
									|| docJson.getString("document_type").equalsIgnoreCase("png")
									||docJson.getString("document_type").equalsIgnoreCase("jpeg")){
								Log.i("&&&&&&&&&& ", "in image doc");
								img = new ImageView(mContext);
				                emptyAvail.setVisibility(View.GONE);
								imgImageLoader.DisplayImage(docJson.getString("document_url"), img,R.drawable.thumbnail);
							}

						}
						// Redraws after all inserts, so the image strip read from the store
						// already holds the new URLs.
						setDocUI();
						
					}
				}
			} else if (json.getInt("status") == 0) {
				if (json.getInt("message") == 1) {

				} else {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}

	/**
	 * Same flow as getExhibitorExpoDocuments, with the product id and the exhibitor id from map
	 * added to the request.
	 */
	public boolean getProductDocuments(final Context mContext,final String expoId,
			final String prodId, String endUserId, final String exhiId) {
		
		try{
			Map<String, String> params = new HashMap<String, String>();

		params.put("user_id", "" + endUserId);
		params.put("event_id", "" + expoId);
		params.put("exhibitor_product_id", "" + prodId);
		params.put("exhibitor_id", "" + exhiId);

		XLogic.getProductDocuments(new ResponseListener() {
			@Override
			public void onResponse(final JSONObject json) {
				super.onResponse(json);
				Log.i("================>>>>>",
						"-->getProductDocuments Utils====>"
								+ json.toString());

				// The argument order differs from the method's: exhiId comes before prodId here.
				flagDoc = parseProductDocuments(json, mContext, expoId, exhiId,
						prodId);

				if (flagDoc) {
					Log.i("&&&&&&&&&& ",
							"in getProductDocuments send broadcast");
					Intent intent = new Intent();
					intent.setAction("DocumentTblUpdateReceiver");
					mContext.sendBroadcast(intent);
				}
			}

			@Override
			public void onErrorResponse(final VolleyError e) {
				super.onErrorResponse(e);
			}

		}, params);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}

	/**
	 * Product counterpart of parseExhibitorDocuments. It matches on "product_document_id" and
	 * deletes and inserts rows by product, expo and exhibitor. Unlike the exhibitor version, it
	 * leaves emptyAvail alone for images.
	 */
	private boolean parseProductDocuments(JSONObject json, Context mContext,
			String expoId, String exhiId, String prodId) {
		boolean flagDoc = false;
		try {

			imgImageLoader = new ImageLoader(mContext);
			
			// The earlier statuses come from getDocumentsByProductId with the product id, the
			// expo id and the exhibitor id. They are read before deleteDocByProduct removes those
			// rows, the same ordering as the exhibitor parser.
			List<DocumentEntity> mDocListTemp = docModel.getDocumentsByProductId(
					prodId, expoId, exhiId);
			
			if (json.getInt("status") == 1) {
				// As with exhibitors, only status 1 with message 6 rewrites the store, and the
				// delete runs before "data" is checked.
				if (json.getInt("message") == 6) {
					docModel.deleteDocByProduct(prodId, expoId, exhiId);
					if (json.get("data") instanceof JSONArray) {
						JSONArray docsJson = json.getJSONArray("data");
						mDocList.clear();

						int i = 0;
						for (i = 0; i < docsJson.length(); i++) {
							final DocumentEntity item = new DocumentEntity();
							JSONObject docJson = docsJson.getJSONObject(i);
							item.setDocId(docJson.getString("product_document_id"));
							item.setDocName(docJson.getString("document_name"));
							item.setDocUrl(docJson.getString("document_url"));
							item.setDocType(docJson.getString("document_type"));
							item.setDocExhibitorId(exhiId);
							item.setDocProductId(prodId);
							item.setDocExpoId(expoEntity.getExpoId());
							item.setDocMasterType("product");

							//for dnwloading purpose 
							
							if(mDocListTemp.isEmpty()){
								// With no earlier rows there is no status to keep, so every item
								// starts as "Download".
								item.setDoc_status("Download");
							}
							
							else if(docJson.getString("document_type").equalsIgnoreCase("jpg")
									|| docJson.getString("document_type").equalsIgnoreCase("jpeg")
									|| docJson.getString("document_type").equalsIgnoreCase("png")
									|| docJson.getString("document_type").equalsIgnoreCase("gif")){
								
								Log.i("********************", "new doc type pics=====>"+docJson.getString("document_type"));
								item.setDoc_status("Download");
							}
							else{
								
								Log.i("********************","new doc type doc=====>"+docJson.getString("document_type"));
								Log.i("********************","new doc mDocListTemp.length()=====>"+mDocListTemp.size());
								// Same matching as the exhibitor parser: the first id match wins,
								// otherwise "Download".
								for ( int k = 0; k < mDocListTemp.size(); k++) {
									
									Log.i("********************","new doc mDocListTemp id=====>"+mDocListTemp.get(k).getDocId());
									DocumentEntity mDocTemp = mDocListTemp.get(k);
									
									if (mDocTemp.getDocId().equalsIgnoreCase(docJson.getString("product_document_id"))) {
										Log.i("********************","new doc status222=====>"+mDocTemp.getDoc_status()+" doc id"+docJson.getString("product_document_id"));
										item.setDoc_status(mDocTemp.getDoc_status());
										break;
									} else {
										item.setDoc_status("Download");
									}
								}
							}
							
							mDocList.add(item);

							// As in the exhibitor parser, only the last insert decides the
							// returned flag.
							flagDoc = docModel.insert(item,
									docJson.getString("product_document_id"),
									"product");
							
							  if(docJson.getString("document_type").equalsIgnoreCase("jpg")
										|| docJson.getString("document_type").equalsIgnoreCase("png")
										|| docJson.getString("document_type").equalsIgnoreCase("jpeg")){
									Log.i("&&&&&&&&&& ", "in image doc");
									img= new ImageView(mContext);
									imgImageLoader.DisplayImage(docJson.getString("document_url"), img,R.drawable.thumbnail);
							  }
						}
						// Redraws from mDocList and the store after every product row is inserted.
						setDocUI();
					}
				}
			} else if (json.getInt("status") == 0) {
				if (json.getInt("message") == 1) {

				} else {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}
	

}
