/*
 * Feeds a RecyclerView of live-session cards from a list of LiveSessionModel rows, picking one of
 * two row layouts from the batchLayout and discussion flags, plus a separate loading row at the
 * last position while a page loads. Each holder's bind reads its item back through the adapter's
 * getItems, currency symbol, item width and date format, so the adapter owns the shared state and
 * holders keep only their binding and a countdown timer. Binding fills the title, date and time,
 * cover image, a status chip, a registration badge and either a price block or discussion buttons.
 * Taps route back through the adapter to open the landing page, a Zoom class after an asynchronous
 * meeting lookup, or the stream player.
 */
package app.torvobex;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.activities.MessageActivity;
import com.gdclive.courses.R;
import com.google.android.material.chip.Chip;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.models.LiveSessionModel;
import com.galridex.reader.models.ZoomMeetingResponse;
import com.galridex.reader.models.zoomResource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.livesessions.RegistrationHelper;
import app.livesessions.SessionStatus;

import kotlin.NotImplementedError;

import app.binding.LiveSessionItemVerticalBinding;
import app.binding.LoadingBinding;
import app.binding.LiveSessionItemBinding;

import wh.ApiErrorInfo;

import utils.AppUtils;
import app.common.AppUtils2;
import app.common.ImagePicker;
import app.common.StoreApi;
import app.common.UserSession;

