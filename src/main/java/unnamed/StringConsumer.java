/*
 * Single-method callback that receives one string value.
 */
package unnamed;

public interface StringConsumer {
    public void accept(String val);
}
