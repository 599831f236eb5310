/*
 * Binds the panel_blend layout's back button, opacity slider, opacity label and blend-mode list to
 * typed fields. It follows the same inflate-then-bind path: inflate builds the layout and hands
 * its root to bind, which either finds every required child or throws, naming the first missing
 * ID. The root must be a LinearLayout and is exposed both as getRoot and as blendPanel.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.drametec.app.R;

public final class PanelBlendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blendModeList;

  @NonNull
  public final TextView blendOpacityValue;

  /**
   * This is the same object as the root, because bind casts it rather than looking it up.
   */
  @NonNull
  public final LinearLayout blendPanel;

  @NonNull
  public final ImageButton btnBlendBack;

  /**
   * If the view with this ID is not a Slider, the assignment in bind throws ClassCastException
   * instead of the missing-view error.
   */
  @NonNull
  public final Slider sliderBlendOpacity;

  private PanelBlendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout blendModeList,
      @NonNull TextView blendOpacityValue, @NonNull LinearLayout blendPanel,
      @NonNull ImageButton btnBlendBack, @NonNull Slider sliderBlendOpacity) {
    this.rootView = rootView;
    this.blendModeList = blendModeList;
    this.blendOpacityValue = blendOpacityValue;
    this.blendPanel = blendPanel;
    this.btnBlendBack = btnBlendBack;
    this.sliderBlendOpacity = sliderBlendOpacity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBlendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelBlendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; attaching, when requested,
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.panel_blend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBlendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blendModeList;
      LinearLayout blendModeList = ViewBindings.findChildViewById(rootView, id);
      if (blendModeList == null) {
        break missingId;
      }

      id = R.id.blendOpacityValue;
      TextView blendOpacityValue = ViewBindings.findChildViewById(rootView, id);
      if (blendOpacityValue == null) {
        break missingId;
      }

      // The cast happens mid-sequence, so a root that is not a LinearLayout fails before
      // btnBlendBack and the slider are looked up.
      LinearLayout blendPanel = (LinearLayout) rootView;

      id = R.id.btnBlendBack;
      ImageButton btnBlendBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBlendBack == null) {
        break missingId;
      }

      id = R.id.sliderBlendOpacity;
      Slider sliderBlendOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sliderBlendOpacity == null) {
        break missingId;
      }

      return new PanelBlendBinding((LinearLayout) rootView, blendModeList, blendOpacityValue,
          blendPanel, btnBlendBack, sliderBlendOpacity);
    }
    // id still holds the first ID whose lookup returned null, for example R.id.btnBlendBack if the
    // back button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
