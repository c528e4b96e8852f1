package io.raltarix.scimpl_plugin.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /** [date] in milliseconds since the epoch. */
    fun format(date: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(date))
}
