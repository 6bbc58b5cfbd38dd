/*
 * Declares class b with one package-private static boolean a, false until set.
 */
package com.githang.statusbar;

public class b {

    static boolean a;
}
