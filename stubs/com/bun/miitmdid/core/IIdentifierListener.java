/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK's listener interface
 * (com.bun.miitmdid), an outside SDK that no registry serves.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier supplier);
}
