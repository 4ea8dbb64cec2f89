/*
 * A concrete Sprite adding nothing, so it keeps the base drawAt drawing and the empty drawFrame
 * and link.
 */
package unnamed;

public final class EmptySprite extends Sprite {
}
