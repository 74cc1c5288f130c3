/*
 * Checks each ApiService endpoint against the in-memory video server, running every call
 * synchronously with execute. Answers are compared with the ids, links or counts that the server's
 * data and state should give. State a test builds up, such as favourites, history, views and
 * reports, lives only in that server and ends with it.
 */
package com.dorvatra.jatra.services;

import static org.junit.Assert.*;

import com.dorvatra.jatra.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

  private static final String PACKAGE = "com.dorvatra.jatra";
  private final ApiService api = ApiClient.getApiService(RuntimeEnvironment.getApplication());
  private final VideoServer server;

  /**
   * JUnit makes a new instance for every test, so each test gets a new server with no users,
   * favourites, history or changed view counts.
   */
  public ApiServiceTest() throws IOException {
    server = new VideoServer("stubs/videos.json");
  }

  @Before
  public void startServer() throws IOException {
    server.start(VideoServer.PORT);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Retrofit gives a null body for a non-2xx answer, so a path the server doesn't know fails later
   * with a NullPointerException, not here.
   */
  private static <T> T body(Call<T> call) throws IOException {
    return call.execute().body();
  }

  /**
   * Joins the video ids with commas, giving an empty string for an empty list, so order and paging
   * can be checked in one comparison.
   */
  private static String ids(Call<? extends List<Video>> call) throws IOException {
    return body(call).stream().map(Video::getId).collect(Collectors.joining(","));
  }

  @Test
  public void aDeviceKeepsItsUserId() throws IOException {
    // The server numbers devices in the order it first sees them, so a new device gets a new id
    // and a known device gets its old one.
    String first = body(api.getUserId("device-a"));
    assertNotEquals(first, body(api.getUserId("device-b")));
    assertEquals(first, body(api.getUserId("device-a")));
  }

  @Test
  public void theAdFreeRecordTurnsAdsOffInTheSettings() throws IOException {
    // ads_visibility is 1 for a user until that user is recorded as ad-free, and 0 after.
    assertEquals(1, body(api.getSettings("1", 1)).getAds_visibility());
    body(api.updateOnServerThatUserMadeAdFree("1"));
    assertEquals(0, body(api.getSettings("1", 2)).getAds_visibility());
  }

  @Test
  public void categoriesAreSplitIntoTopLevelAndSubcategories() throws IOException {
    assertEquals("Jatra", body(api.getCategories()).get(0).getName());
    assertEquals(1, body(api.getCategories2()).get(0).getParentid());
    assertEquals(5, body(api.getCategories3()).size());
  }

  @Test
  public void videoListsArePagedSortedAndFiltered() throws IOException {
    // Pages hold five: offset 5 gives the last three and offset 10 none. Retrofit leaves a null
    // filter out of the URL, so it acts like the empty one.
    assertEquals("1,2,3,4,5", ids(api.getHomeVideos("1", 0, "")));
    assertEquals("6,7,8", ids(api.getHomeVideos("1", 5, null)));
    assertEquals("", ids(api.getHomeVideos("1", 10, null)));
    assertEquals("1,2,7", ids(api.getHomeVideos("1", 0, "full")));
    // Latest sorts by date, newest first; trending sorts by views, most first; HD keeps only the
    // hd videos, in stored order.
    assertEquals("8,7,6,5,4", ids(api.getLatestVideos(0, "")));
    assertEquals("2,6,4,7,1", ids(api.getTrendingVideos(0, "")));
    assertEquals("1,3,5,6", ids(api.getHDVideos(0)));
    assertEquals("5,6,8", ids(api.getHomeVideosByCategoryId(0, 2, "")));
    assertEquals("3,4", ids(api.getHomeVideosBySubCategoryId(0, 4, "")));
  }

  @Test
  public void searchMatchesTitlesInAnyCase() throws IOException {
    // The server lowercases both the keyword and each title before matching.
    assertEquals("5,6,8", ids(api.getSearchVideos("1", "SONGS", 0)));
  }

  @Test
  public void suggestionsAreTheOtherVideosOfTheCategory() throws IOException {
    // Video 5 is marked first so that the answer reports it as a favourite; the suggested list
    // leaves video 5 itself out.
    body(api.setFavouriteVideo("1", "5"));
    var suggested = body(api.getSuggestedVideos("1", "5", 2, PACKAGE));
    assertTrue(suggested.isFavourite());
    assertEquals("https://youtu.be/j8", suggested.getVideos().get(1).getYoutube_link());
  }

  @Test
  public void favouritesToggleAddAndRemove() throws IOException {
    // setFavouriteVideo toggles, so the first call adds video 3 and the second removes it.
    assertTrue(body(api.setFavouriteVideo("1", "3")).isFavourite());
    assertFalse(body(api.setFavouriteVideo("1", "3")).isFavourite());
    body(api.addFavouriteVideo("1", PACKAGE, "4")).close();
    assertEquals("4", ids(api.getFavouriteVideos("1", PACKAGE)));
    body(api.removeFavouriteVideo("1", PACKAGE, "4")).close();
    assertEquals("", ids(api.getFavouriteVideos("1", PACKAGE)));
  }

  @Test
  public void historyKeepsEachWatchOnceNewestFirstAndCountsViews() throws IOException {
    // Watching 8, 3 and then 8 again moves 8 back to the front without a duplicate, and adds two
    // views to video 8 and one to video 3.
    for (String video : new String[] {"8", "3", "8"}) {
      body(api.insertUserVideo("1", video, "1"));
    }
    assertEquals("8,3", ids(api.getHistoryVideos("1", 0, PACKAGE)));
    // The added views reorder trending, and this page from offset 5 shows the new order.
    assertEquals("3,8,5", ids(api.getTrendingVideos(5, "")));
    body(api.removeHistory("1", "8", PACKAGE)).close();
    assertEquals("3", ids(api.getHistoryVideos("1", 0, PACKAGE)));
  }

  @Test
  public void notificationsAreNewestFirst() throws IOException {
    // Only videos flagged for notification count, newest first, and the single-video endpoint
    // gives the first of that list.
    assertEquals("8,6,4,2", ids(api.getNotificationVideos("1", 0, "")));
    assertEquals("8", body(api.getNotificationVideo("1")).getId());
  }

  @Test
  public void reportsAreStoredPerUser() throws IOException {
    // All three reports are filed under user 7 in call order, each as its path followed by its
    // query, so one regex checks both the values and their order.
    body(api.updateVideoError("broken", "2", "7"));
    body(api.saveReview("7", "Good"));
    body(api.updateRatingFeedback("7", PACKAGE, "Nice")).close();
    assertTrue(server.reports.get("7").toString().matches(".*reason=broken.*review=Good.*feedback=Nice.*"));
  }

  @Test
  public void aboutUsAnswersTheText() throws IOException {
    assertTrue(body(api.aboutUs()).startsWith("Jatra brings"));
  }

  @Test
  public void adsAreServedInTurnAndEachSeenIsCounted() throws IOException {
    // The server hands out its ads in turn, so the first call gets the first ad and the second
    // call gets ad 2.
    assertEquals("https://example.com/ad1.png", body(api.getAds("1", PACKAGE)).getImage_link());
    assertEquals("2", body(api.getAds("1", PACKAGE)).getId());
    body(api.updateAdsSeen("1", PACKAGE, "1")).close();
    body(api.updateBackAdsSeen("1", PACKAGE, "1")).close();
    // Both seen endpoints add to the same count for ad 1, which gives 2.
    assertEquals(Integer.valueOf(2), server.adsSeen.get("1"));
  }
}
