/*
 * Shows a one-time, non-cancellable agreement dialog whose text links to the user agreement and
 * privacy policy pages in BrowserUsActivity. The stored User_Agreement flag decides the path. When
 * it is false, the dialog and the yszc_bg backdrop appear, and the agree or disagree button writes
 * the flag, sets the backdrop and calls next or cansel on the caller's CallBack. When the flag is
 * already true, nothing is shown, the backdrop is hidden and cansel is called at once.
 */
package com.example.jituo.xkzt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

public class ServiceAgreementDialog {

    /**
     * Static, so repeated show calls can see a dialog that is already up; it keeps the last built
     * dialog even after that dialog is dismissed.
     */
    private static AlertDialog dialog;

    public static void show(Activity context, View yszc_bg, CallBack listener) {
        // Returns silently while a dialog is showing, so a second call neither stacks another
        // dialog nor fires the listener.
        if (dialog != null && dialog.isShowing())
            return;
        boolean isAgree = PrefsManager.getInstance().getBoolean("User_Agreement", false);
        if (!isAgree) {
            yszc_bg.setVisibility(View.VISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog);
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
            TextView sa_content = inflate.findViewById(R.id.sa_content);
            SpannableStringBuilder style = new SpannableStringBuilder();
            String text = "   亲爱的用户，欢迎使用本软件，出于对您的隐私和个人信息的保护，在您使用本软件之前，请认真阅读《使用协议》以及《隐私政策》，只有您同意并且接受所有条款后方可使用本软件。";
            style.append(text);
            // Each span covers the bracketed title found by indexOf; the +6 is the length of
            // 《隐私政策》 or 《使用协议》, both six characters including their brackets. If the text no
            // longer contained a title, indexOf would return -1 and setSpan would get a negative
            // start.
            style.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    Intent intent = new Intent(context, BrowserUsActivity.class);
                                                    intent.putExtra("URL", "https://static.docs.example/app/privacy_policy.html");
                                                    intent.putExtra("name", "隐私政策");
                                                    context.startActivity(intent);
                                                }
                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    // Drops the default underline, so the link is marked
                                                    // only by the colour and size spans added below.
                                                    ds.setUnderlineText(false);
                                                }
                                            }, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same pattern as the privacy link, with its own URL and the page title 用户协议.
            style.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    Intent intent = new Intent(context, BrowserUsActivity.class);
                                                    intent.putExtra("URL", "https://static.docs.example/app/user_agreemen.html");
                                                    intent.putExtra("name", "用户协议");
                                                    context.startActivity(intent);
                                                }
                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    ds.setUnderlineText(false);
                                                }
                                            }, text.indexOf("《使用协议》"), text.indexOf("《使用协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sa_content.setText(style);
            // Colour and 1.2× size are added after the first setText, so the text is set again
            // below, once these spans and the link movement method are in place.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00adfd")), text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00adfd")), text.indexOf("《使用协议》"), text.indexOf("《使用协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new RelativeSizeSpan(1.2f), text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new RelativeSizeSpan(1.2f), text.indexOf("《使用协议》"), text.indexOf("《使用协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
            // highlight colour hides the tap highlight on them.
            sa_content.setMovementMethod(LinkMovementMethod.getInstance());
            sa_content.setHighlightColor(Color.parseColor("#00000000"));
            sa_content.setText(style);
            builder.setView(inflate);
            // Not cancellable, so the dialog can only close through its two buttons, and the
            // listener always gets a callback.
            builder.setCancelable(false);
            // The button listeners are attached after show; they use the static dialog, which
            // holds this instance at that point.
            dialog = builder.show();

            inflate.findViewById(R.id.sa_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagreeing stores false and leaves the backdrop visible, so the next show
                    // call builds the dialog again.
                    PrefsManager.getInstance().putBoolean("User_Agreement", false);
                    yszc_bg.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    listener.cansel();
                }
            });
            inflate.findViewById(R.id.sa_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing stores true, so later show calls take the else branch and skip the
                    // dialog.
                    PrefsManager.getInstance().putBoolean("User_Agreement", true);
                    yszc_bg.setVisibility(View.GONE);
                    dialog.dismiss();
                    listener.next();
                }
            });
        } else {
            yszc_bg.setVisibility(View.GONE);
            // The already-agreed path reports through cansel, not next, so callers receive cansel
            // both here and on disagreement.
            listener.cansel();
        }
    }


    public interface CallBack {
        void next();
        void cansel();
    }
}
