/*
 * Buffers word-wrapped text lines for one sender and keeps a scroll state in step with them.
 * Incoming text is wrapped to the screen width and appended. When this buffer is the layout's
 * active item, the scroll range and overflow are recomputed. Scroll offset, start offset and
 * overflow are static, so all buffers share one scroll position. The constructor computes the
 * visible height before resetting the scroll.
 */
package unnamed;

import java.util.Vector;

public final class MessageBuffer 
{
    private static final String separator;
    public String sender;
    public int priority;
    public MenuItem menuItem;
    public Vector lines;
    public String pendingText;
    public MenuItem defaultItem;
    public boolean indented;
    public int maxHeight;
    int anchorX;
    int anchorY;
    boolean active;
    int count;
    long startTime;
    long endTime;
    static int auxValue;
    public static int scrollOffset;
    static int startOffset;
    static int spare;
    static int lineHeight;
    public static int overflow;

    public boolean dirty;

    static {
        // Both statics are set once at class load: the separator through the two XOR helpers
        // below, and the line height from the canvas font, which must already exist when this
        // class first loads.
        separator = unscramble(toScrambledChars(""));
        lineHeight = GameCanvas.font.lineHeight();
    }

    public MessageBuffer(final String senderName, final int priority, final MenuItem menuItem, final MenuItem defaultMenuItem, final boolean indented) {
        this.lines = new Vector();
        this.pendingText = "";
        this.anchorX = 0;
        this.active = false;
        this.sender = senderName;
        this.priority = priority;
        this.menuItem = menuItem;
        this.indented = indented;
        // A null default item falls back to the current achievement service's fallback item when
        // there is one; otherwise it stays null.
        this.defaultItem = ((defaultMenuItem == null && AchievementService.current != null) ? AchievementService.current.fallbackItem : defaultMenuItem);

        updateMaxHeight();
        this.reset();
        this.dirty = true;
    }

    private void updateMaxHeight() {
        this.maxHeight = Background.getScreen().height - Background.topMargin - (Scale.margin << 1) - 7 - (this.indented ? AchievementService.layout.height : 0);
    }

    public final void addMessage(final String senderName, final String text) {
        this.dirty = true;
        // Sender, separator and text are joined before wrapping, so the sender prefix takes up
        // width on the first wrapped line.
        this.addText(new StringBuffer(String.valueOf(senderName)).append(MessageBuffer.separator).append(text).toString());

        BotRunner.onPlayerMessage(senderName, text);
    }

    public final void addText(final String text) {
        // For example, canvas width 240, gap 5 and scale factor 2 give 240 - (10 + 30 + 10) = 190
        // pixels of wrap width.
        final Vector wrapped = GameCanvas.font.wrapToVector(text, GameCanvas.width - ((AchievementService.gap << 1) + 30 + 10 * (Scale.factor - 1)));
        for (int size = wrapped.size(), i = 0; i < size; ++i) {
            this.lines.addElement(wrapped.elementAt(i));
            // Drops the oldest line each time an append pushes the buffer past 100000 lines.
            if (this.lines.size() > 100000) {
                this.lines.removeElementAt(0);
            }
        }
        // Only the active buffer updates the shared scroll state, so appending to a background
        // buffer leaves the visible view where it is.
        if (AchievementService.layout.itemAt(AchievementService.layout.activeIndex) == this) {
            this.refreshScroll();
        }
    }

    public final void refreshScroll() {
        final int size = this.lines.size();
        ScrollIndicator.getInstance().setRange(size * MessageBuffer.lineHeight, this.maxHeight);
        // Overflow is how far the content extends past the visible height, clamped to zero; for
        // example, 30 lines of height 12 with maxHeight 300 gives 360 - 300 = 60.
        MessageBuffer.overflow = size * MessageBuffer.lineHeight - this.maxHeight;
        if (MessageBuffer.overflow < 0) {
            MessageBuffer.overflow = 0;
        }
        // The offset snaps to the overflow only when it already lies within one lineHeight of it;
        // with lineHeight 12 and overflow 60, offset 50 snaps but offset 40 stays.
        if (GameUtil.absolute(MessageBuffer.scrollOffset - MessageBuffer.overflow) <= MessageBuffer.lineHeight) {
            MessageBuffer.scrollOffset = MessageBuffer.overflow;
        }
    }

    public final void reset() {
        this.updateMaxHeight();
        MessageBuffer.startOffset = 0;
        MessageBuffer.scrollOffset = 0;
        this.refreshScroll();
        // Even if refreshScroll snapped the offset, this puts it back to startOffset, which is
        // zero here, leaving the view at the top.
        MessageBuffer.scrollOffset = MessageBuffer.startOffset;
    }

    /**
     * Only a one-character string is pre-XORed, with the key that unscramble uses at the seventh
     * position of its cycle; longer strings pass through unchanged.
     */
    private static char[] toScrambledChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 0x1d;
        }
        return arr;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 7, then interns the
     * result.
     */
    private static String unscramble(char[] arr) {
        for (int i = 0, len = arr.length; len > i; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 0x14;
                    break;
                case 1:
                    key = 0x3e;
                    break;
                case 2:
                    key = 0x19;
                    break;
                case 3:
                    key = 0x67;
                    break;
                case 4:
                    key = 0x5d;
                    break;
                case 5:
                    key = 0x2e;
                    break;
                default:
                    key = 0x1d;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }
}
