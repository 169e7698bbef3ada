/*
 * Binds the views of the dialog_match_celebration layout to one object that has a final field for
 * each view, so callers can reach them without repeated lookups. Both inflate overloads end in
 * bind, which looks up every id under the root and either builds the instance or throws an
 * exception naming the first id it could not find. The root must be a FrameLayout, and each id
 * must resolve to a view of its field's type, because the lookups and the final cast convert
 * without checking first. An instance holds only view references and keeps no other state.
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
import com.talvatia.app.ui.matches.FloatingHeartsView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Only bind constructs this class, so every field holds a view already found under the same root,
 * and none of them is null.
 */
public final class DialogMatchCelebrationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout avatarsFrame;

  @NonNull
  public final FrameLayout confettiOverlay;

  @NonNull
  public final FloatingHeartsView floatingHearts;

  @NonNull
  public final View glowBurst;

  @NonNull
  public final TextView keepBrowsingButton;

  @NonNull
  public final ImageView matchBackdropBlur;

  @NonNull
  public final LinearLayout matchCard;

  @NonNull
  public final FrameLayout matchHeader;

  @NonNull
  public final FrameLayout matchHeartBadge;

  @NonNull
  public final View matchShockwave;

  @NonNull
  public final TextView matchSubtitleText;

  @NonNull
  public final View matchTint;

  @NonNull
  public final TextView matchTitleText;

  /**
   * Both avatars are typed as CircleImageView from the de.hdodenhof library, and the layout must
   * use that class for myAvatar and otherAvatar.
   */
  @NonNull
  public final CircleImageView myAvatar;

  @NonNull
  public final CircleImageView otherAvatar;

  @NonNull
  public final TextView sendMessageButton;

  @NonNull
  public final FrameLayout titleFrame;

  @NonNull
  public final View titleShimmer;

  /**
   * The constructor stores what it is given and checks nothing, relying on bind to pass only views
   * it has found.
   */
  private DialogMatchCelebrationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avatarsFrame, @NonNull FrameLayout confettiOverlay,
      @NonNull FloatingHeartsView floatingHearts, @NonNull View glowBurst,
      @NonNull TextView keepBrowsingButton, @NonNull ImageView matchBackdropBlur,
      @NonNull LinearLayout matchCard, @NonNull FrameLayout matchHeader,
      @NonNull FrameLayout matchHeartBadge, @NonNull View matchShockwave,
      @NonNull TextView matchSubtitleText, @NonNull View matchTint,
      @NonNull TextView matchTitleText, @NonNull CircleImageView myAvatar,
      @NonNull CircleImageView otherAvatar, @NonNull TextView sendMessageButton,
      @NonNull FrameLayout titleFrame, @NonNull View titleShimmer) {
    this.rootView = rootView;
    this.avatarsFrame = avatarsFrame;
    this.confettiOverlay = confettiOverlay;
    this.floatingHearts = floatingHearts;
    this.glowBurst = glowBurst;
    this.keepBrowsingButton = keepBrowsingButton;
    this.matchBackdropBlur = matchBackdropBlur;
    this.matchCard = matchCard;
    this.matchHeader = matchHeader;
    this.matchHeartBadge = matchHeartBadge;
    this.matchShockwave = matchShockwave;
    this.matchSubtitleText = matchSubtitleText;
    this.matchTint = matchTint;
    this.matchTitleText = matchTitleText;
    this.myAvatar = myAvatar;
    this.otherAvatar = otherAvatar;
    this.sendMessageButton = sendMessageButton;
    this.titleFrame = titleFrame;
    this.titleShimmer = titleShimmer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same stored root on every call, without any lookup.
    return rootView;
  }

  @NonNull
  public static DialogMatchCelebrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout parameters from a container at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMatchCelebrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but always with false lets the inflater build the root's layout
    // parameters from parent without attaching it. Attaching is left to the next step.
    View root = inflater.inflate(R.layout.dialog_match_celebration, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if an id is missing, the root stays added to parent while the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static DialogMatchCelebrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so after a break, id holds exactly the one not
    // found. Lookups run in a fixed order and stop at the first failure: with both myAvatar and
    // otherAvatar absent, the error names myAvatar only.
    missingId: {
      id = R.id.avatarsFrame;
      // ViewBindings.findChildViewById searches below rootView, and its result is cast to the
      // declared type of the local variable.
      FrameLayout avatarsFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarsFrame == null) {
        break missingId;
      }

      id = R.id.confettiOverlay;
      FrameLayout confettiOverlay = ViewBindings.findChildViewById(rootView, id);
      if (confettiOverlay == null) {
        break missingId;
      }

      id = R.id.floatingHearts;
      FloatingHeartsView floatingHearts = ViewBindings.findChildViewById(rootView, id);
      if (floatingHearts == null) {
        break missingId;
      }

      id = R.id.glowBurst;
      View glowBurst = ViewBindings.findChildViewById(rootView, id);
      if (glowBurst == null) {
        break missingId;
      }

      id = R.id.keepBrowsingButton;
      TextView keepBrowsingButton = ViewBindings.findChildViewById(rootView, id);
      if (keepBrowsingButton == null) {
        break missingId;
      }

      id = R.id.matchBackdropBlur;
      ImageView matchBackdropBlur = ViewBindings.findChildViewById(rootView, id);
      if (matchBackdropBlur == null) {
        break missingId;
      }

      id = R.id.matchCard;
      LinearLayout matchCard = ViewBindings.findChildViewById(rootView, id);
      if (matchCard == null) {
        break missingId;
      }

      id = R.id.matchHeader;
      FrameLayout matchHeader = ViewBindings.findChildViewById(rootView, id);
      if (matchHeader == null) {
        break missingId;
      }

      id = R.id.matchHeartBadge;
      FrameLayout matchHeartBadge = ViewBindings.findChildViewById(rootView, id);
      if (matchHeartBadge == null) {
        break missingId;
      }

      id = R.id.matchShockwave;
      View matchShockwave = ViewBindings.findChildViewById(rootView, id);
      if (matchShockwave == null) {
        break missingId;
      }

      id = R.id.matchSubtitleText;
      TextView matchSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (matchSubtitleText == null) {
        break missingId;
      }

      id = R.id.matchTint;
      View matchTint = ViewBindings.findChildViewById(rootView, id);
      if (matchTint == null) {
        break missingId;
      }

      id = R.id.matchTitleText;
      TextView matchTitleText = ViewBindings.findChildViewById(rootView, id);
      if (matchTitleText == null) {
        break missingId;
      }

      id = R.id.myAvatar;
      CircleImageView myAvatar = ViewBindings.findChildViewById(rootView, id);
      if (myAvatar == null) {
        break missingId;
      }

      id = R.id.otherAvatar;
      CircleImageView otherAvatar = ViewBindings.findChildViewById(rootView, id);
      if (otherAvatar == null) {
        break missingId;
      }

      id = R.id.sendMessageButton;
      TextView sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.titleFrame;
      FrameLayout titleFrame = ViewBindings.findChildViewById(rootView, id);
      if (titleFrame == null) {
        break missingId;
      }

      id = R.id.titleShimmer;
      View titleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (titleShimmer == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views. The cast of rootView still throws
      // ClassCastException if the root is not a FrameLayout.
      return new DialogMatchCelebrationBinding((FrameLayout) rootView, avatarsFrame,
          confettiOverlay, floatingHearts, glowBurst, keepBrowsingButton, matchBackdropBlur,
          matchCard, matchHeader, matchHeartBadge, matchShockwave, matchSubtitleText, matchTint,
          matchTitleText, myAvatar, otherAvatar, sendMessageButton, titleFrame, titleShimmer);
    }
    // Reached only through a break. getResourceName gives the full name, so a missing glowBurst
    // reads "Missing required view with ID: com.talvatia.app:id/glowBurst".
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches the NullPointerException, so it leaves both inflate overloads
    // unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
