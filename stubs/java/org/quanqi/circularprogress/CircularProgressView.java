/*
 * Stand-in for the CircularProgressView library (not the real library): a plain ProgressBar.
 */
package org.quanqi.circularprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressView extends ProgressBar {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
