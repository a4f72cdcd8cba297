/*
 * Forwards each pinch step from a ScaleGestureDetector to the ZoomController callback held by the
 * owning PanGestureHandler, passing the scale factor and the focus point.
 */
package app.gesture;

import android.view.ScaleGestureDetector;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final PanGestureHandler handler;

    public ScaleListener(PanGestureHandler panGestureHandler) {
        this.handler = panGestureHandler;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // NaN or infinite factors are dropped and reported as not consumed.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        // Negative factors are ignored but still reported as consumed.
        if (scaleFactor >= 0.0f) {
            GestureListener listener = this.handler.listener;
            float focusX = scaleGestureDetector.getFocusX();
            float focusY = scaleGestureDetector.getFocusY();
            ((ZoomController.GestureCallback) listener).onScale(scaleFactor, focusX, focusY);
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
