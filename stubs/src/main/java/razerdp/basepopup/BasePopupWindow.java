/* Stand-in for BasePopup 2.x's BasePopupWindow (not served): shows the subclass's content view in a PopupWindow
   below the anchor, plays the show animation and reports the popup/anchor rectangles. The dismiss is immediate. */
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private int width; // 0: from the content view's layout params
    private int popupGravity = Gravity.BOTTOM;
    private boolean touchable = true;
    private int backgroundColor = Color.TRANSPARENT;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    /** For a popup over a dialog; anchors inside the dialog's window. */
    public BasePopupWindow(Dialog dialog) {
        this(dialog.getContext());
    }

    /** Made on the first show. */
    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Overridable for the subclasses; this stand-in closes the popup at once and does not play it. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called after each layout of the popup, with the popup's and the anchor's rectangles on screen. */
    public void onPopupLayout(Rect popupRect, Rect anchorRect) {
    }

    public void showPopupWindow(View anchorView) {
        this.anchorView = anchorView;
        if (popupWindow == null) {
            contentView = onCreateContentView();
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(touchable);
            contentView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> dispatchPopupLayout());
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        popupWindow.setWidth(width != 0 ? width : lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupGravity == Gravity.TOP) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() - contentView.getMeasuredHeight());
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
        Animation showAnimation = onCreateShowAnimation();
        if (showAnimation != null) contentView.startAnimation(showAnimation);
    }

    private void dispatchPopupLayout() {
        if (anchorView == null) return;
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        Rect popupRect = new Rect(location[0], location[1], location[0] + contentView.getWidth(), location[1] + contentView.getHeight());
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        onPopupLayout(popupRect, anchorRect);
    }

    /** Gravity.TOP shows the popup above the anchor, otherwise below it. */
    public BasePopupWindow setPopupGravity(int gravity) {
        this.popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Moves the showing popup to the new anchor. */
    public void update(View anchorView) {
        if (isShowing()) {
            popupWindow.dismiss();
            showPopupWindow(anchorView);
        }
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public Context getContext() {
        return context;
    }

    public int getWidth() {
        return width;
    }

    /** The popup width in px, used from the next show. */
    public void setWidth(int width) {
        this.width = width;
    }
}
