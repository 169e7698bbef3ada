/*
 * Binds the views of the activity_chat layout to typed fields so callers can reach them without
 * separate id lookups. A caller gets a binding in one of two ways: inflate builds
 * R.layout.activity_chat and hands its root to bind, or the caller passes bind a view tree it
 * already holds. bind resolves every id in a fixed order. It either returns a binding whose fields
 * are all non-null or throws, naming the first id it could not find. Once built, the binding only
 * holds final references and never queries the tree again, so views replaced later are not
 * reflected in it.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to ConstraintLayout only at
   * the very end, so a layout with a different top-level type throws a ClassCastException there,
   * after every child lookup has already succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView attachPhotoButton;

  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final ImageView chatBackButton;

  @NonNull
  public final ImageView chatMoreButton;

  /**
   * Typed as CircleImageView from the hdodenhof library. The view under this id must be that class
   * or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView chatOtherAvatar;

  @NonNull
  public final LinearLayout chatOtherInfoColumn;

  @NonNull
  public final TextView chatOtherNameText;

  @NonNull
  public final View chatOtherOnlineDot;

  @NonNull
  public final LinearLayout chatOtherStatusRow;

  @NonNull
  public final TextView chatOtherStatusText;

  @NonNull
  public final LinearLayout chatToolbar;

  /**
   * A ConstraintLayout Barrier is a helper view that draws nothing, yet it carries an id and is
   * required here exactly like the drawn children.
   */
  @NonNull
  public final Barrier composerBarrier;

  @NonNull
  public final ImageView emojiButton;

  @NonNull
  public final LinearLayout emojiStripContainer;

  @NonNull
  public final LinearLayout messageAwaitingBar;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final LinearLayout messageInputBar;

  @NonNull
  public final LinearLayout messageRequestBar;

  @NonNull
  public final RecyclerView messagesRecyclerView;

  @NonNull
  public final MaterialButton requestAcceptButton;

  @NonNull
  public final MaterialButton requestDeclineButton;

  @NonNull
  public final ImageView sendButton;

  /**
   * Private, so bind is the only way to build a binding. Arguments are matched purely by position
   * and many share a type (eight are ImageView), so a swapped pair in the call from bind would
   * still compile.
   */
  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView attachPhotoButton, @NonNull ImageView cameraButton,
      @NonNull ImageView chatBackButton, @NonNull ImageView chatMoreButton,
      @NonNull CircleImageView chatOtherAvatar, @NonNull LinearLayout chatOtherInfoColumn,
      @NonNull TextView chatOtherNameText, @NonNull View chatOtherOnlineDot,
      @NonNull LinearLayout chatOtherStatusRow, @NonNull TextView chatOtherStatusText,
      @NonNull LinearLayout chatToolbar, @NonNull Barrier composerBarrier,
      @NonNull ImageView emojiButton, @NonNull LinearLayout emojiStripContainer,
      @NonNull LinearLayout messageAwaitingBar, @NonNull EditText messageInput,
      @NonNull LinearLayout messageInputBar, @NonNull LinearLayout messageRequestBar,
      @NonNull RecyclerView messagesRecyclerView, @NonNull MaterialButton requestAcceptButton,
      @NonNull MaterialButton requestDeclineButton, @NonNull ImageView sendButton) {
    this.rootView = rootView;
    this.attachPhotoButton = attachPhotoButton;
    this.cameraButton = cameraButton;
    this.chatBackButton = chatBackButton;
    this.chatMoreButton = chatMoreButton;
    this.chatOtherAvatar = chatOtherAvatar;
    this.chatOtherInfoColumn = chatOtherInfoColumn;
    this.chatOtherNameText = chatOtherNameText;
    this.chatOtherOnlineDot = chatOtherOnlineDot;
    this.chatOtherStatusRow = chatOtherStatusRow;
    this.chatOtherStatusText = chatOtherStatusText;
    this.chatToolbar = chatToolbar;
    this.composerBarrier = composerBarrier;
    this.emojiButton = emojiButton;
    this.emojiStripContainer = emojiStripContainer;
    this.messageAwaitingBar = messageAwaitingBar;
    this.messageInput = messageInput;
    this.messageInputBar = messageInputBar;
    this.messageRequestBar = messageRequestBar;
    this.messagesRecyclerView = messagesRecyclerView;
    this.requestAcceptButton = requestAcceptButton;
    this.requestDeclineButton = requestDeclineButton;
    this.sendButton = sendButton;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached. With no parent to build layout params
   * from, the root has none until something adds it to a container.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given, so the parent is used only to build matching
    // layout params. This keeps the returned root the layout's own top view rather than the
    // parent; attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.attachPhotoButton;
      // findChildViewById searches the descendants of rootView, not rootView itself. The result is
      // cast to the declared type by the assignment, so a view of the wrong class under this id
      // throws ClassCastException instead of reaching the break.
      ImageView attachPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (attachPhotoButton == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      ImageView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.chatBackButton;
      ImageView chatBackButton = ViewBindings.findChildViewById(rootView, id);
      if (chatBackButton == null) {
        break missingId;
      }

      id = R.id.chatMoreButton;
      ImageView chatMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (chatMoreButton == null) {
        break missingId;
      }

      id = R.id.chatOtherAvatar;
      CircleImageView chatOtherAvatar = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherAvatar == null) {
        break missingId;
      }

      id = R.id.chatOtherInfoColumn;
      LinearLayout chatOtherInfoColumn = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherInfoColumn == null) {
        break missingId;
      }

      id = R.id.chatOtherNameText;
      TextView chatOtherNameText = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherNameText == null) {
        break missingId;
      }

      id = R.id.chatOtherOnlineDot;
      View chatOtherOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherOnlineDot == null) {
        break missingId;
      }

      id = R.id.chatOtherStatusRow;
      LinearLayout chatOtherStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherStatusRow == null) {
        break missingId;
      }

      id = R.id.chatOtherStatusText;
      TextView chatOtherStatusText = ViewBindings.findChildViewById(rootView, id);
      if (chatOtherStatusText == null) {
        break missingId;
      }

      id = R.id.chatToolbar;
      LinearLayout chatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbar == null) {
        break missingId;
      }

      id = R.id.composerBarrier;
      Barrier composerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (composerBarrier == null) {
        break missingId;
      }

      id = R.id.emojiButton;
      ImageView emojiButton = ViewBindings.findChildViewById(rootView, id);
      if (emojiButton == null) {
        break missingId;
      }

      id = R.id.emojiStripContainer;
      LinearLayout emojiStripContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiStripContainer == null) {
        break missingId;
      }

      id = R.id.messageAwaitingBar;
      LinearLayout messageAwaitingBar = ViewBindings.findChildViewById(rootView, id);
      if (messageAwaitingBar == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messageInputBar;
      LinearLayout messageInputBar = ViewBindings.findChildViewById(rootView, id);
      if (messageInputBar == null) {
        break missingId;
      }

      id = R.id.messageRequestBar;
      LinearLayout messageRequestBar = ViewBindings.findChildViewById(rootView, id);
      if (messageRequestBar == null) {
        break missingId;
      }

      id = R.id.messagesRecyclerView;
      RecyclerView messagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.requestAcceptButton;
      MaterialButton requestAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAcceptButton == null) {
        break missingId;
      }

      id = R.id.requestDeclineButton;
      MaterialButton requestDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (requestDeclineButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the root cast happens here, last.
      return new ActivityChatBinding((ConstraintLayout) rootView, attachPhotoButton, cameraButton,
          chatBackButton, chatMoreButton, chatOtherAvatar, chatOtherInfoColumn,
          chatOtherNameText, chatOtherOnlineDot, chatOtherStatusRow, chatOtherStatusText,
          chatToolbar, composerBarrier, emojiButton, emojiStripContainer, messageAwaitingBar,
          messageInput, messageInputBar, messageRequestBar, messagesRecyclerView,
          requestAcceptButton, requestDeclineButton, sendButton);
    }
    // id still holds the value whose lookup failed. For example, if chatToolbar and sendButton
    // were both absent, the check stops at chatToolbar, which comes earlier, and getResourceName
    // renders that id in package:id/chatToolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException carries the resource name, so a mismatch between the
    // layout and these fields points straight at the offending id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
