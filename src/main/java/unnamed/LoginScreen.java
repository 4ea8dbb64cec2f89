/*
 * Runs the login screen: a list of login rows, plus a form with name, password and a checkbox that
 * gains confirm and extra fields while registering. A static block fills a string table once
 * through toXorChars and decodeStrings. show, loadResources and layoutScreen prepare the screen;
 * update, pollInput and keyPressed drive it every frame; paint draws it. Menu commands reach
 * onCommand and popup choices reach onSelect. Login and registration go through submitLogin,
 * setCredentials or submitForm to PacketWriter. menuActive, registering and focusIndex are shared
 * by all of these and decide which branch each frame takes.
 */
package unnamed;

import a.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends BaseScreen {
	/**
	 * Single shared screen, created lazily by getInstance; saveState and submitLogin read fields
	 * through it.
	 */
	public static LoginScreen instance;
	public TextInputField nameField;
	public TextInputField passwordField;
	public TextInputField confirmField;
	public TextInputField extraField;
	/**
	 * Form focus: 0 name, 1 password, 2 checkbox (or confirm field while registering), 3 extra
	 * field (only reachable while registering).
	 */
	private int focusIndex;
	/**
	 * Title image y; update moves it halfway toward targetY each frame.
	 */
	private int currentY;
	private int targetY;
	private MenuItem actionItem;
	MenuItem pendingMenu;
	private MenuItem submitMenu;
	MenuItem fieldMenu;
	/**
	 * Drives the checkbox label and decides whether saveState also writes the typed name and
	 * password.
	 */
	boolean showingAdvanced = true;
	MenuItem defaultMenu;
	/**
	 * True while the registration form is shown; adds confirm and extra fields and a fourth focus
	 * position.
	 */
	public boolean registering = false;
	String userName;
	public int boxX;
	public int boxY;
	public int boxWidth;
	public int boxHeight;
	public int checkboxX;
	public int checkboxY;
	public int panelWidth;
	public int panelY;
	public long lastActionTime;
	public static int savedCount;
	public static String tempText;
	public static boolean hasSaved;
	/**
	 * When true the screen shows the menuItems list instead of the form, and input goes to row
	 * selection.
	 */
	public static boolean menuActive;
	/**
	 * Set when the last login used the saved credentials rather than typed ones; saved by
	 * saveState and checked by activateRow.
	 */
	public static boolean pendingLogin;
	/**
	 * Either two or three rows; activateRow and submitLogin use the length to tell what each row
	 * index means.
	 */
	private String[] menuItems;
	public int rowHeight;
	public int listOffset;
	/**
	 * Highlighted row; -1 means none, which hides the highlight and blocks activation on pointer
	 * release.
	 */
	private byte selectedRow;
	String savedUser;
	String savedPass;
	private boolean rowPressed;
	/**
	 * Filled only at the end of the static block; code elsewhere reads fixed indexes up to 30.
	 */
	private static final String[] STRINGS;

	// Builds the string table from the packed, XOR-encoded data
	static {
		// Every slot starts as an empty string so any index not reached by decoding still reads as
		// "".
		String[] table = new String[31];
		for (int i = 0; i < table.length; i++) table[i] = "";
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = ' ';
		int pos = -1;
		// Each chunk is decoded and stored in turn; the char after a chunk gives the next chunk's
		// length, and pos skips that char. When the first source runs out, the default branch
		// switches to a second source with a starting chunk length of 8, and stage 0 handles it
		// until that also runs out, then publishes the table.
		outer: while (true) {
			pos++;
			String chunk = pos < length ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String decoded = decodeStrings(toXorChars(chunk));
				switch (stage) {
				case 0:
					table[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						break;
					}
					// The statics are set here so they get their values after the table is built.
					STRINGS = table;
					savedCount = 0;
					hasSaved = false;
					break outer;
				default:
					table[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				pos++;
				chunk = pos < length ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

	/**
	 * Later calls return the same object, so field text and flags outlive each show.
	 */
	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}

	/**
	 * Code 54 is the same code onCommand handles by exiting the game.
	 */
	public final void askExit() {
		GameCanvas.showConfirm(Strings.confirmExit, 54);
	}

	@Override
	public final void show() {
		createMenus();
		super.show();
		GameCanvas.resetKeys();
		if (GameCanvas.touchSupported) {
			selectedRow = -1;
		}
		menuActive = true;
		rightCommand = fieldMenu;
		if (savedUser.equals("") && nameField.text.equals("")) {
			menuItems = new String[] { STRINGS[20], STRINGS[23] };
		} else {
			menuItems = new String[] { STRINGS[27] + (!nameField.text.equals("") ? STRINGS[17] + nameField.text : ""),
					STRINGS[4], STRINGS[30] };
		}
	}

	/**
	 * Loads the title image from the archive, with a path chosen by GameMidlet.state, then
	 * releases the archive. On IOException the trace is printed and titleImage keeps its old
	 * value. The player is put at mid map height plus 30, e.g. mapHeight 20 gives 20*24/2+30 =
	 * 270. Name focus is set last.
	 */
	public final void loadResources() {
		lastActionTime = System.currentTimeMillis();
		ResourceArchive.load(Strings.loginArchive);
		try {
			if (GameMidlet.state == 6) {
				BaseScreen.titleImage = Image.createImage(STRINGS[26]);
			} else {
				BaseScreen.titleImage = Image.createImage(String.valueOf(Strings.resourcePath()) + STRINGS[2]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResourceArchive.release();
		currentY = -50;
		GameCanvas.background.setStyle(26);
		Actor actor = GameMidlet.player;
		actor.cameraY = actor.y = ActorRegistry.mapHeight * 24 / 2 + 30;
		Camera.getInstance().targetX = 200;
		Camera.getInstance().x = 200;
		nameField.setFocused(true);
		passwordField.setFocused(false);
		focusIndex = 0;
		nameField.setFocused(true);
	}

	/**
	 * Command ids match onCommand: 0 opens the popup menu, 1 returns to the row list, 2 toggles
	 * the checkbox, 3 validates registration, 104 activates the highlighted row. The toggle label
	 * follows the current showingAdvanced.
	 */
	public final void createMenus() {
		defaultMenu = new MenuItem(Strings.menu, 0);
		submitMenu = new MenuItem(Strings.submit, 3);
		pendingMenu = new MenuItem(Strings.select, 1);
		actionItem = new MenuItem(showingAdvanced ? Strings.checkLabel : Strings.uncheckLabel, 2);
		fieldMenu = new MenuItem(Strings.select, 104);
		leftCommand = defaultMenu;
	}

	/**
	 * Password and confirm fields use input mode 2, name and extra use 0. layoutScreen runs before
	 * focusing so field areas exist. If no saved text comes back for GameUtil.label, the config is
	 * written.
	 */
	public LoginScreen() {
		userName = STRINGS[29];
		lastActionTime = 0L;
		menuItems = new String[] { STRINGS[4], STRINGS[5], STRINGS[30] };
		savedUser = "";
		savedPass = "";
		nameField = new TextInputField();
		passwordField = new TextInputField();
		confirmField = new TextInputField();
		extraField = new TextInputField();
		layoutScreen();
		nameField.setFocused(true);
		nameField.inputMode = 0;
		passwordField.inputMode = 2;
		confirmField.inputMode = 2;
		extraField.inputMode = 0;
		extraField.hint = STRINGS[19];
		focusIndex = 0;
		if (GameUtil.loadText(GameUtil.label) == null) {
			GameDataStore.saveConfig();
		}
	}

	/**
	 * panelWidth is screen width minus 30, clamped to 70..99; e.g. width 240 gives 99 and panelY
	 * (141>>1)+29 = 99. Screens 128 wide or less use width 80, e.g. 128 gives (48>>1)+20 = 44.
	 * skin.layout fills the box fields, then targetY is taken as half of boxY and currentY is set
	 * to it, so the title does not slide in.
	 */
	public final void layoutScreen() {
		if (GameCanvas.screenHeight > 200) {
			targetY = GameCanvas.centerY - 80;
		} else {
			targetY = GameCanvas.centerY - 65;
		}
		currentY = -50;
		panelWidth = GameCanvas.screenWidth - 30;
		if (panelWidth < 70) {
			panelWidth = 70;
		}
		if (panelWidth > 99) {
			panelWidth = 99;
		}
		panelY = (GameCanvas.screenWidth - panelWidth >> 1) + 29;
		if (GameCanvas.screenWidth <= 128) {
			panelWidth = 80;
			panelY = (GameCanvas.screenWidth - panelWidth >> 1) + 20;
		}
		panelY -= (Scale.factor - 1) * 40;
		GameCanvas.skin.layout(this);
		targetY = boxY / 2;
		currentY = targetY;
		Camera.getInstance().focus = GameMidlet.player;
		Camera.getInstance().follow();
	}

	/**
	 * Handles the popup built in onCommand case 0, plus ids 0 and 1 that switch between
	 * registration and login layout. For id 8 with no user name, it either starts connecting or
	 * submits the login, and in both cases it then sends byte 5. Id 9 shows its message before
	 * deleting all records.
	 */
	public final void onSelect(int id, int index) {
		switch (id) {
		case 0:
			registering = true;
			GameCanvas.skin.setMode(id);
			return;
		case 1:
			registering = false;
			GameCanvas.skin.layout(this);
			return;
		case 2:
			GameCanvas.showConfirm(Strings.confirmExit, 54);
			return;
		case 3:
			GameCanvas.showPrompt(Strings.confirmReset, 55, null);
			return;
		case 4:
			new AccountScreen().execute();
			return;
		case 5:
			Audio.getInstance().show();
			return;
		case 6:
			GameMidlet.openPlatformUrl(STRINGS[7] + GameMidlet.state);
			return;
		case 7:
			GameMidlet.openPlatformUrl(STRINGS[11] + GameMidlet.state + STRINGS[22] + GameMidlet.data);
			return;
		case 8:
			if (!userName.equals("")) {
				GameMidlet.openPlatformUrl(STRINGS[6] + userName);
				return;
			}
			if (!Connection2.getInstance().running) {
				GameCanvas.showStatus(Strings.connecting);
				instance.createMenus();
			} else {
				instance.submitLogin();
			}
			PacketWriter.getInstance().sendByteString((byte) 5, null);
			return;
		case 9:
			GameCanvas.showMessage(Strings.done + Strings.clearData);
			GameDataStore.deleteAllRecords();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the flag and the checkbox label in step.
	 */
	private void toggleAdvanced() {
		if (!showingAdvanced) {
			showingAdvanced = true;
			actionItem.label = Strings.checkLabel;
		} else {
			showingAdvanced = false;
			actionItem.label = Strings.uncheckLabel;
		}
	}

	/**
	 * Handles soft commands and the confirms and menus opened from here.
	 */
	public final void onCommand(int id, int index) {
		switch (id) {
		case 0:
			Vector vector = new Vector();
			MenuItem exitItem = new MenuItem(Strings.exit, 2);
			vector.addElement(new MenuItem(Strings.settings, 4));
			vector.addElement(new MenuItem(Strings.audio, 5));
			// Site and profile links appear only when settings[4] is 0, so the popup has five to
			// seven items.
			if (Audio.getInstance().settings[4] == 0) {
				vector.addElement(new MenuItem(Strings.siteLink, 6));
			}
			vector.addElement(new MenuItem(Strings.pageLink, 7));
			if (Audio.getInstance().settings[4] == 0) {
				vector.addElement(new MenuItem(Strings.profileLink, 8));
			}
			vector.addElement(new MenuItem(Strings.clearData, 9));
			vector.addElement(exitItem);
			PopupMenu.getInstance().setItems(vector, 0);
			return;
		case 1:
			menuActive = true;
			leftCommand = defaultMenu;
			rightCommand = fieldMenu;
			selectedRow = 0;
			menuItems = new String[] { STRINGS[5] + (!nameField.text.equals("")
					? STRINGS[21] + nameField.text : ""), STRINGS[4],
					STRINGS[30] };
			return;
		case 2:
			toggleAdvanced();
			return;
		case 3:
			// Checks run in order and stop at the first failure: empty name, empty password, empty
			// confirm, mismatch map to registerErrors 0 to 3.
			if (nameField.text.equals("")) {
				GameCanvas.showMessage(Strings.registerErrors[0]);
				return;
			}
			if (passwordField.text.equals("")) {
				GameCanvas.showMessage(Strings.registerErrors[1]);
				return;
			}
			if (confirmField.text.equals("")) {
				GameCanvas.showMessage(Strings.registerErrors[2]);
				return;
			}
			if (!passwordField.text.equals(confirmField.text)) {
				GameCanvas.showMessage(Strings.registerErrors[3]);
				return;
			}
			GameCanvas.resetKeys();
			lastActionTime = System.currentTimeMillis();
			// A non-empty extra field first asks a confirm whose code 102 leads back to the same
			// terms menu.
			if (!extraField.text.equals("")) {
				GameCanvas.showConfirm(STRINGS[14], 102);
				return;
			}
			showSignInMenu();
			return;
		case 100:
			String text = GameCanvas.session.input.text;
			if (text.equals("")) {
				return;
			}
			new ConnectAction(text).execute();
			return;
		case 101:
		// 51 is the accept choice of the terms menu, so accepting submits the form.
		case 51:
			submitForm();
			return;
		case 102:
			showSignInMenu();
			return;
		case 50:
			GameCanvas.showMessage(Strings.helpText);
			return;
		case 53:
			GameMidlet.openPlatformUrl(STRINGS[0]);
			return;
		case 54:
			GameMidlet.exitGame();
			return;
		// Clears hasSaved and saves state before deleting the record and exiting.
		case 55:
			hasSaved = false;
			saveState();
			GameDataStore.deleteRecord(STRINGS[9]);
			GameMidlet.exitGame();
			return;
		case 104:
			activateRow();
		}
	}

	/**
	 * Name and password are lowercased before sending; the extra field is sent as typed.
	 * Afterwards the login layout returns, with the right command going back to the row list.
	 */
	private void submitForm() {
		GameCanvas.closeDialogs();
		GameCanvas.showConnecting();
		PacketWriter.getInstance().sendStringsAndReset(nameField.text.toLowerCase(),
				passwordField.text.toLowerCase(), extraField.text);
		registering = false;
		rightCommand = pendingMenu;
		GameCanvas.skin.layout(this);
	}

	/**
	 * Terms menu: accept (51) submits the form and read-terms (53) opens a link.
	 */
	private static void showSignInMenu() {
		Vector vector = new Vector();
		vector.addElement(new MenuItem(Strings.accept, 51));
		vector.addElement(new MenuItem(Strings.decline, 52));
		vector.addElement(new MenuItem(Strings.readTerms, 53));
		GameCanvas.showMenu(Strings.termsTitle, vector);
	}

	/**
	 * Clears the reconnect worker after more than 300 whole seconds since lastActionTime; integer
	 * division means 300999 ms does not count yet. Fields update only on the form when this screen
	 * is current and no dialog is open. The title moves by half the gap each frame, rounded down,
	 * e.g. -50 toward 30 gives -10, 10, 20, 25, 27. Registering forces the submit command each
	 * frame.
	 */
	public final void update() {
		if ((System.currentTimeMillis() - lastActionTime) / 1000L > 300L) {
			ReconnectWorker.stopIfEnabled();
			ReconnectWorker.reset();
		}
		if (!menuActive && this == GameCanvas.currentScreen
				&& GameCanvas.dialog == null) {
			if (!menuActive) {
				nameField.update();
				passwordField.update();
				if (registering) {
					confirmField.update();
					extraField.update();
				}
				if (nameField.focused) {
					centerCommand = nameField.getMenuItem();
				} else if (passwordField.focused) {
					centerCommand = passwordField.getMenuItem();
				} else if (confirmField.focused) {
					centerCommand = confirmField.getMenuItem();
				}
			}
		} else {
			centerCommand = null;
		}
		if (targetY != currentY) {
			currentY += targetY - currentY >> 1;
		}
		if (registering) {
			rightCommand = submitMenu;
		} else if (focusIndex == 2) {
			centerCommand = actionItem;
		}
		GameCanvas.background.update();
	}

	@Override
	public final void keyPressed(int keyCode) {
		if (nameField.focused) {
			nameField.handleKey(keyCode);
		} else if (passwordField.focused) {
			passwordField.handleKey(keyCode);
		} else if (confirmField.focused) {
			confirmField.handleKey(keyCode);
		} else if (extraField.focused) {
			extraField.handleKey(keyCode);
		}
		super.keyPressed(keyCode);
	}

	@Override
	public final void paint(Graphics graphics) {
		paintOverlay(graphics);
		super.paint(graphics);
		GameCanvas.paintDialogs(graphics);
	}

	/**
	 * Menu mode draws the panel and translates to its origin plus listOffset, so row n sits at
	 * n*rowHeight with text centred in it. The form is drawn only when nothing is in
	 * GameCanvas.current and this is the current screen; clipping keeps text 4 px inside the box.
	 * The title is drawn after the clip reset, centred on its point by anchor 3.
	 */
	public final void paintOverlay(Graphics g) {
		GameCanvas.background.paint(g);
		GameCanvas.background.paintTop(g);
		GameCanvas.resetClip(g);
		if (menuActive) {
			GameCanvas.skin.drawPanel(g, boxX, boxY, boxWidth, boxHeight, 0);
			g.translate(boxX, boxY + listOffset);
			if (selectedRow != -1) {
				GameCanvas.skin.drawHighlight(g, 5 * Scale.factor,
						selectedRow * rowHeight,
						boxWidth - 10 * Scale.factor,
						rowHeight);
			}
			for (int n = 0; n < menuItems.length; ++n) {
				GameCanvas.font.drawString(g, menuItems[n], boxWidth / 2,
						n * rowHeight + rowHeight / 2 - GameCanvas.font.getHeight() / 2, 2);
			}
		} else if (GameCanvas.current == null && this == GameCanvas.currentScreen) {
			GameCanvas.skin.drawPanel(g, boxX, boxY, boxWidth, boxHeight, 0);
			g.setClip(boxX + 4, boxY + 4, boxWidth - 8, boxHeight - 8);
			if (!userName.equals("") && Audio.getInstance().settings[4] == 0) {
				GameCanvas.skin.drawText(g, STRINGS[24] + userName, boxX + boxWidth - 8,
						boxY + boxHeight - Scale.lineHeight - 4, 1);
			}
			nameField.paint(g);
			g.setClip(boxX + 4, boxY + 4, boxWidth - 8, boxHeight - 8);
			int textWidth;
			int labelX;
			// Center the labels left of the fields when they fit
			if ((textWidth = GameCanvas.font.stringWidth(Strings.userLabel + "")) < nameField.areaX - boxX) {
				labelX = (nameField.areaX - boxX - textWidth) / 2 + Scale.margin;
			} else {
				labelX = nameField.areaX - textWidth - 5;
			}
			GameCanvas.skin.drawText(g, Strings.userLabel, boxX + labelX,
					nameField.areaY + nameField.areaHeight / 2 - Scale.lineHeight / 2, 0);
			GameCanvas.skin.drawText(g, Strings.passwordLabel + "", boxX + labelX,
					passwordField.areaY + nameField.areaHeight / 2 - Scale.lineHeight / 2, 0);
			if (!registering) {
				GameCanvas.skin.drawCheckbox(g, checkboxX, checkboxY,
						focusIndex, showingAdvanced);
			} else {
				// While registering, confirm and extra labels take two lines each, above and below
				// the field's middle.
				GameCanvas.skin.drawText(g, Strings.confirmLabel, boxX + labelX,
						confirmField.areaY + nameField.areaHeight / 2 - Scale.lineHeight, 0);
				GameCanvas.skin.drawText(g, Strings.passwordLabel + "", boxX + labelX,
						confirmField.areaY + nameField.areaHeight / 2, 0);
				GameCanvas.skin.drawText(g, STRINGS[8], boxX + labelX,
						extraField.areaY + nameField.areaHeight / 2 - Scale.lineHeight, 0);
				GameCanvas.skin.drawText(g, STRINGS[1], boxX + labelX,
						extraField.areaY + nameField.areaHeight / 2, 0);
				confirmField.paint(g);
				extraField.paint(g);
			}
			passwordField.paint(g);
		}
		GameCanvas.resetClip(g);
		g.drawImage(BaseScreen.titleImage, GameCanvas.centerX, currentY, 3);
	}

	@Override
	public final void pollInput() {
		if (menuActive) {
			if (GameCanvas.isKeyPressed(2)) {
				selectedRow--;
				if (selectedRow < 0) {
					selectedRow = (byte) (menuItems.length - 1);
				}
			} else if (GameCanvas.isKeyPressed(8)) {
				++selectedRow;
				if (selectedRow >= menuItems.length) {
					selectedRow = 0;
				}
			}
			if (GameCanvas.pointerPressed) {
				for (int n = 0; n < menuItems.length; ++n) {
					if (GameCanvas.isInside(boxX, boxY + listOffset + n * rowHeight, boxWidth, rowHeight)) {
						selectedRow = (byte) n;
						GameCanvas.pointerPressed = false;
						rowPressed = true;
						break;
					}
				}
			}
			if (rowPressed) {
				if (GameCanvas.dragging && !GameCanvas.isInside(boxX,
						boxY + listOffset + selectedRow * rowHeight, boxWidth, rowHeight)) {
					selectedRow = -1;
				}
				if (GameCanvas.pointerReleased) {
					GameCanvas.pointerReleased = false;
					rowPressed = false;
					if (selectedRow != -1) {
						activateRow();
					}
				}
			}
			superPollInput();
			return;
		}
		if (GameCanvas.pointerReleased && GameCanvas.lastPointInside(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)
				&& GameCanvas.lastPointInside(checkboxX - 10, checkboxY, 70,
						BaseScreen.checkboxSize * Scale.factor + 10)) {
			toggleAdvanced();
		}
		if (GameCanvas.keys[2]) {
			if (focusIndex > 0) {
				--focusIndex;
			} else if (registering) {
				focusIndex = 3;
			} else {
				focusIndex = 2;
			}
		}
		if (GameCanvas.keys[8]) {
			if (focusIndex < (registering ? 3 : 2)) {
				++focusIndex;
			} else {
				focusIndex = 0;
			}
		}
		if (GameCanvas.keys[2] || GameCanvas.keys[8]) {
			GameCanvas.clearKeys();
			if (focusIndex == 0) {
				nameField.setFocused(true);
				passwordField.setFocused(false);
				confirmField.setFocused(false);
				extraField.setFocused(false);
			} else if (focusIndex == 1) {
				nameField.setFocused(false);
				passwordField.setFocused(true);
				confirmField.setFocused(false);
				extraField.setFocused(false);
			} else if (focusIndex == 2) {
				nameField.setFocused(false);
				passwordField.setFocused(false);
				centerCommand = null;
				if (registering) {
					confirmField.setFocused(true);
					extraField.setFocused(false);
				}
			} else {
				nameField.setFocused(false);
				passwordField.setFocused(false);
				confirmField.setFocused(false);
				extraField.setFocused(true);
			}
		}
		super.pollInput();
	}

	/**
	 * With two rows, row 0 runs SecondaryLoginAction and row 1 falls through to the last-row case.
	 * With three rows, row 0 opens BuildInfo when the login is pending or both name and password
	 * are filled; a name alone moves focus to the password, and an empty name does nothing. Row 1
	 * runs SecondaryLoginAction, asking first when a saved user exists and no name is typed.
	 */
	private void activateRow() {
		new StringBuffer(STRINGS[25]).append(pendingLogin).append(STRINGS[15]).append(selectedRow);
		switch (selectedRow) {
		case 0:
			if (menuItems.length == 2) {
				new SecondaryLoginAction().execute();
				return;
			}
			if (pendingLogin) {
				BuildInfo.getInstance().show();
				return;
			}
			String name = nameField.text.toLowerCase().trim();
			String password = passwordField.text;
			if (!name.equals("") && !password.equals("")) {
				BuildInfo.getInstance().show();
			} else if (!name.equals("")) {
				focusIndex = 1;
				nameField.setFocused(false);
				passwordField.setFocused(true);
			}
			return;
		case 1:
			if (menuItems.length != 2) {
				Action action = new SecondaryLoginAction();
				if (!savedUser.equals("") && nameField.text.equals("")) {
					GameCanvas.showConfirm(STRINGS[16], action);
					return;
				}
				action.execute();
				return;
			}
			// with two rows the second one is the last row
		case 2:
			confirmContinue();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the menu action directly, or behind a confirm when a saved user exists but no name is
	 * typed.
	 */
	private void confirmContinue() {
		Action action = new MenuOpenAction(this);
		if (!savedUser.equals("") && nameField.text.equals("")) {
			GameCanvas.showConfirm(STRINGS[10], action);
			return;
		}
		action.execute();
	}

	/**
	 * Writes, in order: a fixed string, state, userName, saved user and password, the two field
	 * texts when showingAdvanced, savedCount, hasSaved and pendingLogin. The field texts are
	 * optional, so the record length depends on that flag. Any exception is printed and nothing is
	 * saved.
	 */
	public final void saveState() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		try {
			dataOutputStream.writeUTF(STRINGS[12]);
			dataOutputStream.writeByte(state);
			dataOutputStream.writeUTF(userName);
			dataOutputStream.writeUTF(savedUser);
			dataOutputStream.writeUTF(savedPass);
			if (showingAdvanced) {
				dataOutputStream.writeUTF(getInstance().nameField.text);
				dataOutputStream.writeUTF(getInstance().passwordField.text);
			}
			dataOutputStream.writeInt(savedCount);
			dataOutputStream.writeBoolean(hasSaved);
			dataOutputStream.writeBoolean(pendingLogin);
			GameUtil.saveRecord(STRINGS[18], byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void setUserName(String name) {
		userName = name;
	}

	// login refused (S->C -5, -52): back on the login page with the server's text
	public final void showError(String text) {
		show();
		GameCanvas.hideDialog();
		GameCanvas.showMessage(text);
	}

	/**
	 * Sends the user name's hash first. In menu mode with the row that runs SecondaryLoginAction
	 * selected (row 0 of two, row 1 of three), only packet -12 is sent. An empty name field sends
	 * the saved credentials and marks the login pending. Otherwise the saved pair is cleared and
	 * remembered anew, and the lowercased name and the password as typed are sent.
	 */
	public final void submitLogin() {
		GameCanvas.showConnecting();
		PacketWriter.getInstance().sendInt(
				getInstance().userName.hashCode());
		if (menuActive
				&& (selectedRow == 0 && menuItems.length == 2 || selectedRow == 1
						&& menuItems.length == 3)) {
			BaseHandler writer = PacketWriter.getInstance();
			writer.startPacket((byte) -12);
			writer.sendPacket();
			return;
		}
		if (nameField.text.equals("")) {
			PacketWriter.getInstance().sendThreeStrings(savedUser, savedPass,
					STRINGS[13]);
			pendingLogin = true;
			return;
		}
		pendingLogin = false;
		savedUser = "";
		savedPass = "";
		ImageLoader.rememberLogin(nameField.text.toLowerCase(),
				passwordField.text);
		PacketWriter.getInstance().sendThreeStrings(
				nameField.text.toLowerCase(), passwordField.text,
				STRINGS[12]);
	}

	/**
	 * Clearing both fields and leaving menu mode makes the following submitLogin send these saved
	 * credentials.
	 */
	public final void setCredentials(String savedUser, String savedPass) {
		new StringBuffer(STRINGS[28]).append(savedUser).append(STRINGS[3]).append(savedPass);
		this.savedUser = savedUser;
		this.savedPass = savedPass;
		nameField.setText("");
		passwordField.setText("");
		pendingLogin = true;
		menuActive = false;
		submitLogin();
	}

	/**
	 * Only a one-char string gets this extra XOR; longer ones pass through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of seven fixed values, chosen by index mod 7, so char 7
	 * uses the same value as char 0. The result is interned.
	 */
	private static String decodeStrings(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int decryptionKey;
			switch (i % 7) {
			case 0:
				decryptionKey = 34;
				break;
			case 1:
				decryptionKey = 41;
				break;
			case 2:
				decryptionKey = 67;
				break;
			case 3:
				decryptionKey = 117;
				break;
			case 4:
				decryptionKey = 75;
				break;
			case 5:
				decryptionKey = 82;
				break;
			default:
				decryptionKey = 77;
				break;
			}
			chars[i] = (char) (c ^ decryptionKey);
		}
		return new String(chars).intern();
	}

	/**
	 * Lets the menu branch of pollInput reach the base class pollInput.
	 */
	private void superPollInput() {
		super.pollInput();
	}
}
