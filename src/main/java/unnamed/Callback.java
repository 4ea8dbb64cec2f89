package unnamed;

/** An action that picks an entry of a list (ImageMenuItem rows). */
public interface Callback extends Action {
}
