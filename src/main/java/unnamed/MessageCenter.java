package unnamed;

import a.GameMidlet;

import java.util.Vector;

// UI side of PacketHandler: messages, channel lines, NPC menus, login result.
public final class MessageCenter extends Scale {
    // the NPC menu that is open: its reply is -59 [i npcId, b menuId, b choice]
    private int menuNpc;
    private byte menuId;

    // -53 (kind 0, chat) / -90 (kind 1, notice): a line of a channel
    public final void showChannelMessage(byte kind, byte channel, String text) {
        AchievementService.getInstance().addChannelText(kind, channel, text);
        // Chat lines are only stored; notices are also shown on screen.
        if (kind == 1) {
            GameCanvas.showNotice(text);
        }
    }

    // -59: NPC talk with its options
    public final void showMenu(int npcId, byte menuId, String[] options, String caption, String body, boolean[] keepOpen) {
        this.menuNpc = npcId;
        this.menuId = menuId;
        Vector items = new Vector();
        for (int i = 0; i < options.length; i++) {
            // The option's index is its value, so it comes back to onCommand as the choice.
            items.addElement(new MenuItem(options[i], i, this));
        }
        if (caption == null) {
            Actor npc = ActorRegistry.findActor(npcId);
            // An unknown NPC with no caption gets an empty caption.
            caption = npc != null && npc.name != null ? npc.name : "";
        }
        // Without keepOpen flags every option gets false.
        ChoiceDialog.getInstance().show(items, npcId, caption, body, keepOpen != null ? keepOpen : new boolean[options.length]);
    }

    // an option of the NPC menu was chosen
    public final void onCommand(int choice) {
        // Uses the last menu shown; a newer menu overwrites npc and menu id.
        PacketWriter.getInstance().sendIntByteInt(menuNpc, menuId, choice);
    }

    // -10: a message box, or a passing notice when flagged
    public final void showMessage(String text, boolean notice) {
        if (notice) {
            GameCanvas.showNotice(text);
        } else {
            GameCanvas.showMessage(text);
        }
    }

    // -7
    public final void showTitledMessage(String title, String text) {
        GameCanvas.showMessage(title + "\n" + text);
    }

    // -1: the client mode the server switched to (echo of C->S -1)
    public static void showStatus(byte mode) {
        GameMidlet.pageSize = mode;
    }

    // -5: login refused
    public static void showError(String text) {
        LoginScreen.getInstance().showError(text);
    }

    // -4 was read: fetch the data versions and enter the world
    public static void onLogin() {
        GameCanvas.hideDialog();
        // Sync is requested before the game starts.
        Dispatcher.getInstance().requestSync();
        GameFlow.startGame();
        // the licence check: without the licence reply it throws, after the world was entered
        ConnectionWatcher.checkLogin();
    }
}
