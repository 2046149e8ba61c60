/*
 * Shows a per-item chat backed by Firestore. On a fresh start it signs in with a custom token and
 * merges the chat document at chats/itemId. After that write succeeds, initChat starts three
 * snapshot listeners: one on the user's document for the blocked flag, one on the chat document
 * for the enabled flag and one on the date-ordered messages subcollection. Blocked and enabled
 * states go to the host through ChatListener, and messages fill a ChatAdapter. sendMessage writes
 * to the messages subcollection, or starts chat creation again while no chat reference exists, and
 * onDestroy removes the listeners.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.common.Logger;
import app.store.ChatAdapter;

public class ChatFragment extends Fragment {

	/**
	 * Rebuilt by setupRecyclerView, which carries over a copy of the previous adapter's messages.
	 */
	private ChatAdapter adapter;
	/**
	 * Stays null until sign-in succeeds and is cleared again if the chat write fails; sendMessage
	 * treats null as "chat still needs creating".
	 */
	private DocumentReference chatDocRef;
	private ListenerRegistration usersListener;
	private ListenerRegistration chatSettingsListener;
	private String itemTitle;
	private RecyclerView recyclerView;
	private ChatListener listener;
	private ProgressBar progressBar;
	/**
	 * Mirrors the user document's isBlocked field; while true, sendMessage does nothing.
	 */
	private Boolean blocked =  false;
	private Boolean chatEnabled =  true;
	private String userName;
	private String itemId;
	private ApplicationLevel appLevel;
	private String chatToken;
	/**
	 * Set once by initChat so the listeners are attached only once; updateLastSeen also waits for
	 * it.
	 */
	private boolean initialized = false;
	private ListenerRegistration messagesListener;
	
	public interface ChatListener {
		void setChatEnabled(boolean enabled);
		void setBlocked(boolean isBlocked);
	}

	/**
	 * MetadataChanges.INCLUDE makes the listener fire again when a pending local write is
	 * confirmed, so the handler can wait for server data.
	 */
	private void listenToUserDoc() {
		ListenerRegistration userChangeListener = chatDocRef.collection("users")
				.document(appLevel.getUserId())
				.addSnapshotListener(MetadataChanges.INCLUDE, this::handleUserSnapshot);
		usersListener = userChangeListener;
	}

	private void listenToChatSettings() {
		ListenerRegistration chatSettingsListener = chatDocRef
				.addSnapshotListener(MetadataChanges.INCLUDE, this::handleChatSettingsSnapshot);
		this.chatSettingsListener = chatSettingsListener;
	}

	/**
	 * A one-shot get and a live listener both order by date; the ADDED branch skips ids already in
	 * the adapter, so messages delivered by both are not duplicated.
	 */
	private void listenToMessages() {
		Query messageRef = chatDocRef.collection("messages");

		messageRef.orderBy("date").get()
				.addOnSuccessListener(this::onMessagesLoaded);

		messagesListener = messageRef.orderBy("date").addSnapshotListener(this::onMessageChanges);
	}

	private void createChat(String chatToken) {
		Map<String, Object> chatData = new HashMap<>();
		chatData.put("name", itemTitle);
		chatData.put("created", FieldValue.serverTimestamp());

		// The progress bar is hidden by initChat on success, or by the failure, cancel or
		// auth-error paths.
		progressBar.setVisibility(View.VISIBLE);

		// Sign in with the chat token before the chat document is written.
		FirebaseAuth.getInstance()
				.signInWithCustomToken(chatToken)
				.addOnCompleteListener(getActivity(), task -> onAuthResult(chatData, task));
	}

	private void setupRecyclerView() {
		// Skips setup when the fragment is detached or its activity is finishing, since
		// requireActivity and getContext need an attached fragment.
		if (isAdded() && !requireActivity().isFinishing()) {
			adapter = new ChatAdapter(getContext(),
					adapter != null ? new ArrayList<>(adapter.getMessages()) : new ArrayList<>());
			LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			// Stacking from the end keeps the newest messages at the bottom of the view.
			llm.setStackFromEnd(true);
			recyclerView.setLayoutManager(llm);
			recyclerView.setAdapter(adapter);
		}
	}

	private void handleUserSnapshot(DocumentSnapshot snapshot,
																 FirebaseFirestoreException e) {

		if (e != null) {
			return;
		}

		// A snapshot with pending writes reflects only a local change, so it is labelled Local and
		// ignored below.
		String source = snapshot != null && snapshot.getMetadata().hasPendingWrites() ? "Local" : "Server";

		// Only react to data confirmed by the server.
		if (source.equalsIgnoreCase("Server") && snapshot.exists()) {
			Map<String, Object> userData = snapshot.getData();

			// A missing isBlocked field means not blocked.
			blocked = userData.containsKey("isBlocked") ? (Boolean) userData.get("isBlocked") : Boolean.FALSE;

			notifyBlockedState();

		}

	}

	private void handleChatSettingsSnapshot(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
		if (e != null) {
			return;
		}
		String source = snapshot != null && snapshot.getMetadata().hasPendingWrites() ? "Local" : "Server";

		try {
			if (source.equalsIgnoreCase("Server") &&  snapshot.exists()) {
				Map<String, Object> chatSetData = snapshot.getData();
				if (chatSetData != null) {
					// chatEnabled defaults to true when the document has no data or no chatEnabled
					// field.
					chatEnabled = (chatSetData.containsKey("chatEnabled")) ? (Boolean) chatSetData.get("chatEnabled") : Boolean.TRUE;
				} else {
					chatEnabled = true;
				}
				// Any exception here, including one from an unset listener, is swallowed by the
				// catch below.
				listener.setChatEnabled(chatEnabled);
			}
		} catch (Exception e1) {

		}
	}

	private void onMessagesLoaded(QuerySnapshot snapshot) {
		// An empty result leaves the adapter's current list untouched.
		if (snapshot.isEmpty()) {
			Logger.logDebug("ChatFragment", "onSuccess: LIST EMPTY");
			return;
		}

		List<ChatMessage> types = new ArrayList<>();
		for (DocumentSnapshot snapshot1 : snapshot.getDocuments()) {
			ChatMessage chatMessage = snapshot1.toObject(ChatMessage.class);
			// The Firestore document id is stored on each message because duplicate checks and
			// removals match on it.
			chatMessage.setId(snapshot1.getId());
			types.add(chatMessage);
		}

		Logger.logDebug("ChatFragment", "onSuccess: " + types.size());

		adapter.submitList(types);
	}

	private void onMessageChanges(QuerySnapshot snapshots, FirebaseFirestoreException e) {

		if (e != null) {
			return;
		}

		// Skip snapshots served from the local cache.
		String source = snapshots.getMetadata().isFromCache() ? "Local" : "Server";

		if (source.equals("Local")) {
			return;
		}

		for (DocumentChange dc : snapshots.getDocumentChanges()) {
			switch (dc.getType()) {
				case ADDED:
					ChatMessage chatMessage = dc.getDocument().toObject(ChatMessage.class);
					chatMessage.setId(dc.getDocument().getId());

					if (hasMessage(chatMessage.getId())) {
						break;
					}

					adapter.addMessage(chatMessage);

					Logger.logDebug("ChatFragment", "ADDED");
					try {
						// Scrolls to the last index; with 3 messages that is position 2. Errors
						// while scrolling are ignored.
						recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
					} catch (Exception e1) {

					}
					break;
				case MODIFIED:
					// Edits to existing messages are not reflected in the list.
					break;
				case REMOVED:
					String messageId = dc.getDocument().getId();
					ArrayList<ChatMessage> chatMessages = adapter.getMessages();

					// Finds the first message whose id matches the removed document and removes it
					// at its index in the adapter list; for [a,b,c] with b removed, that is index
					// 1.
					ListIterator<ChatMessage> chatMessageListIterator = adapter.getMessages().listIterator();
					while (chatMessageListIterator.hasNext()) {
						ChatMessage message = chatMessageListIterator.next();
						if (message != null) {
							if (message.getId().equals(messageId)) {
								adapter.removeAt(chatMessages.indexOf(message));
								break;
							}
						}
					}
					try {
						recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
					} catch (Exception e1) {

					}
					break;
			}
		}
	}

	private void onChatCreated(Task<Void> task) {
		if (!task.isSuccessful()) {
			// Clearing the reference makes the next sendMessage call try createChat again.
			chatDocRef = null;
			return;
		}
		initChat();
	}

	/**
	 * Linear scan by id that skips null entries.
	 */
	private boolean hasMessage(String id) {
		for (ChatMessage message : adapter.getMessages()) {
			if (message != null && id.equals(message.getId())) {
				return true;
			}
		}
		return false;
	}

	private void onChatCreateFailed(Exception e) {
		progressBar.setVisibility(View.GONE);
		e.printStackTrace();
	}

	private void onChatCreateComplete() {
		progressBar.setVisibility(View.GONE);
	}

	private void onAuthResult(Map<String, Object> chatData, Task<AuthResult> task) {
		if (task.isSuccessful()) {

			chatDocRef = FirebaseFirestore.getInstance()
					.collection("chats").document(itemId);

			// The merge write keeps any fields already on an existing chat document while it sets
			// the name and a server creation time.
			chatDocRef.set(chatData, SetOptions.merge())
					.addOnCompleteListener(this::onChatCreated)
					.addOnFailureListener(this::onChatCreateFailed)
					.addOnCanceledListener(this::onChatCreateComplete);

		} else {
			task.getException().printStackTrace();
			progressBar.setVisibility(View.GONE);

			// Authentication failed, so the chat stays uncreated and the user sees the localized
			// not-supported message.
			Toast.makeText(getActivity(),
					appLevel.getLocalizedString(R.string.chat_not_supported,
							"chat_not_supported"),
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	private static void onSendSuccess(DocumentReference documentReference) {
	}

	private static void onSendFailure(Exception e) {
	}

	private void initChat() {
		if (isAdded() && !requireActivity().isFinishing() && !initialized) {
			// initialized must be set before updateLastSeen, which returns early otherwise.
			progressBar.setVisibility(View.GONE);
			initialized = true;
			updateLastSeen();
			// The adapter is created before the listeners start, because their callbacks write
			// into it.
			setupRecyclerView();
			notifyBlockedState();
			listenToUserDoc();
			listenToChatSettings();
			listenToMessages();
		}
	}

	private void notifyBlockedState() {
		if (listener != null) {
			listener.setBlocked(blocked);
		}
	}

	public void sendMessage(String msgString) {

		Logger.logDebug("ChatFragment", msgString);

		if (blocked) {
			return;
		}

		// With no chat reference, this call only starts creation and the text is not sent.
		if (chatDocRef == null) {
			createChat(chatToken);
		} else {
			if (!msgString.equals("")) {
				// Line separators are removed, so the stored txt is a single line.
				msgString = msgString.replaceAll(System.getProperty("line.separator"), "");
				CollectionReference collRef = chatDocRef.collection("messages");
				Map<String, Object> messageData = new HashMap<>();
				// Server timestamps give the date field that the message queries sort by.
				messageData.put("date", FieldValue.serverTimestamp());
				messageData.put("txt", msgString);
				messageData.put("uname", userName);
				messageData.put("uid", appLevel.getUserId());

				collRef.add(messageData)
						.addOnSuccessListener(ChatFragment::onSendSuccess)
						.addOnFailureListener(ChatFragment::onSendFailure);
			}
		}
	}

	public void setListener(ChatListener listener) {
		this.listener = listener;
	}

	public void updateLastSeen() {
		// Needs both a chat reference and a finished initChat; before that, nothing is written.
		if (chatDocRef == null) {
			return;
		}

		if (!initialized) {
			return;
		}

		Map<String, Object> userData = new HashMap<>();
		userData.put("name", userName);
		userData.put("lastSeenTime", FieldValue.serverTimestamp());

		DocumentReference userDocRef = chatDocRef.collection("users")
				.document(ApplicationLevel.getInstance().getUserId());

		// Merges the display name and a server-side last-seen time into this user's entry under
		// the chat.
		userDocRef.set(userData, SetOptions.merge());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The retained instance keeps fields such as chatDocRef, the adapter and the listeners
		// across configuration changes.
		setRetainInstance(true);

		Bundle args = getArguments();

		itemId = args.getString("ITEM_ID");
		itemTitle = args.getString("ITEM_TITLE");
		userName = args.getString("FNAME");

		// An empty first name falls back to "Learner" in sent messages and the user entry.
		if (userName.isEmpty()) {
			userName = "Learner";
		}
		chatToken = args.getString("CHAT_TOKEN");
		appLevel = ApplicationLevel.getInstance();

		// A first launch creates the chat. On a restore, the retained state is kept and only the
		// views are rebuilt and the blocked state is sent to the host again.
		if (savedInstanceState == null) {
			createChat(chatToken);
		} else {
			updateLastSeen();
			setupRecyclerView();
			notifyBlockedState();
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chat_fragment, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_message_recycler_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.chat_progress_bar);
		return rootView;
	}

	/**
	 * Removing the three registrations stops snapshot callbacks from reaching this fragment after
	 * destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (messagesListener != null) {
			messagesListener.remove();
		}
		if (usersListener != null) {
			usersListener.remove();
		}
		if (chatSettingsListener != null) {
			chatSettingsListener.remove();
		}
	}
	
	
}
