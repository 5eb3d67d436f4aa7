/*
 * Turns touches into pinch-zoom, two-finger rotation and dragging, and leaves the effects of zoom
 * and drag to subclasses. attachTouchListener sends each event first to the scale detector, then
 * to the rotation detector, each only while the subclass enables it, and finally to handleDrag.
 * Scaling calls onZoom, while rotation is applied here by turning this view itself.
 */
package com.norvatec.arabdesigner.widgets;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ZoomLayout extends FrameLayout implements
    ScaleGestureDetector.OnScaleGestureListener {

  private ScaleGestureDetector scaleDetector;
  private RotationGestureDetector rotationDetector;
  private float startX = 0.f;
  private float startY = 0.f;
  private float touchX = 0.f;
  private float touchY = 0.f;
  private float deltaX = 0.f;
  private float scale = 1.0f;

  private float previousScale = 1.0f;
  private TouchMode touchMode = TouchMode.NONE;
  private float translateX = 0.0f;
  private float translateY = 0.0f;
  float scaleThreshold = 0.06f;

  public ZoomLayout(Context context) {
    super(context);
    // setup must run before any touch arrives, because the listener it installs uses both
    // detectors.
    setup(context);
  }

  private void setup(Context context) {
    scaleDetector = new ScaleGestureDetector(context, this);
    rotationDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationListener() {
      @Override
      public void onRotate(RotationGestureDetector detector) {
        // Subtracts the detector's angle from the current rotation on every move; that angle is
        // measured from where the fingers went down, not from the previous move.
        setRotation(getRotation() - detector.getAngle());
      }

      @Override
      public void onRotateStart(RotationGestureDetector detector) {

      }

      @Override
      public void onRotateEnd(RotationGestureDetector detector) {

      }
    });
    attachTouchListener(this);
  }

  //region attachTouchListener
  public void attachTouchListener(View view) {
    view.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (isScaleEnabled()) {
          scaleDetector.onTouchEvent(event);
        }
        if (isRotationEnabled()) {
          rotationDetector.onTouchEvent(event);
        }
        handleDrag(event);
        return true;
      }
    });
  }

  public abstract boolean isRotationEnabled();

  public abstract boolean handleDrag(MotionEvent event);

  public abstract boolean isScaleEnabled();
  //endregion

  public boolean isScaling() {
    return scaleDetector != null && scaleDetector.isInProgress();
  }

  public boolean isRotating() {
    return rotationDetector != null && rotationDetector.isRotating();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  private enum TouchMode {
    NONE,
    DRAG,
    ZOOM
  }

  public abstract void onZoom(float dimens, float focusX, float focusY);

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    // The factor is the span ratio between the previous and current events, so subclasses receive
    // small per-event steps near 1, not a running total.
    onZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    Log.i("ZoomLayout", "onScaleBegin");
    // Returning true lets the detector go on to deliver onScale calls for this gesture.
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    Log.i("ZoomLayout", "onScaleEnd");
  }
}
