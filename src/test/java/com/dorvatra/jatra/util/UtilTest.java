package com.dorvatra.jatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvatra.jatra.model.Setting;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);

    private static Setting setting(String json) {
        return new Gson().fromJson(json, Setting.class);
    }

    private void putInts(String key1, int value1, String key2, int value2) {
        prefs.edit().putInt(key1, value1).putInt(key2, value2).apply();
    }

    @Test
    public void typefaceLoadsEachBundledFontAndThrowsForAnotherName() {
        for (String font : new String[] {Util.MUKTAVANI_BOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_SEMIBOLD}) {
            assertNotNull(Util.getTypeface(context, font));
        }
        assertThrows(RuntimeException.class, () -> Util.getTypeface(context, "Missing.ttf"));
    }

    @Test
    public void userIdIsEmptyUntilSaved() {
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "42");
        assertEquals("42", Util.getUserId(context));
    }

    @Test
    public void openCountReadsOneUntilTheSecondOpen() {
        assertEquals(1, Util.getAppOpenCount(context));
        Util.updateAppOpenCount(context);
        assertEquals(1, Util.getAppOpenCount(context));
        Util.updateAppOpenCount(context);
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void youtubeApiKeyFallsBackToTheResource() {
        assertEquals("YOUTUBE_API_KEY_PLACEHOLDER", Util.getYoutubeApiKey(context));
        Util.saveYoutubeApiKey(context, "key");
        assertEquals("key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void copyTextPutsTheLinkOnTheClipboardAndNullDoesNothing() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());

        Util.copyText(context, "https://youtu.be/a");
        assertEquals("https://youtu.be/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsAChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.shareIntent(activity, "Title", "https://youtu.be/a");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://youtu.be/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksFallBackToTheirDefaultsUntilSettingsAreSaved() {
        assertEquals("https://example.com/exit_ad.png", Util.getExitImageLink(context));
        assertEquals("https://example.com/exit_ad", Util.getExitImageClickLink(context));
        assertEquals("https://example.com/exit_ad.png", Util.getLocalAdImageLink(context));
        assertEquals("https://example.com/exit_ad", Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));

        Util.saveSetting(context, setting("{exit_image_link:'e', exit_image_click_link:'ec',"
                + " local_ad_img_link:'l', local_ad_click_link:'lc', local_ad_img_type:'web'}"));
        assertEquals("e", Util.getExitImageLink(context));
        assertEquals("ec", Util.getExitImageClickLink(context));
        assertEquals("l", Util.getLocalAdImageLink(context));
        assertEquals("lc", Util.getLocalAdImageClickLink(context));
        assertEquals("web", Util.getLocalAdImageType(context));
    }

    @Test
    public void adsShowUntilBothShareCountsAreZeroOrTheStoredFlagIsOff() {
        assertTrue(Util.shouldShowAds(context));
        putInts(Util.VIDEO_SHARE_COUNT, 0, Util.VIDEO_FB_SHARE_COUNT, 1);
        assertTrue(Util.shouldShowAds(context));
        putInts(Util.VIDEO_SHARE_COUNT, 0, Util.VIDEO_FB_SHARE_COUNT, 0);
        assertFalse(Util.shouldShowAds(context));

        putInts(Util.VIDEO_SHARE_COUNT, 1, Util.VIDEO_FB_SHARE_COUNT, 1);
        Util.saveSetting(context, setting("{ads_visibility:0}"));
        assertFalse(Util.shouldShowAds(context));
        Util.saveSetting(context, setting("{ads_visibility:1}"));
        assertTrue(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialogShowsOnEveryThirdOpenUntilRated() {
        assertFalse(Util.shouldShowRateDialog(context));
        prefs.edit().putInt(Util.APP_OPEN_COUNT, 6).apply();
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdsDialogShowsOnMultiplesOfTheFrequency() {
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        putInts(Util.APP_OPEN_COUNT, 8, Util.LOCAL_AD_IMG_FREQUENCY, 4);
        assertTrue(Util.shouldShowLocalAdsDialog(context));
        putInts(Util.APP_OPEN_COUNT, 9, Util.LOCAL_AD_IMG_FREQUENCY, 4);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void saveSettingStoresTheServerValuesAndCountsTheOpen() {
        Util.saveYoutubeApiKey(context, "old");
        Util.saveSetting(context, setting("{exit_image_link:'e', youtube_api_key:'k', local_ad_frequency:3}"));
        assertEquals("k", Util.getYoutubeApiKey(context));
        assertEquals(3, prefs.getInt(Util.LOCAL_AD_IMG_FREQUENCY, 0));
        assertEquals(1, prefs.getInt(Util.APP_OPEN_COUNT, 0));

        Util.saveSetting(context, setting("{exit_image_link:'e'}"));
        assertNull(prefs.getString(Util.YOUTUBE_API_KEY, null));
        assertEquals("YOUTUBE_API_KEY_PLACEHOLDER", Util.getYoutubeApiKey(context));
        assertEquals(2, prefs.getInt(Util.APP_OPEN_COUNT, 0));
    }
}
