// Stand-in for the game's server (the real one can't be had): the farm (plots, animals, warehouse, quests).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One account's farm, kept in memory. Plots grow by the clock (standin.farmSpeed game minutes per real minute,
 * default 1). Every request is answered with its own opcode (BotRunner waits for 62/64/66/71/73).
 */
final class Farm {
    static final double SPEED = Double.parseDouble(System.getProperty("standin.farmSpeed", "1"));
    /** Crops: {id, growHours, gold price, gem price, harvest min, lifetime hours}; names in CROP_NAMES. */
    static final int[][] CROPS = {{1, 1, 10, 1, 2, 24}, {2, 2, 20, 1, 3, 24}, {3, 3, 35, 2, 4, 48}, {4, 4, 50, 2, 5, -1}};
    static final String[] CROP_NAMES = {"", "Carrot", "Cabbage", "Corn", "Pumpkin"};
    /** Animal types: {id, gold price, gem price, growHours, category, productId, product hours}; a product has its
     *  animal's id (the client names it "product of" the animal type). */
    static final int[][] ANIMALS = {{50, 200, 5, 2, 1, 50, 1}, {51, 150, 4, 2, 2, 51, 1}, {52, 300, 8, 3, 4, 52, 2}};
    static final String[] ANIMAL_NAMES = {"Cow", "Hen", "Fish"};
    /** Records (tools, feed, goods): {id, category, kind, gold, gems}. */
    /** Kinds (FarmScreen): 1 fertiliser, 2 care (quality), 3 water (thirsty), 4 collect tool, 5 feed, 7 pests. */
    static final int[][] RECORDS = {{100, 0, 1, 15, 1}, {111, 0, 2, 5, 0}, {112, 0, 2, 8, 1}, {113, 0, 7, 10, 1},
            {114, 0, 3, 4, 0}, {121, 1, 5, 20, 1}, {130, 101, 5, 5, 0}};
    static final String[] RECORD_NAMES = {"Fertiliser", "Watering can", "Sprinkler", "Pesticide", "Water", "Medicine", "Feed"};
    /** Quests: {id, reward record, minLevel, target item, amount}. */
    static final int[][] QUESTS = {{1, 100, 1, 1, 4}, {2, 111, 1, 2, 4}, {3, 121, 2, 50, 2}};
    static final String[] QUEST_NAMES = {"Carrots for the cook", "Cabbage soup", "Fresh milk"};
    static final int PLOTS = 12;

    static final class Plot {
        final int index;
        int seed = -1;
        long plantedAt;
        int quality = 100;
        boolean thirsty, pests, hungry;
        Plot(int index) { this.index = index; }
    }

    static final class Animal {
        final int id, type;
        final long bornAt;
        long collectedAt;
        long fedAt;                  // fullness falls one point a game minute from 100 after feeding
        boolean sick;
        Animal(int id, int type, long now) { this.id = id; this.type = type; this.bornAt = now; this.collectedAt = now; this.fedAt = now; }
    }

    final GameServer.Account owner;
    final List<Plot> plots = new ArrayList<>();
    final List<Animal> animals = new ArrayList<>();
    final Map<Integer, Integer> seeds = new TreeMap<>();     // seeds and tools (inventory)
    final Map<Integer, Integer> pending = new TreeMap<>();   // harvested crops
    final Map<Integer, Integer> goods = new TreeMap<>();     // animal products and goods (warehouse)
    int extraLeft, extraRight, questStage = 1, nextAnimal = 1;
    long questCooldownUntil;
    List<GameServer.Account> menu;   // the farms listed in the last -105 menu; 82 picks one by its row

    Farm(GameServer.Account owner) {
        this.owner = owner;
        for (int k = 0; k < PLOTS; k++) plots.add(new Plot(k));
        seeds.put(1, 10);
        seeds.put(2, 5);
        seeds.put(100, 2);
    }

    static boolean handles(int cmd) {
        return cmd >= 54 && cmd <= 98 && cmd != 60 && cmd != 76 && cmd != 77 && cmd != 78 && cmd != 79 && cmd != 89;
    }

    static long now() { return System.currentTimeMillis(); }
    static int minutesSince(long t) { return (int) ((now() - t) * SPEED / 60000); }
    static int[] row(int[][] table, int id) { for (int[] r : table) if (r[0] == id) return r; return null; }
    static void add(Map<Integer, Integer> m, int id, int n) {
        Integer c = m.get(id);
        int v = (c == null ? 0 : c) + n;
        if (v <= 0) m.remove(id); else m.put(id, v);
    }
    static int count(Map<Integer, Integer> m, int id) { Integer c = m.get(id); return c == null ? 0 : c; }

