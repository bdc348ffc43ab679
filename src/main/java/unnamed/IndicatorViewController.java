/*
 * Manages the error and helper captions shown below a TextInputLayout and the row of indicator
 * views that holds them. Caption state 0 means none, 1 error and 2 helper text, as getCaptionView
 * maps them; captionState is what is shown and nextCaptionState the target. Each show or hide call
 * cancels any running animation and picks a target. changeCaptionState then either animates a fade
 * and slide or switches visibility at once, and commits captionState only when the switch
 * completes. Enabling error or helper text creates its TextView and adds it to the indicator row;
 * disabling removes it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.legacy.widget.Space;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public final class IndicatorViewController {
   /**
    * Pixel offset read from a dimension resource; an incoming caption slides from this far above
    * down into place.
    */
   public final float captionTranslationY;
   public final Context context;
   public final TextInputLayout inputLayout;
   public LinearLayout indicatorArea;
   /**
    * Indicator counts for the whole row and for the frame; each group is hidden once its count
    * reaches zero.
    */
   public int indicatorChildCount;
   public FrameLayout indicatorFrame;
   public int frameChildCount;
   /**
    * The running caption transition, if any; cleared when it ends.
    */
   public Animator captionAnimator;
   public int captionState;
   /**
    * Target caption state. It runs ahead of captionState while an animation plays, so
    * isErrorShowing reports the target, not what is on screen.
    */
   public int nextCaptionState;
   public boolean errorEnabled;
   public TextView errorView;
   public Typeface typeface;
   public int errorTextAppearance;
   public CharSequence errorText;
   public boolean helperTextEnabled;
   public TextView helperTextView;
   public CharSequence helperText;
   public int helperTextAppearance;

   public IndicatorViewController(TextInputLayout inputLayout) {
      this.context = inputLayout.getContext();
      this.inputLayout = inputLayout;
      this.captionTranslationY = (float)this.context.getResources().getDimensionPixelSize(DimenRes.design_textinput_caption_translate_y);
   }

   public void showHelperText(CharSequence helperText) {
      // Cancelling first makes the previous animator's end listener commit its state, so the
      // switch below starts from a settled captionState.
      this.cancelCurrentAnimator();
      this.helperText = helperText;
      // helperTextView must exist, so helper text has to be enabled before this is called.
      this.helperTextView.setText(helperText);
      if (this.captionState != 2) {
         this.nextCaptionState = 2;
      }

      this.changeCaptionState(this.captionState, this.nextCaptionState, this.shouldAnimateTextChange(this.helperTextView, helperText));
   }

   public void cancelCurrentAnimator() {
      if (this.captionAnimator != null) {
         this.captionAnimator.cancel();
      }

   }

   public boolean isErrorShowing() {
      return this.shouldShowErrorText(this.nextCaptionState);
   }

   public CharSequence getErrorText() {
      return this.errorText;
   }

   public int getErrorTextColor() {
      return this.errorView != null ? this.errorView.getCurrentTextColor() : -1;
   }

   public ColorStateList getErrorTextColors() {
      return this.errorView != null ? this.errorView.getTextColors() : null;
   }

   public CharSequence getHelperText() {
      return this.helperText;
   }

   public int getHelperTextColor() {
      return this.helperTextView != null ? this.helperTextView.getCurrentTextColor() : -1;
   }

   public void hideError() {
      this.errorText = null;
      this.cancelCurrentAnimator();
      // The target changes only when the error is current: back to helper text if it is enabled
      // and non-empty, otherwise to none. If another caption is current, the target stays as it
      // was.
      if (this.captionState == 1) {
         if (this.helperTextEnabled && !TextUtils.isEmpty(this.helperText)) {
            this.nextCaptionState = 2;
         } else {
            this.nextCaptionState = 0;
         }
      }

      this.changeCaptionState(this.captionState, this.nextCaptionState, this.shouldAnimateTextChange(this.errorView, (CharSequence)null));
   }

   public void hideHelperText() {
      this.cancelCurrentAnimator();
      if (this.captionState == 2) {
         this.nextCaptionState = 0;
      }

      this.changeCaptionState(this.captionState, this.nextCaptionState, this.shouldAnimateTextChange(this.helperTextView, (CharSequence)null));
   }

   public boolean isErrorEnabled() {
      return this.errorEnabled;
   }

   public boolean isHelperTextEnabled() {
      return this.helperTextEnabled;
   }

   public void setErrorTextAppearance(int resId) {
      this.errorTextAppearance = resId;
      if (this.errorView != null) {
         this.inputLayout.a(this.errorView, resId);
      }

   }

   public void setErrorTextColor(ColorStateList textColor) {
      if (this.errorView != null) {
         this.errorView.setTextColor(textColor);
      }

   }

   public void setHelperTextAppearance(int resId) {
      this.helperTextAppearance = resId;
      if (this.helperTextView != null) {
         TextViewSupport.setTextAppearance(this.helperTextView, resId);
      }

   }

   public void setHelperTextColor(ColorStateList textColor) {
      if (this.helperTextView != null) {
         this.helperTextView.setTextColor(textColor);
      }

   }

   public void showError(CharSequence errorText) {
      this.cancelCurrentAnimator();
      this.errorText = errorText;
      // errorView must exist, so error display has to be enabled before this is called.
      this.errorView.setText(errorText);
      if (this.captionState != 1) {
         this.nextCaptionState = 1;
      }

      this.changeCaptionState(this.captionState, this.nextCaptionState, this.shouldAnimateTextChange(this.errorView, errorText));
   }

   /**
    * Animates only when the layout is laid out and enabled and something changes: the state, a
    * missing view or different text. Example: showing the same error text again while in state 1
    * gives false, so nothing animates.
    */
   public final boolean shouldAnimateTextChange(TextView textView, CharSequence text) {
      return ViewSupport.isLaidOut(this.inputLayout) && this.inputLayout.isEnabled() && (this.nextCaptionState != this.captionState || textView == null || !TextUtils.equals(textView.getText(), text));
   }

   public final void changeCaptionState(final int oldState, final int newState, boolean animate) {
      if (animate) {
         AnimatorSet set = new AnimatorSet();
         this.captionAnimator = set;
         ArrayList animators = new ArrayList();
         // Only captions taking part in the switch get animators: each involved view fades, and
         // only the incoming one also slides. Example: error to helper (1 to 2) fades the error
         // out and fades and slides the helper in.
         addAnimators(animators, this.helperTextEnabled, this.helperTextView, 2, oldState, newState);
         addAnimators(animators, this.errorEnabled, this.errorView, 1, oldState, newState);
         AnimatorUtils.playTogether(set, animators);
         final TextView oldCaptionView = this.getCaptionView(oldState);
         final TextView newCaptionView = this.getCaptionView(newState);
         set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               if (newCaptionView != null) {
                  newCaptionView.setVisibility(0);
               }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // captionState is committed only here, so it keeps the old value for the whole
               // animation; cancelling also reaches this callback.
               captionState = newState;
               captionAnimator = null;
               if (oldCaptionView != null) {
                  oldCaptionView.setVisibility(4);
                  // Leaving the error state clears its text once the view is hidden, as the
                  // non-animated path does.
                  if (oldState == 1 && errorView != null) {
                     errorView.setText(null);
                  }
               }

            }
         });
         set.start();
      } else {
         this.updateCaptionVisibility(oldState, newState);
      }

      this.inputLayout.q();
      this.inputLayout.d(animate);
      this.inputLayout.v();
   }

   /**
    * Applies the animation's end state at once: the new caption becomes visible at full alpha, the
    * old one becomes invisible, and error text is cleared when leaving state 1. Equal states
    * change nothing.
    */
   public final void updateCaptionVisibility(int oldState, int newState) {
      if (oldState != newState) {
         if (newState != 0) {
            TextView newCaptionView = this.getCaptionView(newState);
            if (newCaptionView != null) {
               newCaptionView.setVisibility(0);
               newCaptionView.setAlpha(1.0F);
            }
         }

         if (oldState != 0) {
            TextView oldCaptionView = this.getCaptionView(oldState);
            if (oldCaptionView != null) {
               oldCaptionView.setVisibility(4);
               if (oldState == 1) {
                  oldCaptionView.setText(null);
               }
            }
         }

         this.captionState = newState;
      }
   }

   /**
    * Error text counts as showing only in state 1, with an existing view and non-empty text.
    */
   public final boolean shouldShowErrorText(int captionState) {
      return captionState == 1 && this.errorView != null && !TextUtils.isEmpty(this.errorText);
   }

   public final void addAnimators(List<Animator> animators, boolean enabled, TextView textView, int type, int oldState, int newState) {
      // type is the state the view stands for, 1 or 2; a disabled or missing view, or one not
      // involved in the switch, gets no animator.
      if (textView != null && enabled && (type == newState || type == oldState)) {
         boolean visible = newState == type;
         animators.add(this.createAlphaAnimator(textView, visible));
         if (visible) {
            animators.add(this.createTranslationYAnimator(textView));
         }
      }

   }

   public final ObjectAnimator createAlphaAnimator(TextView textView, boolean in) {
      float endAlpha = in ? 1.0F : 0.0F;
      // With only an end value given, the fade starts from the view's current alpha.
      ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.ALPHA, new float[]{endAlpha});
      animator.setDuration(167L);
      animator.setInterpolator(Interpolators.linearInterpolator);
      return animator;
   }

   public final ObjectAnimator createTranslationYAnimator(TextView textView) {
      // Slides from captionTranslationY above its place down to 0, taking longer than the fade.
      ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, new float[]{-this.captionTranslationY, 0.0F});
      animator.setDuration(217L);
      animator.setInterpolator(Interpolators.linearOutSlowInInterpolator);
      return animator;
   }

   public final TextView getCaptionView(int captionState) {
      switch(captionState) {
      case 1:
         return this.errorView;
      case 2:
         return this.helperTextView;
      default:
         return null;
      }
   }

   /**
    * Lines the indicator row up with the EditText's start and end padding; does nothing until both
    * the row and the EditText exist.
    */
   public void adjustIndicatorPadding() {
      if (this.hasIndicatorArea()) {
         ViewSupport.setPaddingRelative(this.indicatorArea, ViewSupport.getPaddingStart(this.inputLayout.getEditText()), 0, ViewSupport.getPaddingEnd(this.inputLayout.getEditText()), 0);
      }

   }

   public final boolean hasIndicatorArea() {
      return this.indicatorArea != null && this.inputLayout.getEditText() != null;
   }

   public void addIndicator(TextView indicator, int index) {
      // The row is built on first use: a horizontal LinearLayout, full width and wrapping height,
      // holding a frame for the caption slots and a weight-1 spacer that pushes later indicators
      // to the end.
      if (this.indicatorArea == null && this.indicatorFrame == null) {
         this.indicatorArea = new LinearLayout(this.context);
         this.indicatorArea.setOrientation(0);
         this.inputLayout.addView(this.indicatorArea, -1, -2);
         this.indicatorFrame = new FrameLayout(this.context);
         FrameLayout.LayoutParams indicatorFrameParams = new FrameLayout.LayoutParams(-2, -2);
         this.indicatorArea.addView(this.indicatorFrame, -1, indicatorFrameParams);
         Space spacer = new Space(this.context);
         LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 0, 1.0F);
         this.indicatorArea.addView(spacer, spacerParams);
         if (this.inputLayout.getEditText() != null) {
            this.adjustIndicatorPadding();
         }
      }

      // Slots 0 and 1, used for error and helper, share the frame and so overlap in one place; any
      // other index is inserted into the row at that position.
      if (this.isIndicatorFrameSlot(index)) {
         this.indicatorFrame.setVisibility(0);
         this.indicatorFrame.addView(indicator);
         ++this.frameChildCount;
      } else {
         this.indicatorArea.addView(indicator, index);
      }

      this.indicatorArea.setVisibility(0);
      ++this.indicatorChildCount;
   }

   public boolean isIndicatorFrameSlot(int index) {
      return index == 0 || index == 1;
   }

   public void removeIndicator(TextView indicator, int index) {
      if (this.indicatorArea != null) {
         // The frame's visibility is decided from its count before the view is removed; the row
         // count drops for either kind of indicator.
         if (this.isIndicatorFrameSlot(index) && this.indicatorFrame != null) {
            --this.frameChildCount;
            this.hideGroupIfEmpty(this.indicatorFrame, this.frameChildCount);
            this.indicatorFrame.removeView(indicator);
         } else {
            this.indicatorArea.removeView(indicator);
         }

         --this.indicatorChildCount;
         this.hideGroupIfEmpty(this.indicatorArea, this.indicatorChildCount);
      }
   }

   public final void hideGroupIfEmpty(ViewGroup group, int groupSize) {
      if (groupSize == 0) {
         group.setVisibility(8);
      }

   }

   /**
    * Does nothing when the state is unchanged. The new view starts invisible, so it appears only
    * through a caption switch.
    */
   public void setErrorEnabled(boolean enabled) {
      if (this.errorEnabled != enabled) {
         this.cancelCurrentAnimator();
         if (enabled) {
            this.errorView = new AppCompatTextView(this.context);
            this.errorView.setId(IdRes.textinput_error);
            if (this.typeface != null) {
               this.errorView.setTypeface(this.typeface);
            }

            this.setErrorTextAppearance(this.errorTextAppearance);
            this.errorView.setVisibility(4);
            ViewSupport.setAccessibilityLiveRegion(this.errorView, 1);
            this.addIndicator(this.errorView, 0);
         } else {
            // hideError runs before errorView is cleared because it reads that view; the view then
            // leaves frame slot 0.
            this.hideError();
            this.removeIndicator(this.errorView, 0);
            this.errorView = null;
            this.inputLayout.q();
            this.inputLayout.v();
         }

         this.errorEnabled = enabled;
      }
   }

   public void setHelperTextEnabled(boolean enabled) {
      if (this.helperTextEnabled != enabled) {
         this.cancelCurrentAnimator();
         if (enabled) {
            this.helperTextView = new AppCompatTextView(this.context);
            this.helperTextView.setId(IdRes.textinput_helper_text);
            if (this.typeface != null) {
               this.helperTextView.setTypeface(this.typeface);
            }

            this.helperTextView.setVisibility(4);
            ViewSupport.setAccessibilityLiveRegion(this.helperTextView, 1);
            this.setHelperTextAppearance(this.helperTextAppearance);
            this.addIndicator(this.helperTextView, 1);
         } else {
            this.hideHelperText();
            this.removeIndicator(this.helperTextView, 1);
            this.helperTextView = null;
            this.inputLayout.q();
            this.inputLayout.v();
         }

         this.helperTextEnabled = enabled;
      }
   }

   public void setTypeface(Typeface typeface) {
      if (typeface != this.typeface) {
         this.typeface = typeface;
         this.applyTypeface(this.errorView, typeface);
         this.applyTypeface(this.helperTextView, typeface);
      }

   }

   public final void applyTypeface(TextView textView, Typeface typeface) {
      if (textView != null) {
         textView.setTypeface(typeface);
      }

   }

   /**
    * Static accessors that set captionState, set captionAnimator or read errorView from outside
    * the instance; each setter returns the value it stored.
    */
   public static int setCurrentState(IndicatorViewController controller, int state) {
      controller.captionState = state;
      return state;
   }

   public static Animator setCurrentAnimator(IndicatorViewController controller, Animator animator) {
      controller.captionAnimator = animator;
      return animator;
   }

   public static TextView getErrorView(IndicatorViewController controller) {
      return controller.errorView;
   }
}
