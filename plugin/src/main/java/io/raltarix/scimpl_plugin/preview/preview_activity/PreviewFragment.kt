/*
 * Pages through images in a ViewPager for a hosting activity that implements PreviewListener. The
 * back, select and edit buttons are forwarded to that activity; edit passes on the path of the
 * page in view. Images come from the activity's MediaHelper and are filtered to the folder. A
 * PreviewPagerAdapter is then built on the main thread, opened on the requested file. The load and
 * every page decode share one CompositeDisposable, which is cleared when the view goes away.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import io.reactivex.disposables.CompositeDisposable
import io.raltarix.scimpl_plugin.R
import io.raltarix.scimpl_plugin.helper.MediaHelper
import io.raltarix.scimpl_plugin.helper.SchedulerProvider
import java.io.File
import java.io.Serializable

/** Pages through the folder's images (all when the folder is blank), opened on the given file. */
class PreviewFragment : Fragment() {

    /** The hosting activity: its media helper and what the buttons hand back. */
    interface PreviewListener {
        fun getPluginMediaHelper(): MediaHelper
        fun closePreview()
        fun returnImagePath(path: String)
        fun returnAlbumMode()
    }

    companion object {
        private const val FOLDER = "EXTRA_FOLDER"
        private const val FILE = "EXTRA_FILE"

        fun newInstance(folder: String, file: String, dimension: Serializable?): PreviewFragment =
            PreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(FOLDER, folder)
                    putString(FILE, file)
                }
            }
    }

    private val disposables = CompositeDisposable()
    private var pagerAdapter: PreviewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A host that does not implement PreviewListener makes this cast throw.
        val listener = requireActivity() as PreviewListener
        // A missing folder becomes "", which the filter treats as all images. A missing file
        // matches no image, so the pager opens on the first page.
        val folder = arguments?.getString(FOLDER) ?: ""
        val file = arguments?.getString(FILE) ?: ""
        val pager = view.findViewById<ViewPager>(R.id.preview_pager)

        view.findViewById<View>(R.id.preview_back).setOnClickListener { listener.closePreview() }
        view.findViewById<View>(R.id.preview_select).setOnClickListener { listener.returnAlbumMode() }
        view.findViewById<View>(R.id.preview_edit).setOnClickListener {
            // Before the load finishes, or with no images, getImage gives null and the button does
            // nothing.
            pagerAdapter?.getImage(pager.currentItem)?.let { listener.returnImagePath(it.path) }
        }

        disposables.add(
            listener.getPluginMediaHelper().loadMediaImageDataSet()
                .map { dataSet -> dataSet.images.filter { folder.isBlank() || folder == File(it.path).parent } }
                .subscribeOn(SchedulerProvider.background())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ images ->
                    pagerAdapter = PreviewPagerAdapter(requireActivity(), disposables) { null }.apply {
                        this.images.addAll(images)
                    }
                    pager.adapter = pagerAdapter
                    // indexOfFirst gives -1 when the file is not in the list, which is raised to
                    // page 0.
                    pager.currentItem = images.indexOfFirst { it.path == file }.coerceAtLeast(0)
                }, { })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the load and any pending page decodes but keeps the container usable if
        // the view is created again.
        disposables.clear()
    }
}
