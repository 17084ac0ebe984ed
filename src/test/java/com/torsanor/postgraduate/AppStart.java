/*
 * Robolectric test that launches WelcomeActivity and calls idleUntil with an always-true
 * condition. It then prints every visible non-empty text on the screen and on the latest showing
 * dialog. Next it draws the screen, with the dialog centred over it, into a PNG. Screenshot
 * failures are caught and printed, so the test still passes where native graphics are unavailable.
 */
package com.torsanor.postgraduate;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.postgraduate.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app on a first launch (stub server, then the launcher); run on request: mvn -B test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its launch work
        // begins here.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        // The most recently created dialog, or null if none was made; isShowing is checked below
        // because it may already be dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Activity: " + activity.getClass().getSimpleName() + "\nScreen texts:");
        printTexts(screen);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        }
        try {
            // createBitmap throws when the decor view has zero width or height, and that lands in
            // the catch below.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View box = dialog.getWindow().getDecorView();
                // Centres the dialog over the screen: a 1080px-wide screen and a 918px-wide box
                // shift it right by 81px.
                canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            // Both directory and file are relative to the process's working directory.
            new File("screenshots").mkdirs();
            try (FileOutputStream out = new FileOutputStream("screenshots/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshots/start.png");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }

    private static void printTexts(View view) {
        // Only visible views are printed or descended into, so a hidden parent hides its whole
        // subtree, and a TextView with no text prints nothing.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
