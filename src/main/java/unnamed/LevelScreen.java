package unnamed;

import javax.microedition.lcdui.Graphics;

// Select Level Screen
public final class LevelScreen extends BaseScreen {

    private BaseScreen scene; // Background scene

    int[] cells;

    int rows = 7; // Number of rows

    int columns = 5; // Number of columns

    int cellSize; // Size of each grid cell (depends on zoom and screen width)


    public static LevelScreen instance;

    // Singleton access
    public static LevelScreen getInstance() {
        if (instance == null) {
            instance = new LevelScreen();
        }
        return instance;
    }

    // Called before showing this screen from another scene
    public final void setScene(Battle scene) {
        super.show();
        this.scene = scene;

        state = 0; // Reset state
    }

    // Handle command actions
    public final void handleCommand(int command, int index) {
        switch (command) {
            case 0: // Back to previous screen

                GameCanvas.menuBar.active = false;
                scene.show();
                break;

            case 1: // Select level
                GameCanvas.menuBar.active = false;
                scene.show();

                // Post event to battle scene with selected level state
                EventBus.getInstance().post(Battle.BATTLE_EVENT, state);
                break;
        }
    }

    public LevelScreen() {

        rightCommand = new MenuItem(Strings.BACK_LABEL, 0);
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 1);

        // Initialize grid cell size with default value
        cellSize = 20;
        if (GameCanvas.zoom > 0) {
            cellSize = 30 * GameCanvas.zoom;
        }
        if (GameCanvas.width < 176) {
            cellSize = 15; // smaller cells for small screen sizes
        }
        // Adjust number of rows if grid exceeds screen height
        if ((this.rows * cellSize) > (GameCanvas.height - GameCanvas.bottomBarHeight)) {
            this.rows = ((GameCanvas.height - GameCanvas.bottomBarHeight) / cellSize);
        }
    }

    // Set the current state and optionally activate the select option
    public final void setState(int state, boolean flag) {

        if (flag && this.state == state && centerCommand != null) {
            centerCommand.run();
        }
        super.setState(state, flag);
    }

    // Call parent update
    public final void update() {
        GameCanvas.view.update(); // the arrows move the cursor over the grid
        super.update();
    }

    // Update underlying scene
    public final void tick() {

        scene.tick();
    }

    // Draw grid, menus, and overlay images
    public final void paint(Graphics g) {

        g.translate(0, 0);

        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        scene.paintOverlay(g);

        // Draw background grid area
        GameCanvas.skin.drawImageOf(g, GameCanvas.centerX - 5 - (cellSize * columns / 2), GameCanvas.centerY - (cellSize * rows / 2), 10 + (cellSize * columns), cellSize * rows);

        // Draw cells and selection highlight
        GameCanvas.skin.drawGrid(g, cellSize, columns, rows, gridHighlightHidden, state, cells);

        // Call parent paint
        super.paint(g);
    }
}
