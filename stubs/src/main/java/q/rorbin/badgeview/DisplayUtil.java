/* Stand-in for BadgeView's DisplayUtil (q.rorbin, not served): only the dp-to-px helper the app calls. */
package q.rorbin.badgeview;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
