/*
 * Holds typed references to the five required child views of the item_boost_status layout: a
 * Button and four TextViews under a FrameLayout root. Instances are built only through bind, which
 * both inflate overloads call after inflating. bind checks each child in turn and throws with the
 * first absent id, so every field is non-null once construction succeeds.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemBoostStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button activateBoostButton;

  @NonNull
  public final TextView boostStatusCountdownText;

  @NonNull
  public final TextView boostStatusExtraText;

  @NonNull
  public final TextView boostStatusSubtitleText;

  @NonNull
  public final TextView boostStatusTitleText;

  private ItemBoostStatusBinding(@NonNull FrameLayout rootView,
      @NonNull Button activateBoostButton, @NonNull TextView boostStatusCountdownText,
      @NonNull TextView boostStatusExtraText, @NonNull TextView boostStatusSubtitleText,
      @NonNull TextView boostStatusTitleText) {
    this.rootView = rootView;
    this.activateBoostButton = activateBoostButton;
    this.boostStatusCountdownText = boostStatusCountdownText;
    this.boostStatusExtraText = boostStatusExtraText;
    this.boostStatusSubtitleText = boostStatusSubtitleText;
    this.boostStatusTitleText = boostStatusTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoostStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoostStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept apart from inflation, so bind receives the inflated FrameLayout rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_boost_status, parent, false);
    // A true flag combined with a null parent throws NullPointerException on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoostStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only a break leaves this block, since its last statement returns. id is reassigned before
    // each lookup, so it always names the view being checked.
    missingId: {
      id = R.id.activateBoostButton;
      Button activateBoostButton = ViewBindings.findChildViewById(rootView, id);
      if (activateBoostButton == null) {
        break missingId;
      }

      id = R.id.boostStatusCountdownText;
      TextView boostStatusCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (boostStatusCountdownText == null) {
        break missingId;
      }

      id = R.id.boostStatusExtraText;
      TextView boostStatusExtraText = ViewBindings.findChildViewById(rootView, id);
      if (boostStatusExtraText == null) {
        break missingId;
      }

      id = R.id.boostStatusSubtitleText;
      TextView boostStatusSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (boostStatusSubtitleText == null) {
        break missingId;
      }

      // This is the last lookup. If it fails, the error names boostStatusTitleText even though the
      // four views before it were found.
      id = R.id.boostStatusTitleText;
      TextView boostStatusTitleText = ViewBindings.findChildViewById(rootView, id);
      if (boostStatusTitleText == null) {
        break missingId;
      }

      // The root cast requires the layout's outer element to be a FrameLayout.
      return new ItemBoostStatusBinding((FrameLayout) rootView, activateBoostButton,
          boostStatusCountdownText, boostStatusExtraText, boostStatusSubtitleText,
          boostStatusTitleText);
    }
    // The numeric id from the failed step becomes a readable resource name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
