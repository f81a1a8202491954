package com.example.administrator.PetSpriteNote.master;

import android.content.Context;

import java.util.List;

/** The video folder list, shown as the photo folder list is. */
public class CnotevideofolderAdapter extends CnoteimagefolderAdapter {
    public CnotevideofolderAdapter(List<Cnvideofolder> list, Context context) {
        super(list, context);
    }
}
