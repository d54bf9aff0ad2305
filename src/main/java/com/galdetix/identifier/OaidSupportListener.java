/*
 * Receives the identifier SDK's support callback and hands the OAID string to an
 * OaidUpdateListener. It reports failure through onFail when the SDK says it is unsupported,
 * passes no supplier, or throws while the ID is read.
 */
package com.galdetix.identifier;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

public final class OaidSupportListener implements IIdentifierListener {
    //日志打印TAG
    private static final String TAG = "IdentifierHelper";
    /**
     * Optional; every notification is skipped when it is null.
     */
    OaidUpdateListener updateListener;

    public OaidSupportListener(OaidUpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public final void OnSupport(boolean supported, IdSupplier supplier) {
        if (supported && supplier != null) {
            try {
                String oaid = supplier.getOAID();
                AdsLogger.log(TAG, "get oaid success：" + oaid);
                if (updateListener != null) {
                    updateListener.onUpdate(oaid);
                }
            } catch (Throwable e) {
                if (updateListener != null) {
                    updateListener.onFail();
                }
            }
        } else {
            AdsLogger.log(TAG, "not support get oaid");
            if (updateListener != null) {
                updateListener.onFail();
            }
        }
    }
}
