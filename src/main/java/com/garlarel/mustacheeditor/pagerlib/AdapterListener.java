/*
 * One-method callback; the fragments here hand an instance to each BackgroundAdapter.
 */
package com.garlarel.mustacheeditor.pagerlib;

public interface AdapterListener {
    void onDataChanged();
}
