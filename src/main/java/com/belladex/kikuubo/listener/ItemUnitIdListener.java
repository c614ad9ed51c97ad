/*
 * Callback for passing an item unit id and touch events.
 */
package com.belladex.kikuubo.listener;

import android.view.MotionEvent;

public interface ItemUnitIdListener {

    void getItemUnitId(int unitId);

    boolean onTouchEvent(MotionEvent motionEvent);
}
