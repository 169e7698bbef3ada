/*
 * Binds the views of the activity_dob layout to typed fields, including three WheelPickerView
 * instances and a BirthdayFloatView. inflate builds R.layout.activity_dob and passes its root to
 * bind. bind looks up ten ids in field order and either returns a binding with every field set or
 * throws, naming the first id it did not find.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.ui.widget.WheelPickerView;
import com.talvatia.app.util.BirthdayFloatView;

public final class ActivityDobBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * WheelPickerView and BirthdayFloatView are app classes. The view under each of their ids must
   * be that class or a subclass, or bind fails at the assignment with a ClassCastException rather
   * than at the null check.
   */
  @NonNull
  public final WheelPickerView dayWheel;

  @NonNull
  public final BirthdayFloatView dobMotifHeader;

  @NonNull
  public final TextView greatText;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final WheelPickerView monthWheel;

  @NonNull
  public final TextView nextButton;

  /**
   * Typed as the AppCompat Toolbar, not the platform android.widget.Toolbar, so the layout must
   * declare the AppCompat class for the cast in bind to pass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout wheelContainer;

  @NonNull
  public final WheelPickerView yearWheel;

  /**
   * Private and called only from bind. The three WheelPickerView arguments are matched by
   * position, so dayWheel, monthWheel and yearWheel must stay in this order in that call.
   */
  private ActivityDobBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull WheelPickerView dayWheel, @NonNull BirthdayFloatView dobMotifHeader,
      @NonNull TextView greatText, @NonNull TextView headlineText,
      @NonNull WheelPickerView monthWheel, @NonNull TextView nextButton, @NonNull Toolbar toolbar,
      @NonNull FrameLayout wheelContainer, @NonNull WheelPickerView yearWheel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.dayWheel = dayWheel;
    this.dobMotifHeader = dobMotifHeader;
    this.greatText = greatText;
    this.headlineText = headlineText;
    this.monthWheel = monthWheel;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
    this.wheelContainer = wheelContainer;
    this.yearWheel = yearWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. attachToRoot stays false
    // so the returned root is the layout's own view, and attaching happens next only when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDobBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backButton;
      // Each lookup searches below rootView and casts by assignment, so a wrong-class view here
      // throws instead of breaking out.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.dayWheel;
      WheelPickerView dayWheel = ViewBindings.findChildViewById(rootView, id);
      if (dayWheel == null) {
        break missingId;
      }

      id = R.id.dobMotifHeader;
      BirthdayFloatView dobMotifHeader = ViewBindings.findChildViewById(rootView, id);
      if (dobMotifHeader == null) {
        break missingId;
      }

      id = R.id.greatText;
      TextView greatText = ViewBindings.findChildViewById(rootView, id);
      if (greatText == null) {
        break missingId;
      }

      id = R.id.headlineText;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.monthWheel;
      WheelPickerView monthWheel = ViewBindings.findChildViewById(rootView, id);
      if (monthWheel == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wheelContainer;
      FrameLayout wheelContainer = ViewBindings.findChildViewById(rootView, id);
      if (wheelContainer == null) {
        break missingId;
      }

      id = R.id.yearWheel;
      WheelPickerView yearWheel = ViewBindings.findChildViewById(rootView, id);
      if (yearWheel == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed. rootView is cast to ConstraintLayout here, so a
      // different top-level type fails only at this point.
      return new ActivityDobBinding((ConstraintLayout) rootView, backButton, dayWheel,
          dobMotifHeader, greatText, headlineText, monthWheel, nextButton, toolbar, wheelContainer,
          yearWheel);
    }
    // If, say, monthWheel and yearWheel were both missing, the break at monthWheel leaves id set
    // to R.id.monthWheel, and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
