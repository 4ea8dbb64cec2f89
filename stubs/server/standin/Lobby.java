// Stand-in for the game's server (the real one can't be had): lobby rooms, tables, seats, card and board games.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Rooms 0-1 hold 4-seat card tables (61 sub 3; room 1: sub 7 on even tables, 22 on odd), rooms 2-3 hold 2-seat board duels (61 sub 21). */
final class Lobby {
    static final int ROOMS = 4, TABLES = 6;
    final GameServer server;
    final Table[][] tables = new Table[ROOMS][TABLES];
    final Random random = new Random();

    Lobby(GameServer server) {
        this.server = server;
        for (int r = 0; r < ROOMS; r++) for (int t = 0; t < TABLES; t++) tables[r][t] = new Table(r, t);
    }

    final class Table {
        final int room, id;
        final Client[] seats;
        final boolean[] ready, acked, passed;
        int ownerId = -1, bet = 10, turn = -1, lastPlayer = -1;
        String password = "";
        boolean playing;
        final List<List<Integer>> hands = new ArrayList<>();
        byte[] board;
        final int[] hp = {100, 100};

        Table(int room, int id) {
            this.room = room; this.id = id;
            int n = room < 2 ? 4 : 2;
            seats = new Client[n]; ready = new boolean[n]; acked = new boolean[n]; passed = new boolean[n];
        }
        boolean cards() { return room < 2; }
        int count() { int n = 0; for (Client c : seats) if (c != null) n++; return n; }
        int seatOf(Client c) { for (int k = 0; k < seats.length; k++) if (seats[k] == c) return k; return -1; }
        void all(Out o) { for (Client c : seats) if (c != null) c.send(new Out(o.cmd).raw(o.bytes())); }
        Out h(int cmd) { return new Out(cmd).b(room).b(id); }
        int nextSeat(int from) {
            for (int k = 1; k <= seats.length; k++) { int s = (from + k) % seats.length; if (seats[s] != null) return s; }
            return from;
        }
        int idAt(int seat) { return seat < 0 || seats[seat] == null ? -1 : seats[seat].id(); }
    }

    // ---- lists ------------------------------------------------------------------------------

    void roomList(Client c) {
        Out o = new Out(6);
        synchronized (this) {
            for (int r = 0; r < ROOMS; r++) {
                int players = 0;
                for (Table t : tables[r]) players += t.count();
                o.b(r).b(players).b(0).b(r < 2 ? 1 : 2);
            }
        }
        c.send(o);
    }

    void tableList(Client c, int room) {
        if (room < 0 || room >= ROOMS) { c.message("No such room."); return; }
        Out o = new Out(7).b(room);
        synchronized (this) {
            for (Table t : tables[room])
                o.b(t.id).b(t.count() | t.seats.length << 4).b((t.password.isEmpty() ? 0 : 1) | (t.playing ? 2 : 0)).i(t.bet);
        }
        c.send(o);
    }

    // ---- requests ---------------------------------------------------------------------------

    /** Handles a lobby/table request; false when it is not one (the caller then tries the others). */
    synchronized boolean handle(Client c, byte cmd, DataInputStream d, int len) throws IOException {
        d.mark(len + 1);
        boolean done = handleAt(c, cmd, d, len);
        if (!done) d.reset();
        return done;
    }

