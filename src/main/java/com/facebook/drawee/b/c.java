package com.facebook.drawee.b;

import android.graphics.drawable.Drawable;

/**
 * Extends b, so implementers must also provide every member of b.
 */
public interface c extends b {

  void a(float progress, boolean immediate);

  void a(Drawable drawable);

  void a(Drawable drawable, float progress, boolean immediate);

  void a(Throwable throwable);

  void b(Throwable throwable);

  void reset();

}
