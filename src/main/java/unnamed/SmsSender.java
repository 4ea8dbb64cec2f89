/*
 * Sends one SMS text to the given address when run. run opens a MessageConnection on the address,
 * builds a TextMessage of messageType with the text and sends it. It reports success or failure
 * with a message, then closes the connection. The two static helpers build messageType once at
 * class load.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    private final String address;
    private final String text;
    /**
     * Built from the two helpers below when the class loads.
     */
    private static final String messageType = decodeString(toChars(""));
    
    public SmsSender(final String address, final String text) {
        this.address = address;
        this.text = text;
    }
    
    public final void run() {
        MessageConnection connection = null;
        try {
            // The same address string is used to open the connection and as the message
            // destination.
            final TextMessage textMessage = (TextMessage)(connection = (MessageConnection)Connector.open(this.address)).newMessage(messageType);
            textMessage.setAddress(this.address);
            textMessage.setPayloadText(this.text);
            connection.send(textMessage);
            GameCanvas.showMessage(Strings.smsSentMessage);
        }
        catch (Exception ex) {
            // Any failure, including a non-text message from newMessage, shows the failure
            // message.
            GameCanvas.showMessage(Strings.smsFailedMessage);
        }
        finally {
            // Close errors are ignored so they do not replace the message already shown.
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (Exception ex) {
            }
        }
    }

	/**
	 * A one-character input gets an extra XOR with 42 before decodeString; other lengths pass
	 * through unchanged.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ (short)42);
		}

		return chars;
	}

	// Removes the repeating 7-character XOR mask from an embedded string.
	private static String decodeString(char[] chars) {
		int length = chars.length;

		for(int i = 0; i < length; ++i) {
			short key = 0;
			// The key repeats every seven characters; XOR with the same key undoes itself.
			switch(i % 7) {
			case 0:
				key = (short)8;
				break;
			case 1:
				key = (short)90;
				break;
			case 2:
				key = (short)100;
				break;
			case 3:
				key = (short)116;
				break;
			case 4:
				key = (short)86;
				break;
			case 5:
				key = (short)125;
				break;
			case 6:
				key = (short)42;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		// Interning makes equal results share one String instance.
		return (new String(chars)).intern();
	}
}
