/*
 * Holds the client's display texts, labels and resource names as public static fields that other
 * code reads directly. The few methods only return a field or the fixed "/" prefix. No field is
 * final, so code elsewhere can replace a text at run time, and every later reader sees the new
 * value.
 */
package unnamed;

/** Plain UI texts, labels and resource names of the client. */
public class Strings {
    // resources
    public static String IMAGE_ARCHIVE = "img";
    public static String spriteArchive = "spr";
    public static String loginArchive = "login";
    public static String FONT_ARCHIVE = "font";
    public static String farmArchive = "farm";
    public static String archivePath = "wheel";

    /** Resource directory prefix. */
    public static String resourcePath() {
        // Always the single slash and depends on no field, so every caller gets the same prefix.
        return "/";
    }

    public static String getImagePath() {
        // Images use the same prefix as every other resource, so a change to resourcePath changes
        // both.
        return resourcePath();
    }

    // currency
    public static String currencyName = " gold";
    public static String altCurrencyName = " coins";
    public static String unitSuffix = " gold";
    public static String currencySuffix = " gold";

    /** Currency unit shown after an amount. */
    public static String currencyText() {
        // Returns currencyName as it is at the moment of the call, so a replaced value takes
        // effect at once.
        return currencyName;
    }

    // generic keys and labels
    public static String BACK_LABEL = "Back";
    public static String SELECT_LABEL = "Select";
    public static String CANCEL_LABEL = "Cancel";
    public static String DEFAULT_KEY = "OK";
    public static String CONFIRM_KEY = "OK";
    public static String CANCEL_KEY = "Del";
    public static String RETRY_LABEL = "Retry";
    public static String MAP_INIT_KEY = "Go";
    public static String MESSAGE_TITLE = "Notice";
    public static String STATUS_PREFIX = "Time: ";
    public static String SELECT_SCREEN = "Spin the lucky wheel?";
    public static String optionPrimary = "Select";
    public static String optionSecondary = "Close";
    public static String confirmMenuLabel = "Confirm";
    public static String confirmPrompt = "Return to the main screen?";
    public static String confirmTitle = "Confirm";
    public static String textFieldMenuLabel = "Clear";
    public static String dialogButtonLabel = "OK";
    public static String option1 = "Yes";
    public static String option2 = "No";
    public static String actionKey = "Enter";
    public static String firstMenuItem = "Open";
    public static String secondMenuItem = "Close";
    /**
     * Valid indexes are 0 to 3; entries 1 and 2 hold the same sell prompt, so either index gives
     * that text.
     */
    public static String[] actionPrompts = {"Use this item?", "Sell this item?", "Sell this item?", "Buy this item?"};

    // status panel
    public static String NAME_PREFIX = "Name: ";
    /**
     * Four forms of the level caption, valid indexes 0 to 3. A trailing space or colon decides how
     * a following number reads, as in "Lv 5" or "Level: 5".
     */
    public static String[] LEVEL_LABELS = {"Lv ", "Level", "Level: ", "Level "};
    public static String SCORE_LABEL = "Score: ";
    public static String RANK_LABEL = "Rank: ";

    // messages
    public static String loginRequiredMessage = "Not connected";
    public static String noBuildingMessage = "You have no feed for this animal";
    public static String noUseMessage = "You have no medicine";
    public static String smsSentMessage = "SMS sent";
    public static String smsFailedMessage = "SMS sending failed";
    public static String connectionLost = "Connection lost";
    public static String sessionEnded = "Disconnected from server";
    public static String waitingText = "Please wait...";
    public static String loadingText = "Loading...";
    public static String timeoutMessage = "Reconnecting...";
    /**
     * SoundPlayer.start appends this to the sender's name, so its confirm dialog reads "<name>
     * sent you a voice message. Play it?".
     */
    public static String voiceMessageText = " sent you a voice message. Play it?";
    public static String noticeText = "A player left the table";
    public static String removedText = "You were removed from the table";
    /**
     * The leading space lets this follow a player name, as in "<name> wins".
     */
    public static String resultText = " wins";
    public static String badPlayText = "Those cards can't be played";
    public static String badMoveText = "No line of three: move refused";
    /**
     * noNameNotice stands alone, while namedNotice starts with an apostrophe so that it joins a
     * name, as in "<name>'s turn".
     */
    public static String noNameNotice = "Your turn";
    public static String namedNotice = "'s turn";
    /**
     * gainLabel and lossLabel have spaces on both sides so that they fit between a name and an
     * amount; pointsSuffix also starts with a space so that it can follow a number.
     */
    public static String gainLabel = " gains ";
    public static String lossLabel = " loses ";
    public static String pointsSuffix = " HP";
    public static String loginTitle = "Login";
    public static String actionText = "Bite!";
    public static String negativeEffectText = "Got away";
    public static String statusTitle = "Info";
    /**
     * resultPrefix and resultJoiner fit around a name: "Added " + name + " as friend" reads "Added
     * <name> as friend".
     */
    public static String resultPrefix = "Added ";
    public static String resultJoiner = " as friend";
    public static String addFriendPrompt = "Add as friend?";
    public static String LOADING_PREFIX = "Loading: ";
    /**
     * Five stage words, valid indexes 0 to 4; placed after LOADING_PREFIX, index 2 reads "Loading:
     * map".
     */
    public static String[] LOADING_TEXTS = {"data", "login", "map", "images", "players"};

