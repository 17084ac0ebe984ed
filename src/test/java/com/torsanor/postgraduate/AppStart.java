package com.torsanor.postgraduate;

import static org.robolectric.Shadows.shadowOf;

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
import java.io.OutputStream;

/**
 * Starts the app as a person would see it on a first launch: the stub server, then the launcher
 * activity. Run only when asked (README): mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("Screen texts:");
        printTexts(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                canvas.translate((bitmap.getWidth() - decor.getWidth()) / 2f, (bitmap.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
            }
            File out = new File("screenshots/start.png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: target/" + out.getPath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
