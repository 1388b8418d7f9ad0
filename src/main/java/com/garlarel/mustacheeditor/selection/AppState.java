/*
 * Process-wide static state shared between screens. Adapters write selections here and other code
 * reads them, with no synchronization or persistence.
 */
package com.garlarel.mustacheeditor.selection;

import java.util.ArrayList;

public class AppState {
    public static ArrayList<String> frameNames;
    public static int backgroundWidth;
    public static String selectedFrameUrl;
    /**
     * Starts empty rather than null, and StickerAdapter replaces it with its own list reference.
     */
    public static ArrayList<String> stickerPaths = new ArrayList<>();
    public static int backgroundHeight;
    public static String startFrameUrl;
    public static ArrayList<String> stickerNames;
    public static String frameListUrl;
    public static String nameKey = "NAME";
    public static String txtColorKey = "TXT_COLOR";
    public static String txtFontKey = "TXT_FONT";
    public static String backgroundKey = "S_BG";

    public static int selectedMode = 0;
    public static int selectedOption;
    public static int selectedPosition;

}
