/*
 * Drives the about and feedback screens under Robolectric against the content server that setUp
 * starts. Both tests set up the launcher, click one of its buttons, check that the started intent
 * names the expected screen, and build that screen from the same intent, so it gets the extras the
 * launcher put there. Views are found by resource name through ResourceLookup, either from an
 * activity or from a list row. The feedback test also reads the server object kept by setUp to see
 * that the posted text arrived.
 */
package lf.wallpaper.view.content.activity;

import static lf.wallpaper.TestHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.tool.ResourceLookup;

import contentserver.ContentServer;

import lf.wallpaper.TestHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    /**
     * Kept from setUp because the feedback test reads what the server received; the about test
     * never uses it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws IOException {
        server = TestHarness.startServer();
    }

    /**
     * Resolves the id from the layout name at run time, so the names used in the tests must match
     * the layout resources.
     */
    private static View view(Activity activity, String name) {
        return activity.findViewById(ResourceLookup.getViewId(activity, name));
    }

    /** Taps a launcher button and opens the screen it starts. */
    private static <T extends Activity> T fromLauncher(String button, Class<T> screen) {
        // setupActivity takes the launcher through create, start and resume, so its buttons are
        // set up before the click.
        WPClassActivity launcher = Robolectric.setupActivity(WPClassActivity.class);
        view(launcher, button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would give a later intent or null.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Comparing class names makes a button wired to the wrong screen fail here, before that
        // screen is built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Taps an about row and returns the intent it started. */
    private static Intent tap(AboutProject about, String row) {
        // Every about row id has the about_layout_share_ prefix, so tapping evaluate clicks
        // about_layout_share_evaluate.
        view(about, "about_layout_share_" + row).performClick();
        // Each tap takes its own intent off the queue, so consecutive taps in one test never see
        // each other's intents.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTextsAndVersionAndItsActions() {
        AboutProject about = fromLauncher("class_button_about", AboutProject.class);
        assertEquals("动态壁纸", ((TextView) view(about, "about_text_project_version_name")).getText().toString());
        assertEquals("1.0", ((TextView) view(about, "about_text_project_version_values")).getText().toString());
        assertEquals("@动态壁纸", ((TextView) view(about, "about_text_share_mircolog_values")).getText().toString());
        // The new-install marker starts visible and must be gone after the install_apk row is
        // tapped.
        assertEquals(View.VISIBLE, view(about, "about_image_share_install_new").getVisibility());

        // The micro_channel row's intent carries a second intent in EXTRA_INTENT, and that inner
        // intent holds the share text.
        Intent share = tap(about, "micro_channel").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用动态壁纸"));
        assertEquals("application/vnd.android.package-archive", tap(about, "install_apk").getType());
        // Tapping install_apk also stores 2 under about_install; the -1 default makes a missing
        // key fail the check instead of reading as 0.
        assertEquals(2, about.getSharedPreferences("about_xml", Context.MODE_PRIVATE).getInt("about_install", -1));
        assertEquals(View.GONE, view(about, "about_image_share_install_new").getVisibility());
        assertEquals("market://details?id=lf.wallpaper", tap(about, "evaluate").getDataString());
        assertEquals("com.android.bluetooth", tap(about, "bluetooth").getPackage());
        Intent attention = tap(about, "attention");
        assertEquals(WebsitePreviewCombain.class.getName(), attention.getComponent().getClassName());

        // Built from the attention intent, so the website screen gets the url extra that the about
        // screen set.
        WebsitePreviewCombain website = Robolectric.buildActivity(WebsitePreviewCombain.class, attention).setup().get();
        assertEquals(View.VISIBLE, website.loadingView.getVisibility());
        // Robolectric's WebView loads no page, so the test calls the registered client's
        // onPageFinished itself with the intent's url.
        shadowOf(website.contentView).getWebViewClient().onPageFinished(website.contentView, attention.getStringExtra("url"));
        // The content view is awaited first; only after it shows is the loading view expected to
        // be gone.
        await(() -> website.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, website.loadingView.getVisibility());
    }

    @Test
    public void feedbackIsSubmittedListedAndReceived() throws Exception {
        FeedbackActivity feedback = fromLauncher("class_button_feedback", FeedbackActivity.class);
        ListView list = (ListView) view(feedback, "feedback_list_feedback");
        // getChildAt returns null until a row exists, and the click below would then throw, so the
        // test waits for a first child.
        await(() -> list.getChildCount() > 0);
        // Row 0 holds the editor and the submit button; submitting with empty text must only give
        // the prompt toast.
        view(list.getChildAt(0), "feedback_button_submit").performClick();
        assertEquals("请先写下反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view(list.getChildAt(0), "feedback_edit_content")).setText("希望多些风景");
        view(list.getChildAt(0), "feedback_button_submit").performClick();
        assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
        // getFeedbacks holds whole request bodies and contains compares by equals, so the posted
        // body must be exactly the entered text.
        await(() -> server.getFeedbacks().contains("希望多些风景"));
        view(feedback, "feedback_image_back").performClick();
        assertTrue(feedback.isFinishing());

        // A fresh screen without the launcher's intent must list the sent feedback as its second
        // row, after the input row at position 0.
        FeedbackActivity again = Robolectric.setupActivity(FeedbackActivity.class);
        ListView shown = (ListView) view(again, "feedback_list_feedback");
        await(() -> shown.getChildCount() > 1);
        // The cast means row 1 is itself a TextView, not a layout that contains one.
        assertEquals("希望多些风景", ((TextView) shown.getChildAt(1)).getText().toString());
    }

    /**
     * Overload for list rows: the id is resolved through the row's own context, so views inside a
     * row can be found like views in an activity.
     */
    private static View view(View parent, String name) {
        return parent.findViewById(ResourceLookup.getViewId(parent.getContext(), name));
    }
}
