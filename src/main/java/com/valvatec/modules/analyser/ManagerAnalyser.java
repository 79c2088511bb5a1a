package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyser.utils.StringUtils;

import java.util.ArrayList;

/**
 * 分析对象管理: makes the analyser views from beans, puts them in the container over the image
 * (filling it), keeps them in adding order and removes them. The newest analyser is the selected
 * one. Limits on how many may be added are left to the callers.
 */
public class ManagerAnalyser {

    /**
     * Told when an analyser is removed and when the number of analysers changes.
     */
    public interface RemoveAnalyserI {
        void removeAnalyser(AnalysersInterface analysersInterface);

        void modifyAnalyser();

        void onAnalyserNumsChange();
    }

    // The same list object for the manager's whole life, so callers may keep it.
    private final ArrayList<AnalysersInterface> analysers = new ArrayList<>();
    private Context context;
    private RemoveAnalyserI removeAnalyserI;
    private int oriWidth;
    private int oriHeight;
    private ViewGroup container;

    /**
     * @param oriWidth  width of the image the analysers lie on (their coordinate space)
     * @param oriHeight its height
     * @param container the view the analyser views are added to, over the image
     */
    public void setContainViewInfo(Context context, RemoveAnalyserI removeAnalyserI, int oriWidth,
                                   int oriHeight, ViewGroup container) {
        this.context = context;
        this.removeAnalyserI = removeAnalyserI;
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.container = container;
    }

    public ArrayList<AnalysersInterface> getAllAnalyser() {
        return analysers;
    }

    /**
     * Restores an analyser at the points saved in the bean, titled with the bean's name. A bean
     * without enough points gets the default position.
     */
    public void addAnalyser(AnalyserBean bean) {
        if (context == null || bean == null || bean.getAnalyserType() == null) {
            return;
        }
        PointBean[] points = bean.getPointBeans();
        int need = bean.getAnalyserType() == AnalyserType.POINT ? 1 : 2;
        if (points == null || points.length < need) {
            addDefaultAnalyser(bean);
            return;
        }
        PointF p1 = new PointF(points[0].getX(), points[0].getY());
        PointF p2 = need == 2 ? new PointF(points[1].getX(), points[1].getY()) : null;
        BaseImageView view;
        switch (bean.getAnalyserType()) {
            case POINT:
                view = new AnalyserPoint(context, oriWidth, oriHeight, p1, null, bean.getName(), bean);
                break;
            case RECT:
                view = new AnalyserRect(context, oriWidth, oriHeight, p1, p2, null, bean.getName(), bean);
                break;
            case ELLIPSE:
                view = new AnalyserEllipse(context, oriWidth, oriHeight, p1, p2, null, bean.getName(), bean);
                break;
            default:
                view = new AnalyserLine(context, oriWidth, oriHeight, p1, p2, null, bean.getName(), bean);
                break;
        }
        add(view, bean);
    }

    /**
     * Adds a new analyser of the bean's type at its default place, with the next free title.
     */
    public void addDefaultAnalyser(AnalyserBean bean) {
        if (context == null || bean == null || bean.getAnalyserType() == null) {
            return;
        }
        BaseImageView view;
        switch (bean.getAnalyserType()) {
            case POINT:
                view = new AnalyserPoint(context, oriWidth, oriHeight, bean);
                break;
            case RECT:
                view = new AnalyserRect(context, oriWidth, oriHeight, bean);
                break;
            case ELLIPSE:
                view = new AnalyserEllipse(context, oriWidth, oriHeight, bean);
                break;
            default:
                view = new AnalyserLine(context, oriWidth, oriHeight, bean);
                break;
        }
        add(view, bean);
    }

    private void add(BaseImageView view, AnalyserBean bean) {
        AnalysersInterface analyser = (AnalysersInterface) view;
        // The bean's name follows the title shown, so saved files name what the screen shows.
        bean.setName(analyser.getTitle());
        for (AnalysersInterface other : analysers) {
            other.setSelected(false);
        }
        view.setImageSize(oriWidth, oriHeight);
        analysers.add(analyser);
        if (container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (removeAnalyserI != null) {
            removeAnalyserI.onAnalyserNumsChange();
        }
    }

    public int getAnalyserNums(AnalyserType type) {
        int count = 0;
        for (AnalysersInterface analyser : analysers) {
            if (analyser.getType() == type) {
                count++;
            }
        }
        return count;
    }

    public int getAllAnalyserNums() {
        return analysers.size();
    }

    /**
     * Removes one analyser. The next automatic title of its type follows the highest number still
     * in use, so a freed trailing number is taken again.
     */
    public void removeAnalyser(AnalysersInterface analyser) {
        if (analyser == null || !analysers.remove(analyser)) {
            return;
        }
        if (container != null) {
            container.removeView((View) analyser);
        }
        int highest = -1;
        for (AnalysersInterface other : analysers) {
            if (other.getType() == analyser.getType()) {
                highest = Math.max(highest, StringUtils.stripFirstChar(other.getTitle()));
            }
        }
        analyser.updateIndex(highest + 1);
        if (removeAnalyserI != null) {
            removeAnalyserI.removeAnalyser(analyser);
            removeAnalyserI.onAnalyserNumsChange();
        }
    }

    /**
     * Removes every analyser; title numbering starts again at 0.
     */
    public void removeAllAnalyser() {
        for (AnalysersInterface analyser : analysers) {
            if (container != null) {
                container.removeView((View) analyser);
            }
            analyser.recover();
        }
        analysers.clear();
        if (removeAnalyserI != null) {
            removeAnalyserI.onAnalyserNumsChange();
        }
    }
}
