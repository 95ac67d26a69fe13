/*
 * Static helpers that load url images into ImageViews through Glide. Each family of overloads
 * fills in defaults and funnels into one full method: avatars, plain images with optional disk
 * caching, images with a chosen set of rounded corners, and images rounded on all corners. A full
 * method checks the view and url first, then builds a request scoped to the view and starts it
 * with into().
 */
package com.solvator.fig.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvator.fig.R;
import com.solvator.fig.common.Constants;
import com.solvator.fig.common.transform.GlideRoundedCornersTransform;
import com.solvator.fig.common.transform.RoundedCornersTransform;

public class GlideUtils {

  public static final String TAG = "GlideUtils";

  /**
   * These sizes are computed once, at class initialization, as pixels: 100dp, the screen width and
   * 120dp. They do not follow later rotation or display changes.
   */
  public static final int DEF_AVATAR_SIZE = ConvertUtils.dp2px(100);
  public static final int DEF_IMG_SIZE = ScreenUtils.getScreenWidth();
  public static final int CONTENT_IMG_MIN_HEIGHT = ConvertUtils.dp2px(120);

  public static void simpleLoadAvatar(ImageView imageView, String url) {
    simpleLoadAvatar(imageView, url, Priority.NORMAL);
  }

  public static void simpleLoadAvatar(ImageView imageView, String url, Priority priority) {
    // A null view does nothing. A null or empty url makes no request and sets the default avatar
    // directly. This request sets no error drawable and keeps Glide's default caching.
    if (imageView != null && !TextUtils.isEmpty(url)) {
      Glide.with(imageView).asDrawable()
        .load(url).apply(RequestOptions.placeholderOf(R.drawable.ic_avatar_def))
        .priority(priority).into(imageView);
    } else {
      if (imageView != null)
        imageView.setImageResource(R.drawable.ic_avatar_def);
    }
  }

  /**
   * Every simpleLoadImage overload ends in the six-argument version. Defaults added along the way
   * are Priority.NORMAL, ic_img_placeholder, disk caching on and isAnimate true.
   */
  public static void simpleLoadImage(ImageView imageView, String url) {
    simpleLoadImage(imageView, url, true);
  }

  public static void simpleLoadImage(ImageView imageView, String url, boolean isCache) {
    simpleLoadImage(imageView, url, Priority.NORMAL, R.drawable.ic_img_placeholder, isCache);
  }

  public static void simpleLoadImage(ImageView imageView, String url, Priority priority) {
    simpleLoadImage(imageView, url, priority, R.drawable.ic_img_placeholder, true);
  }

  public static void simpleLoadImage(ImageView imageView, String url, int placeholder,
                                     boolean isCache) {
    simpleLoadImage(imageView, url, Priority.NORMAL, placeholder, isCache);
  }

  public static void simpleLoadImage(ImageView imageView, String url, Priority priority,
                                     int placeholder, boolean isCache) {
    simpleLoadImage(imageView, url, priority, placeholder, isCache, true);
  }

  public static void simpleLoadImage(ImageView imageView, String url, Priority priority,
                                     int placeholder, boolean isCache, boolean isAnimate) {
    // A null or empty url shows icon_img_error at once, not the placeholder.
    if (imageView != null && !TextUtils.isEmpty(url)) {
      // Memory cache is always skipped, so isCache only picks the disk strategy. With NONE, every
      // call fetches the url again.
      RequestBuilder<Drawable> builder = Glide.with(imageView)
          .asDrawable()
          .load(url)
          .apply(RequestOptions
              .placeholderOf(placeholder)
              .error(R.drawable.icon_img_error)
              .dontAnimate()
              .skipMemoryCache(true)
              .diskCacheStrategy(isCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE))
          .priority(priority);
      // The listener is attached only when Constants.DEBUG_MODE is set, and it only logs the
      // failure message.
      if (Constants.DEBUG_MODE) {
        builder.addListener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            Log.i(TAG, "onLoadFailed: " + e.getMessage());
            // Returning false lets Glide handle the event as usual, so the error drawable is still
            // shown.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
          }
        });
      }
      // Calling into() again on the same view replaces any earlier request for that view.
      builder.into(imageView);
    } else {
      if (imageView != null)
        imageView.setImageResource(R.drawable.icon_img_error);
    }
  }

  /**
   * Rounds only the two top corners.
   */
  public static void loadImgTopCorners(ImageView imageView, String url, Context context) {
    loadImgUseCornersTransform(imageView, url, context, true, true, false, false);
  }
  public static void loadImgTopCorners(ImageView imageView, String url, Context context,int cornerDp, Priority priority) {
    loadImgUseCornersTransform(imageView, url, context,cornerDp, true, true, false, false,priority);
  }

  /**
   * Flag order is left-top, right-top, left-bottom, right-bottom. The radius passed is
   * ConvertUtils.dp2px(8), that is 8dp in pixels, with Priority.NORMAL.
   */
  public static void loadImgUseCornersTransform(ImageView imageView, String url, Context context, boolean left_top, boolean right_top,boolean left_bottom,boolean right_bottom) {
    loadImgUseCornersTransform(imageView, url, context, ConvertUtils.dp2px(8), left_top, right_top,left_bottom,right_bottom, Priority.NORMAL);
  }

  public static void loadImgUseCornersTransform(ImageView imageView, String url, Context context, int radiusDp, boolean left_top, boolean right_top,boolean left_bottom,boolean right_bottom, Priority priority) {
    // A null or empty url does nothing here, so the view keeps its previous image. A new transform
    // is made and given the four flags on each call.
    if (imageView != null && !TextUtils.isEmpty(url)) {
      RoundedCornersTransform transform = new RoundedCornersTransform(context, radiusDp);
      transform.setNeedCorner(left_top, right_top,left_bottom,right_bottom);
      Glide.with(imageView).asDrawable()
          .load(url).apply(RequestOptions
              .placeholderOf(R.drawable.ic_img_placeholder)
              .error(R.drawable.icon_img_error)
              .dontAnimate()
              .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
              .transform(transform))
          .priority(priority).into(imageView);
    }
  }
  /**
   * Defaults are error resource 0, rounding radius 4 and Priority.HIGH.
   */
  public static void loadImageUseCornersCenterCrop(ImageView imageView, String url) {
    loadImageUseCornersCenterCrop(imageView, url, 0, 4, Priority.HIGH);
  }

  public static void loadImageUseCornersCenterCrop(ImageView imageView, String url, int errorImgId) {
    loadImageUseCornersCenterCrop(imageView, url, errorImgId, 4, Priority.HIGH);
  }

  public static void loadImageUseCornersCenterCrop(ImageView imageView, String url, int errorImgId,
      int roundingRadius,Priority priority) {
    // The view, the url and the view's context must all be present, or the method returns without
    // touching the view. GlideRoundedCornersTransform rounds all corners through bitmapTransform.
    if (imageView != null && !TextUtils.isEmpty(url) && imageView.getContext() != null) {
      Glide.with(imageView)
          .asDrawable()
          .load(url)
          .placeholder(R.drawable.ic_img_placeholder)
          .error(errorImgId)
          .dontAnimate()
          .skipMemoryCache(true)
          .apply(RequestOptions.bitmapTransform(
              new GlideRoundedCornersTransform(roundingRadius, GlideRoundedCornersTransform.CornerType.ALL)))
                .priority(priority)
          .into(imageView);
    }
  }



}
