/*
 * Keeps one message buffer per chat tab and shows the active one as a scrollable list under a tab
 * bar. Public channel lines and private messages each find or create their tab through a string
 * key, and the Hashtable and the layout's item list always grow together. Selecting a tab sets
 * currentId, which decides in onCommand whether typed text goes to one player or to the channel.
 * Left/right keys cycle tabs, up/down scroll the shared MessageBuffer offset, and paint clips the
 * lines to the buffer's visible height.
 */
package unnamed;

import a.GameMidlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// The chat screen: tabs for the public channels and one per private conversation (S->C -6, -53, -90).
public final class AchievementService extends BaseScreen {
    /**
     * Created lazily by getInstance, so the constructor, and with it the setup of the shared
     * static layout, runs once.
     */
    private static AchievementService instance;
    // the chat screen after it was opened once in this session
    public static AchievementService current;
    /**
     * Static and shared by every use of the screen; its item order is the tab order, and
     * activeIndex indexes into it.
     */
    public static final ChatTabs layout = new ChatTabs();
    /**
     * Left inset of message text, and the margin of the scroll indicator from the right screen
     * edge.
     */
    public static int gap = 4;
    // default command of a conversation
    public MenuItem fallbackItem;
    // partner of the active tab; -1 on a channel tab
    public int currentId = -1;
    /**
     * Maps "p"+playerId or "c"+kind+"/"+channel to its MessageBuffer, so a repeated sender or
     * channel reuses its tab.
     */
    private final Hashtable buffers = new Hashtable();
    /**
     * Made fresh in onCommand case 1 and read back in case 2 after the dialog confirms.
     */
    private TextInputField input;

    public static AchievementService getInstance() {
        if (instance == null) {
            instance = new AchievementService();
        }
        return instance;
    }

    private AchievementService() {
        // Tab bar height is one text line plus 4 pixels; paint moves the message area down by this
        // height.
        layout.height = GameCanvas.font.lineHeight() + 4;
        fallbackItem = new MenuItem(Strings.writeLabel, 1, this);
        leftCommand = fallbackItem;
        // FIRE: the conversation menu (write, clear, leave)
        centerCommand = new MenuItem(Strings.menu, new MenuDialogAction(fallbackItem));
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0, this);
    }

    private MessageBuffer tab(String key, String name, int id) {
        MessageBuffer buffer = (MessageBuffer) buffers.get(key);
        if (buffer == null) {
            // The tab's MenuItem gets the current item count, which is the index the buffer takes
            // once appended on the next lines.
            buffer = new MessageBuffer(name, id, new MenuItem(name, layout.items.size()), null, true);
            buffers.put(key, buffer);
            layout.items.addElement(buffer);
        }
        return buffer;
    }

    // a private message from player id
    public final void addEntry(int id, String name, String text) {
        tab("p" + id, name, id).addMessage(name, text);
    }

    // a line of a public channel
    public final void addChannelText(byte kind, byte channel, String text) {
        // The slash keeps kind and channel apart: kind 1 channel 12 gives "c1/12" and kind 11
        // channel 2 gives "c11/2", where without it both would be "c112".
        tab("c" + kind + "/" + channel, kind == 0 ? Strings.chatTab + channel : Strings.noticeTab, -1).addText(text);
    }

    public final MessageBuffer snapshot(int id) {
        return (MessageBuffer) buffers.get("p" + id);
    }

    public final void restore(MessageBuffer buffer) {
        // A buffer no longer in the tab list leaves the selection unchanged.
        int index = layout.items.indexOf(buffer);
        if (index >= 0) {
            select(index);
        }
    }

    // empties the active conversation
    public final void clearCurrent() {
        MessageBuffer buffer = layout.itemAt(layout.activeIndex);
        if (buffer != null) {
            buffer.lines.removeAllElements();
            buffer.reset();
        }
    }

    private void select(int index) {
        layout.activeIndex = index;
        MessageBuffer buffer = layout.itemAt(index);
        // currentId takes the buffer's priority field; onCommand treats a value of 0 or more as a
        // private conversation partner.
        currentId = buffer.priority;
        buffer.reset();
    }

    public final void show() {
        current = this;
        // Opening the screen counts all messages as read and reselects the active tab so currentId
        // and the buffer's state are refreshed.
        BaseScreen.unreadMessages = 0;
        if (layout.itemAt(layout.activeIndex) != null) {
            select(layout.activeIndex);
        }
        super.show();
    }

    // 1: write a line to the active tab, 2: send it, 0: back
    public final void onCommand(int id) {
        switch (id) {
            case 0:
                GameCanvas.back();
                break;
            case 1:
                input = new TextInputField();
                MessageBuffer buffer = layout.itemAt(layout.activeIndex);
                InputDialog.getInstance().show(new TextInputField[] {input}, buffer != null ? buffer.sender : "",
                        null, new MenuItem(Strings.confirmLabel, 2, this));
                break;
            case 2:
                InputDialog.close();
                String text = input.text;
                // Empty input sends nothing and adds no line.
                if (text.length() == 0) {
                    break;
                }
                if (currentId >= 0) {
                    PacketWriter.getInstance().sendIntAndString(currentId, text);
                    // Private lines are echoed into the tab under the own player's name; channel
                    // text is not echoed here.
                    layout.itemAt(layout.activeIndex).addMessage(GameMidlet.player.name, text);
                } else {
                    StringUtil.sendText(text);
                }
                break;
        }
    }

    public final void update() {
        int n = layout.items.size();
        if (n > 0 && (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(6))) {
            // Adding n - 1 steps back with wrap-around: with 3 tabs, left from index 0 gives (0 +
            // 2) % 3 = 2; right from 2 gives 0.
            select((layout.activeIndex + (GameCanvas.keys[4] ? n - 1 : 1)) % n);
            GameCanvas.clearKeys();
        }
        if (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8)) {
            // One key press scrolls one line; the value is then clamped to the range from 0 to
            // overflow.
            MessageBuffer.scrollOffset += GameCanvas.keys[2] ? -MessageBuffer.lineHeight : MessageBuffer.lineHeight;
            if (MessageBuffer.scrollOffset > MessageBuffer.overflow) {
                MessageBuffer.scrollOffset = MessageBuffer.overflow;
            }
            if (MessageBuffer.scrollOffset < 0) {
                MessageBuffer.scrollOffset = 0;
            }
            GameCanvas.clearKeys();
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        int top = Background.topMargin + Scale.margin;
        layout.paint(g, top);
        MessageBuffer buffer = layout.itemAt(layout.activeIndex);
        if (buffer != null) {
            top += layout.height;
            // Clips to the message area so lines scrolled above or below it are cut off; the clip
            // is reset to the full screen before the indicator and the base paint.
            g.setClip(0, top, GameCanvas.screenWidth, buffer.maxHeight);
            int y = top - MessageBuffer.scrollOffset;
            for (int i = 0; i < buffer.lines.size(); i++, y += MessageBuffer.lineHeight) {
                // Skips lines entirely outside the visible band; a partly visible line is still
                // drawn and clipped.
                if (y + MessageBuffer.lineHeight > top && y < top + buffer.maxHeight) {
                    GameCanvas.font.drawText(g, (String) buffer.lines.elementAt(i), gap, y, 0);
                }
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            ScrollIndicator.getInstance().paint(g, GameCanvas.screenWidth - gap);
        }
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }
}
