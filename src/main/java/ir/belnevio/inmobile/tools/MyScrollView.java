/*
 * On every scroll change, checks whether the last child's bottom edge lies within the visible area
 * and tells the listener if so. The listener can therefore run many times while the view rests at
 * the bottom.
 */
package ir.belnevio.inmobile.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom of its content.
 */
public class MyScrollView extends ScrollView {
    private OnBottomReachedListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(getChildCount() - 1);
        // Example: a content bottom of 2000, a height of 800 and a scrollY of 1200 give 2000 <=
        // 2000, so the listener runs.
        if (listener != null && content != null && content.getBottom() <= getHeight() + getScrollY()) {
            listener.onBottomReached();
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
