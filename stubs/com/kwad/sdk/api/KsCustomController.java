// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), written from the project's calls: not the real SDK.
package com.kwad.sdk.api;

/** What the host allows the SDK to read; the stand-in reads nothing. */
public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }

    public boolean canUseOaid() {
        return true;
    }

    public String getOaid() {
        return null;
    }
}
