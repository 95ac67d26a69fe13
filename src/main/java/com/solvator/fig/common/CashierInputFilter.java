/*
 * Input filter for an amount field. It accepts only digits and a single dot, refuses a leading dot
 * and any digit after a lone 0, stops typing past two decimal places, and rejects values above
 * Integer.MAX_VALUE. Android calls filter with the inserted source and the current text; returning
 * empty text or the replaced part of dest drops the input.
 */
package com.solvator.fig.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来判别EditText小数位
 */
public class CashierInputFilter implements InputFilter {
    private static final String ZERO = "0";
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    private static final String POINTER = ".";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // Deletions arrive as an empty source; returning empty text lets them through unchanged.
        if(TextUtils.isEmpty(sourceText)){
            return ("");
        }
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return ("");
            } else {
                if (POINTER.equals(source.toString())) {  //只能输入一个小数点
                    return ("");
                }
            }
            //验证小数位精度是否正确
            int index = destText.indexOf(POINTER);
            // Distance from the dot to the edit point: at the end of "12.3" it is 2 and the digit
            // is allowed, while at the end of "12.34" it is 3 and the digit is refused.
            int length = dend - index;
            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点，0后面只能输入小数点
            if (!matcher.matches()) {
                return ("");
            } else {
                if ((POINTER.equals(source.toString())) && TextUtils.isEmpty(destText)) {
                    return ("");
                }

                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return ("");
                }
            }
        }

        // 验证输入金额的大小
        double sumText;
        try {
            // The source is appended to dest whatever the edit position, so text such as ".."
            // typed into "12" fails to parse and is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return ("");
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }
}
