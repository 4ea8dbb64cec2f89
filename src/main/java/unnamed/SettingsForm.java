/*
 * Shows a settings form with three numeric fields and three two-option choices, backed by static
 * fields that persist in a record store. Class loading decodes the label table, installs defaults
 * and then overwrites them from the first stored record if it can be read. Executing the action
 * puts the form on screen. Save copies the fields back into the statics, writes all six values in
 * a fixed order and returns to the game canvas. Cancel shows a message and returns without saving.
 * Labels are decoded on first use and cached in StringTable, so later forms reuse them.
 */
package unnamed;

import a.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsForm extends Form implements Action, CommandListener {

    // Fields of settings form
    private static TextField timeoutField;
    private static TextField useCountField;
    private static TextField hitsField;

    /**
     * Each group has two options, indexes 0 and 1, matching the 0/1 values held in its setting
     * field.
     */
    private static ChoiceGroup modeGroup;
    private static ChoiceGroup hitGroup;
    private static ChoiceGroup afterTripGroup;

    private static Command saveCommand;
    private static Command cancelCommand;

    /**
     * These persisted values are shared by every form instance; timeoutMs is kept in milliseconds
     * but edited in whole minutes.
     */
    static int modeSetting;
    static int hitSetting;
    static int afterTripSetting;
    static long timeoutMs;
    static int useCount;
    static int hitsBeforeTrip;

    /**
     * The table is filled once during class loading. Display labels pass through a further
     * decoding chain before use, while entries 9 and 13 are used directly as record store names.
     */
    private static final String[] strings;

    public SettingsForm() {
        // The conditional assignment fills the okText cache as a side effect, so entry 16 is
        // decoded only while that slot is still null.
        super(StringTable.okText != null ? StringTable.okText : (StringTable.okText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[16])))));

        // Every label below follows the same pattern: decode only when the StringTable slot is
        // null, so repeated forms reuse the cached text.
        if (StringTable.cancelText == null) {
            StringTable.cancelText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[10])));
        }

        // The timeout is shown in whole minutes, and integer division drops any remainder; for
        // example, 1800000 ms displays as 30.
        timeoutField = new TextField(StringTable.cancelText, String.valueOf(timeoutMs / 60000), 100, TextField.NUMERIC);
        super.append(timeoutField);

        if (StringTable.yesText == null) {
            StringTable.yesText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[3])));
        }

        useCountField = new TextField(StringTable.yesText, String.valueOf(useCount), 100, TextField.NUMERIC);
        super.append(useCountField);

        if (StringTable.noText == null) {
            StringTable.noText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[1])));
        }

        hitsField = new TextField(StringTable.noText, String.valueOf(hitsBeforeTrip), 100, TextField.NUMERIC);
        super.append(hitsField);

        if (StringTable.backText == null) {
            StringTable.backText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[0])));
        }

        String modeTitle = StringTable.backText;

        if (StringTable.itemNames == null) {
            // Both option labels are built and cached together, so the group always receives two
            // choices.
            StringTable.itemNames = new String[]{
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[12]))),
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[2])))
            };
        }

        modeGroup = new ChoiceGroup(modeTitle, ChoiceGroup.EXCLUSIVE, StringTable.itemNames, null);
        super.append(modeGroup);

        if (StringTable.retryText == null) {
            StringTable.retryText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[6])));
        }

        String hitTitle = StringTable.retryText;

        if (StringTable.itemValues == null) {
            StringTable.itemValues = new String[]{
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[15]))),
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[8])))
            };
        }

        hitGroup = new ChoiceGroup(hitTitle, ChoiceGroup.EXCLUSIVE, StringTable.itemValues, null);
        super.append(hitGroup);

        if (StringTable.closeText == null) {
            StringTable.closeText = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[7])));
        }

        String afterTripTitle = StringTable.closeText;

        if (StringTable.itemHints == null) {
            StringTable.itemHints = new String[]{
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[17]))),
                StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[11])))
            };
        }

        afterTripGroup = new ChoiceGroup(afterTripTitle, ChoiceGroup.EXCLUSIVE, StringTable.itemHints, null);
        super.append(afterTripGroup);

        // Now apply user saving settings
        if (modeSetting == 0) {
            // A stored value other than 0 or 1 selects neither option here, leaving whatever the
            // exclusive group selects by default.
            modeGroup.setSelectedIndex(0, true);
        }
        if (modeSetting == 1) {
            modeGroup.setSelectedIndex(1, true);
        }

        if (hitSetting == 0) {
            hitGroup.setSelectedIndex(0, true);
        }
        if (hitSetting == 1) {
            hitGroup.setSelectedIndex(1, true);
        }

        if (afterTripSetting == 0) {
            afterTripGroup.setSelectedIndex(0, true);
        }
        if (afterTripSetting == 1) {
            afterTripGroup.setSelectedIndex(1, true);
        }

        // commandAction tells the two commands apart by comparing against these static references,
        // which each new form replaces.
        saveCommand = new Command(StringTable.getTitle(), Command.OK, 1);
        super.addCommand(saveCommand);
        cancelCommand = new Command(Strings.CANCEL_LABEL, Command.BACK, 1);
        super.addCommand(cancelCommand);
        super.setCommandListener(this);
    }

    // Implementation of the CommandListener interface
    public final void commandAction(Command command, Displayable displayable) {

        if (command == saveCommand) {
            String entry = timeoutField.getString();

            // An empty field shows a message and keeps the previous value, but saving still goes
            // on with the other fields; the two fields below behave the same way.
            if (entry == null || entry.length() == 0) {
                GameCanvas.messageBox.show(
                        StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[4]))),
                        new MenuItem(Strings.DEFAULT_KEY, -1),
                        null);
            } else {
                // Minutes are converted back to milliseconds; for example, 45 becomes 2700000.
                timeoutMs = Long.parseLong(entry) * 60 * 1000;
            }

            entry = useCountField.getString();
            if (entry == null || entry.length() == 0) {
                GameCanvas.messageBox.show(StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[5]))), new MenuItem(Strings.DEFAULT_KEY, -1), null);
            } else {
                useCount = Integer.parseInt(entry);
            }

            entry = hitsField.getString();
            if (entry == null || entry.length() == 0) {
                GameCanvas.messageBox.show(StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[14]))), new MenuItem(Strings.DEFAULT_KEY, -1), null);
            } else {
                hitsBeforeTrip = Integer.parseInt(entry);
            }

            // Each group is read back as 0 or 1; if neither option reports selected, the previous
            // value is kept.
            if (modeGroup.isSelected(0)) {
                modeSetting = 0;
            }

            if (modeGroup.isSelected(1)) {
                modeSetting = 1;
            }

            if (hitGroup.isSelected(0)) {
                hitSetting = 0;
            }

            if (hitGroup.isSelected(1)) {
                hitSetting = 1;
            }

            if (afterTripGroup.isSelected(0)) {
                afterTripSetting = 0;
            }

            if (afterTripGroup.isSelected(1)) {
                afterTripSetting = 1;
            }

            // The status hint is shown before the record is written.
            GameCanvas.showStatus(StringTable.getHint());

            try {
                // Record layout is one long followed by five ints, 28 bytes in all; the static
                // loader reads them back in this same order.
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteStream);
                out.writeLong(timeoutMs);
                out.writeInt(useCount);
                out.writeInt(hitsBeforeTrip);
                out.writeInt(modeSetting);
                out.writeInt(hitSetting);
                out.writeInt(afterTripSetting);
                // DataOutputStream writes straight through to the byte stream, so the array is
                // already complete before flush.
                byte[] bytes = byteStream.toByteArray();
                out.flush();
                out.close();

                // The store is created if needed. An existing first record is overwritten;
                // otherwise the bytes are added as a new record.
                RecordStore recStore = RecordStore.openRecordStore(strings[9], true);
                if (recStore.getNumRecords() > 0) {
                    recStore.setRecord(1, bytes, 0, bytes.length);
                } else {
                    recStore.addRecord(bytes, 0, bytes.length);
                }
                recStore.closeRecordStore();
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Both commands end by handing the display back to the game canvas.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
        }

        if (command == cancelCommand) {
            // The static settings are left unchanged, and the next form is rebuilt from them, so
            // the edits typed here are not carried over.
            GameCanvas.messageBox.show(StringTable.getLabel(), new MenuItem(Strings.DEFAULT_KEY, -1), null);
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
        }
    }

    // Implementation of the Action interface
    public final void execute() {
        // The fields were already filled from the static settings when this form was constructed.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Only a one-character string is pre-XORed, with the key that xorToString uses at index 6 of
     * its cycle.
     */
    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 0x23;
        }
        return arr;
    }

    /**
     * XORs every character in place with a key picked by index modulo 7, so the key sequence
     * repeats every seven characters, then interns the result.
     */
    private static String xorToString(char[] arr) {
        for (int i = 0, len = arr.length; len > i; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 0x01;
                    break;
                case 1:
                    key = 0x6C;
                    break;
                case 2:
                    key = 0x18;
                    break;
                case 3:
                    key = 0x77;
                    break;
                case 4:
                    key = 0x02;
                    break;
                case 5:
                    key = 0x1A;
                    break;
                default:
                    key = 0x23;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

    static {
        // Every slot starts non-null, so any entry the decoding does not reach can still be read
        // safely by index.
        String[] tmp = new String[18];
        for (int i = 0; i < tmp.length; i++) tmp[i] = "";
        int idx = 0;

        String encoded = "";
        int end = encoded.length();
        int start = -1;
        // The first block has a fixed length of 52. After each block, the character at the next
        // position gives the following block's length.
        int blockSize = 52;

        decode:
        while (true) {
            start++;
            String part = encoded.substring(start, Math.min(start + blockSize, end));

            // State machine: 0 stores a decoded block, 2 reads the next length-prefixed block, 1
            // switches to the second source with a starting length of 36, 3 and 6 read its blocks,
            // 4 stores them, and 5 finishes.
            int phase = 0;
            loop:
            while (true) {
                switch (phase) {
                    case 0:
                        String decoded = xorToString(toXorChars(part));
                        tmp[idx++] = decoded;
                        start += blockSize;
                        if (start >= end) {
                            phase = 1;
                            continue loop;
                        }
                        // The start++ in the next phase steps past this length character, so each
                        // block begins right after it.
                        blockSize = encoded.charAt(start);
                        phase = 2;
                        continue loop;
                    case 1:
                        encoded = "";
                        end = encoded.length();
                        blockSize = 36; // 0x24
                        start = -1;
                        phase = 3;
                        continue loop;
                    case 2:
                        start++;
                        // Unlike the first block, later blocks are not clamped to the end, so the
                        // source must hold every declared length in full.
                        part = encoded.substring(start, start + blockSize);
                        phase = 0;
                        continue loop;
                    case 3:
                        start++;
                        part = encoded.substring(start, Math.min(start + blockSize, end));
                        phase = 4;
                        continue loop;
                    case 4:
                        String decoded2 = xorToString(toXorChars(part));
                        tmp[idx++] = decoded2;
                        start += blockSize;
                        if (start >= end) {
                            phase = 5;
                            continue loop;
                        }
                        blockSize = encoded.charAt(start);
                        phase = 6;
                        continue loop;
                    case 5:
                        // The table is published first, then the defaults are installed: 30
                        // minutes, useCount 50, hitsBeforeTrip 20, and every choice at index 0.
                        strings = tmp; // field
                        modeSetting = 0;
                        hitSetting = 0;
                        afterTripSetting = 0;
                        timeoutMs = 1800000L;
                        useCount = 50;
                        hitsBeforeTrip = 20;

                        try {
                            // The store is opened without being created, so when none exists, the
                            // not-found exception leaves the defaults in place.
                            RecordStore recStore = RecordStore.openRecordStore(strings[13], false);
                            // Record 1 is read, and fields come back in the same order
                            // commandAction writes them.
                            byte[] bytes = recStore.getRecord(1);
                            recStore.closeRecordStore();
                            if (bytes != null) {
                                ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                                DataInputStream in = new DataInputStream(byteStream);
                                timeoutMs = in.readLong();
                                useCount = in.readInt();
                                hitsBeforeTrip = in.readInt();
                                modeSetting = in.readInt();
                                hitSetting = in.readInt();
                                afterTripSetting = in.readInt();
                                in.close();
                                byteStream.close();
                            }
                        } catch (RecordStoreFullException e) {
                            e.printStackTrace();
                        } catch (RecordStoreNotFoundException e) {
                            e.printStackTrace();
                        } catch (RecordStoreNotOpenException e) {
                            e.printStackTrace();
                        } catch (InvalidRecordIDException e) {
                            e.printStackTrace();
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Exits both loops; this is the only way out of the decoding loop.
                        break decode;
                    case 6:
                        start++;
                        part = encoded.substring(start, start + blockSize);
                        phase = 4;
                        continue loop;
                }
            }
        }
    }
}
