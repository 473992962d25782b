package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STObject;

/** Messages to several users (or groups) at once, without channels. */
public interface MultiCastService extends STCompApi
{
    public void addMultiCastListener(MultiCastListener l);

    public void removeMultiCastListener(MultiCastListener l);

    /**
     * Sends one message to the given users/groups.
     * @param to recipients
     * @param type message type (service specific)
     * @param data message
     */
    public void sendMultiCast(STObject[] to, short type, byte[] data);
}
