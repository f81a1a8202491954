package com.example.administrator.PetSpriteNote.main;

import com.example.administrator.PetSpriteNote.master.Cnimagefolder;
import com.example.administrator.PetSpriteNote.master.Cnvideofolder;

/** Edits a video folder entry, as the photo folder editor does. */
public class NoteVideofolderViewEdit extends NoteImagefolderViewEdit {
    @Override
    protected Class<? extends Cnimagefolder> entity() {
        return Cnvideofolder.class;
    }
}
