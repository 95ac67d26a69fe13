/*
 * Runs the search screen by swapping two fragments in layout_container: an input fragment holding
 * search history and a lazily added result fragment. Searches start from the keyboard's search, go
 * or done action, from the ARGS_SEARCH_KEY extra in onResume, or from outside callers of doSearch.
 * Each search may record the term in the local SearchHistory table, fills the search bar, hides
 * the keyboard and forwards the query to the result fragment. A soft-input listener shows the
 * input fragment when the keyboard opens and returns to results when it closes, unless
 * EventFlag.SEARCH_FILTER_SHOWING_FLAG is set.
 */
package com.solvator.fig.ui.activity

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.solvator.fig.R
import com.solvator.fig.app.AppApplication
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.common.EventFlag
import com.solvator.fig.entity.green.SearchHistory
import com.solvator.fig.greenDao.db.SearchHistoryDao
import com.solvator.fig.ui.fragment.HomeSearchInputFrag
import com.solvator.fig.ui.fragment.HomeSearchResultFrag
import com.solvator.fig.widget.SimpleInputView

class HomeSearchAct constructor(private val layoutId: Int = R.layout.activity_home_search) : BaseActivity() {

    companion object {
        const val ARGS_AUTO_FULL = "ARGS_AUTO_FULL"
        const val ARGS_SEARCH_KEY = "ARGS_SEARCH_KEY"
        const val ARGS_INT_TYPE_CODE = "ARGS_INT_TYPE_CODE"
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    private val searchInputFrag by lazy { HomeSearchInputFrag() }
    private val searchResultFrag by lazy { HomeSearchResultFrag() }
    /**
     * Defaults to true when the extra is absent, and only seeds autoFullInput in initView.
     */
    private val autoFull by lazy { intent.getBooleanExtra(ARGS_AUTO_FULL, true) }
    val typeCode: String? by lazy { intent.getStringExtra(ARGS_INT_TYPE_CODE) }
    /**
     * When false, the next doSearch leaves the bar text alone, skips history, sends an empty query
     * and then resets this to true. Only the first search therefore honors ARGS_AUTO_FULL=false.
     */
    private var autoFullInput = true

    override fun initData() {}

    override fun initView() {
        logi("typeCode:$typeCode")
        // Reset on each creation so the keyboard listener below starts active.
        EventFlag.SEARCH_FILTER_SHOWING_FLAG = false
        BarUtils.setStatusBarColor(this, 0x00)
        val tool: Toolbar = findViewById(R.id.toolbar)
        BarUtils.addMarginTopEqualStatusBarHeight(tool)
        autoFullInput = autoFull
        KeyboardUtils.registerSoftInputChangedListener(window) {
            logi("键盘变化：$it")
            if (!EventFlag.SEARCH_FILTER_SHOWING_FLAG) {
                val topVisibleFrag = FragmentUtils.getTopShow(supportFragmentManager)
                // A height above 0 means the keyboard opened, so the input fragment is brought up
                // unless it is already on top. On close, results are shown again only if they were
                // ever added.
                if (it > 0) {
                    if (topVisibleFrag != searchInputFrag) {
                        FragmentUtils.showHide(searchInputFrag, searchResultFrag)
                    }
                } else {
                    if (searchResultFrag.isAdded) {
                        FragmentUtils.showHide(searchResultFrag, searchInputFrag)
                    }
                }
            }
        }
        val inputBar: SimpleInputView = findViewById(R.id.siv_search_bar)
        val editText = inputBar.getEditTextView()
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                doSearch(editText.getText().toString().trim())
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        // The keyboard pops up only without a preset key; with one, onResume runs the search
        // instead.
        if (TextUtils.isEmpty(intent.getStringExtra(ARGS_SEARCH_KEY))) {
            KeyboardUtils.showSoftInput(editText)
        }
        FragmentUtils.add(supportFragmentManager, searchInputFrag, R.id.layout_container)
    }

    fun doSearch(inputStr: String, isDiscover: Boolean = false) {
        // History is written only for non-discover searches while autoFullInput is true; empty
        // terms are skipped in checkLocalDb.
        if (!isDiscover && autoFullInput) {
            checkLocalDb(inputStr)
        }
        var backStr = inputStr
        val inputBar: SimpleInputView = findViewById(R.id.siv_search_bar)
        val editText = inputBar.getEditTextView()
        if (autoFullInput) {
            editText.setText(inputStr)
            editText.setSelection(editText.text.length)
        } else { //仅切换结果显示，不自动填充搜索框
            autoFullInput = true
            backStr = ""
        }
        editText.clearFocus()
        KeyboardUtils.hideSoftInput(inputBar.getEditTextView())
        // The result fragment is added on the first search; later searches just show it.
        if (!searchResultFrag.isAdded) {
            FragmentUtils.add(supportFragmentManager, searchResultFrag, R.id.layout_container)
        }
        FragmentUtils.showHide(searchResultFrag, searchInputFrag)
        searchResultFrag.doSearch(backStr)
    }

    override fun onResume() {
        super.onResume()
        val stringExtra = intent.getStringExtra(ARGS_SEARCH_KEY)
        if (!TextUtils.isEmpty(stringExtra)) {
            // The !! holds because the extra was just checked as non-empty.
            doSearch(stringExtra!!, false)
            // Blanking the extra keeps the same search from rerunning on every later resume.
            intent.putExtra(ARGS_SEARCH_KEY, "")
        }
    }

    private fun checkLocalDb(inputStr: String) {
        if (TextUtils.isEmpty(inputStr)) {
            return
        }
        val unique: SearchHistory? =
                AppApplication.instance.getDaoSession().getSearchHistoryDao().queryBuilder()
                        .where(SearchHistoryDao.Properties.Title.eq(inputStr))
                        .unique()
        // An existing entry with an equal Title gets a fresh timestamp and searchCount+1 (2
        // becomes 3); otherwise a new row is inserted.
        if (unique == null) {
            AppApplication.instance.getDaoSession().getSearchHistoryDao().insert(SearchHistory(inputStr))
        } else {
            unique.updateTimeStamp = System.currentTimeMillis()
            unique.searchCount = unique.searchCount + 1
            AppApplication.instance.getDaoSession().getSearchHistoryDao().update(unique)
        }
        // Refreshes the input fragment's history after the database write.
        searchInputFrag.updateHistory()
    }

    override fun onDestroy() {
        // Removes the listener registered in initView on this same window.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }
}
