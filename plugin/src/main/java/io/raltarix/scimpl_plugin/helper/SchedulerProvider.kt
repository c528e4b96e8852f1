/*
 * Gives the plug-in's two schedulers: the IO pool for blocking work and Android's main thread for
 * views.
 */
package io.raltarix.scimpl_plugin.helper

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerProvider {
    fun background(): Scheduler = Schedulers.io()

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
