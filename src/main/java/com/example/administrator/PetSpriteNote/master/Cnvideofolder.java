package com.example.administrator.PetSpriteNote.master;

/** A video folder entry: the same fields as a photo folder entry, in a table of its own. */
public class Cnvideofolder extends Cnimagefolder {
    public Cnvideofolder(int id) {
        super(id);
    }
}
