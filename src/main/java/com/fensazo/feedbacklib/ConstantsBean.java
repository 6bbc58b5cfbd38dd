/*
 * Holds process-wide static state: an update bean, VIP data read from SdkSession when the class is
 * initialized, a vip flag that starts true, and a shared FontInfo list.
 */
package com.fensazo.feedbacklib;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import java.util.ArrayList;
import java.util.List;

public class ConstantsBean {
    public static UpdateBean mUpdateBean;
    public static Vip mVip = SdkSession.getInstance().getData().getVip();
    public static boolean vip = true;
    public static List<FontInfo> mFontInfos = new ArrayList<>();
}
