package lf.wallpaper;

import android.graphics.Bitmap;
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

import java.io.FileOutputStream;

/** The app's start: the host's part. Starts the content server, opens the launcher, shows its first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestHarness.startServer();
        WPClassActivity activity = Robolectric.buildActivity(WPClassActivity.class).setup().get();
        GridView grid = activity.findViewById(ResourceLookup.getViewId(activity, "class_grid_wallpapers"));
        TestHarness.await(() -> grid.getCount() > 0
                && WallpaperCache.getInstance(activity).getPreviewCache().size() >= grid.getCount());
        TestHarness.await(() -> true);
        TextView type = activity.findViewById(ResourceLookup.getViewId(activity, "class_text_resource_type"));
        System.out.println("Type: " + type.getText());
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("  " + ((Wallpaper) grid.getItemAtPosition(i)).getName());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
