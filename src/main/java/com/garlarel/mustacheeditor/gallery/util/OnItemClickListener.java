/*
 * Callback contract for plain and long clicks on a list item by position.
 */
package com.garlarel.mustacheeditor.gallery.util;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
