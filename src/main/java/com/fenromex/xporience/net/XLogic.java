/*
 * Builds and enqueues one request per server action. Where needed, each method writes an operation
 * entry into the caller's map. It then wraps the map with the listener in a PostRequest or
 * GetRequest and hands it to the shared queue under a tag string. The call returns at once, and
 * the result arrives later through the listener. No state is kept between calls, but the map is
 * changed in place, so it must be mutable and should not be reused for a second call that expects
 * its old contents.
 */
package com.fenromex.xporience.net;

import com.android.volley.DefaultRetryPolicy;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.utils.Globals;

import java.util.Map;

public class XLogic {

	public static void login(ResponseListener listener,Map<String, String>params){

		// put replaces any operation already in the map, so a map passed first to login and then
		// to register ends with operation set to registerUser.
		params.put("operation", "userLogin");

		// No retry policy is set, so the request keeps Volley's default one; of all the calls
		// here, only forgotPassword and setCountryPref set their own.
		PostRequest mRequest=new PostRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_LOGIN");
	}

	public static void register(ResponseListener listener,Map<String, String>params){

		params.put("operation", "registerUser");

		PostRequest mRequest=new PostRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_REGISTER");
	}

	public static void forgotPassword(ResponseListener listener,Map<String, String>params){

		params.put("operation", "forgotPassword");

		PostRequest mRequest=new PostRequest(listener, params);

		// DefaultRetryPolicy takes its first argument in milliseconds, so timeOutLimit is read as
		// ms and doubled here; with a limit of 5000 the first attempt waits 10000 ms. Retry count
		// and backoff multiplier keep Volley's defaults, so each retry waits longer than the one
		// before.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit*2,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		AppController.getInstance().addToRequestQueue(mRequest, "XP_FORGOT_PASSWORD");
	}

	public static void changePassword(ResponseListener listener,Map<String, String>params){

		params.put("operation", "changePassword");

		PostRequest mRequest=new PostRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_CHANGE_PASSWORD");
	}

	public static void updateProfile(ResponseListener listener,Map<String, String>params){

		params.put("operation", "updateProfile");

		PostRequest mRequest=new PostRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_UPDATE_PROFILE");
	}

	public static void getProfile(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getProfileDetails");

		// The same map and listener go to GetRequest instead of PostRequest; how they are sent is
		// decided inside that class.
		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_VIEW_PROFILE");
	}

	public static void getUpcomingExpo(ResponseListener listener,Map<String, String>params){

		params.put("operation", "upcomingExpos");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_UPCOMING");
	}

	public static void getUserExpo(ResponseListener listener,Map<String, String>params){

		params.put("operation", "userExpos");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_USER_EXPO");
	}

	public static void getQRCodeDetails(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getQRCodeDetails");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_QR_CODE");
	}

	public static void getCountry(ResponseListener listener,Map<String, String>params){

		// No operation entry is added, unlike the calls above; the map goes on exactly as the
		// caller built it, and the same holds for getCity, getIndustry and getWorkExp.
		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_COUNTRY");
	}

	public static void getCity(ResponseListener listener,Map<String, String>params){

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_CITY");
	}

	public static void getIndustry(ResponseListener listener,Map<String, String>params){

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_INDUSTRY");
	}

	public static void getWorkExp(ResponseListener listener,Map<String, String>params){

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_WORK_EXP");
	}
	public static void getExpoDocuments(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExpoDocuments");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXPO_DOCS");
	}
	public static void getExhibitors(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExhibitor");

		GetRequest mRequest=new GetRequest(listener, params);

		// Uses the same tag string as getExhibitorDocuments below, so the two requests cannot be
		// told apart by tag.
		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXHIBITOR_DOCS");
	}

	public static void getExhibitorDocuments(ResponseListener listener,Map<String, String>params){

		// The operation string is passed on exactly as written here, spelling included.
		params.put("operation", "getExibitorExposDocument");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXHIBITOR_DOCS");
	}

	public static void getProductDocuments(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExibitorProductDocument");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_PRODUCT_DOCS");
	}

	public static void getExhibitorCategory(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExibitorCategory");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXHIBITOR_Category");
	}

	public static void getExhibitorProduct(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExibitorProducts");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXHIBITOR_PRODUCT");
	}

	public static void getExhibitorProductDocs(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getExibitorproductDocs");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_GET_EXHIBITOR_PRODUCT_DOCS");
	}

	public static void addContact(ResponseListener listener,Map<String, String>params){

		params.put("operation", "addContact");

		// Goes through GetRequest, as do deleteContact and deleteVisitedExpo, while the two
		// preference setters below use PostRequest.
		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_ADD_CONTACT");
	}

	public static void deleteContact(ResponseListener listener,Map<String, String>params){

		params.put("operation", "deleteContactList");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_DELETE_CONTACT");
	}

	public static void deleteVisitedExpo(ResponseListener listener,Map<String, String>params){

		params.put("operation", "deleteVisitedExpo");

		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_DELETE_EXPO");
	}


	public static void getContact(ResponseListener listener,Map<String, String>params){

		params.put("operation", "getContactList");

		GetRequest mRequest=new GetRequest(listener, params);

		// Shares the tag string XP_ADD_CONTACT with addContact.
		AppController.getInstance().addToRequestQueue(mRequest, "XP_ADD_CONTACT");
	}

	public static void setIndustryPref(ResponseListener listener,Map<String, String>params){

		params.put("operation", "setPreferences");

		PostRequest mRequest=new PostRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_SET_INDUSTRY_PREFERENCES");
	}

	public static void setCountryPref(ResponseListener listener,Map<String, String>params){

		params.put("operation", "setCountryPreferences");

		PostRequest mRequest=new PostRequest(listener, params);

		// Uses the undoubled timeOutLimit, half the first timeout that forgotPassword gets; for a
		// limit of 5000 the first attempt waits 5000 ms.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		AppController.getInstance().addToRequestQueue(mRequest, "XP_SET_COUNTRY_PREFERENCES");
	}

	public static void freePreRegistration(ResponseListener listener,Map<String, String>params){

		params.put("operation", "freePreRegistration");

		// Sent through GetRequest like the read calls, under a tag of its own.
		GetRequest mRequest=new GetRequest(listener, params);

		AppController.getInstance().addToRequestQueue(mRequest, "XP_FREE_PRE_REGISTRATION");
	}

}
