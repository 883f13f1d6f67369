/*
 * Receives push messages and splits each payload on ">>", reading the first field as a tag and the
 * second as an expo id. Meeting and general tags refresh local data before a system notification
 * is posted, and the screen that notification opens depends on the tag. onMessage fills instance
 * and static fields (storage, database helpers, chat channel and sender name, chat flag, expo
 * details). The static generateNotification reads those fields later, so onMessage must set them
 * before it posts. getNotif and getMeetingData queue GET requests whose responses are written to
 * the notification and meeting tables asynchronously. gotoMeetingPage marks an expo as selected
 * and broadcasts that new data arrived.
 */
package com.fenromex.xporience;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gcm.GCMBaseIntentService;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.ChatActivity;
import com.fenromex.xporience.ui.FriendRequestActivty;
import com.fenromex.xporience.ui.GeneralNotificationActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.MeetingActivity;
import com.fenromex.xporience.ui.XPLivePollingActivity;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Channel id given to the compat notification builder on API 21 and above.
     */
    public static final String ANDROID_CHANNEL_ID = "com.fenromex.xporience.ANDROID";
    private static final String TAG = "GCMIntentService";
    /**
     * Recreated on every onMessage call; getMeetingData and its response callback read it.
     */
    static ModelMeeting dbMeeting;
    /**
     * Expo details loaded by gotoMeetingPage. It is static so the static generateNotification can
     * pass it to the meeting screen, and it stays null until a meeting tag has been handled.
     */
    private static ExpoEntity mData;
    /**
     * Reset to empty at the start of each onMessage and set to "yes" only when the push carries a
     * "message" extra. generateNotification uses it to open the chat screen when no tag matched.
     */
    private static String sendBirdFlag = "";
    /**
     * Parsed from the chat JSON. If parsing fails, it and name below keep the previous push's
     * values.
     */
    private static String channelUrl = "";
    private static String name = "";
    /**
     * Set in onMessage and read by the static generateNotification and by both request builders.
     */
    static LocalStorage mStore;
    Context mContext;
    private ModelNotif dbNotif;
    static String expoId = "";
    /**
     * Written by getMeetingData's return value and again by its response callback once the
     * response arrives.
     */
    private boolean insertedMeetings = false;
    /**
     * Third payload field of a MeetRequest push. An empty value or "-" means no meeting id.
     */
    static String meetingId = "";

    /**
     * Calls Utils.httpsTrustManager with the API URL before this service issues any request.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        Utils.httpsTrustManager("https://events-api.example/api/user.php");
    }

    /**
     * Stores the registration id under the key "gcm_regid" in the
     * "com.fenromex.xporience.app_preferences" store through Utils.storeData.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        Utils.displayMessage(context, "Your device registred with GCM");
        Utils.storeData(this.getApplicationContext(), "com.fenromex.xporience.app_preferences", "gcm_regid", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        Utils.displayMessage(context, getString(R.string.gcm_unregistered));
    }

    /**
     * Works out the payload, runs any tag-specific data sync, then posts a notification. For
     * example "MeetRequest>>12>>34>>You have a meeting" from a logged-in user gives tag
     * MeetRequest, expoId "12" and meetingId "34". Meeting 34 of expo 12 is updated,
     * gotoMeetingPage syncs expo 12, and the notification shows "You have a meeting".
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        System.out.println("Received In onMessage... ");
        String playloadTag = "";
        String message = "";
        mStore = new LocalStorage(context);
        mContext = context;
        dbNotif = new ModelNotif(context);
        dbMeeting = new ModelMeeting(context);

        Log.i(TAG, "Received message");
        // The "price" extra is the payload of ordinary pushes. If getExtras() returns null, the
        // exception is caught and message stays empty.
        try {
            sendBirdFlag = "";
            message = intent.getExtras().getString("price");
            Log.i(TAG, "Received new message of app" + "====>" + message);
        } catch (Exception e) {
            Log.i(TAG, "Received new message of app" + "====>" + e.toString());
        }

        // A "message" extra marks a chat push and replaces the "price" payload. Its "sendbird"
        // JSON supplies the channel url and the sender name.
        if (intent.hasExtra("message")) {
            sendBirdFlag = "yes";
            message = intent.getExtras().getString("message");

            try {
                JSONObject jsonObj = new JSONObject(intent.getExtras().getString("sendbird"));
                JSONObject channel = (JSONObject) jsonObj.get("channel");
                JSONObject sender = (JSONObject) jsonObj.get("sender");
                channelUrl = (String) channel.get("channel_url");
                name = (String) sender.get("name");
                Log.i(TAG, "Received new message of sendBird channel_url" + "====>" + channelUrl);
                Log.i(TAG, "Received new message of sendBird sender name" + "====>" + name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "Received new message of sendBird" + "====>" + message);
        } else {
            Log.i(TAG, "Received new message of sendBird else ");
        }

        // A null payload skips tag handling and the notification entirely.
        if (message != null) {
            if (message.equals("") || message.length() == 0) {
                Log.e("gcm message -->>", " null or blank ");
            } else {
                // Payload format: tag>>expoId>>...
                if (message.contains(">>")) {
                    // Tags are matched with contains and the first matching branch wins, so a tag
                    // containing two keywords takes the earlier branch.
                    String[] payloadarray = message.split(">>");
                    playloadTag = payloadarray[0];
                    // A payload made of only a tag leaves expoId empty instead of throwing.
                    expoId = payloadarray.length > 1 ? payloadarray[1] : "";
                    Log.i(TAG+"====> ", "playloadTag"+"=====>" + playloadTag);

                    if (playloadTag.contains("GeneralMsg")) {
                        // Starts an asynchronous fetch of notifications, and the notification
                        // below is posted without waiting for it.
                        getNotif();
                    } else if (playloadTag.contains("RequestMsg")) {
                    } else if (playloadTag.contains("FriendRequest")) {
                    } else if (playloadTag.contains("MeetRequest")) {
                        // Runs only for logged-in users. The expo id must be present and not "-"
                        // before any sync happens.
                        if (mStore.isKeyExist("end_user_id")) {
                            meetingId = payloadarray.length > 2 ? payloadarray[2] : "";

                            if (expoId.length() > 0 && !expoId.equalsIgnoreCase("-")) {
                                if (meetingId.length() > 0 && !meetingId.equalsIgnoreCase("-")) {
                                    // A local helper, separate from the static dbMeeting field, is
                                    // used for this update.
                                    ModelMeeting dbMeeting = new ModelMeeting(context);
                                    dbMeeting.updateMeetingIsRead("0", expoId, meetingId);
                                }

                                gotoMeetingPage(context, expoId);
                            }
                        }

                    } else if (playloadTag.contains("pollquestion")) {
                    } else if (playloadTag.contains("MeetingMsg")) {
                        // The request runs asynchronously, and its callback sets insertedMeetings
                        // again when the response arrives.
                        insertedMeetings = getMeetingData(expoId);
                        gotoMeetingPage(context, expoId);

                    }


                } else {
                    Log.i(TAG, "Received new message of sendBird not contains >> ");

                }

                // Logged-in users get a notification for every non-empty payload, including chat
                // pushes and untagged ones. Other users get one only for GeneralMsg.
                if (mStore.isKeyExist("end_user_id")) {
                    Utils.displayMessage(context, message);
                    generateNotification(context, message);
                } else {
                    if (playloadTag.contains("GeneralMsg")) {
                        Utils.displayMessage(context, message);
                        generateNotification(context, message);
                    }
                }
            }
        }
    }

    /**
     * Loads the expo details into mData for the notification and stores the expo as
     * "selected_expo_id". It then asks Utils.getAllData to sync from the expo's last modified date
     * and broadcasts a new-data action so listening screens can refresh.
     */
    private void gotoMeetingPage(Context context, String expo_Id) {

        ModelExpo dbExpo = new ModelExpo(context);
        LocalStorage mStore = new LocalStorage(context);
        String lMdateMeeting = dbExpo.getLastMDateExpo(expo_Id);

        mData = dbExpo.getExpoDetails1(expo_Id);
        mStore.set("selected_expo_id", expo_Id);
        Utils.getAllData(lMdateMeeting, expo_Id, context);

        Intent i = new Intent("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER");
        i.putExtra("action", "com.fenromex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER");
        sendBroadcast(i);

    }

    /**
     * The count of messages the server dropped becomes the notification text. That text has no
     * ">>", so no tag branch matches. Tapping opens the chat screen only if sendBirdFlag is still
     * "yes" from the last push; otherwise the notification has no content intent.
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        Utils.displayMessage(context, message);
        generateNotification(context, message);
    }

    /**
     * Only logs the error and shows it through Utils.displayMessage.
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        Utils.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    /**
     * The retry decision is left to the base class.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        Utils.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Picks the display text by tag. Field 1 is used for GeneralMsg, RequestMsg and FriendRequest,
     * field 3 for MeetRequest and pollquestion, and field 2 for MeetingMsg, whose field 3 is its
     * meeting id. For example "MeetingMsg>>12>>Room changed>>34" gives the text "Room changed" and
     * meetingIdFrmServ "34". A payload with too few fields throws, the exception is caught, and
     * nothing is posted.
     */
    @SuppressLint("NewApi")
    private static void generateNotification(Context context, String message) {

        try {
            String meetingIdFrmServ = "";
            int icon = R.drawable.ic_stat_aim;
            long when = System.currentTimeMillis();
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_launcher1);
            PendingIntent intent = null;
            String playloadTag = "";
            // The raw payload is kept because message is replaced by the display text and the poll
            // branch splits it again.
            String payloadForPoll = message;
            if (message.contains(">>")) {
                String[] payloadarray = message.split(">>");
                playloadTag = payloadarray[0].trim();

                if (playloadTag.contains("GeneralMsg")) {
                    message = payloadarray[1].trim();
                } else if (playloadTag.contains("RequestMsg")) {
                    message = payloadarray[1].trim();
                } else if (playloadTag.contains("FriendRequest")) {
                    message = payloadarray[1].trim();
                } else if (playloadTag.contains("MeetRequest")) {
                    message = payloadarray[3].trim();
                } else if (playloadTag.contains("pollquestion")) {
                    message = payloadarray[3].trim();
                } else if (playloadTag.contains("MeetingMsg")) {
                    message = payloadarray[2].trim();
                    meetingIdFrmServ = payloadarray[3].trim();
                }
            }

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);
            String title = context.getString(R.string.app_name_sha);
            // Cast to int, this value serves as the notification id and some request codes, so
            // successive notifications get different ids and don't replace each other. The cast
            // keeps the low 32 bits and may be negative.
            long currentTimeStamp = System.nanoTime();

            // Guests and logged-in users open the general notifications screen; anyone else is
            // sent to login.
            if (playloadTag.contains("GeneralMsg")) {
                if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    Intent notificationIntent = new Intent(context, GeneralNotificationActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                } else if (mStore.isKeyExist("end_user_id")) {
                    Intent notificationIntent = new Intent(context, GeneralNotificationActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                } else {
                    Intent notificationIntent = new Intent(context, XPLogin.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                }

            } else if (playloadTag.contains("RequestMsg")) {
                Intent notificationIntent = new Intent(context, FriendRequestActivty.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            } else if (playloadTag.contains("FriendRequest")) {
                Intent notificationIntent = new Intent(context, HomeActivity.class);
                notificationIntent.putExtra("Call", "notification");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            } else if (playloadTag.contains("MeetRequest") || playloadTag.contains("MeetingMsg")) {
                Bundle b = new Bundle();
                // Stored for the meeting screen to read. It is empty for MeetRequest because only
                // MeetingMsg fills it.
                mStore.set("gcm_meeting_id", "" + meetingIdFrmServ);

                // mData comes from gotoMeetingPage earlier in onMessage and is put into the bundle
                // even when it is null.
                if (mData != null) {
                    mStore.set("selected_expo_id", mData.getExpoId());
                    Log.i("@@@@@@@@@@@@@", "afterclick on notification " + mData.getExpoId());
                }
                b.putSerializable("expoEntity",mData);
                b.putString("whichFrag","meetings");
                b.putString("headerName","");
                Log.i("@@@@@@@@@@@@@", "meetingDate on notification " + meetingIdFrmServ);

                Intent i = new Intent(context, MeetingActivity.class);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A request code taken from the timestamp keeps each meeting notification's
                // PendingIntent, and so its extras, distinct.
                intent = PendingIntent.getActivity(context, (int) currentTimeStamp,
                        i, 0);

            } else if (playloadTag.contains("pollquestion")) {
                Log.i("2222222", "pollquestion payloadForPoll"+"====>" + payloadForPoll);
                String[] payloadarray = payloadForPoll.split(">>");
                Bundle b = new Bundle();
                // For poll payloads field 2 is the session id and field 1 is the expo id.
                b.putString("sessionId",payloadarray[2]);
                b.putString("expoId",payloadarray[1]);
                b.putString("from","Gcm");
                Intent i = new Intent(context, XPLivePollingActivity.class);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The timestamped action makes this PendingIntent distinct even with request code
                // 0, so each notification keeps its own extras. FLAG_ONE_SHOT lets it fire only
                // once.
                i.setAction("com.uaecancercongress.app"+String.valueOf(currentTimeStamp));
                intent = PendingIntent.getActivity(context, 0,
                        i, PendingIntent.FLAG_ONE_SHOT);
            } else if (sendBirdFlag.equalsIgnoreCase("yes")) {
                Bundle b = new Bundle();
                b.putString("channelUrl", channelUrl);
                b.putString("delegateName", name);
                b.putString("fromGCM", "yes");
                Intent i = new Intent(context, ChatActivity.class);
                i.putExtras(b);

                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setAction("com.uaecancercongress.app"+String.valueOf(currentTimeStamp));
                intent = PendingIntent.getActivity(context, 0,
                        i, PendingIntent.FLAG_ONE_SHOT);
            }
            Log.i(TAG, "Received new message2222" + "====>" + message);
            Log.i(TAG, "Received new message of sendBird" + "====>" + message);
            // Below API 21 the platform builder is used and sound, vibration and lights are set on
            // the Notification fields directly. From API 21 on, the compat builder with the
            // channel id sets the same options.
            if (Build.VERSION.SDK_INT < 21) {
                Notification notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(icon)
                        .setLargeIcon(bm)
                        .setStyle(new Notification.BigTextStyle().bigText(message))
                        .setWhen(when)
                        .setContentIntent(intent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Raw resource id of the notification sound
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Green LED, on for 300 ms and off for 1000 ms, matching setLights in the other
                // branch.
                notification.ledARGB = 0xff00ff00;
                notification.ledOnMS = 300;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                Log.i("-date2-->", "onResume currentTimeStamp" + "==>" + currentTimeStamp + " Message " + message);
                Log.i("-date2-->", "onResume currentTimeStamp (int)" + "==>" + ((int) currentTimeStamp) + " Message " + message);
                notificationManager.notify((int)currentTimeStamp, notification);

            } else {
                NotificationCompat.Builder notification;
                notification = new NotificationCompat.Builder(context, ANDROID_CHANNEL_ID)
                        .setChannelId(ANDROID_CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setLargeIcon(bm)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(intent)
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setLights(Color.GREEN, 300, 1000)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification))
                        .setPriority(Notification.PRIORITY_MAX);

                notificationManager.notify((int) currentTimeStamp, notification.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests notifications changed since the stored last modified date. An empty stored date
     * becomes "1" and the table is cleared first, which forces a full reload. Guests are
     * identified by device id instead of "end_user_id". The request is skipped when there is no
     * connection.
     */
    private void getNotif() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate = dbNotif.getLastMDateNotification();
        if (lastMDate.trim().length() == 0) {
            lastMDate = "1";
            dbNotif.removeAllRecords();
        }
        String url = "";
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser"))
            url = "https://events-api.example/api/user.php?operation=getPushNotification" + "&user_id=" + mStore.get("end_user_id", "") +
                    "&" + "event_id=" + mStore.get("selected_expo_id", "") +
                    "&" + "last_modified_date=" + lastMDate + "&user_type=" + mStore.get("user_type", "")+
                    "&timeZone="+ Utils.gettimezone();
        else
            url = "https://events-api.example/api/user.php?operation=getPushNotification" + "&user_id=" + DeviceUtils.getDeviceId(mContext) +
                    "&" + "event_id=" + mStore.get("selected_expo_id", "") +
                    "&" + "last_modified_date=" + lastMDate + "&user_type=" + mStore.get("user_type", "")+
                    "&timeZone="+ Utils.gettimezone();

        Log.i("url noti", "load-->" + url);
        if (isnet) {
            // Clears the Volley cache so this GET is not answered from a cached response.
            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--noti>  ", "load-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // Inserts only when status is 1 and the message code is 6; every
                                // other response is ignored.
                                if (status == 1 && message == 6) {
                                    try {
                                        dbNotif.insert(response);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse", "load-->" + error);

                        }
                    });
            // The timeout comes from Globals, with one retry and a backoff multiplier of 1.0, so
            // the retry uses the same timeout.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
    }

    /**
     * Requests this user's meetings for the expo changed since the stored last modified date. If
     * status is 1 and the code is 6, they are inserted, and a broadcast is sent when anything was
     * inserted. The method returns as soon as the request is queued, with whatever value
     * insertedMeetings holds at that moment.
     */
    private boolean getMeetingData(String expoId) {
        String lastModifiedDate = dbMeeting.getLastMDateMeetings();
        String url = "https://events-api.example/api/user.php?operation=getExbMeetingList&user_id=" +
                mStore.get("end_user_id", "") +
                "&last_modified_date=" + lastModifiedDate + "&event_id=" + expoId+"&timeZone="+ Utils.gettimezone();

        Log.i("resp-in ->  ", "syncmeeting-->>" + url);
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp-in gcm intent ->  ", "syncmeeting-->>" + response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1 && message == 6) {
                                insertedMeetings = dbMeeting.InsertReqstedMFrmGCM(response, mStore.get("end_user_id", ""), mStore.get("user_type", ""));
                                if (insertedMeetings) {
                                    Log.i("inserted- ->  ", "inserted noti from push");
                                    Intent broadcast = new Intent("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER");
                                    broadcast.putExtra("action", "com.sharjah.ex.action.NEW_DATA_RECEIVED_FROM_SERVER");
                                    sendBroadcast(broadcast);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Meeting");
        return insertedMeetings;
    }


}
