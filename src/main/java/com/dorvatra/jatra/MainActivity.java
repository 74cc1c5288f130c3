/*
 * Registers the device with the server on first launch, then asks for the settings with the stored
 * user id and the open count. Both requests run asynchronously through Retrofit's enqueue. The
 * activity itself is the settings callback: a successful answer is saved, and any other outcome is
 * passed to onFailure. UtilTest shows that saving a setting also counts the open, so every launch
 * adds exactly one open either way.
 */
package com.dorvatra.jatra;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvatra.jatra.model.Setting;
import com.dorvatra.jatra.services.ApiClient;
import com.dorvatra.jatra.services.ApiService;
import com.dorvatra.jatra.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: registers the device once, then fetches and stores the settings. */
public class MainActivity extends Activity implements Callback<Setting> {

  private ApiService apiService;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    apiService = ApiClient.getApiService(this);
    // An empty stored id means the device was never registered, so only then is the registration
    // request sent.
    if (!Util.getUserId(this).isEmpty()) {
      getSettings();
      return;
    }
    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    apiService.getUserId(deviceId).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        Util.saveUserId(MainActivity.this, response.body());
        getSettings();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // A failed registration still fetches the settings, which then go out with the empty
        // stored id.
        getSettings();
      }
    });
  }

  private void getSettings() {
    apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(this);
  }

  @Override
  public void onResponse(Call<Setting> call, Response<Setting> response) {
    if (response.isSuccessful()) {
      Util.saveSetting(this, response.body());
    } else {
      // An error status is treated like a network failure so the open is still counted; t is null
      // on this path.
      onFailure(call, null);
    }
  }

  /** The open is counted even when the settings can't be had. */
  @Override
  public void onFailure(Call<Setting> call, Throwable t) {
    Util.updateAppOpenCount(this);
  }
}
