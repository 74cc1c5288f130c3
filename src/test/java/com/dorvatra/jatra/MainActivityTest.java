/*
 * Launches MainActivity under Robolectric and checks the result in the same SharedPreferences that
 * Util writes. One test runs the in-memory video server on loopback and the other runs none. Both
 * expect every launch to count one open, and the first also expects the user id and settings to be
 * stored.
 */
package com.dorvatra.jatra;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dorvatra.jatra.services.ApiClient;
import com.dorvatra.jatra.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);

  /** Launches the app and waits until the open is counted. */
  private void launch(int openCount) throws InterruptedException {
    Robolectric.buildActivity(MainActivity.class).setup();
    // The activity's requests finish on other threads, so this polls up to 100 times at 50 ms
    // each, about five seconds in all, then asserts the exact count.
    for (int i = 0; i < 100 && prefs.getInt(Util.APP_OPEN_COUNT, 0) < openCount; i++) {
      Thread.sleep(50);
    }
    assertEquals(openCount, prefs.getInt(Util.APP_OPEN_COUNT, 0));
  }

  @Test
  public void launchStoresTheDevicesUserIdAndTheSettings() throws Exception {
    // Robolectric lets the test set the value MainActivity reads as the device id.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-x");
    VideoServer server = new VideoServer("stubs/videos.json");
    server.start(VideoServer.PORT);
    try {
      launch(1);
      // The second launch finds the stored id and skips registration, so only the settings request
      // and the count run.
      launch(2);
      // The server returns the id it already gave a known device, so this checks that the stored
      // id is the one from the first launch.
      assertEquals(ApiClient.getApiService(context).getUserId("device-x").execute().body(), Util.getUserId(context));
      assertEquals("SERVER_KEY_PLACEHOLDER", Util.getYoutubeApiKey(context));
    } finally {
      server.stop();
    }
  }

  @Test
  public void withNoServerTheOpenIsStillCounted() throws Exception {
    // With no server both requests fail, so the open is counted but no user id is saved.
    launch(1);
    assertEquals("", Util.getUserId(context));
  }
}
