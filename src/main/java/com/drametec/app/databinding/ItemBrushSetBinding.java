/*
 * Binds the brush set item layout, a LinearLayout holding an icon and a name, to two public final
 * fields. inflate builds the view from the item_brush_set layout and hands it to bind, and bind
 * can also wrap a view that was inflated elsewhere. Lookups run setIcon first and then setName,
 * and the first one that is missing decides which id is reported.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.R;

public final class ItemBrushSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView setIcon;

  @NonNull
  public final TextView setName;

  private ItemBrushSetBinding(@NonNull LinearLayout rootView, @NonNull ImageView setIcon,
      @NonNull TextView setName) {
    this.rootView = rootView;
    this.setIcon = setIcon;
    this.setName = setName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrushSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrushSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true the root is added
    // with addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_brush_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrushSetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.setIcon;
      ImageView setIcon = ViewBindings.findChildViewById(rootView, id);
      if (setIcon == null) {
        break missingId;
      }

      id = R.id.setName;
      TextView setName = ViewBindings.findChildViewById(rootView, id);
      if (setName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the LinearLayout cast throws if the root has
      // another type.
      return new ItemBrushSetBinding((LinearLayout) rootView, setIcon, setName);
    }
    // Example: a root with setIcon but no setName leaves id at R.id.setName, so the exception text
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
