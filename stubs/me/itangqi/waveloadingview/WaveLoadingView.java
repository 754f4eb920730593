// Stand-in for WaveLoadingView (com.github.tangqi92:WaveLoadingView, not served): a round view
// filled with a wave up to the progress value (0-100), with the value written in the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private int progress;

    /** Inflated from a layout. */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        // The layout attributes go only to View and are never read here, unlike WaveLoadingView,
        // which takes its colours, shape and starting value from its wlv_ attributes.
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#8033B5E5"));
        borderPaint.setColor(Color.parseColor("#33B5E5"));
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        borderPaint.setStrokeWidth(size / 40f);

        // The water line sits at the progress share of the height, with one sine wave on it.
        float top = cy + radius - size * progress / 100f;
        float amplitude = size / 30f;
        // The wave is drawn standing still and changes only when setProgressValue redraws it;
        // WaveLoadingView moves its wave with an animator.
        path.reset();
        path.moveTo(cx - radius, top);
        for (float x = 0; x <= size; x += 2f) {
            path.lineTo(cx - radius + x, top + amplitude * (float) Math.sin(2 * Math.PI * x / size));
        }
        path.lineTo(cx + radius, cy + radius);
        path.lineTo(cx - radius, cy + radius);
        path.close();

        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);

        textPaint.setTextSize(size / 5f);
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
