// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.nativ;

/** The size asked for; the placeholder takes the size its container gives it. */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
