package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * TextInputField
 */
public final class TextInputField
{

    /**
     * area (x,y) location / width,height
     */
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;

    /**
     * True while the field has input focus
     */
    boolean focused;

    private boolean active = false;

    /**
     * <code>true</code> if a tap outside the field removes its focus
     */
    public boolean resetFocusWhenOutside = true;

    /** Index into keyTimeouts */
    private static int timeoutIndex;
    private static int keyTimeouts[];

    /** Menu id */
    public static int menuId;

    /** Key label names **/
    private static String keyLabels[];
    /** Key labels for input modes 2 and 3 */
    private static String restrictedKeyLabels[];
    /** Key labels for a full keyboard */
    private static String fullKeyboardLabels[];

    /**
     * Input data
     */
    String text;

    /**
     * Masked text for password input
     */

    private String maskedText;

    /**
     * Text to be displayed (this can differ from text for specialised inputs)
     */
    public String displayText;

    /**
     * Position in text where next character will be added or deleted
     */
    public int cursor;
    public int ticks;

    /**
     * Max input text length
     */
    int maxLength;
    public int scrollOffset;

    /**
     * Previously pressed key
     */
    private static int lastKey;

    /**
     * Multitap interval timeout
     */
    public int keyTimeout;

    /**
     * This integer goes up with each repetition of a multitap text input key
     */

    private int cycleIndex;

    /**
     * Counts down after the cursor was moved
     */
    public int cursorBlinkTimer;

    /** The input mode. */
    int inputMode;

    /** True when keys insert their characters directly instead of by multitap */
    public static boolean letterMode;

    /**
     * The case mode. 0 = lower case, 1 = upper case for the next character,
     * 2 = upper case, 3 = the last character of the key label
     */
    public static int caseMode;

    /** Tick at which the case mode or focus last changed */
    public static int lastKeyTime;


    /** Text input field titles. */
    public static final String[] titles;

    /** The key that cycles the case mode */
    private static int caseKey;

    /** The key that cycles the alternatives of the previous character */
    private static int altCharKey;


    private MenuItem menuItem;

    /**
     * Optional hint string displayed beneath text display (by screens rendering
     * this concept)
     */
    public String hint;

    /**
     * Display/layout data for editor display box
     */
    public static SparkEffect screenConfig;

    /** Canvas reference */
    private static Canvas canvas;

    /** The status code. */
    public static int statusCode;

    /** Callback action. */
    public static Action currentAction;

    /*
     * State of the character alternative selection (see markPendingChar)
     */
    private int selectionStart = -1;
    private int selectionIndex = 0;
    private int selectionStep = 0;
    private long lastSelectionTime = 0L;

    /** Characters whose alternatives are cycled with the secondary key */
    private static String cycleChars;

    /** True while this field holds the input lock */
    private boolean holdingLock = false;
    /** Key codes grouped by the digit key they stand for on a full keyboard */
    private static int keyGroups[][];

    private static final String[] STRINGS;

