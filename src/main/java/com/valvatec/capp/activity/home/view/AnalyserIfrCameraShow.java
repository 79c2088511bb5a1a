package com.valvatec.capp.activity.home.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import java.util.ArrayList;

/**
 * The layer over the infrared picture that holds the analysers (added by ManagerAnalyser) and
 * takes every touch on it: a touch selects the topmost analyser under the finger, a drag moves or
 * resizes it (unless moving is locked), holding it still asks for its details. In
 * temperature-difference mode two taps on two analysers make a pair whose difference is listed.
 * Touches are turned into picture coordinates through each analyser's image matrix.
 */
public class AnalyserIfrCameraShow extends FrameLayout {

    /** What the user did to the analysers. */
    public interface AnalyserModifiedListener {
        void onAnalyserLongClicked(AnalysersInterface analysersInterface);

        /** A drag of the analyser ended; its pixels changed. */
        void onAnalyserMoved(AnalysersInterface analysersInterface);

        /** A new pair was made in temperature-difference mode. */
        void onAnalyserDeltaTemp();
    }

    private ManagerAnalyser managerAnalyser;
    private AnalyserModifiedListener listener;
    private boolean diffTempMode;
    private boolean lockMove;
    private final ArrayList<AnalyserDeltaTemp> deltaTempList = new ArrayList<>();
    /** The first of a pair being picked in temperature-difference mode. */
    private AnalysersInterface pendingDelta;
    /** The analyser touched last. */
    private AnalysersInterface currentAnalyser;
    /** The analyser of the touch going on. */
    private AnalysersInterface touched;
    private float downX;
    private float downY;
    private float[] lastImagePoint;
    private boolean moved;
    private boolean longClicked;
    private final int touchSlop;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (touched != null && !moved && !diffTempMode) {
                longClicked = true;
                if (listener != null) {
                    listener.onAnalyserLongClicked(touched);
                }
            }
        }
    };

    public AnalyserIfrCameraShow(Context context) {
        this(context, null);
    }

    public AnalyserIfrCameraShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param oriWidth  width of the picture the analysers lie on
     * @param oriHeight its height
     */
    public void initAnalyser(ManagerAnalyser managerAnalyser, int oriWidth, int oriHeight) {
        this.managerAnalyser = managerAnalyser;
    }

    public void setAnalyserModifiedListener(AnalyserModifiedListener listener) {
        this.listener = listener;
    }

    /** Entering or leaving temperature-difference mode starts with no pairs. */
    public void setDiffTempMode(boolean diffTempMode) {
        this.diffTempMode = diffTempMode;
        pendingDelta = null;
        deltaTempList.clear();
    }

    public void setLockMove(boolean lockMove) {
        this.lockMove = lockMove;
    }

    /** The analyser touched last, if it is still there. */
    public AnalysersInterface getCurrentAnalyser() {
        return contains(currentAnalyser) ? currentAnalyser : null;
    }

    /** The pairs made, without those whose analysers were removed since. */
    public ArrayList<AnalyserDeltaTemp> getAnalyserDeltaTempList() {
        for (int i = deltaTempList.size() - 1; i >= 0; i--) {
            AnalyserDeltaTemp pair = deltaTempList.get(i);
            if (!contains(pair.getAnalyserOne()) || !contains(pair.getAnalyserOther())) {
                deltaTempList.remove(i);
            }
        }
        return deltaTempList;
    }

    private boolean contains(AnalysersInterface analyser) {
        return analyser != null && managerAnalyser != null && managerAnalyser.getAllAnalyser().contains(analyser);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                longClicked = false;
                touched = hit(downX, downY);
                if (touched != null) {
                    lastImagePoint = toImage(touched, downX, downY);
                    if (!diffTempMode) {
                        select(touched);
                    }
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return true;
                }
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (moved && !lockMove && !diffTempMode && !longClicked) {
                    float[] p = toImage(touched, event.getX(), event.getY());
                    touched.move(p[0] - lastImagePoint[0], p[1] - lastImagePoint[1]);
                    lastImagePoint = p;
                    ((View) touched).invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (touched != null && !longClicked) {
                    if (moved && !lockMove && !diffTempMode) {
                        touched.endMove();
                        ((View) touched).invalidate();
                        if (listener != null) {
                            listener.onAnalyserMoved(touched);
                        }
                    } else if (!moved && diffTempMode) {
                        pick(touched);
                    }
                }
                touched = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (touched != null && moved && !lockMove && !diffTempMode) {
                    touched.endMove();
                }
                touched = null;
                return true;
            default:
                return true;
        }
    }

    /** The topmost analyser at the view point, also arming what a drag would move. */
    private AnalysersInterface hit(float x, float y) {
        if (managerAnalyser == null) {
            return null;
        }
        ArrayList<AnalysersInterface> all = managerAnalyser.getAllAnalyser();
        for (int i = all.size() - 1; i >= 0; i--) {
            AnalysersInterface analyser = all.get(i);
            float[] p = toImage(analyser, x, y);
            if (analyser.pointIn(p[0], p[1])) {
                return analyser;
            }
        }
        return null;
    }

    private static float[] toImage(AnalysersInterface analyser, float x, float y) {
        Matrix toImage = new Matrix();
        ((ImageView) analyser).getImageMatrix().invert(toImage);
        float[] p = {x, y};
        toImage.mapPoints(p);
        return p;
    }

    private void select(AnalysersInterface analyser) {
        currentAnalyser = analyser;
        for (AnalysersInterface other : managerAnalyser.getAllAnalyser()) {
            if (other.isSelect() != (other == analyser)) {
                other.setSelected(other == analyser);
                ((View) other).invalidate();
            }
        }
    }

    /** First tap picks one analyser, a tap on another makes the pair (once per pair). */
    private void pick(AnalysersInterface analyser) {
        select(analyser);
        if (pendingDelta == null || pendingDelta == analyser) {
            pendingDelta = analyser;
            return;
        }
        for (AnalyserDeltaTemp pair : deltaTempList) {
            if ((pair.getAnalyserOne() == pendingDelta && pair.getAnalyserOther() == analyser)
                    || (pair.getAnalyserOne() == analyser && pair.getAnalyserOther() == pendingDelta)) {
                pendingDelta = null;
                return;
            }
        }
        deltaTempList.add(new AnalyserDeltaTemp(pendingDelta, analyser));
        pendingDelta = null;
        if (listener != null) {
            listener.onAnalyserDeltaTemp();
        }
    }
}
