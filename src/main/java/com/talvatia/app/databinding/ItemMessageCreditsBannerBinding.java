/*
 * Binds the item_message_credits_banner layout to typed fields: a card container, an icon, a
 * title, a subtitle, a primary Button and a secondary action. Inflating hands the new root to
 * bind, which finds the six children in a fixed order and keeps them, with the root, in final
 * fields. If any child is absent, bind throws a NullPointerException naming the first missing ID.
 * A returned binding therefore always has all six views.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemMessageCreditsBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout creditsBannerCard;

  @NonNull
  public final TextView creditsBannerIcon;

  /**
   * The primary action is typed Button, while the secondary action and the icon are plain
   * TextViews. Their field types match the classes bind requests, so changing a view's class in
   * the layout means changing its type here as well.
   */
  @NonNull
  public final Button creditsBannerPrimaryButton;

  @NonNull
  public final TextView creditsBannerSecondaryButton;

  @NonNull
  public final TextView creditsBannerSubtitle;

  @NonNull
  public final TextView creditsBannerTitle;

  /**
   * Called only from bind, after every lookup succeeded, so none of the stored references is null.
   */
  private ItemMessageCreditsBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout creditsBannerCard, @NonNull TextView creditsBannerIcon,
      @NonNull Button creditsBannerPrimaryButton, @NonNull TextView creditsBannerSecondaryButton,
      @NonNull TextView creditsBannerSubtitle, @NonNull TextView creditsBannerTitle) {
    this.rootView = rootView;
    this.creditsBannerCard = creditsBannerCard;
    this.creditsBannerIcon = creditsBannerIcon;
    this.creditsBannerPrimaryButton = creditsBannerPrimaryButton;
    this.creditsBannerSecondaryButton = creditsBannerSecondaryButton;
    this.creditsBannerSubtitle = creditsBannerSubtitle;
    this.creditsBannerTitle = creditsBannerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCreditsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCreditsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root the parent's layout params, while attach stays false so
    // the inflater does not add it. The addView below attaches it once, when requested, and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_message_credits_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCreditsBannerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run card, icon, primary, secondary, subtitle, title, with id set before each. A
    // break leaves id on the first view not found, and only that view is named in the message.
    missingId: {
      id = R.id.creditsBannerCard;
      LinearLayout creditsBannerCard = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerCard == null) {
        break missingId;
      }

      id = R.id.creditsBannerIcon;
      TextView creditsBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerIcon == null) {
        break missingId;
      }

      id = R.id.creditsBannerPrimaryButton;
      Button creditsBannerPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerPrimaryButton == null) {
        break missingId;
      }

      id = R.id.creditsBannerSecondaryButton;
      TextView creditsBannerSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerSecondaryButton == null) {
        break missingId;
      }

      id = R.id.creditsBannerSubtitle;
      TextView creditsBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.creditsBannerTitle;
      TextView creditsBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (creditsBannerTitle == null) {
        break missingId;
      }

      // The root is passed through a LinearLayout cast, so the layout's top element must be that
      // class. Otherwise a ClassCastException is thrown after all six children were found.
      return new ItemMessageCreditsBannerBinding((LinearLayout) rootView, creditsBannerCard,
          creditsBannerIcon, creditsBannerPrimaryButton, creditsBannerSecondaryButton,
          creditsBannerSubtitle, creditsBannerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
