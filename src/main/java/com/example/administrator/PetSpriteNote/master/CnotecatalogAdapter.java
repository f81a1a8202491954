/*
 * Builds each notes-list row from a Cnote: its 1-based place, its text, its photo, sound and video
 * counts, and its creation date. A tap marks the note for editing.
 */
package com.example.administrator.PetSpriteNote.master;

import android.content.Context;

import java.util.List;

/** The notes list: text, attachment counts and creation date of each note. */
public class CnotecatalogAdapter extends RowAdapter<Cnote> {
    public CnotecatalogAdapter(List<Cnote> list, Context context) {
        super(list);
    }

    @Override
    String text(Cnote n, int position) {
        // The counts are those last set by Cnote.calnum. note_month is already 1-based, so it gets
        // no +1.
        return (position + 1) + ". " + n.note_text + "\n照片" + n.imagenum + " 录音" + n.voisenum + " 视频" + n.videonum
                + "  " + n.note_year + "-" + n.note_month + "-" + n.note_day;
    }

    @Override
    void open(Cnote n) {
        n.isedit = true;
    }
}
