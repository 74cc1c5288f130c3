/*
 * Keeps the app's small local state in the private SharedPreferences file named by SHARED_PREFS
 * and derives display decisions from it. saveSetting copies a server Setting into several keys and
 * bumps the open counter. The get and should methods read those keys back, falling back to string
 * resources or literals when a key is absent. The open counter drives both the rate dialog and the
 * local image-ad dialog, so anything that increments it changes when they appear. A few helpers
 * touch no preferences: they load asset fonts and copy or share a URL.
 */
package com.dorvatra.jatra.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.dorvatra.jatra.R;
import com.dorvatra.jatra.model.Setting;

public class Util {

    /**
     * Asset file names under fonts/, meant to be passed to getTypeface.
     */
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    /**
     * Preference keys, each shared between a writer and one or more readers below, so changing a
     * value leaves data already stored under the old key unread.
     */
    public static final String USER_ID = "userid";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String ADS_VISIBILITY = "adsVisibility";

    /**
     * Builds a new Typeface from assets/fonts/ plus fontName on every call; the name must include
     * the file extension, as the MUKTAVANI constants do.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    /**
     * Returns the empty string, not null, when no id has been saved.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * The stored count starts from 0 when absent, so the first call stores 1.
     */
    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int currentCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, currentCount + 1);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String youtubeApikey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, youtubeApikey);
        editor.apply();
    }

    /**
     * Falls back to 1 when unset, which matches the value updateAppOpenCount stores on its first
     * call.
     */
    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1); // default will be 1
    }

    /**
     * Uses the bundled apiKey string resource until a key has been saved.
     */
    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    /**
     * A null URL is ignored, with no clipboard change and no toast.
     */
    public static void copyText(Context context, String youtubeUrl) {
        if (youtubeUrl != null) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", youtubeUrl);
            clipboardManager.setPrimaryClip(clip);

            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system chooser, titled by the share_via resource, with the URL as plain text; a
     * null URL does nothing.
     */
    public static void shareIntent(Context context, String subject, String youtubeUrl) {
        if (youtubeUrl != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, youtubeUrl);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * When nothing is stored, this method and getLocalAdImageClickLink fall back to the same
     * resources as the exit-image getters.
     */
    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * Defaults to "app" when no type has been saved.
     */
    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // no ads when both share counts are 0
        int videoCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);   // default value of video count is 10
        int fbCount = sharedPreferences.getInt(VIDEO_FB_SHARE_COUNT, 1);   // default value is 1

        // Missing keys default to 10 and 1, so this branch only fires when both counts were
        // explicitly stored as 0.
        if(videoCount == 0 && fbCount == 0) {
            return false; // Video count and FB count is 0
        }

        // Otherwise the stored flag (default true) and the ADS_VISIBILITY resource must both allow
        // ads; equals is case-sensitive, so a resource value of "yes" turns ads off.
        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        if(sharedPreferences.getBoolean(IS_APP_RATED, false)) {
            return false; // app is already rated
        }

        // The dialog shows on every third open: counts 3, 6 and 9 return true, while an unset
        // count defaults to 1 and returns false.
        int openCount =  sharedPreferences.getInt(APP_OPEN_COUNT, 1);

        return openCount % 3 == 0;
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int frequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, which is also the default when unset, returns early and keeps the
        // modulo below from dividing by zero.
        if(frequency == 0) return false;

        int openCount =  sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        // Example: with a frequency of 4 the dialog shows at open counts 4, 8 and 12, and not at
        // 5.
        return openCount % frequency == 0;
    }

    /**
     * Once this flag is set, shouldShowRateDialog returns false; nothing in this class clears it.
     */
    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putString with a null value removes the key, so a Setting with missing links makes the
        // getters fall back to their resource defaults.
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());

        // local image ads
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        // Stored as received; a value of 0 turns off the local ad dialog through the early return
        // in shouldShowLocalAdsDialog.
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());

        // ads visibility
        if(setting.getAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }

        // update app open count
        int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        // Same increment as updateAppOpenCount, written in the same apply as the settings, so a
        // launch that calls both methods advances the count by two.
        editor.putInt(APP_OPEN_COUNT, appOpenCount + 1);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads right after this call already see the new values.
        editor.apply();
    }
}
