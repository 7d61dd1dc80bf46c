/*
 * Drives WallpaperAnimationView with small modules.xml files that place red 4 by 4 squares in a
 * 100 by 100 design space. Each frame is drawn into a bitmap, and chosen design points are sampled
 * to see where the modules landed. The tests cover repeat motion, dragging with a clamp, click
 * events, tilt with smoothing and the shake event. A last test checks that LiveWallpaperService
 * draws frames only while visible.
 */
package com.fentalix.view.tools.anim;

import static lf.wallpaper.TestHarness.await;
import static lf.wallpaper.TestHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.livewallpaper.service.LiveWallpaperService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app = RuntimeEnvironment.getApplication();

    private WallpaperAnimationView view;

    /** Loads a wallpaper folder of red squares with these modules, 100 by 100 design units. */
    private void load(String modules) throws IOException {
        // TemporaryFolder.newFile throws for a name it has already made, so load can run only once
        // per test.
        try (FileOutputStream out = new FileOutputStream(folder.newFile("red.png"))) {
            Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(folder.newFile("modules.xml").toPath(), ("<sub standard_width=\"100\" standard_height=\"100\">"
                + modules + "</sub>").getBytes(StandardCharsets.UTF_8));
        view = new WallpaperAnimationView(app);
        // The modules are read from the temporary folder's root, where red.png and modules.xml
        // were just written.
        view.loadModules(folder.getRoot().getPath());
    }

    /** Draws one frame; tells for each design point whether it is red. */
    private boolean[] frame(int... points) {
        // The bitmap covers exactly the design area, so design point (x, y) maps to (scaleX(x),
        // scaleY(y)).
        Bitmap bitmap = Bitmap.createBitmap(view.scaleX(100), view.scaleY(100), Bitmap.Config.ARGB_8888);
        view.drawModules(new Canvas(bitmap));
        boolean[] red = new boolean[points.length / 2];
        for (int i = 0; i < red.length; i++) {
            // Samples one pixel right of and below each scaled point.
            red[i] = bitmap.getPixel(view.scaleX(points[2 * i]) + 1, view.scaleY(points[2 * i + 1]) + 1) == Color.RED;
        }
        return red;
    }

    private void touch(int action, int x, int y) {
        // Builds a MotionEvent at the screen position of a design point, with down time and event
        // time both 0.
        view.handleTouch(MotionEvent.obtain(0, 0, action, view.scaleX(x), view.scaleY(y), 0));
    }

    private void tilt(float x) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Sends a fake accelerometer reading with only x set.
        view.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {x, 0, 0}).build());
    }

    @Test
    public void repeatMovesTheDrawnModule() throws IOException {
        // Each frame advances the repeat on x by 10 before drawing. The first frame covers x 10 to
        // 20, so 12 is red and 22 is not; the second covers 20 to 30.
        load("<module image=\"red.png\" width=\"10\" height=\"10\"><repeat change=\"0\" goal=\"90\" multiple=\"10\"/></module>");
        assertEquals("[true, false]", Arrays.toString(frame(12, 2, 22, 2)));
        assertEquals("[false, true]", Arrays.toString(frame(12, 2, 22, 2)));
    }

    @Test
    public void dragMovesAClampedModuleAndClickStartsAnother() throws IOException {
        load("<module image=\"red.png\" width=\"20\" height=\"20\" click_event=\"go\">"
                + "<clamp change=\"0\" according=\"0\" min=\"0\" max=\"30\"/></module>"
                + "<module image=\"red.png\" y=\"50\" width=\"10\" height=\"10\" event=\"go\">"
                + "<repeat change=\"1\" goal=\"90\" multiple=\"10\"/></module>");
        // Draws one frame, sampling nothing, before any touch.
        frame();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 65, 5);
        touch(MotionEvent.ACTION_UP, 65, 5);
        // Dragged by 60, held at its maximum of 30; the other module waits for "go".
        assertEquals("[false, true, true]", Arrays.toString(frame(5, 5, 45, 5, 2, 52)));
        // A later press on no module, released on the dragged one, clicks nothing.
        touch(MotionEvent.ACTION_DOWN, 80, 80);
        touch(MotionEvent.ACTION_UP, 45, 5);
        // No click happened, so the "go" module still sits at y 50 and covers 52.
        assertEquals("[true]", Arrays.toString(frame(2, 52)));
        touch(MotionEvent.ACTION_DOWN, 45, 5);
        touch(MotionEvent.ACTION_UP, 45, 5);
        // The click sends "go", and the repeat on y moves the second module down by 10, so 52 is
        // empty and 62 is red.
        assertEquals("[false, true]", Arrays.toString(frame(2, 52, 2, 62)));
    }

    @Test
    public void tiltMovesASmoothedModuleAndShakeIsSent() throws IOException {
        load("<module image=\"red.png\" width=\"10\" height=\"10\"><smooth change=\"0\" according=\"0\" min=\"0\" max=\"80\"/></module>"
                + "<module image=\"red.png\" y=\"50\" width=\"10\" height=\"10\" event=\"shake_x\">"
                + "<repeat change=\"1\" goal=\"90\" multiple=\"10\"/></module>");
        tilt(0f);
        // At rest, both modules sit at their starting positions.
        assertEquals("[true, true]", Arrays.toString(frame(2, 2, 2, 52)));
        tilt(6f);
        // A tilt of 6 moves the first module right until it covers 82 and no longer 2. It also
        // sends shake_x, which moves the second module down by 10.
        assertEquals("[false, true, true]", Arrays.toString(frame(2, 2, 82, 2, 2, 62)));
    }

    @Test
    public void serviceDrawsTheSetWallpaperEveryFrame() {
        // Sets the shipped wallpaper first, so that the service has one to draw.
        List<Intent> received = record("lf.wallpaper.local_l_wallpaper_loaded", "lf.wallpaper.l_wallpaper_set_finish");
        WallpaperController controller = WallpaperController.getInstance(app);
        controller.loadLocalWallpapers();
        await(() -> received.size() == 1);
        List<Wallpaper> local = WallpaperCache.getInstance(app).getList("-2");
        controller.setWallpaper(local.get(local.size() - 1), false);
        await(() -> received.size() == 2);

        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        int[] frames = new int[1];
        // The engine draws through the fake holder; its lockCanvas counts frames and returns a
        // canvas on the screen bitmap.
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames[0]++;
                return new Canvas(screen);
            }
        });
        engine.onVisibilityChanged(true);
        // Runs 300 ms of main-looper time while the engine is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        engine.onVisibilityChanged(false);
        int drawn = frames[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // No frame may be drawn once the engine is hidden.
        assertEquals(drawn, frames[0]);
        // drawn / 5 is non-zero only when at least five frames were drawn in the visible 300 ms.
        assertNotEquals(0, drawn / 5);
        // A pixel near the bottom-right corner must have this color.
        assertEquals(Color.rgb(0x1a, 0x2a, 0x4a), screen.getPixel(300, 460));
    }
}
