/*
 * Stand-in for the MSA OAID SDK's identifier supplier (com.bun.miitmdid), an outside SDK that no
 * registry serves.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();
}
