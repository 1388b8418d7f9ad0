/*
 * Holds one poster's title as read from the poster list JSON.
 */
package com.garlarel.mustacheeditor.poster;

public class PosterItem {

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
