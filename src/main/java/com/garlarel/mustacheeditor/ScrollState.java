/*
 * Three scroll phases: idle, finger-driven scrolling and fling.
 */
package com.garlarel.mustacheeditor;

public enum ScrollState {
    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING
}
