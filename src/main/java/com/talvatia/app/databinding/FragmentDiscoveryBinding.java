/*
 * Binds the views of the discovery screen layout to typed final fields, so a fragment can reach
 * each widget without looking it up again. A binding is made in one of two ways: inflate builds
 * the layout and hands its root to bind, or bind is called on a root that is already inflated.
 * bind looks up each required child id in a fixed order. It throws with the resource name of the
 * first id it cannot find, so a caller never gets a binding with some views missing. The nested
 * shimmer layout gets its own binding, built from the container view that holds it.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.ui.discovery.LiquidHeartView;
import com.talvatia.app.util.HeartGlowView;
import com.talvatia.app.util.LikeHeartsView;
import com.talvatia.app.util.PassBeadView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.yuyakaido.android.cardstackview.CardStackView;

/**
 * Instances come only from bind, because the constructor is private. All fields are final and set
 * once, so the object only holds references and never changes which views it points at.
 */
public final class FragmentDiscoveryBinding implements ViewBinding {
  /**
   * This is the root passed to bind and is returned by getRoot. bind casts that root to
   * ConstraintLayout, so binding a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView blockDragGlow;

  @NonNull
  public final ImageView blockDragIcon;

  @NonNull
  public final ImageView boostActiveCountdownBolt;

  @NonNull
  public final LinearLayout boostActiveCountdownContent;

  @NonNull
  public final CircularProgressIndicator boostActiveCountdownRing;

  @NonNull
  public final View boostActiveCountdownShine;

  @NonNull
  public final TextView boostActiveCountdownText;

  @NonNull
  public final MaterialCardView boostActiveCountdownWrap;

  @NonNull
  public final ImageView boostAvailableIcon;

  @NonNull
  public final TextView boostCaption;

  @NonNull
  public final TextView boostCreditBadge;

  @NonNull
  public final View boostRipple;

  @NonNull
  public final TextView boostSparkle;

  @NonNull
  public final TextView boostUnavailableBubble;

  /**
   * The swipeable card stack comes from the cardstackview library and is found like any other
   * view.
   */
  @NonNull
  public final CardStackView cardStackView;

  @NonNull
  public final View contentBackground;

  /**
   * This field holds a nested binding, not a View. Code that needs the shimmer container itself
   * has to go through this binding's root.
   */
  @NonNull
  public final LayoutShimmerDiscoveryCardBinding discoveryShimmer;

  @NonNull
  public final FrameLayout dragIconOverlay;

  @NonNull
  public final TextView emptyStateFilterButton;

  @NonNull
  public final LiquidHeartView emptyStateHeartIcon;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final ImageView emptyStateRefreshIcon;

  @NonNull
  public final LinearLayout emptyStateRefreshRow;

  @NonNull
  public final ImageView emptyStateSparkle1;

  @NonNull
  public final ImageView emptyStateSparkle2;

  @NonNull
  public final ImageView emptyStateSparkle3;

  @NonNull
  public final ImageView emptyStateSparkle4;

  @NonNull
  public final ImageView emptyStateSparkle5;

  @NonNull
  public final TextView emptyStateSubtitle;

  @NonNull
  public final TextView emptyStateTitle;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final View likeCommitBloom;

  @NonNull
  public final HeartGlowView likeDragGlow;

  @NonNull
  public final LiquidHeartView likeDragIcon;

  @NonNull
  public final LikeHeartsView likeHearts;

  @NonNull
  public final ImageView likeShockwaveRing;

  /**
   * A Guideline is a View subclass, so it is found and stored like the widgets even though it
   * draws nothing.
   */
  @NonNull
  public final Guideline navReserveGuideline;

  @NonNull
  public final PassBeadView nopeBurst;

  @NonNull
  public final View nopeCommitBloom;

  @NonNull
  public final ImageView nopeDragGlow;

  @NonNull
  public final PassBeadView nopeDragIcon;

  @NonNull
  public final ImageView nopeShockwaveRing;

  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView undoCaption;

  @NonNull
  public final ImageView undoIcon;

