/*
 * Runs ContentManager against the stub content server, which TestHarness reaches through the proxy
 * settings, with native graphics so that bitmaps are real. Each test records the broadcasts it
 * expects, starts a load, then waits with await while the main looper runs. It then checks the
 * broadcast extras and the WallpaperCache singleton. That cache outlives a single test, so list
 * checks look only at the entries added after a size taken beforehand.
 */
package com.fentalix.livewallpaper.controler.content;

import static lf.wallpaper.TestHarness.await;
import static lf.wallpaper.TestHarness.find;
import static lf.wallpaper.TestHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fentalix.livewallpaper.controler.load.LoadListener;
import com.fentalix.livewallpaper.controler.loader.WallpaperLoader;

import lf.wallpaper.TestHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentManagerTest {

    private Context context;

    private ContentManager manager;

    /**
     * The process-wide cache, shared with the manager and with every other test.
     */
    private WallpaperCache cache;

    /** Counts the loader's calls as a screen would see them. */
    private final List<String> calls = new ArrayList<>();

    /**
     * One loader serves every load in a test, so calls holds all their start and end events in
     * arrival order.
     */
    private final WallpaperLoader loader = new WallpaperLoader(new LoadListener() {
        @Override
        public void onLoadStart() {
            calls.add("start");
        }

        @Override
        public void onLoadEnd() {
            calls.add("end");
        }
    });

    /**
     * startServer also empties the cached lists and points the proxy back at the server.
     */
    @Before
    public void setUp() throws IOException {
        TestHarness.startServer();
        context = RuntimeEnvironment.getApplication();
        manager = new ContentManager(context);
        cache = WallpaperCache.getInstance(context);
    }

    /**
     * Undoes any goOffline and clears the lists again, so the next test finds the server.
     */
    @After
    public void online() throws IOException {
        TestHarness.startServer();
    }

    /**
     * Returns the ids from index from to the end; with 2 entries cached before a load that adds
     * three, from 2 yields just those three.
     */
    private static List<String> ids(List<Wallpaper> wallpapers, int from) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers.subList(from, wallpapers.size())) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    /**
     * Builds a wallpaper of group "-4" whose local paths come from WallpaperPaths and whose three
     * URLs point at the stub server's host under its id.
     */
    private static Wallpaper wallpaper(String id) {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.setId(id);
        wallpaper.setGroupId("-4");
        wallpaper.setSmallPreviewPath(WallpaperPaths.getPreviewPath(wallpaper));
        wallpaper.setBigPreviewPath(WallpaperPaths.getBigPreviewPath(wallpaper));
        wallpaper.setSmallPreviewUrl("http://203.0.113.10/preview/" + id + ".jpg");
        wallpaper.setBigPreviewUrl("http://203.0.113.10/big/" + id + ".jpg");
        wallpaper.setSrcPath(WallpaperPaths.getZipPath(wallpaper));
        wallpaper.setSrcUrl("http://203.0.113.10/src/" + id + ".zip");
        return wallpaper;
    }

    /**
     * Writes an 8 by 8 PNG, whatever the file's extension, after creating the parent folders.
     */
    private static void writeImage(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Loading groups must broadcast "-5" and fill the cache with the group names in server order.
     */
    @Test
    public void groupsAreLoadedAndCached() {
        List<Intent> received = record("lf.wallpaper.l_group_loaded");
        manager.loadGroups();
        await(() -> !received.isEmpty());
        assertEquals("-5", received.get(0).getStringExtra("value"));
        assertEquals(List.of("风景", "动物", "节日"), cache.getGroups());
    }

    @Test
    public void newHotAndCategoryPagesLandInTheCache() {
        // Takes the sizes before loading, since earlier loads in the process may have left
        // entries.
        int news = cache.getList("-4").size();
        int hots = cache.getList("-3").size();
        int animals = cache.getCategory("动物").size();
        manager.loadNewWallpapers(0, 3, loader);
        manager.loadHot(0, 3, loader);
        manager.loadCategory("动物", 0, 3, loader);
        // Expects six events, one start and one end for each of the three loads.
        await(() -> calls.size() == 6);
        assertEquals(List.of("start", "end", "start", "end", "start", "end"), calls);
        assertEquals(List.of("1006", "1008", "1004"), ids(cache.getList("-4"), news));
        assertEquals(List.of("1003", "1008", "1005"), ids(cache.getList("-3"), hots));
        // Only two animals come back, even though the page size is three.
        assertEquals(List.of("1004", "1005"), ids(cache.getCategory("动物"), animals));
        // A newly listed wallpaper gets group "-4" and a source path built by WallpaperPaths.
        assertEquals("-4", cache.getList("-4").get(news).getGroupId());
        assertEquals(WallpaperPaths.getZipPath(cache.getList("-4").get(news)), cache.getList("-4").get(news).getSrcPath());
    }

    /**
     * A page past the end must broadcast nomore with list type "-4", and the loader sees only an
     * end event, with no start.
     */
    @Test
    public void emptyPageSendsNomore() {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_nomore");
        manager.loadNewWallpapers(100, 3, loader);
        await(() -> !received.isEmpty());
        assertEquals("-4", received.get(0).getStringExtra("value"));
        assertEquals(List.of("end"), calls);
    }

    @Test
    public void searchJoinsKeysWithCommas() {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_nomore");
        int results = cache.getList("-10").size();
        // Stray spaces and a quote around the two keys still yield wallpapers 1001 and 1005.
        manager.searchWallpapers(0, 10, " 雪  '金 ", loader);
        await(() -> calls.size() == 2);
        assertEquals(List.of("1001", "1005"), ids(cache.getList("-10"), results));

        manager.searchWallpapers(0, 10, "无", loader);
        await(() -> !received.isEmpty());
        assertEquals("-10", received.get(0).getStringExtra("value"));
        // An empty search sends nomore for "-10" but adds no start or end event to calls.
        assertEquals(2, calls.size());
    }

    @Test
    public void entrancePageIsCachedById() {
        // Unlike the other actions, this one carries no "lf.wallpaper." prefix.
        List<Intent> received = record("l_wallpaper_entry_resource_loaded");
        manager.loadEntry(0, 10, "102");
        await(() -> !received.isEmpty());
        // The entrance page is reported as list "-11", and its wallpapers are then found in the
        // cache by id.
        assertEquals("-11", received.get(0).getStringExtra("value"));
        assertEquals("樱花", cache.getEntry("1003").getName());
        assertEquals("小猫", cache.getEntry("1004").getName());
    }

    @Test
    public void smallPreviewComesFromTheFileThenFromADownload() throws IOException {
        List<Intent> received = record("lf.wallpaper.wallpaper_l_previer_loaded");
        Wallpaper local = wallpaper("1001");
        // The image is written where the .ttfs preview path would be, but with a .jpg ending.
        writeImage(local.getSmallPreviewPath().replace(".ttfs", ".jpg"));
        // The first call returns null and reads the file in the background; the broadcast tells
        // when the preview is ready.
        assertNull(manager.getSmallPreview(local, 8, 8));
        await(() -> received.size() == 1);
        assertNotNull(manager.getSmallPreview(local, 8, 8));
        // After the .jpg is read, the wallpaper's preview path points at it.
        assertTrue(local.getSmallPreviewPath().endsWith(".jpg"));

        Wallpaper online = wallpaper("1002");
        // With no local file, the call returns null and then sends a broadcast naming the id and
        // group once the download is done.
        assertNull(manager.getSmallPreview(online, 8, 8));
        await(() -> received.size() == 2);
        assertEquals("1002", received.get(1).getStringExtra("id"));
        assertEquals("-4", received.get(1).getStringExtra("value"));
        // The preview comes back 96 pixels wide, even though 8 by 8 was passed.
        assertEquals(96, manager.getSmallPreview(online, 8, 8).getWidth());
        assertTrue(new File(online.getSmallPreviewPath()).isFile());
    }

    @Test
    public void bigPreviewFallsBackAndDownloads() throws IOException {
        Wallpaper jpg = wallpaper("1003");
        writeImage(jpg.getBigPreviewPath().replace(".ttfs", ".jpg"));
        // A big preview stored as .jpg is found, and the wallpaper's path switches to
        // big_preview.jpg.
        assertNotNull(manager.getBigPreview(jpg, -1, -1, false));
        assertTrue(jpg.getBigPreviewPath().endsWith("big_preview.jpg"));

        Wallpaper small = wallpaper("1004");
        writeImage(WallpaperPaths.getPreviewPath(small).replace(".ttfs", ".jpg"));
        // With only a small preview on disk, the big preview request falls back to it and takes
        // over its path.
        assertNotNull(manager.getBigPreview(small, -1, -1, false));
        assertTrue(small.getBigPreviewPath().endsWith("/preview.jpg"));

        List<Intent> received = record("lf.wallpaper.l_wallpaper_b_previer_loaded");
        Wallpaper online = wallpaper("1005");
        // With nothing on disk and true passed, null is returned and a loaded broadcast follows;
        // the next call, with false, reads the stored result, which is 400 pixels high.
        assertNull(manager.getBigPreview(online, -1, -1, true));
        await(() -> !received.isEmpty());
        assertEquals("1005", received.get(0).getStringExtra("id"));
        assertEquals(400, manager.getBigPreview(online, -1, -1, false).getHeight());
        // Offline, the kept body is written again where the deleted preview was.
        assertTrue(new File(online.getBigPreviewPath()).delete());
        TestHarness.goOffline();
        manager.getBigPreview(online, -1, -1, true);
        await(() -> received.size() == 2);
        assertEquals(400, manager.getBigPreview(online, -1, -1, false).getHeight());
    }

    @Test
    public void sourceDownloadReportsProgressAndLoaded() {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_bitmap_load_start",
                "lf.wallpaper.l_wallpaper_bitmap_load_progress", "lf.wallpaper.l_wallpaper_bitmap_loaded");
        Wallpaper wallpaper = wallpaper("1006");
        manager.loadSource(wallpaper);
        await(() -> find(received, "lf.wallpaper.l_wallpaper_bitmap_loaded") != null);
        // The start broadcast must be the first one recorded.
        assertEquals("lf.wallpaper.l_wallpaper_bitmap_load_start", received.get(0).getAction());
        Intent progress = find(received, "lf.wallpaper.l_wallpaper_bitmap_load_progress");
        assertEquals("1006", progress.getStringExtra("id"));
        // The broadcast just before the loaded one is the last progress report, and its value is
        // 100.
        assertEquals(100, Integer.parseInt(received.get(received.size() - 2).getStringExtra("value")));
        // The downloaded package is stored at the wallpaper's source path.
        assertTrue(new File(wallpaper.getSrcPath()).length() > 0);
    }

    @Test
    public void serverErrorAndFailedDownload() throws IOException {
        List<Intent> received = record("server_err", "lf.wallpaper.l_err_wallpaper_bitmap_loaded");
        // An unknown category broadcasts server_err with the category name as its value.
        manager.loadCategory("无此分类", 0, 3, loader);
        await(() -> !received.isEmpty());
        assertEquals("无此分类", received.get(0).getStringExtra("value"));

        // A first hot page loaded online gives the body that the offline load below relies on.
        manager.loadHot(0, 2, loader);
        await(() -> calls.size() == 2);
        TestHarness.goOffline();
        // A cacheable page is answered from its last good body; a package download fails.
        manager.loadHot(0, 2, loader);
        manager.loadSource(wallpaper("1007"));
        await(() -> received.size() == 2);
        // The second record is the failed package download, which names its wallpaper id.
        assertEquals("1007", received.get(1).getStringExtra("id"));
        // Both hot loads report a start and an end, the offline one included.
        assertEquals(4, calls.size());
    }
}
