/*
 * Opens ImformationMoreActivity and checks its title bar. The title text must contrast with the
 * bar colour by at least 3:1 using the luminance ratio. A decor child whose class is named
 * TintView must have the same colour, be exactly as tall as the content root's top padding, and
 * end at or above the title's top in window coordinates.
 */
package com.peltalor.modelbean.core;

import static com.peltalor.modelbean.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.ImformationMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Title areas in the title bars' colour, the status-bar tint only in the window's top inset. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void magazineTitleIsReadableAndTintCoversNoneOfIt() throws Exception {
        server();
        ImformationMoreActivity page = start(ImformationMoreActivity.class,
                new Intent(app(), ImformationMoreActivity.class));
        ViewGroup title = page.findViewById(R.id.title_text);
        int bar = ((ColorDrawable) title.getBackground()).getColor();
        int text = ((TextView) title.getChildAt(1)).getCurrentTextColor();
        // For example, white text (luminance 1.0) on a bar of luminance 0.2 gives 1.05 / 0.25 =
        // 4.2 and passes, while a bar of luminance 0.35 gives 1.05 / 0.4 = 2.6 and fails. The
        // ratio assumes the text is the lighter colour.
        double contrast = (Color.luminance(text) + 0.05) / (Color.luminance(bar) + 0.05);
        assertTrue("white title on " + Integer.toHexString(bar), contrast >= 3);

        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        View tint = null;
        // The tint is found by simple class name among the decor's direct children, and the last
        // match wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals("TintView")) {
                tint = decor.getChildAt(i);
            }
        }
        assertEquals(bar, ((ColorDrawable) tint.getBackground()).getColor());
        int[] titleOnScreen = new int[2];
        title.getLocationInWindow(titleOnScreen);
        // The tint must be exactly as tall as the top padding the content root received, no more.
        assertEquals(root.getPaddingTop(), tint.getHeight());
        // The tint's bottom at or above the title's top in the window proves that none of the
        // title area is covered.
        assertTrue(tint.getBottom() <= titleOnScreen[1]);
    }
}
