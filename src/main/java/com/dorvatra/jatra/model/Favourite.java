/*
 * Gson model of the answer to favourite and suggestion requests: a flag plus videos.
 */
package com.dorvatra.jatra.model;

import java.util.ArrayList;

public class Favourite {

  private boolean favourite; // whether the video asked about is one
  private ArrayList<Video> videos;

  public boolean isFavourite() {
    return favourite;
  }

  public ArrayList<Video> getVideos() {
    return videos;
  }
}
