/*
 * Draws a fixed-size bar comparing the share of users buying up with those buying down. It shows a
 * left label with the up percentage, a centred two-part bar split at upPercent, a right label with
 * the down percentage, and a slanted gap where the two parts meet. All sizes are given in dp and
 * converted to pixels once in init, and setUpPercent changes the split and redraws.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentView extends View{

    private float density;
    //涨用户占比 0-1
    private float upPercent = 0.5f;

    private int mWidth;
    /**
     * 40 dp until init converts it to pixels, rounding to the nearest pixel.
     */
    private int mHeight = 40;

    //中间条的宽度
    private float perWidth = 160f;
    /**
     * Bar height; half of it is the corner radius at each end.
     */
    private float perHeight = 3f;
    //中间白条宽度
    private float spaceWidth = 5f;


    private float perStartX;
    /**
     * Top of the bar in dp until init scales it.
     */
    private float perStartY = 18.5f;

    private float mPadding = 10f;

    private final String RED = "#FFF44A41";
    private final String GREED = "#FF1DB439";


    private Paint paint;
    private RectF redRectF;
    private RectF greenRectF;
    private Path redPath;
    private Path greenPath;
    private Path whitePath;
    private float[] redRadii ;
    private float[] greenRadii ;


    public PercentView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        redRectF = new RectF();
        greenRectF = new RectF();
        redPath = new Path();
        greenPath = new Path();
        whitePath = new Path();
        init();

    }

    private void init(){
        density = getResources().getDisplayMetrics().density;
        // The width is the screen width, not the parent's, and onMeasure always reports this size.
        mWidth = getResources().getDisplayMetrics().widthPixels ;
        mHeight = (int)(mHeight*density+0.5);

        perWidth =perWidth*density;
        perHeight = perHeight*density;
        spaceWidth = spaceWidth*density;
        // Centres the bar, so half of the width left over after the bar lies on each side of it.
        perStartX = (mWidth - perWidth)/2;
        perStartY =  perStartY*density;
        mPadding = mPadding*density;

        paint.setAntiAlias(true);

        // The left part rounds only its left corners and the right part only its right corners, so
        // the joined bar has round ends and a square join.
        redRadii = new float[]{
                perHeight/2, perHeight/2,           // top left radius in px
                0,0,                   // top right radius in px
                0,0,                 // bottom right radius in px
                perHeight/2, perHeight/2      // bottom left radius in px
        };

        greenRadii = new float[]{
                0, 0,           // top left radius in px
                perHeight/2, perHeight/2,                   // top right radius in px
                perHeight/2, perHeight/2,                 // bottom right radius in px
                0, 0      // bottom left radius in px
        };

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Zero or negative values are drawn as an even split.
        if(upPercent <=0){
            upPercent = 0.5f;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFF6F5FA"));
        canvas.drawRect(0,0,mWidth,1*density,paint);


        paint.setColor(Color.parseColor(RED));
        paint.setTextSize(12*density);
        //文本
        paint.setColor(Color.parseColor("#FFF04C40"));
        // The label is truncated to a whole percent; 0.75 reads 75% here and 25% on the right.
        canvas.drawText((int)(upPercent*100)+"%用户买涨",mPadding,24.5f*density,paint);

        //绘制红色条
        redRectF.set(perStartX,perStartY,perStartX+perWidth*upPercent,perStartY+perHeight);
        // The left part uses the paint color last set for the first label. Example: upPercent 0.75
        // with a 160 dp bar gives a 120 dp left part and a 40 dp right part, since the right part
        // ends at mWidth - perStartX.
        redPath.reset();
        redPath.addRoundRect(redRectF,redRadii, Path.Direction.CW);
        canvas.drawPath(redPath,paint);

        //绘制绿色条
        paint.setColor(Color.parseColor(GREED));
        greenRectF.set(perStartX+perWidth*upPercent,perStartY,mWidth-perStartX,perStartY+perHeight);
        greenPath.reset();
        greenPath.addRoundRect(greenRectF,greenRadii, Path.Direction.CW);
        canvas.drawPath(greenPath,paint);
        paint.setColor(Color.parseColor("#FF21B53B"));
        canvas.drawText((int)(100-upPercent*100)+"%用户买跌",mWidth- 80f*density,24*density,paint);


        //绘制白色空隙
        paint.setColor(Color.WHITE);
        whitePath.reset();
        // A parallelogram spaceWidth wide at top and bottom, shifted by perHeight across the bar
        // and reaching 1 dp beyond it. With a 5 dp gap and a 3 dp height it spans join-4 to join+1
        // dp at the bottom and join-1 to join+4 dp at the top.
        whitePath.moveTo(perStartX+perWidth*upPercent-perHeight-(spaceWidth-perHeight)/2,perStartY+perHeight+1*density);
        whitePath.lineTo(perStartX+perWidth*upPercent+(spaceWidth-perHeight)/2,perStartY+perHeight+1*density);
        whitePath.lineTo(perStartX+perWidth*upPercent+perHeight+(spaceWidth-perHeight)/2,perStartY-1*density);
        whitePath.lineTo(perStartX+perWidth*upPercent-(spaceWidth-perHeight)/2,perStartY-1*density);

        canvas.drawPath(whitePath,paint);

    }

    /**
     * Expects a fraction from 0 to 1 of users buying up; invalidate redraws with the new split.
     */
    public void setUpPercent(float upPercent){
        this.upPercent = upPercent;
        invalidate();
    }
}