    private boolean handleAt(Client c, byte cmd, DataInputStream d, int len) throws IOException {
        Table t = c.table;
        if (t == null) {
            switch (cmd) {
                case 6: roomList(c); return true;
                case 7: tableList(c, len > 0 ? d.readByte() : 0); return true;
                case 8: join(c, d.readByte(), d.readByte(), d.available() > 0 ? d.readUTF() : ""); return true;
                default: return false;
            }
        }
        if (cmd == 6) { ack(t, c); return true; }
        if (cmd == 7) { leave(c); tableList(c, t.room); return true; }
        if (cmd == 8) { leave(c); join(c, d.readByte(), d.readByte(), d.available() > 0 ? d.readUTF() : ""); return true; }
        if (cmd == 28 || cmd == -18) { c.send(t.h(54).u("Table " + (t.id + 1) + " in room " + (t.room + 1))); return true; }
        if (len < 2) return false;
        d.readByte(); d.readByte();                 // H: room, table (the seat decides)
        int seat = t.seatOf(c);
        switch (cmd) {
            case 9: t.all(t.h(9).i(c.id()).u(d.readUTF())); return true;
            case 16: t.ready[seat] = d.readBoolean(); t.all(new Out(16).i(c.id()).z(t.ready[seat])); return true;
            case 19: {
                int amount = d.readInt();
                if (c.id() != t.ownerId || t.playing) { c.message("Only the table owner sets the bet."); return true; }
                t.bet = Math.max(0, amount);
                t.all(t.h(19).i(t.bet));
                return true;
            }
            case 11: {
                int who = d.readInt();
                if (c.id() != t.ownerId || who == c.id()) { c.message("Only the table owner can do that."); return true; }
                for (Client o : t.seats) if (o != null && o.id() == who) { t.all(t.h(11).i(who)); sitOut(o); }
                return true;
            }
            case 18: t.all(t.h(54).u(c.name() + ": " + d.readUTF())); return true;
            case 15: t.all(t.h(54).u(c.name() + " is here.")); return true;
            case 20: start(c, t); return true;
            case 53: return true;                    // deal acknowledged
            case 24: if (t.board != null) c.send(t.h(24).i(c.id()).raw(t.board)); return true;
            case 49: if (t.playing && t.cards()) pass(t, seat); return true;
            case 21: case 64: case 65: case 67: case 68: {
                byte[] b = Farm.readAll(d);
                if (!t.playing) return true;
                if (t.cards()) play(t, seat, b);
                else if (b.length >= 2) boardMove(t, seat, b[b.length - 2], b[b.length - 1]);
                return true;
            }
            case 56: case 63: return true;
            default: return false;
        }
    }

    private void join(Client c, int room, int tab, String pw) {
        if (tab == -1 && room >= 0 && room < ROOMS)          // a new table: the first empty one
            for (Table e : tables[room]) if (e.count() == 0) { tab = e.id; break; }
        if (room < 0 || room >= ROOMS || tab < 0 || tab >= TABLES) { c.message("No such table."); return; }
        Table t = tables[room][tab];
        if (!t.password.isEmpty() && !t.password.equals(pw)) { c.message("Wrong table password."); return; }
        int seat = -1;
        for (int k = 0; k < t.seats.length && seat < 0; k++) if (t.seats[k] == null) seat = k;
        if (seat < 0 || t.playing) { c.message(t.playing ? "A game is on at that table." : "The table is full."); return; }
        if (t.count() == 0) { t.ownerId = c.id(); t.password = pw == null ? "" : pw; }
        t.seats[seat] = c;
        t.ready[seat] = false;
        c.table = t;
        Out o = new Out(8).b(room).b(tab).i(t.ownerId).i(t.bet);
        for (Client p : t.seats) {
            if (p == null) { o.i(-1); continue; }
            o.i(p.id()).u(p.name()).i(p.account.gold).b(1).s(p.avatarItem()).i(p.account.score).z(p.id() == t.ownerId).s(p.id() % 5);
        }
        c.send(o);
        Out s = new Out(12).b(seat).i(c.id()).u(c.name()).i(c.account.gold).b(1).s(c.avatarItem()).i(c.account.score).s(c.id() % 5);
        for (Client p : t.seats) if (p != null && p != c) p.send(new Out(12).raw(s.bytes()));
    }

    /** The client leaves its table (also on disconnect). */
    synchronized void leave(Client c) {
        Table t = c.table;
        if (t == null) return;
        for (Client p : t.seats) if (p != null && p != c) p.send(new Out(14).i(c.id()).i(0));
        sitOut(c);
    }

    private void sitOut(Client c) {
        Table t = c.table;
        int seat = t.seatOf(c);
        if (seat >= 0) t.seats[seat] = null;
        c.table = null;
        if (t.playing) { t.playing = false; t.board = null; t.hands.clear(); t.all(t.h(54).u(c.name() + " left; the game is over.")); }
        if (t.ownerId == c.id()) { t.ownerId = -1; for (Client p : t.seats) if (p != null) { t.ownerId = p.id(); break; } }
        if (t.count() == 0) t.password = "";
    }

