/*
 * Exercises the Box browse screens and request objects against a temporary local folder instead of
 * a network. setUp builds box/ with a Videos folder holding clip.mp4 and a top-level a.mp4, points
 * f.LOCAL_ROOT at it and signs in alice. Each test then either drives an activity through
 * Robolectric or sends requests directly, and checks listings, files on disk and error codes.
 * Listings load off the main thread, so the helpers alternate short sleeps with running the main
 * looper until the expected row count appears.
 */
package com.snail.snailvr.disk.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.c;
import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.t;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.c_2;
import com.box.androidsdk.content.d.a_2;
import com.box.androidsdk.content.d.d;
import com.box.androidsdk.content.f;
import com.eclipsesource.json.Json;
import com.snail.snailvr.R;
import com.snail.snailvr.disk.box.activities.BoxBrowseFileActivity;
import com.snail.snailvr.disk.box.activities.BoxBrowseFolderActivity;
import com.snail.snailvr.model.InputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Box browse screens on a local folder, and the request rules under them. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File root;
    /**
     * The x for alice, shared by the screen and request tests; it is built after sign-in.
     */
    private x session;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder("box");
        // Every listing in these tests reflects this folder; the root, for example, shows as
        // "[Videos, a.mp4]".
        f.LOCAL_ROOT = root.getPath();
        new File(root, "Videos").mkdir();
        write(new File(root, "Videos/clip.mp4"), "clip");
        write(new File(root, "a.mp4"), "movie");
        // alice must be signed in before the x is built and before any screen opens; the log-out
        // test checks afterwards that the user is gone.
        c.signIn(app, "alice");
        session = new x(app, "alice");
    }

    @After
    public void tearDown() {
        // Reset so that the static no longer points at a folder the rule deletes after the test.
        f.LOCAL_ROOT = null;
    }

    // ---- browse, account name, log out ----

    @Test
    public void fileBrowserListsOpensFoldersAndLogsOut() {
        // The saved Box row is what log-out rewrites; its title is checked at the end of the test.
        new InputItem("alice", app.getString(R.string.box)).save();
        // The listing that follows shows the temporary folder's top level.
        Activity activity = Robolectric.buildActivity(BoxBrowseFileActivity.class,
                BoxBrowseFileActivity.newIntent(app, o.a("0"), session)).setup().get();

        assertEquals("alice", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
        List<String> rows = rows(activity, 2);
        // The folder is listed before the file.
        assertEquals("[Videos, a.mp4]", rows.toString());

        // Child positions match the listing order only after rows() has laid the list out, which
        // it did just above.
        list(activity).getChildAt(1).performClick(); // a file: not selectable, stays
        // Opening Videos replaces the list with its single child.
        list(activity).getChildAt(0).performClick();
        assertEquals("[clip.mp4]", rows(activity, 1).toString());

        // Log-out finishes the activity, removes alice and resets the Box row's title.
        activity.findViewById(R.id.log_out).performClick();
        assertTrue(activity.isFinishing());
        assertNull(c.getUser(app, "alice"));
        // The row is looked up by its disk_type column, "Box".
        InputItem row = new Select().from(InputItem.class).where("disk_type = ?", "Box").executeSingle();
        assertEquals("Connect to Box account", row.getTitle());
    }

    // ---- the folder picker ----

    @Test
    public void folderPickerCreatesFoldersAndReturnsTheCurrentOne() {
        // The extras name the starting item and the user; unlike the file browser, no x is passed
        // in.
        BoxBrowseFolderActivity activity = Robolectric.buildActivity(BoxBrowseFolderActivity.class, new Intent(app,
                BoxBrowseFolderActivity.class).putExtra("extraItem", o.a("0")).putExtra("extraUserId", "alice"))
                .setup().get();
        assertEquals("[Videos, a.mp4]", rows(activity, 2).toString());

        // The menu item is fed straight to onOptionsItemSelected, and idle then lets the name
        // dialog appear.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.box_browsesdk_action_create_folder));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.box_folder_name)).setText("New");
        // The new folder is listed first, ahead of Videos, and it exists on disk as soon as the
        // list shows it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[New, Videos, a.mp4]", rows(activity, 3).toString());
        assertTrue(new File(root, "New").isDirectory());

        // A name already in the folder gives the conflict message. It can arrive from a background
        // task, so the window's texts are polled for up to 200 rounds of 10 ms, each followed by
        // an idle.
        activity.createFolder("Videos");
        String conflict = app.getString(R.string.box_browsesdk_create_folder_conflict);
        for (int i = 0; i < 200 && !texts(activity.getWindow().getDecorView()).contains(conflict); i++) {
            sleepAndIdle();
        }
        assertTrue(texts(activity.getWindow().getDecorView()).contains(conflict));

        // With New at position 0, Videos is now at position 1.
        list(activity).getChildAt(1).performClick();
        assertEquals("[clip.mp4]", rows(activity, 1).toString());
        // Select returns the folder being shown, Videos, not the root the picker was opened on,
        // and then finishes the activity.
        activity.findViewById(R.id.box_browsesdk_select_folder_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        o folder = (o) shadowOf(activity).getResultIntent().getSerializableExtra("extraBoxFolder");
        assertEquals("Videos", folder.b());
        assertTrue(activity.isFinishing());
    }

    // ---- rules: the first commit's requests through the replacement ----

    @Test
    public void folderRequestsPageCreateAndFail() throws Exception {
        // Requests are built on a c_2 over the session and sent synchronously, so no looper is
        // needed in this test.
        c_2 api = new c_2(session);
        t page = api.getItemsRequest("0").a(1).b(1).send();
        // The total count is 2, covering the whole root, while the page's first item is a.mp4, the
        // second entry of the root listing.
        assertEquals(2, page.getTotalCount());
        assertEquals("a.mp4", page.getItems().get(0).getName());
        assertEquals("Videos/clip.mp4", api.getItemsRequest("Videos").send().getItems().get(0).b());
        assertEquals("Videos", api.getInfoRequest("Videos").send().getName());

        // The chain creates Sub inside Videos; the directory exists as soon as send returns.
        assertEquals("Videos/Sub", api.a("Videos", "Sub").a("Videos").b("Sub").send().b());
        assertTrue(new File(root, "Videos/Sub").isDirectory());
        // Codes come through code(): creating Sub again gives 409, a missing parent gives 404,
        // info on a file gives 404, and a path leading out of the root with "../" gives 404.
        assertEquals(409, code(api.a("Videos", "Sub")));
        assertEquals(404, code(api.a("Nope", "Sub")));
        assertEquals(404, code(api.getInfoRequest("a.mp4")));
        assertEquals(404, code(api.getItemsRequest("../x")));

        // the task form hands the exception over instead of throwing it
        java.util.concurrent.FutureTask<com.box.androidsdk.content.c.j<o>> task = api.a("Videos", "Sub").e();
        task.run();
        assertEquals(409, ((BoxException) task.get().b()).a());

        // After j() on the session, the same root listing that worked above fails with 401.
        session.j();
        assertEquals(401, code(api.getItemsRequest("0")));
    }

    @Test
    public void progressStreamReportsEachWrite() throws Exception {
        final List<Long> progress = new ArrayList<Long>();
        com.box.androidsdk.content.d.c out = new com.box.androidsdk.content.d.c(new ByteArrayOutputStream(),
                new com.box.androidsdk.content.a.b() {
                    @Override
                    public void a(long numBytes, long totalBytes) {
                        progress.add(numBytes);
                        progress.add(totalBytes);
                    }
                }, 9);
        // Writing 2 bytes from offset 1 reports 2 of 9, then a single byte reports 3 of 9: the
        // count accumulates, and the total is always the 9 given to the constructor.
        out.write(new byte[]{1, 2, 3, 4}, 1, 2);
        out.write(7);
        assertEquals("[2, 9, 3, 9]", progress.toString());
    }

    @Test
    public void dateAndValueHelpers() throws Exception {
        // 01:00 at +0100 is midnight UTC, so the parsed time is 0 ms.
        Date date = a_2.a("1970-01-01T01:00:00+0100");
        assertEquals(0, date.getTime());
        // In a string such as 1970-01-01T01:00:00+01:00, index 22 is the colon inside the +hh:mm
        // offset.
        assertEquals(':', a_2.a(date).charAt(22));
        // The number 42 and the string "42" both give 42.
        assertEquals(42, d.a(Json.value(42)));
        assertEquals(42, d.a(Json.value("42")));
        assertEquals("mp4,mkv", d.a(new String[]{"mp4", "mkv"}, ","));
    }

    @Test
    @Config(qualifiers = "de")
    public void httpDateParsesOnAGermanDevice() throws Exception {
        // Under the "de" qualifier, the English names Thu and Jan must still parse, giving epoch
        // zero.
        assertEquals(0, a_2.b("Thu, 01 Jan 1970 00:00:00 GMT").getTime());
    }

    @Test(expected = IllegalStateException.class)
    public void copyPassesOnAnUncheckedFailure() throws Exception {
        // The IllegalStateException thrown by read must reach the caller unchanged, as the
        // expected attribute on @Test requires.
        d.a(new java.io.InputStream() {
            @Override
            public int read() {
                throw new IllegalStateException("gone");
            }
        }, new ByteArrayOutputStream());
    }

    // ---- helpers ----

    private static int code(com.box.androidsdk.content.c.c<?, ?> request) {
        // Maps a send that returns normally to 200 and a BoxException to its a() code; any other
        // exception escapes and fails the test.
        try {
            request.send();
            return 200;
        } catch (BoxException e) {
            return e.a();
        }
    }

    private static void write(File file, String text) throws Exception {
        // Writes the text's UTF-8 bytes and closes the stream, so the file is complete before any
        // listing reads it.
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleepAndIdle() {
        try {
            // The sleep gives background loaders time to finish; an interrupt becomes an
            // AssertionError.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static RecyclerView list(Activity activity) {
        // Idles first, so a pending fragment transaction or load result is applied before the view
        // is fetched; the fragment's root view is itself the RecyclerView.
        idle();
        return (RecyclerView) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.box_browse_container).getView();
    }

    /** The row names once the shown folder has loaded count rows. */
    private static List<String> rows(Activity activity, int count) {
        // Up to 300 rounds of 10 ms. If the count is never reached, the loop just ends and the
        // rows that are shown are returned, leaving the mismatch to the caller's assertion.
        for (int i = 0; i < 300 && list(activity).getAdapter().getItemCount() != count; i++) {
            sleepAndIdle();
        }
        RecyclerView list = list(activity);
        // Measured and laid out at 480×800 so the RecyclerView binds its child views; only rows
        // that fit are returned, which is enough for the three used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's item view is itself a TextView holding the entry's name.
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Collects the text of every TextView in the tree, depth-first, hidden ones included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
