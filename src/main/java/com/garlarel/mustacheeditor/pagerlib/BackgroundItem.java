/*
 * Holds one background's title, the only value the loaders set.
 */
package com.garlarel.mustacheeditor.pagerlib;

public class BackgroundItem {

  private String title;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
