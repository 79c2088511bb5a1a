package com.valvatec.capp.activity.home;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.popupwindow.FocusPopupWindow;
import com.valvatec.capp.activity.home.popupwindow.VoicePopupWindow;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogWithSingleBtn;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.speechvoice.SpeechAudioMedia;
import com.valvatec.speechvoice.client.ClientService;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Guide screen for the camera stream. It hosts the palette, measurement, capture, focus and voice
 * controls, and the parameter views for both B and C series.
 */
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    // 高低温参数高度和weight
    private int ifrHeight;
    /**
     * Despite the name, this is used as a pixel width (the viewpager layout width in landscape)
     * and as the right margin that keeps the line menu and colored tape clear of that layout.
     */
    private int viewpagerLayoutWeight;
    /**
     * When true, the next click on the expand button only clears this flag and does nothing else.
     */
    private boolean isTouch;

    private ImageView mFocusTip;

    private LinearLayout mGuideLayout;

    private ClickImageView mBack, mPallet, mPalletBack;

    private Context mContext;

    private ImageView mMenuButton;
    private ImageView mVoiceImageView;
    private ImageView mFocusImageView;
    private FrameLayout mViewpagerLayout;
    private ColoredTapeView mColoredTapeView;
    private LinearLayout recordDialogLayout;

    private int tempUnit;

    private ImageView mPhotoVideoButton;
    // 1：拍照 2：摄像
    private int mPhotoVideoType = 1;
    private LineMenu mLineMenu;

    private boolean isLandscape;

    //拍照动画效果
    private DialogCircleProgress mSlapProgressDialog;

    private TimerTask mSlapDialogTask;

    private Timer mSlapDialogTimer;

    private RelativeLayout mLinemenuLayout;

    private ClickImageView mRecentImgView;

    private Intent rtspIntent;

    private RelativeLayout mGuideObjectParamLayout;
    // c系列的拍照对象按钮布局
    private ParameterView mCParamSettingLayout;
    // b系列的拍照对象按钮布局
    private BParameterView mBParamSettingLayout;

    private LinearLayout mMoevedLinearLayout;
    private ClickImageView mBackClickImageView;
    private CustomButtonView mObjectButtonView, mParamButtonView;

    private ImageView mObjectImageView;

    // 标志当前图片在屏幕的模式  0--- 最小化模式  1---最大化模式  2---- 拍照对象/发射率模式
    private int widgetStatus = 1;
    private String mImageVideoPath;

    private ViewGroup.MarginLayoutParams vmp;
    private FrameLayout.LayoutParams colorTapefl;

    // 是否添加等温图
    private boolean isAddIsotherm = false;

    /**
     * Written from the UI side and from Timer threads (see onSyncChange), hence atomic.
     */
    private AtomicInteger frameCount;

    private FrameLayout mClearAnalyzeLayout;
    private ImageView mLockUnLockIv;

    private PalletGLAdapter mPalletGLAdapter;

    private FocusImageView mExpendImageView;

    private PopupWindow mPalletPopupWindow;

    private boolean isBSeries;

    private HsbDialog mHsbDialog;

    private boolean isShowCustomColotTapeDialog;

    private SpeechAudioMedia mMedia;

    private VoicePopupWindow mVoicePopupWindow;

    private ClientService.ClientServiceBinder mClientBinder;

    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;

    private FocusPopupWindow mFocusPopupWindow;

    private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;

    /**
     * Required along with the connection check before palette, capture or menu actions run.
     */
    private boolean isy16DataNotNull;

    // 向下转菜单
    private boolean isShowLowWheel;

    // 向上转菜单
    private boolean isShowHighWheel;

    private boolean isManualDimming;

    private float maxTemperature, minTemperature;

    private int calRangeMinTemp, calRangeMaxTemp;

    // 是否扩展
    private boolean isExtend;

    /**
     * Wires every view, dialog and popup listener. All these fields, plus frameCount, must already
     * be non-null before this runs, since each is dereferenced without checks.
     */
    private void setListener() {

        // 参数设置监听（c系列）
        mCParamSettingLayout.setParameterListener(new ParameterView.ParameterListener() {

            @Override
            public void cancel() {
                paramCancel();
            }

            @Override
            public void complete() {
                paramComplete();
            }

            @Override
            public void onEmissivityChange(int objectPosition, int emissPosition) {
                emissivityChange(objectPosition, emissPosition);
            }

            @Override
            public void onReflectTChange(int reflectTPosition) {
                reflectTChange(reflectTPosition);
            }

            @Override
            public void onDistanceChange(int distancePosition) {
                distanceChange(distancePosition);
            }

            @Override
            public void onHumidityChange(int humidityPosition) {
                humidityChange(humidityPosition);
            }
        });

        // 参数设置监听（b系列）
        mBParamSettingLayout.setParameterListener(new BParameterView.ParameterListener() {

            @Override
            public void cancel() {
                paramCancel();

            }

            @Override
            public void complete() {

                paramComplete();
            }

            @Override
            public void onEmissivityChange(int objectPosition, int emissPosition) {

                emissivityChange(objectPosition, emissPosition);

            }

            @Override
            public void onReflectTChange(int reflectTPosition) {

                reflectTChange(reflectTPosition);

            }

            @Override
            public void onDistanceChange(int distancePosition) {

                distanceChange(distancePosition);

            }

            @Override
            public void onHumidityChange(int humidityPosition) {

                humidityChange(humidityPosition);

            }
        });

        // 拍照或录像结束监听
        mSlapProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                mPhotoVideoButton.setClickable(true);

                // 归零
                if (null != mSlapDialogTimer) {
                    mSlapDialogTimer.cancel();
                    mSlapDialogTimer = null;
                }

                if (null != mSlapDialogTask) {
                    mSlapDialogTask.cancel();
                    mSlapDialogTask = null;
                }
            }
        });

        //返回按钮
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 聚焦点击监听
        mFocusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, the popup sits at the left edge, offset by the navigation bar
                // height. In portrait, it drops below the icon. The pressed icon set next is
                // restored by this popup's dismiss listener.
                if (isLandscape)
                    mFocusPopupWindow.showAtLocation(mFocusImageView, Gravity.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
                else
                    mFocusPopupWindow.showAsDropDown(mFocusImageView);

                mFocusImageView.setImageResource(R.drawable.camera_focus_s);

            }
        });

        // 语音点击监听
        mVoiceImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same placement rule as the focus popup. The pressed icon is reset in
                // mVoicePopupWindow's dismiss listener.
                if (isLandscape)
                    mVoicePopupWindow.showAtLocation(mVoiceImageView, Gravity.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
                else
                    mVoicePopupWindow.showAsDropDown(mVoiceImageView);

                mVoiceImageView.setImageResource(R.drawable.voice_main_pressed);
            }
        });

        // 拍摄对象参数按钮监听
        mObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGuideLayout.setVisibility(View.GONE);
                mGuideObjectParamLayout.setVisibility(View.VISIBLE);

                // widgetStatus 0 becomes 1. Status 2 hides the moved layout and shows the
                // parameter view for the current series. Status 1 only needs the layout changes
                // below.
                if (isLandscape) {// 控件横屏（横向）

                    mViewpagerLayout.setVisibility(View.VISIBLE);
                    if (widgetStatus == 0) {
                        widgetStatus = 1;
                    } else if (widgetStatus == 2) {
                        mMoevedLinearLayout.setVisibility(View.GONE);
                        if (isBSeries)
                            mBParamSettingLayout.setVisibility(View.VISIBLE);
                        else
                            mCParamSettingLayout.setVisibility(View.VISIBLE);
                    }

                    mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                    vmp.setMargins(0, 0, viewpagerLayoutWeight, 0);
                    mLinemenuLayout.setLayoutParams(vmp);
                    // colorTapefl is changed in place and not passed to setLayoutParams here. The
                    // new margin only shows once that view lays out again.
                    colorTapefl.setMargins(0, 0, viewpagerLayoutWeight, 0);
                    // The viewpager layout is viewpagerLayoutWeight wide and ifrHeight tall,
                    // pinned to the right and centred vertically. The margins set just above must
                    // use the same width so nothing sits under it.
                    FrameLayout.LayoutParams viewPagerFrameLayout = new FrameLayout.LayoutParams(viewpagerLayoutWeight, ifrHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    mViewpagerLayout.setLayoutParams(viewPagerFrameLayout);

                } else {// 竖屏
                    // Portrait has no size changes. Status 0 or 1 just shows the viewpager, and
                    // status 2 swaps the moved layout for the series parameter view.
                    if (widgetStatus == 0 || widgetStatus == 1) {
                        widgetStatus = 1;
                        mViewpagerLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMoevedLinearLayout.setVisibility(View.GONE);
                        if (isBSeries)
                            mBParamSettingLayout.setVisibility(View.VISIBLE);
                        else
                            mCParamSettingLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // 同步变更监听
        ClientManager.getInstance().setNotifySyncInterfaceListener(new ClientManager.NotifySyncInterface() {
            @Override
            public void onSyncChange() {

                // 更行10帧数据
                frameCount.set(10);
                Timer timerSync = new Timer();
                timerSync.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 10秒后停止更新
                        frameCount.set(0);
                    }
                }, 10000L);
            }
        });

        // 语音弹出框监听
        mVoicePopupWindow.setVoicePopupWindowListener(new VoicePopupWindow.VoicePopupWindowListener() {
            @Override
            public void onTouchDown() {

                // Recording starts only on a ready connection. Touch-up always hides the dialog
                // and resets the button, and it stops recording only when mMedia is non-null, so a
                // touch-up without a matching start is harmless.
                if (isWifiConnectedRtspOpenY8Y16LoadSuccess()) {
                    recordDialogLayout.setVisibility(View.VISIBLE);
                    mVoicePopupWindow.setHoldToTalkSending();
                    mMedia.startRecord(mClientBinder.getClientSender());
                }
            }

            @Override
            public void onTouchUp() {
                recordDialogLayout.setVisibility(View.GONE);
                mVoicePopupWindow.setHoldToTalkNormal();
                //停止录音
                if (mMedia != null) {
                    mMedia.stopRecord();
                }
            }
        });

        // 返回按钮 (菜单界面返回)
        mBackClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToGuide();
            }
        });

        // 菜单界面拍照对象按钮
        mObjectButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mParamButtonView.setParamButtonUnSelected();

                switchToObjectButton();
            }
        });

        // 菜单界面参数按钮
        mParamButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mObjectButtonView.setObjButtonUnSelected();

                switchToParamButton();
            }
        });

        // 点击清除所有测温图标
        mClearAnalyzeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnalyze();
            }
        });

        // 调色板
        mPallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Palette, photo and menu actions share one gate: a loaded connection plus y16
                // data. Otherwise the user gets a toast, loading if still in progress and a
                // connection failure if not.
                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {

                    // 当打开调色板的时候 立即显示自带的彩色板
                    RtspService.setCustomPalette(null, null, null);
                    showPalletPopupWindow(v);

                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showToast(R.string.app_lodding);
                } else {
                    showToast(R.string.app_connnect_fail);
                }
            }
        });

        // 图库
        mRecentImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery opens only when at least one file is stored. Opening it stops the
                // RTSP service and clears the app's back-to-guide flag.
                if (FileHelper.getInstance().getAllAscByTimeDesc().size() != 0) {
                    MainApp.getMainApp().setIsBackGuide(false);
                    Intent intentimg = new Intent(mContext, ImageMainActivity.class);
                    intentimg.putExtra("ifr_full_path", mImageVideoPath);
                    startActivity(intentimg);
                    overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                    stopService(rtspIntent);

                } else
                    showToast(R.string.please_photo_or_video);

            }
        });

        // 拍照
        mPhotoVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Type 1 plays the shutter sound before capturing. Type 2 records. Any other value
                // does nothing.
                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
                    switch (mPhotoVideoType) {
                        case 1:
                            playSound();
                            slapPicture();
                            break;

                        case 2:
                            // 此处为录像
                            onScopeClick();
                            break;
                    }
                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showMainThreadToast(R.string.app_lodding);
                } else {
                    showMainThreadToast(R.string.app_connnect_fail);
                }
            }
        });

        // 扩展按钮
        mExpendImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click arriving while isTouch is set is swallowed once and clears the flag. The
                // next click then toggles extend or retract.
                if (isTouch == false) {

                    if (isExtend) {
                        retractView();
                    } else {
                        extendsView();
                    }

                } else isTouch = false;
            }
        });

        // 调色板返回按钮
        mPalletBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPalletPopupWindow.dismiss();
            }
        });

        // Hsb颜色变更监听
        mHsbDialog.setHsbDialogListener(new HsbDialog.HsbDialogListener() {

            @Override
            public void hsbDialogDismiss() {

                // The flag is cleared first, then the custom palette is added and the adapter
                // refreshed so the grid shows the new entry.
                isShowCustomColotTapeDialog = false;
                addCustom();
                mPalletGLAdapter.notifyDataSetChanged();
            }
        });

        // 菜单界面点击监听
        mLineMenu.setOnMenuItemClickListener(new LineMenu.OnMenuItemClickListener() {

            @Override
            public void onClick(View view, int index) {

                mLinemenuLayout.setBackgroundResource(R.color.transparent);

                // Both bounds are read from the tape before the index switch, so the high/low
                // wheel dialogs start from the range currently shown.
                maxTemperature = mColoredTapeView.getMaxT();
                minTemperature = mColoredTapeView.getMinT();

                // When tempUnit is 1, the calibration range fields are overwritten in place with
                // c2f results. This happens before the connection check, so it runs even when the
                // menu action is refused.
                if (tempUnit == 1) {
                    calRangeMinTemp = (int) ConvertUnitUtils.c2f(calRangeMinTemp);
                    calRangeMaxTemp = (int) ConvertUnitUtils.c2f(calRangeMaxTemp);
                }

                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
                switch (index) {
                    case 0:
                        // Low (index 0) and high (index 1) wheels are refused while an isotherm is
                        // added. Otherwise they lock the tape and turn on manual dimming. The
                        // boolean passed on selects high (true) or low (false).
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            showToast(R.string.pop_down_tip);
                            isShowLowWheel = true;
                            isManualDimming = true;
                            mMenuButton.setBackgroundResource(R.drawable.low_wheel_img);
                            mColoredTapeView.setLock(true);
                            showHightLowWheelDialog(false, maxTemperature, minTemperature);// 弹出低温框
                        }
                        break;

                    case 1:
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            showToast(R.string.pop_up_tip);
                            isShowHighWheel = true;
                            isManualDimming = true;
                            mMenuButton.setBackgroundResource(R.drawable.high_wheel_img);
                            mColoredTapeView.setLock(true);
                            showHightLowWheelDialog(true, maxTemperature, minTemperature);// 弹出高温框
                        }
                        break;

                    case 2:
                        // Index 2 toggles the lock. Unlocking also clears manual dimming. Locking
                        // is refused while an isotherm is added, and the dialog's button callback
                        // does nothing.
                        if (mColoredTapeView.isLock()) {
                            showToast(R.string.unlock_action_tip);
                            isManualDimming = false;
                            mColoredTapeView.setLock(false);
                            mMenuButton.setBackgroundResource(R.drawable.unlock_img);

                        } else {
                            if (isAddIsotherm) {
                                DialogWithSingleBtn singleBtn = new DialogWithSingleBtn(mContext, getResources().getString(R.string.base_dialog_tip), getResources().getString(R.string.tip_content), getResources().getString(R.string.ok));
                                singleBtn.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                                    @Override
                                    public void dialogWithSingleBtnOnClick() {
                                    }
                                });
                            } else {
                                showToast(R.string.lock_action_tip);
                                mColoredTapeView.setLock(true);
                                mMenuButton.setBackgroundResource(R.drawable.lock_img);
                            }
                        }
                        break;
                }
                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showToast(R.string.app_lodding);
                } else {
                    showToast(R.string.app_connnect_fail);
                }
            }

            @Override
            public void onOpenMenu(View view, boolean isOpen, int index) {

                // Only the lock item (index 2) changes icons on open. Each icon shows the action a
                // tap would perform, so a locked tape shows the unlock image, on both
                // mLockUnLockIv and the item view.
                if (index == 2) {
                    if (isOpen) {

                        if (mColoredTapeView.isLock()) {
                            mLockUnLockIv.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            mLockUnLockIv.setBackgroundResource(R.drawable.lock_img);
                        }

                        mMenuButton.setBackgroundResource(R.drawable.close);
                        mLinemenuLayout.setBackgroundResource(R.drawable.corners);

                        if (mColoredTapeView.isLock()) {
                            view.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            view.setBackgroundResource(R.drawable.lock_img);

                        }
                    } else {
                        mMenuButton.setBackgroundResource(R.drawable.open);
                        mLinemenuLayout.setBackgroundResource(R.color.transparent);
                    }
                }
            }
        });

        // 取消对讲
        mVoicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVoiceImageView.setImageResource(R.drawable.voice_main_normal);
            }
        });

        // 取消聚焦
        mFocusPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFocusImageView.setImageResource(R.drawable.camera_focus_n);

            }
        });

        // 聚焦提示
        mFocusPopupWindow.setFocusPopupWindowListener(new FocusPopupWindow.FocusPopupWindowListener() {
            @Override
            public void startFocus() {
                mFocusTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void endFocus() {
                mFocusTip.setVisibility(View.GONE);
            }
        });

        // 长按测温监听
        mAnalyserIfrCameraShow.setAnalyserModifiedListener(new AnalyserIfrCameraShow.AnalyserModifiedListener() {
            @Override
            public void onAnalyserMoved(AnalysersInterface analysersInterface) {

            }

            @Override
            public void onAnalyserDeltaTemp() {

            }

            @Override
            public void onAnalyserLongClicked(AnalysersInterface analysersInterface) {

                mAnalyserDetailPopupWindow.setAnalysersInterface(analysersInterface);
                // The analyser is cast to ImageView to anchor the popup, so every
                // AnalysersInterface delivered here must also be an ImageView, or this throws
                // ClassCastException. The y offset of -135 is in raw pixels, not dp, so on-screen
                // placement varies with density.
                mAnalyserDetailPopupWindow.showAtLocation((ImageView) analysersInterface, Gravity.CENTER, 0, -135);
            }
        });
    }
}
