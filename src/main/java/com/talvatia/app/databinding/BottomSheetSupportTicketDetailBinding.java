/*
 * Binds the support-ticket detail sheet. Its root is a LinearLayout holding subject, date and
 * status text, a scroll view around a message container, and a reply input with a send control.
 * inflate and bind form one path: inflate builds the views, then bind resolves seven children by
 * id and constructs the binding only when none is missing. Unlike the ConstraintLayout-rooted
 * sheets, this one casts its root to LinearLayout, so a layout with a different root type cannot
 * be bound.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class BottomSheetSupportTicketDetailBinding implements ViewBinding {
  /**
   * Root stored as LinearLayout and returned as such by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailDateText;

  /**
   * A LinearLayout separate from the scroll view, so both are bound and each must be present.
   */
  @NonNull
  public final LinearLayout detailMessagesContainer;

  @NonNull
  public final ScrollView detailMessagesScroll;

  /**
   * Typed as EditText. A view under this id that is not an EditText fails at assignment in bind.
   */
  @NonNull
  public final EditText detailReplyInput;

  @NonNull
  public final TextView detailReplySendButton;

  @NonNull
  public final TextView detailStatusPill;

  @NonNull
  public final TextView detailSubjectText;

  /**
   * The constructor takes eight non-null views and stores them without checks. It relies on bind
   * having verified each one.
   */
  private BottomSheetSupportTicketDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailDateText, @NonNull LinearLayout detailMessagesContainer,
      @NonNull ScrollView detailMessagesScroll, @NonNull EditText detailReplyInput,
      @NonNull TextView detailReplySendButton, @NonNull TextView detailStatusPill,
      @NonNull TextView detailSubjectText) {
    this.rootView = rootView;
    this.detailDateText = detailDateText;
    this.detailMessagesContainer = detailMessagesContainer;
    this.detailMessagesScroll = detailMessagesScroll;
    this.detailReplyInput = detailReplyInput;
    this.detailReplySendButton = detailReplySendButton;
    this.detailStatusPill = detailStatusPill;
    this.detailSubjectText = detailSubjectText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSupportTicketDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSupportTicketDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached in every case. A parent, if given, only decides the root's
    // layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_support_ticket_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. A null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSupportTicketDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Seven lookups run in alphabetical order from detailDateText to detailSubjectText. A missing
    // subject is detected only after the six earlier lookups succeed.
    missingId: {
      id = R.id.detailDateText;
      TextView detailDateText = ViewBindings.findChildViewById(rootView, id);
      if (detailDateText == null) {
        break missingId;
      }

      id = R.id.detailMessagesContainer;
      LinearLayout detailMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailMessagesContainer == null) {
        break missingId;
      }

      id = R.id.detailMessagesScroll;
      // Both the scroll view and the container inside it are looked up from the root, not from
      // each other.
      ScrollView detailMessagesScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailMessagesScroll == null) {
        break missingId;
      }

      id = R.id.detailReplyInput;
      EditText detailReplyInput = ViewBindings.findChildViewById(rootView, id);
      if (detailReplyInput == null) {
        break missingId;
      }

      id = R.id.detailReplySendButton;
      TextView detailReplySendButton = ViewBindings.findChildViewById(rootView, id);
      if (detailReplySendButton == null) {
        break missingId;
      }

      id = R.id.detailStatusPill;
      TextView detailStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (detailStatusPill == null) {
        break missingId;
      }

      id = R.id.detailSubjectText;
      TextView detailSubjectText = ViewBindings.findChildViewById(rootView, id);
      if (detailSubjectText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all seven children
      // were found.
      return new BottomSheetSupportTicketDetailBinding((LinearLayout) rootView, detailDateText,
          detailMessagesContainer, detailMessagesScroll, detailReplyInput, detailReplySendButton,
          detailStatusPill, detailSubjectText);
    }
    // id is whichever of the seven values was assigned just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads, for example, "Missing required view with ID:
    // com.talvatia.app:id/detailReplyInput".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
