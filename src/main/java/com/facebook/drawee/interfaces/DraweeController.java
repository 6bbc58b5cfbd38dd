/*
 * Declares what a drawee view needs from its controller: attach and detach calls, the hierarchy it
 * drives, and touch handling.
 */
package com.facebook.drawee.interfaces;

import android.view.MotionEvent;

import javax.annotation.Nullable;

/**
 * The value passed to setHierarchy may be null, as may the one getHierarchy returns.
 */
public interface DraweeController {

  void onAttach();

  void setHierarchy(@Nullable DraweeHierarchy value);

  @Nullable
  DraweeHierarchy getHierarchy();

  void onDetach();

  /** Called when the drawee view receives a touch event. */
  boolean onTouchEvent(MotionEvent event);
}
