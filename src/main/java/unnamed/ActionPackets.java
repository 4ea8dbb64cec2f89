/*
 * Builds and sends outgoing command packets through one lazily created shared instance, using the
 * inherited startPacket, put and sendPacket helpers. sendSync, sendFlag, sendTextCommand,
 * sendOpcode28 and sendOpcodeNeg18 start the packet directly. The rest go through writeHeader, so
 * their bodies follow the opcode plus the current GameState room and table bytes. An IOException
 * raised while writing inside a try block is caught and sendPacket still runs, so the packet goes
 * out with whatever was written before the failure. Opcodes 21, 49, 64 and 65 are each shared by
 * methods whose bodies differ.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Packet sending helpers for action commands
 */
public final class ActionPackets extends BaseHandler {
    
    private static ActionPackets instance;
    
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ActionPackets getInstance() {
        if (instance == null) {
            instance = new ActionPackets();
        }
        return instance;
    }
    
    public final void sendSync() {
        // Header-only packet with no room/table bytes and no body; ServerPacketHandler sends it
        // after each recognised session command.
        startPacket((byte)6);
        sendPacket();
    }
    
    public final void sendFlag(byte b) {
        startPacket((byte)7);
        putByte(b);
        sendPacket();
    }
    
    /**
     * Send single byte command (opcode 56)
     */
    public final void sendSingleByte(int b) {
        try {
            writeHeader((byte)56);
            // writeByte keeps only the low 8 bits of b, so 300 goes out as 44.
            packet.dataOut.writeByte(b);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    public final void sendTextCommand(byte target, byte type, String text) {
        // Uses startPacket directly, so the body is target, type and then the text, which writeUTF
        // prefixes with its two-byte length.
        startPacket((byte)8);
        
        try {
            packet.dataOut.writeByte(target);
            packet.dataOut.writeByte(type);
            packet.dataOut.writeUTF(text);
        } catch (IOException ex) { }
        sendPacket();
    }
    
    public final void sendOpcode28() {
        startPacket((byte)28);
        sendPacket();
    }
    
    /**
     * Send opcode -18 (0xEE)
     */
    public final void sendOpcodeNeg18() {
        startPacket((byte)(-18));
        sendPacket();
    }
    
    public final void sendBytes(byte[] data) {
        try {
            writeHeader((byte)21);
            // The count is a single byte, so it matches data.length only for 0..255; a 300-byte
            // array is announced as 44 while all 300 bytes are still written.
            packet.dataOut.writeByte(data.length);
            
            for (int i = 0; i < data.length; i++) {
                packet.dataOut.write(data[i]);
            }
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send opcode 49 (0x31)
     */
    public final void sendOpcode49() {
        try {
            writeHeader((byte)49);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Write packet header with the current room and table indices
     */
    public final void writeHeader(byte opcode) throws IOException {
        // Order matters: opcode, then room index, then table index, and every caller's body
        // follows these two bytes.
        super.startPacket(opcode);
        packet.dataOut.writeByte(GameState.roomIndex);
        packet.dataOut.writeByte(GameState.tableIndex);
    }
    
    /**
     * Send byte command (opcode 21)
     */
    public final void sendByteCommand(byte b) {
        try {
            writeHeader((byte)21);
            packet.dataOut.writeByte(b);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send opcode 63 (0x3F)
     */
    public final void sendOpcode63() {
        try {
            writeHeader((byte)63);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send int array with flag (opcode 64)
     */
    public final void sendIntArrayWithFlag(int[] values, byte flag) {
        try {
            writeHeader((byte)64);
            
            // Each value goes out as its low 8 bits with no count in front, so the flag is the
            // final byte of the packet.
            for (int i = 0; i < values.length; i++) {
                packet.dataOut.writeByte(values[i]);
            }
            
            packet.dataOut.writeByte(flag);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send cell list (opcode 65); a -1 byte separates groups of different category
     */
    public final void sendCellList(ItemSprite2[] items) {
        // -1 means no group is open. Only the first 10 items are read, so the array needs at least
        // 10 non-null elements. With categories 1,1,2,0,3 in items 0..4 the output is slot0,
        // slot1, -1 (category changes), slot2, -1 (an empty cell closes the group), slot4.
        byte lastCategory = (byte)-1;
        
        try {
            writeHeader((byte)65);
            
            for (int i = 0; i < 10; i++) {
                if (items[i].category != 0) {
                    if ((items[i].category != lastCategory) && (lastCategory != (byte)-1)) {
                        packet.dataOut.writeByte(-1);
                    }
                    lastCategory = items[i].category;
                    packet.dataOut.writeByte(items[i].slot);
                }
                else if (lastCategory != (byte)-1) {
                    packet.dataOut.writeByte(-1);
                    lastCategory = (byte)-1;
                }
            }
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send int array (opcode 67)
     */
    public final void sendIntArray(int[] values) {
        try {
            writeHeader((byte)67);
            
            for (int i = 0; i < values.length; i++) {
                // A -1 entry is skipped rather than ending the loop, so [3,-1,5] sends 3 then 5;
                // no count is written.
                if (values[i] != -1) {
                    packet.dataOut.writeByte(values[i]);
                }
            }
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send int array and value (opcode 68)
     */
    public final void sendIntArrayAndValue(int[] values, int value) {
        try {
            writeHeader((byte)68);
            // value goes first, then at most five entries up to the first -1: value 2 with
            // [4,7,-1,9,1] sends 2,4,7. Without a -1 among the first five, the array must hold at
            // least five elements.
            packet.dataOut.writeByte(value);
            
            for (int i = 0; i < 5; i++) {
                if (values[i] != -1) {
                    packet.dataOut.writeByte(values[i]);
                } else {
                    break;
                }
            }
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send string (opcode 9)
     */
    public final void sendString(String text) {
        try {
            writeHeader((byte)9);
            packet.dataOut.writeUTF(text);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send opcode 15 (0x0F)
     */
    public final void sendOpcode15() {
        try {
            writeHeader((byte)15);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send boolean (opcode 16)
     */
    public final void sendBoolean(boolean value) {
        try {
            writeHeader((byte)16);
            packet.dataOut.writeBoolean(value);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send int (opcode 19/0x13)
     */
    public final void sendInt19(int value) {
        try {
            writeHeader((byte)19);
            packet.dataOut.writeInt(value);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send string command (opcode 18/0x12)
     */
    public final void sendStringCommand(String text) {
        try {
            writeHeader((byte)18);
            packet.dataOut.writeUTF(text);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send int (opcode 11/0x0B)
     */
    public final void sendInt11(int value) {
        try {
            writeHeader((byte)11);
            packet.dataOut.writeInt(value);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    /**
     * Send opcode 20 (0x14)
     */
    public final void sendOpcode20() {
        try {
            writeHeader((byte)20);
        }
        catch (IOException ex) { }
        sendPacket();
    }
    
    public final void sendGridUpdate(Cell[][] cells) {
        try {
            // Each changed cell of the 8x8 grid goes out as one byte, (i << 3) + j, that is
            // row*8+column in 0..63; row 2, column 5 gives 21. The flag is cleared as the cell is
            // sent, so the next call reports only cells changed since.
            writeHeader((byte)64);
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (cells[i][j].changed) {
                        cells[i][j].changed = false;
                        packet.dataOut.writeByte((i << 3) + j);
                    }
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        sendPacket();
    }
    
    public final void sendTwoBytes(int first, int second) {
        try {
            writeHeader((byte)21);
            packet.dataOut.writeByte(first);
            packet.dataOut.writeByte(second);
        } catch (IOException ex) { ex.printStackTrace(); }
        sendPacket();
    }
    
    public final void sendOpcode24() {
        try {
            writeHeader((byte)24);
        } catch (IOException ex) { ex.printStackTrace(); }
        sendPacket();
    }
    
    public final void sendEntries(Vector entries) {
        ItemSprite2 entry = null;
        
        try {
            writeHeader((byte)21);
            
            if (entries.size() > 0) {  
                for(int i = 0; i < entries.size(); i++) {
                    // Elements must be ItemSprite2; any other type throws, the catch swallows it
                    // and the entries written so far are sent. Each value is reset to 0 after it
                    // is written, so a repeat call sends zeros.
                    entry = (ItemSprite2)entries.elementAt(i);
                    packet.dataOut.writeByte(entry.value);
                    entry.value = 0;
                }
            }
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    public final void sendTwoByteCommand(byte first, byte second) {
        try {
            writeHeader((byte)65);
            packet.dataOut.writeByte(first);
            packet.dataOut.writeByte(second);
        }
        catch (Exception ex) { }
        sendPacket();
    }
    
    /**
     * Send opcode 49 (alternative)
     */
    public final void sendOpcode49Alt() {
        try {
            // Produces the same packet as sendOpcode49: opcode 49, room and table, and no body.
            writeHeader((byte)49);
        }
        catch (Exception ex) { }
        sendPacket();
    }
}
