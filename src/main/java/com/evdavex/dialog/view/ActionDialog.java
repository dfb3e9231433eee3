/*
 * Shows a bottom action sheet: a panel with an optional title, a scrolling list of entries and a
 * cancel button. The sheet slides up when shown and slides down before it reports the chosen index
 * to the abstract onAction. The caller sets the style, then the data, then shows; setData rebuilds
 * the entry buttons from DialogData, and show pins the window to the bottom at full width. The
 * animating flag, raised in show and around each slide, blocks touches, back presses and a second
 * dismissal while a slide runs, so only one dismissal runs at a time.
 */
package com.evdavex.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorrobex.page.ScrollConstants;
import com.evdavex.UiStrings;
import com.evdavex.io.StringUtils;
import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.platform.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionDialog extends Dialog implements DialogInterface.OnShowListener {

  /**
   * When false, the back key and outside touches are ignored, but the entry and cancel buttons
   * still dismiss.
   */
  private boolean dismissible = true;
  /**
   * True from show until the slide-in ends, and from a dismiss request until the slide-out ends.
   */
  private boolean animating;
  private DialogStyle style = new DialogStyle();
  private DialogData data = new DialogData();
  private ActionPanel panel;
  private Context context;

  /**
   * Runs on the UI thread after the window is gone, with the tapped entry's index, or with
   * getLastIndex for cancel, back and outside touches.
   */
  public abstract void onAction( DialogInterface dialog,int index);

  public ActionDialog( Context context ) {
    super( context, android.R.style.Theme_DeviceDefault_Light_Dialog );
    this.context=context;
    requestWindowFeature( Window.FEATURE_NO_TITLE );
    Window window = getWindow();
    window.setBackgroundDrawableResource( android.R.color.transparent );
    window.setGravity( Gravity.BOTTOM | Gravity.FILL_HORIZONTAL );
    if( Build.VERSION.SDK_INT >= 14 ) {
      window.setDimAmount( 0.4f );
    }
    setOnShowListener( this );
    // Outside touches go to onTouchEvent instead, so they dismiss with the slide-out rather than
    // at once.
    setCanceledOnTouchOutside( false );
    // The panel is built before setStyle can run, so its cancel button first takes the default
    // colors until setCancelText restyles it.
    panel = new ActionPanel( context );
    setOnCancelListener( new OnCancelListener() {
      public void onCancel( DialogInterface dialog ) {
        // Any cancel goes through the animated dismissal and reports the cancel index.
        requestDismiss( data.getLastIndex() );
      }
    } );
  }

  public void setData( DialogData data ) {
    if( data != null ) {
      updateDimAmount();
      this.data = data;
      updateTitle();
      updateCancelText();
      updateItems();
    }
  }

  public void setStyle( DialogStyle style ) {
    // Only stores the style; views already built keep their colors until setData or the panel
    // setters apply it again.
    this.style = style;
  }

  public void setDismissible( boolean dismissible ) {
    this.dismissible = dismissible;
  }

  public void updateTitle() {
    // An empty title leaves the title view as it was, so a title that has been shown is never
    // hidden.
    if( !StringUtils.isEmpty( data.title ) ) {
      panel.setTitle( data.title );
    }
  }

  public void updateCancelText() {
    if( !StringUtils.isEmpty( data.cancelText ) ) {
      panel.setCancelText( data.cancelText );
    }
  }

  public void updateItems() {
    if( data.items != null ) {
      // Rebuilds every entry button, so repeated calls replace the entries rather than append to
      // them.
      panel.refreshItems();
    }
  }

  public void updateDimAmount() {
    int color = style.dimColor;
    // The dim level comes from the color's alpha alone: the default alpha 0x66 = 102 gives 102/255
    // = 0.4.
    float dimAmount = ( float )Color.alpha( color ) / 255;
    Window window = getWindow();
    window.setDimAmount( dimAmount );
  }

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( panel, LayoutFactory.params( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
  }

  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event ) {
    if( keyCode == KeyEvent.KEYCODE_BACK ) {
      // Consumes the press so that the back action is decided on key up.
      return true;
    }
    return super.onKeyDown( keyCode, event );
  }

  @Override
  public boolean onKeyUp( int keyCode, KeyEvent event ) {
    if( keyCode == KeyEvent.KEYCODE_BACK ) {
      // Back is swallowed during a slide or when the sheet is not dismissible.
      if( animating || !dismissible ) {
        return true;
      }
      requestDismiss( data.getLastIndex() );
    }
    return super.onKeyUp( keyCode, event );
  }
  @Override
  public void onShow( DialogInterface dialog ) { 
	  // Posted to the owning activity's UI thread; the panel stays invisible until here, so it
	  // does not flash before the slide starts.
	  ActivityUtils.getActivity(context).runOnUiThread(new Runnable() {
		@Override
		public void run() {
			// Slides from one parent height below (y 1.0) to its resting place (y 0) over 350 ms.
			TranslateAnimation anim = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f );
			  anim.setAnimationListener( new AnimationEndListener() {
			      @Override
			      public void onFinished() {
			        // Clearing the flag only here means taps and back presses act only after the
			        // sheet has fully arrived.
			        animating = false;
			      }
			    } );
			    anim.setDuration( 350 );
			    panel.setVisibility( View.VISIBLE );
			    panel.startAnimation( anim );
		}
	});
} 
  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    // Touches that the panel's buttons do not take land here and dismiss with the cancel index.
    if( !animating && dismissible ) {
      requestDismiss( data.getLastIndex() );
    }
    // Always consumed, so touches never reach the default dialog handling.
    return true;
  }

  @Override
  public void show() {
    // Raised before super.show, so input is ignored until the slide-in finishes.
    animating = true;
    super.show();
    if( panel == null ) return;
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // Set after super.show, when the window exists: bottom gravity, full width, wrapped height and
    // no decor padding.
    params.gravity = Gravity.BOTTOM;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.getDecorView().setPadding( 0, 0, 0, 0 );
    window.setAttributes( params );
  }

  private void requestDismiss( final int index ) {
    // Only the first request while idle starts a slide-out; later taps are dropped.
    if( animating ) return;
    animating = true;
    animateDismiss( index );
  }

  private void animateDismiss( final int index ) {
    animating = true;
    // Slides from rest down one parent height over 200 ms, slowing toward the end.
    TranslateAnimation anim = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                                                      Animation.RELATIVE_TO_PARENT, 0.0f,
                                                      Animation.RELATIVE_TO_PARENT, 0.0f,
                                                      Animation.RELATIVE_TO_PARENT, 1.0f );
    anim.setAnimationListener( new AnimationEndListener() {
      public void onFinished() {
        // Calls Dialog.dismiss directly, and onAction is posted only after the window is gone.
        ActionDialog.super.dismiss();
        animating = false;
        ActivityUtils.getActivity(context).runOnUiThread(new Runnable() {
			public void run() {
				onAction( ActionDialog.this, index );	
			}
		});
      }
    } );
    anim.setDuration( 200 );
    anim.setInterpolator(new DecelerateInterpolator());
    panel.startAnimation( anim );
  }

  private void populateItems( LinearLayout layout ) {
    // Clears the old buttons so that a rebuild does not stack entries.
    if( layout.getChildCount() > 0 ) {
      layout.removeAllViews();
    }
    List<String> items = data.items;
    boolean hasMessage = data.hasMessage();
    // the message is shown as a highlighted first entry
    if( hasMessage ) {
      // A copy of data.items is used here, so rebuilding with a message does not add it twice.
      items = new ArrayList<String>( items );
      items.add( 0, data.message );
    }
    boolean hasTitle = data.hasTitle();
    // With a message, the message is entry 0 and the items start at 1, which matches getLastIndex
    // counting the message as well.
    int itemCount = items != null? items.size() : 0;
    int lastIndex = itemCount - 1;
    for( int i = 0; i < itemCount; i++ ) {
      String item = items.get( i );
      String label = StringUtils.isEmpty( item ) ? "" : item;
      final int itemPosition;
      // The first entry gets top corners only when no title sits above it, the last gets bottom
      // corners, and the rest get none. A lone entry with no title counts as first; with a title,
      // entry 0 is middle, or last if it is alone.
      if( i == 0 && !hasTitle ) {
        itemPosition = OptionButton.POSITION_FIRST;
      } else if( i == lastIndex ) {
        itemPosition = OptionButton.POSITION_LAST;
      } else {
        itemPosition = OptionButton.POSITION_MIDDLE;
      }
      // The first entry without a title sits flush; every other entry leaves a divider-height gap,
      // through which the list container's gray background shows as a line.
      int top = ( i == 0 && !hasTitle ) ? 0 : DialogStyle.dividerHeight;
      OptionButton buttonview;
      // Only the message entry is highlighted; it is still clickable and reports index 0.
      boolean highlighted = ( i == 0 && hasMessage );
      buttonview = new  OptionButton( getContext(), itemPosition, highlighted );
      buttonview.setIndex( i );
      buttonview.setLabel( label );
      applyStyle( buttonview, style );
      LinearLayout.LayoutParams params = LayoutFactory.linearParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
      params.topMargin = top;
      buttonview.setLayoutParams( params );
      layout.addView( buttonview );

      final OptionButton option = buttonview;
      buttonview.setOnClickListener( new View.OnClickListener() {
        public void onClick( View v ) {
          // Reports the index stored on the button, which is its position in the list as built,
          // message included.
          requestDismiss( option.getIndex() );
        }
      } );
    }
  }

  /**
   * Label colors come from the accent and highlight colors; the background comes from the light
   * and border colors, shaped by the button's setGradient override.
   */
  private static void applyStyle( ButtonView buttonview, DialogStyle style ) {
    buttonview.setColors( style.accentColor, style.highlightColor );
    buttonview.setGradient( style.lightColor, style.borderColor );
  }

  /**
   * A full-screen container holding a vertical column of title, scrolling entry list and cancel
   * button; it starts invisible until onShow reveals it.
   */
  private class ActionPanel extends RelativeLayout {

    protected ButtonView titleView;
    protected LinearLayout root;
    protected LinearLayout listContainer;
    protected CancelButton cancelButton;

    public ActionPanel( Context context ) {
      super( context );
      setLayoutParams( LayoutFactory.fullScreen() );
      setVisibility( INVISIBLE );
      buildLayout( context );
    }

    public void refreshItems() {
      populateItems( listContainer );
    }

    public void setTitle( String title ) {
      titleView.setLabel( title );
      // Title colors are applied only the first time the title appears; later calls change only
      // the text.
      if( titleView.getVisibility() != VISIBLE ) {
        titleView.setLabelColor( style.textColor );
        titleView.setSolidColor( style.lightColor );
        titleView.setVisibility( VISIBLE );
      }
    }

    public void setCancelText( String cancelText ) {
      // Empty text falls back to the shared cancel string, and the button is restyled with the
      // current style on each call.
      if( StringUtils.isEmpty( cancelText ) ) {
        cancelText = UiStrings.cancel;
      }
      cancelButton.setLabel( cancelText );
      applyStyle( cancelButton, style );
    }

    private void buildLayout( Context context ) {
      root = new LinearLayout( context );
      root.setOrientation( LinearLayout.VERTICAL );
      final int padding = DialogStyle.padding;
      root.setPadding( padding, padding, padding, padding );
      RelativeLayout.LayoutParams width = LayoutFactory.relativeParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
      // Centers the column; -1 is RelativeLayout's TRUE value for addRule.
      width.addRule( CENTER_IN_PARENT, -1 );
      root.setLayoutParams( width );
      addView( root );
      titleView = new ButtonView( context );
      titleView.setVisibility( GONE );
      LinearLayout.LayoutParams layoutParams = LayoutFactory.linearParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
      titleView.setLayoutParams( layoutParams );
      root.addView( titleView );
      ScrollView scrollView = new ScrollView( context );
      scrollView.setFadingEdgeLength( 1 );
      LinearLayout.LayoutParams scrollParams = LayoutFactory.linearParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
      // Weight 1 lets the list take the height left over by the title and the cancel button, so a
      // long list scrolls while the cancel button stays on screen.
      scrollParams.weight = 1;
      scrollView.setLayoutParams(scrollParams);
      root.addView( scrollView );
      listContainer = new LinearLayout(context);
      listContainer.setOrientation(LinearLayout.VERTICAL);
      // This rounded gray background is what shows through the gaps between entries.
      listContainer.setBackground(DrawableUtils.createBackground(ButtonView.allCornerRadii, Color.LTGRAY));
      FrameLayout.LayoutParams listContParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
              LayoutParams.WRAP_CONTENT);
      listContainer.setLayoutParams(listContParams);
      scrollView.addView(listContainer);
      cancelButton = new CancelButton( context );
      LinearLayout.LayoutParams buttonParams = LayoutFactory.linearParams(
        LayoutParams.MATCH_PARENT, ScrollConstants.dpToPx( 46 ) );
      buttonParams.topMargin = DialogStyle.padding;
      buttonParams.bottomMargin = DialogStyle.padding;
      cancelButton.setLayoutParams( buttonParams );
      applyStyle( cancelButton, style );
      root.addView( cancelButton );
      cancelButton.setOnClickListener( new View.OnClickListener() {
        public void onClick( View v ) {
          // Uses the same cancel index as the back key and outside touches.
          requestDismiss( data.getLastIndex() );
        }
      } );
    }
  }
}
