/*
 * Runs a file browser screen over device storage with a breadcrumb trail, open, rename, delete,
 * and copy or cut then paste. filesLiveData is the shared navigation stack: its last FileEntry is
 * the current directory, it drives the breadcrumb list, and every reload, paste or delete targets
 * that last entry. Opening a folder goes through loadDirectory, which pushes a breadcrumb and then
 * lists the folder off the main thread. Copy and cut fill clipboardLiveData under a pendingMode,
 * and the bottom toolbar pastes that clipboard into the current directory and then clears both.
 */
package app.filemanager

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewBindingFragment
import app.billing.SupportMailer
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.valtevex.xweeper.R
import databinding.FileManagerFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class FileManagerFragment : ViewBindingFragment<FileManagerFragmentBinding>(),
    ConfirmDeleteFilesDialogFragment.Listener,
    RenameFileDialogFragment.RenameListener {

    enum class PendingMode {
        None,
        Copy,
        Move
    }

    /**
     * Breadcrumb stack from the storage root to the current folder; exactly one entry, the last,
     * is meant to carry isCurrent = true.
     */
    private val filesLiveData = MutableLiveData<List<FileEntry>>(ArrayList())
    /**
     * Decides whether the bottom toolbar's paste copies or moves, and whether a new clipboard
     * addition replaces or merges.
     */
    private var pendingMode: PendingMode = PendingMode.None
    private val breadcrumbAdapter = BreadcrumbAdapter()
    private val fileListAdapter = FileListAdapter()
    /**
     * Files waiting to be pasted; its observer keeps the bottom toolbar title in step with the
     * count.
     */
    private val clipboardLiveData = MutableLiveData<List<File>>(ArrayList())
    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FileManagerFragmentBinding {
        return FileManagerFragmentBinding::inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerViews()
        // The observer must be attached before the first load so the initial breadcrumb is
        // rendered.
        observeFiles()

        // The root entry gets a localized label instead of the raw folder name.
        val initialPath = Environment.getExternalStorageDirectory()
        loadDirectory(initialPath, getString(R.string.internal_storage))
    }

    private fun setupRecyclerViews() {
        with(binding.rvBreadcrumb) {
            adapter = breadcrumbAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }

        val layoutManager = LinearLayoutManager(requireContext())
        with(binding.rvFiles) {
            adapter = fileListAdapter
            this.layoutManager = layoutManager
            setHasFixedSize(true)
        }

        binding.rvFiles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The last visible row is stored only when scrolling settles, on the current
                // directory's breadcrumb entry.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastEntry = filesLiveData.value?.lastOrNull()
                    lastEntry?.scrollPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                }
            }
        })

        breadcrumbAdapter.onItemClick = { navigateToEntry(it) }
        fileListAdapter.onFileClick = { file ->
            if (file.isDirectory) {
                loadDirectory(file)
            } else {
                openFile(file.absolutePath)
            }
        }
        // Returns true when the menu item was handled and false for unknown ids, so the caller can
        // fall back.
        fileListAdapter.onMenuAction = { actionItemId, file ->
            when (actionItemId) {
                R.id.action_rename -> {
                    RenameFileDialogFragment.show(file, childFragmentManager)
                    true
                }

                R.id.action_copy -> {
                    addToCopyClipboard(listOf(file))
                    true
                }

                R.id.action_cut -> {
                    addToMoveClipboard(listOf(file))
                    true
                }

                R.id.action_delete -> {
                    ConfirmDeleteFilesDialogFragment.show(listOf(file), this)
                    true
                }

                else -> false
            }
        }
    }

    // Returns a file in the target directory that does not exist yet, appending " (n)" to the name if needed
    private fun getTargetFile(file: File, directory: File): File {
        val target = File(directory, file.name)
        if (!target.exists()) {
            return target
        }
        // Example: if "report.pdf" exists, this tries "report (1).pdf", then "report (2).pdf",
        // stopping at the first free name; a directory "Photos" becomes "Photos (1)", with no
        // extension split.
        var index = 1
        while (true) {
            val targetName = if (file.isDirectory) {
                "${file.name} ($index)"
            } else {
                val extension = if (file.extension.isEmpty()) "" else "." + file.extension
                "${file.nameWithoutExtension} ($index)$extension"
            }
            val candidate = File(directory, targetName)
            if (!candidate.exists()) {
                return candidate
            }
            index++
        }
    }

    private suspend fun getDirectoryFiles(directory: File): List<File> = withContext(Dispatchers.IO) {
        // listFiles returns null when the path is not a readable directory, which shows as an
        // empty list.
        directory.listFiles()?.toList() ?: emptyList()
    }

    private fun loadDirectory(file: File, name: String? = null, pushBreadcrumb: Boolean = true) {
        // The breadcrumb is pushed before the listing finishes, so the trail updates first and the
        // file list follows once the IO read returns.
        lifecycleScope.launchWhenCreated {
            if (pushBreadcrumb) {
                pushDirectory(file, name)
            }
            fileListAdapter.submitList(getDirectoryFiles(file))
        }
    }

    /**
     * One entry means only the starting folder is on the stack, so there is nowhere to go up to.
     */
    fun isAtRoot() = filesLiveData.value!!.size <= 1

    fun navigateUp() {
        val currentList = filesLiveData.value ?: return
        // The parent is the second-to-last entry; with a single entry the index is -1 and
        // getOrNull ends the call without navigating.
        val targetIndex = currentList.size - 2
        currentList.getOrNull(targetIndex)?.let { navigateToEntry(it) }
    }

    private fun navigateToEntry(entry: FileEntry) {
        val currentList = filesLiveData.value ?: return
        val entryIndex = currentList.indexOfFirst { it.file.absolutePath == entry.file.absolutePath }
        // Keeps the stack up to and including the chosen entry, dropping every deeper level, e.g.
        // tapping the second of four crumbs leaves two.
        val newList = currentList.subList(0, entryIndex + 1)
            .map { it.copy(isCurrent = false) }
            .toMutableList()
        newList.lastOrNull()?.isCurrent = true

        filesLiveData.value = newList

        // The stack was already trimmed above, so pushing again would duplicate the entry.
        loadDirectory(entry.file, pushBreadcrumb = false)
    }

    private fun observeFiles() {
        filesLiveData.observe(viewLifecycleOwner) { files ->
            breadcrumbAdapter.submitList(files) {
                // Runs after the diff is committed, so the scroll targets the new last crumb
                // rather than the old list's size.
                binding.rvBreadcrumb.scrollToPosition(files.size - 1)
            }
        }
        setupToolbar()
    }

    private fun addToCopyClipboard(files: List<File>) {
        if (binding.bottomBarLayout.visibility != View.VISIBLE) {
            showBottomBar()
        }
        // Example: copying a then b merges into [a, b] with duplicates removed by absolute path,
        // but cutting c after that replaces the clipboard with [c] and switches to move mode.
        val previous = pendingMode
        // The mode is set before the LiveData value so the clipboard observer reads the new mode
        // when choosing the toolbar title.
        pendingMode = PendingMode.Copy
        if (previous != PendingMode.Copy) {
            clipboardLiveData.value = files
        } else {
            clipboardLiveData.value = (clipboardLiveData.value!! + files).distinctBy { it.absolutePath }
        }
    }

    private fun addToMoveClipboard(files: List<File>) {
        if (binding.bottomBarLayout.visibility != View.VISIBLE) {
            showBottomBar()
        }
        val previous = pendingMode
        pendingMode = PendingMode.Move
        if (previous != PendingMode.Move) {
            clipboardLiveData.value = files
        } else {
            clipboardLiveData.value = (clipboardLiveData.value!! + files).distinctBy { it.absolutePath }
        }
    }

    private fun openFile(filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            var fileUri: Uri = SupportMailer.getAttachmentUri(requireContext(), filePath)
            // With no dot in the path, lastIndexOf gives -1 and the whole path becomes the suffix
            // for the MIME lookup.
            val suffix = filePath.substring(filePath.lastIndexOf(".") + 1)
            var contentType: String? = null
            if (!TextUtils.isEmpty(suffix)) {
                contentType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.lowercase())
            }
            // An unknown type falls back to a wildcard so any viewer app may be offered.
            if (TextUtils.isEmpty(contentType)) {
                intent.setDataAndType(fileUri, "*/*")
            } else {
                intent.setDataAndType(fileUri, contentType)
            }
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setupToolbar() {
        // Shared by the navigation button (cancel) and the paste action; resets mode and
        // clipboard, which the observer then reflects.
        val finishBottomToolbar = {
            hideBottomBar()
            pendingMode = PendingMode.None
            clipboardLiveData.value = ArrayList()
        }
        binding.bottomToolbar.setNavigationOnClickListener { finishBottomToolbar() }
        binding.bottomToolbar.setOnMenuItemClickListener {
            if (pendingMode == PendingMode.Copy) {
                // The clipboard list is passed in now, so clearing it in finishBottomToolbar below
                // does not affect the transfer the launched coroutine still runs.
                transferFiles(clipboardLiveData.value!!)
            } else {
                moveFilesToCurrentDirectory(clipboardLiveData.value!!)
            }
            finishBottomToolbar()
            true
        }
        clipboardLiveData.observe(viewLifecycleOwner) {
            if (pendingMode == PendingMode.None) {
                hideBottomBar()
            } else {
                val titleResId = if (pendingMode == PendingMode.Copy) {
                    R.string.file_list_paste_copy_title_format
                } else {
                    R.string.file_list_paste_move_title_format
                }
                // The count is formatted into a copy or move title, e.g. three files gives the
                // copy-format string with 3.
                binding.bottomToolbar.title = getString(titleResId, it.size)
            }
        }
    }

    private fun hideBottomBar() {
        // Skips when already hidden so the slide-out is not replayed.
        if (binding.bottomBarLayout.visibility != View.VISIBLE) {
            return
        }
        YoYo.with(Techniques.SlideOutDown)
            .duration(300)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Visibility is removed only after the slide finishes, so the animation stays
                    // visible.
                    binding.bottomBarLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            .playOn(binding.bottomBarLayout)
    }

    private fun showBottomBar() {
        if (binding.bottomBarLayout.visibility == View.VISIBLE) {
            return
        }
        YoYo.with(Techniques.SlideInUp)
            .duration(300)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Made visible at the start so the slide-in is seen from its first frame.
                    binding.bottomBarLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            .playOn(binding.bottomBarLayout)
    }

    private fun pushDirectory(file: File, name: String?) {
        // An explicit name overrides the folder name, as used for the storage root label.
        val fileName = name ?: file.name
        val updatedList = filesLiveData.value!!
        // Entries are copied with isCurrent cleared so only the newly appended entry is marked
        // current.
        val newList = updatedList.map { it.copy(isCurrent = false) }.toMutableList()
        newList.add(FileEntry(file, fileName, true))
        filesLiveData.value = newList
    }

    override fun onDeleteFiles(files: List<File>) {
        lifecycleScope.launchWhenCreated {
            binding.progressBar.visibility = View.VISIBLE
            withContext(Dispatchers.IO) {
                // deleteRecursively removes folders with their contents, run off the main thread.
                files.forEach { it.deleteRecursively() }
            }
            // Reloads the current folder in place, without pushing a breadcrumb.
            filesLiveData.value?.lastOrNull()?.let { loadDirectory(it.file, pushBreadcrumb = false) }
            binding.progressBar.visibility = View.GONE
        }
    }

    override fun isNameTaken(name: String): Boolean {
        // Compares against names in the folder listing currently shown, exact and case-sensitive.
        return fileListAdapter.currentList.any { name == it.name }
    }

    override fun rename(file: File, newName: String) {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                // The file keeps its parent directory; only the name changes.
                file.renameTo(File(file.parentFile, newName))
            }
            filesLiveData.value?.lastOrNull()?.let { loadDirectory(it.file, pushBreadcrumb = false) }
        }
    }

    private fun moveFilesToCurrentDirectory(files: List<File>) {
        filesLiveData.value?.lastOrNull()?.let {
            val currentDirectory = it.file
            transferFiles(
                files = files.filter { file ->
                    file.parentFile?.absolutePath != currentDirectory.absolutePath
                },
                onTransfer = { source, target -> source.renameTo(target) }
            )
        }
    }

    /**
     * Copies recursively by default; moveFilesToCurrentDirectory passes renameTo instead.
     */
    private fun transferFiles(
        files: List<File>,
        onTransfer: (File, File) -> Unit = { source, target -> source.copyRecursively(target) }
    ) {
        lifecycleScope.launchWhenCreated {
            // Without a current directory on the stack, nothing is transferred.
            filesLiveData.value?.lastOrNull()?.let {
                binding.progressBar.visibility = View.VISIBLE
                val file = it.file
                withContext(Dispatchers.IO) {
                    files.forEach { source ->
                        onTransfer(source, getTargetFile(source, file))
                    }
                }
                loadDirectory(file, pushBreadcrumb = false)
                binding.progressBar.visibility = View.GONE
            }
        }
    }

}
