/*
 * Shows a bitmap in an ImageView in matrix mode, drawing baseMatrix, which fits and centres the
 * bitmap in the view, followed by suppMatrix, the extra zoom and pan that callers read or replace.
 * setImage stores the bitmap and starts its load at once, or leaves it for onLayout while the view
 * has no size. The load, applied on the handler's thread, rebuilds baseMatrix, resets suppMatrix,
 * applies the matrix and sets scale. Each layout also refits baseMatrix to the new size.
 */
package com.ko.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ko.android.debug.DebugLog;

public class TouchImageView extends ImageView {

    /**
     * Maximum zoom from getMaxZoom, refreshed after each image load.
     */
    public float scale;

    private Matrix baseMatrix = new Matrix();

    /**
     * Matrix cache
     */
    private final Matrix tempMatrix = new Matrix();

    protected Matrix suppMatrix = new Matrix();

    private Matrix displayMatrix = new Matrix();

    private final float[] matrixValues = new float[9];

    private int viewWidth = -1;
    @SuppressWarnings("unused")
    private int viewHeight = -1;
    private Runnable pendingRunnable = null;
    /**
     * Bound to the looper of the thread constructing the view, where image loads are applied.
     */
    private Handler handler = new Handler();

    private Bitmap image;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * 按view的大小等比缩放bitmap（缩放系数最大为2.0），并使其居中
     *
     * @param bitmap
     * @param imageMatrix
     */
    private void computeFitMatrix(Bitmap bitmap, Matrix imageMatrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        // Example: a 540x480 bitmap in a 1080x1920 view has ratios 2.0 and 4.0, each capped at
        // 2.0, so the scale is 2 and the 1080x960 result moves down 480.
        float scale = Math.min(Math.min(viewWidth / bitmapWidth, 2.0f), Math.min(viewHeight / bitmapHeight, 2.0f));

        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - bitmapWidth * scale) / 2F, (viewHeight - bitmapHeight * scale) / 2F);
    }

    /**
     * 根据baseMatrix和suppMatrix计算ImageView的真正matrix数值
     */
    private Matrix getImageViewMatrix() {
        // Reuses tempMatrix, so the returned matrix changes on the next call; copy it to keep it.
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(suppMatrix);
        return tempMatrix;
    }

    /**
     * getMatrixScale
     */
    private float getMatrixScale(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    private float getMatrixTransX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    private float getMatrixTransY(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    /**
     * 修正平移（偏移量为0）并刷新ImageView的matrix
     */
    public void fixTranslation() {

        if (image == null) {
            return;
        }

        Matrix matrix = getImageViewMatrix();

        RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        translateBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public PointF getContentOffSet() {
        return getTrans();
    }

    /**
     * 滚动至边界的情况
     * -1 未滚动
     * 1  左边滚动至边界
     * 2  右边滚动至边界
     * 0  滚动
     */
    public int getIsScrollEnd() {
        // Needs an image set. With a width of 1080, a left edge at -0.4 floors to -1, within a
        // pixel of zero, giving 1; a right edge at 1079.2 ceils to 1080, giving 2.
        Matrix matrix = getImageViewMatrix();
        RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(rect);
        int rightEnd = getWidth();
        int imageRight = (int) (Math.ceil(rect.right));//这里要取上限
        int imageLeft = (int) Math.floor(rect.left);//这里要取下限

        // An unzoomed suppMatrix reports -1 whatever the image's position.
        if (getScale() == 1.0f)
            return -1;
        if (imageLeft <= 1 && imageLeft >= -1) {
            return 1;
        } else if (imageRight == rightEnd) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前缩放大小
     */
    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * The live matrix: edits to it show only once the matrix is applied again, as fixTranslation
     * or a layout does while an image is set.
     */
    public Matrix getSuppMatrix() {
        return suppMatrix;
    }

    public PointF getTrans() {
        PointF transF = new PointF();
        transF.x = getMatrixTransX(suppMatrix);
        transF.y = getMatrixTransY(suppMatrix);
        DebugLog.debug("Marix>>getTrans  x:" + transF.x + "   y:" + transF.y);
        return transF;
    }

    /**
     * getMatrixValue
     */
    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * 最大缩放系数：bitmap与view尺寸之比的较大值乘以4
     */
    public float getMaxZoom() {
        if (image == null) {
            return 1.0F;
        }

        // Example: a 4000x3000 image in a 1000x1000 view gives max(4, 3) times 4 = 16, and a
        // 500x500 one gives 2.
        float max = Math.max(
                (float) image.getWidth() / (float) viewWidth,
                (float) image.getHeight() / (float) viewHeight) * 4;
        return max;
    }

    protected void translateBy(float dx, float dy) {
        // Post-multiplied, so the shift is in view pixels after any existing zoom; the display is
        // not refreshed here.
        this.suppMatrix.postTranslate(dx, dy);
    }

    /**
     * 记录view的尺寸，执行等待中的任务，并重新计算baseMatrix
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        // Cleared before running so it runs once; the load it starts is posted, so it lands after
        // this pass.
        Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;
            r.run();
        }
        // Refits to the new size at every layout while keeping suppMatrix.
        if (image != null) {
            computeFitMatrix(image, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * 设置显示的图片
     */
    public void setImage(Bitmap image) {
        // Stored at once so layouts before the posted load already compute baseMatrix for it; a
        // null image clears the display the same way.
        this.image = image;
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        if (viewWidth > 0 && viewHeight > 0) {
            // The thread only posts the real work to handler, so the matrices and the bitmap
            // change on the handler's thread.
            new Thread(new BitmapFitRunnable()).start();
        } else {
            this.pendingRunnable = new BitmapFitRunnable();
        }
    }

    public void setSuppMatrix(Matrix m) {
        // Copies m, then applies it through fixTranslation, which does nothing while no image is
        // set.
        suppMatrix.set(m);
        fixTranslation();
    }

    public void setTouchImageListener(TouchImageListener listener) {
    }

    public static interface TouchImageListener {

    }

    class BitmapFitRunnable implements Runnable {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        // 得到baseMatrix
                        computeFitMatrix(image, baseMatrix);

                        setImageBitmap(image);
                    } else {
                        baseMatrix.reset();
                        setImageBitmap(null);
                    }

                    suppMatrix.reset();
                    setImageMatrix(getImageViewMatrix());
                    scale = getMaxZoom();
                }
            });
        }
    }

}
