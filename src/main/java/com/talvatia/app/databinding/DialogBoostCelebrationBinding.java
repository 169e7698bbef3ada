/*
 * Holds typed references to the views of the dialog_boost_celebration layout so callers can reach
 * each view without their own lookups. A caller either passes an already-inflated root to bind, or
 * calls one of the inflate overloads, which inflate the layout and then hand its root to bind.
 * bind looks up all 19 child views by id in a fixed order and builds an instance only when every
 * one is found. Otherwise it throws, so a binding that is returned never holds a null view.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogBoostCelebrationBinding implements ViewBinding {
  /**
   * The layout's outer FrameLayout. It is private and handed out only through getRoot, and bind
   * casts whatever root it receives to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView boostBackdropBlur;

  @NonNull
  public final ImageView boostBadge;

  @NonNull
  public final FrameLayout boostBadgeFrame;

  @NonNull
  public final ConstraintLayout boostCard;

  @NonNull
  public final TextView boostChip;

  @NonNull
  public final FrameLayout boostConfettiOverlay;

  /**
   * Declared as plain View, like boostHero, boostPulseRing, boostScrim and boostTitleShimmer, so
   * only View methods are available on it without a cast.
   */
  @NonNull
  public final View boostGlowBurst;

  @NonNull
  public final View boostHero;

  @NonNull
  public final TextView boostLaterButton;

  @NonNull
  public final View boostPulseRing;

  @NonNull
  public final View boostScrim;

  @NonNull
  public final TextView boostSparkleA;

  @NonNull
  public final TextView boostSparkleB;

  @NonNull
  public final TextView boostSparkleC;

  @NonNull
  public final TextView boostSubtitleText;

  @NonNull
  public final FrameLayout boostTitleFrame;

  @NonNull
  public final View boostTitleShimmer;

  @NonNull
  public final TextView boostTitleText;

  @NonNull
  public final TextView boostUseButton;

  /**
   * Private, so bind is the only way to get an instance. It only stores views that bind has
   * already checked for null, and each field is final, so none is reassigned later.
   */
  private DialogBoostCelebrationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView boostBackdropBlur, @NonNull ImageView boostBadge,
      @NonNull FrameLayout boostBadgeFrame, @NonNull ConstraintLayout boostCard,
      @NonNull TextView boostChip, @NonNull FrameLayout boostConfettiOverlay,
      @NonNull View boostGlowBurst, @NonNull View boostHero, @NonNull TextView boostLaterButton,
      @NonNull View boostPulseRing, @NonNull View boostScrim, @NonNull TextView boostSparkleA,
      @NonNull TextView boostSparkleB, @NonNull TextView boostSparkleC,
      @NonNull TextView boostSubtitleText, @NonNull FrameLayout boostTitleFrame,
      @NonNull View boostTitleShimmer, @NonNull TextView boostTitleText,
      @NonNull TextView boostUseButton) {
    this.rootView = rootView;
    this.boostBackdropBlur = boostBackdropBlur;
    this.boostBadge = boostBadge;
    this.boostBadgeFrame = boostBadgeFrame;
    this.boostCard = boostCard;
    this.boostChip = boostChip;
    this.boostConfettiOverlay = boostConfettiOverlay;
    this.boostGlowBurst = boostGlowBurst;
    this.boostHero = boostHero;
    this.boostLaterButton = boostLaterButton;
    this.boostPulseRing = boostPulseRing;
    this.boostScrim = boostScrim;
    this.boostSparkleA = boostSparkleA;
    this.boostSparkleB = boostSparkleB;
    this.boostSparkleC = boostSparkleC;
    this.boostSubtitleText = boostSubtitleText;
    this.boostTitleFrame = boostTitleFrame;
    this.boostTitleShimmer = boostTitleShimmer;
    this.boostTitleText = boostTitleText;
    this.boostUseButton = boostUseButton;
  }

  /**
   * Returns the same FrameLayout passed to bind, typed as FrameLayout rather than View so callers
   * need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root therefore gets no layout params from a
   * parent, and the caller must add getRoot to a container or window itself.
   */
  @NonNull
  public static DialogBoostCelebrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoostCelebrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done afterwards with addView. The parent
    // is still passed so that the root's layout params are built for it. When attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_boost_celebration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws even though the root may already sit
    // inside parent.
    return bind(root);
  }

  /**
   * Works on any root whose descendants carry these ids, including one inflated elsewhere. The
   * root itself must be a FrameLayout, or the cast in the return throws ClassCastException after
   * every lookup has passed.
   */
  @NonNull
  public static DialogBoostCelebrationBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: if boostBackdropBlur is found but boostBadge is not, id is left as R.id.boostBadge,
    // the 17 later lookups are skipped, and the code after this block reports that name.
    missingId: {
      id = R.id.boostBackdropBlur;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. A view of another class under this id makes
      // the assignment throw ClassCastException.
      ImageView boostBackdropBlur = ViewBindings.findChildViewById(rootView, id);
      if (boostBackdropBlur == null) {
        break missingId;
      }

      id = R.id.boostBadge;
      ImageView boostBadge = ViewBindings.findChildViewById(rootView, id);
      if (boostBadge == null) {
        break missingId;
      }

      id = R.id.boostBadgeFrame;
      FrameLayout boostBadgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (boostBadgeFrame == null) {
        break missingId;
      }

      id = R.id.boostCard;
      ConstraintLayout boostCard = ViewBindings.findChildViewById(rootView, id);
      if (boostCard == null) {
        break missingId;
      }

      id = R.id.boostChip;
      TextView boostChip = ViewBindings.findChildViewById(rootView, id);
      if (boostChip == null) {
        break missingId;
      }

      id = R.id.boostConfettiOverlay;
      FrameLayout boostConfettiOverlay = ViewBindings.findChildViewById(rootView, id);
      if (boostConfettiOverlay == null) {
        break missingId;
      }

      id = R.id.boostGlowBurst;
      View boostGlowBurst = ViewBindings.findChildViewById(rootView, id);
      if (boostGlowBurst == null) {
        break missingId;
      }

      id = R.id.boostHero;
      View boostHero = ViewBindings.findChildViewById(rootView, id);
      if (boostHero == null) {
        break missingId;
      }

      id = R.id.boostLaterButton;
      TextView boostLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (boostLaterButton == null) {
        break missingId;
      }

      id = R.id.boostPulseRing;
      View boostPulseRing = ViewBindings.findChildViewById(rootView, id);
      if (boostPulseRing == null) {
        break missingId;
      }

      id = R.id.boostScrim;
      View boostScrim = ViewBindings.findChildViewById(rootView, id);
      if (boostScrim == null) {
        break missingId;
      }

      id = R.id.boostSparkleA;
      TextView boostSparkleA = ViewBindings.findChildViewById(rootView, id);
      if (boostSparkleA == null) {
        break missingId;
      }

      id = R.id.boostSparkleB;
      TextView boostSparkleB = ViewBindings.findChildViewById(rootView, id);
      if (boostSparkleB == null) {
        break missingId;
      }

      id = R.id.boostSparkleC;
      TextView boostSparkleC = ViewBindings.findChildViewById(rootView, id);
      if (boostSparkleC == null) {
        break missingId;
      }

      id = R.id.boostSubtitleText;
      TextView boostSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (boostSubtitleText == null) {
        break missingId;
      }

      id = R.id.boostTitleFrame;
      FrameLayout boostTitleFrame = ViewBindings.findChildViewById(rootView, id);
      if (boostTitleFrame == null) {
        break missingId;
      }

      id = R.id.boostTitleShimmer;
      View boostTitleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (boostTitleShimmer == null) {
        break missingId;
      }

      id = R.id.boostTitleText;
      TextView boostTitleText = ViewBindings.findChildViewById(rootView, id);
      if (boostTitleText == null) {
        break missingId;
      }

      id = R.id.boostUseButton;
      TextView boostUseButton = ViewBindings.findChildViewById(rootView, id);
      if (boostUseButton == null) {
        break missingId;
      }

      // Reached only when all 19 lookups found a view.
      return new DialogBoostCelebrationBinding((FrameLayout) rootView, boostBackdropBlur,
          boostBadge, boostBadgeFrame, boostCard, boostChip, boostConfettiOverlay, boostGlowBurst,
          boostHero, boostLaterButton, boostPulseRing, boostScrim, boostSparkleA, boostSparkleB,
          boostSparkleC, boostSubtitleText, boostTitleFrame, boostTitleShimmer, boostTitleText,
          boostUseButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a handler for that type also catches a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
