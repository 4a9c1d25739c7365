/*
 * Vertical zoom slider that draws a handle bitmap on a track mapping zoom levels 2 to 18, with 18
 * at the top. onLayout sizes the track as a fraction of the view and derives the pixel step per
 * level. onDraw places the handle from the current level, and touch moves set the level from the
 * finger's y position. Releasing the finger asks the fragment given to setMap to apply the zoom,
 * while setLevel lets the level be pushed in without that call.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * ZoomBar
 * ズームバーの描画、ユーザ操作
 *
 */
public class ZoomBar extends View {

    //本番ではfalse
	private final boolean DEBUG = false;
	private NaviMapFragment mMap;
	
	private Bitmap bitHandle;

	private Context mContext;
	
	private Rect rectArea;
	private Rect rectHandle;

    private final int levelMin = 2;	//GoogleMap最小zoomLv
    private int levelZoom;	        //ズームレベル
    public static final int levelMax = 18;	//GoogleMap最大zoomLv
    private final int levelStep = levelMax - levelMin;	//ズームレベル幅
    private double ctlHeight;	//コントロールサイズ y
    private double ctlWidth;	//コントロールサイズ x
    private double ctlStep;
    private double hdlHeight;	//ハンドルサイズ y
	
	public ZoomBar(Context context) {
		super(context);
        rectArea = new Rect(0,0,0,0);
        this.mContext = context;
        init();
    }
	
	public ZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
        rectArea = new Rect(0,0,0,0);
		this.mContext = context;
		init();
	}
	
	public ZoomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        rectArea = new Rect(0,0,0,0);
        this.mContext = context;
        init();
    }

	
	/**
	 * ZoomBarコントロールとハンドルの対応付け
	 */
	private void init(){
		// The context must be an Activity because it is cast to reach resources. The full bitmap
		// bounds become the source rectangle for scaled drawing.
		bitHandle = BitmapFactory.decodeResource(
				((Activity)mContext).getResources(), 
				R.drawable.p4016_cursor);

		rectHandle = new Rect(0 , 0 , bitHandle.getWidth() , bitHandle.getHeight());
		levelZoom = levelMin;
	}
	
	/**
	 * MapFragmentオブジェクト設定
	 */
	public void setMap(NaviMapFragment in_map){
		mMap = in_map; 
	}

	 
	/**
	 * ZoomBarの領域設定
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ctlWidth = right - left;
		ctlHeight = bottom -top;

        // The track spans 10% to 60% of the width and 7% to 93% of the height. The handle is half
        // the track width tall (integer division), and ctlStep spreads the remaining travel over
        // the 16 level steps.
        rectArea.left		= (int) (ctlWidth * 0.1);
		rectArea.top		= (int) (ctlHeight * 0.07);
		rectArea.right	= (int) (ctlWidth * 0.6);
		rectArea.bottom	= (int) (ctlHeight * 0.93);
		
		hdlHeight = (rectArea.right - rectArea.left) / 2;
		ctlStep = 
				((double)rectArea.bottom	- (double)rectArea.top - hdlHeight) 
				/ (double)levelStep;
		
		super.onLayout(changed, left, top, right, bottom);
	}
	

	/**
	 * ZoomLv設定
	 */
	public void setLevel(int zoomLevel){		
		// Out-of-range levels are clamped to 2 to 18. This only redraws and does not notify the
		// map.
		if (zoomLevel >= levelMax){
			levelZoom = levelMax;
		} else if(zoomLevel <= levelMin){
			levelZoom = levelMin;
		}else{
			levelZoom = zoomLevel;
		}
		
		invalidate();
	}

	/**
	 * ZoomLv取得
	 */
	public int getLevel(){
		return levelZoom;
	}
	
	
	
	/**
	 * ズームバーの現在位置点表示
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        if (bitHandle == null) {
            return;
        }

        Paint paint = new Paint();
        // Gives the distance from the top in levels. Level 18 puts the handle at the track top;
        // level 2 gives 16 steps, which is the track bottom minus the handle height, so the handle
        // ends exactly at the track bottom.
        int level = levelMax - levelZoom;
        Rect rectHandleRange = new Rect(
            rectArea.left
            , (int) (rectArea.top + ctlStep * (double)level)
            , rectArea.right
            , (int) (rectArea.top  + ((double)level * ctlStep + hdlHeight)));
        canvas.drawBitmap(bitHandle, rectHandle, rectHandleRange, paint);

        super.onDraw(canvas);
    }


	/**
	 * ズームバー指タッチ・移動判定
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				moveHandle((int)event.getY());				
				break;
			case MotionEvent.ACTION_UP:
				// The release case updates the level and then calls the map, so setMap must have
				// been called before any touch is lifted.
				moveHandle((int)event.getY());
				// Zoomイベント発行
				mMap.eventZoom();	
				
		}
		
		return super.onTouchEvent(event);
	}

	
	/**
	 * タッチ・移動でのハンドル動作
	 */
	private void moveHandle(int y){
        int lv;
        // Touches above the track, or below the lowest handle position, snap to max or min zoom.
        if(rectArea.top > y) {
        	lv = levelMax;
        } else if (rectArea.bottom - hdlHeight < y) {
        	lv = levelMin;
        } else {
        	// Example for a 100x400 view: y=200 gives (200-28)/19.94 = 8, so level 2 + 16 - 8 = 10.
        	lv = levelMin + (levelStep - (int)((double)(y - rectArea.top) / ctlStep));
        }

        // No clamping is needed here, since the branches above already keep the level between 2
        // and 18.
        levelZoom = lv;
        invalidate();
    }
	
	
}
