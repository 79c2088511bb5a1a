package com.valvatec.capp.activity.note.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvatec.capp.R;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.model.DrawPath;
import com.valvatec.capp.model.GuidePath;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.Point;

import java.util.ArrayList;

/**
 * Draws finger strokes into a transparent bitmap laid over a background image. Each stroke is kept
 * twice: as a DrawPath for replay on screen and as a DrawPoint point set for saving through the
 * wrapper.
 */
@SuppressLint("DrawAllocation") 
public class DrawView extends View {
	private static final String TAG = "DrawView";
	private static final float TOUCH_TOLERANCE = 4;
	
	private int settingColor = 0; //draw setting color
	private boolean isErase = false; //the eraser is chosen or not
	private Paint mCurrentPaint; //paint
	private Bitmap mCurrentBitmap; 
	private Canvas mCanvas;
	
	private GuidePath mCurrentPath; //current stroke
	private float mTempX, mTempY; //xy of the last touch event
	private ArrayList<DrawPath> mDrawPathList; //paths removed by undo, kept for redo
	private ArrayList<DrawPath> mSaveDrawPathList; //paths drawn so far
	private DrawPath mCurrentDrawPath; //path for current draw point
	private ArrayList<DrawPoint> mSavedDrawPointList; //after saved  each DrawPath will be put into a point set
	private ArrayList<DrawPoint> mDiscardDrawPointList;
	private ArrayList<DrawPoint> mSrcDrawList;
	private ArrayList<DrawPoint> mCurrentDrawPointList;
	private int count;
	private int drawViewHeight;
	private int drawViewWidth;
	private Bitmap mBackgroundBitmap; //background picture
	
	private GuideJniJpegWrapper mGuideJniJpegWrapper;
	private Context mContext;
	private boolean loadBefore = false; //previously saved drawings must be painted on the first draw
	
	private boolean isLandscape;
	private float ratio = 4f / 3;
	private int bitmapX = 0;
	private int bitmapY = 0;
	private float scale = 1f;
	
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		invalidate();
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public DrawView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * background picture and set the attributes of ifr image
	 * @param drawPointList
	 * @param ifrImagePath
	 * @param guideJniJpegWrapper
	 */
	public void setImagePath(ArrayList<DrawPoint> drawPointList,
			String ifrImagePath, GuideJniJpegWrapper guideJniJpegWrapper,
			int layoutWidth, int layoutHeight, boolean landscape) {
		isLandscape = landscape;
		//get the image nonsize load
		mBackgroundBitmap = ImageFileCache.getImage(ifrImagePath, 0, 0);
		mGuideJniJpegWrapper = guideJniJpegWrapper;
		initIfrImageInfo(drawPointList, mGuideJniJpegWrapper);
		// Centers the page vertically. For example, a layout 1000 tall and a view 900 tall give an
		// offset of 50.
		bitmapY = (int) ((layoutHeight - drawViewHeight) / 2.0f);
		// Only a ratio of exactly 0.75 moves the page sideways. Otherwise bitmapX keeps its
		// previous value, which starts at 0.
		if (landscape && ratio == 0.75f) {//landscape screen with a portrait page: center horizontally
			bitmapX = (int) ((layoutWidth - drawViewWidth) / 2.0f);
		}
		init();
	}

	/**
	 * load the saved draw data into {@link #mSrcDrawList} and scale it to the view size
	 */
	private void initIfrImageInfo(ArrayList<DrawPoint> drawPointList,
			GuideJniJpegWrapper guideJniJpegWrapper) {
		
		
		//size the view from the screen with the current ratio
		if (isLandscape) {
			drawViewHeight = ScreenUtils.getScreenHeight();
			// For example, a screen height of 1080 at the default ratio of 4/3 gives a width of
			// 1440.
			drawViewWidth = (int) (drawViewHeight * ratio);
			
		} else {
			drawViewWidth = ScreenUtils.getScreenWidth();
			drawViewHeight = (int) (drawViewWidth / ratio);
		}
		// View pixels per image pixel, used to map stored points to the screen and back. For
		// example, an image 240 tall in a view 960 tall gives a scale of 4, so a stored y of 60
		// shows at 240. Both directions cast to int, so fractions are dropped.
		scale = drawViewHeight*1.0f/ mBackgroundBitmap.getHeight();
		if (mCurrentDrawPointList != null) {
			mCurrentDrawPointList.clear();
		} else {
			mCurrentDrawPointList = new ArrayList<DrawPoint>();
		}
		// Points passed in are added to both lists as the same objects, so the in-place scaling
		// below also changes the entries in mCurrentDrawPointList.
		mSrcDrawList = guideJniJpegWrapper.getFileDrawPoint();
		if (drawPointList != null && drawPointList.size() > 0) {
			for (int i = 0; i < drawPointList.size(); i++) {
				mSrcDrawList.add(drawPointList.get(i));
				mCurrentDrawPointList.add(drawPointList.get(i));
			}
		}
		for (int i = 0; i < mSrcDrawList.size(); i++) {
			for (int j = 0; j < mSrcDrawList.get(i).pointSize; j++) {
				mSrcDrawList.get(i).pontList[j].x = (int) (mSrcDrawList
						.get(i).pontList[j].x * scale);
				mSrcDrawList.get(i).pontList[j].y = (int) (mSrcDrawList
						.get(i).pontList[j].y * scale);
			}
		}
	}