    boolean ripe(Plot p) { int[] c = row(CROPS, p.seed); return c != null && minutesSince(p.plantedAt) >= c[1] * 60; }

    /** Farm of the given owner id (own farm when unknown). */
    Farm of(Client c, int ownerId) {
        if (ownerId == owner.id || ownerId <= 0) return this;
        synchronized (c.server) {
            for (GameServer.Account a : c.server.accounts.values())
                if (a.id == ownerId) { if (a.farm == null) a.farm = new Farm(a); return a.farm; }
        }
        return this;
    }

    void handle(Client c, byte cmd, DataInputStream d, int len) throws IOException {
        synchronized (c.server) { handleLocked(c, cmd, d, len); }
    }

    private void handleLocked(Client c, byte cmd, DataInputStream d, int len) throws IOException {
        GameServer.Account a = owner;
        switch (cmd) {
            case 61: case 69: {
                Farm f = of(c, len >= 4 ? d.readInt() : a.id);
                c.send(dataHeader());
                c.send(f.state(cmd));
                return;
            }
            case 54: { int slot = d.readShort(); c.farmLoading = true; c.send(new Out(54).s(slot).s(1).raw(Out.png(96, 96))); return; }
            case 55: c.farmLoading = true; c.send(new Out(55).raw(tiles())); return;
            case 56: c.farmLoading = true; c.send(new Out(56).raw(gameData())); return;
            case 62: buy(c, d.readShort(), d.readByte(), d.readByte()); return;
            case 63: { int id = d.readShort(); c.send(new Out(63).s(id).sbytes(Out.png(16, 16))); return; }
            case 64: { Farm f = of(c, d.readInt()); f.plant(c, d.readByte(), d.readByte()); return; }
            case 65: { Farm f = of(c, d.readInt()); f.useItem(c, d.readByte(), d.readShort()); return; }
            case 66: { Farm f = of(c, d.readInt()); f.harvest(c, d.readByte()); return; }
            case 71: buyAnimal(c, d.readByte(), d.readByte()); return;
            case 73: { Farm f = of(c, d.readInt()); f.sellAnimal(c, d.readByte()); return; }
            case 74: { Farm f = of(c, d.readInt()); f.collect(c, d.readByte()); return; }
            case 72: {                   // sell request: the question comes back, the answer is 73
                Farm f = of(c, d.readInt());
                int id = d.readByte();
                Animal an = f.findAnimal(id);
                int[] t = an == null ? null : row(ANIMALS, an.type);
                c.send(new Out(72).i(f.owner.id).b(id).u(t == null ? "Sell it?" : "Sell the " + animalName(an.type) + " for " + f.price(an) + " gold?"));
                return;
            }
            case 70: case 75: { int w = d.readInt(); int b = d.readByte(); c.send(new Out(cmd).i(w).b(b)); return; }
            case 80: case 81: case 90: case 94: expand(c, cmd, d.readByte(), d.available() > 0 ? d.readByte() : -1); return;
            case 82: {
                int id = d.readShort();
                if (id == -1) {           // icon menu of the farms that can be visited (-105)
                    List<GameServer.Account> all = new ArrayList<>(c.server.accounts.values());
                    int n = Math.min(all.size(), 20);
                    Out o = new Out(-105).b(n);
                    for (int k = 0; k < n; k++) o.s(all.get(k).id % 5).u(all.get(k).user);
                    menu = all.subList(0, n);
                    c.send(o);
                } else c.send((menu != null && id < menu.size() ? of(c, menu.get(id).id) : of(c, id)).state(82));
                return;
            }
            case 83: {                   // production building timer end: deliver its goods
                add(goods, 130, 1);
                c.send(new Out(83).s(130).s(1));
                return;
            }
            case 84: case 86: case 93: { int v = d.readByte(); c.send(new Out(cmd).b(v).i(a.gold)); return; }
            case 91: deliverQuest(c, d.readShort()); return;
            case 92: c.send(new Out(92).s(questStage).i(cooldown())); return;
            case 96: {
                List<GameServer.Account> all = new ArrayList<>(c.server.accounts.values());
                all.sort((p, q) -> q.exp - p.exp);
                int n = Math.min(all.size(), 10);
                Out o = new Out(96).b(n);
                for (int k = 0; k < n; k++) o.i(all.get(k).id).u(all.get(k).user).i(all.get(k).exp);
                c.send(o);
                return;
            }
            case 97: sell(c, d.readShort(), d.readShort()); return;
            default: c.send(new Out(cmd).raw(readAll(d)));  // 85, 87, 95, 98 ...: acknowledged with the same opcode
        }
    }

