package com.valvatec.capp.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The shutter flash of the live screen: the (white) view shows at full strength and fades out.
 */
public class GuideAlphaAnimation {

    private static final long DURATION = 300;

    private final View mView;

    public GuideAlphaAnimation(View view) {
        mView = view;
    }

    /** Shows the view and fades it out; it is hidden again at the end. */
    public void startDisplayAndDismissAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mView.setVisibility(View.VISIBLE);
        mView.startAnimation(animation);
    }
}
