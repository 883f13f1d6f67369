package com.fenromex.xporience.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * App-wide constants and the little static state the screens share.
 */
public class Globals {

	/** Volley timeout in ms for the first attempt. */
	public static int timeOutLimit = 15000;

	/** Period in ms of the ad banner rotation (the first switch comes after 10 s). */
	public static int adsRollTime = 5000;

	/** Page size of the attendee and friend-request lists. */
	public static int listLimit = 20;

	/** A further page is asked for only when more rows than this are shown (a full page). */
	public static int loadercount = 19;

	/** LocalStorage key naming the current screen group ("xpexpodetails" or "xpdashboard"). */
	public static final String XPBASE_OF = "xpbase_of";

	/** LocalStorage keys of the social feed URLs (or screen names) and of their titles. */
	public static final String twitterScreenName = "twitter_screen_name";
	public static final String facebookScreenName = "facebook_screen_name";
	public static final String linkedInScreenName = "linkedin_screen_name";
	public static final String youTubeScreenName = "youtube_screen_name";
	public static final String instagramScreenName = "instagram_screen_name";
	public static final String pinterestScreenName = "pinterest_screen_name";
	public static final String socialMediaTitles = "social_media_titles";

	/** Application-only credentials of the tweet timeline (TwitterAPI). */
	public static final String TWITTER_API_KEY = "YOUR_TWITTER_API_KEY";
	public static final String TWITTER_API_SECRET = "YOUR_TWITTER_API_SECRET";

	/** OAuth consumer of the Twitter sign-in (XPTwitterLogin). */
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** Button labels of XPAlertBox. */
	public static final String B_POSITIVE_YES = "Yes";
	public static final String B_NEGATIVE_NO = "No";
	public static final String B_POSITIVE_OK = "OK";
	public static final String B_UPDATE = "Update";
	public static final String B_CANCEL = "Cancel";

	/** Current tab of the expo details ("", "Event Info", "Exhibitor", "Sessions", ...). */
	public static String mTab = "";

	/** Which favourites sub-flow is open: "session" or "speaker". */
	public static String mTab2 = "";

	/** How a detail screen was reached: "", "category", "productCatelog" or "speaker". */
	public static String flowByStack = "";

	/** Product categories of the leads form. */
	public static ArrayList<Map<String, String>> alistCategory = new ArrayList<Map<String, String>>();

	/** Ids of the products ticked in the leads form. */
	public static ArrayList<String> alistSateManage = new ArrayList<String>();

	/** Navigation stack of the expo details, emptied when the tabs are rebuilt. */
	public static ArrayList<String> alistStack = new ArrayList<String>();

	/** Number of leads stored for the current exhibitor and expo. */
	public static int userCount = 0;
}
