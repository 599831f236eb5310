/*
 * Wraps the views of the layer-options panel layout so callers can use typed fields instead of
 * repeated id lookups. The inflate methods build the view tree from R.layout.panel_layer_options
 * and pass its root to bind. bind looks up each required child by id in a fixed order and gives
 * the results to the private constructor, which stores them in final fields. The root must be a
 * LinearLayout, and that same object is stored as both the root and layerOptionsPanel. If a child
 * is missing, bind throws NullPointerException naming the first id in lookup order that was not
 * found.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.R;

public final class PanelLayerOptionsBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to LinearLayout, so it is the same object as
   * layerOptionsPanel.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnOptBack;

  @NonNull
  public final ImageView checkAlphaLock;

  @NonNull
  public final ImageView checkAssist;

  @NonNull
  public final ImageView checkClipping;

  @NonNull
  public final ImageView checkMask;

  @NonNull
  public final ImageView checkReference;

  /**
   * Not looked up by id: bind assigns the root view itself here.
   */
  @NonNull
  public final LinearLayout layerOptionsPanel;

  @NonNull
  public final TextView optAlphaLock;

  @NonNull
  public final TextView optAssist;

  @NonNull
  public final TextView optClear;

  @NonNull
  public final TextView optClipping;

  @NonNull
  public final TextView optCombineDown;

  @NonNull
  public final TextView optCopy;

  @NonNull
  public final TextView optFill;

  @NonNull
  public final TextView optInvert;

  @NonNull
  public final TextView optMask;

  @NonNull
  public final TextView optMergeDown;

  @NonNull
  public final TextView optReference;

  @NonNull
  public final TextView optRename;

  @NonNull
  public final TextView optSelect;

  @NonNull
  public final TextView optTitle;

  /**
   * Only bind calls this, after every lookup has returned non-null, so the constructor does no
   * checks of its own.
   */
  private PanelLayerOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnOptBack, @NonNull ImageView checkAlphaLock,
      @NonNull ImageView checkAssist, @NonNull ImageView checkClipping,
      @NonNull ImageView checkMask, @NonNull ImageView checkReference,
      @NonNull LinearLayout layerOptionsPanel, @NonNull TextView optAlphaLock,
      @NonNull TextView optAssist, @NonNull TextView optClear, @NonNull TextView optClipping,
      @NonNull TextView optCombineDown, @NonNull TextView optCopy, @NonNull TextView optFill,
      @NonNull TextView optInvert, @NonNull TextView optMask, @NonNull TextView optMergeDown,
      @NonNull TextView optReference, @NonNull TextView optRename, @NonNull TextView optSelect,
      @NonNull TextView optTitle) {
    this.rootView = rootView;
    this.btnOptBack = btnOptBack;
    this.checkAlphaLock = checkAlphaLock;
    this.checkAssist = checkAssist;
    this.checkClipping = checkClipping;
    this.checkMask = checkMask;
    this.checkReference = checkReference;
    this.layerOptionsPanel = layerOptionsPanel;
    this.optAlphaLock = optAlphaLock;
    this.optAssist = optAssist;
    this.optClear = optClear;
    this.optClipping = optClipping;
    this.optCombineDown = optCombineDown;
    this.optCopy = optCopy;
    this.optFill = optFill;
    this.optInvert = optInvert;
    this.optMask = optMask;
    this.optMergeDown = optMergeDown;
    this.optReference = optReference;
    this.optRename = optRename;
    this.optSelect = optSelect;
    this.optTitle = optTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelLayerOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelLayerOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that layout params for its type are built from the XML. False keeps
    // inflate returning the new root rather than the parent.
    View root = inflater.inflate(R.layout.panel_layer_options, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, so the binding always wraps the inflated root.
      parent.addView(root);
    }
    // Runs the same lookups whether or not the root was attached, so a layout missing any child
    // fails here.
    return bind(root);
  }

  @NonNull
  public static PanelLayerOptionsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the throw. id still
    // holds the id whose lookup failed.
    missingId: {
      id = R.id.btnOptBack;
      ImageButton btnOptBack = ViewBindings.findChildViewById(rootView, id);
      if (btnOptBack == null) {
        break missingId;
      }

      id = R.id.checkAlphaLock;
      ImageView checkAlphaLock = ViewBindings.findChildViewById(rootView, id);
      if (checkAlphaLock == null) {
        break missingId;
      }

      id = R.id.checkAssist;
      ImageView checkAssist = ViewBindings.findChildViewById(rootView, id);
      if (checkAssist == null) {
        break missingId;
      }

      id = R.id.checkClipping;
      ImageView checkClipping = ViewBindings.findChildViewById(rootView, id);
      if (checkClipping == null) {
        break missingId;
      }

      id = R.id.checkMask;
      ImageView checkMask = ViewBindings.findChildViewById(rootView, id);
      if (checkMask == null) {
        break missingId;
      }

      id = R.id.checkReference;
      ImageView checkReference = ViewBindings.findChildViewById(rootView, id);
      if (checkReference == null) {
        break missingId;
      }

      // A plain cast with no null check. A root that is not a LinearLayout throws
      // ClassCastException here, and only if the six lookups above it all succeeded.
      LinearLayout layerOptionsPanel = (LinearLayout) rootView;

      id = R.id.optAlphaLock;
      TextView optAlphaLock = ViewBindings.findChildViewById(rootView, id);
      if (optAlphaLock == null) {
        break missingId;
      }

      id = R.id.optAssist;
      TextView optAssist = ViewBindings.findChildViewById(rootView, id);
      if (optAssist == null) {
        break missingId;
      }

      id = R.id.optClear;
      TextView optClear = ViewBindings.findChildViewById(rootView, id);
      if (optClear == null) {
        break missingId;
      }

      id = R.id.optClipping;
      TextView optClipping = ViewBindings.findChildViewById(rootView, id);
      if (optClipping == null) {
        break missingId;
      }

      id = R.id.optCombineDown;
      TextView optCombineDown = ViewBindings.findChildViewById(rootView, id);
      if (optCombineDown == null) {
        break missingId;
      }

      id = R.id.optCopy;
      TextView optCopy = ViewBindings.findChildViewById(rootView, id);
      if (optCopy == null) {
        break missingId;
      }

      id = R.id.optFill;
      TextView optFill = ViewBindings.findChildViewById(rootView, id);
      if (optFill == null) {
        break missingId;
      }

      id = R.id.optInvert;
      TextView optInvert = ViewBindings.findChildViewById(rootView, id);
      if (optInvert == null) {
        break missingId;
      }

      id = R.id.optMask;
      TextView optMask = ViewBindings.findChildViewById(rootView, id);
      if (optMask == null) {
        break missingId;
      }

      id = R.id.optMergeDown;
      TextView optMergeDown = ViewBindings.findChildViewById(rootView, id);
      if (optMergeDown == null) {
        break missingId;
      }

      id = R.id.optReference;
      TextView optReference = ViewBindings.findChildViewById(rootView, id);
      if (optReference == null) {
        break missingId;
      }

      id = R.id.optRename;
      TextView optRename = ViewBindings.findChildViewById(rootView, id);
      if (optRename == null) {
        break missingId;
      }

      id = R.id.optSelect;
      TextView optSelect = ViewBindings.findChildViewById(rootView, id);
      if (optSelect == null) {
        break missingId;
      }

      id = R.id.optTitle;
      TextView optTitle = ViewBindings.findChildViewById(rootView, id);
      if (optTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. rootView is cast again here for the root
      // field.
      return new PanelLayerOptionsBinding((LinearLayout) rootView, btnOptBack, checkAlphaLock,
          checkAssist, checkClipping, checkMask, checkReference, layerOptionsPanel, optAlphaLock,
          optAssist, optClear, optClipping, optCombineDown, optCopy, optFill, optInvert, optMask,
          optMergeDown, optReference, optRename, optSelect, optTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches the @NonNull contract of the fields: a binding is never built
    // with a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
