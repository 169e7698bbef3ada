/*
 * Binds the nine named views of the dialog_package_info layout, under a FrameLayout root, to final
 * fields. inflate creates the view tree and always passes it to bind. bind fetches every id in a
 * fixed order and either returns a filled binding or throws, naming the first id that is absent.
 * The types are not checked ahead of the lookups: a view of the wrong class for its id, or a root
 * that is not a FrameLayout, ends in a ClassCastException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * The private constructor is reached only from bind, so every field of a returned instance holds a
 * found view.
 */
public final class DialogPackageInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView packageInfoActionButton;

  @NonNull
  public final LinearLayout packageInfoBulletsContainer;

  @NonNull
  public final ConstraintLayout packageInfoCard;

  /**
   * The close control is bound as an ImageView, not a button class, so the layout must give this
   * id an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView packageInfoCloseButton;

  @NonNull
  public final TextView packageInfoEmoji;

  @NonNull
  public final TextView packageInfoExplainer;

  /**
   * packageInfoIconCard must be a MaterialCardView from the Material Components library.
   */
  @NonNull
  public final MaterialCardView packageInfoIconCard;

  @NonNull
  public final TextView packageInfoMaybeLaterButton;

  @NonNull
  public final TextView packageInfoTitle;

  /**
   * Stores the root and the nine views exactly as bind supplies them, without checking them.
   */
  private DialogPackageInfoBinding(@NonNull FrameLayout rootView,
      @NonNull TextView packageInfoActionButton,
      @NonNull LinearLayout packageInfoBulletsContainer,
      @NonNull ConstraintLayout packageInfoCard, @NonNull ImageView packageInfoCloseButton,
      @NonNull TextView packageInfoEmoji, @NonNull TextView packageInfoExplainer,
      @NonNull MaterialCardView packageInfoIconCard,
      @NonNull TextView packageInfoMaybeLaterButton, @NonNull TextView packageInfoTitle) {
    this.rootView = rootView;
    this.packageInfoActionButton = packageInfoActionButton;
    this.packageInfoBulletsContainer = packageInfoBulletsContainer;
    this.packageInfoCard = packageInfoCard;
    this.packageInfoCloseButton = packageInfoCloseButton;
    this.packageInfoEmoji = packageInfoEmoji;
    this.packageInfoExplainer = packageInfoExplainer;
    this.packageInfoIconCard = packageInfoIconCard;
    this.packageInfoMaybeLaterButton = packageInfoMaybeLaterButton;
    this.packageInfoTitle = packageInfoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored root and performs no lookup.
    return rootView;
  }

  @NonNull
  public static DialogPackageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPackageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with false still lets the root's layout parameters be built from parent, while
    // attaching happens only below.
    View root = inflater.inflate(R.layout.dialog_package_info, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so on a missing id the root stays in parent as the exception
    // propagates.
    return bind(root);
  }

  @NonNull
  public static DialogPackageInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it holding the failing id. With
    // packageInfoCard and packageInfoTitle both absent, the card is reported, because it is
    // checked earlier.
    missingId: {
      id = R.id.packageInfoActionButton;
      TextView packageInfoActionButton = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoActionButton == null) {
        break missingId;
      }

      id = R.id.packageInfoBulletsContainer;
      LinearLayout packageInfoBulletsContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoBulletsContainer == null) {
        break missingId;
      }

      id = R.id.packageInfoCard;
      ConstraintLayout packageInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoCard == null) {
        break missingId;
      }

      id = R.id.packageInfoCloseButton;
      ImageView packageInfoCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoCloseButton == null) {
        break missingId;
      }

      id = R.id.packageInfoEmoji;
      TextView packageInfoEmoji = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoEmoji == null) {
        break missingId;
      }

      id = R.id.packageInfoExplainer;
      TextView packageInfoExplainer = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoExplainer == null) {
        break missingId;
      }

      id = R.id.packageInfoIconCard;
      MaterialCardView packageInfoIconCard = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoIconCard == null) {
        break missingId;
      }

      id = R.id.packageInfoMaybeLaterButton;
      TextView packageInfoMaybeLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoMaybeLaterButton == null) {
        break missingId;
      }

      id = R.id.packageInfoTitle;
      TextView packageInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (packageInfoTitle == null) {
        break missingId;
      }

      // Runs only after all nine lookups have returned views.
      return new DialogPackageInfoBinding((FrameLayout) rootView, packageInfoActionButton,
          packageInfoBulletsContainer, packageInfoCard, packageInfoCloseButton, packageInfoEmoji,
          packageInfoExplainer, packageInfoIconCard, packageInfoMaybeLaterButton, packageInfoTitle);
    }
    // A missing packageInfoTitle gives "Missing required view with ID:
    // com.talvatia.app:id/packageInfoTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
