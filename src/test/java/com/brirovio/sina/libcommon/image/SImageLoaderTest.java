/*
 * Runs the image code in Robolectric's native graphics mode. A 40 by 20 PNG is written to a
 * temporary file, SImageLoader loads it into a drawee view inside a real activity, and MainLooper
 * is pumped until the view's layout params take the decoded size. A second test checks
 * ImageSaturation on a 2 by 2 bitmap at both extremes.
 */
package com.brirovio.sina.libcommon.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.utils.image.ImageSaturation;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsAnImageIntoADraweeView() throws Exception {
        // A size distinct from both the 100 by 100 view and the 600 by 450 request, so the
        // assertion can only pass with the decoded image's size.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File png = tmp.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loader is initialised before any display call.
        SImageLoader.init(activity.getApplication());
        final SimpleDraweeView view = new SimpleDraweeView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));

        // The view takes the image's size once the decoded image is set.
        SImageLoader.display(activity, view, Uri.fromFile(png).toString(), 600, 450);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Decoding finishes on other threads and is handed back to the main thread, so the test
        // pumps the looper instead of checking at once.
        MainLooper.runUntil(() -> params.width == 40);
        assertEquals(20, params.height);
    }

    @Test
    public void changesSaturation() {
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        // At -100, saturation reaches grey, so red, green and blue must be equal.
        int grey = ImageSaturation.ChangeSaturation(red, -100).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        int vivid = ImageSaturation.ChangeSaturation(red, 100).getPixel(0, 0);
        // At +100, saturation widens the red-green gap, which starts at 200 − 40 = 160 and must
        // grow past it.
        assertEquals(true, Color.red(vivid) - Color.green(vivid) > 160);
    }
}