	/**
	 * init the canvas_size, and current path list, discard path , drawpoint list
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// The bitmap starts transparent, so the background shows through and CLEAR strokes uncover
		// it again.
		mCurrentBitmap = Bitmap.createBitmap(drawViewWidth, drawViewHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mCurrentBitmap);
		mSaveDrawPathList = new ArrayList<DrawPath>();
		mDrawPathList = new ArrayList<DrawPath>();
		mSavedDrawPointList = new ArrayList<DrawPoint>();
		mDiscardDrawPointList = new ArrayList<DrawPoint>();
		mCurrentPaint = new Paint();
		initPaint(mCurrentPaint);
		if (mSrcDrawList != null && mSrcDrawList.size() > 0) {
			converPoint2Path();
			loadBefore = true;
		}
	}

	/**
	 * call this method and draw the current canvas with the draw first load data
	 * and redraw the current bit map
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Strokes loaded from the file are painted into the bitmap only once, on the first draw.
		if (loadBefore) {
			paintFirstDraw();
			loadBefore = false;
		}

		if (mBackgroundBitmap != null) {
			canvas.drawBitmap(mBackgroundBitmap,
					new Rect(0, 0, mBackgroundBitmap.getWidth(),
							mBackgroundBitmap.getHeight()),

					new Rect(bitmapX, bitmapY, drawViewWidth +  bitmapX,	drawViewHeight + bitmapY), null);

		}
		canvas.drawBitmap(mCurrentBitmap, bitmapX, bitmapY, null);
	}

	private void initPaint(Paint mPaint) {
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(R.color.paint_jacinth));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
	}

	/**
	 * do not return super.onTouch, if return super touch will not in the hand
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The page is drawn at the bitmapX/bitmapY offset, so touches are shifted into bitmap
		// coordinates before they are recorded.
		x = x - bitmapX;
		y = y - bitmapY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
		// that follow.
		return true;

	}

	private void touchDown(float x, float y) {
		mCurrentPath = new GuidePath();
		mCurrentDrawPath = new DrawPath();
		// A settingColor of 0 means no color was chosen, so the paint keeps its current color.
		if (settingColor != 0) {
			mCurrentDrawPath.setColor(settingColor);
			mCurrentPaint.setColor(settingColor);
		}

		// The eraser only takes effect when there is at least one stroke. Otherwise the stroke is
		// drawn normally and eraser mode is switched off.
		if (!isErase || mSaveDrawPathList.size() <= 0) {
			mCurrentPaint.setXfermode(null);
			mCurrentDrawPath.setErase(false);
			isErase = false;
		} else {
			mCurrentPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			mCurrentDrawPath.setErase(isErase);
		}

		mCurrentPath.moveTo(x, y);
		mTempX = x;
		mTempY = y;
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mTempX);
		float dy = Math.abs(mTempY - y);
		// Moves under 4 px on both axes are skipped. The previous point becomes the control point
		// and the midpoint becomes the end point, which smooths the line.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// record the points of the stroke, use curves instead of contour
			mCurrentPath.quadTo(mTempX, mTempY, (x + mTempX) / 2, (y + mTempY) / 2);
			mTempX = x;
			mTempY = y;
			mCanvas.drawPath(mCurrentPath, mCurrentPaint);
		}
		invalidate();
	}

	@SuppressLint("NewApi")
	private void touchUp() {
		mCurrentDrawPath.setPath(mCurrentPath);
		mSaveDrawPathList.add(mCurrentDrawPath);
		// Counts strokes since the last cleanCurrent that are still drawn (undo takes one off,
		// redo puts one back), which cleanCurrent removes.
		count++;
		ArrayList<Point> pathList = mCurrentPath.getPaointList();
		DrawPoint drawPoint = new DrawPoint();

		int size = pathList.size();
		drawPoint.pontList = pathList.toArray(new Point[size]);
		drawPoint.color = mCurrentDrawPath.getColor();
		drawPoint.isErase = isErase ? 1 : 0;
		drawPoint.pointSize = size;
		mSavedDrawPointList.add(drawPoint);
		if (mCurrentDrawPointList == null) {
			mCurrentDrawPointList = new ArrayList<DrawPoint>();
		}
		mCurrentDrawPointList.add(drawPoint);
		mCurrentPath = null;
	}

	public void clearAll() {
		if (mSaveDrawPathList != null) {
			mSaveDrawPathList.clear();
			mSavedDrawPointList.clear();
			// Only the drawn strokes are dropped, and with them the count. The redo lists are left
			// as they are.
			count = 0;
			mCurrentBitmap = Bitmap.createBitmap(drawViewWidth, drawViewHeight,
					Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mCurrentBitmap);
			invalidate();
		}
	}

	public void setErase(boolean erase) {
		settingColor = 0;
		// Zeroing settingColor means restoreCurrentPaint later falls back to the default color,
		// and so does the paint now, so a stroke drawn once the eraser is off shows.
		mCurrentPaint.setColor(getResources().getColor(R.color.paint_jacinth));
		isErase = erase;
		if (erase && mSaveDrawPathList.size() > 0) {
			mCurrentPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			// The eraser draws at twice the normal stroke width.
			mCurrentPaint.setStrokeWidth(20);
		} else {
			mCurrentPaint.setXfermode(null);
			mCurrentPaint.setStrokeWidth(10);
		}

	}

	public void setColor(int color) {
		isErase = false;
		settingColor = color;
		mCurrentPaint.setXfermode(null);
		mCurrentPaint.setColor(color);
		mCurrentPaint.setStrokeWidth(10);

	}

	/**
	 * Divides by scale in place to turn points back into image coordinates, then closes the file.
	 * No further wrapper calls should follow.
	 */
	public void save() {
		for (int i = 0; i < mSavedDrawPointList.size(); i++) {
			for (int j = 0; j < mSavedDrawPointList.get(i).pointSize; j++) {
				mSavedDrawPointList.get(i).pontList[j].x = (int) (mSavedDrawPointList
						.get(i).pontList[j].x / scale);
				mSavedDrawPointList.get(i).pontList[j].y = (int) (mSavedDrawPointList
						.get(i).pontList[j].y / scale);
			}
		}
		mGuideJniJpegWrapper.saveFileDrawPoint(mSavedDrawPointList);
		closeIfrImage();
	}

