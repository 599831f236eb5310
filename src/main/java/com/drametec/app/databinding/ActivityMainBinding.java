/*
 * Holds typed references to the views of the main screen's layout, so callers reach them as fields
 * instead of searching by id each time. Control runs from inflate to bind to the private
 * constructor. Inflate builds the view tree from the activity_main layout and can add it to a
 * parent. Bind then looks up each required view by id under the root and checks that it was found,
 * and the constructor stores the results. The children actionsSheet, blendSheet and layerOptions
 * are wrapped in their own binding classes rather than kept as plain views. When a lookup comes
 * back null, bind stops at that view and throws a NullPointerException carrying the view's
 * resource name, so no instance is built with a view absent.
 */
package com.drametec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.drametec.app.CanvasView;
import com.drametec.app.ColorDiscView;
import com.drametec.app.Model3DView;
import com.drametec.app.OpacityBadge;
import com.drametec.app.R;
import com.drametec.app.SizeBadge;
import com.drametec.app.StudioPad;
import com.drametec.app.VerticalSlider;

/**
 * Immutable holder: each field is final and set once in the private constructor. An instance comes
 * only from the static bind method, which both inflate methods call after inflating. Because bind
 * has checked every lookup before construction, the fields can be read without null checks for as
 * long as the instance exists. The annotation turns off all warnings for the class.
 */
