/*
 * Declares what a controller can push into a hierarchy: load progress, an overlay, the final
 * image, failure or retry states, and a reset.
 */
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

/**
 * Extends DraweeHierarchy, so implementers must also provide every member of DraweeHierarchy.
 */
public interface SettableDraweeHierarchy extends DraweeHierarchy {

  void setProgress(float progress, boolean immediate);

  void setControllerOverlay(Drawable drawable);

  void setImage(Drawable drawable, float progress, boolean immediate);

  void setFailure(Throwable throwable);

  void setRetry(Throwable throwable);

  void reset();

}
