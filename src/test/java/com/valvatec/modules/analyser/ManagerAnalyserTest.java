/*
 * Robolectric tests of ManagerAnalyser that add analysers to a FrameLayout over a 640x480 image
 * shown at 1280x960, so one image pixel spans two view pixels. They check counts and titles under
 * the caller's limits, selection of the newest analyser, and title reuse after removal. They also
 * check the pixel sets a rectangle and an ellipse report, including after touch drags. setUp
 * resets the four static title counters and builds a fresh manager and container for each test.
 */
package com.valvatec.modules.analyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ManagerAnalyserTest {
    // The limits the screens check before adding (per type and in all).
    private static final int ITEM_ANALYSER_NUM_MAX = 4;
    private static final int ALL_ANALYSER_NUM_MAX = 10;

    private final Context context = RuntimeEnvironment.getApplication();
    private ManagerAnalyser manager;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Titles come from static counters, so each test starts from P0, R0, C0 and L0.
        AnalyserPoint.index = 0;
        AnalyserRect.index = 0;
        AnalyserEllipse.index = 0;
        AnalyserLine.index = 0;
        manager = new ManagerAnalyser();
        container = new FrameLayout(context);
        // A 640x480 image shown in a 1280x960 view.
        manager.setContainViewInfo(context, null, 640, 480, container);
    }

    private void layOut() {
        // Exact 1280x960 specs lay the container out at twice the image size.
        container.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1280, 960);
    }

    /**
     * Pairs the varargs into points in order, and an odd last value is ignored; bean(RECT, 100,
     * 100, 300, 260) gives two corner points.
     */
    private static AnalyserBean bean(AnalyserType type, int... xy) {
        AnalyserBean bean = new AnalyserBean();
        bean.setAnalyserType(type);
        PointBean[] points = new PointBean[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointBean();
            points[i].setX(xy[2 * i]);
            points[i].setY(xy[2 * i + 1]);
        }
        bean.setPointNumber(points.length);
        bean.setPointBeans(points);
        return bean;
    }

    @Test
    public void addsEachTypeUpToTheCallersLimitsWithTheNewestSelected() {
        // Rounds go P, R, E, L: two rounds make 8, round three adds P2 and R2 to reach 10, and the
        // total limit then blocks every later add. Points and rectangles end at 3, ellipses and
        // lines at 2.
        AnalyserType[] types = {AnalyserType.POINT, AnalyserType.RECT, AnalyserType.ELLIPSE, AnalyserType.LINE};
        for (int round = 0; round < ITEM_ANALYSER_NUM_MAX + 1; round++) {
            for (AnalyserType type : types) {
                if (manager.getAllAnalyserNums() < ALL_ANALYSER_NUM_MAX
                        && manager.getAnalyserNums(type) < ITEM_ANALYSER_NUM_MAX) {
                    AnalyserBean bean = new AnalyserBean();
                    bean.setAnalyserType(type);
                    manager.addDefaultAnalyser(bean);
                }
            }
        }
        assertEquals(10, manager.getAllAnalyserNums());
        assertEquals(3, manager.getAnalyserNums(AnalyserType.POINT));
        assertEquals(3, manager.getAnalyserNums(AnalyserType.RECT));
        assertEquals(2, manager.getAnalyserNums(AnalyserType.ELLIPSE));
        assertEquals(2, manager.getAnalyserNums(AnalyserType.LINE));
        assertEquals(10, container.getChildCount());
        // Titles P0 to P2, R0 to R2, C0, C1, L0 and L1 are all distinct, and each equals the name
        // in the analyser's entity.
        Set<String> titles = new HashSet<>();
        for (AnalysersInterface analyser : manager.getAllAnalyser()) {
            titles.add(analyser.getTitle());
            assertEquals(analyser.getTitle(), analyser.getAnalyserEntity().getName());
        }
        assertTrue(titles.containsAll(java.util.Arrays.asList("P0", "P2", "R2", "C1", "L1")));
        assertEquals(10, titles.size());
        // Index 9 is the last one added, R2, and it is selected while the first is not.
        AnalysersInterface last = manager.getAllAnalyser().get(9);
        assertTrue(last.isSelect());
        assertFalse(manager.getAllAnalyser().get(0).isSelect());

        // Removing the last rectangle frees its title again.
        manager.removeAnalyser(last);
        // The new rectangle receives the freed title R2 rather than R3.
        manager.addDefaultAnalyser(bean(AnalyserType.RECT));
        assertEquals("R2", manager.getAllAnalyser().get(9).getTitle());
    }

    /** Routes a gesture as the container over the image does: view to image coordinates. */
    private static void drag(AnalysersInterface analyser, float x0, float y0, float x1, float y1) {
        // The inverse of the analyser's image matrix maps view to image coordinates, as the
        // container would.
        Matrix toImage = new Matrix();
        ((BaseImageView) analyser).getImageMatrix().invert(toImage);
        long t = SystemClock.uptimeMillis();
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0),
                MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0),
                MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0)};
        float[] last = null;
        for (MotionEvent event : events) {
            float[] p = {event.getX(), event.getY()};
            toImage.mapPoints(p);
            // DOWN only checks the hit test, each MOVE passes the image-space delta from the
            // previous point, and UP ends the move; at scale 2 a 60x40 view drag moves the
            // analyser 30x20 image pixels.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                assertTrue(analyser.pointIn(p[0], p[1]));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                analyser.move(p[0] - last[0], p[1] - last[1]);
            } else {
                analyser.endMove();
            }
            // DOWN always comes first, so last is set before the first MOVE reads it.
            last = p;
        }
    }

    @Test
    public void aRestoredRectangleDraggedByTouchReportsItsNewPixels() {
        // Pixels are counted inclusively: columns 100..300 are 201 and rows 100..260 are 161.
        manager.addAnalyser(bean(AnalyserType.RECT, 100, 100, 300, 260));
        // Lays the container out so view (400, 360) maps to image (200, 180).
        layOut();
        AnalysersInterface rect = manager.getAllAnalyser().get(0);
        assertEquals(201 * 161, rect.getAllPoints().length);

        // Grab the body at image (200, 180), shown at view (400, 360), and drag 60x40 view px.
        drag(rect, 400, 360, 460, 400);
        PointF[] position = rect.getPositionPoint();
        // Moving 30x20 image pixels from (100, 100) gives (130, 120), and the far corner becomes
        // (330, 280).
        assertEquals(130, position[0].x, 0.01);
        assertEquals(120, position[0].y, 0.01);
        PointF[] pixels = rect.getAllPoints();
        assertEquals(201 * 161, pixels.length);
        Set<String> set = new HashSet<>();
        for (PointF p : pixels) {
            set.add((int) p.x + "," + (int) p.y);
        }
        // Both corners are inside and the pixels just past them are not, so the set is exactly the
        // shifted rectangle.
        assertTrue(set.contains("130,120") && set.contains("330,280"));
        assertFalse(set.contains("129,120") || set.contains("330,281"));

        // Dragging the bottom-right handle, shown at view (660, 560), resizes it.
        drag(rect, 660, 560, 700, 580);
        assertEquals(221 * 171, rect.getAllPoints().length);
    }

    @Test
    public void aWideEllipseCoversItsMiddleRowsOnce() {
        // The box is 100..300 by 100..130, with its centre at (200, 115).
        manager.addAnalyser(bean(AnalyserType.ELLIPSE, 100, 100, 300, 130));
        PointF[] pixels = manager.getAllAnalyser().get(0).getAllPoints();
        Set<String> set = new HashSet<>();
        for (PointF p : pixels) {
            set.add((int) p.x + "," + (int) p.y);
        }
        // The list length equals the set size, so no pixel is listed twice.
        assertEquals(pixels.length, set.size());
        // The centre, a point 80 left of it on the middle row, and one just below the top edge are
        // all covered.
        assertTrue(set.contains("200,115") && set.contains("120,115") && set.contains("200,101"));
    }
}
