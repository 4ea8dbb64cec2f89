/*
 * Runnable that blocks through a fixed reconnect sequence. It sends count 9, then waits for map 13
 * and sends move requests every 4 s until the saved map and zone are reached. On maps 14 to 16 it
 * then starts a battle at the saved coordinates and waits for the login or battle screen. Each
 * wait gives up after 30 s and resets the game. A connection that stops running ends the task
 * without a reset.
 */
package unnamed;

public final class LoadingTask implements Runnable {
   private static final String suffix = decode(toChars(""));

   // Waits up to 30 seconds for the registry to reach state 13.
   private static boolean waitForState(int expectedState) {
      // Checks once before sleeping so an already-loaded map returns at once; after that it polls
      // every 100 ms.
      if (ActorRegistry.mapId == 13) {
    	  return true;
      } else {
         long startTime = System.currentTimeMillis();
         do {
        	StringUtil.sleep(100L);
            if (ActorRegistry.mapId == 13) {
               return true;
            }
         } while(System.currentTimeMillis() - startTime < 30000L);
         return false;
      }
   }

   public final void run() {
      // The stage set here also selects the loading text shown below.
      Game.getInstance().stage = 1;
      PacketWriter.getInstance().sendCount(9);
      GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.LOADING_PREFIX)).append(Strings.LOADING_TEXTS[Game.getInstance().stage]).append(suffix).toString());
      // On timeout it waits one more second, resets the game and skips everything after.
      if (!waitForState(13)) {
         StringUtil.sleep(1000L);
         PacketHandler.getInstance().resetGame();
      } else {
         StringUtil.sleep(4000L);
         // The 30-second limit for the move loop starts after the 4-second pause.
         long startTime = System.currentTimeMillis();

         // The loop's update step sleeps 4 s, so about eight move requests go out before the
         // 30-second reset.
         for(; ActorRegistry.mapId != MenuActionTask.savedMap || Battle.zoneId != MenuActionTask.savedZone; StringUtil.sleep(4000L)) {
            // Ends quietly with no reset once the connection is no longer running.
            if (!Connection2.getInstance().running) {
               return;
            }

            if (System.currentTimeMillis() - startTime > 30000L) {
               PacketHandler.getInstance().resetGame();
               return;
            }

            // A map id of -1 triggers startGame before the move request is sent.
            if (ActorRegistry.mapId == -1) {
               GameFlow.startGame();
            }

            GameFlow.sendMove(MenuActionTask.savedMap, MenuActionTask.savedZone);
         }

         // Any saved map other than 14, 15 or 16 ends the task here, with no battle step.
         if (ActorRegistry.mapId != 14 && ActorRegistry.mapId != 15 && ActorRegistry.mapId != 16) {
            return;
         }

         // Both the loader timestamp and a fresh 30-second window are set when the battle starts.
         ImageLoader.timestamp = System.currentTimeMillis();
         BattleScreen.getInstance().startBattle(MenuActionTask.savedX, MenuActionTask.savedY);
         startTime = System.currentTimeMillis();

         while(true) {
            // On success it clears TimeoutWatcher.started and requests garbage collection before
            // leaving the loop.
            if (GameCanvas.currentScreen != null && (GameCanvas.currentScreen == LoginScreen.getInstance() || GameCanvas.currentScreen == BattleScreen.getInstance())) {
               TimeoutWatcher.started = false;
               System.gc();
               break;
            }

            if (System.currentTimeMillis() - startTime > 30000L) {
               PacketHandler.getInstance().resetGame();
               break;
            }

            StringUtil.sleep(100L);
         }

      }
   }

   /**
    * A single-character string gets one extra XOR with 8 before decode runs.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 8;
      }

      return chars;
   }

   /**
    * Rewrites the array in place, XORing each char with a key chosen by its index modulo 7, and
    * returns the interned result used for suffix.
    */
   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 121;
            break;
         case 1:
            key = 11;
            break;
         case 2:
            key = 112;
            break;
         case 3:
            key = 22;
            break;
         case 4:
            key = 8;
            break;
         case 5:
            key = 10;
            break;
         default:
            key = 8;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