    // player info
    public static String playerLabel = "Player: ";
    public static String levelLabel = "Level: ";
    public static String attackLabel = "Attack: ";
    public static String defenseLabel = "Defence: ";
    public static String speedLabel = "Speed: ";
    public static String luckLabel = "Luck: ";

    // account and login screens
    public static String deleteLabel = "Delete";
    public static String loginMessage = "Logging in...";
    /**
     * Four messages, valid indexes 0 to 3, in this order: user name, password, confirmation,
     * mismatch.
     */
    public static String[] registerErrors = {"Enter a user name", "Enter a password", "Confirm the password", "Passwords differ"};
    public static String menu = "Menu";
    public static String submit = "Register";
    public static String select = "Select";
    /**
     * Two captions for one toggle that differ only in the box mark, so the text width stays the
     * same when it flips.
     */
    public static String checkLabel = "[x] Remember";
    public static String uncheckLabel = "[ ] Remember";
    public static String confirmExit = "Exit the game?";
    public static String confirmReset = "Delete saved data and exit?";
    public static String connecting = "Connecting...";
    public static String done = "Done. ";
    public static String clearData = "Clear data";
    public static String exit = "Exit";
    public static String settings = "Accounts";
    public static String audio = "Sound";
    public static String siteLink = "Website";
    public static String pageLink = "Page";
    public static String profileLink = "Profile";
    public static String accept = "Accept";
    public static String decline = "Decline";
    public static String readTerms = "Read terms";
    public static String termsTitle = "Terms of use";
    public static String helpText = "Use the arrow keys to move, 5 to select and the soft keys for menus.";
    public static String userLabel = "User";
    public static String passwordLabel = "Password";
    public static String confirmLabel = "OK";

    // item and info entries
    public static String prefix = "Price: ";
    public static String closeParen = ")";
    /**
     * Three captions, valid indexes 0 to 2.
     */
    public static String[] tags = {"Level: ", "Defence: ", "Type: "};
    public static String sourceLabel = "From: ";
    public static String locationLabel = "Price: ";
    public static String countLabel = "Quantity: ";
    public static String valueLabel = "Value: ";
    /**
     * The name idLabel does not match its text, which is "Level: ", the same as levelLabel and
     * unitLevelLabel.
     */
    public static String idLabel = "Level: ";
    public static String ownerLabel = "Owner: ";
    public static String detailLabel = "Points: ";
    public static String title = "Name: ";
    public static String pickLabel = "You have: ";
    public static String progressLabel = "Progress: ";
    /**
     * Tags in parentheses with a trailing space, so that another text can follow straight after.
     */
    public static String hungryTag = "(hungry) ";
    public static String happyTag = "(happy) ";
    public static String itemLabel = "Type: ";
    /**
     * Six row captions, valid indexes 0 to 5; only index 0 ends in a colon and a space.
     */
    public static String[] rowLabels = {"Name: ", "Attack", "Defence", "Speed", "Luck", "Vitality"};
    public static String amountLabel = "Quantity: ";
    public static String totalLabel = "Total: ";
    public static String doneText = "Done";
    /**
     * kindTenLabel has the same text as happyTag, and kindTwentyLabel the same text as hungryTag.
     */
    public static String kindTenLabel = "(happy) ";
    public static String kindTwentyLabel = "(hungry) ";
    public static String kindFortyLabel = "(sick) ";
    public static String kindFiftyLabel = "(ready) ";
    /**
     * A one-element array, so 0 is its only valid index.
     */
    public static String[] ownerLabels = {"Owner: "};
    public static String statusLabel = "Status: ";
    public static String pointsLabel = "Points: ";
    public static String rateLabel = "Yield: ";
    public static String questHint = "Press 5 to start";
    public static String unitNameLabel = "Name: ";
    public static String unitLevelLabel = "Level: ";
    /**
     * Both texts begin with a space so that they can follow a name directly.
     */
    public static String stateOffText = " (offline)";
    public static String stateOnText = " (online)";

