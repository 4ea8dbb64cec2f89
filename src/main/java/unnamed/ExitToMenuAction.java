/*
 * Returns from the game session to the login screen. It drops the fallback packet handler, closes
 * the connection, shows login, clears the current screen, and releases sound and pending game
 * data.
 */
package unnamed;

import a.GameMidlet;

final class ExitToMenuAction implements Action {


  public final void execute() {
    GameMidlet.pageSize = 8;
    PacketHandler.getInstance().fallbackHandler = null;
    Connection2.getInstance().close();
    LoginScreen.getInstance().show();
    GameCanvas.currentScreen = null;
    SoundPlayer.instance.release();
    GameData.clearPending();
  }
}
