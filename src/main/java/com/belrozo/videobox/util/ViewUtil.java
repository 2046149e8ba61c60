/*
 * Builds short message previews for chat lists and adds link behaviour to TextViews. Preview
 * building enters at getMessagePreview or buildSessionMessagePreview, which resolve the session
 * and messenger and end in buildMessagePreview, where the message type chooses a localized label
 * and whether a "name: " prefix is added. Link handling has three independent entry points:
 * highlightLinks colours http/https runs and gives them SafeURLSpans, linkifyPhoneNumbers combines
 * two regex passes with the view's existing URL spans so every tap reaches a LinkClickCallback,
 * and linkifyUrls keeps a URL span only when it covers the whole text. The view builders inflate
 * small dialog layouts whose link opens through WebPageLauncher, and the class keeps no per-call
 * state.
 */
package com.belrozo.videobox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.RevokeAction;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.utils.im.ImTextUtil;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLanguageUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import com.belrozo.videobox.util.LinkClickCallback;
import us.zoom.proguard.WebPageLauncher;
import us.zoom.videomeetings.R;

public class ViewUtil {
    /**
     * Used by the single error log in buildMessagePreview.
     */
    private static final String TAG = "ZmViewUtil";

    /**
     * Lowercase scheme prefixes; findLastUrlPrefixIndex and normalizeUrl compare against them, so
     * the text they check must be lowercased first. The list comes from Arrays.asList and has a
     * fixed size.
     */
    public static final List<String> URL_PREFIXES =
            Arrays.asList("http://", "https://");

    private static int findLastUrlPrefixIndex(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        int lastIndex = -1;
        for(String prefix : URL_PREFIXES) {
            int index = text.lastIndexOf(prefix);
            if (index == -1) {
                continue;
            }
            // The first hit is taken as is and later hits keep the maximum, so the order of
            // URL_PREFIXES does not change the result.
            if (lastIndex >= 0) {
                lastIndex = Math.max(index, lastIndex);
            } else {
                lastIndex = index;
            }
        }
        return lastIndex;
    }

