/*
 * Global static state: the last bound background item and the last tapped URL.
 */
package com.garlarel.mustacheeditor.pagerlib;

public class BackgroundSelection {
    public static BackgroundItem lastBoundItem;
    public static String selectedUrl;

}
