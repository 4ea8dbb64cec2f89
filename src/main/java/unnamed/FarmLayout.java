package unnamed;

import a.GameMidlet;

// The farm map used when the level file (25) brings no plot blocks: coop and barn on the left, four blocks of
// 3 x 4 plots, the field on the right and the pond below it. Sets the places FarmScreen and the animals use.
final class FarmLayout {
    static void apply(FarmScreen farm) {
        // A layout that already has plot blocks is left as it is.
        if (farm.blocks[0] != null) {
            return;
        }
        int ts = ActorRegistry.tileSize;
        int left = FarmScreen.coopWidth > 0 ? FarmScreen.coopWidth : CoopAnimal.baseWidth;
        // The field is at least 3 columns wide.
        int right = FarmScreen.fieldWidth > 2 ? FarmScreen.fieldWidth : 3;
        // Example: left 4 gives firstPlot 6 and fieldX 22; with right 3, w is 26.
        int firstPlot = left + 2;
        int fieldX = firstPlot + 16;
        int w = fieldX + right + 1;
        int h = 14;
        short[] t = new short[w * h];
        for (int b = 0; b < farm.blocks.length; b++) {
            farm.blocks[b] = new Point3D(firstPlot + b * 4, 4);
            for (int c = 0; c < 12; c++) {
                // c % 4 picks rows 4-7 and c / 4 picks columns 0-2. Blocks sit 4 columns apart,
                // leaving a gap column between them.
                t[(4 + c % 4) * w + firstPlot + b * 4 + c / 4] = 33;
            }
        }
        // feeding spots: the trough in front of the coop, the pond below the field
        t[5 * w + left + 1] = 100;
        for (int x = fieldX; x < w - 1; x++) {
            t[11 * w + x] = 14;
            t[12 * w + x] = 14;
        }
        ActorRegistry.objects.removeAllElements();
        ActorRegistry.width = w;
        ActorRegistry.load(t, ActorRegistry.mapId + 1, true);
        for (int b = 0; b < farm.blocks.length; b++) {
            for (int c = 0; c < 12; c++) {
                // Set after ActorRegistry.load, so the plot terrain is not overwritten by the
                // load.
                ActorRegistry.terrain[(4 + c % 4) * w + firstPlot + b * 4 + c / 4] = 51;
            }
        }
        FarmScreen.titleAnchor = new Point3D(firstPlot * ts, 3 * ts);
        FarmScreen.coopOrigin = new Point3D(ts, 4 * ts);
        FarmScreen.fieldOrigin = new Point3D(fieldX * ts, 4 * ts);
        CoopAnimal.origin = new Point3D(ts + 12, 3 * ts + 12);
        BarnAnimal.origin = new Point3D(ts + 12, 9 * ts + 12);
        PondAnimal.origin = new Point3D(fieldX * ts + 12, 11 * ts + 12);
        Actor player = GameMidlet.player;
        player.x = player.targetX = (firstPlot - 1) * ts + 12;
        player.y = player.targetY = 5 * ts + 12;
        // At least 1 is passed, so a 3-column field still gets a valid random column.
        ActorRegistry.addObject(849, FarmScreen.fieldOrigin.x + 12 + GameUtil.randomInt(right - 2 > 0 ? right - 2 : 1) * ts,
                FarmScreen.fieldOrigin.y + 12 + GameUtil.randomInt(3) * ts);
    }
}
