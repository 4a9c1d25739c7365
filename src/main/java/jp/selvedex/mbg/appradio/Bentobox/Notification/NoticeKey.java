/*
 * An image view that draws a notification count over its base image, with the number centred
 * slightly left of middle and a dark drop shadow. onLayout records the view size, which onDraw
 * uses for text size and position, so nothing is sized correctly before the first layout.
 * setNumber stores the count and requests a redraw; a count of 0 shows only the image.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NoticeKey extends AppCompatImageView  {

    private Log mLog = Log.getLog(NoticeKey.class.getSimpleName());
    private final boolean DEBUG = mLog.isDebug();

    private Context mContext;

    /**
     * Starts at 0 from init. Zero means no text is drawn.
     */
    private int nNumber;  // 表示する通知件数
    private int width , height;

    public NoticeKey(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public NoticeKey(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NoticeKey(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init(){

        this.nNumber = 0;   // 表示通知件数
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 表示サイズ
        width = right - left;
        // Stored for onDraw. Both stay 0 until the first layout pass.
        height = bottom -top;
    }

    @Override
    @SuppressLint({"DrawAllocation", "DefaultLocale"})
    protected void onDraw( Canvas canvas ) {

        super.onDraw(canvas);   // ベースとなる画像表示

        if( DEBUG ){
            android.util.Log.i("notify" , "Draw : ("+ this.nNumber +") " + this.isFocusable() + " " + this.isActivated() );
        }


        // Skips text drawing entirely when the count is zero, leaving only the base image.
        if( 0 == this.nNumber ) {
            return ;
        }

        String  dispStr;
        // Formats the count as plain decimal: 3 gives "3", 12 gives "12", and a negative value
        // keeps its minus sign.
        dispStr = String.format("%1$01d", this.nNumber );

        Paint paint = new Paint();
        // Text height is a quarter of the view height, using integer division. A height of 80
        // gives size 20.
        paint.setTextSize( height / 4 );
        paint.setTypeface( Typeface.DEFAULT_BOLD );

        // Centres the text and then moves it left by a twentieth of the width. For example, with
        // width 100 and a text width of 20: (100 - 20) / 2 - 5 = 35.
        int    drawX = (int)(( width - paint.measureText( dispStr)) / 2) - (width / 20) ;

        paint.setColor( Color.rgb( 32 , 32 , 32 ) );
        // The dark copy is drawn first, 2 pixels right and down, so the light copy drawn next sits
        // over it as a shadow. The baseline is half the view height.
        canvas.drawText( dispStr , drawX + 2, ( height / 2 ) + 2 , paint );
        paint.setColor( Color.rgb( 250 , 250 , 250 ) );
        canvas.drawText( dispStr , drawX, ( height / 2 ) , paint );
    }

    /**
     * invalidate schedules onDraw, so the new count appears on the next frame.
     */
    public void setNumber( int _count ){

        nNumber = _count;
        invalidate();
    }

}