    static
    {
        String decoded[] = new String[41];
        for (int i = 0; i < decoded.length; i++) decoded[i] = "";
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'H';
        int offset = -1;
        outer:
        while (true)
        {
            offset++;
            String chunk = offset < packedLength ? packed.substring(offset, offset + chunkLength) : "";
            int phase = -1;
            while (true)
            {
                String value = unscrambleChars(scrambleChars(chunk));
                switch (phase)
                {
                    case 0:
                    {
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                offset++;
                chunk = offset < packedLength ? packed.substring(offset, offset + chunkLength) : "";
                phase = 0;
            }
        }
        STRINGS = decoded;
        timeoutIndex = 1;
        keyTimeouts = new int[]
        {
            18, 14, 11, 9, 6, 4, 2 // frames until a multi-tap letter is taken (the table was blank)
        };
        menuId = 0;
        keyLabels = (new String[]
        {
            STRINGS[19], STRINGS[20], STRINGS[22], STRINGS[18], STRINGS[34], STRINGS[36], STRINGS[26], STRINGS[7], STRINGS[1], STRINGS[4],
            "", ""
        });
        restrictedKeyLabels = (new String[]
        {
            "", "", STRINGS[30], STRINGS[31], STRINGS[11], STRINGS[10], STRINGS[8], STRINGS[12], STRINGS[25], STRINGS[35],
            "", ""
        });
        fullKeyboardLabels = (new String[]
        {
            STRINGS[19], STRINGS[3], STRINGS[38], STRINGS[5], STRINGS[9], STRINGS[13], STRINGS[16], STRINGS[6], STRINGS[24], STRINGS[39],
            "", "", STRINGS[14], STRINGS[28], STRINGS[40], STRINGS[15], STRINGS[17]
        });
        lastKey = 0xfffff840;
        caseMode = 0;
        titles = (new String[]
        {
            STRINGS[32], STRINGS[37], STRINGS[27], STRINGS[29]
        });
        caseKey = 11;
        cycleChars = STRINGS[0];
        keyGroups = (new int[][]
        {

        });
    }

    /**
     * Reconfigure key labels and the case/alternative keys for the given mode
     * 
     * @param mode
     *                 the mode to use (0, 1 or 2)
     */
    public static void setKeyLabels(int mode)
    {
        if (mode == 1)
        {
            keyLabels[0] = "";
            keyLabels[10] = STRINGS[2];
            keyLabels[11] = "";
            caseKey = 35;
            altCharKey = 42;
        }
        else
        if (mode == 0)
        {
            keyLabels[0] = STRINGS[23];
            keyLabels[10] = "";
            keyLabels[11] = "";
            caseKey = 35;
            altCharKey = 42;
        }
        else
        if (mode == 2)
        {
            keyLabels[0] = "";
            keyLabels[10] = "";
            keyLabels[11] = STRINGS[33];
            caseKey = 42;
            altCharKey = 35;
        }
    }

    /**
     * Set focused
     * 
     * @param hasFocus
     *                 new state (true = focused/ready for edit)
     */
    @SuppressWarnings(
    {
        "boxing", "boxing"
    })
    public final void setFocused(boolean hasFocus)
    {
        if (focused != hasFocus)
        {
            caseMode = 0;
        }
        lastKey = 0xfffff840;
        lastKeyTime = GameCanvas.getTick();
        focused = hasFocus;
    }

    /**
     * Returns this field's menu item and makes its action the current action
     * 
     * @return the menu item, or null while the game's modal state is not 0
     */
    public final MenuItem getMenuItem()
    {
        currentAction = menuItem.action;
        return GameCanvas.modalState == 0 ? menuItem : null;
    }

    /**
     * Global set letter mode for text input
     * 
     * @param letters
     */
    @SuppressWarnings("boxing")
    public static void setLetterMode(boolean letters)
    {
        letterMode = letters;
        GameCanvas.font.stringWidth(STRINGS[21]);
    }

    /**
     * Construct a new text input
     */
    public TextInputField()
    {
        text = "";
        maskedText = "";
        displayText = "";
        cursor = 0;
        ticks = 0;
        maxLength = 500;
        scrollOffset = 0;
        keyTimeout = 0;
        cycleIndex = 0;
        cursorBlinkTimer = 10;
        inputMode = 0;
        hint = "";
        menuItem = null;
        menuId = Scale.maxId + 1;
        menuItem = new MenuItem(Strings.textFieldMenuLabel, new TextFieldMenuAction(this));
        if (canvas == null)
        {
                canvas = GameCanvas.canvas;
        }
        setFocused(false);
        areaHeight = screenConfig.tileHeight;
    }

    /**
     * Deletes a letter to the left of the cursor
     */
    public final void deleteChar()
    {
        if (cursor > 0 && text.length() > 0)
        {
            text = (new StringBuffer(String.valueOf(text.substring(0, cursor - 1)))).append(text.substring(cursor, text.length())).toString();
            cursor--;
            updateScroll(0);
            updateMaskedText();
        }
        lastKey = 0xfffff840;
    }

    /** Update scroll so that the cursor is on screen. */
    private void updateScroll(int direction)
    {
        if (inputMode == 2)
        {
            displayText = maskedText;
        }
        else
        {
            displayText = text;
        }
        int textWidth = GameCanvas.font.stringWidth(displayText.substring(0, this.cursor));
        if (direction == -1)
        {
            if (textWidth + scrollOffset < 15 && this.cursor > 0 && this.cursor < displayText.length())
            {
                scrollOffset += GameCanvas.font.stringWidth(displayText.substring(this.cursor, this.cursor + 1));
            }
        }
        else
        if (direction == 1)
        {
            if (textWidth + scrollOffset > areaWidth - 25 && this.cursor < displayText.length() && this.cursor > 0)
            {
                scrollOffset -= GameCanvas.font.stringWidth(displayText.substring(this.cursor - 1, this.cursor));
            }
        }
        else
        {
            scrollOffset = -(textWidth - (areaWidth - 12));
        }
        if (scrollOffset > 0)
        {
            scrollOffset = 0;
        }
        else
        if (scrollOffset < 0)
        {
            int overflow = GameCanvas.font.stringWidth(displayText) - (areaWidth - 12);
            if (scrollOffset < -overflow)
            {
                scrollOffset = -overflow;
            }
        }
    }

    /**
     * Insert a (normal) character at position cursor
     * 
     * @param c the character code
     */
    private void insertChar(int c)
    {
        if ((inputMode == 2 || inputMode == 3) && !(c >= 48 && c <= 57 || c >= 65 && c <= 90 || c >= 97 && c <= 122))
        {
            return;
        }
        if (text.length() < maxLength)
        {
            String s = (new StringBuffer(String.valueOf(text.substring(0, cursor)))).append((char) c).toString();
            if (cursor < text.length())
            {
                s = (new StringBuffer(String.valueOf(s))).append(text.substring(cursor, text.length())).toString();
            }
            text = s;
            cursor++;
            updateMaskedText();
            updateScroll(0);
        }
    }

    /**
     * Shift to the next case mode
     */

    public static void cycleCase()
    {
        caseMode++;
        if (caseMode > 3)
        {
                caseMode = 0;
        }
        lastKey = caseKey;
        lastKeyTime = GameCanvas.getTick();
    }

    /**
     * Enter or cycle the character of a multi-tap key
     * 
     * @param keyCode
     */
    @SuppressWarnings("boxing")
    private void cycleKeyLabel(int keyCode)
    {
        if (inputMode != 0 && inputMode != 2 && inputMode != 3)
        {
            if (inputMode == 1)
            {
                insertChar(keyCode);
                keyTimeout = 1;
            }
            return;
        }
        int digitCode = keyCode;
        String labels[];
        if (!GameCanvas.fullKeyboard)
        {
            if (inputMode == 2 || inputMode == 3)
            {
                labels = restrictedKeyLabels;
            }
            else
            {
                labels = keyLabels;
            }
        }
        else
        {
            labels = fullKeyboardLabels;
        }
        /* On a full keyboard, map the key code to the digit key of its group */
        if (GameCanvas.fullKeyboard)
        {
            int groups[][] = keyGroups;
            int found = -1;
            search:
            for (int k = 0; k < groups.length; k++)
            {
                for (int i = 0; i < groups[k].length; i++)
                {
                    if (groups[k][i] == digitCode)
                    {
                        found = k + 48;
                        break search;
                    }
                }

            }
            digitCode = found;
            if (digitCode == -1)
            {
                return;
            }
        }
        /*
         * From here on the key code is a digit key code (48 and up)
         */
        if (labels[digitCode - 48].length() == 0)
        {
            // a key whose letters are blank types its digit; * and # then type nothing
            if (digitCode > 57)
            {
                return;
            }
            labels = new String[digitCode - 47];
            labels[digitCode - 48] = String.valueOf((char) digitCode);
        }

        if (digitCode == lastKey)
        {
            cycleIndex = (cycleIndex + 1) % labels[digitCode - 48].length();
            char c = labels[digitCode - 48].charAt(cycleIndex);
            if (caseMode == 0)
            {
                c = Character.toLowerCase(c);
            }
            else
            if (caseMode == 1)
            {
                c = Character.toUpperCase(c);
            }
            else
            if (caseMode == 2)
            {
                c = Character.toUpperCase(c);
            }
            else
            {
                c = labels[digitCode - 48].charAt(labels[digitCode - 48].length() - 1);
            }
            String s = (new StringBuffer(String.valueOf(text.substring(0, cursor - 1)))).append(c).toString();
            if (cursor < text.length())
            {
                s = (new StringBuffer(String.valueOf(s))).append(text.substring(cursor, text.length())).toString();
            }
            text = s;
            keyTimeout = keyTimeouts[timeoutIndex];
            updateMaskedText();
        }
        else
        if (text.length() < maxLength)
        {
            if (caseMode == 1 && lastKey != 0xfffff840)
            {
                    caseMode = 0;
            }
            cycleIndex = 0;
            char ch = labels[digitCode - 48].charAt(cycleIndex);
            if (caseMode == 0)
            {
                ch = Character.toLowerCase(ch);
            }
            else
            if (caseMode == 1)
            {
                ch = Character.toUpperCase(ch);
            }
            else
            if (caseMode == 2)
            {
                ch = Character.toUpperCase(ch);
            }
            else
            {
                ch = labels[digitCode - 48].charAt(labels[digitCode - 48].length() - 1);
            }
            String result = (new StringBuffer(String.valueOf(text.substring(0, cursor)))).append(ch).toString();
            if (cursor < text.length())
            {
                result = (new StringBuffer(String.valueOf(result))).append(text.substring(cursor, text.length())).toString();
            }
            text = result;
            keyTimeout = keyTimeouts[timeoutIndex];
            cursor++;
            updateMaskedText();
            updateScroll(0);
        }
        lastKey = digitCode;
    }

    /**
     * Handle a key pressed while the field is active. Digit keys enter text by
     * multitap, keys 14 and 15 move the cursor, delete keys remove the previous
     * character.
     * 
     * @return false if the key was consumed by the field
     */

    public final boolean handleKey(int keyCode)
    {
        boolean notConsumed = true;
        GameCanvas.keyTyped = focused;
        if (GameCanvas.fullKeyboard)
        {
            if (keyCode == 8 || keyCode == 127)
            {
                deleteChar();
                notConsumed = false;
                return notConsumed;
            }
        }
        else
        if (keyCode == 8 || keyCode == -8 || keyCode == 204)
        {
            deleteChar();
            notConsumed = false;
            return notConsumed;
        }
        if (!GameCanvas.fullKeyboard && keyCode >= 65 && keyCode <= 122)
        {
            letterMode = true;
        }
        if (letterMode && !GameCanvas.fullKeyboard)
        {
            if (keyCode == 45)
            {
                if (keyCode == lastKey && keyTimeout < keyTimeouts[timeoutIndex])
                {
                    text = (new StringBuffer(String.valueOf(text.substring(0, cursor - 1)))).append('_').append(text.substring(cursor)).toString();
                    displayText = text;
                    updateMaskedText();
                    updateScroll(0);
                    lastKey = 0xfffff840;
                    notConsumed = false;
                    return notConsumed;
                }
                lastKey = 45;
            }
            if (keyCode >= 32)
            {
                insertChar(keyCode);
                notConsumed = false;
                return notConsumed;
            }
        }

        if (!letterMode && keyCode == caseKey)
        {
            cycleCase();
            keyTimeout = 1;
            lastKey = keyCode;
            notConsumed = false;
            return notConsumed;
        }
        if (keyCode == altCharKey && inputMode == 0)
        {
            markPendingChar();
            notConsumed = false;
            return notConsumed;
        }
        if (keyCode == 42)
        {
            keyCode = 58;
        }
        if (keyCode == 35)
        {
            keyCode = 59;
        }
        if (GameCanvas.fullKeyboard && keyCode >= 48)
        {
            if (letterMode)
            {
                insertChar(keyCode);
                keyTimeout = 1;
            }
            else
            {
                cycleKeyLabel(keyCode);
            }
        }
        else
        if (keyCode >= 48 && keyCode <= 59)
        {
            cycleKeyLabel(keyCode);
        }
        else
        {
            cycleIndex = 0;
            lastKey = 0xfffff840;
            if (keyCode == 14)
            {
                if (cursor > 0)
                {
                    cursor--;
                    updateScroll(0);
                    cursorBlinkTimer = 10;
                    notConsumed = false;
                    return notConsumed;
                }
            }
            else
            if (keyCode == 15)
            {
                if (cursor < text.length())
                {
                    cursor++;
                    updateScroll(0);
                    cursorBlinkTimer = 10;
                    notConsumed = false;
                    return notConsumed;
                }
            }
            else
            {
                if (keyCode == 19)
                {
                    deleteChar();
                    notConsumed = false;
                    return notConsumed;
                }
                lastKey = keyCode;
            }
        }
        return notConsumed;
    }

    /**
     * On the first press, marks the nearest character before the cursor that
     * occurs in cycleChars; further presses replace it with the next of its six
     * alternatives.
     */
    @SuppressWarnings("boxing")
    private void markPendingChar()
    {
        lastSelectionTime = System.currentTimeMillis() / 100L;
        if (selectionStart == -1)
        {
            for (int i = cursor; i > 0; i--)
            {
                char charBefore = text.charAt(i - 1);
                for (int altIndex = 0; altIndex < cycleChars.length(); altIndex++)
                {
                    if (charBefore == cycleChars.charAt(altIndex))
                    {
                        selectionIndex = altIndex - altIndex % 6;
                        selectionStep = altIndex % 6;
                        selectionStart = i - 1;
                        return;
                    }
                }

            }
            selectionStart = -1;
            return;
        }
        selectionStep++;
        if (selectionStep >= 6)
        {
            selectionStep = 0;
        }
        String before = text.substring(0, selectionStart);
        String after = text.substring(selectionStart + 1);
        String foreignChar = cycleChars.substring(selectionIndex + selectionStep, selectionIndex + selectionStep + 1);
        text = (new StringBuffer(String.valueOf(before))).append(foreignChar).append(after).toString();
    }

    /**
     * Render on screen
     * 
     * @param g the graphics context
     */
    public final void paint(Graphics g)
    {
        if (inputMode == 2)
        {
            displayText = maskedText;
        }
        else
        {
            displayText = text;
        }
        g.setClip(0, 0, GameCanvas.screenWidth + 20, GameCanvas.screenHeight);
        g.setColor(7829367);
        GameCanvas.skin.drawTextField(g, areaX, areaY, areaWidth, areaHeight, this, focused);
    }


    /**
     * Update the masked text in password input mode.
     */
    private void updateMaskedText()
    {
        if (inputMode == 2) //passwd input
        {
            maskedText = "";
            for (int i = 0; i < text.length(); i++)
            {
                maskedText = (new StringBuffer(String.valueOf(maskedText))).append("*").toString();
            }

            if (keyTimeout > 0 && cursor > 0)
            {
                maskedText =
                        (new StringBuffer(String.valueOf(maskedText.substring(0, cursor - 1)))).append(text.charAt(cursor - 1)).append(maskedText.substring(cursor, maskedText.length())).toString();
            }
        }
    }

    /**
     * Update the field state once per tick
     */
    @SuppressWarnings("boxing")
    public final void update()
    {
        ticks++;
        if (keyTimeout > 0)
        {
            keyTimeout--;
            if (keyTimeout == 0 || caseMode > 2)
            {
                cycleIndex = 0;
                if (focused && caseMode == 1 && lastKey != caseKey)
                {
                    caseMode = 0;
                }
                lastKey = 0xfffff840;
                updateMaskedText();
            }
        }
        if (cursorBlinkTimer > 0)
        {
                cursorBlinkTimer--;
        }
        if (GameCanvas.pointerPressed && GameCanvas.activeDialog == null)
        {
            if (GameCanvas.pointerPressed)
            {
                if (GameCanvas.pointerIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - GameCanvas.bottomBarHeight / 2))
                {
                    if (GameCanvas.pointerIn(areaX, areaY - 6, areaWidth, areaHeight + 12))
                    {
                        if (!focused)
                        {
                            focused = true;
                        }
                        else
                        {
                            if (!Audio.inputLock)
                            {
                                holdingLock = true;
                                Audio.inputLock = true;
                                GameCanvas.canvas.refresh();
                            }
                            GameCanvas.currentScreen.dirty = true;
                        }
                    }

                    else
                    {
                        if (holdingLock)
                        {
                            Audio.inputLock = false;
                            GameCanvas.canvas.refresh();
                            holdingLock = false;
                        }
                        if (resetFocusWhenOutside)
                        {
                                focused = false;
                        }
                    }
                }
            }
        }


        if (selectionStart != -1 && System.currentTimeMillis() / 100L - lastSelectionTime > 5L)
        {
            selectionStart = -1;
        }
        /*
         * Only update when text box is focused
         */
        if (focused && GameCanvas.current == null)
        {
            if (GameCanvas.keys[4])
            {
                if (inputMode != 2)
                {
                    cursor--;
                    if (cursor < 0)
                    {
                            cursor = 0;
                    }
                    updateScroll(-1);
                }
                GameCanvas.keys[4] = false;
            }
            else
            if (GameCanvas.keys[6])
            {
                if (inputMode != 2)
                {
                    cursor++;
                    if (cursor > text.length())
                    {
                            cursor = text.length();
                    }
                    updateScroll(1);
                }
                GameCanvas.keys[6] = false;
            }
        }
    }

    /**
     * Set the input text
     * 
     * @param str the new text; null is ignored
     */
    public final void setText(String str)
    {
        if (str == null)
        {
            return;
        }
        else
        {
            lastKey = 0xfffff840;
            keyTimeout = 0;
            cycleIndex = 0;
            text = str;
            displayText = str;
            updateMaskedText();
            cursor = str.length();
            updateScroll(0);
            return;
        }
    }

    /**
     * Returns focus status of the given field
     */

    @SuppressWarnings("unused")
    static boolean isFocused(TextInputField inputField)
    {
        return inputField.focused;
    }

    private static char[] scrambleChars(String strings)
    {
        char ac[] = strings.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 38;
        }
        return ac;
    }

    private static String unscrambleChars(char ac[])
    {
        int j = ac.length;
        for (int i = 0; i < j; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 44;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 38;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }

}
