/*
 * Binds the view_coach_tooltip layout, a MaterialCardView root holding five required children that
 * are exposed as public fields. The inflate overloads create the tree, attach it to a parent when
 * asked, and pass the root to bind, which resolves each id in turn and throws on the first one it
 * cannot find. A returned binding therefore always has every field set.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ViewCoachTooltipBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView coachBody;

  @NonNull
  public final LinearLayout coachDots;

  @NonNull
  public final TextView coachNext;

  @NonNull
  public final TextView coachTitle;

  @NonNull
  public final TextView coachTryHint;

  /**
   * Only bind calls this, passing the views in parameter order; four parameters share the TextView
   * type, so swapping them would still compile but bind the wrong views.
   */
  private ViewCoachTooltipBinding(@NonNull MaterialCardView rootView, @NonNull TextView coachBody,
      @NonNull LinearLayout coachDots, @NonNull TextView coachNext, @NonNull TextView coachTitle,
      @NonNull TextView coachTryHint) {
    this.rootView = rootView;
    this.coachBody = coachBody;
    this.coachDots = coachDots;
    this.coachNext = coachNext;
    this.coachTitle = coachTitle;
    this.coachTryHint = coachTryHint;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoachTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCoachTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is the card itself rather than the
    // parent; attaching then happens through addView.
    View root = inflater.inflate(R.layout.view_coach_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCoachTooltipBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on break it still holds the id that failed, which
    // the message below names.
    missingId: {
      id = R.id.coachBody;
      TextView coachBody = ViewBindings.findChildViewById(rootView, id);
      if (coachBody == null) {
        break missingId;
      }

      id = R.id.coachDots;
      LinearLayout coachDots = ViewBindings.findChildViewById(rootView, id);
      if (coachDots == null) {
        break missingId;
      }

      id = R.id.coachNext;
      TextView coachNext = ViewBindings.findChildViewById(rootView, id);
      if (coachNext == null) {
        break missingId;
      }

      id = R.id.coachTitle;
      TextView coachTitle = ViewBindings.findChildViewById(rootView, id);
      if (coachTitle == null) {
        break missingId;
      }

      id = R.id.coachTryHint;
      TextView coachTryHint = ViewBindings.findChildViewById(rootView, id);
      if (coachTryHint == null) {
        break missingId;
      }

      // The root is cast only after all five children are found; a root that is not a
      // MaterialCardView then fails with ClassCastException.
      return new ViewCoachTooltipBinding((MaterialCardView) rootView, coachBody, coachDots,
          coachNext, coachTitle, coachTryHint);
    }
    // The message then reads, for example, "Missing required view with ID:
    // com.talvatia.app:id/coachDots".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
