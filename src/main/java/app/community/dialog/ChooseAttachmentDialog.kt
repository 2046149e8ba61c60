/*
 * Offers attachment sources for the parent MessageFragment: camera, gallery, a row that triggers
 * the parent's storage-permission check, and a list of recent media. Every option casts
 * parentFragment to MessageFragment, so the dialog must be shown as that fragment's child or the
 * cast throws. loadRecentImages queries MediaStore when the view is created, wraps up to 20 paths
 * in AttachmentItems and installs an AttachmentsAdapter. The send button reads the selected items
 * from that adapter, logs each one, and asks the parent to add and upload every path that is not
 * already attached.
 */
package app.community.dialog

import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.loader.content.CursorLoader
import app.adapters.AttachmentsAdapter
import app.databinding.ChooseAttachmentBinding
import app.models.AttachmentItem
import com.community.utils.Analytics
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import utils.AttachmentPicker
import utils.FileOpener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

class ChooseAttachmentDialog : BottomSheetDialogFragment() {

    private var imageAdapter: AttachmentsAdapter? = null
    lateinit var binding: ChooseAttachmentBinding

    companion object {
        /**
         * A null isFromProfile leaves the key out, and onViewCreated then reads it as false
         * through getBoolean's default.
         */
        fun newInstance(isFromProfile: Boolean? = null): ChooseAttachmentDialog {
            val fragment = ChooseAttachmentDialog()
            val args = Bundle()
            isFromProfile?.let { args.putBoolean("IS_FROM_PROFILE", it) }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_choose_attachment, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFromProfile = arguments?.getBoolean("IS_FROM_PROFILE") ?: false
        // Opened from a profile, the audio row is hidden, so onHideClick cannot be reached.
        if (isFromProfile) binding.layoutAudio.visibility = View.GONE

        binding.layoutCamera.setOnClickListener { onFirstOptionClick(it) }
        binding.layoutAudio.setOnClickListener { onHideClick(it) }
        binding.layoutGallery.setOnClickListener { onSecondOptionClick(it) }
        binding.btnSend.setOnClickListener { onSendClick(it) }
        loadRecentImages()
    }

    private fun onFirstOptionClick(view: View) {
        AttachmentPicker.pick(
            parentFragment as MessageFragment,
            AttachmentPicker.getCameraSource()
        )
        dismiss()
    }

    /**
     * Delegates to the parent's storage-permission check with false and closes the sheet.
     */
    private fun onHideClick(view: View) {
        (parentFragment as MessageFragment).checkStoragePermission(false)
        dismiss()
    }

    private fun onSecondOptionClick(view: View) {
        AttachmentPicker.pick(
            parentFragment as MessageFragment,
            AttachmentPicker.getGallerySource()
        )
        dismiss()
    }

    private fun onSendClick(view: View) {
        imageAdapter?.let { adapter ->
            val selectedItems = adapter.getItems()?.filter { it.isSelected }
            selectedItems?.forEach { item ->
                val path = item.path!!

                val fileObj = File(path)
                val fileSize = fileObj.length()

                Analytics.logAttachment(
                    FileOpener.getMimeType(path), fileSize
                )
                val fragment = parentFragment as MessageFragment
                // Skip files that are already attached to the message
                val hasPathExcludingLast = fragment.attachmentAdapter
                    ?.getItems()
                    ?.firstOrNull { it.path == path } != null
                if (hasPathExcludingLast) {
                    ChatUtils.showToast(requireActivity(), "Image already added")
                    dismiss()
                } else {
                    fragment.addAndUploadAttachment(path)
                }
            }
        }
    }

    /**
     * CursorLoader.loadInBackground runs the query synchronously on the calling thread; any
     * exception is printed and leaves imageAdapter null, so the send button then does nothing.
     */
    fun loadRecentImages() {
        try {
            val imageList = mutableListOf<AttachmentItem>()

            val filePathColumn = arrayOf(MediaStore.Files.FileColumns.DATA)

            // Matches rows whose media type is image or video.
            val imageSelection =
                "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"

            // Sorts by DATE_ADDED descending so the newest files come first.
            val imageOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"

            val queryUri = MediaStore.Files.getContentUri("external")

            val imageLoader =
                CursorLoader(
                    requireContext(), queryUri, filePathColumn, imageSelection, null, imageOrder
                )

            val recentImageCursor = imageLoader.loadInBackground()

            // An empty result hides the recent list and its label; a null cursor leaves them visible and
            // the loop adds nothing.
            if (recentImageCursor?.count == 0) {
                binding.rvRecent.visibility = View.GONE
                binding.txtRecent.visibility = View.GONE
            }

            // Take at most the 20 newest images and videos
            while (recentImageCursor?.moveToNext() == true && imageList.size < 20) {
                val columnIndex =
                    recentImageCursor?.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val absoluteImagePath = columnIndex?.let { recentImageCursor?.getString(it) }

                // Drops everything up to and including the first "/", for example "/storage/a.jpg"
                // becomes "storage/a.jpg"; the result is only logged.
                val customImagePath =
                    absoluteImagePath?.substring(absoluteImagePath.indexOf("/") + 1)
                Log.d(TAG, "getRecentImages: $customImagePath")
                imageList.add(AttachmentItem(path = absoluteImagePath, type = "image"))
            }
            recentImageCursor?.close()

            // The adapter is rebuilt on each call and replaces the RecyclerView's previous one.
            imageAdapter = AttachmentsAdapter(
                requireActivity() as AppCompatActivity,
                imageList, this@ChooseAttachmentDialog
            )
            binding.rvRecent.adapter = imageAdapter
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val TAG = "ChooseAttachmentDialogF"
}
