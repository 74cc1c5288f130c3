/*
 * Checks Util's preference-backed helpers under Robolectric. These cover fonts, the stored user
 * id, the open count and the YouTube key, and the clipboard and share helpers. They also cover the
 * rules for when ads, the rate dialog and the local ad dialog show. Each test starts with empty
 * preferences, so defaults are read first. Keys are then set either by writing them directly or
 * through saveSetting with a Setting parsed from JSON.
 */
package com.dorvatra.jatra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

  /**
   * The key that getYoutubeApiKey falls back to while none is stored.
   */
  private static final String KEY = "YOUTUBE_API_KEY_PLACEHOLDER";
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);

  /**
   * Gson's fromJson reads leniently, so single quotes and bare names parse, and keys left out stay
   * null or 0.
   */
  private void saveSetting(String json) {
    Util.saveSetting(context, new Gson().fromJson(json, Setting.class));
  }

  private void put(String key, int value) {
    // Writes a raw int, so counts and frequencies can be set without going through Util.
    prefs.edit().putInt(key, value).apply();
  }

  @Test
  public void typefaceLoadsEachBundledFontAndThrowsForAnother() {
    for (String font : new String[] {Util.MUKTAVANI_BOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_SEMIBOLD}) {
      assertNotNull(Util.getTypeface(context, font));
    }
    // An unknown font name must throw, not return null.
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
    Util.updateAppOpenCount(context);
    assertEquals(1, Util.getAppOpenCount(context));
    // Each update adds one to the stored count: one update reads 1, two read 2.
    Util.updateAppOpenCount(context);
    assertEquals(2, Util.getAppOpenCount(context));
  }

  @Test
  public void youtubeApiKeyFallsBackToTheResource() {
    assertEquals(KEY, Util.getYoutubeApiKey(context));
    Util.saveYoutubeApiKey(context, "key");
    assertEquals("key", Util.getYoutubeApiKey(context));
  }

  @Test
  public void copyTextPutsTheLinkOnTheClipboardAndNullDoesNothing() {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // A null text must leave the clipboard with no primary clip.
    Util.copyText(context, null);
    assertFalse(clipboard.hasPrimaryClip());
    Util.copyText(context, "link");
    assertEquals("link", clipboard.getPrimaryClip().getItemAt(0).getText());
  }

  @Test
  public void shareIntentStartsAChooser() {
    // A started activity is needed because the chooser is launched from it, and Robolectric
    // records the intent it starts.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Util.shareIntent(activity, "Title", "link");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
    assertEquals("link", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void linksFallBackToTheirDefaultsUntilSaved() {
    // Before anything is saved, the local ad links and type come from their defaults.
    assertEquals("https://example.com/exit_ad.png", Util.getLocalAdImageLink(context));
    assertEquals("https://example.com/exit_ad", Util.getLocalAdImageClickLink(context));
    assertEquals("app", Util.getLocalAdImageType(context));
    saveSetting("{exit_image_link:'e', exit_image_click_link:'ec', local_ad_img_link:'l', local_ad_click_link:'lc'}");
    assertEquals("e ec l lc", String.join(" ", Util.getExitImageLink(context), Util.getExitImageClickLink(context),
        Util.getLocalAdImageLink(context), Util.getLocalAdImageClickLink(context)));
  }

  @Test
  public void adsShowUntilBothShareCountsAreZeroOrTheStoredFlagIsOff() {
    // With no share count stored, ads show. One count at 0 isn't enough, and both at 0 hide them.
    assertTrue(Util.shouldShowAds(context));
    put(Util.VIDEO_SHARE_COUNT, 0);
    assertTrue(Util.shouldShowAds(context));
    put(Util.VIDEO_FB_SHARE_COUNT, 0);
    assertFalse(Util.shouldShowAds(context));
    // Raising a share count would bring ads back, but ads_visibility 0 from the settings keeps
    // them off.
    put(Util.VIDEO_SHARE_COUNT, 1);
    saveSetting("{ads_visibility:0}");
    assertFalse(Util.shouldShowAds(context));
  }

  @Test
  public void rateDialogShowsOnEveryThirdOpenUntilRated() {
    assertFalse(Util.shouldShowRateDialog(context));
    // An open count of 6 shows the dialog, and recording that the app was rated hides it from then
    // on.
    put(Util.APP_OPEN_COUNT, 6);
    assertTrue(Util.shouldShowRateDialog(context));
    Util.saveAppRatedToTrue(context);
    assertFalse(Util.shouldShowRateDialog(context));
  }

  @Test
  public void localAdsDialogShowsOnMultiplesOfTheFrequency() {
    // With no frequency stored the dialog stays hidden at 8 opens. A frequency of 4 divides 8, so
    // it shows, and 9 opens don't.
    put(Util.APP_OPEN_COUNT, 8);
    assertFalse(Util.shouldShowLocalAdsDialog(context));
    put(Util.LOCAL_AD_IMG_FREQUENCY, 4);
    assertTrue(Util.shouldShowLocalAdsDialog(context));
    put(Util.APP_OPEN_COUNT, 9);
    assertFalse(Util.shouldShowLocalAdsDialog(context));
  }

  @Test
  public void saveSettingStoresTheServerValuesAndCountsTheOpen() {
    saveSetting("{youtube_api_key:'k', local_ad_img_type:'web'}");
    assertEquals("k", Util.getYoutubeApiKey(context));
    assertEquals("web", Util.getLocalAdImageType(context));
    // An empty Setting brings back the fallback key, so a null key isn't kept as a value; the two
    // saves also count two opens.
    saveSetting("{}");
    assertEquals(KEY, Util.getYoutubeApiKey(context));
    assertEquals(2, prefs.getInt(Util.APP_OPEN_COUNT, 0));
  }
}
