/*
 * Declares the HTTP endpoints of the video backend for Retrofit, which turns each method into a
 * GET request and returns an unexecuted Call that the caller must run with execute or enqueue.
 * Every path except the last four carries a fixed dbname query built from the constant name, and
 * Retrofit appends each @Query argument after it, so the server receives both. Paging methods take
 * an offset and some also take a filter string, both sent unchanged. The last four ad and feedback
 * methods send the user id under the key uid instead of userid and carry no dbname.
 */
package com.dorvatra.jatra.services;

import com.dorvatra.jatra.model.Ad;
import com.dorvatra.jatra.model.Category;
import com.dorvatra.jatra.model.Favourite;
import com.dorvatra.jatra.model.Setting;
import com.dorvatra.jatra.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
  /**
   * Interface fields are implicitly static and final, and this one must stay a compile-time
   * constant because it is concatenated into the annotation values below; changing it retargets
   * every request that carries dbname.
   */
  String name = "odia_odia_jatra";

  @GET("setFavouriteVideo.php?dbname=" + name)
  Call<Favourite> setFavouriteVideo(
      @Query("userid") String userid, @Query("videoid") String videoid);

  @GET("getFavouriteVideos2.php?dbname=" + name)
  Call<ArrayList<Video>> getFavouriteVideos(
      @Query("userid") String userid, @Query("package") String packagename);

  @GET("getNotificationVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getNotificationVideos(
      @Query("userid") String userid,
      @Query("offset") int offset,
      @Query("filter") String filter);

  @GET("getSearchVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getSearchVideos(
      @Query("userid") String userid,
      @Query("keyword") String keyword,
      @Query("offset") int offset);

  /**
   * Unlike the other list endpoints, this one is typed to a single Favourite object, so the
   * response body has to parse into that type rather than into an array of videos.
   */
  @GET("getSuggestedVideos2.php?dbname=" + name)
  Call<Favourite> getSuggestedVideos(
      @Query("userid") String userid,
      @Query("videoid") String videoid,
      @Query("categoryid") int categoryid,
      @Query("package") String packagename);

  @GET("getHistoryVideos2.php?dbname=" + name)
  Call<ArrayList<Video>> getHistoryVideos(
      @Query("userid") String userid, @Query("offset") int offset, @Query("package") String packagename);

  @GET("getHomeVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getHomeVideos(
      @Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter);

  @GET("insertUserVideo.php?dbname=" + name)
  Call<String> insertUserVideo(
      @Query("userid") String userid,
      @Query("videoid") String videoid,
      @Query("catid") String catid);

  @GET("removeHistoryVideo.php?dbname=" + name)
  Call<ResponseBody> removeHistory(@Query("userid") String userId, @Query("videoid") String videoid, @Query("package") String packagename);

  @GET("removeFavouriteVideo.php?dbname=" + name)
  Call<ResponseBody> removeFavouriteVideo(
      @Query("userid") String userid, @Query("package") String packagename, @Query("videoid") String videoid);

  @GET("addFavouriteVideo.php?dbname=" + name)
  Call<ResponseBody> addFavouriteVideo(
          @Query("userid") String userid, @Query("package") String packagename, @Query("videoid") String videoid);

  @GET("getUserId.php?dbname=" + name)
  Call<String> getUserId(@Query("deviceid") String deviceid);

  /**
   * The three category endpoints differ only in the script path, and none of them sends anything
   * beyond dbname.
   */
  @GET("getCategories.php?dbname=" + name)
  Call<ArrayList<Category>> getCategories();

  @GET("getCategories2.php?dbname=" + name)
  Call<ArrayList<Category>> getCategories2();

  @GET("getCategories3.php?dbname=" + name)
  Call<ArrayList<Category>> getCategories3();

  @GET("getHDVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

  @GET("getTrendingVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

  @GET("getLatestVideos.php?dbname=" + name)
  Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

  @GET("getHomeVideosByCategoryId.php?dbname=" + name)
  Call<ArrayList<Video>> getHomeVideosByCategoryId(
      @Query("offset") int offset, @Query("categoryid") int categoryid, @Query("filter") String filter);

  @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
  Call<ArrayList<Video>> getHomeVideosBySubCategoryId(
      @Query("offset") int offset, @Query("subcategoryid") int subcategoryid, @Query("filter") String filter);

  @GET("updateVideoError.php?dbname=" + name)
  Call<String> updateVideoError(
      @Query("reason") String reason,
      @Query("videoid") String videoid,
      @Query("userid") String userid);

  /**
   * The returned Setting is the type that Util.saveSetting copies into local preferences.
   */
  @GET("getSettings.php?dbname=" + name)
  Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int count);

  @GET("aboutus.php?dbname=" + name)
  Call<String> aboutUs();

  @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
  Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

  @GET("getNotificationVideo.php?dbname=" + name)
  Call<Video> getNotificationVideo(@Query("userid") String userid);

  @GET("saveReview.php?dbname=" + name)
  Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

  /**
   * From here on the paths omit dbname and use uid for the user id, so these requests reach the
   * server with only the listed query parameters.
   */
  @GET("getAdsForVideoApp.php")
  Call<Ad> getAds(@Query("uid") String userid, @Query("package") String packageName);

  @GET("updateAdsSeen.php")
  Call<ResponseBody> updateAdsSeen(@Query("uid") String userid, @Query("package") String packageName, @Query("adid") String adid);

  @GET("updateBackAdsSeen.php")
  Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userid, @Query("package") String packageName, @Query("adid") String adid);

  @GET("updateRatingFeedback.php")
  Call<ResponseBody> updateRatingFeedback(@Query("uid") String userid, @Query("package") String packageName, @Query("feedback") String feedback);
}
