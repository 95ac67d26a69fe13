/*
 * Draws a one-line price label as a single custom View: an optional icon, optional text, a
 * currency unit, the integer part with its dot, and the fraction, left to right on one shared
 * baseline. Each segment has its own size, and both price parts share one color. init reads the
 * attributes once, then measureWH caches the width, height and baseline, which onMeasure reports
 * and onDraw reuses with the same Paint. setPrice and setText change the strings, so they
 * remeasure before requesting layout and redraw; otherwise the cached size would describe the old
 * content.
 */
package com.solvator.fig.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solvator.fig.R;

/**
 * @类描述 相对于TextView 的区别在于 前方能增加一格小图标；显示的文字可分早多段，而且到单位和价格区间可以单独调节字体大小和颜色,只能接收价格值
 */

public class PriceTextView extends View {
    // 单位和文本尺寸大小,颜色等属性
    private String textStr = "";
    /**
     * These defaults apply when the view is built without attributes; sp2px reads the system
     * display metrics, so these initializers need no Context.
     */
    private float textSize = sp2px(15);
    private int textColor = Color.parseColor("#333333");
    private String unitStr = "¥";
    private float unitTextSize = sp2px(12);
    private int unitColor = Color.parseColor("#333333");
    /**
     * Gap in pixels after the unit, added both to the width in measureWH and to the x offset in
     * onDraw.
     */
    private float unitSpace = dp2px(2);
    // 价格的尺寸大小属性
    private String priceFirst = "0";
    private float priceFirstTextSize = sp2px(15);
    private String priceSecond = ".00";
    private float priceSecondTextSize = sp2px(10);
    private int priceColor = Color.parseColor("#333333");
    // 基准对象属性
    private float icSpace;
    /**
     * Total content width in pixels including horizontal padding, kept as a float and rounded only
     * in onMeasure.
     */
    private float width;
    private int height;
    /**
     * Y coordinate from the view's top used as the baseline for every drawn string, so all
     * segments line up.
     */
    private int textBaseLine;
    // 画笔对象和文本范围
    private Paint paint;
    private Rect textRect;
    /**
     * Holds the icon after any scaling in init; it stays null when there is no src attribute or
     * decoding fails, and then no icon space is reserved or drawn.
     */
    private Bitmap bitmap;

    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * When attrs is null, all field defaults are kept, icSpace stays 0 and no icon is used, but
     * measureWH still runs so the view has a size.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textRect = new Rect();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceTextView, defStyle, 0);
            // 获取图标和图标到文本的间隔,以及加粗属性
            int resID = typedArray.getResourceId(R.styleable.PriceTextView_src, -1);
            if (resID != -1) {
                bitmap = BitmapFactory.decodeResource(getResources(), resID);
                if (bitmap != null) {
                    float icWH = typedArray.getDimension(R.styleable.PriceTextView_srcWH, dp2px(15));
                    // The bitmap is scaled to an icWH by icWH square only when its width differs.
                    // For example, a bitmap 48 px wide with srcWH 45 px becomes 45 x 45, while one
                    // whose width already equals icWH keeps its own height.
                    if (bitmap.getWidth() != icWH) {
                        bitmap = PriceTextView.scale(bitmap, icWH, icWH);
                    }
                    // icSpace is set only when an icon exists; without one it stays 0.
                    icSpace = typedArray.getDimension(R.styleable.PriceTextView_srcSpace, dp2px(3));
                }
            }
            // 获取文本属性
            textStr = typedArray.getString(R.styleable.PriceTextView_text);
            textSize = typedArray.getDimension(R.styleable.PriceTextView_textSize, sp2px(15));
            textColor = typedArray.getColor(R.styleable.PriceTextView_textColor, Color.parseColor("#333333"));
            // 获取价格属性,能直接处理价格信息
            String price = typedArray.getString(R.styleable.PriceTextView_price);
            // An empty or missing price attribute keeps the defaults "0" and ".00".
            if (!TextUtils.isEmpty(price)) {
                if (price.contains(".")) {
                    // "12.5" gives "12." and "5", "12" gives "12." and "00", and "1.2.3" gives
                    // "1." and "2", dropping the rest. The -1 limit keeps a trailing empty part,
                    // so "12." gives "12." and "".
                    String[] strings = price.split("\\.", -1);
                    priceFirst = strings[0] + ".";
                    priceSecond = strings[1];
                } else {
                    priceFirst = price + ".";
                    priceSecond = "00";
                }
            }
            priceFirstTextSize = typedArray.getDimension(R.styleable.PriceTextView_priceFirstSize, textSize);
            // Sizes not set in XML derive from textSize: the integer part matches it, and the
            // fraction and unit default to 73% of it, so 20 px text gives 14.6 px.
            priceSecondTextSize = typedArray.getDimension(R.styleable.PriceTextView_priceSecondSize, textSize * 0.73f);
            priceColor = typedArray.getColor(R.styleable.PriceTextView_priceColor, textColor);
            // 获取单位属性
            unitStr = typedArray.getString(R.styleable.PriceTextView_unit);
            // Ensures unitStr is non-null, since measureWH and onDraw pass it to Paint without a
            // null check.
            if (TextUtils.isEmpty(unitStr)) {
                unitStr = "¥";
            }
            unitTextSize = typedArray.getDimension(R.styleable.PriceTextView_unitSize, textSize * 0.73f);
            // Colors cascade: the price falls back to textColor, and the unit falls back to the
            // price color.
            unitColor = typedArray.getColor(R.styleable.PriceTextView_unitColor, priceColor);
            unitSpace = typedArray.getDimension(R.styleable.PriceTextView_unitSpace, sp2px(2));

            // A textStyle read as true turns on fake bold for the shared Paint, so every segment
            // is drawn bold.
            boolean tv_bold = typedArray.getBoolean(R.styleable.PriceTextView_android_textStyle, false);
            if (tv_bold) {
                paint.setFakeBoldText(true);
            }

            // Runs after the last read, because the TypedArray must not be used once recycled.
            typedArray.recycle();
        }
        // 计算出宽高数据
        measureWH();
    }

    /**
     * Measures each segment, sums the advance widths from measureText, and keeps the tallest
     * bounds as the height. After each step textBaseLine becomes the height minus the bottom of
     * the bounds just measured. The last measured segment therefore decides it: the text when
     * present, otherwise the unit.
     */
    private void measureWH() {
        // 初始化计算高度数据
        paint.setTextSize(Math.max(textSize, priceFirstTextSize));
        paint.getTextBounds(priceFirst, 0, priceFirst.length(), textRect);
        width = paint.measureText(priceFirst);
        height = textRect.height();
        // textRect.bottom is the descent below the baseline, so bounds 30 px high with a bottom of
        // 6 put the baseline 24 px below the top.
        textBaseLine = height - textRect.bottom;
        // 累加价格的数据
        paint.setTextSize(priceSecondTextSize);
        paint.getTextBounds(priceSecond, 0, priceSecond.length(), textRect);
        width += paint.measureText(priceSecond);
        height = Math.max(height, textRect.height());
        textBaseLine = height - textRect.bottom;
        // 累加单位的数据
        paint.setTextSize(unitTextSize);
        paint.getTextBounds(unitStr, 0, unitStr.length(), textRect);
        width += paint.measureText(unitStr) + unitSpace;
        height = Math.max(height, textRect.height());
        textBaseLine = height - textRect.bottom;
        // 累加文本的数据
        if (!TextUtils.isEmpty(textStr)) {
            paint.setTextSize(textSize);
            paint.getTextBounds(textStr, 0, textStr.length(), textRect);
            width += paint.measureText(textStr);
            height = Math.max(height, textRect.height());
            textBaseLine = height - textRect.bottom;
        }
        // 累加图标的数据
        if (bitmap != null) width += bitmap.getWidth() + icSpace;
        // Padding is added after the content sums; only the top padding shifts the baseline.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        textBaseLine += getPaddingTop();
    }

    /**
     * Null or empty input keeps the previous price strings but still remeasures and redraws.
     */
    public void setPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            if (price.contains(".")) {
                String[] strings = price.split("\\.", -1);
                priceFirst = strings[0] + ".";
                priceSecond = strings[1];
            } else {
                priceFirst = price + ".";
                priceSecond = "00";
            }
        }
        // The remeasure runs first so that onMeasure, triggered by requestLayout, reports the new
        // cached size.
        measureWH();
        requestLayout();
        invalidate();
    }

    /**
     * Null or empty text removes the text segment from both measuring and drawing.
     */
    public void setText(String text) {
        this.textStr = text;
        measureWH();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the cached size and ignores both measure specs, so parent limits do not change
        // it; the +0.5 rounds, so 80.6 gives 81.
        setMeasuredDimension((int) (width + 0.5), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制图标
        float icLeft = getPaddingLeft();
        if (bitmap != null) {
            // Centers the icon vertically within the full height, which includes padding.
            float icTop = height / 2f - bitmap.getHeight() / 2f;
            canvas.drawBitmap(bitmap, icLeft, icTop, paint);
            icLeft += bitmap.getWidth() + icSpace;
        }
        // 绘制文本数据
        if (!TextUtils.isEmpty(textStr)) {
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // Each segment is drawn at the current x, then x advances by the width measured at the
            // same size, matching the sums in measureWH.
            canvas.drawText(textStr, icLeft, textBaseLine, paint);
            paint.getTextBounds(textStr, 0, textStr.length(), textRect);
            icLeft += paint.measureText(textStr);
        }
        // 绘制单位数据
        paint.setTextSize(unitTextSize);
        paint.setColor(unitColor);
        // The unit is drawn ahead of the price with unitSpace after it, giving "¥", a gap, "12."
        // and "50".
        canvas.drawText(unitStr, icLeft, textBaseLine, paint);
        paint.getTextBounds(unitStr, 0, unitStr.length(), textRect);
        icLeft += paint.measureText(unitStr) + unitSpace;
        // 绘制价格内容
        paint.setColor(priceColor);
        paint.setTextSize(priceFirstTextSize);
        canvas.drawText(priceFirst, icLeft, textBaseLine, paint);
        paint.getTextBounds(priceFirst, 0, priceFirst.length(), textRect);
        icLeft += paint.measureText(priceFirst);

        // The fraction keeps the priceColor set above and changes only the size.
        paint.setTextSize(priceSecondTextSize);
        canvas.drawText(priceSecond, icLeft, textBaseLine, paint);
    }

    private float dp2px(float dp) {
        // Returns a float with 0.5 already added, so 2 dp at density 3 gives 6.5.
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    private float sp2px(float sp) {
        // Uses scaledDensity so that sp sizes follow the system font scale.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f;
    }

    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }


    /**
     * 缩放 Bitmap
     *
     * @param src       源位图
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return 缩放后的位图
     */
    public static Bitmap scale(Bitmap src, float newWidth, float newHeight) {
        // Null or zero-sized input returns null instead of a scaled bitmap.
        if (isEmptyBitmap(src)) return null;
        Bitmap ret = Bitmap.createScaledBitmap(src, (int) newWidth, (int) newHeight, true);
        // The source is recycled only when a different bitmap came back, so callers must not use
        // src after scaling; createScaledBitmap may return src itself when the size is unchanged.
        if (!src.isRecycled() && ret != src) src.recycle();
        return ret;
    }
}
