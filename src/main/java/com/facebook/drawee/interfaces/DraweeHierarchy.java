package com.facebook.drawee.interfaces;

/**
 * The drawee hierarchy that a DraweeController is attached to and that SettableDraweeHierarchy
 * extends; nothing calls a member of it, so it declares none.
 */
public interface DraweeHierarchy {
}
