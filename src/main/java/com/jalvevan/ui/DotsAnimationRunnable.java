/*
 * Animates trailing dots on the activity's status view by redrawing the text every 300 ms with its
 * last dotCount characters transparent, cycling dotCount through 3, 2, 1, 0 and back to 3.
 */
package com.jalvevan.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

class DotsAnimationRunnable implements Runnable {
    final MainActivity activity;
    final String text;
    int dotCount;

    DotsAnimationRunnable(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        dotCount = 3;
    }

    @Override
    public void run() {
        SpannableString string = new SpannableString(text);
        // Hide the last dotCount characters of the text
        ForegroundColorSpan dotColor = new ForegroundColorSpan(Color.TRANSPARENT);
        // Transparent characters, rather than removed ones, keep the text width fixed; text needs
        // at least three characters or the span start goes negative.
        string.setSpan(dotColor, string.length() - dotCount, string.length(), 0);
        if (activity.statusView != null) {
            activity.statusView.setText(string);
            --dotCount;
            if (dotCount < 0) {
                dotCount = 3;
            }
            // Rescheduling happens only while statusView exists, so setting it to null ends the
            // loop at the next run.
            activity.handler.postDelayed(this, 300);
        }
    }
}
