package com.garlarel.mustacheeditor;

/**
 * The label and the flag are package-private and stay null and false until they are set.
 */
public class FilterItem {
    String label;

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    boolean enabled;

    /**
     * The feedback reply that Gson fills: {"success": true, "message": "..."}.
     */
    boolean success;
    String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
