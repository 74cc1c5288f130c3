/*
 * Gson model of one ad from the server, with fields named after its JSON keys.
 */
package com.dorvatra.jatra.model;

public class Ad {

  private String id;
  private String image_link;
  private String click_link;

  public String getId() {
    return id;
  }

  public String getImage_link() {
    return image_link;
  }

  public String getClick_link() {
    return click_link;
  }
}
