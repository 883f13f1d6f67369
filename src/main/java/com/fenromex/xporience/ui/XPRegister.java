/*
 * Runs a sign-up screen where the user types a name, email, password and confirmation, or gets the
 * name and email filled in from a Facebook profile or from a LinkedIn login screen started for
 * result. clickRegister checks the fields, initiateRegister posts them through XLogic.register,
 * and the three-argument parseResponse handles the reply. On success a dialog offers to log in:
 * initiateLogin sends the hashed password, and the one-argument parseResponse copies the returned
 * user into mStore and opens the next screen. A GCM registration id is looked up on every resume
 * and read from the app preferences key gcm_regid for both requests.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;
import com.fenromex.xporience.R;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.XPAlertBox;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.ValidationUtils;
import com.fenromex.xporience.utils.WakeLocker;
import com.fenromex.xporience.utils.XPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XPRegister extends XPBase {

	
	// Layout widgets.
	private EditText edtname, edtEmail, edtPassword, edtConfPassword;
	
	ImageView imgFB, imgTW, imgLI;
	
	/**
	 * Sent as login_type by initiateLogin, which chooses password or profile_id from it, and saved
	 * as end_user_type after login. It is only assigned here.
	 */
	private String loginType="1";
	/**
	 * Set to this in onCreate so the anonymous click listeners can pass the activity as a Context.
	 */
	Context mContext;	
	/**
	 * Set by registerDeviceToGCM only when the device is already registered. initiateLogin reads
	 * it when the preferences hold no id.
	 */
	private String regId = "";

	/**
	 * Prefix for the Log.i calls in this class.
	 */
	private String tag="Register->";
	
	// Facebook
	private SimpleFacebook mSimpleFacebook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		mContext = this;
		
		// All four fields are cleared before a social login and later filled from the returned
		// profile. checkErrors and initiateRegister read them.
		edtname = (EditText) findViewById(R.id.edt_name);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtConfPassword = (EditText) findViewById(R.id.edt_confirm_password);
		
		imgFB = (ImageView) findViewById(R.id.img_fb);
		imgTW = (ImageView) findViewById(R.id.img_tw);
		imgLI = (ImageView) findViewById(R.id.img_li);

		
		 // Fetched again in onResume, so the listeners below always use the instance for the
		 // activity that is in front.
		 mSimpleFacebook = SimpleFacebook.getInstance(this);
		
		imgFB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The fields are cleared first so that nothing typed earlier stays next to the
					// values the Facebook profile fills in.
					edtname.setText("");
					edtEmail.setText("");
					edtPassword.setText("");
					edtConfPassword.setText("");
					
					if(Utils.checkeInternetConnection(mContext)){
						// An open session is logged out first, and login starts only inside
						// onLogout. Every tap therefore goes through a fresh login and a fresh
						// profile fetch through onLoginListener.
						if(mSimpleFacebook.getSession() != null){
							Log.i("", "Logged in session not null");
							
							mSimpleFacebook.logout(new OnLogoutListener() {
								
								@Override
								public void onThinking() {
								}
								
								@Override
								public void onFail(String reason) {
								}
								
								@Override
								public void onException(Throwable throwable) {
								}
								
								@Override
								public void onLogout() {
									mSimpleFacebook.login(onLoginListener);
								}
							});
						}else{
							 Log.i("", "Logged insession Null");
							mSimpleFacebook.login(onLoginListener);
						}
						
					}else{
						justToast(getString(R.string.warning_no_internet));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});
		
		imgTW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				}
		});
		
		imgLI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					edtname.setText("");
					edtEmail.setText("");
					edtPassword.setText("");
					edtConfPassword.setText("");
					
					if(Utils.checkeInternetConnection(mContext)){
						
						// Request code 4 must match the check in onActivityResult, which reads the
						// email and name extras from this screen's result.
						Intent intentGetMessage = new Intent(XPRegister.this, XPLinkedInLogin.class);
						startActivityForResult(intentGetMessage, 4);
					}else{
						justToast(getString(R.string.warning_no_internet));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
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
}



	
	/**
	 * Receives SimpleFacebook login callbacks. Every outcome except onThinking hides the progress
	 * dialog that onThinking shows. A successful login goes straight on to getFacebookProfile.
	 */
	private OnLoginListener onLoginListener = new OnLoginListener() {

		
		@Override
		public void onFail(String reason) {
			try {
				hideProgressDialog();
				XPLog.d("Failed to login");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onException(Throwable throwable) {
			try {
				hideProgressDialog();
				XPLog.d("Bad thing happened1" + throwable.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onThinking() {
			// show progress bar or something to the user while login is
			// happening
			showProgressDialog("Please wait...   ");

		}
		
		@Override
		public void onLogin() {
			try {
				hideProgressDialog();
				getFacebookProfile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override 
		public void onNotAcceptingPermissions(Permission.Type type){
			try {
				hideProgressDialog();
				// type.name() is the permission enum constant, so the toast names the kind of
				// permission that was refused.
				justToast(String.format("You didn't accept %s permissions", type.name()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	
	
	
	
	/**
	 * Receives the profile requested by getFacebookProfile. onComplete is the only place where
	 * Facebook data reaches the form.
	 */
	private OnProfileListener onProfileListener = new OnProfileListener() {
		@Override
		public void onThinking() {
			XPLog.d("Thinking...");
			showProgressDialog("Please wait...   ");
		}
		@Override
		public void onFail(String reason) {
			try {
				hideProgressDialog();
				XPLog.d("Failed to login");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onException(Throwable throwable) {
			try {
				hideProgressDialog();
				XPLog.d("Bad thing happened2" + throwable.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onComplete(Profile response) {
			try {
				hideProgressDialog();
			
			// info is built up but nothing below reads it. Only the Log.i lines and the field
			// updates use the profile.
			String info = "";
			 info += "FNAME: " + response.getFirstName();
			 info += "\nLNAME: " + response.getLastName();
			 info += "\nEMAIL: " + response.getEmail();
			 info += "\nID: " + response.getId();
			 info += "\nUserName: " + response.getUsername();
			 info += "\nGender: " + response.getGender();
			 info += "\nHometown: " + response.getHometown();
			 info += "\nName: " + response.getName();
			 info += "\nBirdthDate: " + response.getBirthday();
			 info += "\nProfilePic: " + response.getPicture();
			 
			 Log.i(tag, "2 Facebook F Name===>"+response.getFirstName());
			 Log.i(tag, "2 Facebook L Name===>"+response.getLastName());
			 Log.i(tag, "2 Facebook Email===>"+response.getEmail());
			 Log.i(tag, "2 Facebook Id===>"+response.getId());
			 Log.i(tag, "2 Facebook User Name===>"+response.getUsername());
			 Log.i(tag, "2 Facebook gender===>"+response.getGender());
			 Log.i(tag, "2 Facebook Hometown===>"+response.getHometown());
			 Log.i(tag, "2 Facebook Name===>"+response.getName());
			 Log.i(tag, "2 Facebook Birthday===>"+response.getBirthday());
			 Log.i(tag, "2 Facebook Picture===>"+response.getPicture());
			 
			 // An email that is empty or the literal text "null" leaves the email field blank. Any
			 // other email is copied in as it is.
			 if(!response.getEmail().equals("") && !response.getEmail().equalsIgnoreCase("null"))
				 edtEmail.setText(""+response.getEmail());
			 else
				 edtEmail.setText("");
			 
			 // Both branches fill the name field with the first name, a space and the last name.
			 // For example, "Ana" and "Lee" give "Ana Lee".
			 if(!response.getFirstName().equals("") && !response.getFirstName().equalsIgnoreCase("null"))
				 edtname.setText(""+ response.getFirstName()+ " "+  response.getLastName());
			 else
				 edtname.setText(""+response.getFirstName()+ " "+  response.getLastName());
			 
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Asks for a 300×300 square picture together with the other profile fields. The result arrives
	 * in onProfileListener.onComplete, not as a return value.
	 */
	private void getFacebookProfile() {

		PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
		pictureAttributes.setHeight(300);
		pictureAttributes.setWidth(300);
		pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);

		Profile.Properties properties = new Profile.Properties.Builder()
									.add("id")
									.add("first_name").add("last_name")
									.add("birthday")
									.add("email")
									.add("name")
									.add("gender")
									.add("picture", pictureAttributes)
									.add("hometown")
									.build();
		mSimpleFacebook.getProfile(properties, onProfileListener);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Every result is passed to SimpleFacebook, because the Facebook login dialog returns
		// through this callback too. Without this call onLoginListener would never fire.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data );
		
		// Result of the LinkedIn login screen.
		if(requestCode == 4){
			
			// A screen that finishes without a result Intent gives null here, and the fields are
			// then left unchanged.
			if (data != null){
				String email = data.getStringExtra("email");
				String name = data.getStringExtra("name");
				
				Log.i("email-onActivityResult-> ", "linkedin-- >"+email);
				Log.i("name-onActivityResult-> ", "linkedin-- >"+name);  
				
				// The same rule as for the Facebook profile: an empty value or the text "null"
				// becomes an empty field.
				if(!email.equals("") && !email.equalsIgnoreCase("null"))
					edtEmail.setText(email);
				else
					edtEmail.setText("");
				
				if(!name.equals("") && !name.equalsIgnoreCase("null"))
					edtname.setText(name);
				else
					edtname.setText("");
			}else{
				Log.i("-onActivityResult-> ", "linkedin--blank >");
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so the GCM id lookup and the receiver registration are
			// repeated each time the screen comes back to the front.
			registerDeviceToGCM();
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			// Reports an app activation to the Facebook analytics logger. The surrounding catch
			// keeps a failure here from stopping onResume.
			AppEventsLogger.activateApp(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void clickRegister(View v) {

		if(checkErrors()){
			// The regex matches any password containing whitespace. For example, "abc 12345" sets
			// isWhitespace to true and is rejected.
			boolean isWhitespace = getEdtString(edtPassword).toString().matches(".*\\s+.*");
			// Accepts only passwords of 8 to 15 characters with no whitespace. "abcd1234" (8)
			// passes, "abcd123" (7) and a 16-character password fail, and both failures show the
			// pass_validation dialog.
			if(getEdtString(edtPassword).toString().length()>=8 && getEdtString(edtPassword).toString().length()<=15  && !isWhitespace){
				if(NetworkUtils.isConnectingToInternet(this)){
					initiateRegister(getEdtString(edtEmail), getEdtString(edtPassword), getEdtString(edtConfPassword));

			}else{
				justToast(getString(R.string.warning_no_internet));
			}
			}else{
				showMessage(XPMessageDialog.DIALOG_TYPE.ERROR,getResources().getString(R.string.app_name_sha),getResources().getString(R.string.pass_validation));

			}
			
		}
		
	}
	
	
	/**
	 * Checks the fields in order (name, email, password, confirmation) and stops at the first
	 * problem. Only that one field gets an error marker, and false is returned. A missing string
	 * resource is caught and also gives false.
	 */
	public boolean checkErrors(){
		boolean valid=false;
		try {
			
		if(getEdtString(edtname).length()==0){
			edtname.setError(getResources().getString(R.string.enter_name));
		}else if(getEdtString(edtname).toString().length()>=1 && getEdtString(edtname).toString().length()<=50 && !Utils.isFullnameWithoutSpecialChar(getEdtString(edtname).toString())){
			edtname.setError(getResources().getString(R.string.invalid_name));
		}else if(getEdtString(edtEmail).length()==0){
			edtEmail.setError(getResources().getString(R.string.enter_emailID));
		}else if(ValidationUtils.isInvalidEmail(getEdtString(edtEmail))){
			edtEmail.setError(getResources().getString(R.string.invalid_email_id));
		}else if(getEdtString(edtPassword).length()==0){
			edtPassword.setError(getResources().getString(R.string.enter_pass));
		}else if (getEdtString(edtConfPassword).length()==0) {
			edtConfPassword.setError(getResources().getString(R.string.enter_confirm_pass));
		}else if (!getEdtString(edtConfPassword).equals(getEdtString(edtPassword))) {
			edtConfPassword.setError(getResources().getString(R.string.pass_match));
		}else {
			valid=true;
			}
		} catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
		}
		return valid;
	}
	
	/**
	 * Shows the progress dialog before the request. Both callbacks hide it, so every path through
	 * the listener closes it.
	 */
	private void initiateRegister(final String email, final String pass, final String cpass) {

			showProgressDialog("Please wait...   ");
			
			SharedPreferences mSharedPref = getSharedPreferences("com.fenromex.xporience.app_preferences",
					Context.MODE_PRIVATE);
			// Reads the id saved under gcm_regid, or an empty string if none was saved. regId is
			// not used here.
			String gcm_regid = mSharedPref.getString("gcm_regid","");
			
			Log.i("%%%%%%%%%%% ", "name====>"+edtname.getText().toString().trim());
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("email_id", "" + email);
			// The password and its confirmation are sent as MD5 hashes from CryptUtils.md5. The
			// plain text also goes in its own parameter.
			params.put("password", "" + CryptUtils.md5(pass));
			params.put("plain_password", "" + pass);
			params.put("name", "" + edtname.getText().toString().trim());
			params.put("conf_password","" + CryptUtils.md5(cpass));
			// securityKey is the MD5 of a fixed prefix joined to the device id. The same device id
			// is sent next to it, and initiateLogin builds the same key.
			params.put("securityKey",""+ CryptUtils.md5("YOUR_SECURITY_KEY"+ DeviceUtils.getDeviceId(this)));
			params.put("deviceID","" + DeviceUtils.getDeviceId(this));
			params.put("login_type", "1");
			params.put("gcm_regid", gcm_regid);
			params.put("deviceType", "1");

			ResponseListener listener = new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {
					hideProgressDialog();
					XPLog.d(json.toString());
					// Passes the MD5 of the password, not the plain text. After a successful
					// registration, initiateLogin sends that hash as password.
					parseResponse(json, email,CryptUtils.md5(pass));
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					hideProgressDialog();
					Utils.handleError(XPRegister.this, e, 0);
				}
			};
			XLogic.register(listener, params);
		}

	
	/**
	 * Only status 1 with message 6 counts as a successful registration. Status 0 with message 1 or
	 * 5 shows an error. Any other pair is ignored without notice.
	 */
	private void parseResponse(JSONObject mObj, final String email, final String pass) {
		try {

			if (mObj.getInt("status") == 1) { 
				if (mObj.getInt("message") == 6) {
					
					// XPAlertBox takes Globals.B_POSITIVE_OK as its button setting. Its listener
					// logs in only from onYesClick, and only when a network connection is found at
					// the moment of the tap.
					final XPAlertBox d=XPAlertBox.getInstance("Registration", getResources().getString(R.string.reg_success_user),Globals.B_POSITIVE_OK, "");
					d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
						
						@Override public void onYesClick() {
							 
							d.dismiss();
							if (NetworkUtils.isConnectingToInternet(XPRegister.this)) {
								initiateLogin(email, pass);
							}else{
								justToast(getString(R.string.warning_no_internet));
						}
						}
						@Override public void onNoClick() {
							
							d.dismiss();
						}
					});
					d.show(getSupportFragmentManager(), "Registration");
					
				}
			} else if (mObj.getInt("status") == 0) {
				if (mObj.getInt("message") == 1) {
				showMessage(XPMessageDialog.DIALOG_TYPE.ERROR,"Error","Missing Parameters");

				} else if (mObj.getInt("message") == 5) {

					// Message 5 means the email is already in use. Confirming the dialog opens
					// XPLogin.
					final XPAlertBox d=XPAlertBox.getInstance("Registration", getResources().getString(R.string.email_id_exist),Globals.B_POSITIVE_OK, "");
					d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
						
						@Override public void onYesClick() {

							d.dismiss();
							startActivity(XPLogin.class);
						}
						@Override public void onNoClick() {
							
							d.dismiss();
						}
					});
					d.show(getSupportFragmentManager(), "Registration");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply missing status or message ends up here. The dialog is hidden again in case
			// it is still showing.
			hideProgressDialog();
		}
	}
	
	
	/**
	 * API - Login Request Response.
	 * 
	 * @param email
	 *            - Email id.
	 * @param pass
	 *            - Password.
	 */
	private void initiateLogin(final String email, final String pass) {
		try {
			
			SharedPreferences mSharedPref = getSharedPreferences(
					"com.fenromex.xporience.app_preferences", Context.MODE_PRIVATE);
			String gcm_regid = mSharedPref.getString("gcm_regid","");
			
			// When the preferences hold no id, it tries registerDeviceToGCM and saves whatever
			// regId then holds. If the device was not yet registered, GCM registration is only
			// started, and regId keeps its earlier value.
			if (gcm_regid.length() == 0 || gcm_regid.equals("")) {
				registerDeviceToGCM();
				gcm_regid = regId;
				// Store GCM Reg ID.
				Utils.storeData(getApplicationContext(),
						"com.fenromex.xporience.app_preferences",
						"gcm_regid", gcm_regid);
			}
			
			Map<String, String> mRequestParams = new HashMap<>();
			mRequestParams.put("email_id", "" + email);
			// Type "1" sends the received value as password. Any other type sends it as
			// profile_id.
			if(loginType.equals("1"))
				mRequestParams.put("password", "" + pass);
			else
			mRequestParams.put("profile_id", pass);
			

			mRequestParams.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY"+ DeviceUtils.getDeviceId(this)));
			mRequestParams.put("deviceID", "" + DeviceUtils.getDeviceId(this));
			mRequestParams.put("devicePushTokenID","000000000");
			mRequestParams.put("login_type", loginType);
			mRequestParams.put("gcm_regid", gcm_regid);
			
			ResponseListener mListener = new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {

					super.onResponse(json);
					Log.i(tag, "--> normal login response====> "+ json.toString());
					hideProgressDialog();
					XPLog.d("json login==>" + json.toString());
					Log.i(tag, "-->" + json.toString());
					parseResponse(json);
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					hideProgressDialog();
					Utils.handleError(XPRegister.this, e, 0);
				}
			};
			// Shown just before the request is sent. Both callbacks below hide it again.
			showProgressDialog("Please wait...   ");
			XLogic.login(mListener, mRequestParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * API - Parses Login Response JSON.
	 * 
	 * @param mObj
	 *            - Response JSon.
	 */
	private void parseResponse(JSONObject mObj) {
		try {
			// Only status 1 with message 6 is handled as a successful login. Status 0 with message
			// 1 or 3 gives a toast or a dialog. Other codes do nothing.
			if (mObj.getInt("status") == 1) {
					if (mObj.getInt("message") == 6) {
						
						SharedPreferences mSharedPref = getSharedPreferences(
								"shared_pref_version", Context.MODE_PRIVATE);
						final PackageInfo pInfo = getPackageManager()
								.getPackageInfo(getPackageName(),
										PackageManager.GET_META_DATA);
						final SharedPreferences.Editor editor = mSharedPref.edit();
						// Saves the installed versionCode under lastVersionCode in a separate
						// preferences file, committed at once.
						editor.putLong("lastVersionCode",
								pInfo.versionCode);
						editor.commit();

						SharedPreferences mSharedPref2 = getSharedPreferences(
								"com.fenromex.xporience.app_preferences", Context.MODE_PRIVATE);
						String gcm_regid = mSharedPref2.getString("gcm_regid", "");
						// The device is marked as registered on the server only when a saved GCM
						// id exists.
						if (gcm_regid.length() > 0)
							GCMRegistrar.setRegisteredOnServer(this, true);
					
							// Each getString here throws JSONException if its key is missing from
							// data. The catch below then stops the rest of the copying, and the
							// next screen does not open.
							JSONObject mJsonUser = mObj.getJSONObject("data");
							mStore.set("end_user_id", ""+ mJsonUser.getString("end_user_id"));
							mStore.set("end_user_login_mail", ""+ mJsonUser.getString("email_id"));
							
							if (mJsonUser.getString("name") != null && !mJsonUser.getString("name").equalsIgnoreCase("")) 
								mStore.set("end_user_name", ""+ mJsonUser.getString("name"));
							
							// When the server sends an empty photo_url, the photo_url already in
							// mStore is written back, so the earlier photo is kept.
							if(mJsonUser.getString("photo_url").equalsIgnoreCase("")){
								Log.i(tag,"22=> mStore.get(Globals.END_USER_PHOTO_URL)===> "+ mStore.get("photo_url", ""));
								mStore.set("photo_url", ""+ mStore.get("photo_url", ""));
							}else{
								mStore.set("photo_url", ""+ mJsonUser.getString("photo_url"));
							}
							
							mStore.set("end_user_mobile", ""+ mJsonUser.getString("mobile_number"));
							
							if (mJsonUser.getString("gender") != null && !mJsonUser.getString("gender").equalsIgnoreCase("")) 
								mStore.set("end_user_gender", ""+ mJsonUser.getString("gender"));
								
							// An empty date or the value "0000-00-00" leaves end_user_dob as it
							// was.
							if (mJsonUser.getString("date_of_birth") != null && (!mJsonUser.getString("date_of_birth").equalsIgnoreCase("")&&!mJsonUser.getString("date_of_birth").equalsIgnoreCase("0000-00-00"))) 
								mStore.set("end_user_dob", ""+ mJsonUser.getString("date_of_birth"));
							if (mJsonUser.getString("marital_status") != null && !mJsonUser.getString("marital_status").equalsIgnoreCase("")) 
								mStore.set("end_user_marital_status", ""+ mJsonUser.getString("marital_status"));
								
							mStore.set("end_user_title", ""+ mJsonUser.getString("title"));
							mStore.set("end_user_business_email", ""+ mJsonUser.getString("business_email_id"));
							mStore.set("end_user_landline_ext", ""+ mJsonUser.getString("landline_ext"));
							mStore.set("end_user_landline_number", ""+ mJsonUser.getString("landline_number"));
							mStore.set("end_user_company_name", ""+ mJsonUser.getString("company_name"));
							mStore.set("end_user_designation", ""+ mJsonUser.getString("designation"));
							mStore.set("end_user_work_exp", ""+ mJsonUser.getString("work_experience"));
							mStore.set("end_user_country", ""+ mJsonUser.getString("country_name"));
							mStore.set("end_user_city", ""+ mJsonUser.getString("city_name"));
							mStore.set("user_other_city", ""+ mJsonUser.getString("other_city"));
							mStore.set("end_user_industry_name", ""+ mJsonUser.getString("industry_name"));
							mStore.set("user_type", ""+ mJsonUser.getString("user_type"));
							mStore.set("login_mode", "LoginUser");
							mStore.set("end_user_type", loginType);
							
							// The next screen opens only when the login type is not "2". With type
							// "2" the user stays on this screen.
							if(!loginType.equals("2"))
								startActivity(XPLoadInitialNew.class);	
					}
			} else if (mObj.getInt("status") == 0) {
				if (mObj.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
				} else if (mObj.getInt("message") == 3) {
					showMessage(XPMessageDialog.DIALOG_TYPE.ERROR,"Error","Invalid Username or Password");
					
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Opens XPLogin first, then super.onBackPressed finishes this screen, so Back leads to the
		// login screen.
		startActivity(XPLogin.class);
		super.onBackPressed();
	}
	
	
	/**
	 * GCM - Register Device to Server.
	 */
	private void registerDeviceToGCM() {
		try {
			final boolean isnet = Utils.checkeInternetConnection(this);
			if (isnet) {
				// GCMRegistrar.checkDevice and checkManifest throw when the device or the manifest
				// does not support GCM. The catch below absorbs that, and no registration happens.
				GCMRegistrar.checkDevice(this); // Check Device.
				GCMRegistrar.checkManifest(this); // Check Manifest.
				// register to activity
				registerReceiver(mHandleMessageReceiver, new IntentFilter(
						"com.fenromex.xporience.DISPLAY_MESSAGE"));

				// Get GCM Registration ID
				if (GCMRegistrar.isRegistered(this)) {
					Log.i(tag," GCMRegistrar.isRegistered=====>"+ GCMRegistrar.isRegistered(this));

					// The id is read only when GCMRegistrar already has one. Otherwise register
					// starts an asynchronous request, and regId is not changed here.
					regId = GCMRegistrar.getRegistrationId(this); 
					Log.i("regId", "regId=====>" + regId);
				} else {
					Log.i(tag," GCMRegistrar.isRegistered=====>"+ GCMRegistrar.isRegistered(this));
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID"); 
				}
				// When an id is present and the device is marked as registered on the server, the
				// id is read again from GCMRegistrar.
				if (!regId.equals("") && GCMRegistrar.isRegisteredOnServer(this)) {
					regId = GCMRegistrar.getRegistrationId(this); 
					Log.i(tag, "regId=====>" + regId);
				}
				Log.i(tag,"regId while storing in shared preferences=====>" + regId);
			} else {
				justToast(getString(R.string.warning_no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registered in registerDeviceToGCM for the DISPLAY_MESSAGE action. It takes a wake lock and
	 * releases it again right away.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered, for example when
			// every resume found no connection. The catch logs this, so super.onDestroy still
			// runs.
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
