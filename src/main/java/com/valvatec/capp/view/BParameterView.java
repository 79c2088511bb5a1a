/*
 * Shows a picker panel for four settings: a left wheel picks the page (emissivity, reflect,
 * distance, humidity), and the matching middle and right wheels are shown while the rest are
 * hidden. Each page keeps its value in a field as a plain number, and the wheel position is
 * derived from it with a fixed offset. Scroll-finished listeners turn a new position back into a
 * value, store it and report it through ParameterListener. The public setters go the other way:
 * they update the stored values and move a wheel only when its page is showing. The emissivity
 * page has two right wheels, a 1 to 100 list and a named standard-material list, switched by the
 * middle type wheel.
 */
package com.valvatec.capp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatec.capp.R;
import com.valvatec.capp.adapter.param.CustomMaterialAdapter;
import com.valvatec.capp.adapter.param.MatericalTypeAdapter;
import com.valvatec.capp.adapter.param.ParamNameAdapter;
import com.valvatec.capp.adapter.param.ParamValueInterAdapter;
import com.valvatec.capp.adapter.param.StandardMatericalAdapter;
import com.valvatec.capp.adapter.param.bseries.BDistanceParamAdapter;
import com.valvatec.capp.adapter.param.bseries.BReflectTParamAdapter;
import com.valvatec.capp.bean.CustomMaterialValue;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class BParameterView extends LinearLayout {

    private static final String TAG = "BParameterView";
    private Context             mContext;
    private FocusTextView       mCancel;
    private FocusTextView       mComplete;
    private WheelView           leftWheelView;
    private WheelView           matericalTypeMiddleWheelView;
    private WheelView           reflectMiddleWheelView;
    private WheelView           distanceMiddleWheelView;
    private WheelView           humidityMiddleWheelView;
    private WheelView           customMaterialRightWheelView;
    private WheelView           standardMaterialRightWheelView;

    /**
     * Value of the reflect page; its wheel index is this value plus 20, so index 0 stands for -20
     * and the default 23 sits at index 43.
     */
    private int                 mCurrentReflectT   = 23 ;
    /**
     * Distance in tenths of the float given to setDistance; the wheel index is this value minus 1,
     * so the default 10 sits at index 9 and the smallest value a scroll can produce is 1.
     */
    private int                 mCurrentDistance   = 10;
    /**
     * Emissivity as an integer percent from 1 to 100, used minus 1 as the index into
     * mCustomMaterialValueList; the default 98 is entry 97, which holds 0.98f.
     */
    private int                 mCurrentEmiss      = 98;
    /**
     * 0 means the custom 1 to 100 list is in use; any n of 1 or more means standard material n-1
     * in mStandardMaterialValueArr.
     */
    private int                 mCurrentEmissType;
    /**
     * Humidity value, equal to its wheel index and starting at 0.
     */
    private int                 mCurrentHumidity ;

    private ArrayList<CustomMaterialValue> mCustomMaterialValueList;
    private CustomMaterialAdapter          mCustomMaterialAdapter;
    private BReflectTParamAdapter          mReflectTParamAdapter;
    private BDistanceParamAdapter          mDistanceParamAdapter;
    private ParamValueInterAdapter         mHumidityParamAdapter;
    private MatericalTypeAdapter           mMatericalTypeAdapter;
    private StandardMatericalAdapter       mMaterialArrayWheelAdapter;
    /**
     * Emissivity percents for the standard materials, in the same order as the names given to
     * mMaterialArrayWheelAdapter, so one index picks both a name and its value.
     */
    private int[]                          mStandardMaterialValueArr;

    /**
     * May stay null; every callback below checks for null, so the panel still works without a
     * listener but reports nothing.
     */
    private ParameterListener              mParameterListener;

    /**
     * Inflation and wheel wiring happen in init, which both constructors call.
     */
    public BParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BParameterView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: setAdapter and setListener both use the wheel fields that initView looks
     * up, so calling them first would fail on null views.
     */
    private void init (Context context){
        mContext = context;
        initView();
        setAdapter();
        setListener();
    }

    private void initView(){
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.b_param, this);
        mCancel = (FocusTextView) findViewById(R.id.tv_cancel);
        mComplete = (FocusTextView) findViewById(R.id.tv_apply);

        leftWheelView = (WheelView) view.findViewById(R.id.left_wheelview);
        matericalTypeMiddleWheelView = (WheelView) view.findViewById(R.id.materical_type_middle_wheelview);
        reflectMiddleWheelView = (WheelView) view.findViewById(R.id.reflect_middle_wheelview);
        distanceMiddleWheelView = (WheelView) view.findViewById(R.id.distance_middle_wheelview);
        humidityMiddleWheelView = (WheelView) view.findViewById(R.id.humidity_middle_wheelview);
        customMaterialRightWheelView = (WheelView) view.findViewById(R.id.custom_material_right_wheelview);
        standardMaterialRightWheelView = (WheelView) view.findViewById(R.id.standard_material_right_wheelview);
    }

    private void setAdapter(){
        String[] paramNames = getResources().getStringArray(R.array.param_name);
        ParamNameAdapter paramNameAdapter = new ParamNameAdapter(paramNames, mContext);
        leftWheelView.setViewAdapter(paramNameAdapter);
        leftWheelView.setVisibleItems(3);
        leftWheelView.setCyclic(false);//不循环滚动
        // Starts on page 1. Listeners are attached only later in init, so no scroll event runs for
        // this, and the reflect wheel is set up directly below.
        leftWheelView.setCurrentItem(1);

        mMatericalTypeAdapter = new MatericalTypeAdapter(mContext);

        mReflectTParamAdapter = new BReflectTParamAdapter(mContext);
        mDistanceParamAdapter = new BDistanceParamAdapter(mContext);
        mHumidityParamAdapter = new ParamValueInterAdapter(mContext, 2);

        reflectMiddleWheelView.setViewAdapter(mReflectTParamAdapter);
        reflectMiddleWheelView.setCyclic(false);
        // Shows the default 23 at index 43.
        reflectMiddleWheelView.setCurrentItem(mCurrentReflectT + 20);

        mCustomMaterialValueList = new ArrayList<CustomMaterialValue>();
        // Builds 100 entries from 0.01f to 1.0f, one per percent, so entry i-1 matches emissivity
        // i.
        for(int i = 1;i < 101;i++){
            CustomMaterialValue customMaterialValue = new CustomMaterialValue(i/100.0f,false);
            mCustomMaterialValueList.add(customMaterialValue);
        }
        // Marks the stored emissivity's entry. The mark is reset from the stored emissivity when
        // the emissivity page is scrolled or setEmiss is called.
        mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
        mCustomMaterialAdapter = new CustomMaterialAdapter(mCustomMaterialValueList,mContext);

        String[] standardMaterialNameArr = getResources().getStringArray(R.array.standard_material_name);
        mStandardMaterialValueArr = getResources().getIntArray(R.array.standard_material_value);
        mMaterialArrayWheelAdapter = new StandardMatericalAdapter(standardMaterialNameArr,mStandardMaterialValueArr,mContext);

        customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
        customMaterialRightWheelView.setVisibleItems(3);
        customMaterialRightWheelView.setCyclic(false);
        // Shows the default emissivity: 98 maps to index 97.
        customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
    }

    private void setListener(){
        leftWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                switch (currentItem){
                    case 0:
                        matericalTypeMiddleWheelView.setVisibility(View.VISIBLE);
                        reflectMiddleWheelView.setVisibility(View.GONE);
                        distanceMiddleWheelView.setVisibility(View.GONE);
                        humidityMiddleWheelView.setVisibility(View.GONE);
                        customMaterialRightWheelView.setVisibility(View.VISIBLE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        matericalTypeMiddleWheelView.setViewAdapter(mMatericalTypeAdapter);
                        matericalTypeMiddleWheelView.setVisibleItems(2);
                        // A type of 0 shows the custom list; any other type shows the standard
                        // list at whatever position it last had.
                        if(mCurrentEmissType == 0){
                            matericalTypeMiddleWheelView.setCurrentItem(0);
                            customMaterialRightWheelView.setVisibility(View.VISIBLE);
                            standardMaterialRightWheelView.setVisibility(View.GONE);
                        }else{
                            matericalTypeMiddleWheelView.setCurrentItem(1);
                            customMaterialRightWheelView.setVisibility(View.GONE);
                            standardMaterialRightWheelView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        matericalTypeMiddleWheelView.setVisibility(View.GONE);
                        reflectMiddleWheelView.setVisibility(View.VISIBLE);
                        distanceMiddleWheelView.setVisibility(View.GONE);
                        humidityMiddleWheelView.setVisibility(View.GONE);
                        customMaterialRightWheelView.setVisibility(View.GONE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        reflectMiddleWheelView.setViewAdapter(mReflectTParamAdapter);
                        reflectMiddleWheelView.setVisibleItems(4);
                        reflectMiddleWheelView.setCurrentItem(mCurrentReflectT + 20);
                        break;
                    case 2:
                        matericalTypeMiddleWheelView.setVisibility(View.GONE);
                        reflectMiddleWheelView.setVisibility(View.GONE);
                        distanceMiddleWheelView.setVisibility(View.VISIBLE);
                        humidityMiddleWheelView.setVisibility(View.GONE);
                        customMaterialRightWheelView.setVisibility(View.GONE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        distanceMiddleWheelView.setViewAdapter(mDistanceParamAdapter);
                        distanceMiddleWheelView.setVisibleItems(4);
                        distanceMiddleWheelView.setCurrentItem(mCurrentDistance - 1);
                        break;
                    case 3:
                        matericalTypeMiddleWheelView.setVisibility(View.GONE);
                        reflectMiddleWheelView.setVisibility(View.GONE);
                        distanceMiddleWheelView.setVisibility(View.GONE);
                        humidityMiddleWheelView.setVisibility(View.VISIBLE);
                        customMaterialRightWheelView.setVisibility(View.GONE);
                        standardMaterialRightWheelView.setVisibility(View.GONE);

                        humidityMiddleWheelView.setViewAdapter(mHumidityParamAdapter);
                        humidityMiddleWheelView.setVisibleItems(4);
                        humidityMiddleWheelView.setCurrentItem(mCurrentHumidity);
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
                if(currentItem == 0){
                    customMaterialRightWheelView.setVisibility(View.VISIBLE);
                    standardMaterialRightWheelView.setVisibility(View.GONE);
                    // Custom: clears every mark and marks only the stored emissivity's entry, then
                    // re-attaches the adapter and asks it to redraw before scrolling to that
                    // entry.
                    for(int i = 0;i < mCustomMaterialValueList.size();i++){
                        mCustomMaterialValueList.get(i).setSelect(false);
                    }
                    mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
                    customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
                    mCustomMaterialAdapter.notifyDataChangedEvent();
                    customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
                    //自定义
                }else if(currentItem == 1){
                    customMaterialRightWheelView.setVisibility(View.GONE);
                    standardMaterialRightWheelView.setVisibility(View.VISIBLE);
                    standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
                    // Standard: finds the material whose value equals the stored emissivity. With
                    // duplicate values the last match wins; with no match, the wheel position and
                    // mCurrentEmissType stay as they were.
                    for(int i = 0;i < mStandardMaterialValueArr.length;i++){
                        if(mStandardMaterialValueArr[i] == mCurrentEmiss){
                            standardMaterialRightWheelView.setCurrentItem(i);
                            mCurrentEmissType = i + 1;
                        }
                    }
                    //标准材料
                }
            }
        });

        reflectMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // Reverses the +20 offset, e.g. index 43 gives 23.
                mCurrentReflectT = currentItem - 20;
                if(mParameterListener != null){
                    mParameterListener.onReflectTChange(mCurrentReflectT);
                }
            }
        });

        distanceMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // Reverses the -1 offset, e.g. index 9 gives 10.
                mCurrentDistance = currentItem + 1;
                if(mParameterListener != null){
                    mParameterListener.onDistanceChange(mCurrentDistance);
                }
            }
        });

        humidityMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // No offset here: the index is reported as the humidity value.
                mCurrentHumidity = currentItem;
                if(mParameterListener != null){
                    mParameterListener.onHumidityChange(mCurrentHumidity);
                }
            }
        });

        customMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // Any pick on this list makes the type custom and sets emissivity to index plus 1,
                // e.g. index 97 gives 98; the selection mark then moves to that single entry
                // before the redraw.
                mCurrentEmissType = 0;
                mCurrentEmiss = currentItem + 1;
                for(int i = 0;i < mCustomMaterialValueList.size();i++){
                    mCustomMaterialValueList.get(i).setSelect(false);
                }
                mCustomMaterialValueList.get(currentItem).setSelect(true);
                mCustomMaterialAdapter.notifyDataChangedEvent();
                if(mParameterListener != null){
                    mParameterListener.onEmissivityChange(mCurrentEmissType,mCurrentEmiss);
                }
            }
        });

        standardMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // The type is the 1-based standard index and the emissivity comes from the value
                // array, e.g. index 0 gives type 1 and mStandardMaterialValueArr[0].
                mCurrentEmissType = currentItem + 1;
                mCurrentEmiss = mStandardMaterialValueArr[currentItem];
                if(mParameterListener != null){
                    mParameterListener.onEmissivityChange(mCurrentEmissType,mCurrentEmiss);
                }
            }
        });

        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mParameterListener != null){
                    mParameterListener.cancel();
                }
            }
        });

        mComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mParameterListener != null){
                    mParameterListener.complete();
                }
            }
        });
    }

    /**
     * Stores the value and moves the wheel only while the reflect page (left item 1) is showing;
     * otherwise the next switch to that page applies it. No listener callback is fired.
     */
    public void setReflectT(int reflectT) {
        mCurrentReflectT = reflectT;
        if(leftWheelView.getCurrentItem() == 1){
            reflectMiddleWheelView.setCurrentItem(mCurrentReflectT + 20);
        }
    }

    public void setDistance(float distance) {
        // Multiplies by 10 and truncates toward zero, e.g. 1.0f becomes 10 and wheel index 9; the
        // wheel moves only while the distance page (left item 2) is showing.
        mCurrentDistance = (int) (distance * 10);
        if(leftWheelView.getCurrentItem() == 2){
            distanceMiddleWheelView.setCurrentItem(mCurrentDistance - 1);
        }
    }

    /**
     * Same pattern for humidity on left item 3; the value is used directly as the wheel index.
     */
    public void setHumidity(int humidity) {
        mCurrentHumidity = humidity;
        if(leftWheelView.getCurrentItem() == 3){
            humidityMiddleWheelView.setCurrentItem(mCurrentHumidity);
        }
    }

    /**
     * Applies an emissivity from outside without calling the listener, and updates a right wheel
     * whether or not the emissivity page is showing. With type 0, emiss must be 1 to 100 or the
     * list lookup throws. With any other type, emiss is ignored and replaced by the standard value
     * at type-1, which must be within the array.
     */
    public void setEmiss(int emissType,int emiss) {
        mCurrentEmissType = emissType;
        mCurrentEmiss = emiss;
        if(mCurrentEmissType == 0){
            for(int i = 0;i < mCustomMaterialValueList.size();i++){
                mCustomMaterialValueList.get(i).setSelect(false);
            }
            mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
            customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
            mCustomMaterialAdapter.notifyDataChangedEvent();
            customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
        }else{
            standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
            standardMaterialRightWheelView.setCurrentItem(mCurrentEmissType - 1);
            mCurrentEmiss = mStandardMaterialValueArr[mCurrentEmissType - 1];
        }
    }

    /**
     * Changes the label of the cancel button.
     */
    public void setLeftText(String text) {
        mCancel.setText(text);
    }

    public void setParameterListener(ParameterListener parameterListener){
        mParameterListener = parameterListener;
    }

    /**
     * Receives values already converted from wheel positions: reflect and distance use the offsets
     * noted at their fields, and emissivity comes as a type plus a percent; cancel and complete
     * come from the two buttons.
     */
    public interface ParameterListener{
        void onReflectTChange(int newValue);
        void onDistanceChange(int newValue);
        void onHumidityChange(int newValue);
        void onEmissivityChange(int emissType,int emiss);
        void cancel();
        void complete();
    }
}
