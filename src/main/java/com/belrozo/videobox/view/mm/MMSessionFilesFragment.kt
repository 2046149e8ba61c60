/*
 * Shows the shared files, images or whiteboards of one chat or channel, or the contents of one
 * storage folder, as a paged list backed by MMSessionFilesViewModel. onCreateView reads the
 * session id, mode and optional folder from the arguments and sets the titles and empty-state
 * text. When no session id is given, it finishes the fragment instead. onViewCreated then
 * configures the view model, starts the first load and binds its LiveData and sort-type flow to
 * the views. The list, sort menu, filter screen, file menu and share flow send changes back
 * through the view model, and results from the viewer, share and filter screens return through
 * onActivityResult.
 */
package com.belrozo.videobox.view.mm

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.fragment.FileFragmentLauncher
import com.belrozo.videobox.fragment.IMSearchTabFragment
import com.belrozo.videobox.fragment.tablet.chats.TabletChatsHelper
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.repository.other.ResourceWrapper
import com.belrozo.videobox.repository.other.Status
import com.belrozo.videobox.util.TabletDialogFactory
import com.belrozo.videobox.util.fileintegration.FileIntegrationUtil
import com.belrozo.videobox.utils.im.ImTextUtil
import com.belrozo.videobox.view.ZMSearchBar
import com.belrozo.videobox.view.adapter.MMFileListAdapter
import com.belrozo.videobox.view.mm.message.MMMenuDialog
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import com.belrozo.videobox.viewmodel.MMSessionFilesViewModel
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.launch
import us.zoom.androidlib.app.ZMDialogFragment
import us.zoom.androidlib.utils.ZmDeviceUtils
import us.zoom.androidlib.utils.ZmMimeTypeUtils
import us.zoom.androidlib.utils.ZmStringUtils
import us.zoom.androidlib.widget.ZMAlertDialog
import us.zoom.androidlib.widget.ZMMenuAdapter
import us.zoom.androidlib.widget.ZMToast
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.GridDecoration
import us.zoom.proguard.FileNavigationHelper
import us.zoom.proguard.ResultHelper
import us.zoom.proguard.SearchFilterLauncher
import us.zoom.proguard.SortOption
import us.zoom.proguard.SortOptionAdapter
import us.zoom.videomeetings.R

/**
 * Extends ZMDialogFragment; openSessionFiles below shows it through TabletChatsHelper on tablets
 * and through SimpleActivity on other devices.
 */
class MMSessionFilesFragment : ZMDialogFragment() {

    // the page title: files, images, whiteboards or the folder's name.
    private lateinit var titleText: TextView

    // the sort and filter bar above the recycler view.
    private lateinit var sortFilterView: ConstraintLayout
    /**
     * Held so that onPause and each new showSortMenu call can dismiss the open sort menu; null
     * when none is held.
     */
    private var sortDialog: MMMenuDialog? = null

    /**
     * Set from the arguments in onCreateView; a blank value makes onCreateView finish the fragment
     * and skip listener setup.
     */
    private lateinit var sessionId: String
    /**
     * This value and the two request ids below are written by onSaveInstanceState and read back in
     * onCreateView, so they survive recreation of the fragment.
     */
    private var clickFileId: String? = null
    private var unshareReqId: String? = null
    private var shareReqId: String? = null
    /**
     * 0 lists files with the sort and filter bar, 1 lists images in a grid, 2 lists whiteboards;
     * any other value keeps the layout's own title and empty text.
     */
    private var fileMode = 0
    /**
     * Non-null when this screen shows the inside of a storage folder; it hides the search bar,
     * replaces the title and is passed to the view model as the root folder.
     */
    private var folder: ZmFolder? = null

    private lateinit var viewModel: MMSessionFilesViewModel
    /**
     * Attached only while the list is in image grid mode; setupRecyclerView removes it before
     * adding, so it is never attached twice.
     */
    private val gridDecoration = GridDecoration(10, 10)

    /**
     * Storage name resolved in onAuthTypeChanged, or empty when FileIntegrationUtil returns no
     * resource for the id.
     */
    private var authTypeText = ""

    // ================ View ========================================
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchBar: ZMSearchBar
    private lateinit var filterButton: Button
    private lateinit var loadingErrorText: TextView
    private lateinit var sortByButton: TextView
    private lateinit var authenticateFileStorageLayout: ConstraintLayout
    private lateinit var authFileStorageButton: TextView
    private lateinit var authTypeTextView: TextView
    private lateinit var emptyText: TextView