    private void start(Client c, Table t) {
        if (t.playing) return;
        if (c.id() != t.ownerId) { c.message("Only the table owner starts the game."); return; }
        if (t.count() < 2) { c.message("Wait for another player."); return; }
        for (int k = 0; k < t.seats.length; k++)
            if (t.seats[k] != null && t.seats[k] != c && !t.ready[k]) { c.message(t.seats[k].name() + " is not ready."); return; }
        t.playing = true;
        java.util.Arrays.fill(t.acked, false);
        t.all(new Out(61).b(!t.cards() ? 21 : t.room == 0 ? 3 : t.id % 2 == 0 ? 7 : 22));   // room 1: the other card-table games
    }

    /** C->S 6 after 61: once every seated player acknowledged, the game begins. */
    private void ack(Table t, Client c) {
        if (!t.playing) return;
        t.acked[t.seatOf(c)] = true;
        for (int k = 0; k < t.seats.length; k++) if (t.seats[k] != null && !t.acked[k]) return;
        if (t.cards()) deal(t); else boardStart(t);
    }

    // ---- card game (RoomHandler) -------------------------------------------------------------

    private void deal(Table t) {
        List<Integer> deck = new ArrayList<>();
        for (int k = 0; k < 52; k++) deck.add(k);       // card codes 0..51: rank = code / 4 (12 = the two), suit = code % 4
        Collections.shuffle(deck, random);
        t.hands.clear();
        int first = -1, low = 99;
        for (int s = 0; s < t.seats.length; s++) {
            List<Integer> hand = new ArrayList<>(deck.subList(s * 13, s * 13 + 13));
            Collections.sort(hand);
            t.hands.add(hand);
            if (t.seats[s] == null) continue;
            Out o = t.h(20).b(0);
            for (int card : hand) o.b(card);
            t.seats[s].send(o.i(30));
            if (hand.get(0) < low) { low = hand.get(0); first = s; }
        }
        t.turn = first;
        t.lastPlayer = -1;
        java.util.Arrays.fill(t.passed, false);
        t.all(t.h(49).i(-1).i(t.idAt(first)).z(true));
    }

    private void play(Table t, int seat, byte[] b) {
        if (seat != t.turn) { t.seats[seat].message("Not your turn."); return; }
        List<Integer> hand = t.hands.get(seat), cards = new ArrayList<>();
        for (byte v : b) if (hand.contains((int) v) && !cards.contains((int) v)) cards.add((int) v);
        if (cards.isEmpty()) { pass(t, seat); return; }
        hand.removeAll(cards);
        t.lastPlayer = seat;
        java.util.Arrays.fill(t.passed, false);
        int next = t.nextSeat(seat);
        Out o = t.h(21).i(t.idAt(seat)).b(cards.size());
        for (int v : cards) o.b(v);
        t.all(o.i(hand.isEmpty() ? -1 : t.idAt(next)));
        if (hand.isEmpty()) { cardsOver(t, seat); return; }
        t.turn = next;
    }

    private void pass(Table t, int seat) {
        if (seat != t.turn) return;
        t.passed[seat] = true;
        int next = t.nextSeat(seat);
        boolean newRound = next == t.lastPlayer || t.lastPlayer < 0 && next == seat;
        if (newRound) java.util.Arrays.fill(t.passed, false);
        t.turn = next;
        t.all(t.h(49).i(t.idAt(seat)).i(t.idAt(next)).z(newRound));
    }

    private void cardsOver(Table t, int winner) {
        Client w = t.seats[winner];
        int pot = 0;
        synchronized (server) {
            for (Client p : t.seats)
                if (p != null && p != w) { int pay = Math.min(t.bet, p.account.gold); p.account.gold -= pay; pot += pay; }
            w.account.gold += pot;
            w.account.score += 1;
        }
        for (int s = 0; s < t.seats.length; s++) {
            if (t.seats[s] == null) continue;
            Out o = t.h(53).i(w.id());
            List<Integer> hand = t.hands.get(s);
            for (int k = 0; k < 13; k++) o.b(k < hand.size() ? hand.get(k) : -1);
            t.seats[s].send(o);
        }
        t.all(new Out(52).b(t.room).b(t.id).i(w.id()).i(pot).u(w.name() + " wins " + pot + "."));
        for (int s = 0; s < t.seats.length; s++)
            if (t.seats[s] != null) t.all(t.h(51).i(t.idAt(s)).b(0).i(t.seats[s].account.gold).i(0));
        endGame(t);
    }

