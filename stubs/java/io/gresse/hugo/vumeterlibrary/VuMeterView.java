// Stand-in for VuMeterView (io.gresse.hugo.vumeterlibrary, not available here): three plain bars,
// tall while playing and flat while paused; it does not animate.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VuMeterView extends View {

    private static final int BARS = 3;
    private static final float[] PLAYING_HEIGHTS = {0.6f, 1f, 0.8f};
    private static final float PAUSED_HEIGHT = 0.1f;

    private final Paint paint = new Paint();
    private boolean paused;

    public VuMeterView(Context context) {
        this(context, null);
    }

    /**
     * Bar count and colour are fixed here, and the attributes in attrs are not read.
     */
    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(229, 57, 53));
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    /**
     * withAnimation is ignored and the bars stay still, unlike the library's view, which animates
     * them.
     */
    public void resume(boolean withAnimation) {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float height = getHeight() * (paused ? PAUSED_HEIGHT : PLAYING_HEIGHTS[i]);
            float left = i * barWidth * 2;
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
    }
}
