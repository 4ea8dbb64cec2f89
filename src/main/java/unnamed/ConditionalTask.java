package unnamed;

import a.GameMidlet;

final class ConditionalTask implements Action {
   private final ItemEntry field;
   private final int ownerId;
   private final int actionType;
   private final int amount;

   ConditionalTask(ItemEntry field, int ownerId, int actionType, int amount) {
      this.field = field;
      this.ownerId = ownerId;
      this.actionType = actionType;
      this.amount = amount;
   }

   public final void execute() {
      Sprite sprite = GameDataStore.getObject(this.field.id);
      if (this.ownerId == GameMidlet.world.id && (!GameDataStore.isSpecialLevel((int)sprite.value) || this.actionType != 0)) {
         GameCanvas.showConfirm(unnamed.Strings.actionPrompts[this.actionType], new SendCommandTask(this.actionType, this.amount, this.field));
      }
   }
}
