package com.example.administrator.PetSpriteNote.master;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/** A photo folder entry: its name (note_text) and the file it holds (note_imagepath). isedit is runtime state. */
public class Cnimagefolder extends LitePalSupport implements Serializable {
    public int note_ID;
    public String note_text = "";
    public String note_imagepath = "";
    public String note_imagemini = "";
    public String note_imageaudio = "";
    public int degree;
    public int note_num;
    public boolean isupdate;
    public transient boolean isedit;

    public Cnimagefolder(int id) {
        insertfolder(id);
    }

    public void clearfolder() {
        note_text = "";
        note_imagepath = "";
        note_imagemini = "";
        note_imageaudio = "";
        degree = 0;
        note_num = 0;
    }

    public void insertfolder(int id) {
        note_ID = id;
    }
}
