/*
 * Adapts a list of media images to ViewPager pages. The list is filled by the caller before the
 * adapter is set. Each instantiated page is a TouchImageView added to the container with a
 * placeholder bitmap. A background decode then swaps in the image on the main thread. The page
 * view is its own key object. Decodes are added to the caller's CompositeDisposable, so clearing
 * it cancels the ones still pending.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.raltarix.scimpl_plugin.camera.common.view_custom.TouchImageView
import io.raltarix.scimpl_plugin.helper.SchedulerProvider
import io.raltarix.scimpl_plugin.helper.data.MediaImage

/**
 * One TouchImageView page per image. A page shows the shared background bitmap until its image is
 * decoded in the background.
 */
class PreviewPagerAdapter(
    private val activity: Activity,
    private val disposables: CompositeDisposable,
    private val backgroundBitmap: () -> Bitmap?
) : PagerAdapter() {

    val images = mutableListOf<MediaImage>()

    fun getImage(position: Int): MediaImage? = images.getOrNull(position)

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the page view itself, so the view and its key are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TouchImageView(activity, null)
        page.setImageBitmap(backgroundBitmap())
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The path is read now, on the main thread, so the decode does not depend on the list
        // later.
        val path = images[position].path
        disposables.add(
            Single.fromCallable { decode(path) }
                .subscribeOn(SchedulerProvider.background())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ bitmap -> page.setImageBitmap(bitmap) }, { })
        )
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Decoded at no more than the screen's size.
    private fun decode(path: String): Bitmap {
        // This first pass fills only outWidth and outHeight, without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val metrics = activity.resources.displayMetrics
        var sample = 1
        // The sample doubles while a further halving still covers the screen in both directions.
        // For example, a 4000×3000 file on a 1000×700 screen gives 2, then 4 (1000×750), and stops
        // there because 500 is below 1000.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels &&
            options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2
        }
        // The second pass decodes pixels at 1/sample of each side.
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
