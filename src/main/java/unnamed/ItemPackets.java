package unnamed;

import java.io.IOException;

/**
 * Packet sending helpers for item-related operations
 */
public final class ItemPackets extends BaseHandler {
    
    private static ItemPackets instance;
    
    /**
     * Lazy singleton, with no locking.
     */
    public static ItemPackets getInstance() {
        if (instance == null) {
            instance = new ItemPackets();
        }
        return instance;
    }
    
    /**
     * Send opcode 54 (0x36)
     */
    public final void sendShortCommand(short value) {
        super.startPacket((byte)54);
        putShort(value);
        sendPacket();
        // Shows the waiting indicator after sending; the reply is expected to hide it.
        GameCanvas.showWaiting(Strings.waitingText);
    }
    
    /**
     * Send opcode 55 (0x37) - empty
     */
    public final void sendOpcode55() {
        super.startPacket((byte)55);
        sendPacket();
        // Same waiting pattern as the short command.
        GameCanvas.showWaiting(Strings.waitingText);
    }
    
    /**
     * Send opcode 56 (0x38) - empty
     */
    public final void sendOpcode56() {
        super.startPacket((byte)56);
        sendPacket();
        // Same waiting pattern as the short command.
        GameCanvas.showWaiting(Strings.waitingText);
    }
    
    /**
     * Send opcode 60 (0x3C) - empty
     */
    public final void sendOpcode60() {
        super.startPacket((byte)60);
        sendPacket();
    }
    
    /**
     * Send int value (opcode 61/0x3D)
     */
    public final void sendInt61(int value) {
        super.startPacket((byte)61);
        putInt(value);
        sendPacket();
    }
    
    /**
     * Send short + byte + byte (opcode 62/0x3E)
     */
    public final void sendShortByteInt(short shopItemId, byte amount, int currency) {
        super.startPacket((byte)62);
        
        try {
            packet.dataOut.writeShort(shopItemId);
            packet.dataOut.writeByte(amount);
            // writeByte keeps only the low 8 bits of currency.
            packet.dataOut.writeByte(currency);
        } catch (IOException ex) {}
        
        sendPacket();
        // Hides the waiting indicator rather than showing it, unlike the commands above.
        GameCanvas.hideWaiting();
    }
    
    /**
     * Send short (opcode 63/0x3F)
     */
    public final void sendShortAlt(short value) {
        super.startPacket((byte)63);
        putShort(value);
        sendPacket();
    }
    
