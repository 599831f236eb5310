/*
 * Binds the layer row layout, whose root is a SwipeLayerRow, to seventeen typed public fields
 * covering its action buttons, its image and text indicators, and the containers around them.
 * inflate builds the view and hands it to bind, and bind can also wrap a view that was inflated
 * elsewhere. bind makes sixteen id lookups in alphabetical field order and throws on the first
 * miss. layerRowWrap is not looked up at all but taken from the root, so that field and getRoot()
 * return the same object.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.R;
import com.drametec.app.SwipeLayerRow;

public final class ItemLayerBinding implements ViewBinding {
  @NonNull
  private final SwipeLayerRow rootView;

  @NonNull
  public final ImageButton btnRowDelete;

  @NonNull
  public final ImageButton btnRowDup;

  @NonNull
  public final ImageButton btnRowLock;

  @NonNull
  public final LinearLayout layerActions;

  @NonNull
  public final ImageView layerAlpha;

  @NonNull
  public final LinearLayout layerBlendCol;

  @NonNull
  public final TextView layerBlendLetter;

  @NonNull
  public final ImageView layerClip;

  @NonNull
  public final TextView layerName;

  @NonNull
  public final TextView layerOpacity;

  @NonNull
  public final LinearLayout layerRow;

  /**
   * Holds the same object as rootView; it is filled from the root, not found by id.
   */
  @NonNull
  public final SwipeLayerRow layerRowWrap;

  @NonNull
  public final TextView layerSubLabel;

  @NonNull
  public final ImageView layerThumb;

  @NonNull
  public final FrameLayout layerThumbFrame;

  /**
   * Typed only as View, so the lookup accepts any view type under this id, and callers need a cast
   * to use subclass methods.
   */
  @NonNull
  public final View layerThumbFrame2;

  @NonNull
  public final ImageView layerVisible;

  /**
   * Private and called only from bind after every lookup has succeeded, so no field of a built
   * instance is ever null.
   */
  private ItemLayerBinding(@NonNull SwipeLayerRow rootView, @NonNull ImageButton btnRowDelete,
      @NonNull ImageButton btnRowDup, @NonNull ImageButton btnRowLock,
      @NonNull LinearLayout layerActions, @NonNull ImageView layerAlpha,
      @NonNull LinearLayout layerBlendCol, @NonNull TextView layerBlendLetter,
      @NonNull ImageView layerClip, @NonNull TextView layerName, @NonNull TextView layerOpacity,
      @NonNull LinearLayout layerRow, @NonNull SwipeLayerRow layerRowWrap,
      @NonNull TextView layerSubLabel, @NonNull ImageView layerThumb,
      @NonNull FrameLayout layerThumbFrame, @NonNull View layerThumbFrame2,
      @NonNull ImageView layerVisible) {
    this.rootView = rootView;
    this.btnRowDelete = btnRowDelete;
    this.btnRowDup = btnRowDup;
    this.btnRowLock = btnRowLock;
    this.layerActions = layerActions;
    this.layerAlpha = layerAlpha;
    this.layerBlendCol = layerBlendCol;
    this.layerBlendLetter = layerBlendLetter;
    this.layerClip = layerClip;
    this.layerName = layerName;
    this.layerOpacity = layerOpacity;
    this.layerRow = layerRow;
    this.layerRowWrap = layerRowWrap;
    this.layerSubLabel = layerSubLabel;
    this.layerThumb = layerThumb;
    this.layerThumbFrame = layerThumbFrame;
    this.layerThumbFrame2 = layerThumbFrame2;
    this.layerVisible = layerVisible;
  }

  /**
   * The return type is SwipeLayerRow rather than plain View, so callers can use that class's own
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public SwipeLayerRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not built until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params; the root is attached by the addView
    // below, which fails when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name; when several ids are missing, the first
      // in this order is the one reported and the later ones are never searched.
      id = R.id.btnRowDelete;
      ImageButton btnRowDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnRowDelete == null) {
        break missingId;
      }

      id = R.id.btnRowDup;
      ImageButton btnRowDup = ViewBindings.findChildViewById(rootView, id);
      if (btnRowDup == null) {
        break missingId;
      }

      id = R.id.btnRowLock;
      ImageButton btnRowLock = ViewBindings.findChildViewById(rootView, id);
      if (btnRowLock == null) {
        break missingId;
      }

      id = R.id.layerActions;
      LinearLayout layerActions = ViewBindings.findChildViewById(rootView, id);
      if (layerActions == null) {
        break missingId;
      }

      id = R.id.layerAlpha;
      ImageView layerAlpha = ViewBindings.findChildViewById(rootView, id);
      if (layerAlpha == null) {
        break missingId;
      }

      id = R.id.layerBlendCol;
      LinearLayout layerBlendCol = ViewBindings.findChildViewById(rootView, id);
      if (layerBlendCol == null) {
        break missingId;
      }

      id = R.id.layerBlendLetter;
      TextView layerBlendLetter = ViewBindings.findChildViewById(rootView, id);
      if (layerBlendLetter == null) {
        break missingId;
      }

      id = R.id.layerClip;
      ImageView layerClip = ViewBindings.findChildViewById(rootView, id);
      if (layerClip == null) {
        break missingId;
      }

      id = R.id.layerName;
      TextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.layerOpacity;
      TextView layerOpacity = ViewBindings.findChildViewById(rootView, id);
      if (layerOpacity == null) {
        break missingId;
      }

      id = R.id.layerRow;
      LinearLayout layerRow = ViewBindings.findChildViewById(rootView, id);
      if (layerRow == null) {
        break missingId;
      }

      // The root fills this field by a direct cast instead of a lookup, so no null check applies
      // to it; a root of any other type throws ClassCastException here, before the remaining ids
      // are searched.
      SwipeLayerRow layerRowWrap = (SwipeLayerRow) rootView;

      id = R.id.layerSubLabel;
      TextView layerSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (layerSubLabel == null) {
        break missingId;
      }

      id = R.id.layerThumb;
      ImageView layerThumb = ViewBindings.findChildViewById(rootView, id);
      if (layerThumb == null) {
        break missingId;
      }

      id = R.id.layerThumbFrame;
      FrameLayout layerThumbFrame = ViewBindings.findChildViewById(rootView, id);
      if (layerThumbFrame == null) {
        break missingId;
      }

      // Example: with every view present except layerThumbFrame2, the fourteen checks before it
      // pass, id becomes R.id.layerThumbFrame2, and the error names that id while layerVisible is
      // never searched.
      id = R.id.layerThumbFrame2;
      View layerThumbFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (layerThumbFrame2 == null) {
        break missingId;
      }

      id = R.id.layerVisible;
      ImageView layerVisible = ViewBindings.findChildViewById(rootView, id);
      if (layerVisible == null) {
        break missingId;
      }

      // Casting rootView again yields the object already held in layerRowWrap, so the rootView
      // field and layerRowWrap are identical.
      return new ItemLayerBinding((SwipeLayerRow) rootView, btnRowDelete, btnRowDup, btnRowLock,
          layerActions, layerAlpha, layerBlendCol, layerBlendLetter, layerClip, layerName,
          layerOpacity, layerRow, layerRowWrap, layerSubLabel, layerThumb, layerThumbFrame,
          layerThumbFrame2, layerVisible);
    }
    // getResourceName turns the int id into its package:id/entry name so the message is readable;
    // when the break is taken, id holds the R.id value assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
