/*
 * Checks the wallpaper lists that the launcher and search screens show from the content server.
 * The tests cover the newest list's pages and paging on scroll up to an empty page, switching list
 * types through the type popup and keeping that choice across recreation, and keyword search with
 * and without results. Each test sets up its screen under Robolectric and checks grid counts
 * through await before reading items.
 */
package lf.wallpaper.view.content.activity;

import static lf.wallpaper.TestHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.tool.ResourceLookup;

import lf.wallpaper.TestHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    @Before
    public void setUp() throws IOException {
        // The returned server is not kept; these tests only read what the screens show.
        TestHarness.startServer();
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceLookup.getViewId(activity, name));
    }

    private static String first(GridView grid) {
        // Grid items are Wallpaper objects, so this gives the name of the grid's first item.
        return ((Wallpaper) grid.getItemAtPosition(0)).getName();
    }

    private static String latestToast() {
        // String.valueOf turns a missing toast (null) into the text null, so the equals checks
        // inside await never hit a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherShowsNewestAndLoadsPagesOnScroll() {
        // Taken before the launcher is set up; the last check expects exactly one entry in it.
        List<Intent> nomore = TestHarness.record("lf.wallpaper.l_wallpaper_nomore");
        WPClassActivity activity = Robolectric.setupActivity(WPClassActivity.class);
        GridView grid = view(activity, "class_grid_wallpapers");
        await(() -> grid.getCount() == 12);
        assertEquals("最新", ((TextView) view(activity, "class_text_resource_type")).getText().toString());
        assertEquals("烟花", first(grid));
        // Selecting the last of the first 12 positions brings the next page, which adds 2 items
        // for 14 in all.
        grid.setSelection(11);
        await(() -> grid.getCount() == 14);
        assertEquals("月光", ((Wallpaper) grid.getItemAtPosition(13)).getName());
        // Selecting position 13, the last of 14, asks for a page that brings nothing and ends in
        // the no-more toast.
        grid.setSelection(13);
        await(() -> latestToast().equals("已经没有更多了"));
        // The empty page ends the paging: asked for once, before the next list's page.
        activity.selectType("-3");
        await(() -> grid.getCount() > 0);
        assertEquals(1, nomore.size());
    }

    @Test
    public void popupChoosesHottestAndACategory() {
        // The controller is kept because the choice is checked again after recreate.
        ActivityController<WPClassActivity> launcher = Robolectric.buildActivity(WPClassActivity.class).setup();
        WPClassActivity activity = launcher.get();
        GridView grid = view(activity, "class_grid_wallpapers");
        await(() -> grid.getCount() > 0);
        String[] types = {"最热", "动物"};
        int[] positions = {1, 4};
        // The three arrays are read in step: round i taps the label at positions[i] and expects
        // firsts[i] first in the refreshed grid.
        String[] firsts = {"樱花", "小猫"};
        for (int i = 0; i < types.length; i++) {
            activity.typeSelector.performClick();
            // The type list is the content view of the latest popup window the application showed.
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(types[i], list.getItemAtPosition(positions[i]));
            shadowOf(list).performItemClick(positions[i]);
            // A new choice empties the grid at once, before the new list's items are shown.
            assertEquals(0, grid.getCount());
            // Copied into an effectively final local because the lambda cannot capture the
            // changing loop variable i.
            int index = i;
            await(() -> grid.getCount() > 0 && first(grid).equals(firsts[index]));
            assertEquals(types[i], ((TextView) view(activity, "class_text_resource_type")).getText().toString());
        }
        // recreate destroys and re-creates the activity; the label must still show the category
        // chosen in the last round.
        launcher.recreate();
        assertEquals("动物", ((TextView) view(launcher.get(), "class_text_resource_type")).getText().toString());
    }

    @Test
    public void searchFindsWallpapersOrNone() {
        Activity activity = Robolectric.setupActivity(SearchResourceActivity.class);
        GridView grid = view(activity, "search_grid_result");
        EditText key = view(activity, "search_edit_key");
        // The space-separated keys must find two wallpapers, the first of them the one named
        // below.
        key.setText("雪 金");
        ((SearchResourceActivity) activity).searchButton.performClick();
        await(() -> grid.getCount() == 2);
        assertEquals("雪夜", first(grid));

        key.setText("无");
        ((SearchResourceActivity) activity).searchButton.performClick();
        await(() -> latestToast().equals("没有找到相关壁纸"));
        assertEquals(0, grid.getCount());
    }
}
