/*
 * Adapts Animation.AnimationListener to a single onFinished callback that runs when an animation
 * ends; start and repeat events are ignored, and subclasses cannot override them.
 */
package com.evdavex.dialog.view;

import android.view.animation.Animation;

abstract class AnimationEndListener implements Animation.AnimationListener {

  public abstract void onFinished();

  @Override
  public final void onAnimationEnd( Animation animation ) {
    onFinished();
  }

  @Override
  public final void onAnimationRepeat( Animation animation ) {
  }

  @Override
  public final void onAnimationStart( Animation animation ) {
  }

}
