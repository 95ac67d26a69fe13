// Stand-in for com.coorchice.library.SuperTextView (SuperTextView): a TextView whose drawable 1 is the
// top compound drawable if the layout gives one, else the left one, and drawable 2 the right one;
// with a solid fill, a pressed fill and taps on the drawables.
package com.coorchice.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class SuperTextView extends AppCompatTextView {

    public interface OnDrawableClickedListener {
        void onDrawable1Clicked(SuperTextView stv);

        void onDrawable2Clicked(SuperTextView stv);
    }

    private int solid;
    private int pressBgColor;
    private boolean showState = true;
    private Drawable drawable1;
    private final int slot1;
    private OnDrawableClickedListener drawableClickedListener;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Reads none of the library's stv_ attributes: the fill comes only from a color or gradient
     * background set in the layout, and the drawables from the layout's compound drawables, so
     * corners, strokes and sizes for the state drawables are not supported.
     */
    public SuperTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            solid = ((ColorDrawable) bg).getColor();
        } else if (bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null) {
            solid = ((GradientDrawable) bg).getColor().getDefaultColor();
        }
        slot1 = getCompoundDrawables()[1] != null ? 1 : 0;
        drawable1 = getCompoundDrawables()[slot1];
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int color) {
        solid = color;
        fill(color);
    }

    public SuperTextView setPressBgColor(int color) {
        pressBgColor = color;
        return this;
    }

    public SuperTextView setDrawable(int resId) {
        drawable1 = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        applyDrawables(drawable1, getCompoundDrawables()[2]);
        return this;
    }

    public SuperTextView setDrawable2(int resId) {
        applyDrawables(drawable1, resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
        return this;
    }

    public SuperTextView setDrawableTint(int color) {
        drawable1 = tint(drawable1, color);
        applyDrawables(drawable1, getCompoundDrawables()[2]);
        return this;
    }

    public SuperTextView setDrawable2Tint(int color) {
        applyDrawables(drawable1, tint(getCompoundDrawables()[2], color));
        return this;
    }

    public SuperTextView setShowState(boolean show) {
        showState = show;
        applyDrawables(drawable1, getCompoundDrawables()[2]);
        return this;
    }

    /** Loads the image at url into the background, or else into drawable 1. */
    public SuperTextView setUrlImage(String url, final boolean asBackground) {
        Glide.with(this).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (asBackground) {
                    setBackground(resource);
                } else {
                    if (drawable1 != null && !drawable1.getBounds().isEmpty()) {
                        resource.setBounds(drawable1.getBounds());
                    } else {
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    drawable1 = resource;
                    applyDrawables(resource, getCompoundDrawables()[2]);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return this;
    }

    public SuperTextView setOnDrawableClickedListener(OnDrawableClickedListener listener) {
        drawableClickedListener = listener;
        return this;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressBgColor != 0) {
            fill(pressed ? pressBgColor : solid);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickedListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] ds = getCompoundDrawables();
            float x = event.getX();
            if (ds[slot1] != null && (slot1 == 1 ? event.getY() <= getPaddingTop() + ds[1].getBounds().height()
                    : x <= getPaddingLeft() + ds[0].getBounds().width() + getCompoundDrawablePadding())) {
                drawableClickedListener.onDrawable1Clicked(this);
                return true;
            }
            if (ds[2] != null && x >= getWidth() - getPaddingRight() - ds[2].getBounds().width() - getCompoundDrawablePadding()) {
                drawableClickedListener.onDrawable2Clicked(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void fill(int color) {
        Drawable bg = getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setColor(color);
        } else {
            setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color}));
        }
    }

    private Drawable tint(Drawable d, int color) {
        if (d == null) {
            return null;
        }
        Drawable t = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTintList(t, ColorStateList.valueOf(color));
        return t;
    }

    /**
     * Shows the drawables as ordinary compound drawables beside the text, whereas the library
     * draws them itself on the view at a place its drawable mode attributes choose.
     */
    private void applyDrawables(Drawable d1, Drawable right) {
        Drawable[] ds = getCompoundDrawables();
        ds[slot1] = showState ? d1 : null;
        ds[2] = right;
        for (Drawable d : ds) {
            if (d != null && d.getBounds().isEmpty()) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }
}
