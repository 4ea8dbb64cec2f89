/*
 * A sender loop for a Connection2. Other threads enqueue packets into a shared Vector. While the
 * connection runs, run drains the queue in FIFO order whenever hasPending is set, polling every 10
 * ms. An IOException from a send ends the loop and the thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final class PacketSenderThread implements Runnable
{
    final  Vector queue;
    private Connection2 connection;
    
    public PacketSenderThread(final Connection2 connection) {
        this.connection = connection;
        this.queue = new Vector();
    }
    
    public final void enqueue(final DataPacket packet) {
        this.queue.addElement(packet);
    }
    
    public final void run() {
        try {
            while (this.connection.running) {
                if (this.connection.hasPending) {
                    // Each packet is removed before it is sent, so a failing send does not leave
                    // it to be resent.
                    while (this.queue.size() > 0) {
                        final DataPacket packet = (DataPacket)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        Connection2.send(this.connection, packet);
                    }
                }
                try {
                    // The loop also sleeps while hasPending is false, so the queue is checked
                    // about every 10 ms.
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex) {}
            }
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }
}
