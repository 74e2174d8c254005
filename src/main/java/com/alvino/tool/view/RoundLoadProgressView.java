/*
 * Draws a ring-shaped progress indicator. The constructors read styled attributes into fields, and
 * onDraw paints a background arc with a progress arc on top. In STROKE style both arcs start at
 * 135 degrees and span up to 270, leaving a gap at the bottom; in FILL style they start at 90
 * degrees and span up to 360. The synchronized progress setter may be called off the UI thread and
 * requests its own redraw; the other setters only change fields.
 */
package com.alvino.tool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvino.R;

/**
 * 类描述：自定义圆环进度条
 */
public class RoundLoadProgressView extends View {
    // 画笔对象
    private Paint paint;

    // 圆环的颜色
    private int roundColor;

    // 圆环进度的颜色
    private int roundProgressColor;

    // 圆环的宽度
    private float roundWidth;

    // 最大进度
    private int roundMax;

    // 当前进度
    private int roundProgress;

    // 进度的风格，实心或者空心
    private int style;
    /**
     * Instance constants, but final with constant values, so onDraw can use them as switch labels.
     */
    public final int STROKE = 0;
    public final int FILL = 1;

    /**
     * Chains to the three-argument constructor with null attrs, so the defaults in
     * initDefaultStyle fill every field.
     */
    public RoundLoadProgressView(Context context) {
        this(context,null);
    }
    public RoundLoadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RoundLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        paint = new Paint();
        //获取自定义属性值
        TypedArray mTypedArray=context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        //为自定义进度条设置参数
        initDefaultStyle(mTypedArray);
    }

    /**
     * Recycles the TypedArray it is given, so a caller must not read that array afterwards or pass
     * it in twice.
     */
    public void initDefaultStyle(TypedArray mTypedArray){
        //背景圆环颜色 默认是 0xFFD2D1D1
        roundColor = mTypedArray.getColor(0, 0xFFD2D1D1);
        //进度圆环颜色  默认是 0x00000000
        roundProgressColor = mTypedArray.getColor(1,0x00000000);
        //圆环的宽度 默认是 5
        roundWidth = mTypedArray.getDimension(2,5);
        //圆环最大进度值 默认是 100
        roundMax = mTypedArray.getColor(5,100);
        //圆环的样式 默认是STROKE 空心圆
        style = mTypedArray.getColor(7, STROKE);
        mTypedArray.recycle();
    }

    @SuppressLint({ "ResourceAsColor", "DrawAllocation" })
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取界面中间的坐标和半径
        int circleCoord = getWidth() / 2;
        // Pulls the radius in by half the stroke width so the stroke stays inside the view. With a
        // width of 200 and a stroke of 10: center 100, radius 95, oval 5 to 195, stroke edges 0 to
        // 200. Only the width is used, so the oval's vertical position uses the same value.
        int r = (int) (circleCoord - roundWidth / 2);

        //画背景圆环
        paint.setColor(roundColor); //画笔颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); //画笔宽度
        paint.setAntiAlias(true);  //抗锯齿
        RectF rf = new RectF(circleCoord - r, circleCoord - r, circleCoord
                + r, circleCoord + r);
        // The background arc always uses the full span for its style; an unknown style value draws
        // neither arc.
        switch (style) {
            case STROKE:
                canvas.drawArc(rf, 135, 270, false, paint);
                break;
            case FILL:
                canvas.drawArc(rf, 90, 360, false, paint);
                break;
            default:
                break;
        }
        //画进度圆环
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        // The sweep uses integer math and is 0 when the max is 0, which avoids dividing by zero.
        // STROKE with progress 50 of 100 gives 50*270/100 = 135 degrees; FILL with 25 of 100 gives
        // 90 degrees. Both branches draw an outline, not a filled shape.
        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                //画圆弧,第一个参数(RectF)：这就是圆弧所在的椭圆对象。
                //第二个参数(float)：这是圆弧的起始角度。起始角度是以x轴正方向为0度，顺时针旋转计算的。
		/*
		 *(float)：这是圆弧扫过的角度。正值表示顺时针旋转，负值表示逆时针旋转。
		 *(boolean)：如果为true，则在画圆弧的时候，会将圆心也包括在内，也就是说会有两条半径的线；如果为false，则只画圆弧，不画圆心。
		 * (Paint)：画笔对象
		 */
                canvas.drawArc(rf, 135, roundMax == 0 ? 0 : roundProgress * 270 / roundMax, false, paint);//根据进度画圆弧
                break;
            case FILL:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(rf, 90, roundMax == 0 ? 0 : roundProgress * 360 / roundMax, false, paint);
                break;
            default:
                break;
        }
    }

    /**
     * Changes neither the stored progress nor the display; the new max shows at the next redraw or
     * setRoundProgress call.
     */
    public synchronized void setRoundMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("最大值不能小于0");
        }
        this.roundMax = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param roundProgess 进度
     */
    public synchronized void setRoundProgress(int roundProgess) {
        // Negative progress throws; zero is accepted.
        if (roundProgess < 0) {
            throw new IllegalArgumentException("this progess can't be 0");
        }
        // Values above the max are clamped, so with a max of 100, setting 150 stores 100. After
        // the clamp the next check always passes.
        if (roundProgess > roundMax) {
            roundProgess = roundMax;
        }

        if (roundProgess <= roundMax) {
            this.roundProgress = roundProgess;
            // postInvalidate is used so this setter also works from a background thread.
            postInvalidate();
        }
    }
    /**
     * Like the width and style setters below, this does not request a redraw.
     */
    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }


    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setStyle(int style) {
        this.style = style;
    }

}
