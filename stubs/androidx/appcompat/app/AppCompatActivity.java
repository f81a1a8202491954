// A small replacement for androidx.appcompat.app.AppCompatActivity (no registry here serves
// androidx): a plain framework Activity, since the project calls no AppCompat-only member.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
