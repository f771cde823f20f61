/*
 * Drives the file manager against real files under Robolectric's external storage, starting it
 * through the same launcher intent the drawer uses. Each test browses folders, opens a file,
 * renames, deletes, copies and moves, then reads the outcome back from disk and from the visible
 * rows and breadcrumbs. Listing and file work run off the main thread, so the helpers alternate
 * between advancing the main looper and sleeping until a condition holds. row and crumbs see only
 * rows currently attached to the lists, so each check waits for the expected row before reading
 * it.
 */
package app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.Reset;
import com.valtevex.xweeper.file_manager.FileManagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file manager as the drawer opens it, on files made under external storage; every result is
 * read back from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * External storage root; setUp creates the fixture tree here, and every on-disk check resolves
     * its paths against it.
     */
    private File root;
    /**
     * Kept so the recreate test can rebuild the activity and fetch the new instance.
     */
    private ActivityController<FileManagerActivity> controller;
    private FileManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        root = Environment.getExternalStorageDirectory();
        // mkdirs returns false if the folder already exists, so these asserts need storage to
        // start empty for each test.
        assertTrue(new File(root, "docs/inner").mkdirs());
        assertTrue(new File(root, "dst").mkdirs());
        Files.writeString(new File(root, "a.txt").toPath(), "alpha");
        Files.writeString(new File(root, "b.txt").toPath(), "beta");
        // A name with two dots, so the type and rename checks use only the last extension.
        Files.writeString(new File(root, "docs/notes.v2.txt").toPath(), "notes");

        Activity drawerHost = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only builds and starts an intent on the host; that intent is captured and
        // used to build the activity under test.
        FileManagerActivity.Launcher.start(drawerHost);
        Intent started = shadowOf(drawerHost).getNextStartedActivity();
        controller = Robolectric.buildActivity(FileManagerActivity.class, started).setup();
        activity = controller.get();
        // The first listing loads off the main thread, so tests wait until a root row is shown.
        waitFor(() -> row("a.txt") != null);
    }

    @Test
    public void browsesIntoFolderAndBackByCrumbAndByBack() {
        assertEquals(List.of(activity.getString(R.string.internal_storage)), crumbs());
        ImageView folderIcon = row("docs").findViewById(R.id.iconImage);
        assertEquals(R.drawable.folder, shadowOf(folderIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row("docs").findViewById(R.id.descriptionText).getVisibility());
        TextView fileLine = row("a.txt").findViewById(R.id.descriptionText);
        // The file line ends with the size, and "alpha" is 5 bytes, giving "5 B".
        assertTrue(fileLine.getText().toString().endsWith("5 B"));

        open("docs");
        assertEquals(List.of(activity.getString(R.string.internal_storage), "docs"), crumbs());
        // The first crumb is the storage root, so tapping it returns to the top listing.
        rv(R.id.rvBreadcrumb).getChildAt(0).performClick();
        waitFor(() -> row("a.txt") != null && crumbs().size() == 1);

        open("docs");
        // The first back goes up one folder and leaves the screen open; a back at the root
        // finishes it.
        activity.onBackPressed();
        waitFor(() -> row("a.txt") != null && crumbs().size() == 1);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A tap on a crumb or a file row that is being removed (no position) does nothing. */
    @Test
    public void tapsOnRowsBeingRemovedDoNothing() {
        open("docs");
        RecyclerView crumbs = rv(R.id.rvBreadcrumb);
        // A holder made straight from the adapter is attached to no position, like a row being
        // removed, so these clicks must change nothing.
        crumbs.getAdapter().createViewHolder(crumbs, 0).itemView.performClick();
        RecyclerView files = rv(R.id.rvFiles);
        files.getAdapter().createViewHolder(files, 0).itemView.performClick();
        idle(100);
        assertEquals(List.of(activity.getString(R.string.internal_storage), "docs"), crumbs());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A recreated screen (a rotation) holds one browser, not the restored one plus a new one. */
    @Test
    public void recreatedScreenHoldsOneBrowser() {
        // Recreating restores the fragment manager's fragments, so the activity must reuse the
        // restored browser instead of adding another.
        controller.recreate();
        activity = controller.get();
        waitFor(() -> row("a.txt") != null);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof FileManagerFragment).count());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFileThroughFileProviderWithItsType() {
        open("docs");
        waitFor(() -> row("notes.v2.txt") != null);
        row("notes.v2.txt").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/docs/notes.v2.txt"));
        // The MIME type comes from the last extension, so notes.v2.txt is text/plain.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void renameKeepsDialogOnEmptyOrTakenNameAndRenamesOnDisk() throws Exception {
        menu("a.txt", R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.nameEdit);
        TextInputLayout layout = dialog.findViewById(R.id.nameLayout);
        assertEquals("a.txt", edit.getText().toString());
        // The selection ends before ".txt", after the one character of "a", so typing replaces
        // only the base name.
        assertEquals(1, edit.getSelectionEnd());

        // An empty name and the name of an existing file are both rejected with an error, and the
        // dialog stays open.
        for (String rejected : new String[] {"", "b.txt"}) {
            edit.setText(rejected);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertNotNull(layout.getError());
            assertTrue(dialog.isShowing());
        }
        // Neither file changed on disk after the rejected tries.
        assertEquals("alpha", read("a.txt"));
        assertEquals("beta", read("b.txt"));

        edit.setText("c.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row("c.txt") != null);
        assertFalse(new File(root, "a.txt").exists());
        assertEquals("alpha", read("c.txt"));
    }

    @Test
    public void deletesFileAndFolderRecursively() {
        menu("a.txt", R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs off the main thread, so the test waits for the row to go before checking
        // the disk.
        waitFor(() -> row("a.txt") == null);
        assertFalse(new File(root, "a.txt").exists());

        menu("docs", R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row("docs") == null);
        assertFalse(new File(root, "docs").exists());
        // Deleting a folder removes its contents too, while files beside it remain.
        assertTrue(new File(root, "b.txt").exists());
    }

    @Test
    public void copiesTwiceWithNumberedNameAndMoves() throws Exception {
        menu("a.txt", R.id.action_copy);
        Toolbar bar = activity.findViewById(R.id.bottomToolbar);
        // The bottom bar appears once a file is copied, and its title counts the files held.
        waitFor(() -> activity.findViewById(R.id.bottomBarLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.file_list_paste_copy_title_format, 1), bar.getTitle().toString());
        open("dst");
        paste(bar);
        waitFor(() -> row("a.txt") != null);

        // Back to the root to pick the source again; the bottom bar and its held copy are reused
        // for the next paste.
        rv(R.id.rvBreadcrumb).getChildAt(0).performClick();
        waitFor(() -> row("b.txt") != null);
        menu("a.txt", R.id.action_copy);
        open("dst");
        paste(bar);
        // A second paste of a.txt into a folder that already holds a.txt gets "a (1).txt", with
        // the number placed before the extension.
        waitFor(() -> row("a (1).txt") != null);
        assertEquals("alpha", read("dst/a.txt"));
        assertEquals("alpha", read("dst/a (1).txt"));
        assertEquals("alpha", read("a.txt"));

        rv(R.id.rvBreadcrumb).getChildAt(0).performClick();
        waitFor(() -> row("b.txt") != null);
        menu("b.txt", R.id.action_cut);
        open("dst");
        paste(bar);
        waitFor(() -> row("b.txt") != null);
        // A cut followed by a paste moves the file: it exists in dst and no longer at the root.
        assertEquals("beta", read("dst/b.txt"));
        assertFalse(new File(root, "b.txt").exists());
    }

    private void open(String folder) {
        row(folder).performClick();
        // The folder counts as opened when it is the last crumb and its own row has left the
        // listing.
        waitFor(() -> crumbs().size() > 1 && crumbs().get(crumbs().size() - 1).equals(folder) && row(folder) == null);
    }

    private void paste(Toolbar bar) {
        // The bar and its menu are given time to settle before the paste, and the paste time to
        // start, before the caller begins waiting.
        idle(400);
        // Paste is taken to be the first item of the bottom bar's menu.
        MenuItem paste = bar.getMenu().getItem(0);
        bar.getMenu().performIdentifierAction(paste.getItemId(), 0);
        idle(400);
    }

    /** Opens the row's menu and picks the item with the given id from the shown popup. */
    private void menu(String name, int itemId) {
        // The row menu opens as a popup list, so the item is found in that list and clicked by
        // position.
        row(name).findViewById(R.id.menuButton).performClick();
        idle(50);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, itemId);
                idle(50);
                return;
            }
        }
        // Reached only if the popup has no item with this id.
        fail("no menu item " + itemId);
    }

    /**
     * Depth-first search through the popup's views; returns the first ListView found, or null if
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecyclerView rv(int id) {
        return activity.findViewById(id);
    }

    /**
     * Matches by exact name among attached rows only, so a row scrolled out of view or not yet
     * loaded gives null.
     */
    private View row(String name) {
        RecyclerView files = rv(R.id.rvFiles);
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView text = files.getChildAt(i).findViewById(R.id.nameText);
            if (name.equals(text.getText().toString())) {
                return files.getChildAt(i);
            }
        }
        return null;
    }

    private List<String> crumbs() {
        List<String> names = new ArrayList<>();
        RecyclerView crumbs = rv(R.id.rvBreadcrumb);
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            // Each attached crumb's label, in order, with the root first.
            names.add(((TextView) crumbs.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private String read(String path) throws Exception {
        return Files.readString(new File(root, path).toPath());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the IO dispatcher run until done holds, for up to about 5 s. */
    private static void waitFor(BooleanSupplier done) {
        // At most 250 rounds, each advancing the main looper by 20 ms and sleeping 20 ms of real
        // time for background work, about 5 s in all.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more, so the test fails with "timed out" if it never held.
        assertTrue("timed out", done.getAsBoolean());
    }
}
