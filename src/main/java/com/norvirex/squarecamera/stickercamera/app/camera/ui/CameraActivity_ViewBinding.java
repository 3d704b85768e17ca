/*
 * Connects a CameraActivity to its views in Butter Knife style. The constructor looks up each view
 * by id under the source view and stores it in the matching activity field. unbind then clears
 * those fields and the stored target. Each instance supports one unbind; a second call throws
 * IllegalStateException.
 */
package com.norvirex.squarecamera.stickercamera.app.camera.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.gcc.R;

public class CameraActivity_ViewBinding implements Unbinder {
  public CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent, and the quoted field name identifies the
    // missing view in the error. This field is kept as a plain View.
    target.takePhotoPanel = Utils.findRequiredView(source, R.id.panel_take_photo, "field 'takePhotoPanel'");
    // The AsType lookups also cast the found view to the given class.
    target.cardTop = Utils.findRequiredViewAsType(source, R.id.cardTop, "field 'cardTop'", CardView.class);
    target.takePicture = Utils.findRequiredViewAsType(source, R.id.takepicture, "field 'takePicture'", Button.class);
    target.flashBtn = Utils.findRequiredViewAsType(source, R.id.flashBtn, "field 'flashBtn'", ImageView.class);
    target.changeBtn = Utils.findRequiredViewAsType(source, R.id.change, "field 'changeBtn'", ImageView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", ImageView.class);
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and then nulled before the fields are cleared, so a repeat call sees
    // null and throws.
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null drops the activity's references to the bound views.
    target.takePhotoPanel = null;
    target.cardTop = null;
    target.takePicture = null;
    target.flashBtn = null;
    target.changeBtn = null;
    target.backBtn = null;
    target.gallery = null;
    target.surfaceView = null;
  }
}
