// Stand-in for the WMA (JSR 120) interface: no registry serves this API. Only what SmsSender calls.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
