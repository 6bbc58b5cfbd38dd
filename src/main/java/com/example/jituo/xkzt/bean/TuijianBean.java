package com.example.jituo.xkzt.bean;

/**
 * A TjList.aspx entry as the settings screen reads it: the same record as FuLiBean.
 */
public class TuijianBean extends FuLiBean {
}