public final class LiveSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag;
    /**
     * itemViewType is fixed at 1 in the constructor, while loadingViewType is never assigned in
     * this class and keeps Java's default of 0. The two must stay different because
     * onCreateViewHolder, onBindViewHolder and onViewRecycled all branch on equality with
     * loadingViewType and cast the holder accordingly.
     */
    private final int itemViewType;
    private int loadingViewType;
    private final BaseActivity activity;
    /**
     * The list every holder indexes into during bind. addItems and removeLastItem change it in
     * place, while clear swaps in a new instance and leaves the caller's original list untouched.
     */
    private ArrayList<LiveSessionModel> items;
    private UserSession prefs;
    /**
     * When true, getItemViewType reports the last row as the loading row; removeLastItem sets it
     * back to false.
     */
    private boolean loading;
    /**
     * Default symbol for prices. Paid items replace it per row with the symbol for their own
     * currency inside each holder's bind.
     */
    private String currencySymbol;
    private final boolean batchLayout;
    private final boolean compact;
    /**
     * Shared with both holders, which pass it to AppUtils.formatWithDateFormat together with an
     * item's start time before handing the result to RegistrationHelper.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Besides switching rows to discussion buttons, this flag is what isLocked returns, and a
     * locked adapter makes card taps do nothing.
     */
    private final boolean discussion;
    public final boolean isLocked() {
        return discussion;
    }

    // Compact horizontal cards for discussion sessions
    private final boolean compactDiscussion;

    public LiveSessionAdapter(BaseActivity activity, ArrayList<LiveSessionModel> list, boolean batchLayout, boolean compact,
                              boolean discussion) {
        super();
        this.activity = activity;
        this.items = list;
        this.batchLayout = batchLayout;
        this.compact = compact;
        this.discussion = discussion;
        this.tag = "TorvoBexLiveSessionItemAdapter";
        this.itemViewType = 1;
        this.prefs = UserSession.getInstance(activity);
        // The session value wins; only when it is null does the currency_symbol string resource
        // supply the default.
        String symbol = UserSession.getInstance(activity).getCurrencySymbol();
        if (symbol == null) {
            symbol = activity.getResources().getString(R.string.currency_symbol);
        }
        this.currencySymbol = symbol;
        // The pattern expects timestamps with a literal T, milliseconds and a numeric zone offset
        // written like +0530.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Decides the layout in onCreateViewHolder. batchLayout true gives the vertical layout
        // with compact off; batchLayout false with discussion true gives the vertical layout with
        // compact on; both false gives the horizontal CardViewHolder.
        this.compactDiscussion = !batchLayout && discussion;
    }

    // Kotlin default-arguments bridge: bits 4, 8 and 16 of the mask reset the flags to false
    public LiveSessionAdapter(BaseActivity activity, ArrayList<LiveSessionModel> list, boolean batchLayout, boolean compact,
                              boolean discussion, int mask, DefaultConstructorMarker marker) {
        this(activity, list, (mask & 4) != 0 ? false : batchLayout, (mask & 8) != 0 ? false : compact,
                (mask & 0x10) != 0 ? false : discussion);
    }

    public final String getCurrencySymbol() {
        return currencySymbol;
    }

    public final SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Width of a full-width card: the screen width from AppUtils2 less the pixel value that dpToPx
     * returns for 40dp. CardViewHolder uses it when the list holds a single item, and
     * LiveViewHolder uses it for non-compact rows.
     */
    public final float getItemWidth() {
        AppUtils2 utils = AppUtils2.INSTANCE;
        return utils.getScreenWidth(activity) - utils.dpToPx(activity, 40.0F);
    }

    /**
     * Returns the live list rather than a copy, so a holder's bind always sees the current
     * contents and the position it receives must be in range of that list.
     */
    public final ArrayList<LiveSessionModel> getItems() {
        return items;
    }

    /**
     * The meeting lookup is asynchronous; the class only starts from the onResponse callback,
     * after this method has already returned.
     */
    public final void openZoomSession(String liveSessionId, String liveSessionTitle) {
        StoreApi.INSTANCE.fetchZoomMeeting(liveSessionId, new StoreApi.ZoomMeetingInfoCallback() {
            @Override
            public void onError(ApiErrorInfo error) {
                throw new NotImplementedError("An operation is not implemented: Not yet implemented");
            }

            @Override
            public void onResponse(ZoomMeetingResponse response) {
                // Forwards the id and title the row supplied together with the fetched response,
                // which carries the meeting URL, id, password and SDK credentials.
                LiveSessionAdapter.this.startZoomClass(liveSessionId, liveSessionTitle, response);
            }
        });
    }

    public final void openExoPlayer(String liveSessionId, String liveSessionTitle) {
        Intent intent = new Intent(activity, ExoPlayerActivity.class);
        // The playlist URL is built from the session id, with the app-level session id, user id
        // and organisation id appended as query parameters so the stream request identifies the
        // current user and organisation.
        intent.setData(Uri.parse("https://stream.example/readerapi/livesession/" + liveSessionId
                + "/index.m3u8?mobile=mobile&os=android&authToken=" + activity.getApplicationLevel().getSessionId()
                + "&userId=" + activity.getApplicationLevel().getUserId() + "&orgId="
                + activity.getApplicationLevel().getOrganisationId()));
        // These extras tell the player it is showing a live session: nothing is downloaded or
        // marked complete, discussion is off, the watermark is on, playback starts at 0, and the
        // course fields are empty.
        intent.putExtra("FORCE_VIDEO_COMPLETION", false);
        intent.putExtra("IS_DOWNLOADED", false);
        intent.putExtra("INDEX", "disable");
        intent.putExtra("IS_COMPLETED", false);
        intent.putExtra("COURSE_ID", "");
        intent.putExtra("COURSE_TYPE", "");
        intent.putExtra("SEEK_TO", 0);
        intent.putExtra("ITEM_TITLE", liveSessionTitle);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("ALLOW_DISCUSSION", false);
        intent.putExtra("ITEM_DESCRIPTION", "");
        intent.putExtra("ALLOW_WATER_MARK", true);
        intent.putExtra("ITEM_ID", liveSessionId);
        intent.putExtra("IS_ITEM_DOWNLOADED", false);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
        intent.putExtra("is_live_session", true);
        // The player is started with this fixed VIEW action string and the URI set above as the
        // intent data.
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        activity.startActivity(intent);
    }

    /**
     * Called only from openZoomSession's response callback. Every meeting-specific extra is copied
     * from the response, while course, title, message and date extras are empty, TIME_TO_LIVE is
     * 0, and IS_ZOOM_NATIVE and IS_LIVE are true.
     */
    public final void startZoomClass(String liveSessionId, String liveSessionTitle, ZoomMeetingResponse response) {
        Intent intent = new Intent(activity, ZoomLiveClassActivity.class);
        intent.putExtra("URL", response.getUrl());
        intent.putExtra("COURSE_ID", "");
        intent.putExtra("COURSE_TYPE", "");
        intent.putExtra("ITEM_TITLE", liveSessionTitle);
        intent.putExtra("TITLE", "");
        intent.putExtra("TIME_TO_LIVE", 0);
        intent.putExtra("IS_STREAM_ENDED", false);
        intent.putExtra("PRE_LIVE_MESSAGE", "");
        intent.putExtra("POST_LIVE_MESSAGE", "");
        intent.putExtra("START_DATE", "");
        intent.putExtra("ZOOM_MEETING_ID", response.getMeetingId());
        intent.putExtra("ZOOM_PASSWORD", response.getMeetingPassword());
        intent.putExtra("IS_ZOOM_NATIVE", true);
        intent.putExtra("IS_LIVE", true);
        intent.putExtra("KEY", response.getSdkkey());
        intent.putExtra("SECRET", response.getSdksecret());
        intent.putExtra("ITEM_ID", liveSessionId);
        activity.startActivity(intent);
    }

    /**
     * New rows are appended after the current end and announced as one range. With 10 items and a
     * page of 5, rows 10 to 14 are reported as inserted.
     */
    public final void addItems(ArrayList<LiveSessionModel> itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        int start = items.size();
        items.addAll(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * Ends a loading phase: the flag is cleared first, then the last row, which is the loading row
     * while loading is true, is removed and announced.
     */
    public final void removeLastItem() {
        loading = false;
        try {
            // On an empty list, get(-1) throws, the catch swallows it, and the list stays
            // unchanged while loading remains false.
            LiveSessionModel v = items.get(items.size() - 1);
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
        } catch (Exception ex) {
        }

    }

    /**
     * A fresh list replaces the old one, so the caller's original list keeps its rows, and the
     * whole view is redrawn with a full change notice.
     */
    public final void clear() {
        items = new ArrayList<LiveSessionModel>();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The last row shows the loading view while a page is loading
    @Override
    public int getItemViewType(int position) {
        // Only the final position can become the loading row. With 10 items and loading true,
        // position 9 gets loadingViewType and positions 0 to 8 get itemViewType.
        return position == items.size() - 1 && loading ? loadingViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The layout test below must match the one in onCreateViewHolder exactly, or the cast to
        // CardViewHolder or LiveViewHolder would fail for holders made by the other branch.
        if (holder.getItemViewType() == loadingViewType) {
            ((LoadingViewHolder) holder).applyLayoutParams(batchLayout, 135);
        } else if (!batchLayout && !compactDiscussion) {
            ((CardViewHolder) holder).bind(position);
        } else {
            ((LiveViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The loading row gets its own holder type and never reaches the item binding code.
        if (viewType == loadingViewType) {
            LoadingBinding loadingBinding = LoadingBinding.inflate(inflater, parent, false);
            return new LoadingViewHolder(activity, loadingBinding);
        }
        RecyclerView.ViewHolder holder;
        // Same test as onBindViewHolder and onViewRecycled: only a plain list that is neither
        // batch nor discussion uses the horizontal card; every other case shares the vertical
        // binding.
        if (!batchLayout && !compactDiscussion) {
            LiveSessionItemBinding itemBinding = LiveSessionItemBinding.inflate(inflater, parent, false);
            holder = new CardViewHolder(activity, this, itemBinding);
        } else {
            LiveSessionItemVerticalBinding verticalBinding = LiveSessionItemVerticalBinding.inflate(inflater, parent, false);
            holder = new LiveViewHolder(activity, this, verticalBinding, discussion, compactDiscussion);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled row may still hold a running countdown from RegistrationHelper. Cancelling it
        // stops the timer from updating the chip of a view that now shows another item. Loading
        // rows and rows without a timer are skipped.
        if (holder.getItemViewType() != loadingViewType) {
            CountDownTimer timer;
            if (!batchLayout && !compactDiscussion) {
                timer = ((CardViewHolder) holder).getTimer();
                if (timer == null) {
                    return;
                }
            } else {
                timer = ((LiveViewHolder) holder).getTimer();
                if (timer == null) {
                    return;
                }
            }
            timer.cancel();
        }
    }

    /**
     * Binds the vertical layout used for batch lists and for compact discussion rows, and compact
     * is true only in the latter. The discussion flag decides whether the bottom area shows action
     * buttons or the price block.
     */
    public static final class LiveViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final LiveSessionAdapter adapter;
        private final boolean discussion;
        private final LiveSessionItemVerticalBinding binding;
        private final boolean compact;
        /**
         * Set only when bind takes the RegistrationHelper branch; the adapter reads it through
         * getTimer to cancel it on recycle.
         */
        private CountDownTimer timer;

        public LiveViewHolder(BaseActivity activity, LiveSessionAdapter adapter, LiveSessionItemVerticalBinding binding,
                              boolean discussion, boolean compact) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
            this.discussion = discussion;
            this.compact = compact;
        }

        public final void bind(int position) {
            Object item = this.adapter.getItems().get(position);
            Intrinsics.checkNotNullExpressionValue(item, "adapter.list[position]");
            LiveSessionModel listItem = (LiveSessionModel) item;
            String currencySymbol = this.adapter.getCurrencySymbol();
            // Free items keep the adapter's default symbol, which the free label below never
            // shows; paid items use the symbol for their own currency.
            if (Intrinsics.areEqual(listItem.isPaid(), true)) {
                currencySymbol = AppUtils.getCurrencySymbol(listItem.getCurrency());
            }

            float imageWidth;
            // Compact discussion cards get a fixed width of 242 converted by dimensionToPixels,
            // while batch cards span the screen less 40dp. The image height is then derived from
            // this width.
            if (compact) {
                imageWidth = AppUtils2.INSTANCE.dimensionToPixels(242.0F);
            } else {
                imageWidth = this.adapter.getItemWidth();
            }

            float imageHeight = (float) AppUtils2.INSTANCE.sixtySixPercent(imageWidth);
            binding.imageRoot.getLayoutParams().height = (int) imageHeight;
            // The height is WRAP_CONTENT, so the card follows its content. Compact cards get 25dp
            // above and 20dp to the right.
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams((int) imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);


            AppUtils2  appUtils = AppUtils2.INSTANCE;

            if (compact) {
                cl.setMargins(0, (int) appUtils.dpToPx(activity, 25.0F), (int) appUtils.dpToPx(activity, 20.0F), 0);
                this.binding.card.setLayoutParams(cl);
            } else {
                // Non-compact cards keep their existing layout params and only change the width,
                // so no margins are added.
                this.binding.card.getLayoutParams().width = (int) imageWidth;
            }
            binding.imageRoot.getLayoutParams().height = (int) imageHeight;

            binding.heading.setText(listItem.getTitle());
            // The date line shows the start time in day, full month name and year form, and stays
            // empty when there is no start time.
            this.binding.txtDate.setText(listItem.getStartTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getStartTime(), "dd MMMM yyyy") : null);
            TextView timeText = this.binding.txtTime;
            StringBuilder builder = new StringBuilder();
            // Start and end are each formatted as twelve-hour time with an AM or PM marker and
            // joined by " to ", giving text such as 10:00 AM to 11:30 AM.
            timeText.setText(builder.append(listItem.getStartTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getStartTime(), "hh:mm a") : null).append(" to ").append(listItem.getEndTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getEndTime(), "hh:mm a") : null).toString());
            ImagePicker imagePicker = ImagePicker.instance;
            ImagePicker.loadCourseImage$default(imagePicker, this.binding.cover, imagePicker.buildBaseUrl(listItem.getCoverPath()), 0, false, 12, null);
            final Chip snackBarChip = this.binding.genericChip;
            Intrinsics.checkNotNullExpressionValue(snackBarChip, "binding.genericChip");
            // The chip starts hidden on every bind, so a recycled row only shows a chip when one
            // of the branches below turns it on.
            snackBarChip.setVisibility(View.GONE);
            zoomResource recording = listItem.getZoomResource();
            boolean batchFull = false;
            String sessionStatus;
            // Chip priority: a finished recording wins, then a full batch, and only then the
            // registration state from RegistrationHelper. Only one branch runs.
            if (recording != null ? Intrinsics.areEqual(recording.getRecordingCompleted(), true) : false) {
                snackBarChip.setText("Recording available");
                snackBarChip.setTextColor(activity.getColor(R.color.textColorPrimary));
                snackBarChip.setChipBackgroundColorResource(R.color.white);
                snackBarChip.setChipStrokeColorResource(R.color.white);
                snackBarChip.setChipIconResource(R.drawable.ic_video_recording);
                snackBarChip.setVisibility(View.VISIBLE);
            } else if (Intrinsics.areEqual(listItem.getBatchLimit(), true) && listItem.getRegistrations() >= listItem.getBatchSize()) {
                if (!this.discussion && !compact) {
                    snackBarChip.setText("Registrations closed");
                    snackBarChip.setTextColor(activity.getColor(R.color.textColorPrimary));
                    snackBarChip.setChipBackgroundColorResource(R.color.white);
                    snackBarChip.setChipStrokeColorResource(R.color.white);
                    snackBarChip.setChipIconResource(R.drawable.ic_lapsed_session);
                    snackBarChip.setVisibility(View.VISIBLE);
                    batchFull = true;
                }
            } else if (listItem.getSessionStatus() != null && listItem.getStartTime() != null) {
                RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
                BaseActivity activity = this.activity;
                zoomResource sessionRecording = listItem.getZoomResource();
                sessionStatus = listItem.getSessionStatus();
                timer = registrationHelper.applyRegistrationState(activity, snackBarChip, sessionRecording != null ? Intrinsics.areEqual(sessionRecording.getRecordingCompleted(), true) : false, sessionStatus, AppUtils.formatWithDateFormat(listItem.getStartTime(), this.adapter.getDateFormat()));
            }

            // The registered badge appears only on ordinary batch cards. When the batch is also
            // full, the badge takes the place of the closed chip.
            if (Intrinsics.areEqual(listItem.getUserRegistered(), true) && !compact && !this.discussion) {
                this.binding.registeredChip.setVisibility(View.VISIBLE);
                if (batchFull) {
                    snackBarChip.setVisibility(View.GONE);
                }
            } else {
                this.binding.registeredChip.setVisibility(View.GONE);
            }

            // Discussion rows replace the price block with a divider, a bottom bar and action
            // buttons.
            if (this.discussion) {

                if (this.compact) {

                    // In compact rows the join button always reads join now but is enabled, with
                    // the primary colour, only while the session is LIVE; any other status
                    // disables it and greys it out.
                    if (Intrinsics.areEqual(SessionStatus.Companion.fromValue(listItem.getSessionStatus()), SessionStatus.LIVE)) {
                        this.binding.viewRecordingButton.setBackground(activity.getDrawable(R.color.colorPrimary));
                        this.binding.viewRecordingButton.setEnabled(true);
                    } else {
                        this.binding.viewRecordingButton.setEnabled(false);
                        this.binding.viewRecordingButton.setBackground(activity.getDrawable(R.color.text_color_normal));
                    }

                    this.binding.viewRecordingButton.setText(activity.getApplicationLevel().getString(R.string.join_now, "join_now"));
                    this.binding.viewRecordingButton.setIcon(null);
                    this.binding.viewRecordingButton.setVisibility(View.VISIBLE);
                    this.binding.joinDiscussion.setText("");
                    // Compact discussion rows hide the date and time row entirely.
                    this.binding.llDateTime.setVisibility(View.GONE);
                } else {
                    // Non-compact discussion rows choose one action: view recording when one
                    // exists, join now while LIVE, and otherwise a join discussion link with the
                    // button hidden.
                    zoomResource sessionRecording = listItem.getZoomResource();
                    if (sessionRecording != null ? Intrinsics.areEqual(sessionRecording.getRecordingCompleted(), true) : false) {
                        this.binding.viewRecordingButton.setText(activity.getApplicationLevel().getString(R.string.view_recording, "view_recording"));
                        this.binding.viewRecordingButton.setVisibility(View.VISIBLE);
                        this.binding.joinDiscussion.setText("");
                    } else if (Intrinsics.areEqual(SessionStatus.Companion.fromValue(listItem.getSessionStatus()), SessionStatus.LIVE)) {
                        this.binding.viewRecordingButton.setText(activity.getApplicationLevel().getString(R.string.join_now, "join_now"));
                        this.binding.viewRecordingButton.setVisibility(View.VISIBLE);
                        this.binding.joinDiscussion.setText("");
                    } else {
                        this.binding.viewRecordingButton.setVisibility(View.GONE);
                        this.binding.joinDiscussion.setText(activity.getApplicationLevel().getString(R.string.join_discussion, "join_discussion"));
                    }

                    this.binding.llDateTime.setVisibility(View.VISIBLE);
                }

                // Discussion rows never show prices, whether or not the session is paid.
                this.binding.llPrice.setVisibility(View.GONE);
                this.binding.divider.setVisibility(View.VISIBLE);
                this.binding.llBottom.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind so the click handlers act on this row's
                // current item, not one left from before recycling.
                this.binding.viewRecordingButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        LiveViewHolder.onActionClick(listItem, LiveViewHolder.this, view);
                    }
                });
                // The join discussion link opens the message screen regardless of which item the
                // row shows.
                this.binding.joinDiscussion.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        LiveViewHolder.onMessageClick(LiveViewHolder.this, view);
                    }
                });
            } else {

                // Ordinary rows hide the discussion controls and reset the discount fields before
                // filling in the price.
                this.binding.divider.setVisibility(View.GONE);
                this.binding.llBottom.setVisibility(View.GONE);
                this.binding.llPrice.setVisibility(View.VISIBLE);
                this.binding.discount.setText("");
                this.binding.discountPercent.setText("");
                // The strike-through flag is cleared before every bind because a
                // recycled view may still carry it from a discounted item.
                this.binding.discount.setPaintFlags(this.binding.discount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                TextView priceView;
                if (Intrinsics.areEqual(listItem.isPaid(), true)) {
                    Double discount = null;
                    Number mrp = listItem.getMrp();
                    if (mrp != null) {
                        double mrpValue = mrp.doubleValue();
                        Number price = listItem.getPrice();
                        if (price != null) {
                            double priceValue = price.doubleValue();
                            discount = AppUtils2.INSTANCE.calculateDiscountPercent(mrpValue, priceValue);
                        }
                    }

                    // A positive discount shows the price next to the struck-through MRP. The
                    // percentage label appears only from 1 up and is rounded, so 0.4 gets no label
                    // and 12.6 shows 13. With no discount, or with MRP or price missing, the price
                    // alone is shown.
                    if (discount != null && discount.doubleValue() > (double) 0) {
                        this.binding.price.setText(currencySymbol + listItem.getPrice());
                        this.binding.discount.setText(currencySymbol + listItem.getMrp());
                        priceView = this.binding.discount;
                        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        if (discount >= (double) 1) {
                            this.binding.discountPercent.setText(Math.round(discount.doubleValue()) + this.activity.getApplicationLevel().getString(R.string.percent_off_post, "percent_off_post"));
                        }
                    } else {
                        this.binding.price.setText(currencySymbol + listItem.getPrice());
                    }
                } else {
                    // Unpaid items show the free string from the app-level resources in place of
                    // any amount.
                    priceView = this.binding.price;
                    sessionStatus = this.activity.getApplicationLevel().getString(R.string.free, "free");
                    priceView.setText(sessionStatus);
                }
            }

            // The whole card opens the session's landing page unless the adapter is locked.
            binding.card.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    LiveViewHolder.onItemClick(LiveViewHolder.this, listItem, view);
                }
            });

        }

        public final CountDownTimer getTimer() {
            return this.timer;
        }
        /**
         * Locked means a discussion adapter; there the card tap does nothing and only the buttons
         * act. Otherwise the landing page opens with the item id as ITEM_ID.
         */
        private static final void onItemClick(LiveViewHolder holder, LiveSessionModel listItem, View view) {
            if (!holder.adapter.isLocked()) {
                Intent intent = new Intent(holder.activity, LiveSessionsLandingPageActivity.class);
                intent.putExtra("ITEM_ID", listItem.getId());
                holder.activity.startActivity(intent);
            }
        }
        /**
         * Opens MessageActivity without extras, so the message screen is not tied to the tapped
         * session.
         */
        private static final void onMessageClick(LiveSessionAdapter.LiveViewHolder holder, View view) {
            holder.activity.startActivity(new Intent(holder.activity, MessageActivity.class));
        }
        /**
         * The button's meaning follows the same status as its label: a LIVE session starts the
         * Zoom flow, and otherwise a finished recording opens the stream player. A missing id or
         * title makes the tap do nothing.
         */
        private static final void onActionClick(LiveSessionModel listItem, LiveSessionAdapter.LiveViewHolder holder, View view) {
            if (Intrinsics.areEqual(SessionStatus.Companion.fromValue(listItem.getSessionStatus()), SessionStatus.LIVE)) {
                String id = listItem.getId();
                if (id != null) {
                    String title = listItem.getTitle();
                    if (title != null) {
                        holder.adapter.openZoomSession(id, title);
                    }
                }
            } else {
                // Reached for non-live sessions; with no finished recording the tap has no effect,
                // which matches the hidden or disabled button.
                zoomResource recording = listItem.getZoomResource();
                if (recording != null ? Intrinsics.areEqual(recording.getRecordingCompleted(), true) : false) {
                    String id = listItem.getId();
                    if (id != null) {
                        String title = listItem.getTitle();
                        if (title != null) {
                            holder.adapter.openExoPlayer(id, title);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the horizontal card used only when the adapter is neither batch nor discussion. It
     * always shows the price block and has no action buttons.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final LiveSessionAdapter adapter;
        private final LiveSessionItemBinding binding;
        private CountDownTimer timer;

        public CardViewHolder(BaseActivity activity, LiveSessionAdapter adapter, LiveSessionItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final void bind(int position) {
            Object item = this.adapter.getItems().get(position);
            Intrinsics.checkNotNullExpressionValue(item, "adapter.list[position]");
            LiveSessionModel listItem = (LiveSessionModel) item;
            String currencySymbol = this.adapter.getCurrencySymbol();
            if (Intrinsics.areEqual(listItem.isPaid(), true)) {
                currencySymbol = AppUtils.getCurrencySymbol(listItem.getCurrency());
            }

            float imageWidth;
            // Several items scroll side by side at a fixed width of 242 converted by
            // dimensionToPixels, while a single item fills the screen less 40dp.
            if (this.adapter.getItems().size() > 1) {
                imageWidth = AppUtils2.INSTANCE.dimensionToPixels(242.0F);
            } else {
                imageWidth = this.adapter.getItemWidth();
            }

            float imageHeight = (float) AppUtils2.INSTANCE.sixtySixPercent(imageWidth);
            this.binding.card.getLayoutParams().width = (int) imageWidth;
            binding.imageRoot.getLayoutParams().height = (int) imageHeight;
            // New LinearLayout params replace the card's params so it gets a 24dp right margin
            // that separates neighbouring cards; the width matches the value set just above.
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams((int) imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            AppUtils2  appUtils = AppUtils2.INSTANCE;
            cl.setMargins(0, 0, (int) appUtils.dpToPx(activity, 24.0F), (int) appUtils.dpToPx(activity, 0.0F));
            this.binding.card.setLayoutParams(cl);
            this.binding.heading.setText(listItem.getTitle());
            this.binding.txtDate.setText(listItem.getStartTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getStartTime(), "dd MMMM yyyy") : null);
            TextView timeText = this.binding.txtTime;
            StringBuilder builder = new StringBuilder();
            timeText.setText(builder.append(listItem.getStartTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getStartTime(), "hh:mm a") : null).append(" to ").append(listItem.getEndTime() != null ? AppUtils.formatIsoDateWithPattern(listItem.getEndTime(), "hh:mm a") : null).toString());
            ImagePicker imagePicker = ImagePicker.instance;
            ImagePicker.loadCourseImage$default(imagePicker, this.binding.cover, imagePicker.buildBaseUrl(listItem.getCoverPath()), 0, false, 12, null);
            final Chip snackBarChip = this.binding.genericChip;
            Intrinsics.checkNotNullExpressionValue(snackBarChip, "binding.genericChip");
            // Text and visibility are both reset, so a recycled card never shows the previous
            // item's chip.
            snackBarChip.setText("");
            snackBarChip.setVisibility(View.GONE);
            boolean batchFull = false;
            String sessionStatus;
            // This layout has no recording chip. A full batch, with the limit on and registrations
            // at or above the batch size, shows registrations closed and blocks the
            // registration-state branch below.
            if (Intrinsics.areEqual(listItem.getBatchLimit(), true)) {
                if (listItem.getRegistrations() >= listItem.getBatchSize()) {
                    snackBarChip.setText("Registrations closed");
                    snackBarChip.setTextColor(activity.getColor(R.color.textColorPrimary));
                    snackBarChip.setChipBackgroundColorResource(R.color.white);
                    snackBarChip.setChipStrokeColorResource(R.color.white);
                    snackBarChip.setChipIconResource(R.drawable.ic_lapsed_session);
                    snackBarChip.setVisibility(View.VISIBLE);
                    batchFull = true;
                }
            }

            // Needs both a status and a start time. Here the recording flag is only passed on to
            // RegistrationHelper, which decides the chip and may return a countdown timer.
            if (!batchFull && listItem.getSessionStatus() != null && listItem.getStartTime() != null) {
                RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
                BaseActivity activity = this.activity;
                zoomResource recording = listItem.getZoomResource();
                sessionStatus = listItem.getSessionStatus();
                timer = registrationHelper.applyRegistrationState(activity, snackBarChip, recording != null ? Intrinsics.areEqual(recording.getRecordingCompleted(), true) : false, sessionStatus, AppUtils.formatWithDateFormat(listItem.getStartTime(), this.adapter.getDateFormat()));
            }

            // Unlike the vertical layout, the badge shows for every registered user here. When the
            // batch is also full, the closed chip is hidden in favour of the badge.
            if (Intrinsics.areEqual(listItem.getUserRegistered(), true)) {
                this.binding.registeredChip.setVisibility(View.VISIBLE);
                if (batchFull) {
                    snackBarChip.setVisibility(View.GONE);
                }
            } else {
                this.binding.registeredChip.setVisibility(View.GONE);
            }


            // Date, time and price rows are made visible on every bind, since this layout has no
            // discussion mode that hides them.
            this.binding.txtDate.setVisibility(View.VISIBLE);
            this.binding.txtTime.setVisibility(View.VISIBLE);
            this.binding.llPrice.setVisibility(View.VISIBLE);
            this.binding.discount.setText("");
            this.binding.discountPercent.setText("");
            this.binding.discount.setPaintFlags(this.binding.discount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            TextView priceView;
            // Same price rules as the vertical layout. A discount of 1.5 strikes through the MRP
            // and shows 2 followed by the percent_off_post string, while 0.9 strikes through the
            // MRP with no percentage label.
            if (Intrinsics.areEqual(listItem.isPaid(), true)) {
                Double discount = null;
                Number mrp = listItem.getMrp();
                if (mrp != null) {
                    double mrpValue = mrp.doubleValue();
                    Number price = listItem.getPrice();
                    if (price != null) {
                        double priceValue = price.doubleValue();
                        discount = AppUtils2.INSTANCE.calculateDiscountPercent(mrpValue, priceValue);
                    }
                }

                if (discount != null && discount > (double) 0) {
                    this.binding.price.setText(currencySymbol + listItem.getPrice());
                    this.binding.discount.setText(currencySymbol + listItem.getMrp());
                    priceView = this.binding.discount;
                    priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (discount >= (double) 1) {
                        this.binding.discountPercent.setText(Math.round(discount.doubleValue()) + this.activity.getApplicationLevel().getString(R.string.percent_off_post, "percent_off_post"));
                    }
                } else {
                    this.binding.price.setText(currencySymbol + listItem.getPrice());
                }
            } else {
                priceView = this.binding.price;
                sessionStatus = this.activity.getApplicationLevel().getString(R.string.free, "free");
                priceView.setText(sessionStatus);
            }

            // Rebound on every bind so the tap opens the landing page for the item this card now
            // shows.
            this.binding.card.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    CardViewHolder.onItemClick(CardViewHolder.this, listItem, view);
                }
            });

        }

        public final CountDownTimer getTimer() {
            return this.timer;
        }

        /**
         * Mirrors LiveViewHolder.onItemClick: it passes the item id as ITEM_ID, and a locked
         * adapter ignores the tap.
         */
        private static final void onItemClick(CardViewHolder holder, LiveSessionModel listItem, View view) {
            if (!holder.adapter.isLocked()) {
                Intent intent = new Intent(holder.activity, LiveSessionsLandingPageActivity.class);
                intent.putExtra("ITEM_ID", listItem.getId());
                holder.activity.startActivity(intent);
            }
        }

    }
}
