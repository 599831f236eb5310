/*
 * Binds the views of the panel_actions layout to typed fields, so callers can reach each action
 * button, tab and action group without doing their own lookups. Callers get an instance through
 * inflate, which builds the layout and passes its root to bind, or they call bind directly on a
 * root that is already inflated. bind looks up every required child by resource ID in a fixed
 * order. It either returns a fully populated binding or throws, so a returned binding never holds
 * a null view. The root itself must be a LinearLayout; it is exposed both through getRoot and as
 * actionsPanel.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.R;

/**
 * Every reference is final and set once in the private constructor, so only bind can create an
 * instance and its fields never change afterwards.
 */
public final class PanelActionsBinding implements ViewBinding {
  /**
   * This is the same object as actionsPanel, because bind casts the one root view into both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView act3d;

  @NonNull
  public final TextView actAnim;

  @NonNull
  public final TextView actClip;

  @NonNull
  public final TextView actCrop;

  @NonNull
  public final TextView actFill;

  @NonNull
  public final TextView actFit;

  @NonNull
  public final TextView actFlipH;

  @NonNull
  public final TextView actFlipV;

  @NonNull
  public final TextView actGallery;

  @NonNull
  public final TextView actGrid;

  @NonNull
  public final TextView actGuide;

  @NonNull
  public final TextView actInfo;

  @NonNull
  public final TextView actInsert;

  @NonNull
  public final TextView actIso;

  @NonNull
  public final TextView actJpeg;

  @NonNull
  public final TextView actLasso;

  @NonNull
  public final TextView actLiquify;

  @NonNull
  public final TextView actMask;

  @NonNull
  public final TextView actMaskPaint;

  @NonNull
  public final TextView actPages;

  @NonNull
  public final TextView actPaper;

  @NonNull
  public final TextView actPng;

  @NonNull
  public final TextView actRedo;

  @NonNull
  public final TextView actReference;

  @NonNull
  public final TextView actSave;

  @NonNull
  public final TextView actSymmetry;

  @NonNull
  public final TextView actSymmetryH;

  @NonNull
  public final TextView actSymmetryR;

  @NonNull
  public final TextView actText;

  @NonNull
  public final TextView actUndo;

  /**
   * actionsAdd, actionsCanvas, actionsPrefs and actionsShare are child LinearLayouts found by ID,
   * unlike actionsPanel, which is the root itself.
   */
  @NonNull
  public final LinearLayout actionsAdd;

  @NonNull
  public final LinearLayout actionsCanvas;

  /**
   * This field is not looked up by ID: bind casts the root view to LinearLayout and stores it
   * here, so it is identical to what getRoot returns.
   */
  @NonNull
  public final LinearLayout actionsPanel;

  @NonNull
  public final LinearLayout actionsPrefs;

  @NonNull
  public final LinearLayout actionsShare;

  /**
   * The four tab TextViews are found the same way as the act fields, and any pairing between a tab
   * and an actions group is left to callers.
   */
  @NonNull
  public final TextView tabAdd;

  @NonNull
  public final TextView tabCanvas;

  @NonNull
  public final TextView tabPrefs;

  @NonNull
  public final TextView tabShare;

  /**
   * The parameter order must match the argument order in bind exactly; most parameters share the
   * TextView type, so swapping two of them still compiles and silently binds the wrong view to a
   * field.
   */
  private PanelActionsBinding(@NonNull LinearLayout rootView, @NonNull TextView act3d,
      @NonNull TextView actAnim, @NonNull TextView actClip, @NonNull TextView actCrop,
      @NonNull TextView actFill, @NonNull TextView actFit, @NonNull TextView actFlipH,
      @NonNull TextView actFlipV, @NonNull TextView actGallery, @NonNull TextView actGrid,
      @NonNull TextView actGuide, @NonNull TextView actInfo, @NonNull TextView actInsert,
      @NonNull TextView actIso, @NonNull TextView actJpeg, @NonNull TextView actLasso,
      @NonNull TextView actLiquify, @NonNull TextView actMask, @NonNull TextView actMaskPaint,
      @NonNull TextView actPages, @NonNull TextView actPaper, @NonNull TextView actPng,
      @NonNull TextView actRedo, @NonNull TextView actReference, @NonNull TextView actSave,
      @NonNull TextView actSymmetry, @NonNull TextView actSymmetryH, @NonNull TextView actSymmetryR,
      @NonNull TextView actText, @NonNull TextView actUndo, @NonNull LinearLayout actionsAdd,
      @NonNull LinearLayout actionsCanvas, @NonNull LinearLayout actionsPanel,
      @NonNull LinearLayout actionsPrefs, @NonNull LinearLayout actionsShare,
      @NonNull TextView tabAdd, @NonNull TextView tabCanvas, @NonNull TextView tabPrefs,
      @NonNull TextView tabShare) {
    this.rootView = rootView;
    this.act3d = act3d;
    this.actAnim = actAnim;
    this.actClip = actClip;
    this.actCrop = actCrop;
    this.actFill = actFill;
    this.actFit = actFit;
    this.actFlipH = actFlipH;
    this.actFlipV = actFlipV;
    this.actGallery = actGallery;
    this.actGrid = actGrid;
    this.actGuide = actGuide;
    this.actInfo = actInfo;
    this.actInsert = actInsert;
    this.actIso = actIso;
    this.actJpeg = actJpeg;
    this.actLasso = actLasso;
    this.actLiquify = actLiquify;
    this.actMask = actMask;
    this.actMaskPaint = actMaskPaint;
    this.actPages = actPages;
    this.actPaper = actPaper;
    this.actPng = actPng;
    this.actRedo = actRedo;
    this.actReference = actReference;
    this.actSave = actSave;
    this.actSymmetry = actSymmetry;
    this.actSymmetryH = actSymmetryH;
    this.actSymmetryR = actSymmetryR;
    this.actText = actText;
    this.actUndo = actUndo;
    this.actionsAdd = actionsAdd;
    this.actionsCanvas = actionsCanvas;
    this.actionsPanel = actionsPanel;
    this.actionsPrefs = actionsPrefs;
    this.actionsShare = actionsShare;
    this.tabAdd = tabAdd;
    this.tabCanvas = tabCanvas;
    this.tabPrefs = tabPrefs;
    this.tabShare = tabShare;
  }

