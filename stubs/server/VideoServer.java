/*
 * A working replacement of the app's video server, which can't be had here: it answers every path
 * of ApiService on loopback, in memory over stubs/videos.json. Its ad paths are a plain stand-in
 * of the ad service.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class VideoServer {

  public static final int PORT = 8765;

  private final JsonObject data;
  private final Map<String, String> userIds = new HashMap<>();
  private final Set<String> adFreeUsers = new HashSet<>();
  private final Map<String, List<String>> favourites = new HashMap<>();
  private final Map<String, List<String>> history = new HashMap<>(); // newest first
  /** What each user reported or reviewed. */
  public final Map<String, List<String>> reports = new HashMap<>();
  public final Map<String, Integer> adsSeen = new HashMap<>();
  private int nextAd;
  private HttpServer http;

  public VideoServer(String dataFile) throws IOException {
    data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
  }

  public static void main(String[] args) throws IOException {
    new VideoServer("stubs/videos.json").start(PORT);
    System.out.println("Listening on port " + PORT);
  }

  public void start(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public void stop() {
    http.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<>();
    String rawQuery = exchange.getRequestURI().getRawQuery();
    for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
      String[] keyValue = pair.split("=", 2);
      query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
    }
    Object answer = answer(exchange.getRequestURI().getPath().substring(1), query);
    byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private Object answer(String path, Map<String, String> query) {
    String user = query.getOrDefault("userid", query.get("uid"));
    String video = query.get("videoid");
    List<String> favs = favourites.computeIfAbsent(user, u -> new ArrayList<>());
    List<String> watched = history.computeIfAbsent(user, u -> new ArrayList<>());
    Predicate<JsonObject> notified = v -> v.get("notification").getAsBoolean();
    switch (path) {
      case "getUserId.php":
        return userIds.computeIfAbsent(query.get("deviceid"), device -> String.valueOf(userIds.size() + 1));
      case "getSettings.php":
        JsonObject settings = data.getAsJsonObject("settings").deepCopy();
        settings.addProperty("ads_visibility", adFreeUsers.contains(user) ? 0 : 1);
        return settings;
      case "getCategories.php":
        return list(all("categories").filter(c -> c.get("parentid").getAsInt() == 0));
      case "getCategories2.php":
        return list(all("categories").filter(c -> c.get("parentid").getAsInt() != 0));
      case "getCategories3.php":
        return list(all("categories"));
      case "getHomeVideos.php":
        return page(all("videos"), query);
      case "getLatestVideos.php":
        return page(newest(all("videos")), query);
      case "getTrendingVideos.php":
        return page(all("videos").sorted(Comparator.comparing(v -> -v.get("views").getAsInt())), query);
      case "getHDVideos.php":
        return page(all("videos").filter(v -> v.get("hd").getAsBoolean()), query);
      case "getHomeVideosByCategoryId.php":
        return page(all("videos").filter(same("categoryid", query.get("categoryid"))), query);
      case "getHomeVideosBySubCategoryId.php":
        return page(all("videos").filter(same("subcategoryid", query.get("subcategoryid"))), query);
      case "getSearchVideos.php":
        String keyword = query.get("keyword").toLowerCase();
        return page(all("videos").filter(v -> v.get("title").getAsString().toLowerCase().contains(keyword)), query);
      case "getNotificationVideos.php":
        return page(newest(all("videos").filter(notified)), query);
      case "getNotificationVideo.php":
        return newest(all("videos").filter(notified)).findFirst().orElse(null);
      case "getSuggestedVideos2.php":
        return favourite(favs.contains(video), all("videos").filter(same("categoryid", query.get("categoryid")).and(same("id", video).negate())));
      case "setFavouriteVideo.php":
        if (!favs.remove(video)) favs.add(video);
        return favourite(favs.contains(video), Stream.empty());
      case "addFavouriteVideo.php":
        if (!favs.contains(video)) favs.add(video);
        return "1";
      case "removeFavouriteVideo.php":
        favs.remove(video);
        return "1";
      case "getFavouriteVideos2.php":
        return list(byIds(favs));
      case "insertUserVideo.php":
        watched.remove(video);
        watched.add(0, video);
        byIds(List.of(video)).forEach(v -> v.addProperty("views", v.get("views").getAsInt() + 1));
        return "1";
      case "getHistoryVideos2.php":
        return page(byIds(watched), query);
      case "removeHistoryVideo.php":
        watched.remove(video);
        return "1";
      case "updateVideoError.php":
      case "saveReview.php":
      case "updateRatingFeedback.php":
        reports.computeIfAbsent(user, u -> new ArrayList<>()).add(path + " " + query);
        return "1";
      case "aboutus.php":
        return data.get("about").getAsString();
      case "updateOnServerThatUserMadeAdFree.php":
        adFreeUsers.add(user);
        return "1";
      case "getAdsForVideoApp.php":
        JsonArray ads = data.getAsJsonArray("ads");
        return ads.get(nextAd++ % ads.size());
      case "updateAdsSeen.php":
      case "updateBackAdsSeen.php":
        adsSeen.merge(query.get("adid"), 1, Integer::sum);
        return "1";
      default:
        return null;
    }
  }

  private Stream<JsonObject> all(String name) {
    return StreamSupport.stream(data.getAsJsonArray(name).spliterator(), false).map(JsonElement::getAsJsonObject);
  }

  private static Predicate<JsonObject> same(String field, String value) {
    return v -> v.get(field).getAsString().equals(value);
  }

  private Stream<JsonObject> byIds(List<String> ids) {
    return ids.stream().flatMap(id -> all("videos").filter(same("id", id)));
  }

  private static Stream<JsonObject> newest(Stream<JsonObject> videos) {
    return videos.sorted(Comparator.comparing((JsonObject v) -> v.get("date").getAsString()).reversed());
  }

  /** Five videos from the offset, of the filter's type when a filter is given. */
  private static JsonArray page(Stream<JsonObject> videos, Map<String, String> query) {
    String filter = query.getOrDefault("filter", "");
    return list(videos.filter(v -> filter.isEmpty() || v.get("type").getAsString().equals(filter))
        .skip(Integer.parseInt(query.getOrDefault("offset", "0"))).limit(5));
  }

  private static JsonArray list(Stream<JsonObject> items) {
    JsonArray list = new JsonArray();
    items.forEach(list::add);
    return list;
  }

  private static JsonObject favourite(boolean isFavourite, Stream<JsonObject> videos) {
    JsonObject answer = new JsonObject();
    answer.addProperty("favourite", isFavourite);
    answer.add("videos", list(videos));
    return answer;
  }
}
