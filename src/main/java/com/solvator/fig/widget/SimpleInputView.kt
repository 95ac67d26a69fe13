/*
 * A compound input field that inflates its layout into itself and, in init, configures a title or
 * left icon, hint, length limit, input type, password eye toggle, text size and an optional
 * verification-code button from styled attributes read by index. A text watcher and a focus
 * listener make the clear icon visible only when the field has text, is enabled and is focused,
 * and hide it otherwise. Text changes are passed on to an optional caller watcher. startTimer runs
 * a per-second countdown on the code button, which stays disabled until the count ends, and is
 * bound to a lifecycle owner's ON_DESTROY.
 */
package com.solvator.fig.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.ConvertUtils
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.common.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class SimpleInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The lazy lookups are created with the object but run on first access, which comes only after
     * init has inflated the layout into this view.
     */
    private val stvSivTips: SuperTextView by lazy { findViewById(R.id.stv_siv_tips) }
    private val editSivInput: EditText by lazy { findViewById(R.id.edit_siv_input) }
    private val ivSivClear: ImageView by lazy { findViewById(R.id.iv_siv_clear) }
    private val ivSivEye: ImageView by lazy { findViewById(R.id.iv_siv_eye) }
    private val stvSivVcode: SuperTextView by lazy { findViewById(R.id.stv_siv_vcode) }
    private val rootLayout: LinearLayout by lazy { findViewById(R.id.root_view) }
    private val ivLeftIc: ImageView by lazy { findViewById(R.id.iv_left_ic) }

    /**
     * Only onTextChanged is passed on to this watcher; beforeTextChanged and afterTextChanged
     * never reach it.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * When set, this replaces the default "Ns" countdown text and the end text in startTimer with
     * caller-drawn progress and finish handling.
     */
    var onVCodeTimerListener: OnVCodeTimerListener? = null

    /**
     * Mirrors the last value given to setInputEnable; assigning it directly does not enable or
     * disable the EditText.
     */
    var inputEnableFlag = true

    companion object {
        /**
         * The same integer codes are read from attribute index 7 in init and accepted by
         * setInputType; any other value leaves the EditText's input type unchanged.
         */
        const val INPUT_TYPE_TEXT = 0
        const val INPUT_TYPE_NUMBER = 1
        const val INPUT_TYPE_TEXT_PWD = 2
        const val INPUT_TYPE_NUMBER_PWD = 3
        const val INPUT_TYPE_NUMBER_DECIMAL = 4
    }

    /**
     * This runs after the property initializers above, which only create lazy delegates, so no
     * view lookup happens before inflation.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflation must come first, because every lazy view below resolves through findViewById
        // on the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_simple_input, this)
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.SimpleInputView, defStyleAttr, 0)
        val bgFlag = array.getBoolean(0, true)
        // Resource id 0 clears the background when the flag at index 0 is false.
        rootLayout.setBackgroundResource(if (bgFlag) R.drawable.siv_input_bg else 0)
        // With density 3, 22dp becomes 22 * 3 + 0.5 = 66.5, which toInt() truncates to 66 px. Top
        // and bottom padding keep their layout values.
        val default = dp2px(22f)
        val paddingLeft = array.getDimension(8, default)
        val paddingRight = array.getDimension(9, default)
        rootLayout.setPadding(
            paddingLeft.toInt(),
            rootLayout.paddingTop,
            paddingRight.toInt(),
            rootLayout.paddingBottom
        )

        val tipsEnable = array.getBoolean(1, true)
        if (tipsEnable) {
            val topTips = array.getString(11)
            val tipsColor =
                array.getColor(12, Color.parseColor("#333333"))
            // A null or empty string falls back to a fixed default title.
            stvSivTips.text = if (TextUtils.isEmpty(topTips)) "标题" else topTips
            stvSivTips.setTextColor(tipsColor)
            if (array.getBoolean(13, false)) {
                stvSivTips.setPadding(0, 0, ConvertUtils.dp2px(14f), 0)
                stvSivTips.setShowState(true)
            }
            stvSivTips.visibility = View.VISIBLE
            ivLeftIc.visibility = View.GONE
        } else {
            stvSivTips.visibility = View.GONE
            // The left icon is only considered when the title is disabled; if no resource is given
            // at index 3, it falls back to ic_search.
            if (array.getBoolean(10, false)) {
                ivLeftIc.visibility = View.VISIBLE
                val leftIcId = array.getResourceId(
                    3, R.drawable.ic_search
                )
                ivLeftIc.setImageResource(leftIcId)
            } else {
                ivLeftIc.visibility = View.GONE
            }
        }
        val hint = array.getString(2)
        editSivInput.hint = hint
        val maxLength = array.getInt(5, 0)
        // A value of 0 or less leaves the layout's filters in place; a positive value replaces all
        // existing filters with a single length filter.
        if (maxLength > 0) {
            editSivInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
        val inputType = array.getInt(7, 0)
        when (inputType) {
            INPUT_TYPE_NUMBER -> editSivInput.inputType = InputType.TYPE_CLASS_NUMBER
            INPUT_TYPE_NUMBER_DECIMAL -> editSivInput.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            INPUT_TYPE_NUMBER_PWD -> editSivInput.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            INPUT_TYPE_TEXT_PWD -> editSivInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            INPUT_TYPE_TEXT -> editSivInput.inputType = InputType.TYPE_CLASS_TEXT
        }
        val contentGravity = array.getInt(4, 0)
        // Any value other than 1 keeps the gravity from the layout.
        if (contentGravity == 1) { // content文案居中显示
            editSivInput.gravity = Gravity.CENTER
        }

        when (inputType) {
            INPUT_TYPE_TEXT_PWD, INPUT_TYPE_NUMBER_PWD -> {
                if (inputType == INPUT_TYPE_TEXT_PWD) {
                    // Setting a key listener also resets the input type from that listener, so
                    // setRawInputType reapplies the text-password type while keeping the
                    // letter-and-digit restriction.
                    editSivInput.keyListener = DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789")
                    editSivInput.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                }
                ivSivEye.visibility = View.VISIBLE
                ivSivEye.setOnClickListener {
                    // The selected state means "shown": selected switches to plain text with the
                    // open-eye icon, and unselected masks the text again.
                    ivSivEye.isSelected = !ivSivEye.isSelected
                    ivSivEye.setImageResource(if (ivSivEye.isSelected) R.drawable.ic_eye_open else R.drawable.ic_eye_close)
                    editSivInput.transformationMethod = if (ivSivEye.isSelected) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance()
                    // The cursor is put back at the end of the text after the transformation
                    // changes.
                    editSivInput.setSelection(editSivInput.text.length)
                }
            }
            else -> ivSivEye.visibility = View.GONE
        }
        // The default is 12sp scaled by the system font scale; at scaledDensity 2 that gives 24.5
        // px, which is applied as a raw pixel size.
        val contentTextSize = array.getDimension(6, sp2px(12f))
        editSivInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        val showVCode = array.getBoolean(14, false)
        stvSivVcode.visibility = if (showVCode) View.VISIBLE else View.GONE
        // All attribute reads must happen before this line, because the array cannot be used after
        // it is recycled.
        array.recycle()
        ivSivClear.visibility = View.GONE
        editSivInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                ivSivClear.visibility =
                    if ((charSequence.isNotEmpty()) && editSivInput.isEnabled && editSivInput.isFocused)
                        View.VISIBLE else View.GONE
                textWatcher?.onTextChanged(charSequence, start, before, count)
            }
        })
        editSivInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                ivSivClear.visibility =
                    if ((!TextUtils.isEmpty(editSivInput.text.toString()
                            .trim())) && editSivInput.isEnabled && editSivInput.isFocused
                    ) View.VISIBLE else View.GONE
            } else {
                ivSivClear.visibility = View.GONE
            }
        }
        ivSivClear.setOnClickListener {
            // Clearing fires onTextChanged with empty text, which hides the icon; requestFocus
            // keeps the cursor in the field.
            editSivInput.setText("")
            editSivInput.requestFocus()
        }
    }

    /**
     * Returns the code button so callers can keep configuring it after attaching the click
     * listener.
     */
    fun setOnVCodeListener(listener: OnClickListener?): SuperTextView {
        stvSivVcode.setOnClickListener(listener)
        return stvSivVcode
    }

    val text: String
        get() = editSivInput.text.toString()

    fun setText(str: String?) {
        // After setting the text, the cursor is moved to its end; a null argument leaves the field
        // empty with the cursor at 0.
        editSivInput.setText(str)
        editSivInput.setSelection(editSivInput.text.length)
    }

    fun setVCodeStr(msg: String?) {
        stvSivVcode.text = msg
    }

    fun changeVCodeEnable(enable: Boolean) {
        stvSivVcode.isEnabled = enable
    }

    fun clearContent() {
        editSivInput.setText("")
    }

    fun setTextWatcher(textWatcher: TextWatcher?) {
        this.textWatcher = textWatcher
    }

    fun inputFocus() {
        editSivInput.requestFocus()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        editSivInput.setOnEditorActionListener(listener)
    }

    fun getEditTextView(): EditText {
        return editSivInput
    }

    @get:JvmName("editTextViewProp")
    val editTextView: EditText get() = editSivInput

    fun appendText(str: String) {
        editSivInput.append(str)
    }

    /**
     * Does nothing unless the code button is visible, which depends on attribute 14 or later
     * visibility changes.
     */
    @SuppressLint("CheckResult")
    fun startTimer(lifecycle: LifecycleOwner, count: Long = 10, endStr: String = "重新获取验证码") {
        if (stvSivVcode.visibility != View.VISIBLE) return
        // With count 10, interval emits 0..10 and the map turns this into 10, 9, ..., 0 over about
        // ten seconds, so eleven ticks reach the UI on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count + 1)
            .map { count - it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { changeVCodeEnable(false) }
            .doOnNext {
                if (onVCodeTimerListener == null) setVCodeStr("${it}s")
                else onVCodeTimerListener?.onProgress(it, stvSivVcode)
            }
            .doOnComplete {
                // The button is re-enabled only on normal completion; disposal at ON_DESTROY ends
                // the chain without running this block.
                changeVCodeEnable(true)
                if (onVCodeTimerListener == null) setVCodeStr(endStr)
                else onVCodeTimerListener?.onFinish()
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }

    private fun dp2px(dpValue: Float): Float {
        // This uses the system display metrics rather than the view's context; adding 0.5 makes a
        // later toInt() round to nearest.
        val scale = Resources.getSystem().displayMetrics.density
        return dpValue * scale + 0.5f
    }

    private fun sp2px(spValue: Float): Float {
        val fontScale = Resources.getSystem().displayMetrics.scaledDensity
        return spValue * fontScale + 0.5f
    }

    fun setInputEnable(enable: Boolean) {
        // Disabling hides the clear icon at once; enabling again does not show it until the next
        // text or focus event.
        inputEnableFlag = enable;
        editSivInput.isEnabled = inputEnableFlag;
        if (!enable) {
            ivSivClear.visibility = View.GONE
        }
    }

    /**
     * This repeats the input-type and eye-toggle setup from init, but does not attach the
     * letter-and-digit key listener for INPUT_TYPE_TEXT_PWD.
     */
    fun setInputType(inputType: Int) {
        when (inputType) {
            INPUT_TYPE_NUMBER -> editSivInput.inputType = InputType.TYPE_CLASS_NUMBER
            INPUT_TYPE_NUMBER_DECIMAL -> editSivInput.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            INPUT_TYPE_NUMBER_PWD -> editSivInput.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            INPUT_TYPE_TEXT_PWD -> editSivInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            INPUT_TYPE_TEXT -> editSivInput.inputType = InputType.TYPE_CLASS_TEXT
        }
        when (inputType) {
            INPUT_TYPE_TEXT_PWD, INPUT_TYPE_NUMBER_PWD -> {
                ivSivEye.visibility = View.VISIBLE
                ivSivEye.setOnClickListener {
                    ivSivEye.isSelected = !ivSivEye.isSelected
                    ivSivEye.setImageResource(if (ivSivEye.isSelected) R.drawable.ic_eye_open else R.drawable.ic_eye_close)
                    editSivInput.transformationMethod = if (ivSivEye.isSelected) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance()
                    editSivInput.setSelection(editSivInput.text.length)
                }
            }
            else -> ivSivEye.visibility = View.GONE
        }
    }

    /**
     * Receives the remaining seconds and the code button on each tick, then a completion call, in
     * place of the default text updates.
     */
    interface OnVCodeTimerListener {
        fun onProgress(progress: Long, tv: SuperTextView)
        fun onFinish()
    }
}