    // ================ Adapter ======================================
    private lateinit var adapter: MMFileListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.zm_mm_file_content, container, false)
        sortByButton = view.findViewById(R.id.sort_by_button)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.rvItems)
        titleText = view.findViewById(R.id.txtTitle)
        searchBar = view.findViewById(R.id.edtSearch)
        filterButton = view.findViewById(R.id.filters_btn)
        authFileStorageButton = view.findViewById(R.id.authFileStorageButton)
        authenticateFileStorageLayout = view.findViewById(R.id.authenticateFileStorageLayout)
        authTypeTextView = view.findViewById(R.id.authTypeTextView)
        sortFilterView = view.findViewById(R.id.panel_listview_content_title)
        loadingErrorText = view.findViewById(R.id.txtLoadingError)
        // The error label's string holds HTML markup, so it is parsed in legacy mode before being
        // shown.
        loadingErrorText.text = HtmlCompat.fromHtml(getString(R.string.zm_lbl_content_load_error), HtmlCompat.FROM_HTML_MODE_LEGACY)
        emptyText = view.findViewById(R.id.txtEmptyView)
        val arguments = arguments
        if (arguments != null) {
            // A missing id becomes an empty string, which sends onCreateView into the
            // finishFragment branch below.
            sessionId = arguments.getString(SESSION_ID_KEY) ?: ""
            fileMode = arguments.getInt(FILE_MODE_KEY, 0)
            // The folder travels as a Serializable under FILE_STORAGE_INFO_KEY; openSessionFiles
            // puts it there only when one is given.
            folder = arguments.getSerializable(FILE_STORAGE_INFO_KEY) as ZmFolder?
        }
        // channel becomes true for a group session, and group then becomes true only when that
        // group reports isRoom; group selects the channel wording of the empty text.
        var channel = false
        var group = false

        val zoomMessenger = PTApp.getInstance().zoomMessenger
        if (zoomMessenger != null) {
            if (!ZmStringUtils.isEmptyOrNull(sessionId)) {
                //chat or channel
                val session = zoomMessenger.getSessionById(sessionId)
                if (session != null) {
                    channel = session.isGroup
                }
            }
        }
        // getGroupById is asked only for group sessions, so for a one-to-one chat group stays
        // false and the chat wording is used.
        if (channel && zoomMessenger != null) {
            val zoomGroup = zoomMessenger.getGroupById(sessionId)
            if (zoomGroup != null) {
                group = zoomGroup.isRoom
            }
        }
        // Example: fileMode 1 in a room sets the images title, hides the sort bar and shows the
        // channel variant of the no-image text.
        when (fileMode) {
            0 -> {
                sortFilterView.visibility = View.VISIBLE
                titleText.setText(R.string.zm_mm_lbl_group_files)
                emptyText.setText(
                    if (!group) R.string.zm_lbl_session_content_no_result_for_file_in_chat_209757
                    else R.string.zm_lbl_session_content_no_result_for_file_in_channel_209757
                )
            }
            1 -> {
                sortFilterView.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_images)
                emptyText.setText(
                    if (!group) R.string.zm_lbl_session_content_no_result_for_image_in_chat_209757
                    else R.string.zm_lbl_session_content_no_result_for_image_in_channel_209757
                )
            }
            2 -> {
                sortFilterView.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_whiteboards_194181)
                emptyText.setText(
                    if (!group) R.string.zm_lbl_session_content_no_result_for_whiteboard_in_chat_209757
                    else R.string.zm_lbl_session_content_no_result_for_whiteboard_in_channel_209757
                )
            }
        }
        if (sessionId.isBlank()) {
            // not passing session id
            finishFragment(false)
        } else {
            // Restores the ids saved by onSaveInstanceState when the fragment is recreated.
            if (savedInstanceState != null) {
                unshareReqId = savedInstanceState.getString("mUnshareReqId")
                shareReqId = savedInstanceState.getString("mShareReqId")
                clickFileId = savedInstanceState.getString("mClickFileId")
            }
            if (folder != null) {
                searchBar.visibility = View.GONE
            }
            // A folder name overrides the mode title chosen above.
            val name: String? = folder?.getName()
            if (name != null) {
                titleText.text = name
            }
            // Click and refresh listeners are attached only when a session id is present.
            setupViews(view)

            if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
                // Only show close button in tablet view
                view.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
                view.findViewById<ImageButton>(R.id.btnBack).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.panelTitleBar).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.zm_white))
                titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_primary))
            }
        }
        return view
    }

    /**
     * Closes the sort menu so it does not stay up over a paused screen; the next sort click builds
     * a new one.
     */
    override fun onPause() {
        super.onPause()
        dismissSortDialog()
    }

    /**
     * The keys written here are the same ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mUnshareReqId", unshareReqId)
        outState.putString("mShareReqId", shareReqId)
        outState.putString("mClickFileId", clickFileId)
    }

    /**
     * Relies on onCreateView having already parsed sessionId, fileMode and folder. The view model
     * must also exist before setupRecyclerView at the end reads sortedBy from it.
     */
    override fun onViewCreated(v: View, bundle: Bundle?) {
        super.onViewCreated(v, bundle)
        // View Model
        viewModel = ViewModelProvider(this).get(MMSessionFilesViewModel::class.java)
        // The root folder, mode and session id are all given to the view model before loadData is
        // first called.
        if (folder != null) {
            viewModel.setRootFolder(folder!!)
        }
        viewModel.setFileMode(fileMode)
        viewModel.setSessionId(sessionId)
        // The first argument labels where the load came from; true is also passed for pull to
        // refresh and error retry, while paging at the list end passes false.
        viewModel.loadData("onViewCreated", true)
        viewModel.folder.observe(viewLifecycleOwner) { newFolder: ZmFolder? -> onFolderChanged(newFolder) }
        // loadingProgress is read as the storage type id here and in onFileClicked, where a
        // missing value falls back to 1.
        viewModel.loadingProgress.observe(viewLifecycleOwner) { onAuthTypeChanged(it) }
        // repeatOnLifecycle collects the sort type only while the view is at least STARTED. It
        // cancels the collection when the view stops and restarts it when the view starts again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sortType.collect { sortType: SearchContentResultSortType ->
                    val stringId: Int

                    // The button shows a short label and gets a separate accessibility
                    // description; for example NAME_A_TO_Z shows the alphabetical label and sets
                    // the alphabetical button description.
                    when (sortType) {
                        SearchContentResultSortType.MOST_RELEVANT -> {
                            sortByButton.text =
                                getString(R.string.zm_lbl_search_sort_by_relevant_119637)
                            stringId = R.string.zm_lbl_search_sort_by_relevant_acc_text_212356
                        }
                        SearchContentResultSortType.NAME_A_TO_Z -> {
                            sortByButton.text =
                                getString(R.string.zm_search_sort_by_alphabetical_212554)
                            stringId = R.string.zm_search_sort_by_alphabetical_acc_button_212554
                        }
                        SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                            sortByButton.text =
                                getString(R.string.zm_search_sort_by_most_recently_added_212554)
                            stringId =
                                R.string.zm_search_sort_by_most_recently_added_acc_button_212554
                        }
                    }

                    sortByButton.contentDescription = getString(stringId)
                    ResultHelper.exhaustive(Unit)
                }
            }
        }

        // A non-blank node id shows the authenticate panel; openAuthFileStorage opens that same
        // value as a URL.
        viewModel.nodeId.observe(viewLifecycleOwner) { s: String? -> onAuthStateChanged(s) }

        viewModel.filterParams.observe(viewLifecycleOwner) { params: MMSearchFilterParams ->
            onFilterParamsChanged(params)
        }

        // onCommonError shows a toast only when FileIntegrationUtil maps the error type to a
        // message resource.
        viewModel.errorType.observe(
            viewLifecycleOwner
        ) { type: MMFileStorageViewModel.Companion.CommonErrorType ->
            onCommonError(
                type
            )
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing: Boolean? ->
            onRefreshingChanged(refreshing)
        }
        // LOADING can already carry items, which are shown while the spinner runs. In both LOADING
        // and SUCCESS, a null or empty list shows the empty text. ERROR keeps whatever the adapter
        // last held, shows a toast and the tappable error label, and hides the empty text.
        viewModel.fileListState.observe(viewLifecycleOwner) { listState: ResourceWrapper<*> ->

            when (listState.status) {
                Status.LOADING -> {
                    swipeRefreshLayout.isRefreshing = true
                    // The payload is cast to List for the adapter and to Collection for the empty
                    // check; a null payload leaves the adapter contents unchanged.
                    val data = listState.data as List<*>?
                    if (data != null) {
                        adapter.setData(data)
                    }
                    loadingErrorText.visibility = View.GONE
                    val collection = listState.data as Collection<*>?
                    if (collection == null || collection.isEmpty()) {
                        emptyText.visibility = View.VISIBLE
                    } else {
                        emptyText.visibility = View.GONE
                    }
                }
                Status.SUCCESS -> {
                    swipeRefreshLayout.isRefreshing = false
                    val data = listState.data as List<*>?
                    if (data != null) {
                        adapter.setData(data)
                    }
                    val collection = listState.data as Collection<*>?
                    if (collection == null || collection.isEmpty()) {
                        emptyText.visibility = View.VISIBLE
                    } else {
                        emptyText.visibility = View.GONE
                    }
                    loadingErrorText.visibility = View.GONE
                }
                Status.ERROR -> {
                    swipeRefreshLayout.isRefreshing = false
                    ZMToast.show(
                        context,
                        getString(R.string.zm_msg_error_message_unknown_error_212554),
                        Toast.LENGTH_LONG,
                        Gravity.CENTER
                    )
                    loadingErrorText.visibility = View.VISIBLE
                    emptyText.visibility = View.GONE
                }
            }
            ResultHelper.exhaustive(Unit)
        }
        // Image mode starts with the grid layout; a filter result later calls setupRecyclerView
        // again with its own file type.
        setupRecyclerView(fileMode == 1)
    }

    // ================ Action =======================================
    private fun onBackClicked(v: View) {
        // Back and close both call finishFragment with true, while the missing-session case in
        // onCreateView passes false.
        finishFragment(true)
    }

    private fun onCloseClicked(v: View) {
        finishFragment(true)
    }

    private fun onLoadErrorClicked(v: View) {
        // Tapping the error label retries with a full reload, the same call that pull to refresh
        // makes.
        viewModel.loadData("on error loading click", true)
    }

    private fun onSearchClicked(v: View) {
        openSearchTab()
    }

    private fun onSortClicked(v: View) {
        // sortType.value can be null before the flow has a value, in which case showSortMenu
        // returns without a menu.
        showSortMenu(viewModel.sortType.value)
    }

    private fun onFilterClicked(v: View) {
        openFilterDialog()
    }

    private fun onRefresh() {
        viewModel.loadData("on refresh", true)
    }

    private fun onAuthClicked(view: View) {
        onAuthStorageAction()
    }

    private fun onAuthStorageAction() {
        openAuthFileStorage()
    }

    private fun onAuthStateChanged(nodeId: String?) {
        if (nodeId.isNullOrBlank()) {
            authenticateFileStorageLayout.visibility = View.GONE
        } else {
            authenticateFileStorageLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Example: if the id maps to a storage name resource, that name fills the authenticate
     * message; otherwise the message is formatted with an empty string.
     */
    private fun onAuthTypeChanged(loadingTypeId: Int) {
        authTypeText = FileIntegrationUtil.getStorageNameRes(loadingTypeId)?.let { getString(it) } ?: ""
        authTypeTextView.text =
            getString(R.string.zm_search_authenticate_to_view_212554, authTypeText)
    }

    /**
     * The filter button shows the count text from the params and is updated on each change.
     */
    private fun onFilterParamsChanged(params: MMSearchFilterParams) {
        filterButton.text = params.getFiltersCountText()
    }

    private fun onCommonError(type: MMFileStorageViewModel.Companion.CommonErrorType) {
        val strRes = FileIntegrationUtil.getErrorMessageRes(type)
        strRes?.let {
            ZMToast.show(context, getString(it), Toast.LENGTH_LONG, Gravity.CENTER)
        }
    }

    /**
     * A folder with a non-blank id becomes the view model's folder id, but only while this screen
     * is not already inside a folder. Otherwise the folder id is cleared only when the folder's
     * normal-search flag is true. A null folder, or any other case, changes nothing.
     */
    private fun onFolderChanged(zmFolder: ZmFolder?) {
        zmFolder?.let { folder ->
            val file = folder.id.isBlank()
            val moveToFolderSearch = !file && this.folder == null
            if (moveToFolderSearch) {
                viewModel.setFolderId(folder.id)
            } else {
                if (folder.isZoomNormalSearchWithout3rdPartyFileIntegration == true) {
                    viewModel.setFolderId(null)
                }
            }
        }
    }

    /**
     * A null value leaves the spinner as it is.
     */
    private fun onRefreshingChanged(refreshing: Boolean?) {
        refreshing?.let {
            swipeRefreshLayout.isRefreshing = it
        }
    }

    /**
     * Looks up the tapped row in the menu adapter and passes its action code to handleFileAction.
     */
    private fun onFileMenuItemClicked(
        adapter: ZMMenuAdapter<MMContentFilesListView.MenuItem?>,
        zoomFile: MMZoomFile,
        dialog: DialogInterface,
        position: Int
    ) {
        handleFileAction(
            (adapter.getItem(position) as MMContentFilesListView.MenuItem).action,
            zoomFile
        )
    }

    /**
     * Runs only from the positive button of the dialog built in confirmDeleteFile.
     */
    private fun onDeleteConfirmed(fileId: String, dialog: DialogInterface, which: Int) {
        viewModel.deleteFile(fileId)
    }

    /**
     * Opens the file's location link with needAuth set, so the link is first resolved through the
     * view model.
     */
    private fun onAuthenticateConfirmed(zoomFile: MMZoomFile, dialog: DialogInterface, which: Int) {
        val locationLink = zoomFile.locationLink
        openIntegrationUrlInternal(locationLink, true)
    }

    /**
     * Action codes match those given in showFileMenu: 1 deletes after confirmation, 5 opens the
     * share picker, 6 copies the whiteboard link; other codes do nothing.
     */
    private fun handleFileAction(actionId: Int, zoomFile: MMZoomFile) {
        when (actionId) {
            1 -> {
                val fileId = zoomFile.webID
                confirmDeleteFile(fileId)
            }
            5 -> {
                openFileShare(zoomFile)
            }
            6 -> {
                copyWhiteboardLink(zoomFile)
            }
        }
        ResultHelper.exhaustive(Unit)
    }

    /**
     * Handles the action and web id returned by the file viewer. A null or blank id returns early.
     * Only action 1 is acted on, and it reports the deleted file to the view model.
     */
    private fun handleFileResult(result: Int, fileId: String?) {
        if (fileId.isNullOrBlank()) {
            return
        }
        when (result) {
            1 -> {
                viewModel.onFileDeleted(fileId)
            }
        }
        ResultHelper.exhaustive(Unit)
    }

    private fun setupViews(v: View) {
        v.findViewById<ImageButton>(R.id.btnBack).setOnClickListener { v: View -> onBackClicked(v) }
        v.findViewById<Button>(R.id.btnClose).setOnClickListener { v: View -> onCloseClicked(v) }
        loadingErrorText.setOnClickListener { v: View -> onLoadErrorClicked(v) }
        searchBar.setOnClickListener { v: View -> onSearchClicked(v) }
        sortByButton.setOnClickListener { v: View -> onSortClicked(v) }
        filterButton.setOnClickListener { v: View -> onFilterClicked(v) }
        authFileStorageButton.setOnClickListener { v: View -> onAuthClicked(v) }
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    //region======================= sort ================================
    private fun dismissSortDialog() {
        sortDialog?.dismiss()
        sortDialog = null
    }

    /**
     * Builds the sort options from the current type. The first entry is alphabetical when the view
     * model supports name sorting and most relevant otherwise; most recently added is always
     * second. Each option stores its enum ordinal as the action, and applySortOption maps it back.
     * The option matching the current type is marked selected.
     */
    private fun showSortMenu(type: SearchContentResultSortType?) {
        val context = context ?: return
        type ?: return
        val adapter = SortOptionAdapter<SortOption>(context)
        val options = arrayListOf<SortOption>()
        if (viewModel.isNameSortSupported()) {
            options.add(
                SortOption(
                    getString(R.string.zm_search_sort_by_alphabetical_212554),
                    SearchContentResultSortType.NAME_A_TO_Z.ordinal,
                    type == SearchContentResultSortType.NAME_A_TO_Z,
                    getString(R.string.zm_msg_selected_292937)
                )
            )
        } else {
            options.add(
                SortOption(
                    getString(R.string.zm_lbl_search_sort_by_relevant_119637),
                    SearchContentResultSortType.MOST_RELEVANT.ordinal,
                    type == SearchContentResultSortType.MOST_RELEVANT,
                    getString(R.string.zm_msg_selected_292937)
                )
            )
        }
        options.add(
            SortOption(
                getString(R.string.zm_search_sort_by_most_recently_added_212554),
                SearchContentResultSortType.MOST_RECENTLY_ADDED.ordinal,
                type == SearchContentResultSortType.MOST_RECENTLY_ADDED,
                getString(R.string.zm_msg_selected_292937)
            )
        )
        adapter.addAll(options)

        // Any earlier sort menu is dismissed before a new one is built, so sortDialog holds at
        // most one.
        dismissSortDialog()

        // Reads context again; if the fragment has been detached, no dialog is built or shown.
        this.context?.let {
            sortDialog = MMMenuDialog.builder(it)
                .setHeaderView(
                    TabletDialogFactory.createHeaderView(
                        it, null,
                        getString(R.string.zm_lbl_sort_by_119637)
                    )
                )
                .setMenuAdapter(adapter, SortMenuListener(adapter, this)).build()
            // Shown on the activity's fragment manager, which is null when there is no activity.
            sortDialog?.show(activity?.supportFragmentManager)
        }
    }

    /**
     * Gets the fragment passed in explicitly; only onContextMenuClick reacts, while the shown and
     * long-click callbacks are empty.
     */
    private inner class SortMenuListener(
        private val sortAdapter: SortOptionAdapter<SortOption>,
        private val fragment: MMSessionFilesFragment
    ) : MMMenuDialog.OnItemClickListener {

        override fun onMenuShown(viewIndex: Int) {
        }

        override fun onMenuItemLongClick(
            v: View?,
            position: Int,
            menuTitle: CharSequence?,
            data: Any?
        ) {
        }

        override fun onContextMenuClick(v: View, position: Int) {
            // A null item at the tapped position is ignored.
            val item = sortAdapter.getItem(position)
            if (item != null) {
                fragment.applySortOption(item)
            }
        }
    }

    /**
     * The action must be a valid ordinal of SearchContentResultSortType. For example, an option
     * whose action is MOST_RECENTLY_ADDED.ordinal maps back to that value and becomes the new sort
     * type, which the sort-type collector then shows on the button.
     */
    private fun applySortOption(item: SortOption) {
        val option = SearchContentResultSortType.values()[item.action]
        val sortType = when (option) {
            SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                SearchContentResultSortType.MOST_RECENTLY_ADDED
            }
            SearchContentResultSortType.MOST_RELEVANT -> {
                SearchContentResultSortType.MOST_RELEVANT
            }
            SearchContentResultSortType.NAME_A_TO_Z -> SearchContentResultSortType.NAME_A_TO_Z
        }
        viewModel.setSortType(ResultHelper.exhaustive(sortType))
    }

    /**
     * The confirmation toast appears only when copyText reports success.
     */
    private fun copyWhiteboardLink(zoomFile: MMZoomFile) {
        if (ZmMimeTypeUtils.copyText(context, zoomFile.whiteboardLink)) {
            ZMToast.show(
                context,
                getString(R.string.zm_msg_link_copied_to_clipboard_91380),
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
        }
    }

    //endregion

    // ================ Recycler View =================================

    private fun setupRecyclerView(isImageMode: Boolean = false) {
        // A null sortedBy becomes an empty string for the adapter.
        val sortedBy: String = viewModel.sortedBy ?: ""

        adapter = MMFileListAdapter(sortedBy, isImageMode,
            object : MMFileListAdapter.Listener {
                override fun onFolderClicked(folder: ZmFolder) {
                    // Opening a folder launches a new instance of this screen for the same session
                    // in mode 0 with request code 0, carrying the folder as its root.
                    openSessionFiles(this@MMSessionFilesFragment, sessionId, 0, 0, folder)
                }

                override fun onFileClicked(zoomFile: MMZoomFile) {
                    // Files with a nonzero storage source open through their location link. When a
                    // node id is present, the user first gets an authenticate prompt naming the
                    // storage; without one, the link opens directly. Type 7 files open their
                    // integration URL unresolved, whiteboard previews open the whiteboard link and
                    // log a preview event, and all other files open in the viewer by web id.
                    if (zoomFile.fileStorageSource != 0) {
                        if (!viewModel.nodeId.value
                                .isNullOrBlank()
                        ) {
                            val authTypeName: String =
                                FileIntegrationUtil.getStorageNameRes(viewModel.loadingProgress.value ?: 1)
                                ?.let {
                                    getString(
                                        it
                                    )
                                } ?: ""
                            val alertDialog =
                                ZMAlertDialog.Builder(requireContext())
                                    .setMessage(
                                    getString(
                                        R.string.zm_You_need_to_authenticate_to_212554,
                                    authTypeName
                                    )
                                    )
                                    .setTitle(
                                        getString(
                                            R.string.zm_authenticate_to_212554,
                                            authTypeName
                                        )
                                    )
                                    .setNegativeButton(R.string.zm_btn_cancel_160917, null)
                                    .setPositiveButton(
                                        R.string.zm_search_authenticate_212554,
                                    ) { dialog: DialogInterface, which: Int ->
                                        onAuthenticateConfirmed(
                                            zoomFile,
                                            dialog,
                                            which
                                        )
                                    }
                                    .create()
                            alertDialog.show()
                            // The positive button is looked up after show, and its accessibility
                            // description is set only if it is found.
                            val alertButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            if (alertButton != null) {
                                alertButton.setContentDescription(
                                    getString(
                                        R.string.zm_search_authenticate_link_212554
                                    )
                                )
                            }
                        } else {
                            openIntegrationUrlInternal(zoomFile.locationLink, true)
                        }
                    } else if (zoomFile.fileType == 7) {
                        openIntegrationUrlInternal(zoomFile.fileIntegrationUrl)
                    } else if (zoomFile.isWhiteboardPreview) {
                        ImTextUtil.openUrl(context, zoomFile.whiteboardLink)
                        trackFilePreview()
                    } else {
                        openFileContent(zoomFile.webID)
                    }
                }

                // A long press on a folder is consumed without showing a menu.
                override fun onFolderLongClick(folder: ZmFolder): Boolean = true

                override fun onFileLongClick(zoomFile: MMZoomFile): Boolean {
                    showFileMenu(zoomFile)
                    return true
                }
            })
        val layoutManager: RecyclerView.LayoutManager = createLayoutManager(isImageMode)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.adapter = adapter
        // Removing the decoration first keeps it from being added twice when setup runs again, and
        // list mode ends up without it.
        if (isImageMode) {
            recyclerView.removeItemDecoration(gridDecoration)
            recyclerView.addItemDecoration(gridDecoration)
        } else {
            recyclerView.removeItemDecoration(gridDecoration)
        }
        // The same listener is removed before being added, so repeated setup leaves exactly one
        // copy attached.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    // Loads the next page once a fling has settled.
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Holds the previous state, so only an IDLE that directly follows SETTLING, the end of a
        // fling, triggers a load; a drag released without a fling goes from DRAGGING to IDLE and
        // does not.
        var lastScrollState: Int = -1
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                && lastScrollState == RecyclerView.SCROLL_STATE_SETTLING
            ) {
                loadMoreIfNeeded(recyclerView)
            }
            lastScrollState = newState
        }
    }

    /**
     * Asks for the next page when the last visible item is the adapter's last item and the list
     * has more items than child views. Example: 40 items, 12 children and last visible position 39
     * load more; 10 items with 10 children do not, because itemCount does not exceed childCount.
     */
    fun loadMoreIfNeeded(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager ?: return
        val lastPos = when (manager) {
            is GridLayoutManager -> {
                manager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // For a staggered grid, each span reports its own last visible position, and the
                // largest one after sorting is used.
                val spanCount = manager.spanCount
                val lastPositions = IntArray(spanCount)
                manager.findLastVisibleItemPositions(lastPositions)
                lastPositions.sort()
                lastPositions[spanCount - 1]
            }
            else -> {
                (manager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        }
        if (manager.childCount > 0 && manager.itemCount > manager.childCount &&
            lastPos >= manager.itemCount - 1
        ) {
            viewModel.loadData("reach end load more", false)
        }
    }

    private fun createLayoutManager(isImageMode: Boolean = false): RecyclerView.LayoutManager {
        return if (isImageMode) {
            val gridColumnCount =
                resources.getInteger(R.integer.zm_content_max_images_each_line)
            val gridLayoutManager = GridLayoutManager(context, gridColumnCount)
            // Example: with a 4-column resource value, a cell of view type 1 takes 1 span, so four
            // sit in a row, while a row of any other type takes all 4.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // items other than images take the whole row
                    return if (adapter.getItemViewType(position) != 1) {
                        gridColumnCount
                    } else {
                        1
                    }
                }
            }
            gridLayoutManager
        } else {
            LinearLayoutManager(context)
        }
    }

    // ============== jump to other page ================================
    private fun trackFilePreview() {
        ZoomLogEventTracking.eventTrackWhiteboardPreview(9, 171)
    }

    /**
     * Packs the file's web id and the session id into the arguments and logs a share event before
     * opening the share picker. Tablets use FileNavigationHelper on the type-1 fragment manager;
     * other devices use FileFragmentLauncher on this fragment. The picker's result returns under
     * REQUEST_SHARE_FILE.
     */
    private fun openFileShare(zoomFile: MMZoomFile) {
        val args = Bundle()
        args.putString(SHARE_FILE_ID_KEY, zoomFile.webID)
        args.putString(SESSION_ID_KEY, sessionId)
        val messenger = PTApp.getInstance().zoomMessenger
        // Without a messenger the option is 0, so the flag passed below as myNoteId == 1 is false.
        val myNoteId = messenger?.myNotesGetOption() ?: 0
        ZoomLogEventTracking.eventTrackIntegrationFileShare(
            zoomFile.fileIntegrationType,
            false,
            zoomFile.fileIntegrationThirdFileStorage
        )

        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            FileNavigationHelper.showShareFile(
                getFragmentManagerByType(1),
                MMSessionFilesFragment::class.java.name,
                args,
                false,
                false,
                myNoteId == 1,
                0,
                zoomFile.isIntegrationType,
                REQUEST_SHARE_FILE
            )
        } else {
            FileFragmentLauncher.showShareFile(
                this,
                args,
                false,
                false,
                myNoteId == 1,
                0,
                zoomFile.isIntegrationType,
                REQUEST_SHARE_FILE
            )
        }
    }

    /**
     * An empty or null id returns without a dialog; the file is deleted only from the dialog's
     * positive button.
     */
    private fun confirmDeleteFile(fileId: String) {
        if (ZmStringUtils.isEmptyOrNull(fileId)) {
            return
        }

        val alertDialog =
            ZMAlertDialog.Builder(requireContext()).setTitle(R.string.zm_msg_delete_file_confirm_89710)
                .setMessage(R.string.zm_msg_delete_file_warning_89710)
                .setNegativeButton(R.string.zm_btn_cancel, null).setPositiveButton(
                    R.string.zm_btn_delete
                ) { dialog: DialogInterface, which: Int ->
                    onDeleteConfirmed(
                        fileId,
                        dialog,
                        which
                    )
                }
                .create()
        alertDialog.show()
    }

    private fun openSearchTab() {
        // The search tab opens only when web sign-on is active and a session id exists.
        if (!PTApp.getInstance().isWebSignedOn) {
            return
        }
        if (sessionId.isEmpty()) {
            return
        }

        IMSearchTabFragment.show(this, 0, sessionId)

    }

    /**
     * Passes the current filter params so the filter screen starts from them; the chosen params
     * come back in onActivityResult under REQUEST_FILTER.
     */
    private fun openFilterDialog() {
        SearchFilterLauncher.showFilters(
            this,
            REQUEST_FILTER,
            0,
            sessionId,
            viewModel.filterParams.value,
            MMSessionFilesFragment::class.java.name
        )
    }

    /**
     * Requires a non-blank node id and an attached context; the node id itself is opened as the
     * URL.
     */
    private fun openAuthFileStorage() {
        val nodeId = viewModel.nodeId.value
        if (nodeId.isNullOrBlank()) {
            return
        }
        if (context == null) {
            return
        }
        ImTextUtil.openUrl(
            context,
            nodeId
        )
    }

    /**
     * Relative paths are resolved by the view model only when needAuth is true; otherwise the URL
     * is opened unchanged, with the activity as context.
     */
    private fun openIntegrationUrlInternal(urlPath: String?, needAuth: Boolean = false) {
        if (urlPath.isNullOrBlank()) {
            return
        }

        val url = if (needAuth) viewModel.resolveRelativeUrl(urlPath) else urlPath
        ImTextUtil.openUrl(
            activity,
            url
        )
    }

    /**
     * Opens the viewer for this session and file, passing empty strings and 0 for the other
     * arguments, then logs the open; the viewer's result arrives under REQUEST_VIEW_FILE.
     */
    private fun openFileContent(fileId: String) {
        if (fileId.isEmpty()) {
            return
        }
        MMContentFileViewerFragment.show(
            this,
            sessionId,
            "",
            "",
            0L,
            fileId,
            REQUEST_VIEW_FILE
        )
        logOpenContent()
    }

    /**
     * The event is logged only when both the messenger and the session exist, and it reports
     * whether the session is a group.
     */
    private fun logOpenContent() {
        val zoomMessenger = PTApp.getInstance().zoomMessenger
        if (zoomMessenger != null) {
            val session = zoomMessenger.getSessionById(sessionId)
            if (session != null) {
                ZoomLogEventTracking.eventTrackOpenContent(session.isGroup)
            }
        }
    }

    /**
     * Returns without a menu in several cases. One is when the file is pending and
     * AttestationParser still reports its request as pending. Others are when the content manager,
     * messenger, own user or file object is missing, or when file transfer is disabled.
     */
    private fun showFileMenu(zoomFile: MMZoomFile) {
        val context = context ?: return
        if (zoomFile.isPending && AttestationParser.getInstance().isPending(zoomFile.reqId)) {
            return
        }

        val zoomFileContentMgr = PTApp.getInstance().zoomFileContentMgr ?: return
        val messenger = PTApp.getInstance().zoomMessenger ?: return
        val myself = messenger.myself ?: return
        val file = zoomFileContentMgr.getFileWithWebFileID(zoomFile.webID) ?: return
        // The file object is fetched only to confirm that it exists, then released with
        // destroyFileObject before the menu is built.
        zoomFileContentMgr.destroyFileObject(file)

        if (PTApp.getInstance().isFileTransferDisabled) {
            return
        }
        val menuAdapter =
            ZMMenuAdapter<MMContentFilesListView.MenuItem?>(context, false)
        val items: MutableList<MMContentFilesListView.MenuItem?> =
            ArrayList()
        // Share needs a web id. Delete also needs the current user's jid to equal the file's owner
        // jid and a storage source of 0. Copy link is added for whiteboard previews. With no
        // items, no dialog is shown.
        if (!zoomFile.webID.isNullOrEmpty()) {
            val item =
                MMContentFilesListView.MenuItem(
                    getString(R.string.zm_btn_share),
                    5
                )
            item.webId = zoomFile.webID
            items.add(item)
        }
        if (!zoomFile.webID.isNullOrEmpty()
            && ZmStringUtils.isSameString(myself.getJid(), zoomFile.ownerJid)
            && (zoomFile.fileStorageSource == 0)
        ) {
            val item = MMContentFilesListView.MenuItem(
                getString(
                    R.string.zm_btn_delete
                ), 1
            )
            item.webId = zoomFile.webID
            items.add(item)
        }
        if (zoomFile.isWhiteboardPreview()) {
            items.add(
                MMContentFilesListView.MenuItem(
                    getString(R.string.zm_mm_copy_link_68764),
                    6
                )
            )
        }
        if (items.size == 0) {
            return
        }
        menuAdapter.addAll(items)
        this.context?.let {
            val builder = ZMAlertDialog.Builder(it)
                .setAdapter(menuAdapter) { dlg: DialogInterface, position: Int ->
                    onFileMenuItemClicked(
                        menuAdapter,
                        zoomFile,
                        dlg,
                        position
                    )
                }
            builder.create().show()
        }
    }

    /**
     * REQUEST_VIEW_FILE passes the viewer's action and file id to handleFileResult.
     * REQUEST_SHARE_FILE needs both the original file id and one selected target before
     * forwarding. REQUEST_FILTER rebuilds the list, as a grid when the chosen file type is 2, and
     * stores the params in the view model. Other codes, including REQUEST_FORWARD_FILE, get no
     * handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_VIEW_FILE -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        val reqAction = it.getIntExtra(
                            "action",
                            0
                        )
                        val fileId = it.getStringExtra("zoomFileWebId")
                        handleFileResult(reqAction, fileId)
                    }
                }
            }
            REQUEST_SHARE_FILE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing extras bundle, file id or selected target ends handling without
                    // sharing.
                    val bundle = data.extras ?: return
                    val shareFileId = bundle.getString(SHARE_FILE_ID_KEY)
                    if (shareFileId == null || shareFileId.isEmpty()) {
                        return
                    }
                    val selectedItem = data.getStringExtra("selectedItem")
                    if (selectedItem == null || selectedItem.isEmpty()) {
                        return
                    }
                    val selectedItems = ArrayList<String>()
                    selectedItems.add(selectedItem)
                    if (selectedItems.size > 0) {
                        shareFiles(selectedItems, shareFileId)
                    }
                }
            }
            REQUEST_FILTER -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val serializableExtra = data.getSerializableExtra(
                        "filters_serializable"
                    )
                    if (serializableExtra is MMSearchFilterParams) {
                        val params = serializableExtra
                        // The list is rebuilt before the params reach the view model, so the
                        // layout and adapter already match the chosen type when the view model is
                        // updated.
                        setupRecyclerView(params.getFileType() == 2)

                        viewModel.setFilterParams(params)
                    }
                }
            }
        }
    }

    /**
     * Forwards the picked targets with VideoPlayerBinding.forwardFiles on the type-1 fragment
     * manager, with this session as receiver and REQUEST_FORWARD_FILE as the request code.
     */
    private fun shareFiles(selectedItems: ArrayList<String>, shareFileId: String?) {
        val fm = getFragmentManagerByType(1)
        val receiverId = sessionId
        VideoPlayerBinding.forwardFiles(
            fm,
            selectedItems,
            shareFileId,
            receiverId,
            null as String?,
            this,
            REQUEST_FORWARD_FILE
        )
    }

    /**
     * Argument keys shared with the launch and share code, and the request codes that
     * onActivityResult switches on.
     */
    companion object {
        const val SHARE_FILE_ID_KEY = "shareFileId"
        const val SESSION_ID_KEY = "sessionId"
        const val FILE_MODE_KEY = "fileMode"
        const val FILE_STORAGE_INFO_KEY = "fileStorageInfo"
        const val REQUEST_VIEW_FILE = 3001
        const val REQUEST_SHARE_FILE = 2014
        const val REQUEST_FORWARD_FILE = 2015
        const val REQUEST_FILTER = 2016

        /**
         * A blank session id opens nothing. Tablets go through TabletChatsHelper on the caller's
         * parent fragment manager. Other devices start SimpleActivity with this class name and the
         * arguments, where the folder is added only when non-null.
         */
        fun openSessionFiles(fragment: Fragment, sessionId: String, fileMode: Int, requestCode: Int, folder: ZmFolder? = null) {
            if (sessionId.isBlank()) {
                return
            }
            val args = Bundle()
            args.putString(SESSION_ID_KEY, sessionId)
            args.putInt(FILE_MODE_KEY, fileMode)
            if (folder != null) {
                args.putSerializable(FILE_STORAGE_INFO_KEY, folder)
            }
            if (ZmDeviceUtils.isTabletNew(
                    VideoBoxApplication.getNonNullInstance()
                )
            ) {
                TabletChatsHelper.showSessionFiles(
                    fragment.parentFragmentManager,
                    sessionId,
                    fileMode,
                    folder,
                    requestCode
                )
            } else {
                SimpleActivity.show(
                    fragment,
                    MMSessionFilesFragment::class.java.name,
                    args, requestCode,
                    true, 1
                )
            }
        }
    }
}
