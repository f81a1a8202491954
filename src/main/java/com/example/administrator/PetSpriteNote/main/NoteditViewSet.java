package com.example.administrator.PetSpriteNote.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.administrator.PetSpriteNote.master.Cnote;

import org.litepal.LitePal;

/**
 * Sets the type of each of a note's attachment pages, 第2页 to 第page_num页 as the notes list numbers
 * their files (a tap steps 文字, 照片, 录音, 视频); saves by note_ID.
 * 开始编辑 returns data_return 12, so the list opens the text editor next.
 */
public class NoteditViewSet extends NoteEditView {
    private static final String[] TYPES = {"文字", "照片", "录音", "视频"};
    private Cnote note;
    private int[] types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        note = LitePal.where("note_ID = ?", Integer.toString(((Cnote) extraNote()).note_ID)).find(Cnote.class).get(0);
        types = new int[]{note.pag1, note.pag2, note.pag3, note.pag4, note.pag5, note.pag6};
        for (int i = 0; i < Math.min(note.page_num - 1, types.length); i++) {
            final int page = i;
            final Button button = new Button(this);
            button.setText("第" + (page + 2) + "页：" + TYPES[types[page]]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    types[page] = (types[page] + 1) % TYPES.length;
                    button.setText("第" + (page + 2) + "页：" + TYPES[types[page]]);
                }
            });
            fields.addView(button);
        }
        Button edit = new Button(this);
        edit.setText("开始编辑");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWith(12);
            }
        });
        fields.addView(edit);
    }

    @Override
    protected int save() {
        note.pag1 = types[0];
        note.pag2 = types[1];
        note.pag3 = types[2];
        note.pag4 = types[3];
        note.pag5 = types[4];
        note.pag6 = types[5];
        note.save();
        return note.note_ID - 1;
    }
}
