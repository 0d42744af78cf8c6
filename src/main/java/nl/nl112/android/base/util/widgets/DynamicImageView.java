/*
 * An image view that takes the full width offered by its parent and sets its height so the
 * drawable keeps its aspect ratio. With no drawable, it measures like a plain image view.
 */
package nl.nl112.android.base.util.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

public class DynamicImageView extends ImageView {

    private static DebugLogger logger = new DebugLogger("112", AppInfo.appName, "DynamicImageView");

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        logger.log("onMeasure", "");

        Drawable d = getDrawable();

        if (d != null) {

            // Fill the available width and keep the drawable's aspect ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 300 with a 200x100 drawable gives ceil(300 * 100 / 200) =
            // 150; rounding up keeps the image from being cut off by a fractional pixel.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

            logger.log("onMeasure", String.format("%s,%s", width, height));

            // Because the width comes straight from the spec's size, the view ignores the spec's
            // mode; a spec with a size of 0 gives a 0x0 view.
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
