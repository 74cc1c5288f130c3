/*
 * Gson model of one video, whose categoryid and subcategoryid refer to Category ids and whose
 * youtube_link links to the video.
 */
package com.dorvatra.jatra.model;

public class Video {

  private String id;
  private String title;
  private int categoryid;
  private int subcategoryid;
  private String youtube_link;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getCategoryid() {
    return categoryid;
  }

  public int getSubcategoryid() {
    return subcategoryid;
  }

  public String getYoutube_link() {
    return youtube_link;
  }
}
