package com.pelvivia.internal.client.ability;

import com.pelvivia.IWlbClient;
import com.pelvivia.internal.event.EventJsonData;

/**
 * What a client offers inside the SDK besides the public {@link IWlbClient}.
 */
public interface IClientImpl extends IWlbClient {

    String getVersionName(String defValue);

    String getChannel(String defValue);

    void addEvent(EventJsonData event);

    void sendNow();
}
