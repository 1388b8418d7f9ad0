package com.garlarel.mustacheeditor.houseAdd;

/**
 * One promoted app in the HouseAds grid: its image URL, id, link and package name.
 */
public class AdItem {
    private String image;
    private String id;
    private String url;
    private String packageName;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
