package com.example.administrator.PetSpriteNote.main;

import android.os.Bundle;
import android.widget.EditText;

import com.example.administrator.PetSpriteNote.master.Cnimagefolder;

import org.litepal.LitePal;

/** Edits a photo folder entry's name and file; saves it by note_ID. The list index arrives as extra_data. */
public class NoteImagefolderViewEdit extends NoteEditView {
    private Cnimagefolder folder;
    private EditText name;
    private EditText path;

    /** The table the entry is stored in. */
    protected Class<? extends Cnimagefolder> entity() {
        return Cnimagefolder.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = Integer.toString(((Cnimagefolder) extraNote()).note_ID);
        folder = LitePal.where("note_ID = ?", id).find(entity()).get(0);
        name = field("名称", folder.note_text);
        path = field("文件", folder.note_imagepath);
    }

    @Override
    protected int save() {
        folder.note_text = name.getText().toString();
        folder.note_imagepath = path.getText().toString();
        folder.save();
        return getIntent().getIntExtra("extra_data", 0);
    }
}
