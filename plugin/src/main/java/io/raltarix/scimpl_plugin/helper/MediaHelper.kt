package io.raltarix.scimpl_plugin.helper

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import io.reactivex.Observable
import io.raltarix.scimpl_plugin.PermissionManager
import io.raltarix.scimpl_plugin.helper.data.MediaImage
import io.raltarix.scimpl_plugin.helper.data.MediaImageDataSet
import java.io.File

/**
 * The device's images from the media store. The activity is fetched when needed, so this can be
 * created in a field initializer.
 */
class MediaHelper(
    private val activity: () -> Activity,
    private val permissionManager: PermissionManager
) {

    /** Emits the device's images once the read permission is granted; none when it is denied. */
    fun loadMediaImageDataSet(): Observable<MediaImageDataSet> =
        Observable.create<Boolean> { emitter ->
            permissionManager.check(Manifest.permission.READ_EXTERNAL_STORAGE) { granted ->
                emitter.onNext(granted)
                emitter.onComplete()
            }
        }
            // The permission is asked for on the main thread, the store is read in the background.
            .subscribeOn(SchedulerProvider.mainThread())
            .observeOn(SchedulerProvider.background())
            .map { granted -> if (granted) queryImages() else MediaImageDataSet(emptyList(), emptyList()) }

    /** Deletes the images' files and media store rows; true when every row was deleted. */
    fun removeImages(images: List<MediaImage>): Boolean {
        val resolver = activity().contentResolver
        val removed = images.map { image ->
            val rows = resolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Images.Media.DATA}=?",
                arrayOf(image.path)
            )
            File(image.path).delete()
            rows > 0
        }
        return removed.all { it }
    }

    fun deleteImages(images: List<MediaImage>): Observable<Boolean> =
        Observable.fromCallable { removeImages(images) }

    private fun queryImages(): MediaImageDataSet {
        val images = mutableListOf<MediaImage>()
        activity().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN),
            null,
            null,
            "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        )?.use { cursor ->
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            while (cursor.moveToNext()) {
                images.add(MediaImage(cursor.getString(pathColumn), cursor.getLong(dateColumn)))
            }
        }
        return MediaImageDataSet(images.mapNotNull { File(it.path).parent }.distinct(), images)
    }
}
