package app.filemanager

import java.io.File

/**
 * One breadcrumb: a directory, the label shown for it and whether it is the directory on screen.
 * scrollPosition is the last fully visible row of its list.
 */
data class FileEntry(
    val file: File,
    val name: String,
    var isCurrent: Boolean,
    var scrollPosition: Int = 0
)
