/*
 * Launches the app's entry activity, lays the window out at a fixed 480×800 size, prints the view
 * tree to standard output and writes a PNG of the drawn window. The FreshStart rule clears the
 * engine's static state, so the launch starts the program from scratch even in a process that has
 * already run it. The steps must run in order: setup and visibility first, then measure, layout,
 * print and draw.
 */
package com.uzmap.pkg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program under Robolectric, prints the window's view tree and saves a screenshot as
 * target/screenshot.png. Not part of the test run: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramLauncher {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void launch() throws IOException {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand at exactly 480×800 gives every view a position and size
        // before printing. The same size as the bitmap means the whole window fits the screenshot.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(View view, String indent) {
        // For a TextView, its text is shown in quotes after the bounds. For example, a label
        // showing hi at 0,0 sized 480x50 prints as "...TextView [0,0 480x50] "hi"".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " [" + view.getLeft() + "," + view.getTop() + " "
                + view.getWidth() + "x" + view.getHeight() + "]" + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent, so the printout shows parent
                // and child by depth.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
