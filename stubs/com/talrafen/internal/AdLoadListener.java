/*
 * Stand-in for the ad loader's plug-in load callback (com.talrafen ad plug-in), an outside ad
 * service that is not rebuilt here.
 */
package com.talrafen.internal;

public interface AdLoadListener {

    void failed();

    void success();
}