	public void closeIfrImage() {
		mGuideJniJpegWrapper.closeFile();
	}

	public void redo() {
		int drawPathListSize = mDrawPathList.size();
		if (drawPathListSize > 0) {
			DrawPath drawPath = mDrawPathList.get(drawPathListSize - 1);
			mDrawPathList.remove(drawPathListSize - 1);
			int discardDrawSize = mDiscardDrawPointList.size();
			mSavedDrawPointList.add(mDiscardDrawPointList
					.get(drawPathListSize - 1));
			mDiscardDrawPointList.remove(discardDrawSize - 1);
			mSaveDrawPathList.add(drawPath);
			count++;
			drawSavedPath(drawPath);
			invalidate();
			restoreCurrentPaint();
		}
	}
	
	/**
	 * undo the strokes drawn since the last clean and redraw the rest
	 */
	public void cleanCurrent() {
		mCurrentBitmap = Bitmap.createBitmap(drawViewWidth, drawViewHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mCurrentBitmap);
		
		int saveDrawPathListSize = mSaveDrawPathList.size();
		if(null != mSaveDrawPathList && saveDrawPathListSize > 0){
			// Takes the last count paths from the end. For example, with 5 paths and a count of 2,
			// index 4 and then index 3 go to the redo list. Redo then restores index 3 first.
			for (int i = saveDrawPathListSize -1; i >= saveDrawPathListSize - count ; i--) {
				DrawPath currentErase = mSaveDrawPathList.get(i);
				mDrawPathList.add(currentErase);
				mSaveDrawPathList.remove(i);
			}
			
			int savedDrawPointListSize = mSavedDrawPointList.size();
			if (savedDrawPointListSize > 0){
				for (int i = savedDrawPointListSize -1; i >= savedDrawPointListSize - count ; i--) {
					DrawPoint currentErasePoint= mSavedDrawPointList.get(i);
					mDiscardDrawPointList.add(currentErasePoint);
					mSavedDrawPointList.remove(i);
				}
			}
			
			for (DrawPath	tempDraw : mSaveDrawPathList) {
				if(tempDraw.isErase()){
					mCurrentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				}else{
					mCurrentPaint.setXfermode(null);
				}	
				// drawSavedPath sets the xfermode again, so the branch above is overridden.
				drawSavedPath(tempDraw);
			}
			count = 0;
			invalidate();
			restoreCurrentPaint();
		}	
		
	}
	
