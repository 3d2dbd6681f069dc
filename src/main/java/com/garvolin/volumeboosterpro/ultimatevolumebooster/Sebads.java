package com.garvolin.volumeboosterpro.ultimatevolumebooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's ads and its cookie notice. No ad network is reachable here, so the banner and the
 * interstitial are placeholders standing in for an ad network's ads: they only show where an ad
 * would be.
 */
public class Sebads {

    Activity m_activity;
    int m_rootId;

    /**
     * The root view is looked up only when an ad is placed, since the layout is set after this.
     */
    public Sebads(Activity activity, int rootId) {
        m_activity = activity;
        m_rootId = rootId;
    }

    /**
     * Shows the cookie notice until the user has agreed to it once.
     */
    public void showCookies() {
        // Consent lives under "Consent" in the "Cookies" preferences. Only the OK button sets it,
        // and the dialog cannot be cancelled, so Back never dismisses it without consent.
        final SharedPreferences settings = m_activity.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        if (settings.getBoolean("Consent", false)) {
            return;
        }
        new AlertDialog.Builder(m_activity).setTitle("Cookies")
                .setMessage("This app and its ads use cookies.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // commit() writes at once, so an activity started right after finds the
                        // consent and shows no notice.
                        settings.edit().putBoolean("Consent", true).commit();
                    }
                }).show();
    }

    /**
     * Fills the banner slot of the screen now shown.
     */
    public void ads_banner(int adViewId) {
        // adViewId must name a ViewGroup inside the root view of the layout now set.
        ViewGroup slot = m_activity.findViewById(m_rootId).findViewById(adViewId);
        // Each call adds one more child, so a second call on the same slot leaves two
        // placeholders.
        slot.addView(placeholder("Ad", Color.LTGRAY, Color.BLACK));
    }

    /**
     * Shows a full-screen ad that the user closes by a tap or Back. Callers always pass (false, 1);
     * nothing tells what the two values meant, so each call shows one unless one is showing.
     */
    public void ads_interstitial(boolean flag, int count) {
        // The flag is static and shared by every activity, so a second request while one ad is
        // open does nothing.
        if (FirstActivity.adVisible) {
            return;
        }
        FirstActivity.adVisible = true;
        final Dialog ad = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholder("Ad\nTap to close", Color.DKGRAY, Color.WHITE);
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // Any dismissal, by a tap or by Back, clears the flag so the next request can show an ad.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                FirstActivity.adVisible = false;
            }
        });
        ad.setContentView(view);
        ad.show();
    }

    /**
     * The view fills its parent, so the banner takes the whole slot and the interstitial the whole
     * screen.
     */
    TextView placeholder(String text, int background, int textColor) {
        TextView view = new TextView(m_activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
