/*
 * Runs the launcher activity under Robolectric with native graphics and records what its first
 * page shows. The harness server is started first, native bitmap code is warmed on the test
 * thread, and then WPClassActivity is built and set up. The test polls until each visible grid
 * cell's wallpaper has a decoded preview in the shared WallpaperCache. It then prints the resource
 * type label and every wallpaper name in the grid's adapter, and draws the whole window into
 * target/start.png.
 */
package lf.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.tool.ResourceLookup;

import lf.wallpaper.view.content.activity.WPClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.stream.IntStream;

/** The app's start: the host's part. Starts the content server, opens the launcher, shows its first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestHarness.startServer();
        // Native graphics starts on this thread, not on a download thread, where it was seen to abort the JVM.
        Bitmap warm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        warm.copyPixelsToBuffer(ByteBuffer.allocate(warm.getByteCount()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoding and then decoding a small PNG runs the codec paths once here as well, not only
        // plain pixel access.
        warm.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // setup() drives the activity through create, start and resume, so its layout and grid
        // exist before the lookups below.
        WPClassActivity activity = Robolectric.buildActivity(WPClassActivity.class).setup().get();
        GridView grid = activity.findViewById(ResourceLookup.getViewId(activity, "class_grid_wallpapers"));
        Map<Wallpaper, Bitmap> previews = WallpaperCache.getInstance(activity).getPreviewCache();
        // Cell i shows the item at firstVisiblePosition + i. The wait ends only once there is at
        // least one cell and each such item is a key in the preview cache, which
        // SmallPreviewListener fills after a preview file decodes.
        TestHarness.await(() -> grid.getChildCount() > 0 && IntStream.range(0, grid.getChildCount())
                .allMatch(i -> previews.containsKey(grid.getItemAtPosition(grid.getFirstVisiblePosition() + i))));
        TestHarness.await(() -> true);
        TextView type = activity.findViewById(ResourceLookup.getViewId(activity, "class_text_resource_type"));
        System.out.println("Type: " + type.getText());
        // getCount covers every adapter item, including wallpapers scrolled out of view, not just
        // the visible cells.
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("  " + ((Wallpaper) grid.getItemAtPosition(i)).getName());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and try-with-resources closes
        // the file on any exception.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
