/*
 * Gson model of the server's settings, with each field filled from the JSON key of the same name;
 * UtilTest shows that keys the JSON leaves out stay null here, and the stored values then keep
 * their defaults.
 */
package com.dorvatra.jatra.model;

public class Setting {

  private String exit_image_link;
  private String exit_image_click_link;
  private String youtube_api_key;
  private String local_ad_click_link;
  /**
   * How many opens apart the local ad dialog shows.
   */
  private int local_ad_frequency;
  private String local_ad_img_type;
  private String local_ad_img_link;
  /**
   * Gson leaves this at 0 when the JSON lacks the key, which reads as ads being off.
   */
  private int ads_visibility;

  public String getExit_image_link() {
    return exit_image_link;
  }

  public String getExit_image_click_link() {
    return exit_image_click_link;
  }

  public String getYoutube_api_key() {
    return youtube_api_key;
  }

  public String getLocal_ad_click_link() {
    return local_ad_click_link;
  }

  public int getLocal_ad_frequency() {
    return local_ad_frequency;
  }

  public String getLocal_ad_img_type() {
    return local_ad_img_type;
  }

  public String getLocal_ad_img_link() {
    return local_ad_img_link;
  }

  /** Greater than 0 when ads show. */
  public int getAds_visibility() {
    return ads_visibility;
  }
}
