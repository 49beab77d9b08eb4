/*
 * Draws a rounded rectangle with a diamond arrow on one edge, with an optional blurred shadow
 * around it, for use as a view background. ShadowBuilder collects the side, alignment, offsets,
 * sizes and colours. The drawable keeps the builder itself and reads its fields each time, so
 * later builder changes take effect on the next bounds change or draw. onBoundsChange rebuilds the
 * path from the bounds, and draw paints the shadow pass first and the fill second.
 */
package com.belvilor.platcommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.platcommon.wisdom.R;

/**
 * 适用于悬浮窗口模式的阴影 Drawable，主要用于气泡提示框的阴影效果。
 *
 */
@SuppressLint("RtlHardcoded")
public final class ShadowDrawable extends Drawable {

    private final ShadowBuilder builder;

    private final Paint paint;
    /**
     * Built in onBoundsChange; until then draw paints nothing.
     */
    private Path shapePath;

    private ShadowDrawable(ShadowBuilder builder) {
        this.builder = builder;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (shapePath == null) {
            shapePath = new Path();
        } else {
            shapePath.reset();
        }

        RectF shape = new RectF(bounds);
        // Insetting by the blur radius leaves room for the outer shadow.
        shape.inset(builder.blurRadius, builder.blurRadius);

        PointF arrow = new PointF();
        // The chosen side gives up arrowSize of the shape and the arrow centre sits on that new
        // edge, so half the diamond juts into the freed strip.
        switch (builder.side) {
            case Gravity.LEFT:
                arrow.x = shape.left += builder.arrowSize;
                break;
            case Gravity.TOP:
                arrow.y = shape.top += builder.arrowSize;
                break;
            case Gravity.RIGHT:
                arrow.x = shape.right -= builder.arrowSize;
                break;
            case Gravity.BOTTOM:
                arrow.y = shape.bottom -= builder.arrowSize;
                break;
        }

        // Position along the edge: an edge alignment puts it arrowSize in from that edge of the
        // shape, and a centre alignment uses half the bounds' width or height.
        switch (builder.align) {
            case Gravity.LEFT:
                arrow.x = shape.left + builder.arrowSize;
                break;
            case Gravity.TOP:
                arrow.y = shape.top + builder.arrowSize;
                break;
            case Gravity.RIGHT:
                arrow.x = shape.right - builder.arrowSize;
                break;
            case Gravity.BOTTOM:
                arrow.y = shape.bottom - builder.arrowSize;
                break;
            case Gravity.CENTER_HORIZONTAL:
                arrow.x = bounds.width() / 2f;
                break;
            case Gravity.CENTER_VERTICAL:
                arrow.y = bounds.height() / 2f;
        }

        arrow.x += builder.offsetX;
        arrow.y += builder.offsetY;

        // Keeps the arrow centre at least cornerRadius plus arrowSize away from each end of the
        // edge, clear of the rounded corners.
        switch (builder.align) {
            case Gravity.LEFT:
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.RIGHT:
                arrow.x = Math.max(arrow.x, shape.left + builder.cornerRadius + builder.arrowSize);
                arrow.x = Math.min(arrow.x, shape.right - builder.cornerRadius - builder.arrowSize);
                break;

            case Gravity.TOP:
            case Gravity.CENTER_VERTICAL:
            case Gravity.BOTTOM:
                arrow.y = Math.max(arrow.y, shape.top + builder.cornerRadius + builder.arrowSize);
                arrow.y = Math.min(arrow.y, shape.bottom - builder.cornerRadius - builder.arrowSize);
                break;
        }

        // Keeps the arrow centre inside the shape across the edge.
        switch (builder.side) {
            case Gravity.LEFT:
                arrow.x = Math.max(arrow.x, shape.left);
                arrow.x = Math.min(arrow.x, shape.right);
                break;

            case Gravity.TOP:
                arrow.y = Math.max(arrow.y, shape.top);
                arrow.y = Math.min(arrow.y, shape.bottom);
                break;

            case Gravity.RIGHT:
                arrow.x = Math.max(arrow.x, shape.left);
                arrow.x = Math.min(arrow.x, shape.right);
                break;

            case Gravity.BOTTOM:
                arrow.y = Math.max(arrow.y, shape.top);
                arrow.y = Math.min(arrow.y, shape.bottom);
                break;
        }

        Path arrowPath = new Path();
        // A diamond around the arrow centre whose points lie arrowSize away on each axis.
        arrowPath.moveTo(arrow.x - builder.arrowSize, arrow.y);
        arrowPath.lineTo(arrow.x, arrow.y - builder.arrowSize);
        arrowPath.lineTo(arrow.x + builder.arrowSize, arrow.y);
        arrowPath.lineTo(arrow.x, arrow.y + builder.arrowSize);
        arrowPath.close();

        shapePath.addRoundRect(shape, builder.cornerRadius, builder.cornerRadius, Path.Direction.CW);
        // Both shapes share one path, so they fill and blur together.
        shapePath.addPath(arrowPath);

        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported translucent because the corners, arrow gaps and shadow leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (shapePath == null) {
            return;
        }
        // The OUTER blur paints only outside the path, so the shadow rings the shape and the fill
        // drawn next stays sharp.
        if (builder.blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(builder.blurRadius, BlurMaskFilter.Blur.OUTER));
            paint.setColor(builder.shadowColor);
            canvas.drawPath(shapePath, paint);
        }

