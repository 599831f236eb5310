/*
 * Wraps the gallery screen's layout and gives typed references to its import text view, new-canvas
 * button and list. Both inflate methods inflate the layout and then call bind, and bind can also
 * wrap a root that was inflated elsewhere. bind looks up each child by id in a fixed order and
 * throws at the first one it cannot find, so a constructed instance never holds a null view.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drametec.app.R;

public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnImport;

  @NonNull
  public final ImageButton btnNewCanvas;

  @NonNull
  public final RecyclerView galleryList;

  /**
   * Private, so an instance only comes from bind, after all three lookups have succeeded.
   */
  private ActivityGalleryBinding(@NonNull LinearLayout rootView, @NonNull TextView btnImport,
      @NonNull ImageButton btnNewCanvas, @NonNull RecyclerView galleryList) {
    this.rootView = rootView;
    this.btnImport = btnImport;
    this.btnNewCanvas = btnNewCanvas;
    this.galleryList = galleryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so its layout
    // attributes have no effect until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are built for it; attaching stays false
    // here and is done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnImport;
      TextView btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnNewCanvas;
      ImageButton btnNewCanvas = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCanvas == null) {
        break missingId;
      }

      id = R.id.galleryList;
      RecyclerView galleryList = ViewBindings.findChildViewById(rootView, id);
      if (galleryList == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityGalleryBinding((LinearLayout) rootView, btnImport, btnNewCanvas,
          galleryList);
    }
    // Example: if btnImport and btnNewCanvas resolve but galleryList does not, id still holds
    // R.id.galleryList and the message ends with its full name in package:id/galleryList form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