	public void undo() {
		mCurrentBitmap = Bitmap.createBitmap(drawViewWidth, drawViewHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mCurrentBitmap);
		// Moves the newest path and point set to the redo lists, then replays the rest onto a
		// fresh bitmap.
		if (mSaveDrawPathList != null && mSaveDrawPathList.size() > 0) {
			mDrawPathList.add(mSaveDrawPathList.get(mSaveDrawPathList.size()-1));
			mSaveDrawPathList.remove(mSaveDrawPathList.size()-1);
			int savePointListSize = mSavedDrawPointList.size();
			if (savePointListSize > 0) {
				mDiscardDrawPointList.add(mSavedDrawPointList
						.get(savePointListSize - 1));
				mSavedDrawPointList.remove(savePointListSize - 1);
			}
			// The newest stroke is one of those cleanCurrent would take, while any are left.
			if (count > 0) {
				count--;
			}
			for (DrawPath tempDraw : mSaveDrawPathList) {
				if (tempDraw.isErase()) {
					mCurrentPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
				} else {
					mCurrentPaint.setXfermode(null);
				}
				drawSavedPath(tempDraw);
			}
			invalidate();
			restoreCurrentPaint();
		}
	}

	/**
	 * Rebuilds the paint from isErase and settingColor after a replay has changed it. Eraser mode
	 * is dropped when no strokes remain.
	 */
	private void restoreCurrentPaint() {
		if (isErase) {
			if (mSaveDrawPathList.size() > 0) {
				mCurrentPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				mCurrentPaint.setStrokeWidth(20);
			} else {
				mCurrentPaint.setXfermode(null);
				mCurrentPaint.setStrokeWidth(10);
				isErase = false;
			}
		} else {
			mCurrentPaint.setXfermode(null);
			mCurrentPaint.setStrokeWidth(10);
		}
		if (settingColor == 0) {
			mCurrentPaint.setColor(getResources().getColor(R.color.paint_jacinth));
		} else {
			mCurrentPaint.setColor(settingColor);
		}
	}

	private void paintFirstDraw() {
		mCurrentBitmap = Bitmap.createBitmap(drawViewWidth, drawViewHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mCurrentBitmap);
		for (DrawPath tempDraw : mSaveDrawPathList) {
			drawSavedPath(tempDraw);
		}
		restoreCurrentPaint();
	}

	/**
	 * Draws a saved stroke with its own pen. The user's choice (isErase, settingColor) is left as
	 * it is for restoreCurrentPaint.
	 */
	private void drawSavedPath(DrawPath drawPath) {
		mCurrentPaint.setXfermode(drawPath.isErase() ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		// The eraser draws at twice the normal stroke width.
		mCurrentPaint.setStrokeWidth(drawPath.isErase() ? 20 : 10);
		mCurrentPaint.setColor(drawPath.getColor());
		mCanvas.drawPath(drawPath.getPath(), mCurrentPaint);
	}

	/**
	 * Rebuilds the loaded point sets as paths, each segment ending at the next point with the
	 * previous point as control. The point sets are also added to mSavedDrawPointList, so a later
	 * save writes them back.
	 */
	private void converPoint2Path() {
		if (mSrcDrawList != null) {
			for (DrawPoint tempDrawPoint : mSrcDrawList) {
				DrawPath drawPath = new DrawPath();
				drawPath.setColor(tempDrawPoint.color);
				drawPath.setErase(tempDrawPoint.isErase == 1);
				mSavedDrawPointList.add(tempDrawPoint);
				Point[] pointArray = tempDrawPoint.pontList;
				int size = pointArray.length;
				Path tempPath = new Path();
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						tempPath.moveTo(pointArray[0].x, pointArray[0].y);
					} else {
						tempPath.quadTo(pointArray[i - 1].x,
								pointArray[i - 1].y, pointArray[i].x,
								pointArray[i].y);
					}
				}
				drawPath.setPath(tempPath);
				mSaveDrawPathList.add(drawPath);
			}
		}
	}

	public ArrayList<DrawPoint> getCurrentDrawList() {
		// Returns copies of the stored point sets divided by scale. The stored points, which
		// save() and the strokes on screen also use, stay in view coordinates.
		ArrayList<DrawPoint> drawList = new ArrayList<DrawPoint>();
		for (int i = 0; i < mCurrentDrawPointList.size(); i++) {
			DrawPoint drawPoint = new DrawPoint();
			drawPoint.color = mCurrentDrawPointList.get(i).color;
			drawPoint.isErase = mCurrentDrawPointList.get(i).isErase;
			drawPoint.pointSize = mCurrentDrawPointList.get(i).pointSize;
			drawPoint.pontList = new Point[drawPoint.pointSize];
			for (int j = 0; j < mCurrentDrawPointList.get(i).pointSize; j++) {
				drawPoint.pontList[j] = new Point((int) (mCurrentDrawPointList
						.get(i).pontList[j].x / scale), (int) (mCurrentDrawPointList
						.get(i).pontList[j].y / scale));
			}
			drawList.add(drawPoint);
		}
		return drawList;

	}

}
