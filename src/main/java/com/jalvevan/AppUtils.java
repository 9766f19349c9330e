/*
 * Static helpers for screens: hiding the soft keyboard, sharing text through the system chooser,
 * finding a flag drawable and a localized country name for a location code, and converting dp to
 * pixels.
 */
package com.jalvevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public final class AppUtils {

    private AppUtils() {
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The flags argument 0 requests no special hide behaviour; nothing happens when the
            // system service is unavailable.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title lets the system use its default.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * @return the flag drawable named flag_ and the lower-case location code, or null where none ships
     */
    public static Drawable loadFlag(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // For example, code "US" looks up drawable "flag_us". Locale.ROOT keeps the lowercasing
        // the same on every device locale, and getIdentifier returns 0 when no such drawable
        // exists.
        int id = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable",
                context.getPackageName());
        return id == 0 ? null : AppCompatResources.getDrawable(context, id);
    }

    public static String getLocationName(Resources resources, String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        // The country is named in the resources' locale; when the platform has no name for the
        // code, the code itself is returned.
        String name = new Locale("", code).getDisplayCountry(resources.getConfiguration().locale);
        return TextUtils.isEmpty(name) ? code : name;
    }

    public static int dpToPx(Resources resources, int dp) {
        // For example, 16 dp at density 2.75 gives 44 px after rounding.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