  /**
   * This narrows ViewBinding.getRoot from View to LinearLayout, which holds because bind casts the
   * root before constructing the binding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned view is detached and the caller must add getRoot to a
   * view hierarchy itself.
   */
  @NonNull
  public static PanelActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root and not the parent,
    // while a non-null parent still supplies LayoutParams suited to that container.
    View root = inflater.inflate(R.layout.panel_actions, parent, false);
    // When attaching, parent must be non-null or addView throws NullPointerException; attaching by
    // hand keeps root pointing at the inflated view that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required IDs in declaration order, and a lookup that returns null breaks out of the
   * labeled block, leaving id set to the missing view's ID for the error below.
   */
  @NonNull
  public static PanelActionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last assigned value survives the break.
    int id;
    missingId: {
      id = R.id.act3d;
      // findChildViewById searches the root's children rather than the root, which is why
      // actionsPanel below is taken by casting the root instead of by a lookup.
      TextView act3d = ViewBindings.findChildViewById(rootView, id);
      if (act3d == null) {
        break missingId;
      }

      id = R.id.actAnim;
      TextView actAnim = ViewBindings.findChildViewById(rootView, id);
      if (actAnim == null) {
        break missingId;
      }

      id = R.id.actClip;
      TextView actClip = ViewBindings.findChildViewById(rootView, id);
      if (actClip == null) {
        break missingId;
      }

      id = R.id.actCrop;
      TextView actCrop = ViewBindings.findChildViewById(rootView, id);
      if (actCrop == null) {
        break missingId;
      }

      id = R.id.actFill;
      TextView actFill = ViewBindings.findChildViewById(rootView, id);
      if (actFill == null) {
        break missingId;
      }

      id = R.id.actFit;
      TextView actFit = ViewBindings.findChildViewById(rootView, id);
      if (actFit == null) {
        break missingId;
      }

      id = R.id.actFlipH;
      TextView actFlipH = ViewBindings.findChildViewById(rootView, id);
      if (actFlipH == null) {
        break missingId;
      }

      id = R.id.actFlipV;
      TextView actFlipV = ViewBindings.findChildViewById(rootView, id);
      if (actFlipV == null) {
        break missingId;
      }

      id = R.id.actGallery;
      TextView actGallery = ViewBindings.findChildViewById(rootView, id);
      if (actGallery == null) {
        break missingId;
      }

      id = R.id.actGrid;
      TextView actGrid = ViewBindings.findChildViewById(rootView, id);
      if (actGrid == null) {
        break missingId;
      }

      id = R.id.actGuide;
      TextView actGuide = ViewBindings.findChildViewById(rootView, id);
      if (actGuide == null) {
        break missingId;
      }

      id = R.id.actInfo;
      TextView actInfo = ViewBindings.findChildViewById(rootView, id);
      if (actInfo == null) {
        break missingId;
      }

      id = R.id.actInsert;
      TextView actInsert = ViewBindings.findChildViewById(rootView, id);
      if (actInsert == null) {
        break missingId;
      }

      id = R.id.actIso;
      TextView actIso = ViewBindings.findChildViewById(rootView, id);
      if (actIso == null) {
        break missingId;
      }

      id = R.id.actJpeg;
      TextView actJpeg = ViewBindings.findChildViewById(rootView, id);
      if (actJpeg == null) {
        break missingId;
      }

      id = R.id.actLasso;
      TextView actLasso = ViewBindings.findChildViewById(rootView, id);
      if (actLasso == null) {
        break missingId;
      }

      id = R.id.actLiquify;
      TextView actLiquify = ViewBindings.findChildViewById(rootView, id);
      if (actLiquify == null) {
        break missingId;
      }

      id = R.id.actMask;
      TextView actMask = ViewBindings.findChildViewById(rootView, id);
      if (actMask == null) {
        break missingId;
      }

      id = R.id.actMaskPaint;
      TextView actMaskPaint = ViewBindings.findChildViewById(rootView, id);
      if (actMaskPaint == null) {
        break missingId;
      }

      id = R.id.actPages;
      TextView actPages = ViewBindings.findChildViewById(rootView, id);
      if (actPages == null) {
        break missingId;
      }

      id = R.id.actPaper;
      TextView actPaper = ViewBindings.findChildViewById(rootView, id);
      if (actPaper == null) {
        break missingId;
      }

      id = R.id.actPng;
      TextView actPng = ViewBindings.findChildViewById(rootView, id);
      if (actPng == null) {
        break missingId;
      }

      id = R.id.actRedo;
      TextView actRedo = ViewBindings.findChildViewById(rootView, id);
      if (actRedo == null) {
        break missingId;
      }

      id = R.id.actReference;
      TextView actReference = ViewBindings.findChildViewById(rootView, id);
      if (actReference == null) {
        break missingId;
      }

      id = R.id.actSave;
      TextView actSave = ViewBindings.findChildViewById(rootView, id);
      if (actSave == null) {
        break missingId;
      }

      id = R.id.actSymmetry;
      TextView actSymmetry = ViewBindings.findChildViewById(rootView, id);
      if (actSymmetry == null) {
        break missingId;
      }

      id = R.id.actSymmetryH;
      TextView actSymmetryH = ViewBindings.findChildViewById(rootView, id);
      if (actSymmetryH == null) {
        break missingId;
      }

      id = R.id.actSymmetryR;
      TextView actSymmetryR = ViewBindings.findChildViewById(rootView, id);
      if (actSymmetryR == null) {
        break missingId;
      }

      id = R.id.actText;
      TextView actText = ViewBindings.findChildViewById(rootView, id);
      if (actText == null) {
        break missingId;
      }

      id = R.id.actUndo;
      TextView actUndo = ViewBindings.findChildViewById(rootView, id);
      if (actUndo == null) {
        break missingId;
      }

      id = R.id.actionsAdd;
      LinearLayout actionsAdd = ViewBindings.findChildViewById(rootView, id);
      if (actionsAdd == null) {
        break missingId;
      }

      id = R.id.actionsCanvas;
      LinearLayout actionsCanvas = ViewBindings.findChildViewById(rootView, id);
      if (actionsCanvas == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException instead of the
      // missing-view error, and the lookups after it are never reached.
      LinearLayout actionsPanel = (LinearLayout) rootView;

      id = R.id.actionsPrefs;
      LinearLayout actionsPrefs = ViewBindings.findChildViewById(rootView, id);
      if (actionsPrefs == null) {
        break missingId;
      }

      id = R.id.actionsShare;
      LinearLayout actionsShare = ViewBindings.findChildViewById(rootView, id);
      if (actionsShare == null) {
        break missingId;
      }

      id = R.id.tabAdd;
      TextView tabAdd = ViewBindings.findChildViewById(rootView, id);
      if (tabAdd == null) {
        break missingId;
      }

      id = R.id.tabCanvas;
      TextView tabCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tabCanvas == null) {
        break missingId;
      }

      id = R.id.tabPrefs;
      TextView tabPrefs = ViewBindings.findChildViewById(rootView, id);
      if (tabPrefs == null) {
        break missingId;
      }

      id = R.id.tabShare;
      TextView tabShare = ViewBindings.findChildViewById(rootView, id);
      if (tabShare == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so each constructor argument is non-null.
      return new PanelActionsBinding((LinearLayout) rootView, act3d, actAnim, actClip, actCrop,
          actFill, actFit, actFlipH, actFlipV, actGallery, actGrid, actGuide, actInfo, actInsert,
          actIso, actJpeg, actLasso, actLiquify, actMask, actMaskPaint, actPages, actPaper, actPng,
          actRedo, actReference, actSave, actSymmetry, actSymmetryH, actSymmetryR, actText, actUndo,
          actionsAdd, actionsCanvas, actionsPanel, actionsPrefs, actionsShare, tabAdd, tabCanvas,
          tabPrefs, tabShare);
    }
    // Example: if actAnim were absent, the break leaves id equal to R.id.actAnim and the message
    // names that resource in package:type/entry form; only the first missing view in lookup order
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
