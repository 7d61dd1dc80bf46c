package lf.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fentalix.livewallpaper.controler.content.WallpaperCache;

import contentserver.ContentServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helper: the content server behind the proxy settings, waiting, and broadcasts. */
public final class TestHarness {

    private static ContentServer server;

    /**
     * Starts the content server once and points the proxy settings at it. Empties the cached lists,
     * which outlive a test as they outlive an activity, with paths on this test's storage.
     */
    public static ContentServer startServer() throws IOException {
        WallpaperCache cache = WallpaperCache.getInstance(null);
        for (String type : new String[] {"-4", "-3", "-2", "-10", "动物"}) {
            cache.getList(type).clear();
        }
        if (server == null) {
            server = new ContentServer(Paths.get("stubs/server"), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Points the proxy settings at a closed port, so that every download fails. */
    public static void goOffline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper (and its clock, for layout passes) until the condition holds, while downloads go on. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records the broadcasts of these actions that reach the application. */
    public static List<Intent> record(String... actions) {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return received;
    }

    /** The first recorded broadcast of an action, or null. */
    public static Intent find(List<Intent> received, String action) {
        for (Intent intent : received) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
