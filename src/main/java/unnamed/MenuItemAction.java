/*
 * Sends one menu choice through the packet writer when picked; ListMenuBuilder creates one per
 * option, passing that option's index as position.
 */
package unnamed;

final class MenuItemAction implements Action {
    private ListMenuBuilder owner;
    private final int menuId;
    private final byte flags;
    private final byte[] values;
    private final int position;

    MenuItemAction(ListMenuBuilder owner, int menuId, byte flags, byte[] values, int position) {
        this.owner = owner;
        this.menuId = menuId;
        this.flags = flags;
        this.values = values;
        this.position = position;
    }

    public final void execute() {
        // The selected index is read from the owning list screen when execute runs, not at
        // construction, and values needs an entry at position.
        PacketWriter.getInstance().sendIntBytePair(this.menuId, this.flags, this.owner.owner.selectedIndex, this.values[this.position]);
    }
}