    static byte[] readAll(DataInputStream d) throws IOException { byte[] b = new byte[d.available()]; d.readFully(b); return b; }

    int cooldown() { return (int) Math.max(0, (questCooldownUntil - now()) / 1000); }

    /** 57: GameData.initialize(b count, count x s version, i mapVer, i eventVer). */
    static Out dataHeader() { return new Out(57).b(2).s(1).s(1).i(1).i(1); }

    /** Farm state (reply to 61/69/82): see PROTOCOL.md "Farm". */
    Out state(int cmd) {
        Out o = new Out(cmd).i(owner.id).b(extraLeft).b(extraRight).s(questStage).i(cooldown())
                .i(owner.gold).i(owner.gems).i(owner.exp);
        o.b(plots.size());
        for (Plot p : plots) {
            int flags = (p.thirsty ? 1 : 0) | (p.pests ? 2 : 0) | (p.hungry ? 4 : 0);
            o.s(p.index).b(1).b(p.seed).i(p.seed < 0 ? 0 : minutesSince(p.plantedAt)).b(p.quality).b(flags);
        }
        o.b(animals.size());
        for (Animal an : animals) animal(o, an);
        items(o, seeds); items(o, pending); o.s(0); items(o, goods);
        o.b(24).z(false);
        return o;
    }

    void animal(Out o, Animal an) {
        o.b(an.id).b(an.type).i(minutesSince(an.bornAt)).b(Math.max(0, 100 - minutesSince(an.fedAt))).z(an.sick).s(products(an));
    }

    int products(Animal an) {
        int[] t = row(ANIMALS, an.type);
        if (t == null || minutesSince(an.bornAt) < t[3] * 60) return 0;
        return Math.min(5, minutesSince(an.collectedAt) / (t[6] * 60));
    }

    static void items(Out o, Map<Integer, Integer> m) {
        o.s(m.size());
        for (Map.Entry<Integer, Integer> e : m.entrySet()) o.s(e.getKey()).s(e.getValue());
    }

    private void buy(Client c, int item, int n, int currency) {
        GameServer.Account a = c.account;
        int[] crop = row(CROPS, item), rec = row(RECORDS, item);
        int gold = crop != null ? crop[2] : rec != null ? rec[3] : -1;
        int gems = crop != null ? crop[3] : rec != null ? rec[4] : -1;
        boolean useGems = currency == 2;
        int price = (useGems ? gems : gold) * n;
        Farm own = c.farm();
        if (gold < 0 || n <= 0) { c.message("That is not sold here."); n = 0; }
        else if ((useGems ? a.gems : a.gold) < price) { c.message(useGems ? "Not enough gems." : "Not enough gold."); n = 0; }
        else {
            if (useGems) a.gems -= price; else a.gold -= price;
            add(own.seeds, item, n);
            a.exp += 1;
        }
        c.send(new Out(62).s(item).b(n).i(a.gold).i(a.gems).i(a.exp));
    }

    private void plant(Client c, int plot, int seed) {
        Plot p = plot >= 0 && plot < plots.size() ? plots.get(plot) : null;
        if (p == null || owner != c.account) { c.message("You can't do that here."); c.send(new Out(64).i(owner.id).b(plot).b(p == null ? -1 : p.seed)); return; }
        if (seed == -1) {
            p.seed = -1; p.thirsty = p.pests = p.hungry = false; p.quality = 100;
        } else if (p.seed != -1) {
            c.message("Something grows there already.");
            seed = p.seed;
        } else if (count(seeds, seed) <= 0 || row(CROPS, seed) == null) {
            c.message("You have no seeds of that kind.");
            seed = -1;
        } else {
            add(seeds, seed, -1);
            p.seed = seed; p.plantedAt = now(); p.quality = 100;
            p.thirsty = (plot % 3 == 0); p.pests = false; p.hungry = (plot % 4 == 1);
        }
        c.send(new Out(64).i(owner.id).b(plot).b(seed));
    }

