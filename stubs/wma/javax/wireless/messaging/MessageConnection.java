// Stand-in for the WMA (JSR 120) interface: no registry serves this API. Only what SmsSender calls.
// MicroEmulator has no "sms" connection, so Connector.open of an SMS address fails: sending answers unpaid.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
