package com.facebook.drawee.b;

import android.net.Uri;

import javax.annotation.Nullable;

public interface d {

  /**
   * Each setter returns a d, so calls can be chained; the controller may be null.
   */
  d a(Uri uri);

  d a(@Nullable a_2 controller);

  d a(Object callerContext);

  a_2 build();

}