    private void useItem(Client c, int target, int item) {
        GameServer.Account a = c.account;
        int[] rec = row(RECORDS, item);
        String msg;
        int result = 1;
        Plot p = target >= 0 && target < plots.size() ? plots.get(target) : null;
        Animal an = findAnimal(target);
        if (rec == null) { msg = "That can't be used."; result = 0; }
        else if (item == 121 || rec[2] == 5) {
            if (an == null) { msg = "No animal there."; result = 0; }
            else { an.sick = false; an.fedAt = now(); msg = "The " + animalName(an.type) + " is well fed."; }
        } else if (p == null || p.seed < 0) { msg = "Nothing grows there."; result = 0; }
        else if (item == 100) { p.hungry = false; msg = "Fertilised."; }
        else if (rec[2] == 3) { p.thirsty = false; msg = "Watered."; }
        else if (rec[2] == 7) { p.pests = false; msg = "The pests are gone."; }
        else { p.quality = 100; msg = "The crop looks better."; }
        if (result == 1) {
            if (count(c.farm().seeds, item) > 0) add(c.farm().seeds, item, -1);
            a.exp += 2;
            if (a != owner) a.gold += 5;  // helping a friend pays a little
        }
        c.send(new Out(65).i(owner.id).b(target).b(result).u(msg).i(a.gold).i(a.gems).i(a.exp));
    }

    private void harvest(Client c, int plot) {
        Plot p = plot >= 0 && plot < plots.size() ? plots.get(plot) : null;
        int amount = 0;
        if (p == null || owner != c.account) c.message("You can't harvest here.");
        else if (p.seed < 0 || !ripe(p)) c.message("Not ripe yet.");
        else {
            int[] crop = row(CROPS, p.seed);
            amount = crop[4] + (p.quality >= 80 ? 1 : 0);
            add(pending, p.seed, amount);
            p.seed = -1;
            owner.exp += 3;
        }
        c.send(new Out(66).i(owner.id).b(plot).s(amount));
    }

    Animal findAnimal(int id) { for (Animal an : animals) if (an.id == id) return an; return null; }
    static String animalName(int type) { return type >= 50 && type - 50 < ANIMAL_NAMES.length ? ANIMAL_NAMES[type - 50] : "animal"; }

    private void buyAnimal(Client c, int type, int n) {
        GameServer.Account a = c.account;
        Farm f = c.farm();
        int[] t = row(ANIMALS, type);
        List<Animal> got = new ArrayList<>();
        if (t == null || n <= 0) c.message("No such animal.");
        else if (a.gold < t[1] * n) c.message("Not enough gold.");
        else {
            a.gold -= t[1] * n;
            for (int k = 0; k < n && f.nextAnimal < 127; k++) {
                Animal an = new Animal(f.nextAnimal++, type, now());
                f.animals.add(an);
                got.add(an);
            }
        }
        Out o = new Out(71).b(got.size());
        for (Animal an : got) animal(o, an);
        c.send(o.i(a.gold).i(a.gems));
    }

    private void sellAnimal(Client c, int id) {
        Animal an = findAnimal(id);
        if (an == null || owner != c.account) { c.message("No such animal."); c.send(new Out(73).b(id).i(c.account.gold)); return; }
        animals.remove(an);
        owner.gold += price(an);
        c.send(new Out(73).b(id).i(owner.gold));
    }

    /** Sale price: half the buying price, the full price once grown. */
    int price(Animal an) {
        int[] t = row(ANIMALS, an.type);
        return t[1] / 2 * (minutesSince(an.bornAt) >= t[3] * 60 ? 2 : 1);
    }

    private void collect(Client c, int id) {
        Animal an = findAnimal(id);
        int amount = 0;
        if (an != null) {
            amount = products(an);
            if (amount > 0) {
                add(c.farm().goods, row(ANIMALS, an.type)[5], amount);
                an.collectedAt = now();
            }
        }
        c.send(new Out(74).b(id).s(amount));
    }

    private void expand(Client c, int cmd, int flag, int v) {
        GameServer.Account a = c.account;
        Farm f = c.farm();
        boolean ok = false;
        boolean land = cmd == 80 || cmd == 90 && flag == 0;           // 90 [0]: the plot menu's expand, for gold
        if (flag == 1 || land) {
            int price = v == 2 ? 10 : 500;
            if ((v == 2 ? a.gems : a.gold) >= price) {
                if (v == 2) a.gems -= price; else a.gold -= price;
                if (land && f.extraLeft < 6) { f.extraLeft++; for (int k = 0; k < 4; k++) f.plots.add(new Plot(f.plots.size())); }
                else if (cmd == 81 && f.extraRight < 6) f.extraRight++;
                ok = true;
            } else c.message("Not enough " + (v == 2 ? "gems." : "gold."));
        }
        c.send(new Out(cmd).b(ok ? 1 : 0).b(f.extraLeft).b(f.extraRight).i(a.gold).i(a.gems));
    }

