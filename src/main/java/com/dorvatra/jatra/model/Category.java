package com.dorvatra.jatra.model;

public class Category {

    private int id;
    private String name;
    /**
     * The id of the parent category for a subcategory, 0 for a top-level category.
     */
    private int parentid;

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
