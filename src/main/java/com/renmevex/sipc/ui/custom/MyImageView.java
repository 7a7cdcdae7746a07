/*
 * Draws one bitmap on a SurfaceView through a Matrix over a black background, and lets the user
 * drag it with one finger and pinch-zoom it with two. init registers the surface callback and must
 * supply the bitmap before the surface exists. surfaceCreated then resets the matrix, centres the
 * image, shrinks it to the view width if it is wider, and draws it. onTouchEvent changes the same
 * matrix and redraws after each event, keeping startPoint, centerPoint, dis1 and the touch mode
 * between events.
 */
package com.renmevex.sipc.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renmevex.sipc.R;

/***
 * 自定义缩放动态图，使用surfaceView
 *
 */
public class MyImageView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MyImageView";

    private SurfaceHolder holder = null;

    private Bitmap bitmap = null;
    private Matrix matrix = null;

    private Point startPoint;
    private Point centerPoint;

    private int ONE_TOUCH = 1;
    private int MORE_TOUCH = 2;
    /**
     * dis1 is the finger distance from the previous pinch step and dis2 the current one; their
     * ratio is the zoom for each step.
     */
    private float dis1, dis2;

    private int currentTouch = ONE_TOUCH;
    /**
     * Set when a second finger lifts, so the next single-finger move re-anchors startPoint instead
     * of jumping.
     */
    private boolean moreTouchOver = false;

    /**
     * The image attribute is cast to BitmapDrawable, so it must be a bitmap resource; without the
     * attribute, init is not called here and must be called with a bitmap before the surface is
     * created.
     */
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        Drawable drawable = array.getDrawable(R.styleable.MyImageView_image);
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            Bitmap bitmap = bitmapDrawable.getBitmap();
            array.recycle();
            init(bitmap);
        }

    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        Drawable drawable = array.getDrawable(R.styleable.MyImageView_image);
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            Bitmap bitmap = bitmapDrawable.getBitmap();
            array.recycle();
            init(bitmap);
        }
    }



    /**
     * Can be called directly to supply the bitmap; a null argument keeps any existing bitmap,
     * while the matrix and both points are replaced with fresh ones.
     */
    public void init(Bitmap bm) {
        Log.d("MyImageViewlpq", "init: ");
        //布局加载完成后会调用到surfaceCreated方法
        this.holder = getHolder();
        holder.addCallback(this);

        if(bm != null) {
            bitmap = bm;
        }

        matrix = new Matrix();

        startPoint = new Point();
        centerPoint = new Point();
    }

    /**
     * 画板
     */
    public void draw() {
        Log.d("MyImageViewlpq", "draw: ");
        Log.d("MyImageViewlpq", "draw: bitmap.width = "+bitmap.getWidth()+" bitmap.height = "+bitmap.getHeight());
        //如果对SurfaceView的画布非全屏刷新，那么没有被刷新的部分会被清成黑色
        Canvas canvas = holder.lockCanvas();//获得画布对象，开始对画布画画。如果SurfaceView还在Destroy状态，那么获取的canvas将会为null

        if(canvas == null) return;
        canvas.drawColor(Color.BLACK);//把画布填充为黑色
        canvas.drawBitmap(bitmap, matrix, null);//画图片
        holder.unlockCanvasAndPost(canvas);//完成画画后，解锁画布，显示上面的内容
    }

    /**
     * 缩放并绘制图片(初始化)
     */
    public void scaleAndDraw() {
        //适应surfaceView的大小
        int x = (getWidth() - bitmap.getWidth())/2;
        // Same centring and fitting as surfaceCreated, but the matrix is not reset first, so these
        // steps are added on top of the current transform.
        int y = (getHeight() - bitmap.getHeight())/2;
        //图片移动到中间
        matrix.postTranslate(x, y);

        //当图片宽度大于屏幕宽度就等比例缩小到屏幕区域内
        if(x < 0) {
            int w = bitmap.getWidth()-getWidth();
            int h = (int) ((float)bitmap.getHeight() / getWidth() * w);
            Log.d("MyImageViewlpq", "surfaceCreated: w = "+w+" h = "+h);
            float scaleX = (float)(bitmap.getWidth()-w)/bitmap.getWidth();
            float scaleY = (float)(bitmap.getHeight()-h)/bitmap.getHeight();
            Log.d("MyImageViewlpq", "surfaceCreated: scaleX = "+scaleX+" scaleY = "+scaleY);
            matrix.postScale(scaleX, scaleX, getWidth()/2, getHeight()/2);
        }
        draw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is created again when the app returns from the background, so centering and
        // scaling start from a fresh matrix each time.
        matrix.reset();
        Log.d("MyImageViewlpq", "surfaceCreated: ");
        Log.d("MyImageViewlpq", "surfaceCreated: width = "+getWidth()+" getHeight = "+getHeight());
        Log.d("MyImageViewlpq", "surfaceCreated: bitmap.width = "+bitmap.getWidth()+" bitmap.height = "+bitmap.getHeight());
        //适应surfaceView的大小
        int x = (getWidth() - bitmap.getWidth())/2;
        // Integer halves of the size difference centre the image; for example, a 1080x1920 view
        // and a 1600x1200 bitmap give x = -260 and y = 360.
        int y = (getHeight() - bitmap.getHeight())/2;
        //图片移动到中间
        matrix.postTranslate(x, y);

        //当图片宽度大于屏幕宽度就等比例缩小到屏幕区域内
        if(x < 0) {
            int w = bitmap.getWidth()-getWidth();
            int h = (int) ((float)bitmap.getHeight() / getWidth() * w);
            Log.d("MyImageViewlpq", "surfaceCreated: w = "+w+" h = "+h);
            // scaleX works out to viewWidth / bitmapWidth: with w = 1600 - 1080 = 520, (1600 -
            // 520) / 1600 gives 0.675.
            float scaleX = (float)(bitmap.getWidth()-w)/bitmap.getWidth();
            float scaleY = (float)(bitmap.getHeight()-h)/bitmap.getHeight();
            Log.d("MyImageViewlpq", "surfaceCreated: scaleX = "+scaleX+" scaleY = "+scaleY);
            // The same factor is used on both axes to keep the aspect ratio, and the pivot is the
            // view centre where the image was just centred, so it stays centred while shrinking.
            matrix.postScale(scaleX, scaleX, getWidth()/2, getHeight()/2);
        }
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap init has not run, so there is nothing to move or draw.
        if(bitmap == null) return false;
        // ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                //每次进来将当前点作为起点
                startPoint.set((int) event.getX(), (int) event.getY());
                currentTouch = ONE_TOUCH;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dis1 = getDistance(event);
                getCenter(event);
                currentTouch = MORE_TOUCH;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                currentTouch = ONE_TOUCH;
                moreTouchOver = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
                if(currentTouch == ONE_TOUCH) {
                    //如果是一个手指按到按住状态, 分为两种情况：
                    //系列动作结束后，再次开始
                    //两个手指动作结束后，继续开始
                    if(moreTouchOver) {
                        // The first move after a pinch only re-anchors, so the remaining finger
                        // does not cause a jump by its distance from the old startPoint.
                        startPoint.x = (int) event.getX();
                        startPoint.y = (int) event.getY();
                        moreTouchOver = false;
                    }
                    else {
                        //系列动作中的一个动作
                        //获取手指移动状态中的处理，得到偏移量
                        //Matrix的新方法post作用在上一次的变换上, 所以只需要记住上一个点到当前点的dx dy
                        float dx = event.getX() - startPoint.x;
                        // For example, startPoint (100, 100) and the finger at (130, 90) give dx =
                        // 30 and dy = -10.
                        float dy = event.getY() - startPoint.y;
                        //移动图片，
                        matrix.postTranslate(dx, dy);
                        //重新定义拖拉的起点
                        startPoint.x = (int) event.getX();
                        startPoint.y = (int) event.getY();
                    }
                }
                else if(currentTouch == MORE_TOUCH) {
                    //多点触摸模式
                    dis2 = getDistance(event);
                    getCenter(event);
                    //下面是根据系数f1/f2 来缩放
                    //监听方式  如果当前触屏1倍于上一次触屏的时候，就放大
                    float scalOne = dis2 / dis1;
                    // For example, dis1 = 200 and dis2 = 220 give 1.1, a 10% enlargement about the
                    // midpoint; storing dis2 as dis1 makes the next step relative to this one.
                    matrix.postScale(scalOne, scalOne, centerPoint.x, centerPoint.y);
                    dis1 = dis2;
                }

                break;
        }
        //重绘
        draw();
        // Returning true consumes ACTION_DOWN, which makes the view receive the later events of
        // the gesture; draw runs after every event type, up and cancel included.
        return true;
    }

    //定义手指之间的距离
    private float getDistance(MotionEvent event) {
        //pointerCount 多少点触摸  index触摸点的下标，从0开始
        //getX(index), getY(index)
        float x = event.getX(1) - event.getX(0);
        // Reads the first two pointers, so it needs at least two fingers down; for example, points
        // (0, 0) and (120, 160) give 200.
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    //定义手指之间的中点
    private void getCenter(MotionEvent event) {
        float x = event.getX(1) + event.getX(0);
        float y = event.getY(1) + event.getY(0);
        // The sums are truncated to int before halving; for example, x values 100.4 and 201.2 sum
        // to 301.6, become 301 and give 150.
        centerPoint.set(((int) x) / 2, ((int) y) / 2);
    }
}
