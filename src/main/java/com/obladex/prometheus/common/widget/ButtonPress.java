/*
 * Draws press animations on a plain View. A click builds ring geometry from the view size, then a
 * Handler tick every 10 ms advances a state machine and invalidates, and onDraw paints the current
 * ring, filled circle or progress arc from the shared fields. mTypeOfPress picks the animation:
 * types 1, 2, 3 and 6 replay a shrinking ring one to four times, type 4 runs a circle-and-arc
 * long-press sequence, and type 5 plays one ring cycle and then that sequence. While a run is
 * active, clicks are ignored and a new icon only waits. When the run ends, touch is re-enabled,
 * the callback receives the type and the icon is applied through OkSkin.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.elvishew.okskin.OkSkin;

import unnamed.ResourceResolver;
import unnamed.SkinChangeListener;

public class ButtonPress extends View implements View.OnClickListener,SkinChangeListener {
    //使用普通控件实现按钮点击波纹效果
    public static final int DIV = 2;//除法取值
    /**
     * Alpha step per tick in the long-press fade; singlePress uses ALPHA_OF*5/3, which integer
     * arithmetic makes 50.
     */
    public static final int ALPHA_OF = 30;//每次透明值
    public static final int TIME_PROGRESS = 1000;//环形动画一周执行时间
    public static final int ALPHA_MAX = 255;//最高的透明度
    public static final int STATE_I = 0;//圆环扩大到最大
    public static final int STATE_II = 1;//环形
    public static final int STATE_III = 2;//单次按壳幅度变小
    public static final int STATE_IV = 3;//长按 扩大
    public static final int STATE_V = 4;//消失
    public int mCurrentAlpha;//alpha透明值
    /**
     * In singlePress, ticks 0–4 shrink the ring, ticks up to 10 regrow it, counts 10–15 run the
     * alpha pulse, and 16 ends a cycle; init resets it to 0.
     */
    public int mCountTime;//（按壳中）环形变大轮转次数（长按中）控制每次透明度变化次数
    public int mState;//状态机，I~IV 为环形动画状态，V 为当前动画结束状态
    /**
     * Extra cycles already played; singlePress stops once this reaches countFrequency, so 0 plays
     * one cycle and 3 plays four.
     */
    public int mCountPress;//点击按壳完成次数
    public int type = 0;//按钮类型
    public int mIcon;//更换背景
    public int modeColor=-1;//动画颜色
    public int mAnimationColor;//外部设置动画颜色

    public int mTypeOfPress = 1; //按钮类型
    /**
     * Set in onSizeChanged; all geometry built in onClick and pressLongPress scales from it, so a
     * click before the first layout sees 0.
     */
    public float mSizeOfCanvas;//多出0.5,坐标从0开始
    public RectF mProgressBounds = new RectF();//指定区域范围
    public Paint mProgressPaint,mCirclePaint;
    public float mRadiusOfProgress;//当前半径
    public float mMaxRadiusOfProgress;//动画最大半径
    public float mMinRadiusOfProgress;//动画最小半径-》动画由大半径变为小半径露出中心
    public float mMaxWeightOfProgress;//最大宽度
    public float mCurWeightOfProgress;//当前宽度
    public float mMinWeightOfProgress;//最小宽度
    public float mIndexChangeOfProgress;//每帧环形变化量
    public float mCurRadiusOfCircle;//圆形恢复的目标半径
    public float mMaxRadiusOfCircle;//圆形当前半径
    public long mStartTime;//按下时间
    public long mCurrentTime;//当前时间
    public long mProgressMillisecond;//环形时间毫秒
    public long mStartTimeRunCircle;//进时环形 开始时间点
    public float mPercentOfProgress;//环形进度百分比
    public int mCountAlpha;//透明度变化次数统计
    /**
     * Phase of type 5: 1 while the ring cycle plays, 2 during the long-press part, 0 otherwise.
     * singlePress and longPress only finish a run themselves (callback, touch, icon) when it is 0.
     */
    public int mStatePressLongPress;//点按+长按动画阶段
    public boolean isTouchEvent = true;
    /**
     * True when idle; the tick then returns at once and onDraw skips the animation layer.
     */
    public volatile boolean isEndRunnable = true;
    public Handler mViewHandler;
    public Runnable mViewRunnable;
    public ButtonPressCallback callback;


    public ButtonPress(Context context, AttributeSet attrs){
        super(context, attrs);
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.STROKE);
            mProgressPaint.setAntiAlias(true);
            mProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
        //外环
        mProgressPaint .setColor(modeColor);

        mCirclePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(modeColor);
        mCirclePaint.setAlpha(mCurrentAlpha);
        // Handler() binds to the Looper of the constructing thread, so every tick runs there.
        mViewHandler=new Handler();
        // One animation tick. It turns touch off, advances the current type by one step and
        // reposts itself after 10 ms. When the step method reports completion, it returns without
        // invalidating or reposting, which ends the loop.
        mViewRunnable = new Runnable(){
            @Override
            public void run() {
                if(isEndRunnable)
                    return;
                isTouchEvent=false;
                //风格
                switch (mTypeOfPress)
                {
                    // Types 1, 2, 3 and 6 pass 0, 1, 2 and 3 extra cycles, so they play one, two,
                    // three and four ring cycles.
                    case 1:
                        if(singlePress(0))
                            return;
                        break;
                    case 2:
                        if(singlePress(1))
                            return;
                        break;
                    case 3:
                        if(singlePress(2))
                            return;
                        break;
                    case 4:
                        if(longPress())
                            return;
                        break;
                    case 5:
                        if(pressLongPress())
                            return;
                        break;
                    case 6:
                        if(singlePress(3))
                            return;
                        break;
                    // For any other type nothing advances, so the tick keeps invalidating and
                    // reposting until resetButtonPress or destroy removes it.
                    default:
                        break;
                }
                invalidate();
                mViewHandler.postDelayed(mViewRunnable, 10);
            }
        };
    }
    /**
     * Starts one cycle: full alpha, state I, tick count 0. Ring types restore the stroke to its
     * maximum width with a 1.5 floor, and type 4 stamps the start time. It leaves
     * mRadiusOfProgress and mCountPress alone, so a repeated ring cycle starts from the radius the
     * previous one ended with.
     */
    private void init()
    {
        setBackgroundColor(0);
        mCurrentAlpha=ALPHA_MAX;
        mState=STATE_I;
        mCountTime=0;

        switch (mTypeOfPress)
        {
            case 1:
                //环形 由小变大切赋值点按动画
            case 2:
            case 3:
            case 6:
                mMinWeightOfProgress = 1.5f;
                mCurWeightOfProgress = mMaxWeightOfProgress;
                break;
            case 4:
                //长按样式
                mStartTime =System.currentTimeMillis();
                mCurrentTime = mStartTime;
                mProgressMillisecond = 0;
                mPercentOfProgress = 0;
                mCountAlpha = 0;
                mCurrentAlpha = ALPHA_MAX;
                break;
            case 5:
                mMinWeightOfProgress = 1.5f;
                mCurWeightOfProgress = mMaxWeightOfProgress;
                break;
            default:
                break;
        }
    }

    /**
     * 设置动画停止时显示的按钮旧icon
     * @param icon
     */
    public void setIcon(int icon) {
        // During a run the id is only stored; setIconInternal applies it when the run finishes or
        // is reset. An id of 0 is never applied.
        mIcon =icon;
        if (isEndRunnable)
            setIconInternal();
        else //如果正在动画,做为一个参数传入,在最后设置
            invalidate();
    }

    private void setIconInternal() {
        if(mIcon!=0)
            setBackground(OkSkin.getDrawableOrFallback(getContext(),mIcon));
    }

    /**
     * 设置动画颜色
     * @param color
     */
    public void setAnimationColor(int color)
    {
        // A color id of 0 keeps the current color. The id is kept so onSkinChanged can resolve it
        // again for a new skin.
        mAnimationColor=color;
        setAnimationColorInternal();
    }
    private void setAnimationColorInternal() {
        if (mAnimationColor != 0) {
            modeColor = OkSkin.getColorOrFallback(getContext(),mAnimationColor);
            mProgressPaint.setColor(modeColor);
            mCirclePaint.setColor(modeColor);
        }
    }

    /**
     * 设置按壳类型
     * @param type
     */
    public void setButtonType(int type)
    {
        this.type=type;
    }
    /**
     * 设置按壳类型
     * @param type
     */
    public void setTypeOfPress(int type)
    {
        // The tick and onDraw read this on every call, so changing it mid-run switches their
        // branch while the shared fields still hold the old type's geometry.
        this.mTypeOfPress=type;
    }
    /**
     * 设置播放动画结束的回调
     * @param callback
     */
    public void registerCallback(ButtonPressCallback callback)
    {
        this.callback = callback;
    }
    /**
     * 移除动画结束的回调
     */
    public void unregisterCallback()
    {
        this.callback = null;
    }
    /**
     * 获取响应事件标志 true可以相应点击
     * @return
     */
    public boolean isTouchEvent()
    {
        return isTouchEvent;
    }
    public void setTouchEvent(boolean isEvent)
    {
        this.isTouchEvent=isEvent;
    }
    /**
     * 按钮动画执行完成的回调
     *
     */
    public static interface ButtonPressCallback
    {
        /**
         * 按钮动画执行完成
         */
        public void onButtonPressAnimDone(int type);
    }
    /**
     * 重置按钮动画
     */
    public void resetButtonPress()
    {
        // Drops any queued tick and marks the view idle, so a tick that still runs returns early.
        // The zeroed geometry is rebuilt by the next onClick.
        if (null != mViewHandler) {
            mViewHandler.removeCallbacks(mViewRunnable);
        }
        isEndRunnable=true;
        isTouchEvent=true;
        mRadiusOfProgress=0.0f;
        mMaxWeightOfProgress=0.0f;
        mCurWeightOfProgress=0.0f;
        mMinWeightOfProgress=0.0f;

        mMaxRadiusOfProgress=0.0f;
        mMinRadiusOfProgress=0.0f;
        mIndexChangeOfProgress=0.0f;
        mMaxRadiusOfCircle=0.0f;
        mCurRadiusOfCircle=0.0f;
        // Only type 5 has its phase cleared here.
        if(mTypeOfPress== 5)
        {
            mStatePressLongPress=STATE_I;
        }
        setIconInternal();
    }

    /**
     * 销毁
     */
    public void destroy(){
        // Unlike resetButtonPress, this removes queued ticks without touching isEndRunnable or
        // isTouchEvent.
        mViewHandler.removeCallbacks(mViewRunnable);
    }
    //点按后长按动画
    private boolean pressLongPress()
    {
        // Phase 1 plays one ring cycle, and singlePress(0) leaves the finishing to this method
        // because the phase is nonzero. When the cycle is done, the long-press geometry is built
        // the same way onClick builds it for type 4, and phase 2 starts.
        if(mStatePressLongPress == 1)
        {
            if(singlePress(0))
            {
                //动画配置 初始动画执行完成
                mMaxWeightOfProgress = mSizeOfCanvas*16/225;
                float halfSize = mSizeOfCanvas/2;
                //每次剩余圆环减少的宽度(盖住间隙
                mIndexChangeOfProgress = mMaxWeightOfProgress/4;
                mMaxRadiusOfProgress = halfSize - mMaxWeightOfProgress - 1;
                mMinRadiusOfProgress = mMaxRadiusOfProgress - mMaxWeightOfProgress*2;

                mMaxRadiusOfCircle = halfSize;
                mCurRadiusOfCircle = mMaxRadiusOfCircle;
                setBackgroundColor(0);
                mCurrentAlpha=ALPHA_MAX;
                mState=STATE_I;
                mCountTime=0;

                mCountPress =0;

                mStartTime =System.currentTimeMillis();
                mCurrentTime = mStartTime;
                mProgressMillisecond = 0;
                mPercentOfProgress = 0;
                mCountAlpha = 0;
                mCurrentAlpha = ALPHA_MAX;

                mStatePressLongPress=2;
            }
        }
        // Checked without returning after phase 1, so the first long-press step runs in the same
        // tick that switched phases.
        if(mStatePressLongPress == 2)
        {
            if(longPress())
            {
                // Finishing here reports type 5 and returns the phase to 0.
                isTouchEvent=true;
                if (callback != null)
                    callback.onButtonPressAnimDone(5);
                isEndRunnable = true;
                mStatePressLongPress = 0;
                setIconInternal();
                return true;
            }
        }

        return false;
    }
    /**
     * 返回执行状态 true 动画完成
     * @return
     */
    //长按动画
    private boolean longPress()
    {
        //每次绘制当前时间
        mCurrentTime=System.currentTimeMillis();
        //已经过的时间
        mProgressMillisecond =( mCurrentTime- mStartTime);
        //圆形逐帧缩小
        if (mState == STATE_I) {
            // With mSizeOfCanvas 89.5 the step is about 1.59. The circle shrinks from 44.75 and
            // stops at or below about 27.84 (the minimum ring radius 24.66 plus two steps), after
            // 11 ticks.
            mMaxRadiusOfCircle -= mIndexChangeOfProgress;
            if(mMaxRadiusOfCircle <= mMinRadiusOfProgress + mIndexChangeOfProgress*DIV)
            {
                mState = STATE_II;
                // mProgressMillisecond plus mStartTime equals mCurrentTime, so the sweep clock
                // starts at this tick.
                mStartTimeRunCircle =  mProgressMillisecond + mStartTime;
            }
        }
        //环形进度按时间推进
        if(mState == STATE_II)
        {
            // Elapsed sweep time modulo 1000 ms, in seconds: 450 ms gives 0.45. Because the value
            // wraps from 0.999 back to 0, onDraw ends the sweep once it passes 0.9, which needs a
            // frame drawn within 900–999 ms of a lap.
            mPercentOfProgress = ( mCurrentTime- mStartTimeRunCircle)%TIME_PROGRESS/1000.0f;
        }
        //环形半径收缩
        if(mState == STATE_III)
        {
            // In the 89.5 example the ring radius falls from about 37.39 to 24.66 in steps of
            // 1.59, about eight ticks.
            mMaxRadiusOfProgress -= mIndexChangeOfProgress;
            if(mMaxRadiusOfProgress<=mMinRadiusOfProgress)
            {
                mState = STATE_IV;
            }
        }
        //圆形恢复到原半径
        if(mState == STATE_IV)
        {
            // Regrows to mCurRadiusOfCircle, the half size saved at setup; reaching it clears the
            // arc.
            mMaxRadiusOfCircle += mIndexChangeOfProgress;
            if(mMaxRadiusOfCircle>=mCurRadiusOfCircle)
            {
                mPercentOfProgress =0.0f;
                mState = STATE_V;
            }
        }
        if(mState == STATE_V){
            //透明度先降后升
            int time =5;
            // Alpha drops by 30 for five ticks (255 to 105), then rises for five ticks back to
            // 255. The run ends on the eleventh tick, when mCountAlpha is 10.
            if(mCountAlpha <time){
                mCurrentAlpha -= ALPHA_OF;
                mCountAlpha+=1;
            }else if(mCountAlpha >= time*2){
                // Only a standalone type 4 run finishes here; inside type 5, pressLongPress
                // finishes and reports 5.
                if(mStatePressLongPress==0) {
                    isTouchEvent = true;
                    if (callback != null)
                        callback.onButtonPressAnimDone(4);
                    isEndRunnable = true;
                    setIconInternal();
                }
                return true;
            }else{
                mCountAlpha+=1;
                mCurrentAlpha += ALPHA_OF;
            }
        }
        return false;
    }
    /**
     * 返回执行状态 true 动画已执行完指定次数
     * @return
     */
    private boolean singlePress(int countFrequency)
    {
        // For the first five ticks, the outer radius shrinks by two steps per tick; in the 89.5
        // example it goes from 44.75 to about 19.9.
        if(mCountTime<5 && mState==STATE_I)
        {
            mRadiusOfProgress -= mIndexChangeOfProgress *DIV;
            mCountTime+=1;
        }else
        {
            //进入核心点按步骤
            mState = STATE_II;
        }
        if(mState == STATE_II)
        {
            // The stroke thins by one step per tick from 9/20 of the size, and onDraw clamps it to
            // the 1.5 floor between ticks. At the floor it is set to 1 and the radius is reset to
            // mMaxWeightOfProgress*10/9, which under the ring geometry equals half the size.
            if(mCurWeightOfProgress>mMinWeightOfProgress)
                mCurWeightOfProgress-=mIndexChangeOfProgress;
            else
            {
                mCurWeightOfProgress=1;
                mRadiusOfProgress = mMaxWeightOfProgress*10/9;
                mState = STATE_III;
            }
            // Ticks 5 to 9 regrow the radius by as much as it shrank, back to half the size.
            if(mCountTime<10)
            {
                mRadiusOfProgress+=mIndexChangeOfProgress *DIV;
                mCountTime+=1;
            }
        }
        if(mState == STATE_III)
        {
            // Alpha pulse: from mCountTime 10, three ticks of 50 take 255 down to 105, and three
            // ticks bring it back.
            if(mCountTime<13)
            {
                mCurrentAlpha -= ALPHA_OF*5/3;
                mCountTime+=1;
            }else if(mCountTime<16)
            {
                mCurrentAlpha += ALPHA_OF*5/3;
                mCountTime+=1;
            }else if(mCountPress >= countFrequency)
            {
                if(mStatePressLongPress == 0) {
                    isTouchEvent = true;
                    if (callback != null)
                        callback.onButtonPressAnimDone(mTypeOfPress);
                    isEndRunnable = true;
                    setIconInternal();
                }
                return true;
            }else
            {
                init();
                mCountPress+=1;
            }
        }

        return false;
    }
    @Override
    public void onClick(View v) {
        // Ignored during a run, because every tick sets this false.
        if(!isTouchEvent)
            return;
        isEndRunnable =false;
        // Geometry is computed here from mSizeOfCanvas before init, which copies
        // mMaxWeightOfProgress into the current width.
        mCountPress =0;
        //点按壳
        switch (mTypeOfPress)
        {
            case 1:
            case 2:
            case 3:
            case 6:
                //最大宽度
                mMaxWeightOfProgress = mSizeOfCanvas*9/20;
                //前环形1r(整个的长度参照半径）
                mRadiusOfProgress = mSizeOfCanvas/2;
                //每帧圆环变化量
                mIndexChangeOfProgress = mSizeOfCanvas/36;
                break;
            case 4:
                //动画配置 初始动画执行完成
                mMaxWeightOfProgress =mSizeOfCanvas*16/225;
                float halfSize = mSizeOfCanvas /DIV;
                //每次剩余圆环减少的宽度(盖住间隙
                mIndexChangeOfProgress = mMaxWeightOfProgress/4;
                mMaxRadiusOfProgress= halfSize -mMaxWeightOfProgress-1;
                mMinRadiusOfProgress = mMaxRadiusOfProgress- mMaxWeightOfProgress*DIV;

                mMaxRadiusOfCircle = halfSize;
                mCurRadiusOfCircle = mMaxRadiusOfCircle;
                break;
            case 5:
                //最大宽度
                mMaxWeightOfProgress = mSizeOfCanvas*9/20;
                //前环形时长度参照半径
                mRadiusOfProgress = mSizeOfCanvas/2;
                //每帧圆环变化量
                mIndexChangeOfProgress = mSizeOfCanvas/36;
                // Phase 1 makes pressLongPress run the ring cycle first; it builds its long-press
                // geometry later.
                mStatePressLongPress=1;
                break;
            default:
                break;
        }
        init();
        // The first tick runs with no delay.
        mViewHandler.postDelayed(mViewRunnable, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When idle, only the View's own drawing runs, background icon included.
        if(isEndRunnable){
            canvas.drawColor(0);
            super.onDraw(canvas);
            return;
        }
        switch (mTypeOfPress)
        {
            case 1:
            case 2:
            case 3:
            case 6:
                mProgressPaint.setAlpha(mCurrentAlpha);

                // The clamp is written back, so the width of 1 that singlePress sets is stored and
                // drawn as 1.5.
                mCurWeightOfProgress = mCurWeightOfProgress<mMinWeightOfProgress?mMinWeightOfProgress:mCurWeightOfProgress;
                mProgressPaint.setStrokeWidth(mCurWeightOfProgress);
                //画在宽度的50% 内圆线环 (拉伸到0
                //圆心加上圆环旋转半径
                canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mRadiusOfProgress- mCurWeightOfProgress/DIV, mProgressPaint);
                break;
            case 4:
                //圆环的背景 逐渐变小
                mCirclePaint.setAlpha(mCurrentAlpha);
                canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mMaxRadiusOfCircle ,mCirclePaint);
                // The sweep ends here on the draw path rather than in longPress: the arc is drawn
                // full, and state III then contracts the ring.
                if(mPercentOfProgress>0.9&& mState== STATE_II){
                    mPercentOfProgress=1.0f;
                    mState= STATE_III;
                }
                //圆环背景由大渐小（左右+半径）-圆环由小变大 （顶端宽度跟第二一样 左右宽度增加-》）
                mProgressBounds.set(canvas.getWidth()/DIV - mMaxRadiusOfProgress -mMaxWeightOfProgress/DIV,
                        canvas.getHeight()/DIV - mMaxRadiusOfProgress -mMaxWeightOfProgress/DIV,
                        canvas.getWidth()/DIV + mMaxRadiusOfProgress +mMaxWeightOfProgress/DIV,
                        canvas.getHeight()/DIV + mMaxRadiusOfProgress +mMaxWeightOfProgress/DIV);
                mProgressPaint.setStrokeWidth(mMaxWeightOfProgress);
                mProgressPaint.setAlpha(mCurrentAlpha);
                //从顶部开始按进度画弧
                canvas.drawArc(mProgressBounds, -90, mPercentOfProgress*360, false, mProgressPaint);
                break;
            case 5:
                // Phase 1 draws the ring the same way types 1, 2, 3 and 6 do; the other phases
                // draw the long-press circle and arc.
                if(mStatePressLongPress == 1)
                {
                    mProgressPaint.setAlpha(mCurrentAlpha);
                    mCurWeightOfProgress = mCurWeightOfProgress<mMinWeightOfProgress?mMinWeightOfProgress:mCurWeightOfProgress;
                    mProgressPaint.setStrokeWidth(mCurWeightOfProgress);
                    //画在宽度的50% 内圆线环 (拉伸到0
                    //圆心加上圆环旋转半径
                    canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mRadiusOfProgress- mCurWeightOfProgress/DIV, mProgressPaint);
                }else
                {
                    //圆环的背景 逐渐变小
                    mCirclePaint.setAlpha(mCurrentAlpha);
                    canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mMaxRadiusOfCircle ,mCirclePaint);
                    if(mPercentOfProgress>0.9&& mState== STATE_II){
                        mPercentOfProgress=1.0f;
                        mState= STATE_III;
                    }
                    //圆环背景由大渐小（左右+半径）-圆环由小变大 （顶端宽度跟第二一样 左右宽度增加-》）
                    mProgressBounds.set(canvas.getWidth()/DIV - mMaxRadiusOfProgress -mMaxWeightOfProgress/DIV,
                            canvas.getHeight()/DIV - mMaxRadiusOfProgress -mMaxWeightOfProgress/DIV,
                            canvas.getWidth()/DIV + mMaxRadiusOfProgress +mMaxWeightOfProgress/DIV,
                            canvas.getHeight()/DIV + mMaxRadiusOfProgress +mMaxWeightOfProgress/DIV);
                    mProgressPaint.setStrokeWidth(mMaxWeightOfProgress);
                    mProgressPaint.setAlpha(mCurrentAlpha);
                    //从顶部开始按进度画弧
                    canvas.drawArc(mProgressBounds, -90, mPercentOfProgress*360, false, mProgressPaint);
                }
                break;
            default:
                break;
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 120x90 view gives 89.5.
        mSizeOfCanvas=(w>h?h:w)-0.5f;
    }

    @Override
    public void onSkinChanged(ResourceResolver resolver) {
        // Re-resolves the stored icon and color ids against the new skin. Unlike setIcon, this
        // applies the icon even during a run.
        setIconInternal();
        setAnimationColorInternal();
    }
}
