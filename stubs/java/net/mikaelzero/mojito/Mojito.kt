// Stand-in for net.mikaelzero.mojito.Mojito (Mojito): opens a full-screen viewer over the activity,
// one swipeable page per URL; a tap on an image page or Back closes it.
package net.mikaelzero.mojito

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import net.mikaelzero.mojito.loader.ContentLoader
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory

class Mojito {
    companion object {
        fun start(context: Context?, builder: MojitoBuilder.() -> Unit) {
            if (context == null) return
            val config = MojitoBuilder().apply(builder)
            val urls = config.originUrls
            if (urls.isEmpty()) return
            // This stub shows the viewer in a full-screen Dialog; the library opens its own
            // activity for it.
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
            val pager = ViewPager(context).apply { id = View.generateViewId() }
            val loaders = SparseArray<ContentLoader>()
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = urls.size

                override fun isViewFromObject(view: View, obj: Any) = view === obj

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val multi = config.multiContentLoader
                    val factory = multi?.providerLoader(position) ?: SketchImageLoadFactory()
                    val url = if (multi?.providerEnableTargetLoad(position) != false) {
                        config.targetUrls.getOrNull(position) ?: urls[position]
                    } else urls[position]
                    val loader = factory.newContentLoader()
                    val view = loader.providerView(context)
                    view.setOnClickListener { dialog.dismiss() }
                    container.addView(view)
                    if (url.isNullOrEmpty()) {
                        factory.loadContentFail(view, android.R.drawable.ic_menu_report_image)
                    } else {
                        factory.loadSillContent(view, Uri.parse(url))
                    }
                    loaders.put(position, loader)
                    loader.pageChange(position == pager.currentItem)
                    return view
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    loaders.get(position)?.release()
                    loaders.remove(position)
                    container.removeView(obj as View)
                }
            }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    for (i in 0 until loaders.size()) {
                        loaders.valueAt(i).pageChange(loaders.keyAt(i) == position)
                    }
                    config.indicator?.onPageSelected(position, urls.size)
                }
            })
            root.addView(pager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            config.indicator?.attach(root)
            val start = config.position.coerceIn(0, urls.size - 1)
            pager.currentItem = start
            config.indicator?.onPageSelected(start, urls.size)
            dialog.setContentView(root)
            dialog.setOnDismissListener {
                for (i in 0 until loaders.size()) loaders.valueAt(i).release()
                loaders.clear()
            }
            dialog.show()
        }
    }
}
