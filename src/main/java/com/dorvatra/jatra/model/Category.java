/*
 * Gson model of a video category, filled from the server's JSON by field name.
 */
package com.dorvatra.jatra.model;

public class Category {

  private int id;
  private String name;
  private int parentid; // 0 for a top-level category

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getParentid() {
    return parentid;
  }
}
