/*
 * Mutable holder for one frame image URL, null until setImageUrl is called.
 */
package com.garlarel.mustacheeditor.selection;

public class FrameItem {
    String imageUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