@SuppressWarnings("all")
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. Bind fills it from the same object it was given, cast to
   * ConstraintLayout, so it is the very instance the public root field holds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View. Bind finds the view under the actionsSheet id and hands
   * it to PanelActionsBinding.bind, so the controls inside that panel are reached through this
   * object's fields, not through lookups on this class.
   */
  @NonNull
  public final PanelActionsBinding actionsSheet;

  @NonNull
  public final TextView adjBlur;

  @NonNull
  public final TextView adjHue;

  @NonNull
  public final TextView adjInvert;

  @NonNull
  public final TextView adjNoise;

  @NonNull
  public final TextView adjSharpen;

  /**
   * Declared as ScrollView, so the layout must place a ScrollView, or a subclass, under this id.
   * Any other class makes bind fail with a ClassCastException at the lookup instead of the
   * missing-view exception.
   */
  @NonNull
  public final ScrollView adjustDetail;

  @NonNull
  public final LinearLayout adjustMenu;

  @NonNull
  public final LinearLayout adjustPanel;

  @NonNull
  public final TextView adjustTitle;

  @NonNull
  public final TextView animFrameLabel;

  @NonNull
  public final LinearLayout animPanel;

  /**
   * Built the same way as actionsSheet, from PanelBlendBinding.bind on the view found under
   * blendSheet. The views inside that panel are read through this nested object.
   */
  @NonNull
  public final PanelBlendBinding blendSheet;

  @NonNull
  public final LinearLayout blurBlock;

  @NonNull
  public final TextView blurValue;

  @NonNull
  public final LinearLayout brightBlock;

  @NonNull
  public final TextView brightValue;

  @NonNull
  public final LinearLayout brushActions;

  /**
   * A RecyclerView from androidx. Bind checks only that it is present and sets neither an adapter
   * nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView brushList;

  /**
   * A ViewFlipper displays one child at a time. Keeping it under that type gives callers its
   * paging calls, such as showNext and setDisplayedChild, without a cast.
   */
  @NonNull
  public final ViewFlipper brushPager;

  @NonNull
  public final LinearLayout brushPanel;

  @NonNull
  public final TextView brushPanelTitle;

  @NonNull
  public final RecyclerView brushSetList;

  @NonNull
  public final TextView brushToolLabel;

  /**
   * Named like a button but typed TextView, as are btn3dCube, btn3dSphere and several other btn
   * fields, while the rest are ImageButton. The lookup in bind enforces whichever type is declared
   * here, so the field and the layout entry have to change together.
   */
  @NonNull
  public final TextView btn3dClose;

  @NonNull
  public final TextView btn3dCube;

  @NonNull
  public final TextView btn3dSphere;

  /**
   * An ImageButton is an ImageView, not a TextView, so it shows a drawable and has no setText.
   * Code that treats all btn fields alike must split on these two types.
   */
  @NonNull
  public final ImageButton btnActions;

  @NonNull
  public final TextView btnAddBrushSet;

  @NonNull
  public final ImageButton btnAddLayer;

  @NonNull
  public final ImageButton btnAdjust;

  @NonNull
  public final ImageButton btnAdjustBack;

  @NonNull
  public final TextView btnAnimAdd;

  @NonNull
  public final ImageButton btnAnimNext;

  @NonNull
  public final TextView btnAnimPlay;

  @NonNull
  public final ImageButton btnAnimPrev;

  @NonNull
  public final TextView btnApplyAdjust;

  @NonNull
  public final ImageButton btnBrush;

  @NonNull
  public final ImageButton btnBrushBack;

  @NonNull
  public final TextView btnBrushDone;

  @NonNull
  public final ImageButton btnCanvasBack;

  @NonNull
  public final ImageButton btnCloseReference;

  @NonNull
  public final TextView btnColorDone;

  @NonNull
  public final ImageButton btnEraser;

  @NonNull
  public final ImageButton btnEyedrop;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final TextView btnImportBrush;

  @NonNull
  public final ImageButton btnLayers;

  @NonNull
  public final TextView btnNewBrush;

  @NonNull
  public final TextView btnPageAdd;

  @NonNull
  public final TextView btnPageDup;

  @NonNull
  public final ImageButton btnPageNext;

  @NonNull
  public final ImageButton btnPagePrev;

  @NonNull
  public final ImageButton btnRedo;

  @NonNull
  public final ImageButton btnSelClear;

  @NonNull
  public final ImageButton btnSelCommit;

  @NonNull
  public final ImageButton btnSelCopy;

  @NonNull
  public final ImageButton btnSelCut;

  @NonNull
  public final ImageButton btnSelFlipH;

  @NonNull
  public final ImageButton btnSelFlipV;

  @NonNull
  public final ImageButton btnSelFreehand;

  @NonNull
  public final ImageButton btnSelPaste;

  @NonNull
  public final ImageButton btnSelRect;

  @NonNull
  public final ImageButton btnSelRotate;

  @NonNull
  public final ImageButton btnSelTransform;

  @NonNull
  public final ImageButton btnSelWarp;

  @NonNull
  public final ImageButton btnSelect;

  @NonNull
  public final ImageButton btnSmudge;

  @NonNull
  public final ImageButton btnTransform;

  @NonNull
  public final ImageButton btnUndo;

  @NonNull
  public final FrameLayout canvasHost;

  /**
   * The app's own CanvasView. The lookup casts to that class, so the layout entry under canvasView
   * must be a CanvasView or a subclass.
   */
  @NonNull
  public final CanvasView canvasView;

  @NonNull
  public final LinearLayout classicHost;

  @NonNull
  public final FrameLayout colorBody;

  /**
   * Typed as the app's ColorDiscView, so its own methods are callable on the field directly. As
   * with every lookup in bind, the inflater has already created the instance, and bind only finds
   * it.
   */
  @NonNull
  public final ColorDiscView colorDisc;

  @NonNull
  public final LinearLayout colorDynBlock;

  @NonNull
  public final LinearLayout colorPaletteGrid;

  @NonNull
  public final LinearLayout colorPalettePreview;

  @NonNull
  public final LinearLayout colorPanel;

  /**
   * Plain View, so the layout can use any view class under this id. Callers get only the base View
   * API, such as background, visibility and click listeners. The same holds for dropDisc,
   * primarySwatch, secondarySwatch and selDivider.
   */
  @NonNull
  public final View colorSwatch;

  @NonNull
  public final View dropDisc;

  @NonNull
  public final LinearLayout dynBlock;

  @NonNull
  public final TextView hardnessValue;

  @NonNull
  public final LinearLayout hud;

  @NonNull
  public final TextView hudLabel;

  @NonNull
  public final LinearLayout hueBlock;

  @NonNull
  public final TextView hueJitterValue;

  @NonNull
  public final TextView hueValue;

  @NonNull
  public final TextView labelClassic;

  @NonNull
  public final TextView labelDisc;

  @NonNull
  public final TextView labelHarmony;

  @NonNull
  public final TextView labelPalettes;

  @NonNull
  public final TextView labelValue;

  /**
   * Another RecyclerView, like brushList and brushSetList. Bind leaves it exactly as the inflater
   * made it.
   */
  @NonNull
  public final RecyclerView layerList;

  /**
   * The third nested binding, made by PanelLayerOptionsBinding.bind from the view under
   * layerOptions. Only that view's presence is checked in this class.
   */
  @NonNull
  public final PanelLayerOptionsBinding layerOptions;

  @NonNull
  public final LinearLayout layerPanel;

  @NonNull
  public final LinearLayout model3dBar;

  /**
   * The app's Model3DView. Its lookup sits after model3dBar in bind, so an absent model3dBar is
   * reported first even if this view is absent too.
   */
  @NonNull
  public final Model3DView model3dView;

  @NonNull
  public final LinearLayout modifyBar;

  @NonNull
  public final LinearLayout noiseBlock;

  @NonNull
  public final TextView noiseValue;

  /**
   * OpacityBadge, like SizeBadge, is an app class. Each lookup in bind casts to it, so the layout
   * entries must name the same classes these fields declare.
   */
  @NonNull
  public final OpacityBadge opacityBadge;

  @NonNull
  public final TextView opacityDynValue;

  @NonNull
  public final TextView pageLabel;

  @NonNull
  public final LinearLayout pagePanel;

  @NonNull
  public final ScrollView palettesHost;

  @NonNull
  public final LinearLayout palettesHostInner;

  @NonNull
  public final View primarySwatch;

  /**
   * A FrameLayout can stack its children. Bind treats it like any other required view and checks
   * only that it exists.
   */
  @NonNull
  public final FrameLayout referenceHost;

  /**
   * An ImageView accepts a bitmap or drawable directly. Bind sets none, so it shows whatever the
   * layout gave it until other code changes it.
   */
  @NonNull
  public final ImageView referenceImage;

  @NonNull
  public final LinearLayout renderBlock;

  /**
   * Public twin of rootView. Bind casts its argument once for this field and once more for the
   * constructor's first parameter, both on the same object, so root and getRoot() return one
   * instance.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout satBlock;

  @NonNull
  public final TextView satJitterValue;

  @NonNull
  public final TextView satValue;

  @NonNull
  public final View secondarySwatch;

  @NonNull
  public final View selDivider;

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final LinearLayout sharpenBlock;

  @NonNull
  public final TextView sharpenValue;

  @NonNull
  public final LinearLayout sideRail;

  @NonNull
  public final SizeBadge sizeBadge;

  @NonNull
  public final TextView sizeDynValue;

  /**
   * Every slider field here is a Material Slider except sliderOpacity and sliderSize, which are
   * VerticalSlider. Code that handles all sliders through one listener type has to treat those two
   * apart.
   */
  @NonNull
  public final Slider sliderBlur;

  @NonNull
  public final Slider sliderBright;

  @NonNull
  public final Slider sliderHardness;

  @NonNull
  public final Slider sliderHue;

  @NonNull
  public final Slider sliderHueJitter;

  @NonNull
  public final Slider sliderNoise;

  /**
   * The app's VerticalSlider rather than a Material Slider. Bind's cast rejects a Material Slider
   * placed under this id.
   */
  @NonNull
  public final VerticalSlider sliderOpacity;

  @NonNull
  public final Slider sliderOpacityDyn;

  @NonNull
  public final Slider sliderSat;

  @NonNull
  public final Slider sliderSatJitter;

  @NonNull
  public final Slider sliderSharpen;

  @NonNull
  public final VerticalSlider sliderSize;

  @NonNull
  public final Slider sliderSizeDyn;

  @NonNull
  public final Slider sliderSpacing;

  @NonNull
  public final Slider sliderStreamline;

  @NonNull
  public final Slider sliderWetMix;

  @NonNull
  public final TextView spacingValue;

  @NonNull
  public final TextView streamlineValue;

  @NonNull
  public final LinearLayout strokeBlock;

  @NonNull
  public final TextView studioColor;

  @NonNull
  public final LinearLayout studioDetail;

  @NonNull
  public final TextView studioDynamics;

  @NonNull
  public final LinearLayout studioMenu;

  /**
   * Typed as the app's StudioPad even though the field is named studioPreview. The layout entry
   * under studioPreview must be that class.
   */
  @NonNull
  public final StudioPad studioPreview;

  @NonNull
  public final TextView studioRendering;

  @NonNull
  public final TextView studioStroke;

  /**
   * The five tab fields are ImageButtons, and each has a TextView label field beside it, for
   * example tabClassic with labelClassic. Bind checks the labels earlier in its sequence than the
   * tabs.
   */
  @NonNull
  public final ImageButton tabClassic;

  @NonNull
  public final ImageButton tabDisc;

  @NonNull
  public final ImageButton tabHarmony;

  @NonNull
  public final ImageButton tabPalettes;

  @NonNull
  public final ImageButton tabValue;

  @NonNull
  public final LinearLayout topBar;

  /**
   * A ScrollView holds at most one direct child. valueHostInner is a separate LinearLayout field,
   * which bind checks right after this one.
   */
  @NonNull
  public final ScrollView valueHost;

  @NonNull
  public final LinearLayout valueHostInner;

  @NonNull
  public final TextView wetMixValue;

  /**
   * Private, so bind is the only caller. The parameters follow the field order, and bind passes
   * its arguments in that same order. Many neighbors share a type, for example the TextViews
   * adjBlur and adjHue, so swapping two arguments still compiles but points each field at the
   * other's view.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull PanelActionsBinding actionsSheet, @NonNull TextView adjBlur,
      @NonNull TextView adjHue, @NonNull TextView adjInvert, @NonNull TextView adjNoise,
      @NonNull TextView adjSharpen, @NonNull ScrollView adjustDetail,
      @NonNull LinearLayout adjustMenu, @NonNull LinearLayout adjustPanel,
      @NonNull TextView adjustTitle, @NonNull TextView animFrameLabel,
      @NonNull LinearLayout animPanel, @NonNull PanelBlendBinding blendSheet,
      @NonNull LinearLayout blurBlock, @NonNull TextView blurValue,
      @NonNull LinearLayout brightBlock, @NonNull TextView brightValue,
      @NonNull LinearLayout brushActions, @NonNull RecyclerView brushList,
      @NonNull ViewFlipper brushPager, @NonNull LinearLayout brushPanel,
      @NonNull TextView brushPanelTitle, @NonNull RecyclerView brushSetList,
      @NonNull TextView brushToolLabel, @NonNull TextView btn3dClose, @NonNull TextView btn3dCube,
      @NonNull TextView btn3dSphere, @NonNull ImageButton btnActions,
      @NonNull TextView btnAddBrushSet, @NonNull ImageButton btnAddLayer,
      @NonNull ImageButton btnAdjust, @NonNull ImageButton btnAdjustBack, @NonNull TextView btnAnimAdd,
      @NonNull ImageButton btnAnimNext, @NonNull TextView btnAnimPlay,
      @NonNull ImageButton btnAnimPrev, @NonNull TextView btnApplyAdjust,
      @NonNull ImageButton btnBrush, @NonNull ImageButton btnBrushBack,
      @NonNull TextView btnBrushDone, @NonNull ImageButton btnCanvasBack,
      @NonNull ImageButton btnCloseReference, @NonNull TextView btnColorDone,
      @NonNull ImageButton btnEraser, @NonNull ImageButton btnEyedrop, @NonNull TextView btnGallery,
      @NonNull TextView btnImportBrush, @NonNull ImageButton btnLayers,
      @NonNull TextView btnNewBrush, @NonNull TextView btnPageAdd, @NonNull TextView btnPageDup,
      @NonNull ImageButton btnPageNext, @NonNull ImageButton btnPagePrev,
      @NonNull ImageButton btnRedo, @NonNull ImageButton btnSelClear,
      @NonNull ImageButton btnSelCommit, @NonNull ImageButton btnSelCopy,
      @NonNull ImageButton btnSelCut, @NonNull ImageButton btnSelFlipH,
      @NonNull ImageButton btnSelFlipV, @NonNull ImageButton btnSelFreehand,
      @NonNull ImageButton btnSelPaste, @NonNull ImageButton btnSelRect,
      @NonNull ImageButton btnSelRotate, @NonNull ImageButton btnSelTransform,
      @NonNull ImageButton btnSelWarp, @NonNull ImageButton btnSelect,
      @NonNull ImageButton btnSmudge, @NonNull ImageButton btnTransform,
      @NonNull ImageButton btnUndo, @NonNull FrameLayout canvasHost,
      @NonNull CanvasView canvasView, @NonNull LinearLayout classicHost,
      @NonNull FrameLayout colorBody, @NonNull ColorDiscView colorDisc,
      @NonNull LinearLayout colorDynBlock, @NonNull LinearLayout colorPaletteGrid,
      @NonNull LinearLayout colorPalettePreview, @NonNull LinearLayout colorPanel,
      @NonNull View colorSwatch, @NonNull View dropDisc, @NonNull LinearLayout dynBlock,
      @NonNull TextView hardnessValue, @NonNull LinearLayout hud, @NonNull TextView hudLabel,
      @NonNull LinearLayout hueBlock, @NonNull TextView hueJitterValue,
      @NonNull TextView hueValue, @NonNull TextView labelClassic, @NonNull TextView labelDisc,
      @NonNull TextView labelHarmony, @NonNull TextView labelPalettes,
      @NonNull TextView labelValue, @NonNull RecyclerView layerList,
      @NonNull PanelLayerOptionsBinding layerOptions, @NonNull LinearLayout layerPanel,
      @NonNull LinearLayout model3dBar, @NonNull Model3DView model3dView,
      @NonNull LinearLayout modifyBar, @NonNull LinearLayout noiseBlock,
      @NonNull TextView noiseValue, @NonNull OpacityBadge opacityBadge,
      @NonNull TextView opacityDynValue, @NonNull TextView pageLabel,
      @NonNull LinearLayout pagePanel, @NonNull ScrollView palettesHost,
      @NonNull LinearLayout palettesHostInner, @NonNull View primarySwatch,
      @NonNull FrameLayout referenceHost, @NonNull ImageView referenceImage,
      @NonNull LinearLayout renderBlock, @NonNull ConstraintLayout root,
      @NonNull LinearLayout satBlock, @NonNull TextView satJitterValue,
      @NonNull TextView satValue, @NonNull View secondarySwatch, @NonNull View selDivider,
      @NonNull LinearLayout selectionBar, @NonNull LinearLayout sharpenBlock,
      @NonNull TextView sharpenValue, @NonNull LinearLayout sideRail,
      @NonNull SizeBadge sizeBadge, @NonNull TextView sizeDynValue, @NonNull Slider sliderBlur,
      @NonNull Slider sliderBright, @NonNull Slider sliderHardness, @NonNull Slider sliderHue,
      @NonNull Slider sliderHueJitter, @NonNull Slider sliderNoise,
      @NonNull VerticalSlider sliderOpacity, @NonNull Slider sliderOpacityDyn,
      @NonNull Slider sliderSat, @NonNull Slider sliderSatJitter, @NonNull Slider sliderSharpen,
      @NonNull VerticalSlider sliderSize, @NonNull Slider sliderSizeDyn,
      @NonNull Slider sliderSpacing, @NonNull Slider sliderStreamline,
      @NonNull Slider sliderWetMix, @NonNull TextView spacingValue,
      @NonNull TextView streamlineValue, @NonNull LinearLayout strokeBlock,
      @NonNull TextView studioColor, @NonNull LinearLayout studioDetail,
      @NonNull TextView studioDynamics, @NonNull LinearLayout studioMenu,
      @NonNull StudioPad studioPreview, @NonNull TextView studioRendering,
      @NonNull TextView studioStroke, @NonNull ImageButton tabClassic,
      @NonNull ImageButton tabDisc, @NonNull ImageButton tabHarmony,
      @NonNull ImageButton tabPalettes, @NonNull ImageButton tabValue, @NonNull LinearLayout topBar,
      @NonNull ScrollView valueHost, @NonNull LinearLayout valueHostInner,
      @NonNull TextView wetMixValue) {
    // Plain stores with no checks. The NonNull annotations only inform tools and are not enforced
    // at runtime, so the guarantee of non-null fields comes from bind's checks before this
    // constructor runs.
    this.rootView = rootView;
    this.actionsSheet = actionsSheet;
    this.adjBlur = adjBlur;
    this.adjHue = adjHue;
    this.adjInvert = adjInvert;
    this.adjNoise = adjNoise;
    this.adjSharpen = adjSharpen;
    this.adjustDetail = adjustDetail;
    this.adjustMenu = adjustMenu;
    this.adjustPanel = adjustPanel;
    this.adjustTitle = adjustTitle;
    this.animFrameLabel = animFrameLabel;
    this.animPanel = animPanel;
    this.blendSheet = blendSheet;
    this.blurBlock = blurBlock;
    this.blurValue = blurValue;
    this.brightBlock = brightBlock;
    this.brightValue = brightValue;
    this.brushActions = brushActions;
    this.brushList = brushList;
    this.brushPager = brushPager;
    this.brushPanel = brushPanel;
    this.brushPanelTitle = brushPanelTitle;
    this.brushSetList = brushSetList;
    this.brushToolLabel = brushToolLabel;
    this.btn3dClose = btn3dClose;
    this.btn3dCube = btn3dCube;
    this.btn3dSphere = btn3dSphere;
    this.btnActions = btnActions;
    this.btnAddBrushSet = btnAddBrushSet;
    this.btnAddLayer = btnAddLayer;
    this.btnAdjust = btnAdjust;
    this.btnAdjustBack = btnAdjustBack;
    this.btnAnimAdd = btnAnimAdd;
    this.btnAnimNext = btnAnimNext;
    this.btnAnimPlay = btnAnimPlay;
    this.btnAnimPrev = btnAnimPrev;
    this.btnApplyAdjust = btnApplyAdjust;
    this.btnBrush = btnBrush;
    this.btnBrushBack = btnBrushBack;
    this.btnBrushDone = btnBrushDone;
    this.btnCanvasBack = btnCanvasBack;
    this.btnCloseReference = btnCloseReference;
    this.btnColorDone = btnColorDone;
    this.btnEraser = btnEraser;
    this.btnEyedrop = btnEyedrop;
    this.btnGallery = btnGallery;
    this.btnImportBrush = btnImportBrush;
    this.btnLayers = btnLayers;
    this.btnNewBrush = btnNewBrush;
    this.btnPageAdd = btnPageAdd;
    this.btnPageDup = btnPageDup;
    this.btnPageNext = btnPageNext;
    this.btnPagePrev = btnPagePrev;
    this.btnRedo = btnRedo;
    this.btnSelClear = btnSelClear;
    this.btnSelCommit = btnSelCommit;
    this.btnSelCopy = btnSelCopy;
    this.btnSelCut = btnSelCut;
    this.btnSelFlipH = btnSelFlipH;
    this.btnSelFlipV = btnSelFlipV;
    this.btnSelFreehand = btnSelFreehand;
    this.btnSelPaste = btnSelPaste;
    this.btnSelRect = btnSelRect;
    this.btnSelRotate = btnSelRotate;
    this.btnSelTransform = btnSelTransform;
    this.btnSelWarp = btnSelWarp;
    this.btnSelect = btnSelect;
    this.btnSmudge = btnSmudge;
    this.btnTransform = btnTransform;
    this.btnUndo = btnUndo;
    this.canvasHost = canvasHost;
    this.canvasView = canvasView;
    this.classicHost = classicHost;
    this.colorBody = colorBody;
    this.colorDisc = colorDisc;
    this.colorDynBlock = colorDynBlock;
    this.colorPaletteGrid = colorPaletteGrid;
    this.colorPalettePreview = colorPalettePreview;
    this.colorPanel = colorPanel;
    this.colorSwatch = colorSwatch;
    this.dropDisc = dropDisc;
    this.dynBlock = dynBlock;
    this.hardnessValue = hardnessValue;
    this.hud = hud;
    this.hudLabel = hudLabel;
    this.hueBlock = hueBlock;
    this.hueJitterValue = hueJitterValue;
    this.hueValue = hueValue;
    this.labelClassic = labelClassic;
    this.labelDisc = labelDisc;
    this.labelHarmony = labelHarmony;
    this.labelPalettes = labelPalettes;
    this.labelValue = labelValue;
    this.layerList = layerList;
    this.layerOptions = layerOptions;
    this.layerPanel = layerPanel;
    this.model3dBar = model3dBar;
    this.model3dView = model3dView;
    this.modifyBar = modifyBar;
    this.noiseBlock = noiseBlock;
    this.noiseValue = noiseValue;
    this.opacityBadge = opacityBadge;
    this.opacityDynValue = opacityDynValue;
    this.pageLabel = pageLabel;
    this.pagePanel = pagePanel;
    this.palettesHost = palettesHost;
    this.palettesHostInner = palettesHostInner;
    this.primarySwatch = primarySwatch;
    this.referenceHost = referenceHost;
    this.referenceImage = referenceImage;
    this.renderBlock = renderBlock;
    // Receives the same object as rootView did at the top, since bind passes the cast root view
    // for both parameters.
    this.root = root;
    this.satBlock = satBlock;
    this.satJitterValue = satJitterValue;
    this.satValue = satValue;
    this.secondarySwatch = secondarySwatch;
    this.selDivider = selDivider;
    this.selectionBar = selectionBar;
    this.sharpenBlock = sharpenBlock;
    this.sharpenValue = sharpenValue;
    this.sideRail = sideRail;
    this.sizeBadge = sizeBadge;
    this.sizeDynValue = sizeDynValue;
    this.sliderBlur = sliderBlur;
    this.sliderBright = sliderBright;
    this.sliderHardness = sliderHardness;
    this.sliderHue = sliderHue;
    this.sliderHueJitter = sliderHueJitter;
    this.sliderNoise = sliderNoise;
    this.sliderOpacity = sliderOpacity;
    this.sliderOpacityDyn = sliderOpacityDyn;
    this.sliderSat = sliderSat;
    this.sliderSatJitter = sliderSatJitter;
    this.sliderSharpen = sliderSharpen;
    this.sliderSize = sliderSize;
    this.sliderSizeDyn = sliderSizeDyn;
    this.sliderSpacing = sliderSpacing;
    this.sliderStreamline = sliderStreamline;
    this.sliderWetMix = sliderWetMix;
    this.spacingValue = spacingValue;
    this.streamlineValue = streamlineValue;
    this.strokeBlock = strokeBlock;
    this.studioColor = studioColor;
    this.studioDetail = studioDetail;
    this.studioDynamics = studioDynamics;
    this.studioMenu = studioMenu;
    this.studioPreview = studioPreview;
    this.studioRendering = studioRendering;
    this.studioStroke = studioStroke;
    this.tabClassic = tabClassic;
    this.tabDisc = tabDisc;
    this.tabHarmony = tabHarmony;
    this.tabPalettes = tabPalettes;
    this.tabValue = tabValue;
    this.topBar = topBar;
    this.valueHost = valueHost;
    this.valueHostInner = valueHostInner;
    this.wetMixValue = wetMixValue;
  }

  /**
   * Satisfies ViewBinding by returning the outermost view of the layout, narrowed to
   * ConstraintLayout. After the one-argument inflate, this view has no parent yet and is the one
   * to pass to setContentView or to add to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * One-argument form: no parent and no attaching. The root of the layout therefore gets no layout
   * params from a container, and the caller places getRoot() into the hierarchy itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, since the addView call below is made on it.
   * With a parent and false, the parent is used only while inflating, and the returned views stay
   * detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for, because the inflater
    // would otherwise return parent rather than the layout's root. Passing parent still lets the
    // inflater build layout params that match parent's type.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Adding by hand after inflating keeps root as the layout's own top view for bind below, and
      // the layout params made during inflation come along with it.
      parent.addView(root);
    }
    // Binds from the layout's root, not from parent, so every lookup searches only under this
    // layout's top view.
    return bind(root);
  }

  /**
   * Also usable on its own for a view tree inflated elsewhere from activity_main. If rootView is
   * not a ViewGroup, findChildViewById finds nothing, so the first lookup fails and the error
   * names actionsSheet rather than the root's type.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope after a break and holds the id of
    // the lookup that failed.
    int id;
    // Labeled block used as a forward jump. Each failed check breaks out, skipping the remaining
    // lookups and the constructor, while the path where all views are found leaves through the
    // return at the end of the block.
    missingId: {
      // Each step writes id before its lookup; with the order reversed, a break would report the
      // id from the step before.
      id = R.id.actionsSheet;
      // Fetched as a plain View because this view heads a panel whose contents are bound by
      // another class. findChildViewById searches under the children of rootView, not rootView
      // itself, and returns the first match it finds.
      View actionsSheet = ViewBindings.findChildViewById(rootView, id);
      if (actionsSheet == null) {
        break missingId;
      }
      // Only the panel's top view is checked here, and the lookups inside it belong to
      // PanelActionsBinding.bind. The local kept for the constructor is that call's result rather
      // than the raw view.
      PanelActionsBinding binding_actionsSheet = PanelActionsBinding.bind(actionsSheet);

      id = R.id.adjBlur;
      // findChildViewById is generic, so the declared local type picks the cast. A view under
      // adjBlur that is not a TextView throws ClassCastException on this line and never reaches
      // the null check below.
      TextView adjBlur = ViewBindings.findChildViewById(rootView, id);
      if (adjBlur == null) {
        // A break here skips every later lookup, so when several views are absent only the first
        // one in the order of these steps is reported.
        break missingId;
      }

      id = R.id.adjHue;
      TextView adjHue = ViewBindings.findChildViewById(rootView, id);
      if (adjHue == null) {
        break missingId;
      }

      id = R.id.adjInvert;
      TextView adjInvert = ViewBindings.findChildViewById(rootView, id);
      if (adjInvert == null) {
        break missingId;
      }

      id = R.id.adjNoise;
      TextView adjNoise = ViewBindings.findChildViewById(rootView, id);
      if (adjNoise == null) {
        break missingId;
      }

      id = R.id.adjSharpen;
      TextView adjSharpen = ViewBindings.findChildViewById(rootView, id);
      if (adjSharpen == null) {
        break missingId;
      }

      id = R.id.adjustDetail;
      ScrollView adjustDetail = ViewBindings.findChildViewById(rootView, id);
      if (adjustDetail == null) {
        break missingId;
      }

      id = R.id.adjustMenu;
      LinearLayout adjustMenu = ViewBindings.findChildViewById(rootView, id);
      if (adjustMenu == null) {
        break missingId;
      }

      id = R.id.adjustPanel;
      LinearLayout adjustPanel = ViewBindings.findChildViewById(rootView, id);
      if (adjustPanel == null) {
        break missingId;
      }

      id = R.id.adjustTitle;
      TextView adjustTitle = ViewBindings.findChildViewById(rootView, id);
      if (adjustTitle == null) {
        break missingId;
      }

      id = R.id.animFrameLabel;
      TextView animFrameLabel = ViewBindings.findChildViewById(rootView, id);
      if (animFrameLabel == null) {
        break missingId;
      }

      id = R.id.animPanel;
      LinearLayout animPanel = ViewBindings.findChildViewById(rootView, id);
      if (animPanel == null) {
        break missingId;
      }

      id = R.id.blendSheet;
      // Same pattern as actionsSheet: a plain View suffices because PanelBlendBinding does the
      // typed lookups inside that panel.
      View blendSheet = ViewBindings.findChildViewById(rootView, id);
      if (blendSheet == null) {
        break missingId;
      }
      PanelBlendBinding binding_blendSheet = PanelBlendBinding.bind(blendSheet);

      id = R.id.blurBlock;
      LinearLayout blurBlock = ViewBindings.findChildViewById(rootView, id);
      if (blurBlock == null) {
        break missingId;
      }

      id = R.id.blurValue;
      TextView blurValue = ViewBindings.findChildViewById(rootView, id);
      if (blurValue == null) {
        break missingId;
      }

      id = R.id.brightBlock;
      LinearLayout brightBlock = ViewBindings.findChildViewById(rootView, id);
      if (brightBlock == null) {
        break missingId;
      }

      id = R.id.brightValue;
      TextView brightValue = ViewBindings.findChildViewById(rootView, id);
      if (brightValue == null) {
        break missingId;
      }

      id = R.id.brushActions;
      LinearLayout brushActions = ViewBindings.findChildViewById(rootView, id);
      if (brushActions == null) {
        break missingId;
      }

      id = R.id.brushList;
      RecyclerView brushList = ViewBindings.findChildViewById(rootView, id);
      if (brushList == null) {
        break missingId;
      }

      id = R.id.brushPager;
      // The cast goes one way: this lookup rejects a plain FrameLayout from the layout, though a
      // ViewFlipper, being a FrameLayout subclass, would satisfy a FrameLayout field such as
      // canvasHost.
      ViewFlipper brushPager = ViewBindings.findChildViewById(rootView, id);
      if (brushPager == null) {
        break missingId;
      }

      id = R.id.brushPanel;
      LinearLayout brushPanel = ViewBindings.findChildViewById(rootView, id);
      if (brushPanel == null) {
        break missingId;
      }

      id = R.id.brushPanelTitle;
      TextView brushPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (brushPanelTitle == null) {
        break missingId;
      }

      id = R.id.brushSetList;
      RecyclerView brushSetList = ViewBindings.findChildViewById(rootView, id);
      if (brushSetList == null) {
        break missingId;
      }

      id = R.id.brushToolLabel;
      TextView brushToolLabel = ViewBindings.findChildViewById(rootView, id);
      if (brushToolLabel == null) {
        break missingId;
      }

      id = R.id.btn3dClose;
      TextView btn3dClose = ViewBindings.findChildViewById(rootView, id);
      if (btn3dClose == null) {
        break missingId;
      }

      id = R.id.btn3dCube;
      TextView btn3dCube = ViewBindings.findChildViewById(rootView, id);
      if (btn3dCube == null) {
        break missingId;
      }

      id = R.id.btn3dSphere;
      TextView btn3dSphere = ViewBindings.findChildViewById(rootView, id);
      if (btn3dSphere == null) {
        break missingId;
      }

      id = R.id.btnActions;
      ImageButton btnActions = ViewBindings.findChildViewById(rootView, id);
      if (btnActions == null) {
        break missingId;
      }

      id = R.id.btnAddBrushSet;
      TextView btnAddBrushSet = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBrushSet == null) {
        break missingId;
      }

      id = R.id.btnAddLayer;
      ImageButton btnAddLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLayer == null) {
        break missingId;
      }

      id = R.id.btnAdjust;
      ImageButton btnAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjust == null) {
        break missingId;
      }

      id = R.id.btnAdjustBack;
      ImageButton btnAdjustBack = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjustBack == null) {
        break missingId;
      }

      id = R.id.btnAnimAdd;
      TextView btnAnimAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimAdd == null) {
        break missingId;
      }

      id = R.id.btnAnimNext;
      ImageButton btnAnimNext = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimNext == null) {
        break missingId;
      }

      id = R.id.btnAnimPlay;
      TextView btnAnimPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimPlay == null) {
        break missingId;
      }

      id = R.id.btnAnimPrev;
      ImageButton btnAnimPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimPrev == null) {
        break missingId;
      }

      id = R.id.btnApplyAdjust;
      TextView btnApplyAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyAdjust == null) {
        break missingId;
      }

      id = R.id.btnBrush;
      ImageButton btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btnBrushBack;
      ImageButton btnBrushBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBrushBack == null) {
        break missingId;
      }

      id = R.id.btnBrushDone;
      TextView btnBrushDone = ViewBindings.findChildViewById(rootView, id);
      if (btnBrushDone == null) {
        break missingId;
      }

      id = R.id.btnCanvasBack;
      ImageButton btnCanvasBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCanvasBack == null) {
        break missingId;
      }

      id = R.id.btnCloseReference;
      ImageButton btnCloseReference = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseReference == null) {
        break missingId;
      }

      id = R.id.btnColorDone;
      TextView btnColorDone = ViewBindings.findChildViewById(rootView, id);
      if (btnColorDone == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageButton btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnEyedrop;
      ImageButton btnEyedrop = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedrop == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      TextView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnImportBrush;
      TextView btnImportBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnImportBrush == null) {
        break missingId;
      }

      id = R.id.btnLayers;
      ImageButton btnLayers = ViewBindings.findChildViewById(rootView, id);
      if (btnLayers == null) {
        break missingId;
      }

      id = R.id.btnNewBrush;
      TextView btnNewBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnNewBrush == null) {
        break missingId;
      }

      id = R.id.btnPageAdd;
      TextView btnPageAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnPageAdd == null) {
        break missingId;
      }

      id = R.id.btnPageDup;
      TextView btnPageDup = ViewBindings.findChildViewById(rootView, id);
      if (btnPageDup == null) {
        break missingId;
      }

      id = R.id.btnPageNext;
      ImageButton btnPageNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPageNext == null) {
        break missingId;
      }

      id = R.id.btnPagePrev;
      ImageButton btnPagePrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPagePrev == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageButton btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnSelClear;
      ImageButton btnSelClear = ViewBindings.findChildViewById(rootView, id);
      if (btnSelClear == null) {
        break missingId;
      }

      id = R.id.btnSelCommit;
      ImageButton btnSelCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnSelCommit == null) {
        break missingId;
      }

      id = R.id.btnSelCopy;
      ImageButton btnSelCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnSelCopy == null) {
        break missingId;
      }

      id = R.id.btnSelCut;
      ImageButton btnSelCut = ViewBindings.findChildViewById(rootView, id);
      if (btnSelCut == null) {
        break missingId;
      }

      id = R.id.btnSelFlipH;
      ImageButton btnSelFlipH = ViewBindings.findChildViewById(rootView, id);
      if (btnSelFlipH == null) {
        break missingId;
      }

      id = R.id.btnSelFlipV;
      ImageButton btnSelFlipV = ViewBindings.findChildViewById(rootView, id);
      if (btnSelFlipV == null) {
        break missingId;
      }

      id = R.id.btnSelFreehand;
      ImageButton btnSelFreehand = ViewBindings.findChildViewById(rootView, id);
      if (btnSelFreehand == null) {
        break missingId;
      }

      id = R.id.btnSelPaste;
      ImageButton btnSelPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnSelPaste == null) {
        break missingId;
      }

      id = R.id.btnSelRect;
      ImageButton btnSelRect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelRect == null) {
        break missingId;
      }

      id = R.id.btnSelRotate;
      ImageButton btnSelRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelRotate == null) {
        break missingId;
      }

      id = R.id.btnSelTransform;
      ImageButton btnSelTransform = ViewBindings.findChildViewById(rootView, id);
      if (btnSelTransform == null) {
        break missingId;
      }

      id = R.id.btnSelWarp;
      ImageButton btnSelWarp = ViewBindings.findChildViewById(rootView, id);
      if (btnSelWarp == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      ImageButton btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.btnSmudge;
      ImageButton btnSmudge = ViewBindings.findChildViewById(rootView, id);
      if (btnSmudge == null) {
        break missingId;
      }

      id = R.id.btnTransform;
      ImageButton btnTransform = ViewBindings.findChildViewById(rootView, id);
      if (btnTransform == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.canvasHost;
      FrameLayout canvasHost = ViewBindings.findChildViewById(rootView, id);
      if (canvasHost == null) {
        break missingId;
      }

      id = R.id.canvasView;
      // Casting to CanvasView works only if the inflater created that class from the layout. Bind
      // adds no listener or state to the canvas, leaving all setup to the code that holds the
      // binding.
      CanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.classicHost;
      LinearLayout classicHost = ViewBindings.findChildViewById(rootView, id);
      if (classicHost == null) {
        break missingId;
      }

      id = R.id.colorBody;
      FrameLayout colorBody = ViewBindings.findChildViewById(rootView, id);
      if (colorBody == null) {
        break missingId;
      }

      id = R.id.colorDisc;
      ColorDiscView colorDisc = ViewBindings.findChildViewById(rootView, id);
      if (colorDisc == null) {
        break missingId;
      }

      id = R.id.colorDynBlock;
      LinearLayout colorDynBlock = ViewBindings.findChildViewById(rootView, id);
      if (colorDynBlock == null) {
        break missingId;
      }

      id = R.id.colorPaletteGrid;
      LinearLayout colorPaletteGrid = ViewBindings.findChildViewById(rootView, id);
      if (colorPaletteGrid == null) {
        break missingId;
      }

      id = R.id.colorPalettePreview;
      LinearLayout colorPalettePreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPalettePreview == null) {
        break missingId;
      }

      id = R.id.colorPanel;
      LinearLayout colorPanel = ViewBindings.findChildViewById(rootView, id);
      if (colorPanel == null) {
        break missingId;
      }

      id = R.id.colorSwatch;
      // Declared as View, so this step can fail only through absence; there is no class to
      // mismatch.
      View colorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatch == null) {
        break missingId;
      }

      id = R.id.dropDisc;
      View dropDisc = ViewBindings.findChildViewById(rootView, id);
      if (dropDisc == null) {
        break missingId;
      }

      id = R.id.dynBlock;
      LinearLayout dynBlock = ViewBindings.findChildViewById(rootView, id);
      if (dynBlock == null) {
        break missingId;
      }

      id = R.id.hardnessValue;
      TextView hardnessValue = ViewBindings.findChildViewById(rootView, id);
      if (hardnessValue == null) {
        break missingId;
      }

      id = R.id.hud;
      LinearLayout hud = ViewBindings.findChildViewById(rootView, id);
      if (hud == null) {
        break missingId;
      }

      id = R.id.hudLabel;
      TextView hudLabel = ViewBindings.findChildViewById(rootView, id);
      if (hudLabel == null) {
        break missingId;
      }

      id = R.id.hueBlock;
      LinearLayout hueBlock = ViewBindings.findChildViewById(rootView, id);
      if (hueBlock == null) {
        break missingId;
      }

      id = R.id.hueJitterValue;
      TextView hueJitterValue = ViewBindings.findChildViewById(rootView, id);
      if (hueJitterValue == null) {
        break missingId;
      }

      id = R.id.hueValue;
      TextView hueValue = ViewBindings.findChildViewById(rootView, id);
      if (hueValue == null) {
        break missingId;
      }

      id = R.id.labelClassic;
      TextView labelClassic = ViewBindings.findChildViewById(rootView, id);
      if (labelClassic == null) {
        break missingId;
      }

      id = R.id.labelDisc;
      TextView labelDisc = ViewBindings.findChildViewById(rootView, id);
      if (labelDisc == null) {
        break missingId;
      }

      id = R.id.labelHarmony;
      TextView labelHarmony = ViewBindings.findChildViewById(rootView, id);
      if (labelHarmony == null) {
        break missingId;
      }

      id = R.id.labelPalettes;
      TextView labelPalettes = ViewBindings.findChildViewById(rootView, id);
      if (labelPalettes == null) {
        break missingId;
      }

      id = R.id.labelValue;
      TextView labelValue = ViewBindings.findChildViewById(rootView, id);
      if (labelValue == null) {
        break missingId;
      }

      id = R.id.layerList;
      RecyclerView layerList = ViewBindings.findChildViewById(rootView, id);
      if (layerList == null) {
        break missingId;
      }

      id = R.id.layerOptions;
      // Third panel handled like actionsSheet and blendSheet. The raw view is found here and
      // passed on, and the binding built from it replaces the raw view in the constructor call.
      View layerOptions = ViewBindings.findChildViewById(rootView, id);
      if (layerOptions == null) {
        break missingId;
      }
      PanelLayerOptionsBinding binding_layerOptions = PanelLayerOptionsBinding.bind(layerOptions);

      id = R.id.layerPanel;
      LinearLayout layerPanel = ViewBindings.findChildViewById(rootView, id);
      if (layerPanel == null) {
        break missingId;
      }

      id = R.id.model3dBar;
      LinearLayout model3dBar = ViewBindings.findChildViewById(rootView, id);
      if (model3dBar == null) {
        break missingId;
      }

      id = R.id.model3dView;
      Model3DView model3dView = ViewBindings.findChildViewById(rootView, id);
      if (model3dView == null) {
        break missingId;
      }

      id = R.id.modifyBar;
      LinearLayout modifyBar = ViewBindings.findChildViewById(rootView, id);
      if (modifyBar == null) {
        break missingId;
      }

      id = R.id.noiseBlock;
      LinearLayout noiseBlock = ViewBindings.findChildViewById(rootView, id);
      if (noiseBlock == null) {
        break missingId;
      }

      id = R.id.noiseValue;
      TextView noiseValue = ViewBindings.findChildViewById(rootView, id);
      if (noiseValue == null) {
        break missingId;
      }

      id = R.id.opacityBadge;
      OpacityBadge opacityBadge = ViewBindings.findChildViewById(rootView, id);
      if (opacityBadge == null) {
        break missingId;
      }

      id = R.id.opacityDynValue;
      TextView opacityDynValue = ViewBindings.findChildViewById(rootView, id);
      if (opacityDynValue == null) {
        break missingId;
      }

      id = R.id.pageLabel;
      TextView pageLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageLabel == null) {
        break missingId;
      }

      id = R.id.pagePanel;
      LinearLayout pagePanel = ViewBindings.findChildViewById(rootView, id);
      if (pagePanel == null) {
        break missingId;
      }

      id = R.id.palettesHost;
      ScrollView palettesHost = ViewBindings.findChildViewById(rootView, id);
      if (palettesHost == null) {
        break missingId;
      }

      id = R.id.palettesHostInner;
      LinearLayout palettesHostInner = ViewBindings.findChildViewById(rootView, id);
      if (palettesHostInner == null) {
        break missingId;
      }

      id = R.id.primarySwatch;
      View primarySwatch = ViewBindings.findChildViewById(rootView, id);
      if (primarySwatch == null) {
        break missingId;
      }

      id = R.id.referenceHost;
      FrameLayout referenceHost = ViewBindings.findChildViewById(rootView, id);
      if (referenceHost == null) {
        break missingId;
      }

      id = R.id.referenceImage;
      ImageView referenceImage = ViewBindings.findChildViewById(rootView, id);
      if (referenceImage == null) {
        break missingId;
      }

      id = R.id.renderBlock;
      LinearLayout renderBlock = ViewBindings.findChildViewById(rootView, id);
      if (renderBlock == null) {
        break missingId;
      }

      // The root is not looked up, because findChildViewById searches only below rootView, so the
      // root itself is taken by casting. If rootView is a ViewGroup of another class, this throws
      // ClassCastException, but only after every earlier lookup has succeeded.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.satBlock;
      LinearLayout satBlock = ViewBindings.findChildViewById(rootView, id);
      if (satBlock == null) {
        break missingId;
      }

      id = R.id.satJitterValue;
      TextView satJitterValue = ViewBindings.findChildViewById(rootView, id);
      if (satJitterValue == null) {
        break missingId;
      }

      id = R.id.satValue;
      TextView satValue = ViewBindings.findChildViewById(rootView, id);
      if (satValue == null) {
        break missingId;
      }

      id = R.id.secondarySwatch;
      View secondarySwatch = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwatch == null) {
        break missingId;
      }

      id = R.id.selDivider;
      View selDivider = ViewBindings.findChildViewById(rootView, id);
      if (selDivider == null) {
        break missingId;
      }

      id = R.id.selectionBar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.sharpenBlock;
      LinearLayout sharpenBlock = ViewBindings.findChildViewById(rootView, id);
      if (sharpenBlock == null) {
        break missingId;
      }

      id = R.id.sharpenValue;
      TextView sharpenValue = ViewBindings.findChildViewById(rootView, id);
      if (sharpenValue == null) {
        break missingId;
      }

      id = R.id.sideRail;
      LinearLayout sideRail = ViewBindings.findChildViewById(rootView, id);
      if (sideRail == null) {
        break missingId;
      }

      id = R.id.sizeBadge;
      SizeBadge sizeBadge = ViewBindings.findChildViewById(rootView, id);
      if (sizeBadge == null) {
        break missingId;
      }

      id = R.id.sizeDynValue;
      TextView sizeDynValue = ViewBindings.findChildViewById(rootView, id);
      if (sizeDynValue == null) {
        break missingId;
      }

      id = R.id.sliderBlur;
      Slider sliderBlur = ViewBindings.findChildViewById(rootView, id);
      if (sliderBlur == null) {
        break missingId;
      }

      id = R.id.sliderBright;
      Slider sliderBright = ViewBindings.findChildViewById(rootView, id);
      if (sliderBright == null) {
        break missingId;
      }

      id = R.id.sliderHardness;
      Slider sliderHardness = ViewBindings.findChildViewById(rootView, id);
      if (sliderHardness == null) {
        break missingId;
      }

      id = R.id.sliderHue;
      Slider sliderHue = ViewBindings.findChildViewById(rootView, id);
      if (sliderHue == null) {
        break missingId;
      }

      id = R.id.sliderHueJitter;
      Slider sliderHueJitter = ViewBindings.findChildViewById(rootView, id);
      if (sliderHueJitter == null) {
        break missingId;
      }

      id = R.id.sliderNoise;
      Slider sliderNoise = ViewBindings.findChildViewById(rootView, id);
      if (sliderNoise == null) {
        break missingId;
      }

      id = R.id.sliderOpacity;
      // Requires the app's VerticalSlider, so a Material Slider left under this id would fail the
      // cast here. The sliderOpacityDyn lookup next, by contrast, expects a Material Slider.
      VerticalSlider sliderOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sliderOpacity == null) {
        break missingId;
      }

      id = R.id.sliderOpacityDyn;
      Slider sliderOpacityDyn = ViewBindings.findChildViewById(rootView, id);
      if (sliderOpacityDyn == null) {
        break missingId;
      }

      id = R.id.sliderSat;
      Slider sliderSat = ViewBindings.findChildViewById(rootView, id);
      if (sliderSat == null) {
        break missingId;
      }

      id = R.id.sliderSatJitter;
      Slider sliderSatJitter = ViewBindings.findChildViewById(rootView, id);
      if (sliderSatJitter == null) {
        break missingId;
      }

      id = R.id.sliderSharpen;
      Slider sliderSharpen = ViewBindings.findChildViewById(rootView, id);
      if (sliderSharpen == null) {
        break missingId;
      }

      // Same VerticalSlider requirement as sliderOpacity. The sliderSizeDyn lookup after it
      // returns to the Material type.
      id = R.id.sliderSize;
      VerticalSlider sliderSize = ViewBindings.findChildViewById(rootView, id);
      if (sliderSize == null) {
        break missingId;
      }

      id = R.id.sliderSizeDyn;
      Slider sliderSizeDyn = ViewBindings.findChildViewById(rootView, id);
      if (sliderSizeDyn == null) {
        break missingId;
      }

      id = R.id.sliderSpacing;
      Slider sliderSpacing = ViewBindings.findChildViewById(rootView, id);
      if (sliderSpacing == null) {
        break missingId;
      }

      id = R.id.sliderStreamline;
      Slider sliderStreamline = ViewBindings.findChildViewById(rootView, id);
      if (sliderStreamline == null) {
        break missingId;
      }

      id = R.id.sliderWetMix;
      Slider sliderWetMix = ViewBindings.findChildViewById(rootView, id);
      if (sliderWetMix == null) {
        break missingId;
      }

      id = R.id.spacingValue;
      TextView spacingValue = ViewBindings.findChildViewById(rootView, id);
      if (spacingValue == null) {
        break missingId;
      }

      id = R.id.streamlineValue;
      TextView streamlineValue = ViewBindings.findChildViewById(rootView, id);
      if (streamlineValue == null) {
        break missingId;
      }

      id = R.id.strokeBlock;
      LinearLayout strokeBlock = ViewBindings.findChildViewById(rootView, id);
      if (strokeBlock == null) {
        break missingId;
      }

      id = R.id.studioColor;
      TextView studioColor = ViewBindings.findChildViewById(rootView, id);
      if (studioColor == null) {
        break missingId;
      }

      id = R.id.studioDetail;
      LinearLayout studioDetail = ViewBindings.findChildViewById(rootView, id);
      if (studioDetail == null) {
        break missingId;
      }

      id = R.id.studioDynamics;
      TextView studioDynamics = ViewBindings.findChildViewById(rootView, id);
      if (studioDynamics == null) {
        break missingId;
      }

      id = R.id.studioMenu;
      LinearLayout studioMenu = ViewBindings.findChildViewById(rootView, id);
      if (studioMenu == null) {
        break missingId;
      }

      id = R.id.studioPreview;
      StudioPad studioPreview = ViewBindings.findChildViewById(rootView, id);
      if (studioPreview == null) {
        break missingId;
      }

      id = R.id.studioRendering;
      TextView studioRendering = ViewBindings.findChildViewById(rootView, id);
      if (studioRendering == null) {
        break missingId;
      }

      id = R.id.studioStroke;
      TextView studioStroke = ViewBindings.findChildViewById(rootView, id);
      if (studioStroke == null) {
        break missingId;
      }

      id = R.id.tabClassic;
      ImageButton tabClassic = ViewBindings.findChildViewById(rootView, id);
      if (tabClassic == null) {
        break missingId;
      }

      id = R.id.tabDisc;
      ImageButton tabDisc = ViewBindings.findChildViewById(rootView, id);
      if (tabDisc == null) {
        break missingId;
      }

      id = R.id.tabHarmony;
      ImageButton tabHarmony = ViewBindings.findChildViewById(rootView, id);
      if (tabHarmony == null) {
        break missingId;
      }

      id = R.id.tabPalettes;
      ImageButton tabPalettes = ViewBindings.findChildViewById(rootView, id);
      if (tabPalettes == null) {
        break missingId;
      }

      id = R.id.tabValue;
      ImageButton tabValue = ViewBindings.findChildViewById(rootView, id);
      if (tabValue == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.valueHost;
      ScrollView valueHost = ViewBindings.findChildViewById(rootView, id);
      if (valueHost == null) {
        break missingId;
      }

      id = R.id.valueHostInner;
      LinearLayout valueHostInner = ViewBindings.findChildViewById(rootView, id);
      if (valueHostInner == null) {
        break missingId;
      }

      // Last check. Once it passes, execution falls through to the constructor call, the only
      // return in this method.
      id = R.id.wetMixValue;
      TextView wetMixValue = ViewBindings.findChildViewById(rootView, id);
      if (wetMixValue == null) {
        break missingId;
      }

      // Reached only when every check above passed. rootView is cast again for the first argument,
      // the same object as root, and the three panel bindings stand in for the raw views they were
      // built from. The argument order has to match the constructor's parameter list exactly.
      return new ActivityMainBinding((ConstraintLayout) rootView, binding_actionsSheet, adjBlur,
          adjHue, adjInvert, adjNoise, adjSharpen, adjustDetail, adjustMenu, adjustPanel,
          adjustTitle, animFrameLabel, animPanel, binding_blendSheet, blurBlock, blurValue,
          brightBlock, brightValue, brushActions, brushList, brushPager, brushPanel,
          brushPanelTitle, brushSetList, brushToolLabel, btn3dClose, btn3dCube, btn3dSphere,
          btnActions, btnAddBrushSet, btnAddLayer, btnAdjust, btnAdjustBack, btnAnimAdd,
          btnAnimNext, btnAnimPlay, btnAnimPrev, btnApplyAdjust, btnBrush, btnBrushBack,
          btnBrushDone, btnCanvasBack, btnCloseReference, btnColorDone, btnEraser, btnEyedrop,
          btnGallery, btnImportBrush, btnLayers, btnNewBrush, btnPageAdd, btnPageDup, btnPageNext,
          btnPagePrev, btnRedo, btnSelClear, btnSelCommit, btnSelCopy, btnSelCut, btnSelFlipH,
          btnSelFlipV, btnSelFreehand, btnSelPaste, btnSelRect, btnSelRotate, btnSelTransform,
          btnSelWarp, btnSelect, btnSmudge, btnTransform, btnUndo, canvasHost, canvasView,
          classicHost, colorBody, colorDisc, colorDynBlock, colorPaletteGrid, colorPalettePreview,
          colorPanel, colorSwatch, dropDisc, dynBlock, hardnessValue, hud, hudLabel, hueBlock,
          hueJitterValue, hueValue, labelClassic, labelDisc, labelHarmony, labelPalettes,
          labelValue, layerList, binding_layerOptions, layerPanel, model3dBar, model3dView,
          modifyBar, noiseBlock, noiseValue, opacityBadge, opacityDynValue, pageLabel, pagePanel,
          palettesHost, palettesHostInner, primarySwatch, referenceHost, referenceImage,
          renderBlock, root, satBlock, satJitterValue, satValue, secondarySwatch, selDivider,
          selectionBar, sharpenBlock, sharpenValue, sideRail, sizeBadge, sizeDynValue, sliderBlur,
          sliderBright, sliderHardness, sliderHue, sliderHueJitter, sliderNoise, sliderOpacity,
          sliderOpacityDyn, sliderSat, sliderSatJitter, sliderSharpen, sliderSize, sliderSizeDyn,
          sliderSpacing, sliderStreamline, sliderWetMix, spacingValue, streamlineValue, strokeBlock,
          studioColor, studioDetail, studioDynamics, studioMenu, studioPreview, studioRendering,
          studioStroke, tabClassic, tabDisc, tabHarmony, tabPalettes, tabValue, topBar, valueHost,
          valueHostInner, wetMixValue);
    }
    // This line is reached only by a break out of the block above, since the block's last
    // statement returns. getResourceName turns the numeric id into its full name in
    // package:type/entry form, for example "com.drametec.app:id/adjBlur" when the adjBlur view is
    // absent. That name says which view is missing, where the bare integer would not.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind and the inflate methods need not catch it.
    // Since the constructor never ran, no partly filled binding exists. After inflate with
    // attachToParent true, though, the new views were already added to parent when this is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
