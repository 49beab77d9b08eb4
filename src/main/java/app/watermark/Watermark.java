/*
 * Draws repeated, rotated text over a whole Activity. A Builder collects texts, gaps, angle and
 * optional color, size and alpha, with -1 meaning unset. build() copies these into a Watermark,
 * and show() adds a full-size FrameLayout whose background is a WatermarkDrawable to the
 * activity's content view. The drawable reads the Watermark's fields on every draw and tiles the
 * text list in staggered rows across the rotated canvas. setTexts must be given a non-empty list
 * before the first draw, since draw reads texts.get(index).
 */
package app.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class Watermark {

    /**
     * Replaced by the Builder's paint in applyBuilder, so both share one object; draw resets its
     * color, size, alpha and anti-alias each time.
     */
    private Paint paint = new Paint();
    private List<String> texts;
    private Context context;
    private int angle;              // 旋转角度
    private int backgroundColor;    // 背景色
    private int textColor;
    private int textSize;
    private int alpha;              // 透明度
    /**
     * From draw: yGap is the vertical offset between lines of one text block, and xGap the
     * horizontal space between blocks.
     */
    private int yGap;
    private int xGap;

    private Watermark(Builder builder) {
        this.applyBuilder(builder);
    }

    private void applyBuilder(Builder builder) {
        this.paint = builder.paint;
        this.texts = builder.texts;
        this.context = builder.context;
        this.angle = builder.angle;
        this.xGap = builder.xGap;
        this.yGap = builder.yGap;
        // The Builder uses -1 to mean "not set", so any size, color or alpha equal to -1 falls back
        // to the default here. The text size default is 14 sp; the alpha default is the text color's.
        this.textSize = -1 == builder.textSize ? 14 : builder.textSize;
        this.backgroundColor = -1 == builder.backgroundColor ? Color.parseColor("#00FDFDFD") : builder.backgroundColor;
        this.textColor = -1 == builder.textColor ? Color.parseColor("#50AEAEAE") : builder.textColor;
        // With the default text color #50AEAEAE the alpha becomes 0x50 = 80. Since -1 is the
        // sentinel, a color of -1 (opaque white) passed on purpose also falls back to the default.
        this.alpha = -1 == builder.alpha ? Color.alpha(this.textColor) : builder.alpha;
    }

    /**
     * Each call adds one more overlay on top of the content view.
     */
    public void show(Activity activity) {
        // 弱引用Context
        WeakReference weakContext = new WeakReference<Context>(activity);
        // The reference is read within this same call while the parameter still holds the
        // activity, so this check only returns when activity is null.
        if (null == weakContext.get()) {
            return;
        }

        Drawable drawable = new WatermarkDrawable();
        // The overlay is added after the existing children of android.R.id.content, so it draws
        // above them, and MATCH_PARENT makes it cover that whole root.
        ViewGroup viewGroup = (ViewGroup) ((Activity) weakContext.get()).findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout((Context) weakContext.get());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackground(drawable);
        viewGroup.addView(frameLayout);
    }

    /**
     * Rounds to the nearest pixel: 14 sp at scaledDensity 2.75 gives 38.5 + 0.5 = 39.0, so 39.
     */
    public static int spToPx(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    private class WatermarkDrawable extends Drawable {

        /**
         * Outside alpha and color filter calls are ignored; the text alpha comes only from the
         * Builder's value.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // 画布尺寸
            int width = getBounds().right;
            // width and height come from the bounds' right and bottom, which equal the size when
            // the bounds start at 0,0.
            int height = getBounds().bottom;

            // 背景色
            canvas.drawColor(backgroundColor);

            // 设置画笔绘制属性
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(spToPx(context, textSize));
            paint.setAlpha(alpha);

            // The save/restore pair keeps the rotation from affecting later drawing on this
            // canvas.
            canvas.save();

            // 设置画布旋转到一个角度(坐标系)
            canvas.rotate(-angle, canvas.getWidth() / 2, canvas.getHeight() / 2);

            // 取水印文字中最长的一条
            int index = 0;
            int maxLength = 0;
            // With one text the measuring loop is skipped and index stays 0; empty strings are
            // never chosen as the longest.
            if (texts.size() > 1) {
                for (int i = 0; i < texts.size(); i++) {
                    if (!TextUtils.isEmpty(texts.get(i))) {
                        int currLength = (int) paint.measureText(texts.get(i));
                        if (currLength > maxLength) {
                            index = i;
                            maxLength = (int)currLength;
                        }
                    }
                }
            }

            // The longest text's width sets both the odd-row shift and the horizontal step, so
            // blocks in a row never overlap whichever line is widest.
            float textWidth = paint.measureText(texts.get(index));
            // fromX = width/2 - height/2: on 1080x1920 that is 540 - 960 = -420, so rows start
            // left of the view and run until x passes width - fromX = 1500.
            int fromX = -(height / 2 - width / 2);
            // The row step is a tenth of the height: 1920 gives rows at 192, 384, up to 1920, ten
            // rows in all.
            int fromY = height / 10;
            int stepY = fromY;

            // 逐行画出水印, x轴递增, y轴递增, 奇数行错开一个文字宽度
            int row = 0;
            while (fromY <= height) {
                // Odd rows start one textWidth further right, staggering the blocks against the
                // rows above and below.
                float xPoint = fromX * 1.0f + ((row % 2 == 1) ? textWidth : 0);
                while (xPoint <= width - fromX) {
                    int i = 0;
                    for (String text : texts) {
                        // Lines in one block go down by yGap: with the default 50, three texts
                        // draw at fromY, fromY + 50 and fromY + 100.
                        canvas.drawText(text, xPoint, fromY + i , paint);
                        i += yGap;
                    }
                    // The next block starts textWidth plus xGap further right, with xGap 100 by
                    // default.
                    xPoint =  xPoint + xGap + textWidth;
                }
                fromY += stepY;
                row++;
            }

            canvas.restore();
        }
    }

    public static class Builder {
        private Paint paint = new Paint();;
        private List<String> texts;
        private Context context;
        private int angle = 0;              // 旋转角度
        /**
         * -1 means unset for these four values; applyBuilder substitutes the defaults.
         */
        private int backgroundColor = -1;    // 背景色
        private int textColor = -1;
        private int textSize = -1;
        private int alpha = -1;             // 透明度
        /**
         * These defaults are passed unchanged to draw, where they are used as canvas pixel
         * offsets.
         */
        private int yGap = 50;
        private int xGap = 100;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPaint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder setTexts(List<String> texts) {
            this.texts = texts;
            return this;
        }

        public Builder setAngle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Sets the 0–255 alpha that draw applies after the text color, overriding the color's own
         * alpha.
         */
        public Builder setAlpha2(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setYGap(int yGap) {
            this.yGap = yGap;
            return this;
        }

        public Builder setXGap(int xGap) {
            this.xGap = xGap;
            return this;
        }

        /**
         * Copies the current settings; later setter calls do not change it, except through the
         * paint and text list objects, which are shared.
         */
        public Watermark build() {
            return new Watermark(this);
        }
    }
}
