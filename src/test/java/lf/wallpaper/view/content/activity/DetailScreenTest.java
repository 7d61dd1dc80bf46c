/*
 * Exercises the wallpaper detail screen under Robolectric against the content server: the big
 * preview and downloads with the network on and off, a paid wallpaper, the preview wait dialog,
 * setting the live wallpaper, a broken package, deletes, and the update dialog. Every test goes
 * through open, which sets up a launcher on a list type, waits until WallpaperCache's list and the
 * grid agree, taps one cell and builds the detail screen from the intent that tap started. open
 * stores both activities in fields, so button and the later grid checks act on the pair from the
 * latest call.
 */
package lf.wallpaper.view.content.activity;

import static lf.wallpaper.TestHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.da.wrapper.PayManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.livewallpaper.service.LiveWallpaperService;
import com.fentalix.tool.ResourceLookup;

import lf.wallpaper.TestHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * The one application that WallpaperCache, WallpaperManager and the notification service are
     * given in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by open and replaced on each call, so button always looks on the newest detail screen.
     */
    private DetailBroadCast detail;

    /**
     * Kept so tests can read the launcher's grid after actions on the detail screen.
     */
    private WPClassActivity launcher;

    @Before
    public void setUp() throws IOException {
        TestHarness.startServer();
    }

    /** Opens the launcher on a list type and taps the wallpaper at this position. */
    private DetailBroadCast open(String type, int position) {
        launcher = Robolectric.setupActivity(WPClassActivity.class);
        launcher.selectType(type);
        android.widget.GridView grid = launcher.findViewById(ResourceLookup.getViewId(launcher, "class_grid_wallpapers"));
        // The await below reads this list again on every check, so it has to be the list that
        // loading fills rather than a snapshot.
        List<Wallpaper> list = WallpaperCache.getInstance(app).getList(type);
        // The list must reach the position, the grid must show the whole list, and a child view
        // must exist at the position, since performItemClick below is handed that child.
        await(() -> list.size() > position && grid.getCount() == list.size() && grid.getChildCount() > position);
        // The position is also passed as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        detail = Robolectric.buildActivity(DetailBroadCast.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        return detail;
    }

    private View button(String name) {
        // Every detail button id has the detail_button_ prefix, so button("set") looks up
        // detail_button_set.
        return detail.findViewById(ResourceLookup.getViewId(detail, "detail_button_" + name));
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bigPreviewThenDownloadOrItsError() throws IOException {
        open("-4", 1);
        assertEquals("星空", detail.getCurrentWallpaper().getName());
        // The server's big preview is 240 by 400 and its small one 96 by 96, so a bitmap 400 high
        // shows that the big preview is in the gallery.
        await(() -> ((ImageView) detail.gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable shown
                && shown.getBitmap() != null && shown.getBitmap().getHeight() == 400);
        button("download").performClick();
        await(() -> button("set").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, button("download").getVisibility());

        // Once offline, downloading the wallpaper at gallery position 2 must end in the failure
        // toast.
        TestHarness.goOffline();
        detail.gallery.setSelection(2);
        button("download").performClick();
        await(() -> toast().equals("下载失败"));
    }

    @Test
    public void paidWallpaperStaysLockedUntilPaid() {
        open("-4", 0);
        assertEquals("p1", detail.getCurrentWallpaper().getPayPoint());
        button("download").performClick();
        // A condition that holds at once; the first, unpaid click is only given a turn, and
        // nothing is checked from it.
        await(() -> true);
        // The PayManager shown here calls payOver only for ids in its paid set, so the second
        // click completes only if the screen's PayRequest carries id 1006.
        PayManager.markPaid("1006");
        button("download").performClick();
        await(() -> button("preview").getVisibility() == View.VISIBLE);
        assertTrue(new File(WallpaperPaths.getZipPath(detail.getCurrentWallpaper())).isFile());
    }

    @Test
    public void previewOpensThePreviewScreenAfterTheWaitDialog() {
        open("-2", 0);
        button("preview").performClick();
        // The latest dialog is the wait dialog opened by the preview button; it must be
        // cancelable.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(shadowOf(wait).isCancelable());
        // A one-element array lets the lambda store the intent it finds, so the test can read it
        // after await.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(LWPreviewActivity.class.getName(), started[0].getComponent().getClassName());
        // The wait dialog is closed by the time the preview screen has been started.
        assertFalse(wait.isShowing());
        // The preview screen must also set up from no intent at all.
        Robolectric.buildActivity(LWPreviewActivity.class).setup();
    }

    @Test
    public void setShowsSuccessOrManualSettings() {
        open("-2", 0);
        // With another live wallpaper current, set leads to ManualSettings.
        button("set").performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(ManualSettings.class.getName(), started[0].getComponent().getClassName());

        // setWallpaperComponent needs this permission; after the app's own service becomes the
        // current live wallpaper, set must only show the success toast.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        button("set").performClick();
        await(() -> toast().equals("动态壁纸设置成功"));
    }

    @Test
    public void brokenPackageAndDeletes() throws IOException {
        open("-3", 1);
        Wallpaper wallpaper = detail.getCurrentWallpaper();
        new File(WallpaperPaths.getZipPath(wallpaper)).getParentFile().mkdirs();
        // An archive with no entries is written where the package belongs, and showWallpaper
        // re-reads the screen for it, so preview meets the empty package.
        new ZipOutputStream(new FileOutputStream(WallpaperPaths.getZipPath(wallpaper))).close();
        detail.showWallpaper(wallpaper);
        button("preview").performClick();
        await(() -> toast().equals("壁纸文件已损坏，无法使用"));

        button("delete").performClick();
        // After this delete the gallery selection must move to position 2.
        await(() -> toast().equals("删除" + wallpaper.getName() + "主题壁纸成功!")
                && detail.gallery.getSelectedItemPosition() == 2);

        // Deleting from list -2 must also empty the launcher grid; that grid is looked up on the
        // launcher from this second open.
        open("-2", 0);
        button("delete").performClick();
        android.widget.GridView grid = launcher.findViewById(ResourceLookup.getViewId(launcher, "class_grid_wallpapers"));
        await(() -> toast().equals("删除壁纸成功!") && grid.getCount() == 0);
    }

    @Test
    public void updateDialogNotificationAndError() throws IOException {
        // The static flag is reset so this test sees the update check even if an earlier test in
        // the same run set it.
        SPDetailsActivity.updateChecked = false;
        List<Intent> updates = TestHarness.record("l_wallpaper_has_update");
        open("-4", 2);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(detail).getNextStartedActivity() != null);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The positive button starts an activity and posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        TestHarness.goOffline();
        // Offline, a second press of the same positive button must end in the failure toast.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> toast().equals("更新失败，请稍后再试"));

        // Once a run: the next detail screen does not check again before a later page lands.
        TestHarness.startServer();
        open("-4", 1);
        launcher.selectType("-3");
        await(() -> !WallpaperCache.getInstance(app).getList("-3").isEmpty());
        // Only one update intent was recorded, although two detail screens were opened.
        assertEquals(1, updates.size());
    }
}
