/*
 * Tests the notes catalog opened from the main menu: the empty state, adding a note through the
 * set-up editor (request 12) and then the text editor (request 3), the saved Cnote fields, the row
 * text, and the attachment count taken from files on disk. addPhotoNote chains the set-up into the
 * text editor and returns the text editor's request, so a test can finish the flow or place files
 * first.
 */
package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.administrator.PetSpriteNote.main.MyMainView;
import com.example.administrator.PetSpriteNote.main.NoteCatalogView;
import com.example.administrator.PetSpriteNote.main.NoteditViewAText;
import com.example.administrator.PetSpriteNote.main.NoteditViewSet;
import com.example.administrator.PetSpriteNote.master.Cnote;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/** Issue 4, notes: the catalog, its set-up and text editors, and the attachment check. */
public class NotesTest extends AppTest {
    private NoteCatalogView catalog() {
        return open(R.id.menu_notes, NoteCatalogView.class);
    }

    private IntentForResult add(NoteCatalogView catalog) throws Exception {
        click(catalog, R.id.catalog_view_edit_button1);
        // Adding a note starts the set-up for result with request code 12.
        return started(catalog, NoteditViewSet.class, 12);
    }

    /** Adds a note, sets its first page to 照片 and leaves the set-up with 开始编辑; returns the text editor's request. */
    private IntentForResult addPhotoNote(NoteCatalogView catalog) throws Exception {
        IntentForResult request = add(catalog);
        NoteditViewSet setUp = edit(request, NoteditViewSet.class);
        ViewGroup fields = setUp.findViewById(R.id.edit_fields);
        // The first field is page 2's type button; one click turns it from 文字 to 照片, which is read
        // back later as pag1 == 1.
        fields.getChildAt(0).performClick();
        // The last child is 开始编辑; giving the set-up back then makes the catalog start the text
        // editor with request 3.
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        giveBack(catalog, request, setUp);
        return started(catalog, NoteditViewAText.class, 3);
    }

    @Test
    public void emptyCatalogShowsNoNotes() {
        NoteCatalogView catalog = catalog();
        assertEquals("合计：0条", text(catalog, R.id.catalog_grid_text5));
        assertEquals("3页", text(catalog, R.id.catalog_grid_text6));
        assertEquals(View.INVISIBLE, catalog.findViewById(R.id.catalog_recycler).getVisibility());
        // One Cnote row exists even while the catalog shows a total of 0 and hides its list.
        assertEquals(1, LitePal.findAll(Cnote.class).size());
    }

