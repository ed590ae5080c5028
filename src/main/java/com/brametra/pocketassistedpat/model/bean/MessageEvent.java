/*
 * Event object pairing a long update value with a contact id, both held in public fields.
 */
package com.brametra.pocketassistedpat.model.bean;

public class MessageEvent {
    public long update;
    public String contactId;

    public MessageEvent(long update, String contactId) {
        this.update = update;
        this.contactId = contactId;
    }
}
