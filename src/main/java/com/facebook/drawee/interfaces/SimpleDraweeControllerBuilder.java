/*
 * Declares a builder that collects a URI, a controller to reuse and a caller context, then
 * produces a DraweeController from them.
 */
package com.facebook.drawee.interfaces;

import android.net.Uri;

import javax.annotation.Nullable;

public interface SimpleDraweeControllerBuilder {

  /**
   * Each setter returns the builder, so calls can be chained; the controller may be null.
   */
  SimpleDraweeControllerBuilder setUri(Uri uri);

  SimpleDraweeControllerBuilder setOldController(@Nullable DraweeController controller);

  SimpleDraweeControllerBuilder setCallerContext(Object callerContext);

  DraweeController build();

}
