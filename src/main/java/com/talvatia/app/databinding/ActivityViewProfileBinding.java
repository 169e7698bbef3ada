/*
 * Gives typed access to the eighteen views of the activity_view_profile layout, including the
 * action tray and its like, reject and gift cards, captions and buttons. Inflation through either
 * inflate overload always funnels into bind, which looks each view up by id under the root and
 * builds the binding only after every lookup has succeeded. The first id that cannot be found
 * stops the process with an exception naming that resource, so a partly filled binding is never
 * returned. All references are final and set once, and getRoot hands back the root as a
 * ConstraintLayout.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityViewProfileBinding implements ViewBinding {
  /**
   * Kept private; callers obtain the root through getRoot rather than through a field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout actionTray;

  /**
   * Declared as a plain View, so bind accepts whatever view type carries this id, and callers get
   * only the View methods without a cast.
   */
  @NonNull
  public final View actionTrayPill;

  @NonNull
  public final LinearLayout actionTrayRow;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final TextView likeCaption;

  @NonNull
  public final FrameLayout likeCard;

  @NonNull
  public final ImageView moreOptionsButton;

  @NonNull
  public final ImageView rejectButton;

  @NonNull
  public final TextView rejectCaption;

  @NonNull
  public final FrameLayout rejectCard;

  @NonNull
  public final ImageView saveProfileButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView sendGiftButton;

  @NonNull
  public final TextView sendGiftCaption;

  @NonNull
  public final FrameLayout sendGiftCard;

  @NonNull
  public final TextView unblockActionButton;

  /**
   * Only bind invokes this, after checking each argument for null, so the non-null annotations on
   * these fields hold for every instance.
   */
  private ActivityViewProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionTray, @NonNull View actionTrayPill,
      @NonNull LinearLayout actionTrayRow, @NonNull ImageView backButton,
      @NonNull LinearLayout contentContainer, @NonNull ImageView likeButton,
      @NonNull TextView likeCaption, @NonNull FrameLayout likeCard,
      @NonNull ImageView moreOptionsButton, @NonNull ImageView rejectButton,
      @NonNull TextView rejectCaption, @NonNull FrameLayout rejectCard,
      @NonNull ImageView saveProfileButton, @NonNull NestedScrollView scrollView,
      @NonNull ImageView sendGiftButton, @NonNull TextView sendGiftCaption,
      @NonNull FrameLayout sendGiftCard, @NonNull TextView unblockActionButton) {
    this.rootView = rootView;
    this.actionTray = actionTray;
    this.actionTrayPill = actionTrayPill;
    this.actionTrayRow = actionTrayRow;
    this.backButton = backButton;
    this.contentContainer = contentContainer;
    this.likeButton = likeButton;
    this.likeCaption = likeCaption;
    this.likeCard = likeCard;
    this.moreOptionsButton = moreOptionsButton;
    this.rejectButton = rejectButton;
    this.rejectCaption = rejectCaption;
    this.rejectCard = rejectCard;
    this.saveProfileButton = saveProfileButton;
    this.scrollView = scrollView;
    this.sendGiftButton = sendGiftButton;
    this.sendGiftCaption = sendGiftCaption;
    this.sendGiftCard = sendGiftCard;
    this.unblockActionButton = unblockActionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root itself; when parent is
    // given it only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_view_profile, parent, false);
    // A true attachToParent requires a non-null parent, because parent.addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any single failed lookup jump straight past the constructor call.
    // Because id is assigned before each search, it still holds the failing id after the break;
    // for example, if likeCaption were absent, the five views before it resolve, the check on
    // likeCaption breaks, and id is R.id.likeCaption when the message is built.
    missingId: {
      id = R.id.actionTray;
      FrameLayout actionTray = ViewBindings.findChildViewById(rootView, id);
      if (actionTray == null) {
        break missingId;
      }

      id = R.id.actionTrayPill;
      View actionTrayPill = ViewBindings.findChildViewById(rootView, id);
      if (actionTrayPill == null) {
        break missingId;
      }

      id = R.id.actionTrayRow;
      LinearLayout actionTrayRow = ViewBindings.findChildViewById(rootView, id);
      if (actionTrayRow == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.likeButton;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.likeCaption;
      TextView likeCaption = ViewBindings.findChildViewById(rootView, id);
      if (likeCaption == null) {
        break missingId;
      }

      id = R.id.likeCard;
      FrameLayout likeCard = ViewBindings.findChildViewById(rootView, id);
      if (likeCard == null) {
        break missingId;
      }

      id = R.id.moreOptionsButton;
      ImageView moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      ImageView rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.rejectCaption;
      TextView rejectCaption = ViewBindings.findChildViewById(rootView, id);
      if (rejectCaption == null) {
        break missingId;
      }

      id = R.id.rejectCard;
      FrameLayout rejectCard = ViewBindings.findChildViewById(rootView, id);
      if (rejectCard == null) {
        break missingId;
      }

      id = R.id.saveProfileButton;
      ImageView saveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (saveProfileButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendGiftButton;
      ImageView sendGiftButton = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftButton == null) {
        break missingId;
      }

      id = R.id.sendGiftCaption;
      TextView sendGiftCaption = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftCaption == null) {
        break missingId;
      }

      id = R.id.sendGiftCard;
      FrameLayout sendGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftCard == null) {
        break missingId;
      }

      id = R.id.unblockActionButton;
      TextView unblockActionButton = ViewBindings.findChildViewById(rootView, id);
      if (unblockActionButton == null) {
        break missingId;
      }

      // Executes only after all eighteen views were found; casting rootView means bind works only
      // for a root that is a ConstraintLayout, and any other type throws ClassCastException.
      return new ActivityViewProfileBinding((ConstraintLayout) rootView, actionTray, actionTrayPill,
          actionTrayRow, backButton, contentContainer, likeButton, likeCaption, likeCard,
          moreOptionsButton, rejectButton, rejectCaption, rejectCard, saveProfileButton, scrollView,
          sendGiftButton, sendGiftCaption, sendGiftCard, unblockActionButton);
    }
    // Converts the failing id to its resource name so the error text identifies the view rather
    // than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
