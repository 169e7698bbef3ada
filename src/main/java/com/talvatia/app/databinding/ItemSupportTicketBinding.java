/*
 * Holds typed references to the views of one item_support_ticket row layout. inflate builds that
 * layout, adds it to the parent if asked, then calls bind, which finds each required child by id.
 * If a child is missing, bind throws a NullPointerException naming it. The row root and the
 * layout's top-level LinearLayout are the same view.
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

public final class ItemSupportTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ticketDateText;

  @NonNull
  public final TextView ticketMessageText;

  @NonNull
  public final LinearLayout ticketRowRoot;

  @NonNull
  public final TextView ticketStatusPill;

  @NonNull
  public final TextView ticketSubjectText;

  @NonNull
  public final View ticketUnseenDot;

  private ItemSupportTicketBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ticketDateText, @NonNull TextView ticketMessageText,
      @NonNull LinearLayout ticketRowRoot, @NonNull TextView ticketStatusPill,
      @NonNull TextView ticketSubjectText, @NonNull View ticketUnseenDot) {
    this.rootView = rootView;
    this.ticketDateText = ticketDateText;
    this.ticketMessageText = ticketMessageText;
    this.ticketRowRoot = ticketRowRoot;
    this.ticketStatusPill = ticketStatusPill;
    this.ticketSubjectText = ticketSubjectText;
    this.ticketUnseenDot = ticketUnseenDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; it is added to explicitly below, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_support_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportTicketBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Any failed lookup breaks out here with id still set to the missing view's id, skipping the
    // return.
    missingId: {
      id = R.id.ticketDateText;
      TextView ticketDateText = ViewBindings.findChildViewById(rootView, id);
      if (ticketDateText == null) {
        break missingId;
      }

      id = R.id.ticketMessageText;
      TextView ticketMessageText = ViewBindings.findChildViewById(rootView, id);
      if (ticketMessageText == null) {
        break missingId;
      }

      // The row root is the root view itself rather than a child, so it needs no lookup or null
      // check and id is left unchanged; a root that is not a LinearLayout fails this cast.
      LinearLayout ticketRowRoot = (LinearLayout) rootView;

      id = R.id.ticketStatusPill;
      TextView ticketStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (ticketStatusPill == null) {
        break missingId;
      }

      id = R.id.ticketSubjectText;
      TextView ticketSubjectText = ViewBindings.findChildViewById(rootView, id);
      if (ticketSubjectText == null) {
        break missingId;
      }

      id = R.id.ticketUnseenDot;
      View ticketUnseenDot = ViewBindings.findChildViewById(rootView, id);
      if (ticketUnseenDot == null) {
        break missingId;
      }

      return new ItemSupportTicketBinding((LinearLayout) rootView, ticketDateText,
          ticketMessageText, ticketRowRoot, ticketStatusPill, ticketSubjectText, ticketUnseenDot);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