    @Test
    public void addingSavesTheNoteAndOpensItsSetUp() throws Exception {
        NoteCatalogView catalog = catalog();
        IntentForResult request = add(catalog);
        // The note handed to the set-up travels in the bundle under extra_note; the first note has
        // note_ID 1.
        assertEquals(1, ((Cnote) request.intent.getBundleExtra("bundle").getSerializable("extra_note")).note_ID);
        Cnote saved = LitePal.findAll(Cnote.class).get(0);
        // The stored row is marked updated and carries the default of 3 pages.
        assertTrue(saved.isupdate);
        assertEquals(3, saved.page_num);
        assertEquals("合计：1条", text(catalog, R.id.catalog_grid_text5));
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.catalog_recycler).getVisibility());
    }

    /** The set-up's page buttons' labels for a new note, with 每篇笔记 at 3页 (the default) and then at 7页. */
    @Test
    public void setUpOffersTheNotesOwnAttachmentPages() throws Exception {
        // Runs twice, with pages = 3 and then 7; the step of 4 skips 4 to 6.
        for (int pages = 3; pages <= 7; pages += 4) {
            MyMainView menu = menu();
            // Each click on menu_pages raises the pages per note by one from 3, so 4 clicks reach
            // 7.
            for (int i = 3; i < pages; i++) {
                click(menu, R.id.menu_pages);
            }
            click(menu, R.id.menu_notes);
            // The catalog is built from the intent the menu started, so it gets the page count the
            // menu sends.
            NoteCatalogView catalog = Robolectric.buildActivity(NoteCatalogView.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            ViewGroup fields = edit(add(catalog), NoteditViewSet.class).findViewById(R.id.edit_fields);
            assertEquals(pages, fields.getChildCount()); // pages 2 to page_num, then 开始编辑
            assertEquals("第2页：文字", ((Button) fields.getChildAt(0)).getText().toString());
            // Indexes 0 to pages-2 hold pages 2 to pages; for pages = 7, index 5 reads 第7页.
            assertEquals("第" + pages + "页：文字", ((Button) fields.getChildAt(pages - 2)).getText().toString());
        }
    }

    @Test
    public void setUpSavesThePageTypesAndStartsTheTextEditor() throws Exception {
        addPhotoNote(catalog());
        assertEquals(1, LitePal.findAll(Cnote.class).get(0).pag1);
    }

    @Test
    public void writtenTextIsSavedAndShown() throws Exception {
        NoteCatalogView catalog = catalog();
        IntentForResult request = addPhotoNote(catalog);
        save(catalog, request, edit(request, NoteditViewAText.class, "买猫粮"));
        // startsWith, since the row goes on after the text.
        assertTrue(row(catalog, R.id.catalog_recycler, 0).startsWith("1. 买猫粮"));
        assertEquals("买猫粮", LitePal.where("note_ID = 1").find(Cnote.class).get(0).note_text);
    }

    @Test
    public void tappingANoteOpensItsTextEditor() throws Exception {
        NoteCatalogView catalog = catalog();
        IntentForResult request = add(catalog);
        // Giving the set-up back without 开始编辑 still leaves a row that can be tapped.
        save(catalog, request, edit(request, NoteditViewSet.class));
        rows(catalog, R.id.catalog_recycler).get(0).performClick();
        started(catalog, NoteditViewAText.class, 3);
    }

    @Test
    public void aSecondNoteIsAddedBelowTheFirst() throws Exception {
        NoteCatalogView catalog = catalog();
        IntentForResult first = add(catalog);
        save(catalog, first, edit(first, NoteditViewSet.class));
        IntentForResult second = add(catalog);
        save(catalog, second, edit(second, NoteditViewSet.class));
        assertEquals(2, rows(catalog, R.id.catalog_recycler).size());
        assertEquals("合计：2条", text(catalog, R.id.catalog_grid_text5));
        // The second note gets note_ID 2.
        assertEquals(2, ((Cnote) second.intent.getBundleExtra("bundle").getSerializable("extra_note")).note_ID);
    }

    @Test
    public void existingAttachmentFilesAreCounted() throws Exception {
        NoteCatalogView catalog = catalog();
        IntentForResult request = addPhotoNote(catalog);
        Cnote n = LitePal.findAll(Cnote.class).get(0);
        // The name is "photo", then the note's year, month, day, hour, minute and second fields,
        // then page number 2 and .jpg; an empty file with that name in the external files dir is
        // enough for the row to count 照片1.
        String name = "photo" + n.note_year + n.note_month + n.note_day + n.note_hour + n.note_minute + n.note_second + "2.jpg";
        assertTrue(new File(catalog.getExternalFilesDir(null), name).createNewFile());
        save(catalog, request, edit(request, NoteditViewAText.class));
        assertTrue(row(catalog, R.id.catalog_recycler, 0).contains("照片1 录音0 视频0"));
    }

    @Test
    public void bothBackButtonsReturnTen() {
        NoteCatalogView catalog = catalog();
        click(catalog, R.id.catalog_view_edit_button2);
        assertReturnedTen(catalog);
        // A fresh catalog is needed, since the first one has finished.
        NoteCatalogView again = catalog();
        click(again, R.id.tileButton);
        assertReturnedTen(again);
    }
}
