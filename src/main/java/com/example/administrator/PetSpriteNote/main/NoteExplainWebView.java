/*
 * Reads extra_data once in onCreate to choose which asset page the WebView loads, and the back
 * button just finishes the activity.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.PetSpriteNote.R;

/** Shows the user agreement (extra_data 1) or the privacy policy (2), pages the app ships in assets. */
public class NoteExplainWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_explain_view);
        // Any value other than 2 shows the agreement, including a missing extra, which defaults to
        // 1.
        boolean privacy = getIntent().getIntExtra("extra_data", 1) == 2;
        ((WebView) findViewById(R.id.explain_web))
                .loadUrl(privacy ? "file:///android_asset/privacy.html" : "file:///android_asset/agreement.html");
        findViewById(R.id.explain_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
