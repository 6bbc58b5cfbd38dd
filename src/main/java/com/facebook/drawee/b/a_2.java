package com.facebook.drawee.b;

import android.view.MotionEvent;

import javax.annotation.Nullable;

/**
 * The value passed to a(b) may be null, as may the one b() returns.
 */
public interface a_2 {

  void a();

  void a(@Nullable b value);

  @Nullable
  b b();

  void c();

  /** Called when the drawee view receives a touch event. */
  boolean onTouchEvent(MotionEvent event);
}
