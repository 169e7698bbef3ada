/*
 * Binds the gift-list screen layout to typed view references. An inflate call builds the tree from
 * R.layout.fragment_gift_list and passes its root to bind. bind looks up eleven child views by id
 * and stores them, with the root, in final fields. bind is the only caller of the private
 * constructor, so an instance exists only when every required view was found. The shimmer
 * placeholder is an included layout, so it is held as its own LayoutShimmerListBinding rather than
 * as a raw view. Callers read the public fields directly and use getRoot to attach or return the
 * tree.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GiftBoxFloatView;

public final class FragmentGiftListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addressCtaBanner;

  @NonNull
  public final LinearLayout addressPrivacyBanner;

  @NonNull
  public final TextView addressPrivacyText;

  @NonNull
  public final LinearLayout addressRequiredButton;

  @NonNull
  public final LinearLayout addressRequiredContainer;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final GiftBoxFloatView emptyStateIllustration;

  @NonNull
  public final TextView emptyStateSubtitle;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final RecyclerView giftRecyclerView;

  @NonNull
  public final LayoutShimmerListBinding shimmerContainer;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null as
   * the annotations state.
   */
  private FragmentGiftListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addressCtaBanner, @NonNull LinearLayout addressPrivacyBanner,
      @NonNull TextView addressPrivacyText, @NonNull LinearLayout addressRequiredButton,
      @NonNull LinearLayout addressRequiredContainer, @NonNull LinearLayout emptyStateContainer,
      @NonNull GiftBoxFloatView emptyStateIllustration, @NonNull TextView emptyStateSubtitle,
      @NonNull TextView emptyStateText, @NonNull RecyclerView giftRecyclerView,
      @NonNull LayoutShimmerListBinding shimmerContainer) {
    this.rootView = rootView;
    this.addressCtaBanner = addressCtaBanner;
    this.addressPrivacyBanner = addressPrivacyBanner;
    this.addressPrivacyText = addressPrivacyText;
    this.addressRequiredButton = addressRequiredButton;
    this.addressRequiredContainer = addressRequiredContainer;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateIllustration = emptyStateIllustration;
    this.emptyStateSubtitle = emptyStateSubtitle;
    this.emptyStateText = emptyStateText;
    this.giftRecyclerView = giftRecyclerView;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. Without a parent, the layout params on the layout's
   * root element are not resolved against any container.
   */
  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the parent's type
    // while leaving the insertion to the next step.
    View root = inflater.inflate(R.layout.fragment_gift_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in a fixed order, so when several are missing only the first one in this
   * sequence is named in the exception. Reordering the steps changes which id is reported.
   */
  @NonNull
  public static FragmentGiftListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.addressCtaBanner;
      LinearLayout addressCtaBanner = ViewBindings.findChildViewById(rootView, id);
      if (addressCtaBanner == null) {
        break missingId;
      }

      id = R.id.addressPrivacyBanner;
      LinearLayout addressPrivacyBanner = ViewBindings.findChildViewById(rootView, id);
      if (addressPrivacyBanner == null) {
        break missingId;
      }

      id = R.id.addressPrivacyText;
      TextView addressPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (addressPrivacyText == null) {
        break missingId;
      }

      id = R.id.addressRequiredButton;
      LinearLayout addressRequiredButton = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredButton == null) {
        break missingId;
      }

      id = R.id.addressRequiredContainer;
      LinearLayout addressRequiredContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredContainer == null) {
        break missingId;
      }

      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.emptyStateIllustration;
      GiftBoxFloatView emptyStateIllustration = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateIllustration == null) {
        break missingId;
      }

      id = R.id.emptyStateSubtitle;
      TextView emptyStateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSubtitle == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.giftRecyclerView;
      RecyclerView giftRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (giftRecyclerView == null) {
        break missingId;
      }

      // The included layout is fetched as a plain View here, because its typed access comes from
      // the nested binding built next.
      id = R.id.shimmerContainer;
      View shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }
      // LayoutShimmerListBinding.bind resolves the included layout's own children, so a problem
      // inside that layout surfaces from this call rather than from the checks above.
      LayoutShimmerListBinding binding_shimmerContainer = LayoutShimmerListBinding.bind(shimmerContainer);

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new FragmentGiftListBinding((ConstraintLayout) rootView, addressCtaBanner,
          addressPrivacyBanner, addressPrivacyText, addressRequiredButton, addressRequiredContainer,
          emptyStateContainer, emptyStateIllustration, emptyStateSubtitle, emptyStateText,
          giftRecyclerView, binding_shimmerContainer);
    }
    // Reached only through a break, so id still holds the failing lookup. getResourceName gives
    // the package:type/entry form, so a missing emptyStateText yields a message ending in
    // id/emptyStateText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
