// Stand-in for the MSA OAID helper (com.bun.miitmdid), written from the project's calls: not the real library.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOaid();

    String getVaid();

    String getAaid();
}
