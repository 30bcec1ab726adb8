/* Stand-in for BasePopup 2.x (not served): the side a popup slides from or to. */
package razerdp.util.animation;

public enum Direction {
    TOP
}
