package com.example.administrator.PetSpriteNote.main;

import android.os.Bundle;
import android.widget.EditText;

import com.example.administrator.PetSpriteNote.master.Cnote;

import org.litepal.LitePal;

/** Edits a note's text; saves it by note_ID. The list index is note_ID - 1, as the notes list numbers them. */
public class NoteditViewAText extends NoteEditView {
    private Cnote note;
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        note = LitePal.where("note_ID = ?", Integer.toString(((Cnote) extraNote()).note_ID)).find(Cnote.class).get(0);
        text = field("笔记内容", note.note_text);
    }

    @Override
    protected int save() {
        note.setNote_text(text.getText().toString());
        note.save();
        return note.note_ID - 1;
    }
}
