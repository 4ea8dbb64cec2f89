package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class AccountScreen implements Action, CommandListener {
    private List entryList;
    private StringPair[] entries;
    private TextField nameField;
    private TextField passwordInput;
    private Form editForm;
    private Command editCommand;
    private Command newCommand;
    private Command saveCommand;
    private Command cancelCommand;
    private Command selectCommand = new Command(titles[2], Command.OK, 1);
    private Command backCommand;
    private Command okCommand = new Command((String) GameMidlet.texts.get(8), Command.BACK, 1);
    private Command deleteCommand;
    private static int selectedIndex;
    private static boolean editing;

    public AccountScreen() {
        editForm = new Form((String) GameMidlet.texts.get(1));
        nameField = new TextField((String) GameMidlet.texts.get(2), null, 40, 0);
        editForm.append(nameField);
        passwordInput = new TextField((String) GameMidlet.texts.get(3), null, 40, 0);
        editForm.append(passwordInput);
        saveCommand = new Command((String) GameMidlet.texts.get(4), Command.OK, 1);
        editForm.addCommand(saveCommand);
        cancelCommand = new Command((String) GameMidlet.texts.get(5), Command.BACK, 2);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
    }

    public final void execute() {
        String stored = GameUtil.loadText((String) GameMidlet.texts.get(0));
        entryList = new List((String) GameMidlet.texts.get(6), 3);
        if (stored != null && stored.length() > 0) {
            StringList records = split(stored, '|');
            entries = new StringPair[records.size()];

            for (int index = 0; index < records.size(); ++index) {
                String record = (String) records.get(index);
                Vector parts = new Vector();
                StringBuffer part = new StringBuffer();

                int pos;
                char ch;
                for (pos = 0; pos < record.length(); ++pos) {
                    if ((ch = record.charAt(pos)) != 45 || parts.size() > 0) { // only the first '-' ends the name
                        part.append(ch);
                    } else {
                        if (part.length() > 0) {
                            parts.addElement(part.toString());
                        }

                        part.setLength(0);
                    }
                }

                if (part.length() > 0) {
                    parts.addElement(part.toString());
                }

                String[] fields = new String[parts.size()];
                parts.copyInto(fields);
                entries[index] = new StringPair(fields[0], fields[1]);
                entryList.append(fields[0], null);
                if (fields[0].equals(LoginScreen.getInstance().nameField.text)) {
                    selectedIndex = index;
                }
            }

            entryList.addCommand(this.selectCommand = new Command((String) GameMidlet.texts.get(7), Command.OK, 1));
            entryList.addCommand(backCommand = new Command((String) GameMidlet.texts.get(8), Command.BACK, 2));
            entryList.addCommand(newCommand = new Command((String) GameMidlet.texts.get(1), Command.OK, 2));
            entryList.addCommand(editCommand = new Command((String) GameMidlet.texts.get(9), Command.OK, 2));
            entryList.addCommand(deleteCommand = new Command(Strings.deleteLabel, Command.OK, 2));
            entryList.setCommandListener(this);
            entryList.setSelectedIndex(selectedIndex, true);
            Display.getDisplay(GameMidlet.instance).setCurrent(entryList);
        } else {
            Form emptyForm;
            (emptyForm = new Form((String) GameMidlet.texts.get(6))).append((String) GameMidlet.texts.get(10));
            emptyForm.addCommand(newCommand = new Command((String) GameMidlet.texts.get(1), Command.OK, 1));
            emptyForm.addCommand(backCommand = new Command((String) GameMidlet.texts.get(8), Command.BACK, 1));
            emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(emptyForm);
        }

    }

    public static StringList split(String text, char separator) {
        StringList parts = new StringList();
        StringBuffer buffer = new StringBuffer();

        int pos;
        char ch;
        for (pos = 0; pos < text.length(); ++pos) {
            if ((ch = text.charAt(pos)) == separator) {
                if (buffer.length() > 0) {
                    parts.add(buffer.toString());
                }

                buffer.setLength(0);
            } else {
                buffer.append(ch);
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == entryList) {
            selectedIndex = entryList.getSelectedIndex();
            if (command == this.selectCommand || command == List.SELECT_COMMAND) {
                PacketHandler.getInstance().resetGame();
                Battle.reset();
                LoginScreen.getInstance().nameField.setText(entries[selectedIndex].first);
                LoginScreen.getInstance().passwordField.setText(entries[selectedIndex].second);
                LoginScreen.getInstance().submitLogin();
                GameCanvas.showMessage(Strings.loginMessage);
                Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
                return;
            }

            if (command == deleteCommand) {
                StringBuffer buffer = new StringBuffer();

                for (int index = 0; index < entries.length; ++index) {
                    if (selectedIndex != index) {
                        buffer.append(entries[index].first + "-" + entries[index].second);
                    }

                    if (index < entries.length - 1) {
                        buffer.append("|");
                    }
                }

                if (buffer.toString().length() > 0) {
                    GameUtil.saveText((String) GameMidlet.texts.get(0), buffer.toString());
                } else {
                    entries = null;
                    GameDataStore.deleteRecord((String) GameMidlet.texts.get(0));
                }

                selectedIndex = 0;
                this.execute();
                return;
            }

            if (command == editCommand) {
                editing = true;
                nameField.setString(entries[selectedIndex].first);
                passwordInput.setString(entries[selectedIndex].second);
                Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
                return;
            }
        }

        if (displayable == editForm) {
            if (command == saveCommand) {
                String name = nameField.getString();
                String password = passwordInput.getString();
                if (name.equals("") || password.equals("")) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titles[1], (String) GameMidlet.texts.get(11), null, AlertType.WARNING));
                    return;
                }

                StringBuffer buffer = new StringBuffer();
                if (entries != null && entries.length > 0) {
                    for (int index = 0; index < entries.length; ++index) {
                        if (editing) {
                            if (selectedIndex == index) {
                                entries[index].first = name;
                                entries[index].second = password;
                            }
                        } else if (name.toLowerCase().equals(entries[index].first)) {
                            Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(titles[0], (String) GameMidlet.texts.get(12), null, AlertType.WARNING));
                            return;
                        }

                        buffer.append(entries[index].first + "-" + entries[index].second);
                        if (index < entries.length - 1) {
                            buffer.append("|");
                        }
                    }

                    if (!editing) {
                        buffer.append("|" + name.toLowerCase() + "-" + password);
                    }
                } else {
                    buffer.append(name.toLowerCase() + "-" + password);
                }

                GameUtil.saveText((String) GameMidlet.texts.get(0), buffer.toString());
                this.execute();
                return;
            }

            if (command == cancelCommand) {
                this.execute();
                return;
            }
        }

        if (command == newCommand) {
            editing = false;
            nameField.setString("");
            passwordInput.setString("");
            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        } else if (command == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
        }

    }

    private static char[] toCharArrayXor(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 6);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer;
        int length = (buffer = chars).length;

        for (int pos = 0; (length = length) > pos; ++pos) {
            char[] target = buffer;
            int index = pos;
            char current = buffer[pos];
            byte key;
            switch (pos % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 6;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }

    private static final String[] titles;

    // Unpacks the encoded string table.
    static {
        String[] decoded = new String[3];
        for (int i = 0; i < decoded.length; i++) decoded[i] = "";
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            String value = decodeString(toCharArrayXor(pos < length ? packed.substring(pos, pos + chunkLength) : ""));
            decoded[count++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        titles = decoded;
    }
}
