/*
 * Plays one audio asset from its URL in a centred, full-width dialog, with a play/pause button, a
 * seek bar and a time label. onViewCreated reads the message and asset from the arguments, then
 * clicks the button itself so playback starts at once. togglePlayback creates, resumes or pauses
 * the single MediaPlayer field. startCountdown runs a one-second CountDownTimer whose ticks copy
 * the player position into the label and seek bar. Completion and onDestroy both call
 * releasePlayer, which nulls the player so the next toggle builds a new one. User drags on the
 * seek bar seek the player.
 */
package app.community.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.gdclive.courses.R;

import t5.DialogPlayAudioBinding;

import com.community.utils.ChatUtils;

import app.community.models.Asset;
import app.community.models.MessageModel;

public final class PlayAudioDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    public DialogPlayAudioBinding binding;

    private MessageModel message;

    private Asset asset;

    private MediaPlayer mediaPlayer;

    private final String tag = "PlayAudioDialogFragment";

    private CountDownTimer countDownTimer;

    /**
     * Button click target. It takes the fragment explicitly and just forwards to togglePlayback.
     */
    private static final void handlePlayClick(PlayAudioDialogFragment playAudioDialogFragment,
                                              View view) {
        Intrinsics.checkNotNullParameter(playAudioDialogFragment, "this$0");
        playAudioDialogFragment.togglePlayback();
    }

    /**
     * After playback ends, the player is released so the next tap prepares the source again from
     * the start. The seek bar is reset, and the label shows the full media duration again, not the
     * elapsed time.
     */
    private static final void onPlaybackCompleted(PlayAudioDialogFragment playAudioDialogFragment,
                                                  MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(playAudioDialogFragment, "this$0");
        Log.d(playAudioDialogFragment.tag, "completed: ");
        playAudioDialogFragment.releasePlayer();
        playAudioDialogFragment.getBinding().seekBar.setProgress(0);
        playAudioDialogFragment.getBinding().durationText.setText(String.valueOf(ChatUtils
                .formatDuration((int) ChatUtils
                        .getMediaDuration((AppCompatActivity) playAudioDialogFragment.requireActivity(),
                                playAudioDialogFragment.asset != null ? playAudioDialogFragment.asset
                                        .getUrl() : null))));
        playAudioDialogFragment.getBinding().playPauseButton.setImageResource(R.drawable.ic_n_play_big);
    }

    /**
     * Any existing timer is cancelled first, so only one timer updates the views at a time. The
     * timer length is the player's total duration in ms, with a tick every 1000 ms. The player
     * must already exist, or the non-null check throws.
     */
    private final void startCountdown() {
        stopCountdown();
        Log.d(this.tag, "Countdown timer started: ");
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        Intrinsics.checkNotNull(mediaPlayer2);
        long duration = mediaPlayer2.getDuration();
        this.countDownTimer = (new CountDownTimer(duration, 1000L) {
            public void onFinish() {
                PlayAudioDialogFragment.this.stopCountdown();
            }

            // A tick finding no player means playback was released, so the timer stops itself. The
            // label gets whole seconds and the seek bar gets milliseconds. For example, position
            // 65400 gives formatDuration(65) and progress 65400.
            public void onTick(long millisUntilFinished) {
                MediaPlayer mediaPlayer = PlayAudioDialogFragment.this.mediaPlayer;
                if (mediaPlayer == null) {
                    PlayAudioDialogFragment.this.stopCountdown();
                    return;
                }
                Intrinsics.checkNotNull(mediaPlayer);
                int currentPosition = mediaPlayer.getCurrentPosition();
                PlayAudioDialogFragment.this.getBinding().durationText.setText(String.valueOf(ChatUtils
                        .formatDuration(currentPosition / 1000)));
                PlayAudioDialogFragment.this.getBinding().seekBar.setProgress(currentPosition);
            }
        }).start();
    }

    /**
     * Safe to call when no timer exists. Nulling the field lets startCountdown and onFinish call
     * it repeatedly.
     */
    private final void stopCountdown() {
        Log.d(this.tag, "Countdown timer stopped: ");
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.countDownTimer = null;
    }

    /**
     * Stops and releases the player, then nulls the field. togglePlayback treats a null field as
     * "create a new player", and onTick treats it as "stop the timer".
     */
    public final void releasePlayer() {
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
        MediaPlayer mediaPlayer3 = this.mediaPlayer;
        if (mediaPlayer3 != null) {
            mediaPlayer3.release();
        }
        this.mediaPlayer = null;
    }

    public final DialogPlayAudioBinding getBinding() {
        DialogPlayAudioBinding dialogPlayAudioBinding = this.binding;
        if (dialogPlayAudioBinding != null) {
            return dialogPlayAudioBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    /**
     * There are three cases. With no player, a new one is created, prepared and started. With a
     * paused player, it is resumed. With a playing player, it is paused. Pausing leaves the
     * countdown running, so its ticks keep showing the paused position.
     */
    public final void togglePlayback() {
        try {
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 == null ? true : !mediaPlayer2.isPlaying()) {
                if (this.mediaPlayer == null) {
                    releasePlayer();
                    MediaPlayer mediaPlayer3 = new MediaPlayer();
                    this.mediaPlayer = mediaPlayer3;
                    Intrinsics.checkNotNull(mediaPlayer3);
                    Asset asset2 = this.asset;
                    mediaPlayer3.setDataSource(asset2 != null ? asset2.getUrl() : null);
                    getBinding().playPauseButton.setImageResource(R.drawable.ic_n_pause_big);
                    MediaPlayer mediaPlayer4 = this.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer4);
                    // prepare() blocks until the source is ready. getDuration below is read after
                    // it, so the seek bar maximum is the real length in ms.
                    mediaPlayer4.prepare();
                    MediaPlayer mediaPlayer5 = this.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer5);
                    mediaPlayer5.setLooping(false);
                    SeekBar seekBar = getBinding().seekBar;
                    MediaPlayer mediaPlayer6 = this.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer6);
                    seekBar.setMax(mediaPlayer6.getDuration());
                    MediaPlayer mediaPlayer7 = this.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer7);
                    mediaPlayer7.start();
                    MediaPlayer mediaPlayer8 = this.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer8);
                    // The listener runs onPlaybackCompleted, which releases this player and resets
                    // the views.
                    mediaPlayer8.setOnCompletionListener(completedPlayer -> onPlaybackCompleted(this, completedPlayer));
                } else {
                    getBinding().playPauseButton.setImageResource(R.drawable.ic_n_pause_big);
                    MediaPlayer mediaPlayer9 = this.mediaPlayer;
                    if (mediaPlayer9 != null) {
                        mediaPlayer9.start();
                    }
                }
                // Runs after both a fresh start and a resume, restarting the timer from the full
                // duration.
                startCountdown();
            } else {
                getBinding().playPauseButton.setImageResource(R.drawable.ic_n_play_big);
                MediaPlayer mediaPlayer10 = this.mediaPlayer;
                if (mediaPlayer10 != null) {
                    mediaPlayer10.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            getBinding().playPauseButton.setImageResource(R.drawable.ic_n_play_big);
        }
    }

    public final void setBinding(DialogPlayAudioBinding dialogPlayAudioBinding) {
        Intrinsics.checkNotNullParameter(dialogPlayAudioBinding, "<set-?>");
        this.binding = dialogPlayAudioBinding;
    }

    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        Window window = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window);
        // requestFeature must run before the window gets its content.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        Window window2 = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window2);
        // Full width and content height with a transparent background, so only the layout's own
        // drawing shows. A tap outside or back closes the dialog.
        window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window3 = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window3);
        window3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onCreateDialog.setCanceledOnTouchOutside(true);
        onCreateDialog.setCancelable(true);
        Window window4 = onCreateDialog.getWindow();
        WindowManager.LayoutParams attributes = window4 != null ? window4.getAttributes() : null;
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER;
        }
        return onCreateDialog;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ViewDataBinding inflatedBinding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_play_audio, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(\n            inf…          false\n        )");
        setBinding((DialogPlayAudioBinding) inflatedBinding);
        return getBinding().getRoot();
    }

    /**
     * Releasing here stops audio when the dialog is destroyed. Any running timer then stops on its
     * next tick because the player field is null.
     */
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        com.community.utils.Analytics.INSTANCE.trackEvent("audio");
    }

    /**
     * Applies the window size and transparent background again once the dialog is started and its
     * window exists.
     */
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            Window window2 = dialog.getWindow();
            Intrinsics.checkNotNull(window2);
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        MessageModel messageModel = arguments != null ? (MessageModel) arguments.getParcelable("MESSAGE") : null;
        this.message = messageModel;
        Bundle arguments2 = getArguments();
        this.asset = arguments2 != null ? (Asset) arguments2.getParcelable("ASSETS") : null;
        // Both arguments are required. If either is missing, the dialog closes before any listener
        // is set or playback begins.
        if (this.asset == null || messageModel == null) {
            dismiss();
            return;
        }
        Asset asset2 = this.asset;
        Intrinsics.checkNotNull(asset2);
        // The label shows the total duration before playback begins; ticks then replace it with
        // elapsed time.
        getBinding().durationText.setText(ChatUtils
                .formatDuration((int) ChatUtils
                        .getMediaDuration((AppCompatActivity) requireActivity(), asset2.getUrl())));
        getBinding().playPauseButton.setOnClickListener(clickedView -> handlePlayClick(this, clickedView));
        // This must follow setting the click listener, because the simulated click is what starts
        // playback on open.
        getBinding().playPauseButton.performClick();
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Programmatic setProgress calls from onTick and completion
                // arrive with fromUser false and are ignored.
                if (fromUser) {
                    MediaPlayer mediaPlayer = PlayAudioDialogFragment.this.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Progress is in milliseconds because the maximum was set from
                        // getDuration, so it passes straight to seekTo.
                        mediaPlayer.seekTo(PlayAudioDialogFragment.this.getBinding().seekBar.getProgress());
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The asset must be non-null, but the message may be null. A null message makes
         * onViewCreated dismiss the dialog.
         */
        public final PlayAudioDialogFragment newInstance(MessageModel messageModel, Asset asset) {
            Intrinsics.checkNotNullParameter(asset, "assets");
            PlayAudioDialogFragment playAudioDialogFragment = new PlayAudioDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("MESSAGE", messageModel);
            bundle.putParcelable("ASSETS", asset);
            playAudioDialogFragment.setArguments(bundle);
            return playAudioDialogFragment;
        }
    }

}
