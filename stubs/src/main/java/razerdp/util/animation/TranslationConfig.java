/* Stand-in for BasePopup 2.x (not served): where a slide starts (show) or ends (dismiss). */
package razerdp.util.animation;

public class TranslationConfig {
    Direction from;
    Direction to;

    public TranslationConfig from(Direction direction) {
        this.from = direction;
        return this;
    }

    public TranslationConfig to(Direction direction) {
        this.to = direction;
        return this;
    }
}
