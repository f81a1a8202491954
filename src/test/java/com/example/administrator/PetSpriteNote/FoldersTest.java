/*
 * Drives the photo and video folder screens through the same steps: open from the menu, add two
 * entries through the editor, check the total and the rows, edit the second entry by tapping it,
 * then leave with the tile button. folderJobs holds these shared steps. The two tests differ only
 * in menu button, screen, editor and request code (16 for photos, 20 for videos), and each then
 * reads the edited entry back from LitePal.
 */
package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.administrator.PetSpriteNote.main.NoteImagefolderView;
import com.example.administrator.PetSpriteNote.main.NoteImagefolderViewEdit;
import com.example.administrator.PetSpriteNote.main.NoteVideofolderView;
import com.example.administrator.PetSpriteNote.main.NoteVideofolderViewEdit;
import com.example.administrator.PetSpriteNote.master.Cnimagefolder;
import com.example.administrator.PetSpriteNote.master.Cnvideofolder;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Issue 4, photo and video folders: list, add, edit, open and back. */
public class FoldersTest extends AppTest {
    /**
     * The video test reads its list through this same recycler id as the photo test.
     */
    private static final int RECYCLER = R.id.nimagefolder_view_recycler;

    /** Adds an entry through the editor, with this name and file. */
    private void add(Activity list, Class<? extends Activity> editor, int requestCode, String name, String file)
            throws Exception {
        // Button1 opens the editor; the request it starts is filled with the name and file and
        // saved back to the list, which then shows one more row.
        click(list, R.id.imagefolder_view_edit_button1);
        IntentForResult request = started(list, editor, requestCode);
        save(list, request, edit(request, editor, name, file));
    }

    /** The jobs both folder lists share; the second entry is edited by the index the list sends. */
    private void folderJobs(int button, Class<? extends Activity> screen, Class<? extends Activity> editor,
                            int requestCode) throws Exception {
        Activity list = open(button, screen);
        assertEquals("合计：0条", text(list, R.id.catalog_grid_text3));
        add(list, editor, requestCode, "小猫", "cat.jpg");
        add(list, editor, requestCode, "小狗", "dog.mp4");
        assertEquals("合计：2条", text(list, R.id.catalog_grid_text3));
        // Rows are numbered from 1 and show the name, a newline, then the file.
        assertEquals("1. 小猫\ncat.jpg", row(list, RECYCLER, 0));
        assertEquals("2. 小狗\ndog.mp4", row(list, RECYCLER, 1));
        rows(list, RECYCLER).get(1).performClick();
        // Gives the screen's poller time to act on the tap; until it does, no editor request is
        // there, which the next line checks.
        Thread.sleep(400);
        assertNull(shadowOf(list).getNextStartedActivityForResult()); // the poller opens it from the UI thread
        IntentForResult request = started(list, editor, requestCode);
        // The index sent is 0-based, so the second row sends 1.
        assertEquals(1, request.intent.getIntExtra("extra_data", -1));
        // Only the name is changed; the row still shows dog.mp4 afterwards.
        save(list, request, edit(request, editor, "大狗"));
        assertEquals("2. 大狗\ndog.mp4", row(list, RECYCLER, 1));
        click(list, R.id.tileButton);
        assertReturnedTen(list);
    }

    @Test
    public void photoFolders() throws Exception {
        folderJobs(R.id.menu_images, NoteImagefolderView.class, NoteImagefolderViewEdit.class, 16);
        // The second entry has note_ID 2, so IDs follow the order of adding, and the edit reached
        // the database as well as the row.
        assertEquals("大狗", LitePal.where("note_ID = 2").find(Cnimagefolder.class).get(0).note_text);
    }

    @Test
    public void videoFolders() throws Exception {
        folderJobs(R.id.menu_videos, NoteVideofolderView.class, NoteVideofolderViewEdit.class, 20);
        assertEquals("大狗", LitePal.where("note_ID = 2").find(Cnvideofolder.class).get(0).note_text);
    }

    @Test
    public void cancelButtonReturnsTen() {
        Activity list = open(R.id.menu_images, NoteImagefolderView.class);
        click(list, R.id.imagefolder_view_edit_button2);
        assertReturnedTen(list);
    }
}
