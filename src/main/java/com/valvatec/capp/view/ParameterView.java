/*
 * A four-parameter picker built from wheels: a left wheel chooses which parameter is edited, a
 * middle wheel shows reflected temperature, distance, humidity or material type, and a right wheel
 * shows a custom or a standard emissivity. Scroll-finish listeners swap which middle and right
 * wheels are visible, store the chosen wheel item in the mCurrent fields and forward it to the
 * registered ParameterListener. The public setters write those same fields, so a value set while
 * its wheel is hidden is applied when the left wheel next switches to it. The constructors must
 * finish init before any setter runs, because the setters use the wheels, the adapters and the
 * custom list.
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
import com.valvatec.capp.bean.CustomMaterialValue;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class ParameterView extends LinearLayout {
	
	private static final String TAG = "ParameterView";
    private Context	mContext;
	private FocusTextView mCancel;
	private FocusTextView mComplete;
	private WheelView leftWheelView;
	private WheelView matericalTypeMiddleWheelView;
	private WheelView reflectMiddleWheelView;
	private WheelView distanceMiddleWheelView;
	private WheelView humidityMiddleWheelView;
	private WheelView customMaterialRightWheelView;
	private WheelView standardMaterialRightWheelView;
	
	/**
	 * May be null; every callback checks it first, so events before setParameterListener are
	 * dropped.
	 */
	private ParameterListener mParameterListener;
	
	private ParamValueInterAdapter mReflectTParamAdapter;
	private ParamValueInterAdapter mDistanceParamAdapter;
	private ParamValueInterAdapter mHumidityParamAdapter;
	private MatericalTypeAdapter mMatericalTypeAdapter;
	private CustomMaterialAdapter mCustomMaterialAdapter;
	/**
	 * 0 means the custom wheel; a value n above 0 means standard entry n-1, as set at the standard
	 * wheel's listener and read back in setEmiss.
	 */
	private int mCurrentEmissType;
	private StandardMatericalAdapter mMaterialArrayWheelAdapter;
	/**
	 * Runs parallel to the standard name array; its entries are compared directly with
	 * mCurrentEmiss, so they use the same integer percent scale.
	 */
	private int[]mStandardMaterialValueArr;
	/**
	 * Reflect, distance and humidity are stored as wheel item indexes, not converted values.
	 */
	private int mCurrentReflectT = 23;
	private int mCurrentDistance = 10;
	private int mCurrentHumidity;
	/**
	 * Emissivity as an integer percent from 1 to 100; the custom wheel item is this minus one, so
	 * 98 is item 97.
	 */
	private int mCurrentEmiss = 98;
	/**
	 * Holds 100 entries, where index i has value (i+1)/100 and a select flag; the code keeps one
	 * entry flagged at a time.
	 */
	private ArrayList<CustomMaterialValue> mCustomMaterialValueList;
	
	public ParameterView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Values passed to the reflect, distance and humidity callbacks are wheel item indexes; the
	 * emissivity callback passes the type code and percent described at mCurrentEmissType.
	 */
	public interface ParameterListener{
		
		public void cancel();
		
		public void complete();
		
		public void onReflectTChange(int value);

		public void onDistanceChange(int value);

		public void onHumidityChange(int value);

		public void onEmissivityChange(int emissType, int emiss);
		
	}

	/**
	 * Both constructors inflate the layout and build the wheels and adapters. The setters below
	 * depend on them.
	 */
	public ParameterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Order matters: views must be found before adapters are bound to them, and listeners are
	 * added last so they refer to built adapters.
	 */
	private void init(Context context) {
		mContext = context;
		initView();
		setAdapter();
		setListener();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout to this LinearLayout, which is why findViewById
		// works both on this and on mParam.
		View mParam = inflater.inflate(R.layout.param, this);
		mCancel = (FocusTextView) findViewById(R.id.tv_cancel);
		mComplete = (FocusTextView) findViewById(R.id.tv_apply);
		leftWheelView = (WheelView) mParam.findViewById(R.id.left_wheelview);
		matericalTypeMiddleWheelView = (WheelView) mParam.findViewById(R.id.materical_type_middle_wheelview);
		reflectMiddleWheelView = (WheelView) mParam.findViewById(R.id.reflect_middle_wheelview);
		distanceMiddleWheelView = (WheelView) mParam.findViewById(R.id.distance_middle_wheelview);
		humidityMiddleWheelView = (WheelView) mParam.findViewById(R.id.humidity_middle_wheelview);
		customMaterialRightWheelView = (WheelView) mParam.findViewById(R.id.custom_material_right_wheelview);
		standardMaterialRightWheelView = (WheelView) mParam.findViewById(R.id.standard_material_right_wheelview);
	}
	
	private void setAdapter() {
		// Left wheel positions 0 to 3 map to material, reflect, distance and humidity in the
		// scroll listener; starting at item 1 matches the reflect wheel being the one given an
		// adapter here.
		String[] paramNameValues = getResources().getStringArray(R.array.param_name);
		ParamNameAdapter paramName = new ParamNameAdapter(paramNameValues,
				mContext);
		leftWheelView.setViewAdapter(paramName);
		leftWheelView.setVisibleItems(3);
		leftWheelView.setCyclic(false);
		leftWheelView.setCurrentItem(1);
		
		mMatericalTypeAdapter = new MatericalTypeAdapter(mContext);
		
		mReflectTParamAdapter = new ParamValueInterAdapter(mContext, 0);
		mDistanceParamAdapter = new ParamValueInterAdapter(mContext, 1);
		mHumidityParamAdapter = new ParamValueInterAdapter(mContext, 2);
		reflectMiddleWheelView.setViewAdapter(mReflectTParamAdapter);
		reflectMiddleWheelView.setCyclic(false);
		reflectMiddleWheelView.setCurrentItem(mCurrentReflectT);
		
		mCustomMaterialValueList = new ArrayList<CustomMaterialValue>();
		// Builds values 0.01 to 1.00 for i from 1 to 100, so a percent p sits at index p-1.
		for(int i=1;i<101;i++){
			mCustomMaterialValueList.add(new CustomMaterialValue((float)i/100f,false));
		}
		// With the default 98 this flags index 97, the 0.98 entry.
		mCustomMaterialValueList.get(mCurrentEmiss - 1).setSelect(true);
		mCustomMaterialAdapter = new CustomMaterialAdapter(mCustomMaterialValueList, mContext);
		
		String[] mSdtMaterialNameArr = getResources().getStringArray(R.array.standard_material_name);
		mStandardMaterialValueArr = getResources().getIntArray(R.array.standard_material_value);
		mMaterialArrayWheelAdapter = new StandardMatericalAdapter(mSdtMaterialNameArr,mStandardMaterialValueArr, mContext);
		
		customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
		customMaterialRightWheelView.setVisibleItems(3);
		customMaterialRightWheelView.setCyclic(false);
		customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
	}
	
	private void setListener() {
		leftWheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Each case shows only its own middle wheel, hides both right wheels where unused,
				// and rebinds the adapter and current item from the stored field, so setter values
				// stored while hidden appear now.
				int position = wheel.getCurrentItem();
				switch (position) {
				case 0:
					matericalTypeMiddleWheelView.setVisibility(View.VISIBLE);
					reflectMiddleWheelView.setVisibility(View.GONE);
					distanceMiddleWheelView.setVisibility(View.GONE);
					humidityMiddleWheelView.setVisibility(View.GONE);
					
					customMaterialRightWheelView.setVisibility(View.VISIBLE);
					standardMaterialRightWheelView.setVisibility(View.GONE);
					matericalTypeMiddleWheelView.setViewAdapter(mMatericalTypeAdapter);
					matericalTypeMiddleWheelView.setVisibleItems(2);
					// The stored type picks the right wheel: 0 shows the custom wheel, any
					// standard type shows the standard wheel.
					if(mCurrentEmissType == 0){
						matericalTypeMiddleWheelView.setCurrentItem(0);
						customMaterialRightWheelView.setVisibility(View.VISIBLE);
						standardMaterialRightWheelView.setVisibility(View.GONE);
					} else{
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
					reflectMiddleWheelView.setCurrentItem(mCurrentReflectT);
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
					distanceMiddleWheelView.setCurrentItem(mCurrentDistance);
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
				// Item 0 switches to custom entry, item 1 to standard entry; the emissivity is
				// kept and mapped onto the new wheel.
				int currentItem = wheel.getCurrentItem();
				if(currentItem == 0){
					customMaterialRightWheelView.setVisibility(View.VISIBLE);
					standardMaterialRightWheelView.setVisibility(View.GONE);
					// Clear every flag and mark only the current percent, then notify so the
					// adapter redraws the highlight.
					for(int i=0;i<mCustomMaterialValueList.size();i++){
						mCustomMaterialValueList.get(i).setSelect(false);
					}
					mCustomMaterialValueList.get(mCurrentEmiss-1).setSelect(true);
					customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
					mCustomMaterialAdapter.notifyDataChangedEvent();
					customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
				} else if(currentItem == 1){
					customMaterialRightWheelView.setVisibility(View.GONE);
					standardMaterialRightWheelView.setVisibility(View.VISIBLE);
					standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
					// Looks for the current percent among the standard values; on a match it moves
					// the wheel and sets type to i+1, and with several matches the last one wins.
					// With no match the wheel and type stay as they were.
					for(int i=0;i<mStandardMaterialValueArr.length;i++){
						if(mStandardMaterialValueArr[i] == mCurrentEmiss){
							standardMaterialRightWheelView.setCurrentItem(i);
							mCurrentEmissType = i+1;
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
				int position = wheel.getCurrentItem();
				 // Stores the item index itself, which is also what the listener receives.
				 mCurrentReflectT = position;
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
				int position = wheel.getCurrentItem();
				 mCurrentDistance = position;
				if(mParameterListener != null){
					mParameterListener.onDistanceChange( mCurrentDistance);
				}
			}
		});
		
		humidityMiddleWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int position = wheel.getCurrentItem();
				mCurrentHumidity = position;
				if(mParameterListener != null){
					mParameterListener.onHumidityChange( mCurrentHumidity);
				}
			}
		});
		
		customMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int position = wheel.getCurrentItem();
				// A custom pick always resets type to 0; item 49, for example, gives emiss 50, the
				// 0.50 entry.
				mCurrentEmissType = 0;
				mCurrentEmiss = (position+1);
				for(int i=0;i<mCustomMaterialValueList.size();i++){
					mCustomMaterialValueList.get(i).setSelect(false);
				}
				// Moves the single select flag to the new item so the adapter highlights it.
				mCustomMaterialValueList.get(position).setSelect(true);
				mCustomMaterialAdapter.notifyDataChangedEvent();
				
				if(mParameterListener != null){
					mParameterListener.onEmissivityChange(mCurrentEmissType, mCurrentEmiss);
				}
			}
		});
		
		standardMaterialRightWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int position = wheel.getCurrentItem();
				// Item 2, for example, gives type 3 and takes its emiss from the third entry of
				// the value array.
				mCurrentEmissType = (position+1);
				mCurrentEmiss = mStandardMaterialValueArr[position];
				if(mParameterListener != null){
					mParameterListener.onEmissivityChange(mCurrentEmissType, mCurrentEmiss);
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
	 * The wheel is only moved when the left wheel shows reflect; otherwise the value waits for the
	 * left wheel's listener.
	 */
	public void setReflectT(int value){
		mCurrentReflectT = value;
		if(leftWheelView.getCurrentItem() == 1){
			reflectMiddleWheelView.setCurrentItem(mCurrentReflectT);
		}
	}
	
	/**
	 * Applied at once only when the left wheel is on distance.
	 */
	public void setDistance(int value){
		mCurrentDistance = value;
		if(leftWheelView.getCurrentItem() == 2){
			distanceMiddleWheelView.setCurrentItem(mCurrentDistance);
		}
	}
	
	/**
	 * Applied at once only when the left wheel is on humidity.
	 */
	public void setHumidity(int value){
		mCurrentHumidity = value;
		if(leftWheelView.getCurrentItem() == 3){
			humidityMiddleWheelView.setCurrentItem(mCurrentHumidity);
		}
	}
	
	public void setEmiss(int emissType, int emiss){//emissType:0为自定义，大于0为标准材质序号加1。emiss为选择的值（百分数乘以100）
		// Stores the values and moves the matching right wheel, but changes no visibility and
		// calls no listener.
		mCurrentEmissType = emissType;
		mCurrentEmiss = emiss;
		if(mCurrentEmissType == 0){
			for(int i=0;i<mCustomMaterialValueList.size();i++){
				mCustomMaterialValueList.get(i).setSelect(false);
			}
			// Values of 0 or below become 1 so the list index is at least 0; 0 selects the 0.01
			// entry.
			if(mCurrentEmiss <= 1){
				mCurrentEmiss =1;
			}
			mCustomMaterialValueList.get(mCurrentEmiss-1).setSelect(true);
			customMaterialRightWheelView.setViewAdapter(mCustomMaterialAdapter);
			mCustomMaterialAdapter.notifyDataChangedEvent();
			customMaterialRightWheelView.setCurrentItem(mCurrentEmiss - 1);
		} else{
			standardMaterialRightWheelView.setViewAdapter(mMaterialArrayWheelAdapter);
			standardMaterialRightWheelView.setCurrentItem(mCurrentEmissType-1);
			// For a standard type the passed emiss is replaced by the table value at emissType-1.
			mCurrentEmiss = mStandardMaterialValueArr[mCurrentEmissType-1];
		}
	}


	/**
	 * Sets the text of the cancel button.
	 */
	public void setLeftText(String name){
		mCancel.setText(name);
	}
	
	public void setParameterListener(ParameterListener mParameterListener){
		this.mParameterListener = mParameterListener;
	}

}