  /**
   * The parameter order must match the argument list in bind exactly. Two views of the same type
   * placed in swapped positions would still compile but would end up in the wrong fields.
   */
  private FragmentDiscoveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView blockDragGlow, @NonNull ImageView blockDragIcon,
      @NonNull ImageView boostActiveCountdownBolt,
      @NonNull LinearLayout boostActiveCountdownContent,
      @NonNull CircularProgressIndicator boostActiveCountdownRing,
      @NonNull View boostActiveCountdownShine, @NonNull TextView boostActiveCountdownText,
      @NonNull MaterialCardView boostActiveCountdownWrap, @NonNull ImageView boostAvailableIcon,
      @NonNull TextView boostCaption, @NonNull TextView boostCreditBadge, @NonNull View boostRipple,
      @NonNull TextView boostSparkle, @NonNull TextView boostUnavailableBubble,
      @NonNull CardStackView cardStackView, @NonNull View contentBackground,
      @NonNull LayoutShimmerDiscoveryCardBinding discoveryShimmer,
      @NonNull FrameLayout dragIconOverlay, @NonNull TextView emptyStateFilterButton,
      @NonNull LiquidHeartView emptyStateHeartIcon, @NonNull LinearLayout emptyStateLayout,
      @NonNull ImageView emptyStateRefreshIcon, @NonNull LinearLayout emptyStateRefreshRow,
      @NonNull ImageView emptyStateSparkle1, @NonNull ImageView emptyStateSparkle2,
      @NonNull ImageView emptyStateSparkle3, @NonNull ImageView emptyStateSparkle4,
      @NonNull ImageView emptyStateSparkle5, @NonNull TextView emptyStateSubtitle,
      @NonNull TextView emptyStateTitle, @NonNull ImageView filterIcon,
      @NonNull View likeCommitBloom, @NonNull HeartGlowView likeDragGlow,
      @NonNull LiquidHeartView likeDragIcon, @NonNull LikeHeartsView likeHearts,
      @NonNull ImageView likeShockwaveRing, @NonNull Guideline navReserveGuideline,
      @NonNull PassBeadView nopeBurst, @NonNull View nopeCommitBloom,
      @NonNull ImageView nopeDragGlow, @NonNull PassBeadView nopeDragIcon,
      @NonNull ImageView nopeShockwaveRing, @NonNull TextView notificationBadge,
      @NonNull ImageView notificationIcon, @NonNull LinearLayout topBar,
      @NonNull TextView undoCaption, @NonNull ImageView undoIcon) {
    // Each argument has already passed a null check in bind, which is why the fields can be marked
    // NonNull.
    this.rootView = rootView;
    this.blockDragGlow = blockDragGlow;
    this.blockDragIcon = blockDragIcon;
    this.boostActiveCountdownBolt = boostActiveCountdownBolt;
    this.boostActiveCountdownContent = boostActiveCountdownContent;
    this.boostActiveCountdownRing = boostActiveCountdownRing;
    this.boostActiveCountdownShine = boostActiveCountdownShine;
    this.boostActiveCountdownText = boostActiveCountdownText;
    this.boostActiveCountdownWrap = boostActiveCountdownWrap;
    this.boostAvailableIcon = boostAvailableIcon;
    this.boostCaption = boostCaption;
    this.boostCreditBadge = boostCreditBadge;
    this.boostRipple = boostRipple;
    this.boostSparkle = boostSparkle;
    this.boostUnavailableBubble = boostUnavailableBubble;
    this.cardStackView = cardStackView;
    this.contentBackground = contentBackground;
    this.discoveryShimmer = discoveryShimmer;
    this.dragIconOverlay = dragIconOverlay;
    this.emptyStateFilterButton = emptyStateFilterButton;
    this.emptyStateHeartIcon = emptyStateHeartIcon;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyStateRefreshIcon = emptyStateRefreshIcon;
    this.emptyStateRefreshRow = emptyStateRefreshRow;
    this.emptyStateSparkle1 = emptyStateSparkle1;
    this.emptyStateSparkle2 = emptyStateSparkle2;
    this.emptyStateSparkle3 = emptyStateSparkle3;
    this.emptyStateSparkle4 = emptyStateSparkle4;
    this.emptyStateSparkle5 = emptyStateSparkle5;
    this.emptyStateSubtitle = emptyStateSubtitle;
    this.emptyStateTitle = emptyStateTitle;
    this.filterIcon = filterIcon;
    this.likeCommitBloom = likeCommitBloom;
    this.likeDragGlow = likeDragGlow;
    this.likeDragIcon = likeDragIcon;
    this.likeHearts = likeHearts;
    this.likeShockwaveRing = likeShockwaveRing;
    this.navReserveGuideline = navReserveGuideline;
    this.nopeBurst = nopeBurst;
    this.nopeCommitBloom = nopeCommitBloom;
    this.nopeDragGlow = nopeDragGlow;
    this.nopeDragIcon = nopeDragIcon;
    this.nopeShockwaveRing = nopeShockwaveRing;
    this.notificationBadge = notificationBadge;
    this.notificationIcon = notificationIcon;
    this.topBar = topBar;
    this.undoCaption = undoCaption;
    this.undoIcon = undoIcon;
  }

  /**
   * Returns the same ConstraintLayout every time. A fragment usually returns it from onCreateView
   * as its content view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes a null parent and no attach. Because there is no parent, the inflater has
   * nothing to resolve the root's layout_ attributes against, and they are dropped.
   */
  @NonNull
  public static FragmentDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If parent is given, its LayoutParams type is used to read the root's layout attributes even
   * when attachToParent is false.
   */
  @NonNull
  public static FragmentDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so the inflater returns the layout's own root. With true it
    // would return parent instead, and bind would then search the wrong view and cast the wrong
    // object.
    View root = inflater.inflate(R.layout.fragment_discovery, parent, false);
    // Attaching is done by hand after inflation. Passing attachToParent as true with a null parent
    // fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation has already succeeded at this point. Any failure from here on comes from an id
    // that the layout does not contain.
    return FragmentDiscoveryBinding.bind(root);
  }

  /**
   * rootView is expected to be the root of the discovery layout. Each required view is searched
   * for beneath it, and the lookups stop at the first one that is absent.
   */
  @NonNull
  public static FragmentDiscoveryBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing id is reported after the block.
    int id;
    // id is written before each lookup, and a failed check breaks out of this labeled block. That
    // leaves id holding the one that failed. For example, if boostCaption is absent, id equals
    // R.id.boostCaption when control reaches the exception below.
    missingId: {
      id = R.id.blockDragGlow;
      // findChildViewById returns null when no view under rootView carries the id. The result is
      // assigned to the declared type, so a view of an incompatible class would fail with
      // ClassCastException rather than null.
      ImageView blockDragGlow = ViewBindings.findChildViewById(rootView, id);
      if (blockDragGlow == null) {
        break missingId;
      }

      id = R.id.blockDragIcon;
      ImageView blockDragIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockDragIcon == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownBolt;
      ImageView boostActiveCountdownBolt = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownBolt == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownContent;
      LinearLayout boostActiveCountdownContent = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownContent == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownRing;
      // The countdown ring is a Material progress indicator, so its type must match the layout
      // element or the typed assignment fails.
      CircularProgressIndicator boostActiveCountdownRing = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownRing == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownShine;
      View boostActiveCountdownShine = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownShine == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownText;
      TextView boostActiveCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownText == null) {
        break missingId;
      }

      id = R.id.boostActiveCountdownWrap;
      MaterialCardView boostActiveCountdownWrap = ViewBindings.findChildViewById(rootView, id);
      if (boostActiveCountdownWrap == null) {
        break missingId;
      }

      id = R.id.boostAvailableIcon;
      ImageView boostAvailableIcon = ViewBindings.findChildViewById(rootView, id);
      if (boostAvailableIcon == null) {
        break missingId;
      }

      id = R.id.boostCaption;
      TextView boostCaption = ViewBindings.findChildViewById(rootView, id);
      if (boostCaption == null) {
        break missingId;
      }

      id = R.id.boostCreditBadge;
      TextView boostCreditBadge = ViewBindings.findChildViewById(rootView, id);
      if (boostCreditBadge == null) {
        break missingId;
      }

      id = R.id.boostRipple;
      // The ripple is declared as plain View, so any view class carrying this id passes the
      // lookup.
      View boostRipple = ViewBindings.findChildViewById(rootView, id);
      if (boostRipple == null) {
        break missingId;
      }

      id = R.id.boostSparkle;
      TextView boostSparkle = ViewBindings.findChildViewById(rootView, id);
      if (boostSparkle == null) {
        break missingId;
      }

      id = R.id.boostUnavailableBubble;
      TextView boostUnavailableBubble = ViewBindings.findChildViewById(rootView, id);
      if (boostUnavailableBubble == null) {
        break missingId;
      }

      // The lookups run in field order. That order only decides which id is reported when several
      // are missing; the result is the same when all are present.
      id = R.id.cardStackView;
      CardStackView cardStackView = ViewBindings.findChildViewById(rootView, id);
      if (cardStackView == null) {
        break missingId;
      }

      id = R.id.contentBackground;
      View contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.discoveryShimmer;
      // The shimmer container is fetched as a plain View first, because only its own binding knows
      // which children it must have.
      View discoveryShimmer = ViewBindings.findChildViewById(rootView, id);
      if (discoveryShimmer == null) {
        break missingId;
      }
      // The nested bind runs its own checks and may throw for ids inside the shimmer layout before
      // the remaining outer lookups run.
      LayoutShimmerDiscoveryCardBinding binding_discoveryShimmer = LayoutShimmerDiscoveryCardBinding.bind(discoveryShimmer);

      id = R.id.dragIconOverlay;
      FrameLayout dragIconOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dragIconOverlay == null) {
        break missingId;
      }

      id = R.id.emptyStateFilterButton;
      TextView emptyStateFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateFilterButton == null) {
        break missingId;
      }

      id = R.id.emptyStateHeartIcon;
      // Custom view classes from the app are matched here the same way as platform widgets.
      LiquidHeartView emptyStateHeartIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateHeartIcon == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.emptyStateRefreshIcon;
      ImageView emptyStateRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateRefreshIcon == null) {
        break missingId;
      }

      id = R.id.emptyStateRefreshRow;
      LinearLayout emptyStateRefreshRow = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateRefreshRow == null) {
        break missingId;
      }

      // The five sparkle images are looked up one by one. If both sparkle 2 and sparkle 4 are
      // absent, only sparkle 2 is named in the exception.
      id = R.id.emptyStateSparkle1;
      ImageView emptyStateSparkle1 = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSparkle1 == null) {
        break missingId;
      }

      id = R.id.emptyStateSparkle2;
      ImageView emptyStateSparkle2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSparkle2 == null) {
        break missingId;
      }

      id = R.id.emptyStateSparkle3;
      ImageView emptyStateSparkle3 = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSparkle3 == null) {
        break missingId;
      }

      id = R.id.emptyStateSparkle4;
      ImageView emptyStateSparkle4 = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSparkle4 == null) {
        break missingId;
      }

      id = R.id.emptyStateSparkle5;
      ImageView emptyStateSparkle5 = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSparkle5 == null) {
        break missingId;
      }

      id = R.id.emptyStateSubtitle;
      TextView emptyStateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSubtitle == null) {
        break missingId;
      }

      id = R.id.emptyStateTitle;
      TextView emptyStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateTitle == null) {
        break missingId;
      }

      // filterIcon is looked up before topBar. If both are absent, filterIcon is the one reported,
      // even though its position in the layout is unknown here.
      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.likeCommitBloom;
      View likeCommitBloom = ViewBindings.findChildViewById(rootView, id);
      if (likeCommitBloom == null) {
        break missingId;
      }

      id = R.id.likeDragGlow;
      HeartGlowView likeDragGlow = ViewBindings.findChildViewById(rootView, id);
      if (likeDragGlow == null) {
        break missingId;
      }

      id = R.id.likeDragIcon;
      LiquidHeartView likeDragIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeDragIcon == null) {
        break missingId;
      }

      id = R.id.likeHearts;
      LikeHeartsView likeHearts = ViewBindings.findChildViewById(rootView, id);
      if (likeHearts == null) {
        break missingId;
      }

      id = R.id.likeShockwaveRing;
      ImageView likeShockwaveRing = ViewBindings.findChildViewById(rootView, id);
      if (likeShockwaveRing == null) {
        break missingId;
      }

      id = R.id.navReserveGuideline;
      // A missing guideline fails the whole bind just like a missing visible widget.
      Guideline navReserveGuideline = ViewBindings.findChildViewById(rootView, id);
      if (navReserveGuideline == null) {
        break missingId;
      }

      id = R.id.nopeBurst;
      PassBeadView nopeBurst = ViewBindings.findChildViewById(rootView, id);
      if (nopeBurst == null) {
        break missingId;
      }

      id = R.id.nopeCommitBloom;
      View nopeCommitBloom = ViewBindings.findChildViewById(rootView, id);
      if (nopeCommitBloom == null) {
        break missingId;
      }

      id = R.id.nopeDragGlow;
      ImageView nopeDragGlow = ViewBindings.findChildViewById(rootView, id);
      if (nopeDragGlow == null) {
        break missingId;
      }

      id = R.id.nopeDragIcon;
      // This lookup uses the same custom pass view class as nopeBurst, so the two differ only by
      // id.
      PassBeadView nopeDragIcon = ViewBindings.findChildViewById(rootView, id);
      if (nopeDragIcon == null) {
        break missingId;
      }

      id = R.id.nopeShockwaveRing;
      ImageView nopeShockwaveRing = ViewBindings.findChildViewById(rootView, id);
      if (nopeShockwaveRing == null) {
        break missingId;
      }

      id = R.id.notificationBadge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notificationIcon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.topBar;
      // topBar is typed as LinearLayout. Changing its element type in the layout without changing
      // it here would fail at this lookup.
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.undoCaption;
      TextView undoCaption = ViewBindings.findChildViewById(rootView, id);
      if (undoCaption == null) {
        break missingId;
      }

      id = R.id.undoIcon;
      // This is the last lookup. Reaching the constructor call means every required id was found,
      // including the ids inside the shimmer layout.
      ImageView undoIcon = ViewBindings.findChildViewById(rootView, id);
      if (undoIcon == null) {
        break missingId;
      }

      // rootView is cast only after all lookups succeed, so a missing child is reported in
      // preference to a root of the wrong type.
      return new FragmentDiscoveryBinding((ConstraintLayout) rootView, blockDragGlow,
          blockDragIcon, boostActiveCountdownBolt, boostActiveCountdownContent,
          boostActiveCountdownRing, boostActiveCountdownShine, boostActiveCountdownText,
          boostActiveCountdownWrap, boostAvailableIcon, boostCaption, boostCreditBadge,
          boostRipple, boostSparkle, boostUnavailableBubble, cardStackView, contentBackground,
          binding_discoveryShimmer, dragIconOverlay, emptyStateFilterButton, emptyStateHeartIcon,
          emptyStateLayout, emptyStateRefreshIcon, emptyStateRefreshRow, emptyStateSparkle1,
          emptyStateSparkle2, emptyStateSparkle3, emptyStateSparkle4, emptyStateSparkle5,
          emptyStateSubtitle, emptyStateTitle, filterIcon, likeCommitBloom, likeDragGlow,
          likeDragIcon, likeHearts, likeShockwaveRing, navReserveGuideline, nopeBurst,
          nopeCommitBloom, nopeDragGlow, nopeDragIcon, nopeShockwaveRing, notificationBadge,
          notificationIcon, topBar, undoCaption, undoIcon);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // package, type and entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so a binding with a hole in it never
    // reaches callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
