// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), written from the project's calls: not the real SDK.
package com.kwad.sdk.api;

/** A request: the stand-in reads its position id (0 or less counts as none) and count. */
public class KsScene {
    final long posId;
    final int adNum;

    private KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder needShowMiniWindow(boolean show) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
