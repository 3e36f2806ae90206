/*
 * Renders a view off screen at a fixed size and saves it as target/NAME.png, then prints the file
 * path.
 */
package com.calderio.wear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a view into target/NAME.png for the start commands.
 */
class Pictures {

    static void write(View view, int width, int height, String name) throws Exception {
        // EXACTLY specs force the given size whatever the view asks for, and both measure and
        // layout must run before draw or the view has no size to draw into.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not matter, and the target directory
            // must already exist or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
