package app.filemanager

import androidx.annotation.DrawableRes
import com.valtevex.xweeper.R
import com.valtevex.xweeper.ViewUtils
import java.io.File

enum class FileCategory {
    Directory,
    Apk,
    Log,
    Other
}

/**
 * Directories first; files are told apart by their extension, ignoring case.
 */
fun category(file: File): FileCategory = when {
    file.isDirectory -> FileCategory.Directory
    file.extension.equals("apk", ignoreCase = true) -> FileCategory.Apk
    file.extension.equals("log", ignoreCase = true) -> FileCategory.Log
    else -> FileCategory.Other
}

/**
 * The file's length in the app's size format, e.g. "1.5 KB".
 */
fun sizeLabel(file: File): String = ViewUtils.formatFileSize(null, file.length())

object IconResolver {
    @DrawableRes
    fun iconFor(category: FileCategory): Int = when (category) {
        FileCategory.Directory -> R.drawable.folder
        FileCategory.Apk -> R.drawable.apk_ic
        FileCategory.Log -> R.drawable.log_files
        FileCategory.Other -> R.drawable.ic_list_item_file
    }
}
