/*
 * Tests the WallpaperController singleton against the stub server. It covers loading the shipped
 * local wallpaper, browsing, setting and deleting it, checking for and downloading updates, and
 * saving cache state into a Bundle. Each test records the broadcasts it waits for through
 * TestHarness and checks files under the WallpaperPaths folders.
 */
package com.fentalix.livewallpaper.controler.content;

import static lf.wallpaper.TestHarness.await;
import static lf.wallpaper.TestHarness.find;
import static lf.wallpaper.TestHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import lf.wallpaper.TestHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperControllerTest {

    private Application app;

    /**
     * A singleton, so each test sees whatever earlier tests left in it and in the cache.
     */
    private WallpaperController controller;

    @Before
    public void setUp() throws IOException {
        // Also empties the cached lists, including "-2", which loadSnow reads.
        TestHarness.startServer();
        app = RuntimeEnvironment.getApplication();
        controller = WallpaperController.getInstance(app);
    }

    /** Loads the local wallpapers as the launcher does and returns the shipped one. */
    private Wallpaper loadSnow() {
        List<Intent> received = record("lf.wallpaper.local_l_wallpaper_loaded");
        controller.loadLocalWallpapers();
        await(() -> !received.isEmpty());
        List<Wallpaper> local = WallpaperCache.getInstance(app).getList("-2");
        // The shipped "snow" wallpaper is expected as the last local entry.
        return local.get(local.size() - 1);
    }

    @Test
    public void localWallpapersAreUnpackedOnceAndListed() {
        Wallpaper snow = loadSnow();
        assertEquals("snow", snow.getId());
        assertEquals("雪花", snow.getName());
        // It comes from the app's assets, and its small preview is unpacked to a file.
        assertTrue(snow.isAssets());
        assertTrue(new File(snow.getSmallPreviewPath()).isFile());
        File live = new File(WallpaperPaths.getZipPath(snow));
        // With the zip deleted, a second load must neither write it again nor add a second entry
        // to "-2".
        assertTrue(live.delete());
        loadSnow();
        assertFalse(live.exists());
        assertEquals(1, WallpaperCache.getInstance(app).getList("-2").size());
    }

    @Test
    public void browseChecksTheUnpackedWallpaper() throws IOException {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_browser_finish", "l_wallpaper_check_err");
        // Browsing the valid snow package ends in a finish broadcast and a modules.xml under the
        // browse folder.
        controller.browseWallpaper(loadSnow(), false);
        await(() -> received.size() == 1);
        assertEquals("lf.wallpaper.l_wallpaper_browser_finish", received.get(0).getAction());
        assertTrue(new File(WallpaperPaths.getBrowseDir() + "/snow/modules.xml").isFile());

        Wallpaper broken = new Wallpaper();
        broken.setId("broken");
        File zip = new File(WallpaperPaths.getZipPath(broken));
        zip.getParentFile().mkdirs();
        // The zip holds only an empty bg.png and no modules.xml, so browsing it is expected to
        // fail the check.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bg.png"));
        }
        controller.browseWallpaper(broken, false);
        await(() -> received.size() == 2);
        assertEquals("l_wallpaper_check_err", received.get(1).getAction());
        // The failed check removes the whole browse folder.
        assertFalse(new File(WallpaperPaths.getBrowseDir()).exists());
    }

    @Test
    public void downloadedWallpaperIsSetInTheWallpaperFolder() {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_bitmap_loaded",
                "lf.wallpaper.l_wallpaper_set_start", "lf.wallpaper.l_wallpaper_set_finish");
        controller.setWallpaper(loadSnow(), false);
        // The first two records are set_start and set_finish for snow.
        await(() -> received.size() == 2);
        Wallpaper online = new Wallpaper();
        online.setId("1002");
        online.setSrcUrl("http://203.0.113.10/src/1002.zip");
        online.setSrcPath(WallpaperPaths.getZipPath(online));
        // Downloads 1002 through a fresh ContentManager; its loaded broadcast becomes the third
        // record.
        new ContentManager(app).loadSource(online);
        await(() -> received.size() == 3);
        controller.setWallpaper(online, false);
        await(() -> received.size() == 5);
        assertEquals("lf.wallpaper.l_wallpaper_set_start", received.get(3).getAction());
        assertEquals("lf.wallpaper.l_wallpaper_set_finish", received.get(4).getAction());
        assertEquals("1002", received.get(4).getStringExtra("id"));
        String[] set = new File(WallpaperPaths.getWallpaperDir(app)).list();
        // Only the folder of the last wallpaper set is left in the wallpaper folder.
        assertEquals(List.of("1002"), List.of(set));
        assertTrue(new File(WallpaperPaths.getWallpaperDir(app) + "/1002/modules.xml").isFile());
    }

    @Test
    public void deletedLocalWallpaperLeavesTheList() {
        List<Intent> received = record("lf.wallpaper.l_wallpaper_deleted");
        Wallpaper snow = loadSnow();
        controller.deleteWallpaper(snow);
        await(() -> !received.isEmpty());
        assertEquals("snow", received.get(0).getStringExtra("id"));
        assertFalse(WallpaperCache.getInstance(app).getList("-2").contains(snow));
        // The unpacked folder under the root directory is removed as well.
        assertFalse(new File(WallpaperPaths.getRootDir() + "snow").exists());
    }

    @Test
    public void updateCheckComparesVersions() {
        List<Intent> received = record("l_wallpaper_has_update", "l_wallpaper_no_update");
        // Against the stub server's answer, the app's own version code gives has_update, with a
        // version starting "1.1" and a download URL.
        controller.checkUpdate(true);
        await(() -> received.size() == 1);
        assertEquals("l_wallpaper_has_update", received.get(0).getAction());
        assertTrue(received.get(0).getStringExtra("id").startsWith("1.1"));
        assertNotNull(received.get(0).getStringExtra("url"));

        // After the installed version code is set to 2, the same check must answer no_update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        controller.checkUpdate(false);
        await(() -> received.size() == 2);
        assertEquals("l_wallpaper_no_update", received.get(1).getAction());
        // The extra must be present and false, because the default passed here is true.
        assertFalse(received.get(1).getBooleanExtra("l_isauto", true));
    }

    @Test
    public void updateDownloadEndsInInstallOrFails() throws IOException {
        List<Intent> received = record("l_wallpaper_update_progress", "l_wallpaper_download_end",
                "l_wallpaper_update_download_err");
        controller.downloadUpdate("http://203.0.113.10/update/lf-wallpaper.apk");
        // A one-slot array lets the lambda hand out the activity it polls for.
        Intent[] started = new Intent[1];
        // Polls until the install activity has been started.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(find(received, "l_wallpaper_download_end"));
        assertNotNull(find(received, "l_wallpaper_update_progress"));
        Intent install = started[0];
        // The install intent carries the APK MIME type and a path to a file that exists.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).isFile());

        TestHarness.goOffline();
        controller.downloadUpdate("http://203.0.113.10/update/lf-wallpaper.apk");
        await(() -> find(received, "l_wallpaper_update_download_err") != null);
        // Puts the proxy back before onUpdateFailed, whose toast text is then checked.
        TestHarness.startServer();
        controller.onUpdateFailed();
        assertEquals("更新失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateIsSavedAndRestored() {
        WallpaperCache cache = WallpaperCache.getInstance(app);
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.setId("saved");
        cache.addHot(wallpaper);
        cache.getGroups().add("风景");
        cache.addToCategory("风景", wallpaper);
        Bundle state = new Bundle();
        controller.saveState(state);
        // Clears both lists so that only restoreState can fill them again.
        cache.getList("-3").clear();
        cache.getCategory("风景").clear();
        // A null Bundle is passed first and must not throw.
        controller.restoreState(null);
        controller.restoreState(state);
        // The saved hot wallpaper must be back at the end of "-3" and at the start of the 风景
        // category.
        assertEquals("saved", cache.getList("-3").get(cache.getList("-3").size() - 1).getId());
        assertEquals("saved", cache.getCategory("风景").get(0).getId());
    }
}
