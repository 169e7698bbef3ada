/*
 * Binds fourteen child views of the activity_splash layout, plus its ConstraintLayout root, to
 * final public fields. Both inflate overloads build the layout and then call bind, which resolves
 * each ID in a fixed order and throws at the first one that is absent, so a returned instance
 * never holds a null field.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Several fields, this one included, are typed as plain View, so only the base View API, such as
   * alpha, translation, scale and visibility, is available on them without a cast.
   */
  @NonNull
  public final View colorSpotsOverlay;

  @NonNull
  public final ImageView impactFlash;

  @NonNull
  public final View impactVignette;

  @NonNull
  public final FrameLayout logoBackdrop;

  @NonNull
  public final ImageView ringPink;

  @NonNull
  public final View ringPinkGlow;

  @NonNull
  public final ImageView ringPurple;

  @NonNull
  public final View ringPurpleGlow;

  @NonNull
  public final View shineSweep;

  @NonNull
  public final View shockwaveRing;

  @NonNull
  public final LinearLayout taglineRow;

  @NonNull
  public final FrameLayout trailLayer;

  @NonNull
  public final View wordmarkShine;

  @NonNull
  public final TextView wordmarkText;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a view.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull View colorSpotsOverlay, @NonNull ImageView impactFlash,
      @NonNull View impactVignette, @NonNull FrameLayout logoBackdrop,
      @NonNull ImageView ringPink, @NonNull View ringPinkGlow, @NonNull ImageView ringPurple,
      @NonNull View ringPurpleGlow, @NonNull View shineSweep, @NonNull View shockwaveRing,
      @NonNull LinearLayout taglineRow, @NonNull FrameLayout trailLayer,
      @NonNull View wordmarkShine, @NonNull TextView wordmarkText) {
    this.rootView = rootView;
    this.colorSpotsOverlay = colorSpotsOverlay;
    this.impactFlash = impactFlash;
    this.impactVignette = impactVignette;
    this.logoBackdrop = logoBackdrop;
    this.ringPink = ringPink;
    this.ringPinkGlow = ringPinkGlow;
    this.ringPurple = ringPurple;
    this.ringPurpleGlow = ringPurpleGlow;
    this.shineSweep = shineSweep;
    this.shockwaveRing = shockwaveRing;
    this.taglineRow = taglineRow;
    this.trailLayer = trailLayer;
    this.wordmarkShine = wordmarkShine;
    this.wordmarkText = wordmarkText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters; attachment
    // is done by the step below, which throws a NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported after the block.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id set to the missing
    // view's ID for the throw below.
    missingId: {
      id = R.id.colorSpotsOverlay;
      // For a View-typed field, any class placed under this ID is accepted, so only a missing ID
      // can fail here; the ImageView, FrameLayout, LinearLayout and TextView lookups can also fail
      // with ClassCastException when the class differs.
      View colorSpotsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (colorSpotsOverlay == null) {
        break missingId;
      }

      id = R.id.impactFlash;
      ImageView impactFlash = ViewBindings.findChildViewById(rootView, id);
      if (impactFlash == null) {
        break missingId;
      }

      id = R.id.impactVignette;
      View impactVignette = ViewBindings.findChildViewById(rootView, id);
      if (impactVignette == null) {
        break missingId;
      }

      id = R.id.logoBackdrop;
      FrameLayout logoBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (logoBackdrop == null) {
        break missingId;
      }

      id = R.id.ringPink;
      ImageView ringPink = ViewBindings.findChildViewById(rootView, id);
      if (ringPink == null) {
        break missingId;
      }

      id = R.id.ringPinkGlow;
      View ringPinkGlow = ViewBindings.findChildViewById(rootView, id);
      if (ringPinkGlow == null) {
        break missingId;
      }

      id = R.id.ringPurple;
      ImageView ringPurple = ViewBindings.findChildViewById(rootView, id);
      if (ringPurple == null) {
        break missingId;
      }

      id = R.id.ringPurpleGlow;
      View ringPurpleGlow = ViewBindings.findChildViewById(rootView, id);
      if (ringPurpleGlow == null) {
        break missingId;
      }

      id = R.id.shineSweep;
      View shineSweep = ViewBindings.findChildViewById(rootView, id);
      if (shineSweep == null) {
        break missingId;
      }

      id = R.id.shockwaveRing;
      View shockwaveRing = ViewBindings.findChildViewById(rootView, id);
      if (shockwaveRing == null) {
        break missingId;
      }

      id = R.id.taglineRow;
      LinearLayout taglineRow = ViewBindings.findChildViewById(rootView, id);
      if (taglineRow == null) {
        break missingId;
      }

      id = R.id.trailLayer;
      FrameLayout trailLayer = ViewBindings.findChildViewById(rootView, id);
      if (trailLayer == null) {
        break missingId;
      }

      id = R.id.wordmarkShine;
      View wordmarkShine = ViewBindings.findChildViewById(rootView, id);
      if (wordmarkShine == null) {
        break missingId;
      }

      id = R.id.wordmarkText;
      TextView wordmarkText = ViewBindings.findChildViewById(rootView, id);
      if (wordmarkText == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ActivitySplashBinding((ConstraintLayout) rootView, colorSpotsOverlay, impactFlash,
          impactVignette, logoBackdrop, ringPink, ringPinkGlow, ringPurple, ringPurpleGlow,
          shineSweep, shockwaveRing, taglineRow, trailLayer, wordmarkShine, wordmarkText);
    }
    // For example, if ringPurpleGlow is absent, the seven lookups before it succeed and the
    // message names the package followed by :id/ringPurpleGlow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
