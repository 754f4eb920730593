// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served; Controller and GuideLayout there, one class here): the full-screen overlay added to the activity's
// decor view. It dims the screen except around the highlighted views and shows the page's
// layout. A click inside a highlighted view calls its HighlightOptions listener; a tap elsewhere
// closes the guide if the page is cancelable.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller extends FrameLayout {

    private final ViewGroup decor;

    private final GuidePage page;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Redraws the holes when the highlighted views move. */
    private final ViewTreeObserver.OnGlobalLayoutListener relayoutListener = this::invalidate;

    public Controller(Activity activity, GuidePage page) {
        super(activity);
        this.decor = (ViewGroup) activity.getWindow().getDecorView();
        this.page = page;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    public void show() {
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(relayoutListener);
        // A layout id of 0 fails to inflate here, whereas the library inflates nothing when no
        // layout is set.
        View content = LayoutInflater.from(getContext()).inflate(page.getLayoutRes(), this, false);
        addView(content);
        // There is no null check here, so a page without an OnLayoutInflatedListener throws; the
        // library skips a missing listener.
        page.getOnLayoutInflatedListener().onLayoutInflated(content, this);
    }

    /** Removes the guide. */
    public void remove() {
        getViewTreeObserver().removeOnGlobalLayoutListener(relayoutListener);
        decor.removeView(this);
    }

    /** The highlighted view's bounds in this overlay's coordinates. */
    private RectF boundsOf(View view) {
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(other);
        float left = other[0] - own[0];
        float top = other[1] - own[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB3000000);
        for (HighLight highlight : page.getHighlights()) {
            RectF bounds = boundsOf(highlight.view);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.max(bounds.width(), bounds.height()) / 2f, clearPaint);
        }
        canvas.restoreToCount(saved);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (HighLight highlight : page.getHighlights()) {
            if (boundsOf(highlight.view).contains(event.getX(), event.getY())) {
                // There is no null check here, so a highlight whose options have no click listener
                // throws; the library skips it.
                highlight.options.getOnClickListener().onClick(highlight.view);
                return true;
            }
        }
        if (page.isCancelable()) {
            remove();
        }
        return true;
    }
}
