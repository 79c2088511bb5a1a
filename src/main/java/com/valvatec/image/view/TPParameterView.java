/*
 * A LinearLayout that inflates a three-panel wheel picker: the left wheel chooses which value to
 * edit, and the middle and right wheels show the editor for that choice. The three choices are
 * material emissivity, reflected temperature and distance. Each wheel's scroll-finished handler
 * turns the wheel index back into the stored int fields. For the reflect, distance and both
 * material wheels it then reports the value through the optional TPParameterListener. The public
 * setters write the same fields from outside and move a wheel only when its panel is active. The
 * constructors must run initView before setAdapter and setListener, because both use the wheels
 * that initView looks up.
 */
package com.valvatec.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatec.capp.R;
import com.valvatec.capp.adapter.param.CustomMaterialAdapter;
import com.valvatec.capp.adapter.param.MatericalTypeAdapter;
import com.valvatec.capp.adapter.param.ParamNameAdapter;
import com.valvatec.capp.adapter.param.StandardMatericalAdapter;
import com.valvatec.capp.bean.CustomMaterialValue;
import com.valvatec.capp.view.FocusTextView;
import com.valvatec.image.adapter.TpDistanceParamAdapter;
import com.valvatec.image.adapter.TpReflectTParamAdapter;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class TPParameterView extends LinearLayout {
    private static final String TAG = "TPParameterView";

    /**
     * Its index picks the active panel: 0 is material, 1 is reflected temperature, 2 is distance.
     * setReflectT and setDistance read this index to decide whether to move their wheels.
     */
    private WheelView leftWheelView;
    private WheelView matericalTypeMiddleWheelView;
    private WheelView reflectMiddleWheelView;
    private WheelView distanceMiddleWheelView;
    private WheelView customMaterialRightWheelView;
    private WheelView standardMaterialRightWheelView;

    /**
     * These adapters are built once in setAdapter and reused by the listeners, which attach them
     * to their wheels when a panel becomes active.
     */
    private MatericalTypeAdapter mMatericalTypeAdapter;
    private TpReflectTParamAdapter mTpReflectTParamAdapter;
    private TpDistanceParamAdapter mTpDistanceParamAdapter;
    // reflect wheel item = value + 20
    private int mCurrentReflectT = 23;
    // distance in tenths; distance wheel item = value - 5
    private int mCurrentDistance = 10;
    // custom emissivity in hundredths; custom wheel item = value - 1
    private int mCurrentEmiss = 98;
    // 0 = custom material, otherwise standard material index + 1
    private int mCurrentEmissType;
    private CustomMaterialAdapter mCustomMaterialAdapter;
    /**
     * It holds 100 entries, i/100 for i = 1..100, so index = hundredths - 1. Clearing all flags
     * before marking one keeps a single entry selected.
     */
    private ArrayList<CustomMaterialValue> mCustomMaterialValueList;
    /**
     * Standard material values are compared directly with mCurrentEmiss, so they share its
     * hundredths scale.
     */
    private int[] mStandardMaterialValueArr;
    private StandardMatericalAdapter mMaterialArrayWheelAdapter;
    private Context mContext;
    private FocusTextView mCancel;
    private FocusTextView mComplete;

    public TPParameterView(Context context) {
        super(context);
        init(context);
    }

    public TPParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: the adapters and listeners need the wheel fields that initView assigns.
     */
    private void init(Context context) {
        mContext = context;
        initView();
        setAdapter();
        setListener();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the layout to this view, which is why findViewById on
        // this finds the two buttons.
        View view = mInflater.inflate(R.layout.guide_param, this);
        mCancel = (FocusTextView) findViewById(R.id.tv_cancel);
        mComplete = (FocusTextView) findViewById(R.id.tv_apply);

        leftWheelView = (WheelView) view.findViewById(R.id.left_wheelview);
        matericalTypeMiddleWheelView = (WheelView) view.findViewById(R.id.materical_type_middle_wheelview);
        reflectMiddleWheelView = (WheelView) view.findViewById(R.id.reflect_middle_wheelview);
        distanceMiddleWheelView = (WheelView) view.findViewById(R.id.distance_middle_wheelview);
        customMaterialRightWheelView = (WheelView) view.findViewById(R.id.custom_material_right_wheelview);
        standardMaterialRightWheelView = (WheelView) view.findViewById(R.id.standard_material_right_wheelview);
    }

    private void setAdapter() {
        String[] paramName = getResources().getStringArray(R.array.param_name_tp);
        ParamNameAdapter paramNameAdapter = new ParamNameAdapter(paramName, mContext);
        leftWheelView.setViewAdapter(paramNameAdapter);
        leftWheelView.setVisibleItems(3);
        leftWheelView.setCyclic(false);
        // The wheel starts on index 1, the reflect panel, before any scrolling listener is
        // registered.
        leftWheelView.setCurrentItem(1);

        mMatericalTypeAdapter = new MatericalTypeAdapter(mContext);
        mTpReflectTParamAdapter = new TpReflectTParamAdapter(mContext);
        mTpDistanceParamAdapter = new TpDistanceParamAdapter(mContext);

        // Only the reflect and custom wheels get adapters here. The material type, distance and
        // standard wheels get theirs when their panel or branch is first chosen.
        reflectMiddleWheelView.setViewAdapter(mTpReflectTParamAdapter);
        reflectMiddleWheelView.setCyclic(false);

        mCustomMaterialValueList = new ArrayList<CustomMaterialValue>();
        for (int i = 1; i < 101; i++) {
            CustomMaterialValue customMaterialValue = new CustomMaterialValue(i / 100.0f, false);
            mCustomMaterialValueList.add(customMaterialValue);
        }
        // mCurrentEmiss must lie in 1..100, or this index is out of bounds.
        mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
        mCustomMaterialAdapter = new CustomMaterialAdapter(mCustomMaterialValueList, mContext);

        String[] standardMaterialName = getResources().getStringArray(R.array.standard_material_tp_name);
        mStandardMaterialValueArr = getResources().getIntArray(R.array.standard_material_tp_value);
        mMaterialArrayWheelAdapter = new StandardMatericalAdapter(standardMaterialName, mStandardMaterialValueArr, mContext);
        customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
        customMaterialRightWheelView.setVisibleItems(3);
        customMaterialRightWheelView.setCyclic(false);
    }


    private void setListener() {
        leftWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Each case shows only the wheels of the chosen panel and repositions them from
                // the stored fields, so values set while a panel was hidden appear once it is
                // chosen.
                int currentItem = wheel.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        matericalTypeMiddleWheelView.setVisibility(View.VISIBLE);
                        reflectMiddleWheelView.setVisibility(View.GONE);
                        distanceMiddleWheelView.setVisibility(View.GONE);
                        customMaterialRightWheelView.setVisibility(View.VISIBLE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        matericalTypeMiddleWheelView.setViewAdapter(mMatericalTypeAdapter);
                        matericalTypeMiddleWheelView.setVisibleItems(2);

                        // The material type wheel is restored to match the stored type: item 0 for
                        // custom, item 1 for any standard type.
                        if (mCurrentEmissType == 0) {
                            matericalTypeMiddleWheelView.setCurrentItem(0);
                            customMaterialRightWheelView.setVisibility(View.VISIBLE);
                            standardMaterialRightWheelView.setVisibility(View.GONE);
                        } else {
                            matericalTypeMiddleWheelView.setCurrentItem(1);
                            customMaterialRightWheelView.setVisibility(View.GONE);
                            standardMaterialRightWheelView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        matericalTypeMiddleWheelView.setVisibility(View.GONE);
                        reflectMiddleWheelView.setVisibility(View.VISIBLE);
                        distanceMiddleWheelView.setVisibility(View.GONE);
                        customMaterialRightWheelView.setVisibility(View.GONE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        reflectMiddleWheelView.setViewAdapter(mTpReflectTParamAdapter);
                        reflectMiddleWheelView.setVisibleItems(4);
                        // Worked example: the default 23 puts the wheel on item 43.
                        reflectMiddleWheelView.setCurrentItem(mCurrentReflectT + 20);
                        break;
                    case 2:
                        matericalTypeMiddleWheelView.setVisibility(View.GONE);
                        reflectMiddleWheelView.setVisibility(View.GONE);
                        distanceMiddleWheelView.setVisibility(View.VISIBLE);
                        customMaterialRightWheelView.setVisibility(View.GONE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        distanceMiddleWheelView.setViewAdapter(mTpDistanceParamAdapter);
                        distanceMiddleWheelView.setVisibleItems(4);
                        // Worked example: the default 10, or 1.0 in tenths, puts the wheel on item
                        // 5.
                        distanceMiddleWheelView.setCurrentItem(mCurrentDistance - 5);
                        break;
                    default:
                        break;
                }

            }
        });
        matericalTypeMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // Item 0 is custom material and item 1 is standard material. Switching here only
                // repositions wheels and never calls the listener.
                if (currentItem == 0) {
                    customMaterialRightWheelView.setVisibility(View.VISIBLE);
                    standardMaterialRightWheelView.setVisibility(View.GONE);
                    // The selection flags are re-marked from mCurrentEmiss because the custom list
                    // may hold a mark left from an earlier state.
                    for (int i = 0; i < mCustomMaterialValueList.size(); i++) {
                        mCustomMaterialValueList.get(i).setSelect(false);
                    }
                    mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
                    customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
                    mCustomMaterialAdapter.notifyDataChangedEvent();
                    customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
                } else if (currentItem == 1) {
                    customMaterialRightWheelView.setVisibility(View.GONE);
                    standardMaterialRightWheelView.setVisibility(View.VISIBLE);
                    standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
                    // The loop searches the standard list for an entry whose value equals the
                    // current emissivity. If none matches, the wheel and mCurrentEmissType stay as
                    // they were. If several match, the last one wins.
                    for (int i = 0; i < mStandardMaterialValueArr.length; i++) {
                        if (mStandardMaterialValueArr[i] == mCurrentEmiss) {
                            standardMaterialRightWheelView.setCurrentItem(i);
                            mCurrentEmissType = i + 1;
                        }
                    }
                }
            }
        });

        reflectMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int item = wheel.getCurrentItem();
                // This reverses the +20 offset: item 43 gives 23.
                mCurrentReflectT = item - 20;
                if (mTPParameterListener != null) {
                    mTPParameterListener.onReflectTChange(mCurrentReflectT);
                }
            }
        });

        distanceMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int item = wheel.getCurrentItem();
                // The +5 offset means item 5 gives 10 tenths, which onDistanceChange reports as
                // 1.0f.
                mCurrentDistance = item + 5;
                if (mTPParameterListener != null) {
                    mTPParameterListener.onDistanceChange(mCurrentDistance / 10.0f);
                }
            }
        });

        customMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int item = wheel.getCurrentItem();
                // Picking from the custom wheel always switches the type to custom. Worked
                // example: item 97 gives emissivity 98.
                mCurrentEmissType = 0;
                mCurrentEmiss = item + 1;

                for (int i = 0; i < mCustomMaterialValueList.size(); i++) {
                    mCustomMaterialValueList.get(i).setSelect(false);
                }
                mCustomMaterialValueList.get(item).setSelect(true);
                // The adapter is notified so the newly flagged entry is redrawn.
                mCustomMaterialAdapter.notifyDataChangedEvent();

                if (mTPParameterListener != null) {
                    mTPParameterListener.onEmissivityChange(mCurrentEmissType, mCurrentEmiss);
                }
            }
        });

        standardMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int item = wheel.getCurrentItem();
                // The type is the standard index plus one, so item 0 gives type 1 and takes its
                // emissivity from the value array.
                mCurrentEmissType = item + 1;
                mCurrentEmiss = mStandardMaterialValueArr[item];
                if (mTPParameterListener != null) {
                    mTPParameterListener.onEmissivityChange(mCurrentEmissType, mCurrentEmiss);
                }
            }
        });

        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTPParameterListener != null) {
                    mTPParameterListener.cancel();
                }
            }
        });
        mComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTPParameterListener != null) {
                    mTPParameterListener.complete();
                }
            }
        });
    }

    /**
     * The wheel moves only when the reflect panel is active; otherwise case 1 applies the value
     * later. No listener callback is made.
     */
    public void setReflectT(int reflectT) {
        mCurrentReflectT = reflectT;
        if (leftWheelView.getCurrentItem() == 1) {
            reflectMiddleWheelView.setCurrentItem(mCurrentReflectT + 20);
        }
    }

    public void setDistance(float distance) {
        // The cast truncates toward zero, so 1.25f becomes 12 tenths.
        mCurrentDistance = (int) (distance * 10);
        if (leftWheelView.getCurrentItem() == 2) {
            distanceMiddleWheelView.setCurrentItem(mCurrentDistance - 5);
        }
    }

    /**
     * For custom, emiss must be 1..100. For standard, emissType must be 1..array length, and the
     * passed emiss is replaced by the array value at emissType - 1.
     */
    public void setEmiss(int emissType, int emiss) {
        mCurrentEmissType = emissType;
        mCurrentEmiss = emiss;

        // Unlike the other setters, this branch moves the wheel whichever panel is showing.
        if (mCurrentEmissType == 0) {
            for (int i = 0; i < mCustomMaterialValueList.size(); i++) {
                mCustomMaterialValueList.get(i).setSelect(false);
            }
            mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
            customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
            mCustomMaterialAdapter.notifyDataChangedEvent();
            customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
        } else {
            standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
            standardMaterialRightWheelView.setCurrentItem(mCurrentEmissType - 1);
            mCurrentEmiss = mStandardMaterialValueArr[mCurrentEmissType - 1];
        }

    }

    /**
     * Only the cancel button's label changes; its click behaviour is unchanged.
     */
    public void setLeftText(String leftStr) {
        mCancel.setText(leftStr);
    }

    public interface TPParameterListener {
        /**
         * emissType is 0 for custom or the standard index plus one; emiss is in hundredths.
         */
        void onEmissivityChange(int emissType, int emiss);

        void onReflectTChange(int reflectT);

        /**
         * The value is the stored tenths divided by 10.
         */
        void onDistanceChange(float distance);

        void cancel();

        void complete();
    }

    /**
     * It stays null until setTPParameterListener is called, and every callback site checks for
     * null, so events before registration are dropped.
     */
    private TPParameterListener mTPParameterListener;

    public void setTPParameterListener(TPParameterListener tpParameterListener) {
        mTPParameterListener = tpParameterListener;
    }
}
