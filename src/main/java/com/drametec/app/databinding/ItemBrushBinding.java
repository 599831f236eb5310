/*
 * Binds the brush item layout, a FrameLayout root holding a name label, a stroke preview and a row
 * container, to typed public fields. Both inflate overloads inflate the same layout and pass the
 * result to bind, which checks brushName, brushPreview and brushRow in that order and throws on
 * the first one that is absent. A binding is therefore only built when every field can be set.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.BrushStrokePreview;
import com.drametec.app.R;

public final class ItemBrushBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView brushName;

  @NonNull
  public final BrushStrokePreview brushPreview;

  @NonNull
  public final LinearLayout brushRow;

  private ItemBrushBinding(@NonNull FrameLayout rootView, @NonNull TextView brushName,
      @NonNull BrushStrokePreview brushPreview, @NonNull LinearLayout brushRow) {
    this.rootView = rootView;
    this.brushName = brushName;
    this.brushPreview = brushPreview;
    this.brushRow = brushRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach set to false lets it size the root from the
    // parent's layout params without adding it; the explicit addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_brush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrushBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.brushName;
      TextView brushName = ViewBindings.findChildViewById(rootView, id);
      if (brushName == null) {
        break missingId;
      }

      id = R.id.brushPreview;
      // The lookup is typed to the app's own BrushStrokePreview, so the view with this id must be
      // that class or a subclass, or the assignment throws ClassCastException.
      BrushStrokePreview brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brushRow;
      LinearLayout brushRow = ViewBindings.findChildViewById(rootView, id);
      if (brushRow == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so binding a view whose root has another type fails here
      // even after all three children were found.
      return new ItemBrushBinding((FrameLayout) rootView, brushName, brushPreview, brushRow);
    }
    // Example: a root that has brushName but lacks brushPreview leaves id at R.id.brushPreview, so
    // the message names that id and brushRow is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
