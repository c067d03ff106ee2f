package com.veldania.priritor.im.interfaceclass;

/**
 * Told by the group details screen when a setting shown in the open chat changes.
 */
public interface DetailChangeInterface {
    /** close: message notifications for the chat were switched off. */
    void msgNotifyChange(boolean close);
}
