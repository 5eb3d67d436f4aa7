/*
 * Tracks a two-finger twist and reports it as an angle in degrees to a listener. Finger positions
 * are recorded when the second pointer goes down. Each move then measures how far the line between
 * the fingers has turned since that recording, and the first such move is reported as a start and
 * later ones as rotations. Lifting a finger or cancelling ends the gesture and re-arms the start
 * signal.
 */
package com.norvatec.arabdesigner.widgets;

import android.view.MotionEvent;

public class RotationGestureDetector {

  private float firstX;
  private float firstY;
  private float secondX;
  private float secondY;

  // NaN marks that no rotation has started yet
  private float previousAngle = Float.NaN;
  private float angle;
  private boolean rotating;

  private OnRotationListener listener;

  public float getAngle() {
    return angle;
  }

  /**
   * Returns the old line's direction minus the new one's in degrees, folded into -180..180, so the
   * shorter turn is reported; for example a raw difference of 350 becomes -10.
   */
  private float angleBetween(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX,
      float nsY) {
    float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
    float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

    float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
    if (angle < -180.f) angle += 360.0f;
    if (angle > 180.f) angle -= 360.0f;
    return angle;
  }

  public RotationGestureDetector(OnRotationListener listener) {
    this.listener = listener;
  }

  public boolean isRotating() {
    return rotating;
  }

  public boolean onTouchEvent(MotionEvent event) {
    // only two-finger gestures are handled
    if (event.getPointerCount() != 2) {
      return false;
    }

    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        break;
      case MotionEvent.ACTION_MOVE:
        float fX = event.getX(0);
        float fY = event.getY(0);
        float sX = event.getX(1);
        float sY = event.getY(1);

        // The baseline stays at the pointer-down positions, so angle is the total turn since the
        // gesture began, not the change since the previous move.
        angle = angleBetween(secondX, secondY, firstX, firstY, sX, sY, fX, fY);

        if (this.listener != null) {
          // rotating is only set here, so without a listener isRotating stays false.
          if (Float.isNaN(previousAngle)) {
            previousAngle = angle;
            rotating = true;
            this.listener.onRotateStart(this);
          } else {
            this.listener.onRotate(this);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        previousAngle = Float.NaN;
        break;
      // Lifting either finger, or a cancelled gesture, ends the rotation and re-arms the start
      // signal.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_POINTER_UP:
        previousAngle = Float.NaN;
        rotating = false;
        if (this.listener != null) {
          this.listener.onRotateEnd(this);
        }
        break;
      default:
        break;
    }
    return true;
  }

  public interface OnRotationListener {
    void onRotate(RotationGestureDetector detector);

    void onRotateStart(RotationGestureDetector detector);

    void onRotateEnd(RotationGestureDetector detector);
  }
}
