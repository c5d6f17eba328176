/*
 * Robolectric builds MainActivity. If it immediately started another screen, that screen is built
 * from the same intent, so the screen reported is the one a user would see. The view tree is then
 * read for visible texts and drawn at a fixed 480 by 800 size, so the screenshot does not depend
 * on a device.
 */
package com.peltalor.modelbean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltalor.modelbean.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the server stand-in, then the manifest's launcher activity. Prints the
 * texts on screen and saves a screenshot to target/start.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity consumes the recorded intent; null means MainActivity stayed as
        // the start screen.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            // a first start asks for the role first
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // The condition is true at once, so this runs the main looper once, flushing posted work,
        // and returns.
        TestSupport.idleUntil(() -> true);
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        // Exact measure specs are needed because the decor view has no real window to size it;
        // without measure and layout it would have zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A view that is invisible or gone is skipped along with its whole subtree, so hidden
        // texts are not printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
