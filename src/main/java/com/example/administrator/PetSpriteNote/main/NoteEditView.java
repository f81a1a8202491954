package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.PetSpriteNote.R;

import java.io.Serializable;

/**
 * The editors' common part: the row arrives as "bundle"/"extra_note"; 保存 and the back key save
 * the edits and return RESULT_OK with data_return 10 and data_returnID, the row's list index.
 */
public abstract class NoteEditView extends Activity {
    protected LinearLayout fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_edit_view);
        fields = findViewById(R.id.edit_fields);
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** The copy of the row the list sent; it is not the saved object. */
    protected Serializable extraNote() {
        return getIntent().getBundleExtra("bundle").getSerializable("extra_note");
    }

    /** Adds a labelled text field holding value. */
    protected EditText field(String label, String value) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        fields.addView(labelView);
        EditText edit = new EditText(this);
        edit.setText(value);
        fields.addView(edit);
        return edit;
    }

    /** Saves the edits into the stored row and returns its list index. */
    protected abstract int save();

    protected void backWith(int dataReturn) {
        Intent intent = new Intent();
        intent.putExtra("data_returnID", save());
        intent.putExtra("data_return", dataReturn);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backWith(10);
    }
}
