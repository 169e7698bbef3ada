/*
 * Holds typed references to the views of the profile screen layout, so callers can reach each one
 * without repeated lookups. Instances come only from bind: either directly on an already inflated
 * root, or through the two inflate overloads, which inflate R.layout.fragment_profile and then
 * pass the root to bind. bind resolves all 64 child views by ID in a fixed order. At the first ID
 * it cannot find, it stops and throws a NullPointerException naming that ID, so a partly filled
 * binding is never returned. Once built, the object holds nothing but these final view references
 * and the root.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatia.app.R;
import com.talvatia.app.util.BulbRaysView;
import com.talvatia.app.util.ShineSweepView;
import com.talvatia.app.util.StatusBadgeView;
import com.talvatia.app.util.SwipeInterceptFrameLayout;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so generic code can obtain the hierarchy root through getRoot. The class
 * is final and its constructor private, so the static bind and inflate methods are the only ways
 * to get an instance.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind stores the very view it was given here,
   * after casting it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final LinearLayout accountRowsContainer;

  /**
   * Declared as plain View, so callers get only View methods without a cast. The same holds for
   * boostReadyShine, profileAvatarGlow, profileProgressBg, profileProgressFg, supportButtonBadge
   * and tipsBulbGlow.
   */
  @NonNull
  public final View banner;

  @NonNull
  public final LinearLayout bannerDots;

  /**
   * Typed to the app's own SwipeInterceptFrameLayout class. If the layout puts a view of a
   * different class under this ID, bind fails when it assigns the lookup result, not later when
   * the field is used.
   */
  @NonNull
  public final SwipeInterceptFrameLayout bannerSwipeWrapper;

  @NonNull
  public final ViewPager2 bannerViewPager;

  @NonNull
  public final TextView boostReadyAction;

  @NonNull
  public final ImageView boostReadyBolt;

  @NonNull
  public final MaterialCardView boostReadyCard;

  @NonNull
  public final LinearLayout boostReadyContent;

  @NonNull
  public final View boostReadyShine;

  @NonNull
  public final TextView boostReadySubtitle;

  @NonNull
  public final TextView boostReadyTitle;

  @NonNull
  public final TextView completeProfileButton;

  @NonNull
  public final LinearLayout completionBoostHint;

  @NonNull
  public final ImageView completionBoostHintBolt;

  @NonNull
  public final LinearLayout deactivateButton;

  @NonNull
  public final LinearLayout deleteAccountButton;

  @NonNull
  public final TextView dislikeCountText;

  @NonNull
  public final LinearLayout dislikeStatCard;

  @NonNull
  public final LinearLayout faqButton;

  /**
   * A TextView, as are accountHeader and several other fields. Because the constructor takes many
   * parameters of the same type, passing two same-typed arguments in the wrong order would still
   * compile and silently swap these references.
   */
  @NonNull
  public final TextView header;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final LinearLayout likeStatCard;

  @NonNull
  public final LinearLayout logoutButton;

  @NonNull
  public final TextView manageAccountAddressBadge;

  @NonNull
  public final LinearLayout manageAccountButton;

  @NonNull
  public final LinearLayout myProfileButton;

  @NonNull
  public final LinearLayout ordersButton;

  /**
   * A MaterialCardView, like boostReadyCard, statsRow and tipsBulbCard, so card-specific setters
   * can be called on it directly.
   */
  @NonNull
  public final MaterialCardView percentBubble;

  @NonNull
  public final LinearLayout percentPointer;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final FrameLayout profileAvatar;

  @NonNull
  public final View profileAvatarGlow;

  /**
   * Typed as the CircleImageView class from the imported de.hdodenhof library rather than
   * ImageView, so that library's own setters are reachable without a cast.
   */
  @NonNull
  public final CircleImageView profileAvatarPhoto;

  /**
   * A ConstraintLayout Barrier is a helper that positions other views and draws nothing itself. It
   * is still looked up and required like every other reference here.
   */
  @NonNull
  public final Barrier profileHeaderBarrier;

  @NonNull
  public final TextView profileLookingForText;

  @NonNull
  public final LinearLayout profileNameColumn;

  @NonNull
  public final TextView profileNameText;

  @NonNull
  public final View profileProgressBg;

  @NonNull
  public final View profileProgressFg;

  @NonNull
  public final LinearLayout replayTipsButton;

  @NonNull
  public final TextView savedCountText;

  @NonNull
  public final LinearLayout savedStatCard;

  @NonNull
  public final MaterialCardView statsRow;

  @NonNull
  public final LinearLayout supportButton;

  @NonNull
  public final View supportButtonBadge;

  @NonNull
  public final LinearLayout termsButton;

  @NonNull
  public final MaterialCardView tipsBulbCard;

  @NonNull
  public final ImageView tipsBulbFill;

  @NonNull
  public final View tipsBulbGlow;

  @NonNull
  public final ImageView tipsBulbIcon;

  @NonNull
  public final BulbRaysView tipsBulbRays;

  @NonNull
  public final TextView tipsBulbSubtitle;

  @NonNull
  public final FrameLayout verificationChip;

  @NonNull
  public final LinearLayout verificationStatusRow;

  @NonNull
  public final TextView verificationStatusText;

  @NonNull
  public final StatusBadgeView verifiedBadge;

  @NonNull
  public final ImageView verifiedIcon;

  @NonNull
  public final ImageView verifyChevron;

  @NonNull
  public final ShineSweepView verifyShine;

  @NonNull
  public final TextView visitorCountText;

  @NonNull
  public final TextView visitorNewBadge;

  @NonNull
  public final LinearLayout visitorStatCard;

  /**
   * Only bind calls this, and only after it has found every argument non-null. The parameters are
   * positional, and many share a type. A new view therefore has to be added at matching positions
   * in this parameter list, in the assignments below and in bind's constructor call, or
   * neighbouring references of the same type could be swapped without a compile error.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountHeader, @NonNull LinearLayout accountRowsContainer,
      @NonNull View banner, @NonNull LinearLayout bannerDots,
      @NonNull SwipeInterceptFrameLayout bannerSwipeWrapper, @NonNull ViewPager2 bannerViewPager,
      @NonNull TextView boostReadyAction, @NonNull ImageView boostReadyBolt,
      @NonNull MaterialCardView boostReadyCard, @NonNull LinearLayout boostReadyContent,
      @NonNull View boostReadyShine, @NonNull TextView boostReadySubtitle,
      @NonNull TextView boostReadyTitle, @NonNull TextView completeProfileButton,
      @NonNull LinearLayout completionBoostHint, @NonNull ImageView completionBoostHintBolt,
      @NonNull LinearLayout deactivateButton, @NonNull LinearLayout deleteAccountButton,
      @NonNull TextView dislikeCountText, @NonNull LinearLayout dislikeStatCard,
      @NonNull LinearLayout faqButton, @NonNull TextView header, @NonNull TextView likeCountText,
      @NonNull LinearLayout likeStatCard, @NonNull LinearLayout logoutButton,
      @NonNull TextView manageAccountAddressBadge, @NonNull LinearLayout manageAccountButton,
      @NonNull LinearLayout myProfileButton, @NonNull LinearLayout ordersButton,
      @NonNull MaterialCardView percentBubble, @NonNull LinearLayout percentPointer,
      @NonNull TextView percentageText, @NonNull FrameLayout profileAvatar,
      @NonNull View profileAvatarGlow, @NonNull CircleImageView profileAvatarPhoto,
      @NonNull Barrier profileHeaderBarrier, @NonNull TextView profileLookingForText,
      @NonNull LinearLayout profileNameColumn, @NonNull TextView profileNameText,
      @NonNull View profileProgressBg, @NonNull View profileProgressFg,
      @NonNull LinearLayout replayTipsButton, @NonNull TextView savedCountText,
      @NonNull LinearLayout savedStatCard, @NonNull MaterialCardView statsRow,
      @NonNull LinearLayout supportButton, @NonNull View supportButtonBadge,
      @NonNull LinearLayout termsButton, @NonNull MaterialCardView tipsBulbCard,
      @NonNull ImageView tipsBulbFill, @NonNull View tipsBulbGlow, @NonNull ImageView tipsBulbIcon,
      @NonNull BulbRaysView tipsBulbRays, @NonNull TextView tipsBulbSubtitle,
      @NonNull FrameLayout verificationChip, @NonNull LinearLayout verificationStatusRow,
      @NonNull TextView verificationStatusText, @NonNull StatusBadgeView verifiedBadge,
      @NonNull ImageView verifiedIcon, @NonNull ImageView verifyChevron,
      @NonNull ShineSweepView verifyShine, @NonNull TextView visitorCountText,
      @NonNull TextView visitorNewBadge, @NonNull LinearLayout visitorStatCard) {
    this.rootView = rootView;
    this.accountHeader = accountHeader;
    this.accountRowsContainer = accountRowsContainer;
    this.banner = banner;
    this.bannerDots = bannerDots;
    this.bannerSwipeWrapper = bannerSwipeWrapper;
    this.bannerViewPager = bannerViewPager;
    this.boostReadyAction = boostReadyAction;
    this.boostReadyBolt = boostReadyBolt;
    this.boostReadyCard = boostReadyCard;
    this.boostReadyContent = boostReadyContent;
    this.boostReadyShine = boostReadyShine;
    this.boostReadySubtitle = boostReadySubtitle;
    this.boostReadyTitle = boostReadyTitle;
    this.completeProfileButton = completeProfileButton;
    this.completionBoostHint = completionBoostHint;
    this.completionBoostHintBolt = completionBoostHintBolt;
    this.deactivateButton = deactivateButton;
    this.deleteAccountButton = deleteAccountButton;
    this.dislikeCountText = dislikeCountText;
    this.dislikeStatCard = dislikeStatCard;
    this.faqButton = faqButton;
    this.header = header;
    this.likeCountText = likeCountText;
    this.likeStatCard = likeStatCard;
    this.logoutButton = logoutButton;
    this.manageAccountAddressBadge = manageAccountAddressBadge;
    this.manageAccountButton = manageAccountButton;
    this.myProfileButton = myProfileButton;
    this.ordersButton = ordersButton;
    this.percentBubble = percentBubble;
    this.percentPointer = percentPointer;
    this.percentageText = percentageText;
    this.profileAvatar = profileAvatar;
    this.profileAvatarGlow = profileAvatarGlow;
    this.profileAvatarPhoto = profileAvatarPhoto;
    this.profileHeaderBarrier = profileHeaderBarrier;
    this.profileLookingForText = profileLookingForText;
    this.profileNameColumn = profileNameColumn;
    this.profileNameText = profileNameText;
    this.profileProgressBg = profileProgressBg;
    this.profileProgressFg = profileProgressFg;
    this.replayTipsButton = replayTipsButton;
    this.savedCountText = savedCountText;
    this.savedStatCard = savedStatCard;
    this.statsRow = statsRow;
    this.supportButton = supportButton;
    this.supportButtonBadge = supportButtonBadge;
    this.termsButton = termsButton;
    this.tipsBulbCard = tipsBulbCard;
    this.tipsBulbFill = tipsBulbFill;
    this.tipsBulbGlow = tipsBulbGlow;
    this.tipsBulbIcon = tipsBulbIcon;
    this.tipsBulbRays = tipsBulbRays;
    this.tipsBulbSubtitle = tipsBulbSubtitle;
    this.verificationChip = verificationChip;
    this.verificationStatusRow = verificationStatusRow;
    this.verificationStatusText = verificationStatusText;
    this.verifiedBadge = verifiedBadge;
    this.verifiedIcon = verifiedIcon;
    this.verifyChevron = verifyChevron;
    this.verifyShine = verifyShine;
    this.visitorCountText = visitorCountText;
    this.visitorNewBadge = visitorNewBadge;
    this.visitorStatCard = visitorStatCard;
  }

  /**
   * Returns the root narrowed to ConstraintLayout through a covariant return type. Callers that
   * need ConstraintLayout methods on the root get them without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The inflater therefore has no container to build
   * LayoutParams from, so the root's own layout_ attributes are not applied. Use the
   * three-argument form when a container is available.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise parent.addView
   * below throws a NullPointerException.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the layout's own root rather than parent, which is
    // the view bind needs. A non-null parent still supplies LayoutParams built from the root's
    // layout attributes. Attachment, if requested, happens as a separate step below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // The root is added as the last child of parent before bind runs. If bind then throws for a
      // missing view, the root stays attached to parent.
      parent.addView(root);
    }
    // All lookups and checks live in bind. Both inflate overloads only add the inflation step (and
    // optional attachment) in front of it.
    return bind(root);
  }

  /**
   * Resolves each required view under rootView and returns a binding, or throws on the first view
   * that is absent. rootView must be a ConstraintLayout whose descendants carry all 64 IDs. If it
   * is any other class, the cast in the final return throws ClassCastException, even when every
   * child was found.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup returned null. The error path below reports that ID.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out to the error path after
    // the block. The block ends in a return, so control can only reach that path through a break.
    // Example: if accountHeader is found but accountRowsContainer is not, id has just been set to
    // R.id.accountRowsContainer. The break skips all remaining lookups, and that ID becomes the
    // name reported in the exception.
    missingId: {
      id = R.id.accountHeader;
      // findChildViewById searches the views beneath rootView and returns null when no view has
      // the ID. Its generic result is cast by this assignment, so a view of a different class
      // carrying the ID throws ClassCastException here rather than yielding null.
      TextView accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.accountRowsContainer;
      LinearLayout accountRowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountRowsContainer == null) {
        break missingId;
      }

      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerDots;
      LinearLayout bannerDots = ViewBindings.findChildViewById(rootView, id);
      if (bannerDots == null) {
        break missingId;
      }

      id = R.id.bannerSwipeWrapper;
      SwipeInterceptFrameLayout bannerSwipeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bannerSwipeWrapper == null) {
        break missingId;
      }

      id = R.id.bannerViewPager;
      // Lookups run in order of ID name, matching the field order. That order affects only which
      // ID is reported when several views are missing, since the first null ends the search.
      ViewPager2 bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.boostReadyAction;
      TextView boostReadyAction = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyAction == null) {
        break missingId;
      }

      id = R.id.boostReadyBolt;
      ImageView boostReadyBolt = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyBolt == null) {
        break missingId;
      }

      id = R.id.boostReadyCard;
      MaterialCardView boostReadyCard = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyCard == null) {
        break missingId;
      }

      id = R.id.boostReadyContent;
      LinearLayout boostReadyContent = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyContent == null) {
        break missingId;
      }

      id = R.id.boostReadyShine;
      View boostReadyShine = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyShine == null) {
        break missingId;
      }

      id = R.id.boostReadySubtitle;
      TextView boostReadySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (boostReadySubtitle == null) {
        break missingId;
      }

      id = R.id.boostReadyTitle;
      TextView boostReadyTitle = ViewBindings.findChildViewById(rootView, id);
      if (boostReadyTitle == null) {
        break missingId;
      }

      id = R.id.completeProfileButton;
      TextView completeProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (completeProfileButton == null) {
        break missingId;
      }

      id = R.id.completionBoostHint;
      LinearLayout completionBoostHint = ViewBindings.findChildViewById(rootView, id);
      if (completionBoostHint == null) {
        break missingId;
      }

      id = R.id.completionBoostHintBolt;
      ImageView completionBoostHintBolt = ViewBindings.findChildViewById(rootView, id);
      if (completionBoostHintBolt == null) {
        break missingId;
      }

      id = R.id.deactivateButton;
      LinearLayout deactivateButton = ViewBindings.findChildViewById(rootView, id);
      if (deactivateButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      LinearLayout deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.dislikeCountText;
      TextView dislikeCountText = ViewBindings.findChildViewById(rootView, id);
      if (dislikeCountText == null) {
        break missingId;
      }

      id = R.id.dislikeStatCard;
      LinearLayout dislikeStatCard = ViewBindings.findChildViewById(rootView, id);
      if (dislikeStatCard == null) {
        break missingId;
      }

      id = R.id.faqButton;
      LinearLayout faqButton = ViewBindings.findChildViewById(rootView, id);
      if (faqButton == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.likeCountText;
      TextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.likeStatCard;
      LinearLayout likeStatCard = ViewBindings.findChildViewById(rootView, id);
      if (likeStatCard == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      LinearLayout logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.manageAccountAddressBadge;
      TextView manageAccountAddressBadge = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountAddressBadge == null) {
        break missingId;
      }

      id = R.id.manageAccountButton;
      LinearLayout manageAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountButton == null) {
        break missingId;
      }

      id = R.id.myProfileButton;
      LinearLayout myProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (myProfileButton == null) {
        break missingId;
      }

      id = R.id.ordersButton;
      LinearLayout ordersButton = ViewBindings.findChildViewById(rootView, id);
      if (ordersButton == null) {
        break missingId;
      }

      id = R.id.percentBubble;
      MaterialCardView percentBubble = ViewBindings.findChildViewById(rootView, id);
      if (percentBubble == null) {
        break missingId;
      }

      id = R.id.percentPointer;
      LinearLayout percentPointer = ViewBindings.findChildViewById(rootView, id);
      if (percentPointer == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.profileAvatar;
      FrameLayout profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profileAvatarGlow;
      View profileAvatarGlow = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarGlow == null) {
        break missingId;
      }

      id = R.id.profileAvatarPhoto;
      CircleImageView profileAvatarPhoto = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarPhoto == null) {
        break missingId;
      }

      // The Barrier is found by ID like any ordinary view and is just as mandatory. A layout
      // variant without it fails here, even though it draws nothing.
      id = R.id.profileHeaderBarrier;
      Barrier profileHeaderBarrier = ViewBindings.findChildViewById(rootView, id);
      if (profileHeaderBarrier == null) {
        break missingId;
      }

      id = R.id.profileLookingForText;
      TextView profileLookingForText = ViewBindings.findChildViewById(rootView, id);
      if (profileLookingForText == null) {
        break missingId;
      }

      id = R.id.profileNameColumn;
      LinearLayout profileNameColumn = ViewBindings.findChildViewById(rootView, id);
      if (profileNameColumn == null) {
        break missingId;
      }

      id = R.id.profileNameText;
      TextView profileNameText = ViewBindings.findChildViewById(rootView, id);
      if (profileNameText == null) {
        break missingId;
      }

      id = R.id.profileProgressBg;
      View profileProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (profileProgressBg == null) {
        break missingId;
      }

      id = R.id.profileProgressFg;
      View profileProgressFg = ViewBindings.findChildViewById(rootView, id);
      if (profileProgressFg == null) {
        break missingId;
      }

      id = R.id.replayTipsButton;
      LinearLayout replayTipsButton = ViewBindings.findChildViewById(rootView, id);
      if (replayTipsButton == null) {
        break missingId;
      }

      id = R.id.savedCountText;
      TextView savedCountText = ViewBindings.findChildViewById(rootView, id);
      if (savedCountText == null) {
        break missingId;
      }

      id = R.id.savedStatCard;
      LinearLayout savedStatCard = ViewBindings.findChildViewById(rootView, id);
      if (savedStatCard == null) {
        break missingId;
      }

      id = R.id.statsRow;
      MaterialCardView statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }

      id = R.id.supportButton;
      LinearLayout supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.supportButtonBadge;
      View supportButtonBadge = ViewBindings.findChildViewById(rootView, id);
      if (supportButtonBadge == null) {
        break missingId;
      }

      id = R.id.termsButton;
      LinearLayout termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.tipsBulbCard;
      MaterialCardView tipsBulbCard = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbCard == null) {
        break missingId;
      }

      id = R.id.tipsBulbFill;
      ImageView tipsBulbFill = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbFill == null) {
        break missingId;
      }

      id = R.id.tipsBulbGlow;
      View tipsBulbGlow = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbGlow == null) {
        break missingId;
      }

      id = R.id.tipsBulbIcon;
      ImageView tipsBulbIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbIcon == null) {
        break missingId;
      }

      id = R.id.tipsBulbRays;
      BulbRaysView tipsBulbRays = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbRays == null) {
        break missingId;
      }

      id = R.id.tipsBulbSubtitle;
      TextView tipsBulbSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsBulbSubtitle == null) {
        break missingId;
      }

      id = R.id.verificationChip;
      FrameLayout verificationChip = ViewBindings.findChildViewById(rootView, id);
      if (verificationChip == null) {
        break missingId;
      }

      id = R.id.verificationStatusRow;
      LinearLayout verificationStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (verificationStatusRow == null) {
        break missingId;
      }

      id = R.id.verificationStatusText;
      TextView verificationStatusText = ViewBindings.findChildViewById(rootView, id);
      if (verificationStatusText == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      StatusBadgeView verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      id = R.id.verifiedIcon;
      ImageView verifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = R.id.verifyChevron;
      ImageView verifyChevron = ViewBindings.findChildViewById(rootView, id);
      if (verifyChevron == null) {
        break missingId;
      }

      id = R.id.verifyShine;
      ShineSweepView verifyShine = ViewBindings.findChildViewById(rootView, id);
      if (verifyShine == null) {
        break missingId;
      }

      id = R.id.visitorCountText;
      TextView visitorCountText = ViewBindings.findChildViewById(rootView, id);
      if (visitorCountText == null) {
        break missingId;
      }

      id = R.id.visitorNewBadge;
      TextView visitorNewBadge = ViewBindings.findChildViewById(rootView, id);
      if (visitorNewBadge == null) {
        break missingId;
      }

      // Final check. Reaching the return below means all 64 locals are non-null, which is what
      // lets the constructor's @NonNull parameters hold.
      id = R.id.visitorStatCard;
      LinearLayout visitorStatCard = ViewBindings.findChildViewById(rootView, id);
      if (visitorStatCard == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The cast relies on the passed
      // root being a ConstraintLayout, so a root of any other class throws ClassCastException at
      // this point.
      return new FragmentProfileBinding((ConstraintLayout) rootView, accountHeader,
          accountRowsContainer, banner, bannerDots, bannerSwipeWrapper, bannerViewPager,
          boostReadyAction, boostReadyBolt, boostReadyCard, boostReadyContent, boostReadyShine,
          boostReadySubtitle, boostReadyTitle, completeProfileButton, completionBoostHint,
          completionBoostHintBolt, deactivateButton, deleteAccountButton, dislikeCountText,
          dislikeStatCard, faqButton, header, likeCountText, likeStatCard, logoutButton,
          manageAccountAddressBadge, manageAccountButton, myProfileButton, ordersButton,
          percentBubble, percentPointer, percentageText, profileAvatar, profileAvatarGlow,
          profileAvatarPhoto, profileHeaderBarrier, profileLookingForText, profileNameColumn,
          profileNameText, profileProgressBg, profileProgressFg, replayTipsButton, savedCountText,
          savedStatCard, statsRow, supportButton, supportButtonBadge, termsButton, tipsBulbCard,
          tipsBulbFill, tipsBulbGlow, tipsBulbIcon, tipsBulbRays, tipsBulbSubtitle, verificationChip,
          verificationStatusRow, verificationStatusText, verifiedBadge, verifiedIcon, verifyChevron,
          verifyShine, visitorCountText, visitorNewBadge, visitorStatCard);
    }
    // Runs only after a break, with id holding the ID that was not found. getResourceName turns
    // the integer into a readable name of the form package:id/accountRowsContainer. It throws
    // Resources.NotFoundException if id has no resource entry. This local String shares its name
    // with the block label, which Java allows because labels and variables live in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps bind's @NonNull result promise. A layout
    // that lacks a required view therefore fails at binding time, with the missing ID in the
    // message, rather than later at the first use of that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
