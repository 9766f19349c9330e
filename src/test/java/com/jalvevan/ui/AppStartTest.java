/*
 * Launches MainActivity with the intent the package manager resolves for this package, the same
 * one a launcher would send. After the main looper is drained, it checks that the application is
 * an AVpnApplication and that the status view shows the disconnected string. The NATIVE graphics
 * mode lets the decor view draw real pixels into the bitmap that gets saved. printTexts then walks
 * the view tree from the decor view down.
 */
package com.jalvevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvevan.AVpnApplication;
import com.jalvevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app through its launcher activity; saves target/main-screen.png and prints the screen's texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsMainScreen() throws Exception {
        // The intent is taken from the package manager, so the activity starts the way the
        // manifest's launcher entry would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs work posted to the main thread during setup, so the status text reflects anything
        // that was scheduled then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof AVpnApplication);
        assertEquals(activity.getString(R.string.state_disconnected), ((TextView) activity.findViewById(R.id.status)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the decor view as setup() laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, so a target folder must
        // exist there or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // Android ignores the quality argument for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    /**
     * Depth-first and pre-order, so a view's own text prints before its children's texts. Hidden
     * TextViews are skipped, but a ViewGroup's children are visited whatever the group's
     * visibility.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("SCREEN " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
