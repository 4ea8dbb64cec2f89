package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import a.GameMidlet;

// The centre key of a focused text field: edit its text in the phone's own editor, then back to the canvas.
public final class TextFieldMenuAction implements Action, CommandListener {
    private final TextInputField field;
    private TextBox box;
    private Command ok;

    public TextFieldMenuAction(TextInputField field) {
        this.field = field;
    }

    public void execute() {
        box = new TextBox("", field.text, field.maxLength, field.inputMode == 2 ? TextField.PASSWORD : TextField.ANY);
        ok = new Command(Strings.optionPrimary, Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command(Strings.BACK_LABEL, Command.BACK, 2));
        box.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            field.setText(box.getString());
        }
        Audio.inputLock = false;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.canvas);
    }
}
