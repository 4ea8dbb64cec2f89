/*
 * Shows a confirmation popup for an item action; if accepted, it runs a SendCommandTask carrying
 * the same action type, amount and entry.
 */
package unnamed;

import a.GameMidlet;

final class ConditionalTask implements Action {
   private final ItemEntry entry;
   private final int ownerId;
   private final int actionType;
   private final int amount;

   ConditionalTask(ItemEntry entry, int ownerId, int actionType, int amount) {
      this.entry = entry;
      this.ownerId = ownerId;
      this.actionType = actionType;
      this.amount = amount;
   }

   public final void execute() {
      Sprite sprite = GameDataStore.getObject(this.entry.id);
      // Prompts only when the owner is the current player; for a sprite whose type counts as a
      // special level, action type 0 is skipped.
      if (this.ownerId == GameMidlet.player.id && (!GameDataStore.isSpecialLevel(sprite.type) || this.actionType != 0)) {
         // The prompt text is chosen by indexing actionPrompts with the action type, so the type
         // must be a valid index.
         GameCanvas.showConfirm(Strings.actionPrompts[this.actionType], new SendCommandTask(this.actionType, this.amount, this.entry));
      }
   }
}
