/*
 * Turns raw touch events into panning and flinging for a ZoomController. The constructor reads the
 * platform's touch-slop and fling-velocity thresholds and creates a ScaleGestureDetector whose
 * listener forwards pinch steps. onTouchEvent keeps one active pointer across down, move, up,
 * cancel and pointer-up events. During a drag, and while no pinch is in progress, it translates
 * the controller's matrix; on release with enough speed it builds and posts a FlingRunnable
 * bounded by the displayed rect. State carried between calls is the active pointer id and index,
 * the last position, the dragging flag and a velocity tracker that lives from down until up or
 * cancel.
 */
package app.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public final class PanGestureHandler {
    public final GestureListener listener;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Density-scaled threshold in pixels per second that the faster axis must reach on release to
     * start a fling.
     */
    public final float minFlingVelocity;
    /**
     * Density-scaled distance in pixels a pointer must move from its last recorded position before
     * movement counts as a drag.
     */
    public final float touchSlop;
    /**
     * -1 means no active pointer; the end of onTouchEvent then falls back to pointer id 0.
     */
    public int activePointerId = -1;
    /**
     * Index of the active pointer in the most recent event; it is recomputed at the end of every
     * onTouchEvent call.
     */
    public int activePointerIndex = 0;
    public float lastX;
    public float lastY;
    public boolean isDragging;
    public VelocityTracker velocityTracker;

    /**
     * The callback is later cast back to ZoomController.GestureCallback, so only that type works
     * as the listener.
     */
    public PanGestureHandler(Context context, ZoomController.GestureCallback callback) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.minFlingVelocity = minFlingVelocity;
        this.touchSlop = configuration.getScaledTouchSlop();
        this.listener = callback;
        ScaleListener listener = new ScaleListener(this);
        this.scaleDetector = new ScaleGestureDetector(context, listener);
    }

    // Pans the controller's matrix while dragging and starts a fling when a fast drag is released.
    public final void onTouchEvent(MotionEvent event) {
        // Masking with 255 drops the pointer-index bits; the codes handled are 0 down, 1 up, 2
        // move, 3 cancel and 6 pointer up.
        int action = event.getAction() & 255;
        int pointerId = 0;
        if (action != 0) {
            int newPointerIndex = 1;
            if (action == 1) {
                this.activePointerId = -1;
                if (this.isDragging && this.velocityTracker != null) {
                    float x;
                    try {
                        // getX(index) throws for an invalid index, such as -1 from
                        // findPointerIndex, so the first pointer's coordinate is used instead.
                        x = event.getX(this.activePointerIndex);
                    } catch (Exception e) {
                        x = event.getX();
                    }
                    this.lastX = x;
                    float y;
                    try {
                        y = event.getY(this.activePointerIndex);
                    } catch (Exception e) {
                        y = event.getY();
                    }
                    this.lastY = y;
                    // The up event is added before computing so its final movement counts; units
                    // of 1000 give pixels per second.
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = this.velocityTracker.getXVelocity();
                    float yVelocity = this.velocityTracker.getYVelocity();
                    // Example: with a threshold of 150, velocities of (-100, 200) give a maximum
                    // of 200, so a fling starts.
                    if (Math.max(Math.abs(xVelocity), Math.abs(yVelocity)) >= this.minFlingVelocity) {
                        ZoomController.GestureCallback callback = (ZoomController.GestureCallback) this.listener;
                        ZoomController controller = callback.owner;
                        ZoomController.FlingRunnable flingRunnable = controller.new FlingRunnable(controller.view.getContext());
                        controller.flingRunnable = flingRunnable;
                        View view = controller.view;
                        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
                        // Velocities are negated because the scroller tracks scroll offsets, which
                        // move opposite to the finger: dragging left increases the offset.
                        int velocityX = (int) (-xVelocity);
                        int velocityY = (int) (-yVelocity);
                        RectF displayRect = controller.getDisplayRect();
                        if (displayRect != null) {
                            // startX is how far the content's left edge lies left of the view; a
                            // rect left of -50 gives 50.
                            int startX = Math.round(-displayRect.left);
                            float width = viewWidth;
                            int maxX;
                            int minX;
                            // Example: a view width of 1000 and content width of 1500 allow
                            // offsets 0 to 500. If the content fits, min and max both equal the
                            // start, so that axis cannot move.
                            if (width < displayRect.width()) {
                                maxX = Math.round(displayRect.width() - width);
                                minX = 0;
                            } else {
                                maxX = startX;
                                minX = maxX;
                            }
                            int startY = Math.round(-displayRect.top);
                            float height = viewHeight;
                            int maxY;
                            int minY;
                            if (height < displayRect.height()) {
                                maxY = Math.round(displayRect.height() - height);
                                minY = 0;
                            } else {
                                maxY = startY;
                                minY = maxY;
                            }
                            flingRunnable.currentX = startX;
                            flingRunnable.currentY = startY;
                            // The scroller is not started only when both start offsets already
                            // equal their maxima, which includes content that fits on both axes.
                            if (startX != maxX || startY != maxY) {
                                flingRunnable.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                            }
                        }
                        // The runnable is posted whenever the velocity threshold is met, even if
                        // the display rect was null or no fling was started.
                        view.post(controller.flingRunnable);
                    }
                }
                // The tracker is released on every up event, whether or not a fling happened.
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            } else if (action == 2) {
                float x;
                try {
                    x = event.getX(this.activePointerIndex);
                } catch (Exception e) {
                    x = event.getX();
                }
                float y;
                try {
                    y = event.getY(this.activePointerIndex);
                } catch (Exception e) {
                    y = event.getY();
                }
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                if (!this.isDragging) {
                    // The slop test runs only until dragging starts. Example: with a slop of 8, dx
                    // 6 and dy 6 give a distance of about 8.49, so dragging begins.
                    this.isDragging = Math.sqrt((dy * dy) + (dx * dx)) >= this.touchSlop;
                }
                if (this.isDragging) {
                    ZoomController controller = ((ZoomController.GestureCallback) this.listener).owner;
                    // While a pinch is in progress, movement does not pan the matrix.
                    if (!controller.gestureHandler.scaleDetector.isInProgress()) {
                        controller.matrix.postTranslate(dx, dy);
                        controller.updateMatrix();
                        ViewParent parent = controller.view.getParent();
                        // When parent interception is allowed and not blocked, the parent may take
                        // over at an edge; otherwise the parent is told not to intercept.
                        if (controller.allowParentIntercept && !controller.gestureHandler.scaleDetector.isInProgress() && !controller.blockParentIntercept) {
                            // Let the parent take over when dragging against an edge the content already touches.
                            int horizontalEdge = controller.horizontalEdge;
                            // horizontalEdge 2 always qualifies; 0 needs a rightward step of at
                            // least 1 pixel and 1 a leftward one. The vertical check has no value
                            // that always qualifies.
                            boolean atHorizontalEdge = horizontalEdge == 2 || (horizontalEdge == 0 && dx >= 1.0f) || (horizontalEdge == 1 && dx <= -1.0f);
                            int verticalEdge = controller.verticalEdge;
                            boolean atVerticalEdge = (verticalEdge == 0 && dy >= 1.0f) || (verticalEdge == 1 && dy <= -1.0f);
                            if ((atHorizontalEdge || atVerticalEdge) && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // lastX and lastY update only once dragging, so before the slop is crossed
                    // each delta is measured from the down position.
                    this.lastX = x;
                    this.lastY = y;
                    VelocityTracker tracker = this.velocityTracker;
                    if (tracker != null) {
                        tracker.addMovement(event);
                    }
                }
            } else if (action == 3) {
                // Cancel clears the pointer and releases the tracker without any fling.
                this.activePointerId = -1;
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            } else if (action == 6) {
                // The pointer index sits in bits 8 to 15 of the action (mask 0xFF00).
                int indexBits = 65280 & event.getAction();
                int pointerIndex = indexBits >> 8;
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    // If the lifted pointer was the active one, tracking moves to index 0, or to
                    // index 1 when index 0 was lifted. The last position is reset so the next move
                    // does not jump.
                    if (pointerIndex != 0) {
                        newPointerIndex = 0;
                    }
                    this.activePointerId = event.getPointerId(newPointerIndex);
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                }
            }
        } else {
            // Each down makes the first pointer active and obtains a fresh velocity tracker.
            int firstPointerId = event.getPointerId(0);
            this.activePointerId = firstPointerId;
            VelocityTracker tracker = VelocityTracker.obtain();
            this.velocityTracker = tracker;
            if (tracker != null) {
                tracker.addMovement(event);
            }
            float x;
            try {
                // activePointerIndex still holds the value from the previous event here, so the
                // catch fallback covers stale indexes.
                x = event.getX(this.activePointerIndex);
            } catch (Exception e) {
                x = event.getX();
            }
            this.lastX = x;
            float y;
            try {
                y = event.getY(this.activePointerIndex);
            } catch (Exception e) {
                y = event.getY();
            }
            this.lastY = y;
            // Dragging resets on every down, so each gesture must cross the slop again.
            this.isDragging = false;
        }
        int activeId = this.activePointerId;
        if (activeId != -1) {
            pointerId = activeId;
        }
        // findPointerIndex returns -1 when the id is absent from this event; the later getX and
        // getY calls catch that.
        this.activePointerIndex = event.findPointerIndex(pointerId);
    }
}
