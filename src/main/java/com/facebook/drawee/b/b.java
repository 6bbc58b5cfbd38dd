package com.facebook.drawee.b;

/**
 * The drawee hierarchy that a controller (a_2) is attached to and that c extends; nothing calls a
 * member of it, so it declares none.
 */
public interface b {
}
