/*
 * Shows a swipeable full-screen gallery of images from the media repository and reports the user's
 * choice back to the caller as an activity result. Launch extras set the folder to restrict to,
 * the image to open on, and a map of dimension values used to resize the toolbar icons. Each
 * onResume reloads the image set on a background scheduler, filters it by folder in convertMap,
 * and rebuilds the pager through setupPager, which restores the page by path or by the previous
 * index. The remove and delete actions call onResume again after success, so the pager reflects
 * the change. Select and edit set an OK result with a mode extra, and edit adds the image path,
 * before finishing.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import io.reactivex.disposables.CompositeDisposable
import io.raltarix.scimpl_plugin.MediaMode
import io.raltarix.scimpl_plugin.PermissionManager
import io.raltarix.scimpl_plugin.R
import io.raltarix.scimpl_plugin.helper.DateFormatter
import io.raltarix.scimpl_plugin.helper.MediaHelper
import io.raltarix.scimpl_plugin.helper.SchedulerProvider
import io.raltarix.scimpl_plugin.helper.data.MediaImage
import io.raltarix.scimpl_plugin.helper.data.MediaImageDataSet
import java.io.File
import kotlin.math.roundToInt

class PreviewReActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_FOLDER = "EXTRA_FOLDER"
        const val EXTRA_FILE = "EXTRA_FILE"
        const val DIMENSION = "DIMENSION"
        const val EXTRA_MODE = "mode"
        const val EXTRA_PATH = "path"
        /**
         * Milliseconds that must pass between two accepted delete taps, measured with
         * elapsedRealtime, which is monotonic and ignores wall-clock changes.
         */
        const val MIN_CLICK_INTERVAL = 1000L
    }

    /**
     * Permission checks and requests go to this activity's own methods, so the answers arrive in
     * onRequestPermissionsResult below and are forwarded back to this helper.
     */
    private val permissionHelper = PermissionManager(
        8192,
        { permission ->
            checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        },
        { requestCode, permissions ->
            requestPermissions(permissions, requestCode)
        }
    )

    /**
     * Gets the activity through a function reference and shares permissionHelper, so any
     * permission request it makes is answered through this activity's callback.
     */
    private val mediaRepository = MediaHelper(
        this::getActivity,
        permissionHelper
    )

    /**
     * Holds the load and delete subscriptions and is also handed to every pager adapter; it is
     * disposed in onDestroy, after which RxJava disposes anything added at once.
     */
    private val disposables = CompositeDisposable()
    private var pagerAdapter: PreviewPagerAdapter? = null
    /**
     * Decoded bg_preview shared by all pages, created on first request in getBackgroundBitmap and
     * recycled in onDestroy.
     */
    private var backgroundBitmap: Bitmap? = null
    private var lastClickTime = 0L

    /**
     * Filled from the DIMENSION extra, keeping only entries whose key is a String and whose value
     * is a Double.
     */
    private val dimensions = hashMapOf<String, Double>()
    private var folderPath = ""
    /**
     * Path of the image to land on; it starts from EXTRA_FILE and is replaced in onResume by the
     * image on screen once a pager exists.
     */
    private var filePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@PreviewReActivity, R.color.color_1C1C25)
        }

        // A missing folder or file extra becomes an empty string, and a blank folderPath turns off
        // folder filtering in convertMap.
        intent?.let {
            folderPath = it.getStringExtra(EXTRA_FOLDER) ?: ""
            filePath = it.getStringExtra(EXTRA_FILE) ?: ""
            it.getSerializableExtra(DIMENSION)?.let { serializable ->
                if (serializable is HashMap<*, *>) {
                    dimensions.clear()
                    serializable.forEach { (key, value) ->
                        if (key is String && value is Double) {
                            dimensions[key] = value
                        }
                    }
                }
            }
        }

        // A missing dimen_243 yields null, which also passes this check; the map must then hold
        // dimen_20 and dimen_22, because !! throws if either is absent.
        if (dimensions.isNotEmpty() && dimensions["dimen_243"] != 0.0) {
            findViewById<ImageView>(R.id.back_icon)?.layoutParams?.apply {
                // Converted with truncation, e.g. 20 dp at density 2.75 gives 55 px.
                width = dpToPixels(dimensions["dimen_20"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }

            // This button alone takes its width from dimen_22, while its height uses dimen_20.
            findViewById<ImageView>(R.id.preview_more_button)?.layoutParams?.apply {
                width = dpToPixels(dimensions["dimen_22"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }
            findViewById<ImageView>(R.id.backIcon)?.layoutParams?.apply {
                width = dpToPixels(dimensions["dimen_20"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }
            findViewById<ImageView>(R.id.infoIcon)?.layoutParams?.apply {
                width = dpToPixels(dimensions["dimen_20"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }
            findViewById<ImageView>(R.id.shareIcon)?.layoutParams?.apply {
                width = dpToPixels(dimensions["dimen_20"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }
            findViewById<ImageView>(R.id.editIcon)?.layoutParams?.apply {
                width = dpToPixels(dimensions["dimen_20"]!!.toFloat())
                height = dpToPixels(dimensions["dimen_20"]!!.toFloat())
            }
        }

        findViewById<FrameLayout>(R.id.back_button).setOnClickListener {
            finish()
        }

        // Returns ALBUM mode with no path extra.
        findViewById<FrameLayout>(R.id.select_button).setOnClickListener {
            val resultIntent = Intent().apply {
                putExtra(EXTRA_MODE, MediaMode.ALBUM.value)
            }
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }

        findViewById<FrameLayout>(R.id.preview_info).setOnClickListener {
            // createImageInfo gives null before the first load or when the page has no image, and
            // then no dialog is shown; folderPath may be empty here.
            createImageInfo(folderPath)?.let { imageInfo ->
                PreviewDialog(this, dimensions).apply {
                    show(imageInfo, FooterType.FOOTER_ONE_BUTTON)
                }
            }
        }

        findViewById<FrameLayout>(R.id.preview_delete).setOnClickListener {
            // Taps within 1000 ms of the last accepted one are ignored, e.g. accepted at 5000 ms,
            // a tap at 5800 is dropped and one at 6000 is accepted.
            if (SystemClock.elapsedRealtime() - lastClickTime >= MIN_CLICK_INTERVAL) {
                lastClickTime = SystemClock.elapsedRealtime()
                removeCurrentImage()
            }
        }

        findViewById<FrameLayout>(R.id.edit_button).setOnClickListener {
            // Does nothing until the first load has built an adapter; the path sent is that of the
            // page showing when tapped.
            pagerAdapter?.let { adapter ->
                val currentImage =
                    adapter.getImage(findViewById<ViewPager>(R.id.preview_main_capture_image).currentItem)

                currentImage?.let { image ->
                    val resultIntent = Intent().apply {
                        putExtra(EXTRA_MODE, MediaMode.IMAGE_PROCESS.value)
                        putExtra(EXTRA_PATH, image.path)
                    }
                    setResult(Activity.RESULT_OK, resultIntent)

                    finish()
                }
            }
        }

        // The listener is attached after show, and deleteCurrentImage reads the current page when
        // the listener fires, not when the dialog opened.
        findViewById<FrameLayout>(R.id.preview_delete_extra).setOnClickListener {
            val previewDialog = PreviewDialog(this, dimensions)
            previewDialog.show(null, FooterType.FOOTER_TWO_BUTTON)
            previewDialog.setDeleteListener(object : PreviewDialog.DeleteListener {
                override fun onDelete() {
                    deleteCurrentImage()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // After the first load, the page being viewed is the one to come back to.
        getCurrentImage()?.let { filePath = it.path }

        // Each resume subscribes again and replaces the pager; errors are swallowed, so a failed
        // load leaves the existing pager as it was.
        disposables.add(
            mediaRepository.loadMediaImageDataSet()
                .map(::convertMap)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ mediaList ->
                    try {
                        // An empty list after filtering, e.g. once the last image in the folder is
                        // deleted, closes the preview.
                        if (mediaList.isEmpty()) {
                            finish()
                        } else {
                            var position: Int? = null

                            // The loop does not break, so a path listed twice resolves to its last
                            // index; no match leaves position null and setupPager falls back to
                            // the old index.
                            for (i in mediaList.indices) {
                                if (filePath == mediaList[i].path) {
                                    position = i
                                }
                            }

                            setupPager(mediaList, position)
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        finish()
                    }
                }, { /* 에러 무시 */ }, { /* 빈 액션 */ })
        )
    }

    /**
     * The adapter is cleared before the shared bitmap is recycled, and the field is nulled so a
     * later getBackgroundBitmap call decodes a fresh one.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager>(R.id.preview_main_capture_image)?.adapter = null
        backgroundBitmap?.recycle()
        backgroundBitmap = null
        disposables.dispose()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A false result means the request was not the helper's own, so it falls back to the
        // default handling.
        if (!permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun getActivity(): Activity {
        return this
    }

    /**
     * Builds a new adapter on every call; a page matched by path wins over the index shown before,
     * e.g. after deleting the image at index 4 its path is gone, so the pager stays at index 4,
     * now the next image.
     */
    private fun setupPager(mediaImages: List<MediaImage>, position: Int?) {
        if (mediaImages.isEmpty()) {
            finish()
            return
        }

        var currentIndex: Int? = null
        val pager = findViewById<ViewPager>(R.id.preview_main_capture_image)

        if (pager != null) {
            // Read before the new adapter is attached, so it holds the page shown under the old
            // adapter.
            currentIndex = pager.currentItem
        }

        pagerAdapter = PreviewPagerAdapter(
            this,
            disposables,
            this::getBackgroundBitmap
        ).apply {
            images.addAll(mediaImages)
        }

        findViewById<ViewPager>(R.id.preview_main_capture_image)?.adapter =
            pagerAdapter

        // ViewPager keeps three pages on each side of the current one alive.
        findViewById<ViewPager>(R.id.preview_main_capture_image)?.offscreenPageLimit = 3

        if (position != null) {
            findViewById<ViewPager>(R.id.preview_main_capture_image)?.currentItem = position
        } else if (currentIndex != null) {
            findViewById<ViewPager>(R.id.preview_main_capture_image)?.currentItem = currentIndex
        }
    }

    /**
     * Null before the first setupPager call or when the adapter has no image at the current
     * position.
     */
    private fun getCurrentImage(): MediaImage? {
        return pagerAdapter?.let { adapter ->
            val position =
                findViewById<ViewPager>(R.id.preview_main_capture_image)?.currentItem
            position?.let { adapter.getImage(it) }
        }
    }

    /**
     * removeImages returns its result directly on the main thread; on true, onResume's reload
     * rebuilds the pager.
     */
    private fun removeCurrentImage() {
        getCurrentImage()?.let { image ->
            if (mediaRepository.removeImages(arrayListOf(image))) onResume()
        }
    }

    /**
     * The asynchronous counterpart of removeCurrentImage: deletes on the background scheduler and
     * reloads through onResume only when the result is true.
     */
    fun deleteCurrentImage() {
        getCurrentImage()?.let { image ->
            disposables.add(
                mediaRepository.deleteImages(arrayListOf(image))
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe({ success ->
                        if (success) {
                            onResume()
                        }
                    }, { /* 에러 무시 */ }, { /* 빈 액션 */ })
            )
        }
    }

    /**
     * A failed decode leaves the cache null, so the next call tries again.
     */
    private fun getBackgroundBitmap(): Bitmap? {
        if (backgroundBitmap == null) {
            BitmapFactory.decodeResource(this.resources, R.drawable.bg_preview)?.let { bitmap ->
                backgroundBitmap = bitmap
            }
        }
        return backgroundBitmap
    }

    private fun convertMap(mediaImageDataSet: MediaImageDataSet): List<MediaImage> {
        val filteredList = mutableListOf<MediaImage>()

        for (image in mediaImageDataSet.images) {
            val file = File(image.path)
            // Compares the parent as an exact string, e.g. folderPath /sdcard/DCIM keeps
            // /sdcard/DCIM/a.jpg but not /sdcard/DCIM/Camera/b.jpg, and a trailing slash in
            // folderPath matches nothing.
            if (folderPath.isNotBlank() && folderPath != file.parent) {
                continue
            }
            filteredList.add(image)
        }

        return filteredList
    }

    private fun createImageInfo(folder: String): ImageInfo? {
        return getCurrentImage()?.let { currentImage ->
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(currentImage.path, options)

            // length / 1024 is Long division, so KB is truncated to whole units, e.g. 1,572,864
            // bytes gives 1536.0 KB and sizeMb 1.5; 1020 KB gives sizeMb 1.0 and is shown as 1.0
            // MB.
            val sizeKb: Float = (File(currentImage.path).length() / 1024 * 100).toFloat().roundToInt() / 100F
            val sizeMb: Float = (sizeKb / 1024 * 100).roundToInt() / 100F
            val sizeStr = if (sizeMb < 1) "$sizeKb KB" else "$sizeMb MB"

            val dateTaken = DateFormatter.format(currentImage.date, "yyyy. MM. dd")
            val timeTaken = DateFormatter.format(currentImage.date, "HH:mm:ss")

            // If the header cannot be read, the MIME type becomes an empty string and the size
            // fields stay at -1.
            ImageInfo(
                options.outMimeType ?: "",
                sizeStr,
                "${options.outWidth}x${options.outHeight}",
                "$dateTaken/$timeTaken",
                folder,
                currentImage.path
            )
        }
    }

    /**
     * The float result is truncated toward zero by toInt, not rounded.
     */
    private fun dpToPixels(dpValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            resources?.displayMetrics
        ).toInt()
    }
}