    /**
     * Chooses one of two URL types from the language check, wraps that URL with safeString and
     * hands it, with the localized privacy policy title, to buildRealNameView. The resid string
     * must accept the URL as its format argument.
     */
    public static View createRealNameView(ZMActivity activity, int resid) {
        if (activity == null) {
            return null;
        }
        return buildRealNameView(activity, resid,
                ZmStringUtils.safeString(PTApp.getInstance().getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21)),
                activity.getString(R.string.zm_title_privacy_policy));
    }

    public static View buildRealNameView(final ZMActivity activity,
                                          int resid, final String url, final String title) {
        if (activity == null) {
            return null;
        }

        // Wrapping the activity in the dialog theme makes the inflated views use dialog styling
        // instead of the activity's own theme.
        Context ctx = new ContextThemeWrapper(activity, R.style.ZMDialog_Material);
        View v = View.inflate(ctx, R.layout.zm_real_name_layout, null);
        // url fills the format argument before the HTML parse, so any anchor written in the string
        // receives it as its target.
        String message = activity.getString(resid, url);
        TextView txtMessage = (TextView) v.findViewById(R.id.txtMsgContent);
        // LinkMovementMethod is what routes taps to the URL spans created by fromHtml; without it
        // the spans are drawn but do not react.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        txtMessage.setText(ZMHtmlUtil.fromHtml(activity, message, new ZMHtmlUtil.OnURLSpanClickListener() {
            @Override
            public void onClick(View widget, String url, String innerText) {
                WebPageLauncher.open(activity, url, title);
            }
        }));
        // The description reads the already parsed text, so it has to follow setText.
        txtMessage.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, txtMessage.getText()));
        //add for accessibility
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            // With spoken feedback on, a tap anywhere on the text opens url, so the link works
            // without touching the span itself; otherwise any earlier whole-view listener is
            // cleared.
            txtMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebPageLauncher.open(activity, url, title);
                }
            });
        } else {
            txtMessage.setOnClickListener(null);
        }
        return v;
    }

    /**
     * Inflates the link layout: text goes into txtMessage and is left as inflated when empty, and
     * a non-empty txtLabel appears as an underlined link that opens url with the label as page
     * title. isMessage only decides whether link spans inside text respond to taps. An empty label
     * hides the link view; a label without a url is shown but gets no click listener.
     */
    public static View createLinkView(final ZMActivity activity,
            final CharSequence text,
            final String txtLabel,
            final String url, boolean isMessage) {
        if (activity == null) {
            return null;
        }

        Context ctx = new ContextThemeWrapper(activity, R.style.ZMDialog_Material);
        View v = View.inflate(ctx, R.layout.zm_link_layout, null);
        TextView txtMessage = v.findViewById(R.id.txtMessage);
        TextView txtLink = v.findViewById(R.id.btnPolicy);
        if (!ZmStringUtils.isEmptyOrNull(text)) {
            txtMessage.setText(text);
        }
        if (isMessage) {
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!ZmStringUtils.isEmptyOrNull(txtLabel)) {
            txtLink.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to
            // be switched on again on the next line.
            txtLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtLink.getPaint().setAntiAlias(true);
            txtLink.setText(txtLabel);
            txtLink.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, txtLabel));
            if (!ZmStringUtils.isEmptyOrNull(url)) {
                txtLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebPageLauncher.open(activity, url, txtLabel);
                    }
                });
            }
        } else {
            txtLink.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Passes isForChatsItem as false, so the user's own messages get no sender prefix here.
     */
    public static CharSequence getMessagePreview(Context context, ZoomChatSession sessionIns,
                                                 ZoomMessage lastMessage, ZoomMessenger zoomMessenger, boolean isRobot) {
        return buildMessagePreview(context, sessionIns, lastMessage, zoomMessenger, false, isRobot);
    }

    /**
     * Looks up the sender and the user, then the message type selects a localized label, prefixed
     * with "name: " unless isSetSenderNameEmpty. Returns null when the user's buddy can't be read,
     * and null for types without a case or when a case finds no data. After the switch a deleted
     * thread overrides the label, and messages failing couldReallySupport get the unsupported
     * text. context, sessionIns, lastMessage and zoomMessenger are dereferenced without checks and
     * must be non-null.
     */
    public static CharSequence buildMessagePreview(Context context, ZoomChatSession sessionIns,
                                                   ZoomMessage lastMessage, ZoomMessenger zoomMessenger, boolean isForChatsItem, boolean isRobot) {
        String sender = lastMessage.getSenderID();
        ZoomBuddy buddySender = zoomMessenger.getBuddyWithJID(sender);
        boolean isGroupSession = sessionIns.isGroup();
        // Consulted only by the meeting-card case, which changes its output inside a meeting chat
        // session.
        boolean isMeetSession = DisplayModeUtil.isMeetingChatSession(sessionIns.getSessionId());

        // Stays empty when the sender can't be found, so a prefixed preview then begins with ": "
        // and no name.
        CharSequence buddyName = "";
        CharSequence result = null;

        boolean isMySelfMessage = false;
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return null;
        }
        // The sender is the user when the JIDs match; the user's own display name is built with an
        // extra false argument that other senders don't pass.
        if (ZmStringUtils.isSameString(sender, myself.getJid())) {
            isMySelfMessage = true;
            buddyName = BuddyNameUtil.getBuddyDisplayName(myself, null, false);
        } else {
            if (buddySender != null) {
                buddyName = BuddyNameUtil.getBuddyDisplayName(buddySender, null);
            } else {
                ZMLog.e(TAG, "cannnot get sender buddy with jid: %s", sender);
            }
        }

        // the sender name is left out for own messages and outside of group chats
        boolean isSetSenderNameEmpty = (isMySelfMessage && !isForChatsItem) || !isGroupSession;
        // Example of the prefix rule for a text "hi" from member A: in a group it reads "A: hi",
        // in a one-to-one chat "hi", and the user's own group message reads "hi" here but gains
        // the user's name when isForChatsItem is true.
        boolean supportCurMsg = lastMessage.couldReallySupport();
        if (supportCurMsg) {
            int type = lastMessage.getMessageType();
            switch (type) {
                case 0: {
                    // text
                    CharSequence body = lastMessage.getBody();
                    // TextUtils.concat keeps any spans of the body, whereas the plain string
                    // concatenation used by other cases flattens to a String.
                    result = isSetSenderNameEmpty ? body : TextUtils.concat(buddyName, ": ", body);

                    // For E2E messages whose state is outside isDecryptedState the label is
                    // replaced by the decrypt-failed text, still following the prefix rule; the
                    // voice, file, snippet, picture and attachment cases repeat this check.
                    if (lastMessage.isE2EMessage()) {
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                            result = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                        }
                    }
                    break;
                }
                case 2:
                case 7: {
                    // voice
                    String textVoice = ImTextUtil.formatDuration((long) lastMessage.getAudioLength(0));
                    result = isSetSenderNameEmpty ? context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, textVoice)
                            : buddyName + ": " + context.getString(R.string.zm_mm_lbl_message_voice_with_time_137127, textVoice);

                    if (lastMessage.isE2EMessage()) {
                        if(!isDecryptedState(lastMessage.getMessageState())) {
                            String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                            result = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                        }
                    }
                    break;
                }
                case 10: {
                    // single file
                    ZoomMessage.FileInfo fileInfoIns = lastMessage.getFileInfo(0);
                    if (fileInfoIns != null) {
                        // With file transfer disabled, the generic file label is shown with no
                        // sender prefix at all, whatever the prefix rule says.
                        if (PTApp.getInstance().isFileTransferDisabled()) {
                            result = context.getString(R.string.zm_msg_message_file_86061);
                        } else {
                            result = isSetSenderNameEmpty ? fileInfoIns.name : buddyName + ": " + fileInfoIns.name;
                        }
                    }

                    if(lastMessage.isE2EMessage()) {
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                            result = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                        }
                    }

                    // The robot flag is checked last, so it overrides the file name and even the
                    // decrypt-failed text with the restriction label. When there is no file info
                    // and neither override applies, the result stays null.
                    if (isRobot) {
                        result = isSetSenderNameEmpty ? context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833) :
                                TextUtils.concat(buddyName, ": ", context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833));
                    }

                    break;
                }
                case 13: {
                    // code snippet
                    ZoomMessage.FileInfo fileInfo = lastMessage.getFileInfo(0);
                    String fileName = "";
                    if (fileInfo != null) {
                        String body = fileInfo.name;
                        if (!TextUtils.isEmpty(body)) {
                            // Keeps only the first two dot-separated parts: "a.b.c" becomes "a.b",
                            // "main.kt" stays "main.kt", and a name without a dot is used whole.
                            String[] info = body.split("\\.");
                            if (info.length > 1) {
                                fileName = new StringBuilder(info[0]).append(".").append(info[1]).toString();
                            } else {
                                fileName = body;
                            }
                        }
                    }
                    // A missing or empty name falls back to the generic code-snippet label, which
                    // is then formatted into the snippet string like any other name.
                    if (ZmStringUtils.isEmptyOrNull(fileName)) {
                        fileName = context.getString(R.string.zm_mm_lbl_message_code_snippet_31945);
                    }

                    result = isSetSenderNameEmpty ? context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, fileName)
                            : buddyName + ": " + context.getString(R.string.zm_mm_lbl_message_code_snippet_137127, fileName);

                    if(lastMessage.isE2EMessage()) {
                        String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            fileName = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                            result = fileName;
                        }
                    }

                    break;
                }
                case 11:
                case 14:
                    // These types format buddyName into the notification string itself and ignore
                    // the prefix rule, so an unknown sender yields an empty name inside the text.
                    result = context.getString(R.string.zm_msg_webhoot_new_notification, buddyName);
                    break;
                case 80: {
                    // deleted message
                    CharSequence objBody = lastMessage.getBody();
                    result = objBody;
                    // The body is first parsed as a RevokeAction, whose own message wins when
                    // parsing succeeds. Otherwise the body is read as the JID of whoever deleted
                    // the message: the user's JID gives the deleted-by-me text, a known buddy
                    // gives deleted-by-other with that name, and anything else keeps the raw body.
                    RevokeAction revokeAction = RevokeAction.loadFromString(objBody == null ? null : objBody.toString());
                    if (revokeAction != null) {
                        result = revokeAction.toMessage(context);
                    } else {
                        String senderJid = (String) lastMessage.getBody();
                        if (ZmStringUtils.isSameString(senderJid, myself.getJid())) {
                            result = context.getString(R.string.zm_msg_delete_by_me_24679);
                        } else if (!ZmStringUtils.isEmptyOrNull(senderJid)) {
                            // Reassigning buddyName here only affects this case's text, since the
                            // case breaks right after.
                            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(senderJid);
                            if (buddy != null) {
                                buddyName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                                result = context.getString(R.string.zm_msg_delete_by_other_24679, buddyName);
                            }
                        }
                    }
                    // A null or empty result becomes "", so this type never yields a null preview.
                    if (ZmStringUtils.isEmptyOrNull(result)) {
                        result = "";
                    }
                    break;
                }
                case 88:
                    // The body is shown as is, with no prefix and no E2E check.
                    result = lastMessage.getBody();
                    break;
                case 71:
                    // These two types, like the next, put buddyName inside the string, so the
                    // prefix rule does not apply.
                    result = context.getString(R.string.zm_msg_e2e_invite_accepted, buddyName);
                    break;
                case 70:
                    result = context.getString(R.string.zm_msg_e2e_get_invite, buddyName);
                    break;
                case 1:
                case 5:
                case 6:
                case 12:
                {
                    // picture
                    String message;
                    // The decrypt-failed text is loaded up front but only used when the E2E state
                    // check fails; the robot override below still wins over it.
                    String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);

                    message = isSetSenderNameEmpty ? context.getString(R.string.zm_mm_lbl_message_picture_137127) :
                            buddyName + ": " + context.getString(R.string.zm_mm_lbl_message_picture_137127);
                    result = message;
                    if (lastMessage.isE2EMessage()) {
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            message = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                            result = message;
                        }
                    }
                    if (isRobot) {
                        result = isSetSenderNameEmpty ? context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833) :
                                TextUtils.concat(buddyName, ": ", context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833));
                    }
                    break;
                }
                case 17: {
                    // text with attached files and pictures
                    boolean isBodyEmpty = TextUtils.isEmpty(lastMessage.getBody());
                    // Attachments are split into pictures, by FileTypeUtil.isImage, and other
                    // files; null entries are skipped and the first non-empty name among non-image
                    // files is kept for the label.
                    List<MMZoomFile> files = lastMessage.getAllMMZoomFiles();
                    String firstFileName = "";
                    int pictureCount = 0;
                    int fileCount = 0;
                    if (files != null) {
                        for (MMZoomFile file : files) {
                            if (file == null) {
                                continue;
                            }
                            if (FileTypeUtil.isImage(file.getFileType())) {
                                pictureCount++;
                                continue;
                            }
                            if (ZmStringUtils.isEmptyOrNull(firstFileName)) {
                                firstFileName = file.getFileName();
                            }
                            fileCount++;
                        }
                    }
                    CharSequence message = firstFileName;
                    // Worked cases with an empty body: 0 files and 1 picture give the
                    // single-picture label; 0 files and 3 pictures give the x-pictures label with
                    // 3; 0 files and 0 pictures also take that branch with 0; 1 file alone gives
                    // its name; 2 files and 1 picture give the more-files label with the first
                    // name and 2.
                    if (isBodyEmpty) {
                        if (fileCount == 0) {
                            if (pictureCount == 1) {
                                message = context.getString(R.string.zm_mm_lbl_message_picture_137127);
                            } else {
                                message = context.getString(R.string.zm_mm_lbl_message_x_pictures_137127, pictureCount);
                            }
                        } else {
                            int totalCount = fileCount + pictureCount;
                            if (totalCount > 1) {
                                message = context.getString(R.string.zm_mm_lbl_message_more_files_137127, firstFileName, totalCount - 1);
                            }
                        }
                    } else {
                        // With a body, the plural suffix counts only pictures when there are no
                        // other files, else files and pictures together: body "see" with 2 files
                        // and 1 picture appends the files plural for 3, and with no attachments
                        // the body stands alone.
                        int totalCount = fileCount + pictureCount;
                        String suffix = totalCount > 0
                                ? fileCount == 0
                                ? context.getResources().getQuantityString(R.plurals.zm_mm_lbl_message_text_and_x_pictures_137127, pictureCount, pictureCount)
                                : context.getResources().getQuantityString(R.plurals.zm_mm_lbl_message_text_and_x_files_137127, totalCount, totalCount)
                                : "";
                        message = lastMessage.getBody() + suffix;
                    }
                    // The prefix is joined with TextUtils.concat so spans inside the body survive.
                    if (!isSetSenderNameEmpty) {
                        message = TextUtils.concat(buddyName, ": ", message);
                    }
                    result = message;
                    if (lastMessage.isE2EMessage()) {
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                            result = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                        }
                    }
                    if (isRobot) {
                        result = isSetSenderNameEmpty ? context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833) :
                                TextUtils.concat(buddyName, ": ", context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833));
                    }
                    break;
                }
                case 15: {
                    // The shared file's name is shown under the prefix rule; with no share info
                    // the result stays null unless the E2E or robot override applies.
                    IMProtos.FileIntegrationShareInfo info = lastMessage.getFileIntegrationShareInfo();
                    if (info != null) {
                        result = isSetSenderNameEmpty ? info.getFileName() : buddyName + ": " + info.getFileName();
                    }
                    if (lastMessage.isE2EMessage()) {
                        String what = context.getResources().getString(R.string.zm_msg_e2e_chatslist_decrypt_failed);
                        if (!isDecryptedState(lastMessage.getMessageState())) {
                            result = (isSetSenderNameEmpty ? "" : buddyName + ": ") + what;
                        }
                    }
                    if (isRobot) {
                        result = isSetSenderNameEmpty ? context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833) :
                                TextUtils.concat(buddyName, ": ", context.getResources().getString(R.string.zm_mm_retriction_latest_message_311833));
                    }
                    break;
                }
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25: {
                    // group actions
                    CharSequence objBody = lastMessage.getBody();
                    String body = null;
                    if (objBody != null) {
                        body = objBody.toString();
                    }
                    result = objBody;
                    // The body is parsed as a GroupAction; when parsing gives null, the raw body,
                    // which may itself be null, becomes the preview.
                    GroupAction groupAction = GroupAction.loadFromString(body);
                    if (groupAction != null) {
                        result = groupAction.toMessage(context);
                    }
                    break;
                }

                case 4:
                    // The invitation label follows the same prefix rule as text messages but has
                    // no E2E check.
                    result = isSetSenderNameEmpty ? context.getString(R.string.zm_mm_lbl_message_meeting_invitation) : buddyName + ": " + context.getString(R.string.zm_mm_lbl_message_meeting_invitation);
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54: {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        // The body is formatted into the call-session list string with no sender
                        // prefix; if getResources gives null the result stays null.
                        result = resources.getString(R.string.zm_mm_call_session_list_format, lastMessage.getBody());
                    }
                    break;
                }
                case 55: {
                    result = context.getString(R.string.zm_msg_calling_out_54639);
                    break;
                }
                case 19: {
                    // meeting card
                    int meetCardChatType = lastMessage.getMeetCardChatType();
                    // Outside a meeting chat session the card is summarised from its summary info,
                    // else its body, else "". Chat type 1 gives the post title under the prefix
                    // rule, and every other type wraps the summary in the assets string.
                    if (!isMeetSession) {
                        CharSequence meetCardSummary = "";
                        MMMessageItem.MeetingCardSummaryInfo cardSummaryData = lastMessage.getMeetingCardSummaryInfo();
                        if (cardSummaryData != null) {
                            meetCardSummary = cardSummaryData.summary;
                        }
                        if (ZmStringUtils.isEmptyOrNull(meetCardSummary)) {
                            meetCardSummary = "";
                            CharSequence body = lastMessage.getBody();
                            if (body != null) {
                                meetCardSummary = body;
                            }
                        }
                        if(meetCardChatType == 1) {
                            result = isSetSenderNameEmpty ? context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901) : TextUtils.concat(buddyName, ": ", context.getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901));
                        } else {
                            result = context.getString(R.string.zm_lbl_meeting2chat_assets_283901, meetCardSummary);
                        }
                        break;
                    }
                    // Inside a meeting chat the target chat comes from the post info's sessionId,
                    // looked up first as a group, whose room flag sets isChannel, and then as a
                    // buddy, which is never a channel.
                    MMMessageItem.MeetingCardPostInfo cardPostData = lastMessage.getMeetingCardPostInfo();
                    String meetingChannelId = null;
                    if (cardPostData != null) {
                        meetingChannelId = cardPostData.sessionId;
                    }
                    // Before any lookup, isChannel defaults to whether the card's chat type is 2.
                    boolean isChannel = meetCardChatType == 2;
                    String chatName = "";

                    if (!ZmStringUtils.isEmptyOrNull(meetingChannelId)) {
                        ZoomGroup group = zoomMessenger.getGroupById(meetingChannelId);
                        if (group != null) {
                            chatName = group.getGroupDisplayName(context);
                            isChannel = group.isRoom();
                        } else {
                            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(meetingChannelId);
                            if (buddy != null) {
                                chatName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                                isChannel = false;
                            }
                        }
                    }

                    // State 1 with chat type 1 gives the bare post title, and state 1 with any
                    // other type gives a confirm-post text. For chat type 1 with no name yet,
                    // sessionName and sessionType from the post info are tried, and a still empty
                    // name gives the generic group-chat text. Every other path gives the posted
                    // text for a channel or a chat.
                    int mcState = lastMessage.getMeetingCardState();
                    String textShareMeetingChat;
                    if (mcState == 1) {
                        if (meetCardChatType == 1) {
                            result = context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_title_283901);
                            break;
                        }
                        textShareMeetingChat = isChannel
                                ? context.getResources().getString(R.string.zm_lbl_meeting2chat_confirm_post_channel_283901, chatName)
                                : context.getResources().getString(R.string.zm_lbl_meeting2chat_confirm_post_muc_283901, chatName);
                    } else if (meetCardChatType == 1 && ZmStringUtils.isEmptyOrNull(chatName)) {
                        if (cardPostData != null) {
                            chatName = cardPostData.sessionName;
                            isChannel = cardPostData.sessionType == 3;
                        }
                        if (ZmStringUtils.isEmptyOrNull(chatName)) {
                            result = context.getResources().getString(R.string.zm_lbl_meeting2chat_pop_post_group_chat_283901);
                            break;
                        }
                        textShareMeetingChat = isChannel
                                ? context.getResources().getString(R.string.zm_lbl_meeting2chat_channel_posted_283901, chatName)
                                : context.getResources().getString(R.string.zm_lbl_meeting2chat_posted_283901, chatName);
                    } else {
                        textShareMeetingChat = isChannel
                                ? context.getResources().getString(R.string.zm_lbl_meeting2chat_channel_posted_283901, chatName)
                                : context.getResources().getString(R.string.zm_lbl_meeting2chat_posted_283901, chatName);
                    }
                    // The chosen string is parsed as HTML and flattened by toString, so tags are
                    // removed and no styling reaches the preview.
                    result = Html.fromHtml(textShareMeetingChat).toString();
                    break;
                }
                default:
                    break;
            }
            // A deleted thread replaces whatever the switch chose: plain text outside the chats
            // list, and inside it always prefixed with the sender name, even for own messages and
            // one-to-one chats.
            if (!lastMessage.IsDeletedThread()) {
                return result;
            }
            if (!isForChatsItem) {
                return context.getResources().getString(R.string.zm_lbl_msg_deleted_thread_88133);
            }
            return buddyName + ": " + context.getString(R.string.zm_lbl_msg_deleted_thread_88133);
        } else {
            // Unsupported messages get the unsupported text, prefixed with the sender name except
            // for the user's own messages outside the chats list; this prefix ignores whether the
            // chat is a group.
            if (isMySelfMessage && !isForChatsItem) {
                return context.getString(R.string.zm_msg_unsupport_message_13802);
            }
            return buddyName + ": " + context.getString(R.string.zm_msg_unsupport_message_13802);
        }
    }


    /**
     * Same as buildSessionMessagePreview with isForChatsItem false.
     */
    public static CharSequence getSessionMessagePreview(Context context, String sessionId, ZoomMessage message, boolean isRobot) {
        return buildSessionMessagePreview(context, sessionId, message, false, isRobot);
    }

    /**
     * Returns null for an empty session id, a null context, or when the messenger or session can't
     * be found; message is passed through to buildMessagePreview as given.
     */
    public static CharSequence buildSessionMessagePreview(Context context, String sessionId, ZoomMessage message, boolean isForChatsItem, boolean isRobot) {
        if(ZmStringUtils.isEmptyOrNull(sessionId) || context == null) {
            return null;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if(zoomMessenger == null) {
            return null;
        }
        ZoomChatSession sessionIns = zoomMessenger.getSessionById(sessionId);
        if(sessionIns == null) {
            return null;
        }
        return buildMessagePreview(context, sessionIns, message, zoomMessenger, isForChatsItem, isRobot);
    }

    /**
     * Finds http/https runs and covers each with a SafeURLSpan and an action-colour span. Matching
     * runs on a lowercased copy, but the link target is cut from the original text so its case
     * survives. Empty input is returned unchanged; otherwise a new SpannableStringBuilder is
     * returned that still carries the input's spans.
     */
    public static CharSequence highlightLinks(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return charSequence;
        }
        String strTmp = charSequence.toString();
        strTmp = strTmp.toLowerCase();
        String[] elems = strTmp.split("[^\\x00-\\x7F]|[\n, \r]");
        if (elems == null) {
            return charSequence;
        }
        ArrayList<Range> rangeList = new ArrayList<>();
        int nFrom = 0;
        for (String elem : elems) {
            if (TextUtils.isEmpty(elem)) {
                continue;
            }
            int iStart = findLastUrlPrefixIndex(elem);
            if (iStart == -1) {
                continue;
            }
            // Searching from the end of the previous located token lets repeated identical tokens
            // map to successive positions instead of all landing on the first one.
            int nStart = strTmp.indexOf(elem, nFrom);
            int nEnd = nStart + elem.length();
            if (nStart >= 0) {
                nFrom = nEnd;
                Range range = new Range();
                range.start = nStart + iStart;
                range.end = nEnd;
                rangeList.add(range);
            }
        }

        String strOri = charSequence.toString();

        SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
        // colorSpan only supplies the colour value; each range gets a fresh ForegroundColorSpan
        // because setting one span object again moves it rather than adding a second range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(VideoBoxApplication.getNonNullInstance().getResources().getColor(us.zoom.androidlib.R.color.zm_v2_txt_action));

        for (Range range : rangeList) {
            // Empty ranges and ranges running past the original text are skipped rather than
            // passed to setSpan.
            if (range.start >= range.end
                    || range.end > strOri.length()) {
                continue;
            }
            String fullUrl = strOri.substring(range.start, range.end);
            URLSpan urlSpan = new SafeURLSpan(normalizeUrl(fullUrl));
            style.setSpan(urlSpan, range.start, range.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), range.start, range.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * URLSpan whose click swallows ActivityNotFoundException, so a link that no installed app can
     * open does nothing instead of crashing.
     */
    static class SafeURLSpan extends URLSpan {

        public SafeURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            try {
                super.onClick(widget);
            } catch (ActivityNotFoundException e) {
                // no app can open the link
            }
        }
    }
    /**
     * Character offsets of one link in the text given to highlightLinks, start inclusive and end
     * exclusive as used by substring.
     */
    static class Range {
        public int start;
        public int end;
    }

    /**
     * Finds phone numbers in the text that are not inside an existing URL span.
     */
    private static List<NumberMatch> findPhoneNumbers(TextView tv) {
        // A null view yields an empty list rather than null.
        ArrayList<NumberMatch> result = new ArrayList<>();
        if (tv == null) {
            return result;
        }
        CharSequence text = tv.getText();
        Spannable spannable;
        // Span offsets are read from the view's own text when it is Spannable; otherwise a new
        // SpannableString is built from it for the offset lookups.
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableString(text);
        }
        // Alternatives, tried in order: a digit run, commas, 9 to 11 digits and "#", with an
        // optional further comma-and-"#" group; a "+" country code with an optional bracketed
        // 3-digit area code and 3-4 digits; bracketed or bare 3-4 digit groups then 4 digits, as
        // in "(123) 456-7890"; 3-4 digits, a dash or spaces, then 4, as in "555-1234"; and a
        // number starting with 0 at the very start of the text. Spaces inside a number may not be
        // line breaks.
        Pattern pattern = Pattern.compile("\\+*\\d{6,13}(,+)\\d{9,11}#((,+)\\d+?#(,+)\\d{6,11}#)?|\\+\\d{1,3}(?![\\r\\n])\\s*\\(?\\d{3}\\)?(?![\\r\\n])\\s*\\d{3}(?:(?![\\r\\n])\\s*|-)\\d{4}|\\(?\\d{3,4}\\)?(?![\\r\\n])\\s*\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}|\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}|(?<!\\d)(?:^0\\d{2,3}(?:(?![\\r\\n])\\s*|-)\\d{7,8})(?<!\\d)", 0);
        Matcher matcher = pattern.matcher(text);
        URLSpan[] spans = tv.getUrls();
        boolean hasUrls = spans != null && spans.length > 0;
        // A match lying wholly inside an existing URL span is skipped; matches that only partly
        // overlap a span are kept.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (hasUrls) {
                boolean exsit = false;
                for (int i = 0, length = spans.length; i < length; ++i) {
                    int s = spannable.getSpanStart(spans[i]);
                    int e = spannable.getSpanEnd(spans[i]);
                    if (start >= s && end <= e) {
                        exsit = true;
                        break;
                    }
                }
                if (exsit) {
                    continue;
                }
            }
            NumberMatch match = new NumberMatch();
            match.rawText = matcher.group();
            // Dashes, spaces and brackets are removed but "+", commas and "#" stay: "(123)
            // 456-7890" becomes "1234567890".
            match.normalizedText = match.rawText.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
            match.start = start;
            match.end = end;
            result.add(match);
        }
        return result;
    }

    /**
     * One phone-number hit: the matched text, the normalized form used as the click value, and its
     * start-inclusive, end-exclusive offsets in the view text.
     */
    static class NumberMatch {
        public String normalizedText;
        public String rawText;
        public int start;
        public int end;
    }

    /**
     * Returns the view's activity only when it is a ZMActivity, else null.
     */
    public static ZMActivity getZmActivity(View view) {
        FragmentActivity act = ZmUIUtils.getActivityFromView(view);
        if (act instanceof ZMActivity) {
            return (ZMActivity) act;
        }
        return null;
    }

    public static FragmentActivity getFragmentActivity(View view) {
        return ZmUIUtils.getActivityFromView(view);
    }

    /**
     * Paints the text with a three-colour LinearGradient whose extent is estimated as text size
     * times character count. Example: 20px text of 10 characters runs the gradient from (0,0) to
     * (200,20), with the middle colour at 40% of that line, and CLAMP holds the end colours beyond
     * it. The extent is fixed at call time, so call again after the text or size changes;
     * invalidate makes the view redraw with the new shader.
     */
    public static void applyGradientText(Context mContext, TextView dialogText) {
        int[] colors = new int[]{mContext.getResources().getColor(us.zoom.androidlib.R.color.zm_color_FF6666),
                mContext.getResources().getColor(us.zoom.androidlib.R.color.zm_color_9A98FF),
                mContext.getResources().getColor(us.zoom.androidlib.R.color.zm_color_6FAFFF)};
        float[] positions = new float[]{0.0f, 0.4f, 1f};

        float width = dialogText.getPaint().getTextSize()*dialogText.getText().length();
        float height = dialogText.getPaint().getTextSize();
        LinearGradient textShader = new LinearGradient(0f, 0f, width, height, colors, positions, Shader.TileMode.CLAMP);
        dialogText.getPaint().setShader(textShader);
        dialogText.invalidate();
    }

    /**
     * Adds phone-number click spans and rewraps existing URL spans so taps reach callback.
     * findPhoneNumbers gives broad matches, a second digit-group pattern adds hits outside them,
     * the text is made spannable if needed, existing URL spans become callback spans for URLs,
     * phone numbers or email, numbers inside those spans are dropped, and the remaining numbers
     * get phone spans.
     */
    public static void linkifyPhoneNumbers(final TextView tv, Set<String> inviteContacts, final LinkClickCallback callback) {
        if (tv == null) {
            return;
        }
        CharSequence sequence = tv.getText();
        List<NumberMatch> excludes = findPhoneNumbers(tv);
        // Second pattern: a 9 to 11 digit run, 3-3-(3 to 5) or 3-4-(3 to 4) digit groups joined by
        // dashes or single spaces, or a lone 3-digit group; the lookarounds stop it matching
        // inside longer digit runs.
        Pattern number = Pattern.compile("(?<!\\d)(?:([0-9]{9,11}))(?!\\d)|(?<!\\d)(?:([0-9]{3})-([0-9]{3})-([0-9]{3,5}))(?!\\d)|(?<!\\d)(?:([0-9]{3}) ([0-9]{3}) ([0-9]{3,5}))(?!\\d)|(?<!\\d)(?:([0-9]{3})-([0-9]{4})-([0-9]{3,4}))(?!\\d)|(?<!\\d)(?:([0-9]{3}) ([0-9]{4}) ([0-9]{3,4}))(?!\\d)|(?<!\\d)(?:([0-9]{3}))(?!\\d)");
        Matcher matcher = number.matcher(sequence);
        ArrayList<NumberMatch> matchs = new ArrayList<>();
        while (matcher.find()) {
            NumberMatch match;
            boolean find = false;
            // Hits lying within a broad match are skipped so the same digits don't get a second,
            // narrower span.
            for (NumberMatch exclude : excludes) {
                if (matcher.start() >= exclude.start && matcher.end() <= exclude.end) {
                    find = true;
                    break;
                }
            }
            if (find) {
                continue;
            }
            match = new NumberMatch();
            match.end = matcher.end();
            match.start = matcher.start();
            match.rawText = matcher.group();
            match.normalizedText = match.rawText.replace("-", "").replace(" ", "");
            // A 3-character hit is kept only when inviteContacts holds exactly that text; longer
            // hits are always kept. Example: "123" is dropped when the set is null and kept when
            // the set contains "123".
            if (match.rawText.length() != 3 || (inviteContacts != null && inviteContacts.contains(match.rawText))) {
                matchs.add(match);
            }
        }
        // The broad matches join after the filtered ones so both sets receive phone spans.
        matchs.addAll(excludes);

        // With SPANNABLE the view stores its own spannable copy, so the text is read back and
        // later spans go onto the view's buffer.
        if(matchs.size() > 0 && !(sequence instanceof Spannable)) {
            SpannableString spannableString = new SpannableString(sequence);
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);
            sequence = tv.getText();
        }
        if (sequence instanceof Spannable) {
            Spannable spannable = (Spannable) sequence;
            URLSpan[] spans = tv.getUrls();
            // Nothing to do when the view has no URL spans and no number matched.
            if ((spans == null || spans.length < 1) && matchs.size() == 0) {
                return;
            }
            if (spans != null && spans.length > 0) {
                for (int i = 0; i < spans.length; i++) {
                    URLSpan span = spans[i];
                    String url = span.getURL();
                    if (url.startsWith("http://https://") || url.startsWith("http://http://")) {
                        url = url.substring(7);
                    } else if (url.startsWith("tel:")) {
                        url = url.substring(4);
                    }
                    URLSpan newSpan = null;
                    int start = 0;
                    int end = 0;
                    int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                    // Each existing span is swapped, at its own offsets and flags, for one that
                    // hands the cleaned string to the matching callback method; the URL check runs
                    // first, then phone, then email. A span matching none stays as it is and keeps
                    // the numbers inside it.
                    if (ImTextUtil.isUrl(url)) {
                        String finalUrl = url;
                        newSpan = new URLSpan(url) {

                            @Override
                            public void onClick(View widget) {
                                if (callback != null) {
                                    callback.onUrlClick(finalUrl);
                                }
                            }
                        };
                        start = spannable.getSpanStart(span);
                        end = spannable.getSpanEnd(span);
                        flags = spannable.getSpanFlags(span);
                        if (start >= 0 && end > start) {
                            spannable.removeSpan(span);
                            spannable.setSpan(newSpan, start, end, flags);
                        }
                    } else if (ImTextUtil.isPhoneNumber(url)) {
                        String finalUrl = url;
                        newSpan = new URLSpan(url) {

                            @Override
                            public void onClick(View widget) {
                                if (callback != null) {
                                    callback.onPhoneNumberClick(finalUrl);
                                }
                            }
                        };
                        start = spannable.getSpanStart(span);
                        end = spannable.getSpanEnd(span);
                        flags = spannable.getSpanFlags(span);
                        if (start >= 0 && end > start) {
                            spannable.removeSpan(span);
                            spannable.setSpan(newSpan, start, end, flags);
                        }
                    } else if (ImTextUtil.isEmail(url)) {
                        String finalUrl = url;
                        newSpan = new URLSpan(url) {

                            @Override
                            public void onClick(View widget) {
                                if (callback != null) {
                                    callback.onEmailClick(finalUrl);
                                }
                            }
                        };
                        start = spannable.getSpanStart(span);
                        end = spannable.getSpanEnd(span);
                        flags = spannable.getSpanFlags(span);
                        if (start >= 0 && end > start) {
                            spannable.removeSpan(span);
                            spannable.setSpan(newSpan, start, end, flags);
                        }
                    } else {
                        continue;
                    }
                    // Numbers lying wholly inside the rewrapped span are removed so they aren't
                    // covered by a second span.
                    removeOverlappingMatches(matchs, start, end);
                }
            }
            // 添加下划线~
            for (NumberMatch match : matchs) {
                // The click value is the normalized text, so a tap on "(123) 456-7890" reports
                // "1234567890".
                String finalUrl = match.normalizedText;
                URLSpan newSpan = new URLSpan(match.normalizedText) {

                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onPhoneNumberClick(finalUrl);
                        }
                    }
                };

                if (match.start >= 0 && match.end > match.start) {
                    spannable.setSpan(newSpan, match.start, match.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public static void linkifyUrls(TextView tv, LinkClickCallback callback) {
        if (tv == null) {
            return;
        }
        CharSequence sequence = tv.getText();
        if (ZmStringUtils.isEmptyOrNull(sequence)) {
            return;
        }

        Spannable spannable = null;
        if (!(sequence instanceof Spannable)) {
            // A plain-text view is switched to a spannable buffer so spans can be removed from the
            // view's own text.
            tv.setText(new SpannableString(sequence), TextView.BufferType.SPANNABLE);
            spannable = (Spannable) tv.getText();
        } else {
            spannable = (Spannable) sequence;
        }
        if (spannable != null) {
            URLSpan[] spans = tv.getUrls();
            if (spans == null || spans.length < 1) {
                return;
            }

            for (int i = 0; i < spans.length; i++) {
                URLSpan span = spans[i];
                String url = span.getURL();

                // Same doubled-scheme cleanup as in linkifyPhoneNumbers; "tel:" is not stripped
                // here.
                if (url.startsWith("http://https://") || url.startsWith("http://http://")) {
                    url = url.substring(7);
                }

                if(TextUtils.equals(spannable.toString().trim(), url.trim())) {
                    // If the text equals the URL but fails isUrl, the method still returns,
                    // leaving that span and any later ones untouched.
                    if (ImTextUtil.isUrl(url)) {
                        String finalUrl = url;
                        URLSpan newSpan = new URLSpan(url) {

                            @Override
                            public void onClick(View widget) {
                                if (callback != null) {
                                    callback.onUrlClick(finalUrl);
                                }
                            }
                        };
                        int start = spannable.getSpanStart(span);
                        int end = spannable.getSpanEnd(span);
                        int flags = spannable.getSpanFlags(span);
                        if (start >= 0 && end > start) {
                            spannable.removeSpan(span);
                            spannable.setSpan(newSpan, start, end, flags);
                        }
                    }
                    return;
                } else {
                    spannable.removeSpan(span);
                }
            }
            // Reached only when no span matched the whole text; colour spans, such as those added
            // by highlightLinks, are cleared with the links.
            ForegroundColorSpan[] colorSpans = spannable.getSpans(0, spannable.length(),ForegroundColorSpan.class);
            if (colorSpans != null) {
                for (ForegroundColorSpan span : colorSpans) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    /**
     * Removes in place every match lying wholly inside start..end; partly overlapping matches
     * stay, and an empty or inverted range removes nothing. i is stepped back after a removal so
     * the element shifted into slot i is checked too.
     */
    private static void removeOverlappingMatches(List<NumberMatch> matches, int start, int end) {
        if (ZmCollectionsUtils.isListEmpty(matches)) {
            return;
        }
        if (start >= 0 && start < end) {
            for (int i = 0; i < matches.size(); i++) {
                NumberMatch match = matches.get(i);
                if (match.start >= start && match.end <= end) {
                    matches.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Same URL choice as createRealNameView, then setPrivacyPolicyLinkText with the privacy policy
     * title. activity must be non-null here, because getString runs before the callee's null
     * check.
     */
    public static void setPrivacyPolicyLink(final ZMActivity activity, TextView txtView, int rsID) {
        String url = ZmStringUtils.safeString(PTApp.getInstance().getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21));
        setPrivacyPolicyLinkText(activity, txtView, rsID, activity.getString(R.string.zm_title_privacy_policy), url);
    }

    /**
     * Does nothing unless activity and textView are non-null and resId is non-zero. Span taps open
     * the link with its anchor text as page title, while the accessibility whole-view tap opens
     * url with title.
     */
    public static void setPrivacyPolicyLinkText(final ZMActivity activity, final TextView textView, int resId, final String title, final String url) {
        if (activity != null &&
                textView != null &&
                resId != 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ZMHtmlUtil.fromHtml(activity, activity.getString(resId, url), new ZMHtmlUtil.OnURLSpanClickListener() {
                @Override
                public void onClick(View widget, String url, String innerText) {
                    WebPageLauncher.open(activity, url, innerText);
                }
            }));
            textView.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, textView.getText()));
            //add for accessibility
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebPageLauncher.open(activity, url, title);
                    }
                });
                textView.setContentDescription(activity.getString(R.string.zm_accessibility_link_99842, textView.getText()));
            } else {
                textView.setOnClickListener(null);
            }
        }
    }

    /**
     * States 7, 4, 1 and 2 count as readable; any other state makes the E2E branches of
     * buildMessagePreview show the decrypt-failed text.
     */
    private static boolean isDecryptedState(int messageState) {
        return  messageState == 7
                || messageState == 4
                || messageState == 1
                || messageState == 2;
    }

    public static String normalizeUrl(String url) {
        if (ZmStringUtils.isEmptyOrNull(url)) {
            return "";
        }
        for (String prefix : URL_PREFIXES) {
            if (url.toLowerCase().startsWith(prefix)) {
                return prefix + url.substring(prefix.length());
            }
        }
        return url;
    }

    /**
     * Linkifies phone numbers and URLs.
     */
    public static void linkifyAll(TextView tv, final LinkClickCallback callback) {
        // Delegates to linkifyPhoneNumbers with no invite contacts, so 3-digit hits from its
        // second pass are dropped; existing URL spans are rewrapped there as well.
        linkifyPhoneNumbers(tv, null, callback);
    }
}