    private void endGame(Table t) {
        t.playing = false;
        t.hands.clear();
        t.board = null;
        java.util.Arrays.fill(t.ready, false);
    }

    // ---- board duel (BoardMessageHandler) ----------------------------------------------------

    private void boardStart(Table t) {
        t.board = new byte[64];
        for (int k = 0; k < 64; k++) {
            byte v;
            do { v = (byte) random.nextInt(5); }
            while (k % 8 >= 2 && t.board[k - 1] == v && t.board[k - 2] == v || k >= 16 && t.board[k - 8] == v && t.board[k - 16] == v);
            t.board[k] = v;
        }
        t.hp[0] = t.hp[1] = 100;
        t.turn = t.nextSeat(t.seats.length - 1);
        Out o = t.h(20).b(0).i(t.idAt(t.turn)).raw(t.board);
        for (int s = 0; s < 2; s++) o.i(t.idAt(s)).s(s).s(s == 0 ? 40 : 200).s(60).s(t.hp[s]);
        t.all(o);
        t.all(t.h(49).i(t.idAt(t.turn)));
    }

    private void boardMove(Table t, int seat, int from, int to) {
        if (seat != t.turn || from < 0 || from > 63 || to < 0 || to > 63) { t.seats[seat].message("Not your turn."); return; }
        byte[] b = t.board;
        byte tmp = b[from]; b[from] = b[to]; b[to] = tmp;
        List<int[]> changes = new ArrayList<>();
        int combo = 0;
        boolean[] hit;
        while ((hit = matches(b)) != null && combo < 10) {
            combo++;
            for (int c = 0; c < 8; c++) {      // cleared pieces go, the ones above fall, the top cells are refilled
                int w = 7, n = 0;
                for (int r = 7; r >= 0; r--) {
                    if (hit[r * 8 + c]) { changes.add(new int[]{r * 8 + c, 0, 0}); n++; } else b[w-- * 8 + c] = b[r * 8 + c];
                }
                for (int i = 0; i < n; i++) {
                    int[] ch = changes.get(changes.size() - n + i);
                    ch[1] = i * 8 + c; ch[2] = b[i * 8 + c] = (byte) random.nextInt(5);
                }
            }
        }
        if (combo == 0) { tmp = b[from]; b[from] = b[to]; b[to] = tmp; }    // no match: the swap is undone
        int other = seat == 0 ? 1 : 0;
        int damage = changes.size() * 2;
        t.hp[other] = Math.max(0, t.hp[other] - damage);
        Out o = t.h(64).b(changes.size());
        for (int[] ch : changes) o.b(ch[0]).b(ch[1]).b(ch[2]);
        o.b(combo).b(combo > 1 ? 1 : 0);
        if (combo > 1) o.u("Combo x" + combo);
        for (int s = 0; s < 2; s++) o.i(t.idAt(s)).b(s).s(s).s(s == 0 ? 40 : 200).s(60).z(s == seat && combo > 0);
        t.all(o);
        t.all(t.h(51).i(t.idAt(other)).i(-damage).i(t.idAt(seat)).i(0));
        if (t.hp[other] == 0) {
            Client w = t.seats[seat];
            synchronized (server) { w.account.gold += t.bet; w.account.score += 1; Client l = t.seats[other]; if (l != null) l.account.gold = Math.max(0, l.account.gold - t.bet); }
            t.all(t.h(21).i(w.id()).b(-1).b(-1));
            t.all(new Out(52).b(t.room).b(t.id).i(w.id()).i(t.bet).u(w.name() + " wins the duel."));
            endGame(t);
            return;
        }
        t.turn = other;
        t.all(t.h(21).i(t.idAt(other)).b(seat).b(other));
        t.all(t.h(49).i(t.idAt(other)));
    }

    /** Cells in a row or column of 3+ equal pieces, or null. */
    static boolean[] matches(byte[] b) {
        boolean[] hit = new boolean[64];
        boolean any = false;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                int k = r * 8 + c;
                if (c <= 5 && b[k] == b[k + 1] && b[k] == b[k + 2]) { hit[k] = hit[k + 1] = hit[k + 2] = true; any = true; }
                if (r <= 5 && b[k] == b[k + 8] && b[k] == b[k + 16]) { hit[k] = hit[k + 8] = hit[k + 16] = true; any = true; }
            }
        return any ? hit : null;
    }
}
