package com.example.administrator.PetSpriteNote.master;

import android.content.Context;

import java.util.List;

/** The photo (and video) folder list: name and file of each entry. */
public class CnoteimagefolderAdapter extends RowAdapter<Cnimagefolder> {
    public CnoteimagefolderAdapter(List<? extends Cnimagefolder> list, Context context) {
        super(list);
    }

    @Override
    String text(Cnimagefolder f, int position) {
        return (position + 1) + ". " + f.note_text + "\n" + f.note_imagepath;
    }

    @Override
    void open(Cnimagefolder f) {
        f.isedit = true;
    }
}
