/*
 * Binds the item_notification layout to typed fields: a FrameLayout root, a MaterialCardView child
 * named notificationCardForeground, and eight other named views. The inflate overloads inflate the
 * layout unattached, optionally add it to a parent, then call bind. bind resolves the ten IDs in a
 * fixed order against the root's descendants and builds the binding only when every one is found.
 * Otherwise it throws a NullPointerException naming the first ID that failed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemNotificationBinding implements ViewBinding {
  /**
   * Unlike the card-rooted item bindings, the root here is a FrameLayout, and the card is one of
   * its children rather than the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout deleteRevealArea;

  @NonNull
  public final ImageView deleteRevealIcon;

  @NonNull
  public final TextView notificationBodyText;

  @NonNull
  public final MaterialCardView notificationCardForeground;

  @NonNull
  public final TextView notificationCountBadge;

  @NonNull
  public final ImageView notificationStatusBadge;

  @NonNull
  public final TextView notificationTimeText;

  @NonNull
  public final TextView notificationTitleText;

  @NonNull
  public final ImageView notificationTypeIcon;

  /**
   * Typed as a plain View, so any view class with this ID satisfies the lookup and no cast can
   * fail for it.
   */
  @NonNull
  public final View unreadDot;

  /**
   * Private, so instances come only from bind, which passes ten non-null children along with the
   * root.
   */
  private ItemNotificationBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout deleteRevealArea, @NonNull ImageView deleteRevealIcon,
      @NonNull TextView notificationBodyText, @NonNull MaterialCardView notificationCardForeground,
      @NonNull TextView notificationCountBadge, @NonNull ImageView notificationStatusBadge,
      @NonNull TextView notificationTimeText, @NonNull TextView notificationTitleText,
      @NonNull ImageView notificationTypeIcon, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.deleteRevealArea = deleteRevealArea;
    this.deleteRevealIcon = deleteRevealIcon;
    this.notificationBodyText = notificationBodyText;
    this.notificationCardForeground = notificationCardForeground;
    this.notificationCountBadge = notificationCountBadge;
    this.notificationStatusBadge = notificationStatusBadge;
    this.notificationTimeText = notificationTimeText;
    this.notificationTitleText = notificationTitleText;
    this.notificationTypeIcon = notificationTypeIcon;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root is returned unattached and without LayoutParams
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the return value is the FrameLayout root and not the parent
    // that bind would otherwise receive.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // Each break leaves id set to the lookup that failed and skips the return. For example, if
    // notificationStatusBadge and unreadDot are both absent, only notificationStatusBadge is
    // reported, since it is checked first.
    missingId: {
      id = R.id.deleteRevealArea;
      LinearLayout deleteRevealArea = ViewBindings.findChildViewById(rootView, id);
      if (deleteRevealArea == null) {
        break missingId;
      }

      id = R.id.deleteRevealIcon;
      ImageView deleteRevealIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteRevealIcon == null) {
        break missingId;
      }

      id = R.id.notificationBodyText;
      TextView notificationBodyText = ViewBindings.findChildViewById(rootView, id);
      if (notificationBodyText == null) {
        break missingId;
      }

      id = R.id.notificationCardForeground;
      // The card is found as a descendant of the root like the other children. A view with this ID
      // that is not a MaterialCardView throws ClassCastException instead of being reported as
      // missing.
      MaterialCardView notificationCardForeground = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardForeground == null) {
        break missingId;
      }

      id = R.id.notificationCountBadge;
      TextView notificationCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationCountBadge == null) {
        break missingId;
      }

      id = R.id.notificationStatusBadge;
      ImageView notificationStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatusBadge == null) {
        break missingId;
      }

      id = R.id.notificationTimeText;
      TextView notificationTimeText = ViewBindings.findChildViewById(rootView, id);
      if (notificationTimeText == null) {
        break missingId;
      }

      id = R.id.notificationTitleText;
      TextView notificationTitleText = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleText == null) {
        break missingId;
      }

      id = R.id.notificationTypeIcon;
      ImageView notificationTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationTypeIcon == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root is then cast to FrameLayout, so a root
      // of any other class throws ClassCastException at this point.
      return new ItemNotificationBinding((FrameLayout) rootView, deleteRevealArea, deleteRevealIcon,
          notificationBodyText, notificationCardForeground, notificationCountBadge,
          notificationStatusBadge, notificationTimeText, notificationTitleText, notificationTypeIcon,
          unreadDot);
    }
    // Maps the failed numeric ID to its resource name so that the exception names the view and not
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
