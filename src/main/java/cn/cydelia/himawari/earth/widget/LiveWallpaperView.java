/*
 * Draws one image file onto a black surface, scaled and placed from percentage settings, and shows
 * centred text while it loads. Percentages for size, left and top become pixels using the current
 * width and height, first from stored preferences and then through the update calls. Each update
 * starts a background task that decodes and scales the file, then draws it and recycles the
 * bitmap, so every redraw needs a fresh load. setView must be called before the surface is
 * created, because surfaceCreated calls the callback's initSuccess.
 */
package cn.cydelia.himawari.earth.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cydelia.himawari.earth.key.ImageKeys;
import cn.cydelia.himawari.earth.util.WallpaperUtil;
import cn.cydelia.himawari.earth.view.inter.ILiveWallViewInitCallback;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;

/**
 * 使用SurfaceView绘制动态壁纸
 */
public class LiveWallpaperView extends SurfaceView implements SurfaceHolder.Callback, OnUpdateWallListener {
    private int height = 1920;//默认尺寸
    private int width = 1080;
    private int size;//图片显示尺寸（像素），由用户定义的1-100百分比换算
    private int left;//距离左边的像素
    private int top;//距离上边的像素
    /**
     * Kept so top can be recomputed when the height changes; no such percentage is kept for left
     * or size.
     */
    private int topPercent;//距离顶部的百分比
    private Paint mPaint;//画笔参数
    private SurfaceHolder holder;
    private Bitmap mNextBitmap;
    private Context context;
    private ILiveWallViewInitCallback mView;

    /**
     * 构造器
     */
    public LiveWallpaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWallpaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //初始化画笔
        initPaintConfig();
        initSize();
        //获取Holder
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Takes an external holder and registers no callback on it, so surfaceCreated and
     * surfaceChanged are not driven through it.
     */
    public LiveWallpaperView(Context context, SurfaceHolder holder) {
        super(context);
        this.context = context;
        this.holder = holder;
        initPaintConfig();
        initSize();
    }

    @Override
    public void initSize() {
        ImageKeys mkeys = new ImageKeys();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(mkeys.getNAME(), Context.MODE_PRIVATE);
        size = sharedPreferences.getInt(mkeys.getSIZE(), 100);
        // Size is a share of the width: 50 with width 1080 gives 540 px, and a left of 50 then
        // gives 540 - 270 = 270, which centres the image on that point.
        size = (width * size) / 100;//百分比换算为像素
        left = sharedPreferences.getInt(mkeys.getLEFT(), 50);
        left = ((width * left) / 100) - (size / 2);
        topPercent = sharedPreferences.getInt(mkeys.getTOP(), 50);
        // With height 1920 and top 50 this is 960 - 270 = 690, so the percentage marks the image
        // centre, not its edge.
        top = ((height * topPercent) / 100) - (size / 2);
    }

    private void initPaintConfig() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);//设置颜色为白色
        mPaint.setTextSize(50);
        mPaint.setTextAlign(Paint.Align.CENTER);//这样写的文字会居中显示为正常的
    }

    //首先图片大小发生了变化0-100 然后在距离左边50在乘以宽度 居中一般是大小/2

    @Override
    public void updatePercentLeft(String path, int percentLeft) {
        left = ((width * percentLeft) / 100) - (size / 2);
        updateData(path);
    }

    @Override
    public void updatePercentTop(String path, int percentTop) {
        topPercent = percentTop;
        top = ((height * percentTop) / 100) - (size / 2);
        updateData(path);
    }

    @Override
    public void updatePercentShow(String path, int percentSize, int percentTop, int percentLeft) {
        // A zero size is ignored, and no position is changed either.
        if (percentSize == 0) return;//数据错误的时候就不去更新了
        size = (width * percentSize) / 100;
        topPercent = percentTop;
        top = ((height * percentTop) / 100) - (size / 2);
        left = ((width * percentLeft) / 100) - (size / 2);
        updateData(path);
    }

    /**
     * 更新数据 Bitmap
     */
    @Override
    public void updateData(String path) {
        // The task reads only the size at index 2; the drawn position comes from the fields when
        // the task finishes.
        new LoadBitmapTask(path).execute(width, height, size, left, top);
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        // Only top is recomputed; size and left keep the pixels derived from the earlier width.
        top = ((this.height * topPercent) / 100) - (size / 2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        height = getHeight();
        width = getWidth();
        top = ((height * topPercent) / 100) - (size / 2);//数据更新
        mView.initSuccess();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        drawSurfaceView(holder);
    }

    class LoadBitmapTask extends AsyncTask<Integer, Object, Bitmap> {
        private String path;

        LoadBitmapTask(String path) {
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Integer... ints) {
            // A file that cannot be decoded gives null, so nothing is drawn and the loading text
            // stays on screen.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return null;
            bitmap = WallpaperUtil.zoomImage(bitmap, ints[2]);//第三个是尺寸
            return bitmap;
        }

        //后台处理结束返回
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            mNextBitmap = bitmap;
            drawSurfaceView(holder);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    private void drawSurfaceView(SurfaceHolder holder) {
        // Once the bitmap has been recycled nothing is drawn, so a surfaceChanged after a draw
        // does no drawing.
        if (mNextBitmap == null || mNextBitmap.isRecycled()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(mNextBitmap, left, top, mPaint);
            holder.unlockCanvasAndPost(canvas);
            // Recycling right after posting means each bitmap is drawn only once.
            mNextBitmap.recycle();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseBitmap();
    }

    private void showLoading() {
        showText("正在加载…");
    }

    @Override
    public void showText(String txt) {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            // The paint centres the text horizontally at half the width; the y value is the text
            // baseline at half the height.
            canvas.drawText(txt, width / 2, height / 2, mPaint);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void setView(ILiveWallViewInitCallback view) {
        mView = view;
    }

    /**
     * 释放Bitmap资源
     */
    public void releaseBitmap() {
        try {
            // Before any load the field is null; the resulting exception is caught and printed.
            mNextBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
