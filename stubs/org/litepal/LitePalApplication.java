// Stand-in for LitePal's LitePalApplication (org.litepal): the Application the app's proxy
// application extends; the app uses no LitePal database.
package org.litepal;

import android.app.Application;

/**
 * Empty, unlike LitePal's class, which also keeps itself as the context the library's database
 * code uses.
 */
public class LitePalApplication extends Application {
}
