/*
 * Builds a new Retrofit instance on every call, taking the base URL from the app's string
 * resources, and returns the implementation Retrofit generates for ApiService.
 */
package com.dorvatra.jatra.services;

import android.content.Context;

import com.dorvatra.jatra.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** Creates ApiService for the server at base_url. */
public class ApiClient {

  public static ApiService getApiService(Context context) {
    // Retrofit rejects a base URL that doesn't end in a slash, so base_url must keep one.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        // Before Gson's: the Call<String> endpoints answer plain text.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    return retrofit.create(ApiService.class);
  }
}
