/*
 * Configures a tutorial tip view through chained calls. The constructor creates one TutorialView
 * for the activity, and each setter forwards its value to that view and returns the builder. build
 * hands back that same view, so setters called after build still change it, and repeated build
 * calls return one shared instance.
 */
package com.obladex.prometheus.common.widget.tutorialview;

import android.app.Activity;
import android.view.View;

public class ShowTutorialBuilder {
	public TutorialView showTipsView;

	public ShowTutorialBuilder(Activity activity) {
		showTipsView = new TutorialView(activity);
 
	}

	/**
	 * Returns the view as configured so far; nothing is validated here.
	 */
	public TutorialView build() {
		return showTipsView;
	}

	/**
	 * Turns on one-time display and stores the given step as its ID. This builder offers no way to
	 * turn the flag back off.
	 */
	public ShowTutorialBuilder displayOneTime(int stepOneTime) {
        showTipsView.setDisplayOneTime(true);
		showTipsView.setDisplayOneTimeID(stepOneTime);
		return this;
	}

	public ShowTutorialBuilder setBackgroundColor(int backgroundColor) {
		showTipsView.setBackgroundColor(backgroundColor);
		return this;
	}


	public ShowTutorialBuilder setCallback(ShowTipsViewInterface callback) {
		showTipsView.setCallback(callback);
		return this;
	}


	public ShowTutorialBuilder setDelay(int delay) {
		showTipsView.setDelay(delay);
		return this;
	}

	public ShowTutorialBuilder setDescription(String description) {
		showTipsView.setDescription(description);
		return this;
	}

	public ShowTutorialBuilder setFifthTargetView(View targetView) {
		showTipsView.setFifthTargetView(targetView);
		return this;
	}

	public ShowTutorialBuilder setFourthTargetView(View targetView) {
		showTipsView.setFourthTargetView(targetView);
		return this;
	}

	public ShowTutorialBuilder setSecondTargetView(View targetView) {
		showTipsView.setSecondTargetView(targetView);
		return this;
	}

	public ShowTutorialBuilder setSecondTitle(String secondTitle) {
		showTipsView.setSecondTitle(secondTitle);
		return this;
	}

	public ShowTutorialBuilder setStep(int step) {
		showTipsView.setStep(step);
		return this;
	}

 
	public ShowTutorialBuilder setTarget(View target) {
		showTipsView.setTarget(target);
		return this;
	}

	public ShowTutorialBuilder setTargetType(int type) {
		showTipsView.setTargetType(type);
		return this;
	}

	public ShowTutorialBuilder setThirdTargetView(View targetView) {
		showTipsView.setThirdTargetView(targetView);
		return this;
	}


	public ShowTutorialBuilder setTitle(String title) {
		showTipsView.setTitle(title);
		return this;
	}
 
}
