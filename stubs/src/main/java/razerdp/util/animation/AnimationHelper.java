/* Stand-in for BasePopup 2.x's AnimationHelper (not served): builds the slide animations of a popup. */
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    private static final long DURATION_MS = 300;

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static class AnimationBuilder {
        private TranslationConfig translation = new TranslationConfig();

        public AnimationBuilder withTranslation(TranslationConfig config) {
            this.translation = config;
            return this;
        }

        /** Slides in from the config's "from" side. */
        public Animation toShow() {
            return slide(offset(translation.from), 0f);
        }

        /** Slides out to the config's "to" side. */
        public Animation toDismiss() {
            return slide(0f, offset(translation.to));
        }

        private static float offset(Direction direction) {
            return direction == Direction.TOP ? -1f : 0f;
        }

        private static Animation slide(float fromY, float toY) {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            animation.setDuration(DURATION_MS);
            return animation;
        }
    }
}
