/*
 * Stand-in for the phone's SMS service, not the game's code: MicroEmulator opens an "sms://"
 * URL through the class org.microemu.cldc.sms.Connection. An address must be a phone number
 * (digits, a leading + allowed); a sent text is delivered to the outbox below, where a run can
 * read it, and written to standard output as "SMS to <number>: <text>".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** Every message sent in this run, as "number: text". */
    public static final Vector outbox = new Vector();

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String address = name.substring("sms://".length());
        if (!address.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("not a phone number: " + address);
        }
        Connection connection = new Connection();
        connection.number = address;
        return connection;
    }

    /**
     * The type is ignored and a text message is always returned, whereas JSR 120 throws
     * IllegalArgumentException for an unknown type.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (number == null) {
            throw new IOException("connection closed");
        }
        String delivered = number + ": " + ((Text) message).text;
        outbox.addElement(delivered);
        System.out.println("SMS to " + delivered);
    }

    public void close() {
        number = null;
    }

    private static final class Text implements TextMessage {

        private String text = "";

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
