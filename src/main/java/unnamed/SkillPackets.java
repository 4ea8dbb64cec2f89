package unnamed;

import java.io.IOException;

/**
 * Packet sending helpers for skill-related operations
 */
public final class SkillPackets extends BaseHandler {
    
    private static SkillPackets instance;
    
    public static SkillPackets getInstance() {
        if (instance == null) {
            instance = new SkillPackets();
        }
        return instance;
    }
    
    /**
     * Send skill activation packet (opcode 220/0xDC)
     * @param skillId Skill ID to activate
     * @param area unused; a fixed 1 is written instead
     */
    public final void sendSkillUse(int skillId, int area) {
        // 220 does not fit in a signed byte, so the cast yields -36; on the wire the opcode byte
        // is 0xDC.
        super.startPacket((byte)220);
        try {
            // Only the low 16 bits of skillId are written.
            packet.dataOut.writeShort(skillId);
            // The literal 1 is written; the area parameter is ignored.
            packet.dataOut.writeByte(1);
        } catch (IOException ex) {}
        sendPacket();
    }
}
