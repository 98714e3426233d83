/*
 * Generic callback receiving the clicked view and its item.
 */
package app.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T item);
}