    // lucky wheel
    public static String spinButton = "Spin";
    public static String stopButton = "Stop";
    public static String bonusButton = "Receive";
    /**
     * scoreLabel has the same text as currencyName, " gold"; gemLabel uses the same leading-space
     * form for points.
     */
    public static String scoreLabel = " gold";
    public static String gemLabel = " points";

    // farm commands
    public static String selectLabel = "Select";
    public static String menuLabel = "Menu";
    public static String cancelLabel = "Cancel";
    public static String nextLabel = "Next";
    public static String exitLabel = "Exit";
    public static String closeLabel = "Close";
    public static String yesLabel = "Yes";
    public static String noLabel = "No";
    public static String expandLabel = "Expand";
    public static String clearLabel = "Clear";
    public static String infoLabel = "Info";
    public static String collectLabel = "Collect";
    public static String healLabel = "Heal";
    public static String feedLabel = "Feed";
    public static String sellLabel = "Sell";
    public static String careAnimalsLabel = "Care for animals";
    public static String plantAllLabel = "Plant all";
    public static String harvestAllLabel = "Harvest all";
    public static String refreshLabel = "Refresh";
    public static String startLabel = "Start";
    public static String waitLabel = "Wait";

    // farm messages
    public static String noSeedsMessage = "You have no seeds";
    public static String noToolMessage = "You have no tool for this";
    public static String allDoneMessage = "Nothing left to do";
    public static String outOfStockMessage = "Out of stock";
    public static String noWaterMessage = "You have no water";
    public static String invalidPlotMessage = "You cannot use this plot";
    public static String plotNotEmptyMessage = "This plot is not empty";
    public static String plotEmptyMessage = "This plot is empty";
    public static String playerNotFoundMessage = "Player not found";
    public static String notOwnerMessage = "This is not your farm";
    public static String clearPlotConfirm = "Clear this plot?";
    /**
     * buyPrompt ends in a space so that a name can follow it directly.
     */
    public static String buyPrompt = "Buy ";
    /**
     * Short tips with no trailing punctuation, short enough for a small bubble.
     */
    public static String productReadyTip = "Product is ready";
    public static String secondProductTip = "Second product is ready";
    public static String sickTip = "Sick";
    public static String hungryTip = "Hungry";
    public static String farmMenuTitle = "Farm";
    public static String leaveFarmTitle = "Leave the farm?";
    public static String messageTitle = "Message";
    // map screen and table games (battle cluster)
    public static String fillFieldsMessage = "Please fill in every field";
    public static String readyLabel = "Ready";
    public static String leaveLabel = "Leave";
    // chat screen, server list, promo page (network cluster)
    public static String chatTab = "Chat ";
    public static String noticeTab = "News";
    public static String writeLabel = "Write";
    public static String serverListTitle = "Servers";
    public static String openLinkLabel = "Open";
    public static String questsTitle = "Quests";
    public static String specialTab = "Special";
    public static String buildingsTab = "Buildings";
    public static String itemsTab = "Items";
    public static String warehouseTab = "Warehouse";
    public static String toolsTab = "Tools";
    /**
     * itemPrefix and soldPrefix end in a space so that a name or an amount can follow directly.
     */
    public static String itemPrefix = "You received ";
    public static String productPrefix = "Milk of";
    public static String specialProductPrefix = "Egg of";
    public static String otherProductPrefix = "Wool of";
    public static String soldPrefix = "Sold for ";
}
