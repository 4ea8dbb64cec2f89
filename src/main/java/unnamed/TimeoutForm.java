/*
 * A settings form for the auto-chat texts and the pause after each, stored in the "autochat"
 * record store. The static block reads the saved pair once, when the class loads. The form shows
 * the current values, and Save copies the edits into the static fields, writes them back as record
 * 1 and returns to the game canvas.
 */
package unnamed;

import a.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/** Auto-chat settings: the texts HintCycler sends in turn ('|' between two texts) and the pause after each. */
public final class TimeoutForm extends Form implements Action, CommandListener {
    private static final String STORE = "autochat";
    public static String chatTexts = "";
    /**
     * The default pause of 10 seconds stays in force while nothing is stored.
     */
    public static long timeoutMillis = 10000L;

    private final TextField textField;
    private final TextField delayField;
    private final Command saveCommand;
    private final Command cancelCommand;

    static {
        try {
            // With false, no store is created; if none exists this throws, and the defaults above
            // stay.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // Read in the same order that save writes them: the UTF text, then the long.
            chatTexts = in.readUTF();
            timeoutMillis = in.readLong();
            store.closeRecordStore();
        } catch (Exception e) {
            // nothing saved yet
        }
    }

    public TimeoutForm() {
        super("Auto chat");
        textField = new TextField("Texts (| between texts)", chatTexts, 1000, TextField.ANY);
        // Shown in whole seconds, so 10000 ms appears as "10" and any remainder under a second is
        // dropped; input is limited to 6 digits.
        delayField = new TextField("Seconds after each text", String.valueOf(timeoutMillis / 1000L), 6,
                TextField.NUMERIC);
        append(textField);
        append(delayField);
        addCommand(saveCommand = new Command("Save", Command.OK, 1));
        addCommand(cancelCommand = new Command(Strings.CANCEL_LABEL, Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            chatTexts = textField.getString();
            try {
                long seconds = Long.parseLong(delayField.getString());
                // Zero, an empty field or text that is not a number leaves the old pause; "15"
                // stores 15000.
                if (seconds > 0) {
                    timeoutMillis = seconds * 1000L;
                }
            } catch (NumberFormatException e) {
                // keep the old pause
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(chatTexts);
                out.writeLong(timeoutMillis);
                byte[] record = bytes.toByteArray();
                RecordStore store = RecordStore.openRecordStore(STORE, true);
                // The first save adds the record, which gets id 1 in a new store and so matches
                // the getRecord(1) read. Later saves overwrite it.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, record, 0, record.length);
                } else {
                    store.addRecord(record, 0, record.length);
                }
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown even when writing the store failed; the new values still hold in the static
            // fields for this session.
            GameCanvas.showStatus("Auto-chat texts saved");
        }
        // Reached for both Save and Cancel; Cancel copies nothing from the fields into the static
        // values.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
    }

    public final void execute() {
        // Shows this same form, whose fields keep whatever they last held, including edits that
        // were cancelled.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }
}
