package com.garlarel.mustacheeditor.model;

/**
 * One frame category from the server's "FrameCate" list: thumbnail ("url"), frames list URL
 * ("framejson") and name ("framecatname").
 */
public class FrameCategory {
    String url;
    String frameJson;
    String categoryName;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFrameJson(String frameJson) {
        this.frameJson = frameJson;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return url;
    }

    public String getFrameJson() {
        return frameJson;
    }

    public String getTitle() {
        return categoryName;
    }
}
