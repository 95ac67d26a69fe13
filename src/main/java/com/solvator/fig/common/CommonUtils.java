/*
 * Static helpers with no shared mutable state. They configure PictureSelector with Glide loading,
 * sandbox copying and optional compression, open a Mojito preview that picks an image or video
 * loader per URL, and show the enterprise-account notice dialog. They also turn raw values into
 * display text for distances, prices, elapsed time, Chinese digits and unread badges. Formatters
 * that parse text catch the parse exception and return a fallback value.
 */
package com.solvator.fig.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.solvator.fig.base.view.mojito.ArtPlayLoadFactory;
import com.solvator.fig.common.pictureselector.GlideEngine;
import com.solvator.fig.common.pictureselector.ImageFileCompressEngine;
import com.solvator.fig.common.pictureselector.ImageFileCropEngine;
import com.solvator.fig.ui.activity.SimpleBrowserAct;
import com.solvator.fig.ui.dialog.ShanghuDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.mikaelzero.mojito.Mojito;
import net.mikaelzero.mojito.impl.NumIndicator;
import net.mikaelzero.mojito.interfaces.ImageViewLoadFactory;
import net.mikaelzero.mojito.loader.MultiContentLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * The index is the digit value, 0 to 9; index 10 is reached only when numberToChinese receives
     * exactly 10.
     */
    private final static String[] numStrArray =
            new String[] {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九","十"};

    public static UriToFileTransformEngine getMeSandboxFileEngine() {
        // When PictureSelector asks, copies the picked file into the app sandbox and reports both
        // paths; with a null callback nothing is copied.
        return (context, srcPath, mineType, call) -> {
            if (call != null) {
                String sandboxPath = SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType);
                call.onCallback(srcPath, sandboxPath);
            }
        };
    }

    public static ImageFileCropEngine getCropFileEngine() {
        return new ImageFileCropEngine()
                .setFreeStyleCropEnabled(true);
    }

    public static CompressFileEngine getCompressFileEngine() {
        return getCompressFileEngine(5120);
    }

    public static CompressFileEngine getCompressFileEngine(int ignore) {
        return new ImageFileCompressEngine()
                .setIgnoreBy(ignore);
    }

    public static PictureSelectionModel Simple2SelectPhoto(Context context, int chooseMode) {
        return Simple2PictureSelector(context, chooseMode, getCompressFileEngine());
    }

    /**
     * @param context    context
     * @param chooseMode 选择的媒体类型
     * @return PictureSelectionModel
     */
    public static PictureSelectionModel Simple2PictureSelector(Context context, int chooseMode, CompressFileEngine compressFileEngine) {
        // The compress engine is set only when it is non-null, so passing null leaves it unset on
        // this model.
        PictureSelectionModel model = PictureSelector.create(context)
            .openGallery(chooseMode)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSandboxFileEngine(getMeSandboxFileEngine());
        if (compressFileEngine != null) {
            model.setCompressEngine(compressFileEngine);
        }
        return model;
    }
    /**
     * 格式化距离
     */
    public static String formatDistance(int distance) {
        // Values below 1000 print as whole meters, and others print as kilometers with one
        // decimal: 999 gives "999m" and 1530 gives "1.5km".
        if (distance < 1000) {
            return distance + "m";
        } else {
            float kmDistance = distance / 1000f;
            return String.format(Locale.CHINA, "%.1fkm", kmDistance);
        }
    }


    public static void openPreView(Context context, List<String> urls, int position) {
        Mojito.Companion.start(context, builder -> {
            // The same list serves as both the original and the target URLs.
            builder.urls(urls, urls);
            // With several URLs, a number indicator is shown and the position is wrapped with
            // modulo, so position 5 among 3 URLs opens the third. A single URL keeps the default
            // position and no indicator.
            boolean pageMode = urls.size() > 1;
            if(pageMode){
                builder.setIndicator(new NumIndicator());
                builder.position(position % urls.size());
            }
            builder.setMultiContentLoader(new MultiContentLoader() {
                @Override
                public boolean providerEnableTargetLoad(int index) {
                    String url = urls.get(index);
                    // Video is detected by substring, so "a.mp4?x=1" counts as video and uses
                    // ArtPlayLoadFactory, while other URLs load through Sketch.
                    return !isVideo(url);
                }


                @Override
                public ImageViewLoadFactory providerLoader(int position) {
                    if (providerEnableTargetLoad(position)) {
                        return new SketchImageLoadFactory();
                    }
                    return new ArtPlayLoadFactory();
                }

                private boolean isVideo(String url){
                    return url.contains(".mp4") || url.contains(".mpeg") || url.contains("mime_type=video_mp4") || url.contains(".avi")|| url.contains(".3gp");
                }
            });
            // The Kotlin callback expects Unit, so the Java lambda returns null.
            return null;
        });

    }


    public static double getDoubleValue(String value){
        double ret = 0;
        try {
            // BigDecimal.valueOf starts from the double's shortest decimal string, so "2.345"
            // rounds half-up to 2.35. Unparsable text logs a stack trace and returns 0.
            BigDecimal decimal = BigDecimal.valueOf(Double.parseDouble(value));
            ret = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void showShangeHuDialog(Context context) {
        ShanghuDialog.Builder builder = new ShanghuDialog.Builder(context);
        TextView contentTextView = builder.getContentTextView();
        // The message ends with a highlighted link span whose click opens the site in
        // SimpleBrowserAct. The closing quote is appended after it, so it gets no link styling.
        contentTextView.setText(SpanUtils.with(contentTextView)
                .append("经检测您的账号为企业账号,商户APP正在建设中,请先前往示例平台官方网站登录/注册,官方网站“")
                .append("www.official-site.example")
                .setForegroundColor(Color.parseColor("#43ACFF"))
                .setClickSpan(new SimpleClickableSpan(){
                    @Override
                    public void onClick(@NonNull View widget) {
                        SimpleBrowserAct.Companion.launch(context,"http://www.official-site.example", "", true);
                    }
                })
                .append("”")
                .create());
        builder.show();
    }
    public static String formatPrice(String price){
        Log.i(TAG, "formatPrice: "+price);
        // Null or empty input gives "-". A number gets exactly two decimals, so "12" gives
        // "12.00". Other text is returned as is.
        if (TextUtils.isEmpty(price)) {
            return "-";
        }
        try {
            return String.format(Locale.CHINA, "%.2f", Double.valueOf(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price;
    }

    public static String formatInt(String value){
        try {
            // The cast truncates toward zero, so "3.9" gives "3" and "-3.9" gives "-3"; any
            // failure, null included, returns the input.
            return "" + (int)Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Keeps the whole part and sets the fraction to .5 or .0 from the first digit after the dot.
     * So "4.7" → 4.5, "4.3" → 4.0 and "4.45" → 4.0. Empty or unparsable text gives 0.
     */
    private static float formatScore(String formatStr){
        float scoreRatingInfoValue = 0;
        if (TextUtils.isEmpty(formatStr)) {
            return scoreRatingInfoValue;
        }
        try {
            if (formatStr.contains(".")) {
                String[] ss = formatStr.split("\\.");
                int value = Integer.parseInt(ss[1].substring(0, 1));
                scoreRatingInfoValue = Float.parseFloat(ss[0] + "." + (value >= 5 ? 5 : 0));
            } else {
                scoreRatingInfoValue = Float.parseFloat(formatStr);
            }
        } catch (Exception e) {
            scoreRatingInfoValue = 0;
        }
        return scoreRatingInfoValue;
    }

    public static String getFormatTimeByNow(String createTime){
        String des = "-";
        try {
            Date a = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
            if (a == null) {
                return des;
            }
            StringBuilder sb = new StringBuilder();
            // Splits the second count into days, hours within the day, minutes within the hour and
            // seconds. For example, 90061 gives "1天1小时1分钟", because the seconds are dropped once a
            // larger unit is present.
            long seconds = TimeUtils.getTimeSpanByNow(a, TimeConstants.SEC);
            long day = seconds / 86400;//定义一天时间为86400秒
            long hour = (seconds % 86400) / 3600;
            long minute = (seconds % 3600) / 60;
            long second = (seconds% 60);
            if (day > 0) {
                sb.append(day).append("天").append(hour).append("小时").append(minute).append("分钟");
            } else if (hour > 0){
                sb.append(hour).append("小时").append(minute).append("分钟");
            } else if (minute > 0) {
                sb.append(minute).append("分钟");
            } else if (second > 0) {
                sb.append(second).append("秒");
            } else {
                // A span that is zero or not positive ends here as "0"; text that does not match
                // the pattern gives "-".
                return "0";
            }
            return sb.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return des;
    }

    /**
     * Convert integers to Chinese
     * @param num 数字
     */
    public static String numberToChinese(int num){
        // Numbers 0 to 10 are single characters and negatives become 零. Larger numbers are spelled
        // digit by digit without units, so 25 gives "二五" and 100 gives "一零零".
        if (num <= 10) {
            if (num < 0) {
                num = 0;
            }
            return numStrArray[num];
        }
        char[] charArray = String.valueOf(num).toCharArray();
        StringBuilder sb = new StringBuilder();
        for(char value : charArray) {
            sb.append(numStrArray[Integer.parseInt(String.valueOf(value))]);
        }
        return sb.toString();
    }

    public static void setUnreadCount(TextView tvUnreadCount, Integer notPayCount) {
        String unreadCount = "";
        // Null or 0 clears the badge. A count below 99 shows as is, and 99 or more shows "99+".
        if (notPayCount != null && notPayCount != 0) {
            if (notPayCount < 99) {
                unreadCount = String.valueOf(notPayCount);
            } else {
                unreadCount = "99+";
            }
        }
        tvUnreadCount.setText(unreadCount);
    }
}
