// 替身：代替 PhotoView 1.2.4 AAR 中的 uk.co.senab.photoview.PhotoView（构建时排除了 AAR 自带的这个类），
// 加上应用所用分支的 resetMatrix()；缩放手势仍由 AAR 中的 PhotoViewAttacher 完成。
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的 ImageView。
 */
public class PhotoView extends ImageView {

    /**
     * Unlike PhotoView 1.2.4, later setScaleType calls are not passed to the attacher, and the
     * attacher is not cleaned up on detach.
     */
    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScaleType xmlScaleType = getScaleType();
        mAttacher = new PhotoViewAttacher(this);
        if (xmlScaleType != ScaleType.MATRIX) {
            mAttacher.setScaleType(xmlScaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    /** 恢复到未缩放、未平移的初始显示 */
    public void resetMatrix() {
        mAttacher.update();
    }
}