    /**
     * Send int + byte + byte (opcode 64/0x40)
     */
    public final void sendIntByteByte(int worldId, int plotIndex, int seedItemId) {
        super.startPacket((byte)64);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(plotIndex);
            packet.dataOut.writeByte(seedItemId);
        } catch (IOException ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte + short (opcode 65/0x41)
     */
    public final void sendIntBytShort(int worldId, int targetId, int usedItemId) {
        super.startPacket((byte)65);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(targetId);
            // Only the low 16 bits of usedItemId are written.
            packet.dataOut.writeShort(usedItemId);
        } catch (IOException ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 66/0x42)
     */
    public final void sendIntByte(int worldId, int plotIndex) {
        super.startPacket((byte)66);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(plotIndex);
        } catch (IOException ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 70/0x46) variant
     */
    public final void sendIntByteAlt(int worldId, int answerCode) {
        super.startPacket((byte)70);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(answerCode);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int (opcode 69/0x45)
     */
    public final void sendInt69(int value) {
        super.startPacket((byte)69);
        putInt(value);
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 74/0x4A)
     */
    public final void sendIntByteB(int worldId, int targetId) {
        super.startPacket((byte)74);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(targetId);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 73/0x49)
     */
    public final void sendIntAndByte(int worldId, byte byteVal) {
        super.startPacket((byte)73);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(byteVal);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send slot type + byte (opcode 71/0x47)
     */
    public final void sendSlotAndInt(AnimalType slot, int intVal) {
        // The waiting indicator is hidden before the packet is even built.
        GameCanvas.hideWaiting();
        super.startPacket((byte)71);
        
        try {
            packet.dataOut.writeByte(slot.id);
            packet.dataOut.writeByte(intVal);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 72/0x48)
     */
    public final void sendIntPairE(int worldId, int targetId) {
        super.startPacket((byte)72);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(targetId);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send int + byte (opcode 75/0x4B)
     */
    public final void sendIntPairF(int worldId, int choiceIndex) {
        super.startPacket((byte)75);
        
        try {
            packet.dataOut.writeInt(worldId);
            packet.dataOut.writeByte(choiceIndex);
        } catch (Exception ex) {}
        
        sendPacket();
    }
    
    /**
     * Send conditional int value (opcode 80/0x50)
     */
    public final void sendConditionalG(int flag, int value) {
        super.startPacket((byte)80);
        // The flag byte is always sent. The value byte follows only when the flag is 1, so the
        // packet length depends on the flag.
        putByte(flag);
        
        if (flag == 1) {
            putByte(value);
        }
        
        sendPacket();
    }
    
    /**
     * Send conditional int value (opcode 81/0x51)
     */
    public final void sendConditionalH(int flag, int value) {
        super.startPacket((byte)81);
        putByte(flag);
        
        if (flag == 1) {
            putByte(value);
        }
        
        sendPacket();
    }
    
    /**
     * Send short (opcode 82/0x52)
     */
    public final void sendShortD(short value) {
        super.startPacket((byte)82);
        putShort(value);
        sendPacket();
    }
    
    /**
     * Send int value (opcode 84/0x54)
     */
    public final void sendInt84(int value) {
        super.startPacket((byte)84);
        putByte(value);
        sendPacket();
    }
    
    /**
     * Send int value (opcode 86/0x56)
     */
    public final void sendInt86(int value) {
        super.startPacket((byte)86);
        putByte(value);
        sendPacket();
    }
    
    /**
     * Send conditional int (opcode 90/0x5A)
     */
    public final void sendConditionalI(int flag, int value) {
        super.startPacket((byte)90);
        putByte(flag);
        
        if (flag == 1) {
            putByte(value);
        }
        
        sendPacket();
    }
    
    /**
     * Send conditional int (opcode 94/0x5E)
     */
    public final void sendConditionalJ(int flag, int value) {
        super.startPacket((byte)94);
        putByte(flag);
        
        if (flag == 1) {
            putByte(value);
        }
        
        sendPacket();
    }
    
    /**
     * Send short (opcode 91/0x5B)
     */
    public final void sendShortE(short value) {
        // The menu closes before sending, so it disappears even if the send has no effect.
        GameCanvas.closeMenu();
        super.startPacket((byte)91);
        putShort(value);
        sendPacket();
    }
    
    /**
     * Send int value (opcode 93/0x5D)
     */
    public final void sendInt93(int value) {
        super.startPacket((byte)93);
        putByte(value);
        sendPacket();
    }
    
    /**
     * Send opcode 96 (0x60)
     */
    public final void sendOpcode96() {
        super.startPacket((byte)96);
        // A fixed zero payload byte; the packet is never sent empty.
        putByte(0);
        sendPacket();
    }

    // Farm requests under the names their callers use; the server answers each with the same opcode.

    public final void requestTiles() {
        sendOpcode55();
    }

    public final void requestGameData() {
        sendOpcode56();
    }

    public final void finishLoading() {
        sendOpcode60();
        FallbackHandlers.dataReady();
    }

    public final void requestImage(short id) {
        sendShortAlt(id);
    }

    public final void loadFarm(int ownerId) {
        sendInt61(ownerId);
    }

    public final void requestFarm(int ownerId) {
        sendInt69(ownerId);
    }

    // -1 asks for the server's icon menu (reply -105), an id selects one of its entries
    public final void requestFarm(short id) {
        sendShortD(id);
    }

    public final void selectItem(short id) {
        sendShortD(id);
    }

    public final void plant(int farmId, int plot, int seedId) {
        sendIntByteByte(farmId, plot, seedId);
    }

    public final void useItem(int farmId, int target, int itemId) {
        FallbackHandlers.noteUse(target, itemId);
        sendIntBytShort(farmId, target, itemId);
    }

    public final void harvest(int farmId, int plot) {
        sendIntByte(farmId, plot);
    }

    public final void collectProduct(int farmId, int animalId) {
        sendIntByteB(farmId, animalId);
    }

    // asks to sell an animal; the server answers with a prompt (FarmScreen.showChoice)
    public final void visitAnimal(int farmId, int animalId) {
        sendIntPairE(farmId, animalId);
    }

    public final void sendAnswer(int farmId, int answer) {
        sendIntByteAlt(farmId, answer);
    }

    public final void sendChoice(int farmId, int choice) {
        sendIntPairF(farmId, choice);
    }

    // sells count of a harvested or produced item (opcode 97); the reply calls FarmScreen.onItemSold
    public final void sellItem(short itemId, int count) {
        super.startPacket((byte) 97);
        putShort(itemId);
        putShort(count);
        sendPacket();
    }

    public final void buyExpansion(int flag, int value) {
        sendConditionalG(flag, value);
    }

    public final void buyDecoration(int flag, int value) {
        sendConditionalH(flag, value);
    }

    public final void buyBoost(int flag, int value) {
        sendConditionalI(flag, value);
    }

    public final void buyTool(int flag, int value) {
        sendConditionalJ(flag, value);
    }

    public final void sendConditional(int flag, int value) {
        sendConditionalJ(flag, value);
    }

    public final void requestFeed(int value) {
        sendInt84(value);
    }

    public final void requestCollect(int value) {
        sendInt86(value);
    }

    public final void requestUpgrade(int value) {
        sendInt93(value);
    }

    public final void requestRanking() {
        sendOpcode96();
    }
}