        // The mask filter is cleared on every draw so the fill pass is never blurred.
        paint.setMaskFilter(null);
        paint.setColor(builder.color);
        canvas.drawPath(shapePath, paint);
    }

    /**
     * Collects the drawable's settings; side and align must both be set before build.
     */
    public static final class ShadowBuilder {
        private final Context context;

        private int align;
        private int side;

        private int offsetX;
        private int offsetY;

        private int color;
        private int cornerRadius;
        private int shadowColor;
        private int blurRadius;
        private int arrowSize;

        public ShadowBuilder(Context context) {
            this.context = context;

            color = Color.BLACK;
            // The AND keeps black's colour with an alpha of 0x33, a partly transparent black.
            shadowColor = Color.BLACK & 0x33000000;
            arrowSize = (int) context.getResources().getDimension(R.dimen.dp_6);
            cornerRadius = (int) context.getResources().getDimension(R.dimen.dp_4);

            blurRadius = 0;
            offsetX = 0;
            offsetY = 0;

            // Zero marks side and align as unset, which build rejects.
            side = 0;
            align = 0;
        }

        public ShadowBuilder setAlign(int align) {
            // START and END resolve to LEFT or RIGHT against the current layout direction.
            int direction = context.getResources().getConfiguration().getLayoutDirection();
            align = Gravity.getAbsoluteGravity(align, direction);

            // CENTER becomes the centre along the side's edge; with no side set it stays CENTER
            // and is rejected below.
            if (align == Gravity.CENTER) {
                if (side == Gravity.LEFT || side == Gravity.RIGHT) {
                    align = Gravity.CENTER_VERTICAL;
                } else if (side == Gravity.TOP || side == Gravity.BOTTOM) {
                    align = Gravity.CENTER_HORIZONTAL;
                }
            }

            // Edge alignments must lie across the side, so LEFT or RIGHT with a left or right side
            // throws; the two centre values are accepted whatever the side.
            switch (align) {
                case Gravity.CENTER_HORIZONTAL:
                case Gravity.CENTER_VERTICAL:
                    break;
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    if (side == Gravity.LEFT || side == Gravity.RIGHT) {
                        throw new IllegalArgumentException("are you ok?");
                    }
                    break;
                case Gravity.TOP:
                case Gravity.BOTTOM:
                    if (side == Gravity.TOP || side == Gravity.BOTTOM) {
                        throw new IllegalArgumentException("are you ok?");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("are you ok?");
            }
            this.align = align;
            return this;
        }

        public ShadowBuilder setArrowSize(int arrowSize) {
            this.arrowSize = arrowSize;
            return this;
        }

        public ShadowBuilder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public ShadowBuilder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public ShadowBuilder setSide(int side) {
            // Only the four absolute edges are accepted; setAlign does not recheck an alignment
            // set earlier.
            int direction = context.getResources().getConfiguration().getLayoutDirection();
            side = Gravity.getAbsoluteGravity(side, direction);

            switch (side) {
                case Gravity.TOP:
                case Gravity.BOTTOM:
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    this.side = side;
                    break;
                default:
                    throw new IllegalArgumentException("are you ok?");
            }
            return this;
        }

        public ShadowBuilder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public ShadowBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ShadowBuilder setShadowColor(@ColorInt int color) {
            this.shadowColor = color;
            return this;
        }

        public ShadowBuilder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Drawable build() {
            // Rejects a builder whose side or alignment was never set.
            if (side == 0 || align == 0) {
                throw new IllegalArgumentException("are you ok?");
            }

            return new ShadowDrawable(this);
        }

        public void attachTo(View view) {
            // Replaces the view's background with a new drawable that shares this builder.
            view.setBackground(build());
            // Before API 28 the blur mask filter is not drawn with hardware acceleration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Padding is set only on an unpadded view: blurRadius on every edge, plus arrowSize on
            // the top edge whatever side is set.
            if ((blurRadius > 0 || arrowSize > 0)
                    && view.getPaddingTop() == 0
                    && view.getPaddingBottom() == 0
                    && view.getPaddingLeft() == 0
                    && view.getPaddingRight() == 0) {
                view.setPadding(blurRadius, arrowSize + blurRadius, blurRadius, blurRadius);
            }
        }
    }
}
