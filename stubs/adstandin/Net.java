// Stand-in support shared by the ad-network stand-ins in stubs/ (not part of any network's SDK):
// the four networks, each with the name and colours its placeholder shows.
package adstandin;

import android.graphics.Color;

public enum Net {
    GDT("GDT", 0xFF1565C0, Color.WHITE),
    CSJ("CSJ", 0xFFC62828, Color.WHITE),
    KUAISHOU("Kuaishou", 0xFFFFA000, Color.BLACK),
    BAIDU("Baidu", 0xFF2E7D32, Color.WHITE);

    final String label;
    final int background;
    final int text;

    Net(String label, int background, int text) {
        this.label = label;
        this.background = background;
        this.text = text;
    }
}
