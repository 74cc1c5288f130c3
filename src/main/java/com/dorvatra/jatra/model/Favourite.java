package com.dorvatra.jatra.model;

import java.util.ArrayList;

public class Favourite {

    /**
     * Whether the video asked about is one of the user's favourites.
     */
    private boolean favourite;
    private ArrayList<Video> videos;

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