    private void deliverQuest(Client c, int questId) {
        GameServer.Account a = c.account;
        Farm f = c.farm();
        int[] q = row(QUESTS, questId);
        boolean ok = false;
        if (q == null || questId != f.questStage) c.message("That task is not open.");
        else if (f.cooldown() > 0) c.message("Come back later.");
        else {
            Map<Integer, Integer> from = q[3] < 50 ? f.pending : f.goods;
            if (count(from, q[3]) < q[4]) c.message("You need " + q[4] + " of them.");
            else {
                add(from, q[3], -q[4]);
                add(f.seeds, q[1], 1);
                a.gold += 50 * questId; a.exp += 20 * questId;
                f.questStage = questId < QUESTS.length ? questId + 1 : 1;
                f.questCooldownUntil = now() + 60000;
                ok = true;
            }
        }
        c.send(new Out(91).s(questId).z(ok).i(a.gold).i(a.gems).i(a.exp).s(f.questStage).i(f.cooldown()));
    }

    private void sell(Client c, int id, int n) {
        Farm f = c.farm();
        Map<Integer, Integer> from = count(f.pending, id) > 0 ? f.pending : f.goods;
        int have = count(from, id);
        n = Math.min(n, have);
        int[] crop = row(CROPS, id);
        int unit = crop != null ? crop[2] : 25;
        int earned = Math.max(0, n) * unit;
        if (n > 0) { add(from, id, -n); c.account.gold += earned; }
        c.send(new Out(97).i(earned).i(c.account.gold).s(id));
    }

    /** 55 reply: GameData.loadTiles (s n; n x (s id, s imageId, b x, b y, b w, b h)). */
    static byte[] tiles() {
        Out o = new Out(0).s(16);
        for (int k = 0; k < 16; k++) o.s(k).s(k / 8).b(k % 8 * 12).b(0).b(12).b(12);
        return o.bytes();
    }

    /** 56 reply: GameData.parseGameData. */
    static byte[] gameData() {
        Out o = new Out(0).s(CROPS.length);
        for (int[] cr : CROPS) {
            o.b(cr[0]).u(CROP_NAMES[cr[0]]).b(0).b(0).s(cr[1]).s(cr[2] / 2).s(cr[2]).s(cr[0]).s(cr[5]);
            for (int k = 0; k < 8; k++) o.s(Math.min(k, 7) + (cr[0] - 1) * 2 % 8);
        }
        o.s(2).b(1).s(10).b(2).s(20);                       // zones: id, values0
        for (int[] cr : CROPS) o.s(cr[3]);                 // crops: gem price
        o.s(1).s(2);                                       // zones: values1
        o.s(ANIMALS.length);
        for (int k = 0; k < ANIMALS.length; k++) {
            int[] t = ANIMALS[k];
            o.b(t[0]).u(ANIMAL_NAMES[k]).u("Gives " + (t[5] == 50 ? "milk" : t[5] == 51 ? "eggs" : "fish")).i(t[1]).s(t[2]).s(t[3]).s(t[0]);
            o.s(1).s(2).s(3).b(t[4]);
            for (int r = 0; r < 3; r++) for (int j = 0; j < 12; j++) o.b(j % 4);
            o.b(t[5]).s(t[1] / 10).s(k).s(-1);
        }
        o.b(RECORDS.length);
        for (int k = 0; k < RECORDS.length; k++) {
            int[] r = RECORDS[k];
            o.s(r[0]).s(k).b(r[1]).b(r[2]).u(RECORD_NAMES[k]).s(r[3]).s(r[4]);
        }
        o.b(0);                                            // skipped list
        o.b(0);                                            // crops that produce goods
        o.s(QUESTS.length);
        for (int k = 0; k < QUESTS.length; k++) {
            int[] q = QUESTS[k];
            o.s(q[0]).u(QUEST_NAMES[k]).s(q[2]).s(q[1]).s(1).s(q[3]).s(q[4]);
        }
        o.b(3);                                            // goods records (not buyable)
        o.s(50).s(10).u("Milk").i(30).i(0);
        o.s(51).s(11).u("Eggs").i(20).i(0);
        o.s(52).s(12).u("Fish").i(40).i(0);
        return o.bytes();
    }
}
