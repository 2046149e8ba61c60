/*
 * Shows a list of report reasons and submits a report about a post, a comment or a member. The
 * kind is chosen by the IS_REPORT_POST, IS_REPORT_COMMENT or IS_REPORT_USER boolean extras.
 * onCreate sets the texts and submit handler for that kind, then fills the list from the
 * report_reasons string array through ReportBlockAdapter. Each submit handler reads the adapter's
 * selectedValue, checks the ids it needs from the intent and hands them to a report task on the
 * thread pool executor. Views are looked up once and kept in viewCache by findCachedView.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.galridex.reader.home.activities.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.ReportCommentTask;
import app.common.ReportPostTask;
import app.common.ReportUserTask;

import app.store.ReportBlockAdapter;


public final class ReportBlockActivity extends BaseActivity {

    /**
     * Maps view ids to views already found; only non-null lookups are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private ReportBlockAdapter reasonAdapter;
    // Which kind of report the screen was opened for
    private boolean isReportPost = false;
    private boolean isReportComment = false;
    private boolean isReportUser = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_and_block);

        isReportPost = getIntent().getBooleanExtra("IS_REPORT_POST", false);
        isReportComment = getIntent().getBooleanExtra("IS_REPORT_COMMENT", false);
        isReportUser = getIntent().getBooleanExtra("IS_REPORT_USER", false);

        ((AppCompatImageButton) findCachedView(R.id.ib_close)).setOnClickListener(view -> onCloseClicked(this, view));

        // The flags are checked in this order, so if several are true a post report wins over a
        // comment report, and a comment report over a member report. If none is set, the submit
        // button keeps its layout text and gets no click listener.
        if (isReportPost) {
            ((AppCompatTextView) findCachedView(R.id.txt_title)).setText(getApplicationLevel().getLocalizedString(R.string.report_post, "report_post"));
            ((AppCompatTextView) findCachedView(R.id.txt_description)).setText(getApplicationLevel().getLocalizedString(R.string.report_post_description, "report_post_description"));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setText(getApplicationLevel().getLocalizedString(R.string.report_post, "report_post"));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setOnClickListener(view -> onSubmitPostReport(this, view));
        } else if (isReportComment) {
            ((AppCompatTextView) findCachedView(R.id.txt_title)).setText(getString(R.string.report_comment));
            ((AppCompatTextView) findCachedView(R.id.txt_description)).setText(getString(R.string.report_comment_description));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setText(getApplicationLevel().getLocalizedString(R.string.report_comment, "report_comment"));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setOnClickListener(view -> onSubmitCommentReport(this, view));
        } else if (isReportUser) {
            ((AppCompatTextView) findCachedView(R.id.txt_title)).setText(getApplicationLevel().getLocalizedString(R.string.report_an_issue, "report_an_issue"));
            ((AppCompatTextView) findCachedView(R.id.txt_description)).setText(getApplicationLevel().getLocalizedString(R.string.report_member_reason, "report_member_reason"));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setText(getApplicationLevel().getLocalizedString(R.string.report_member, "report_member"));
            ((MaterialButton) findCachedView(R.id.btn_submit)).setOnClickListener(view -> onSubmitUserReport(this, view));
        }

        // The submit handlers treat a null adapter the same as a reason that has not been
        // selected.
        reasonAdapter = new ReportBlockAdapter(this, getResources().getStringArray(R.array.report_reasons));
        ((RecyclerView) findCachedView(R.id.rv_report_block)).setAdapter(reasonAdapter);
    }


    private static final void onCloseClicked(ReportBlockActivity activity, View v) {
        activity.finish();
    }


    private static final void onSubmitPostReport(ReportBlockActivity activity, View v) {
        String reason = activity.reasonAdapter != null ? activity.reasonAdapter.selectedValue : null;
        // With no reason chosen only a prompt is shown. A missing or empty FEED_ID makes the tap
        // do nothing; COURSE_ID may be null and is passed on as it is.
        if (reason == null || reason.length() == 0)
            Toast.makeText(activity, activity.getString(R.string.please_select_reason), Toast.LENGTH_LONG).show();
        else if (!(activity.getIntent().getStringExtra("FEED_ID") == null || activity.getIntent().getStringExtra("FEED_ID").length() == 0)) {
            String feedId = activity.getIntent().getStringExtra("FEED_ID");
            String courseId = activity.getIntent().getStringExtra("COURSE_ID");
            activity.sendPostReport(feedId, courseId, reason);
        }

    }


    private static final void onSubmitCommentReport(ReportBlockActivity activity, View v) {
        String reason = activity.reasonAdapter != null ? activity.reasonAdapter.selectedValue : null;
        if (reason == null || reason.length() == 0)
            Toast.makeText(activity, activity.getString(R.string.please_select_reason), Toast.LENGTH_LONG).show();
        else if (!(activity.getIntent().getStringExtra("COMMENT_ID") == null || activity.getIntent().getStringExtra("COMMENT_ID").length() == 0)) {
            String feedId = activity.getIntent().getStringExtra("FEED_ID");
            String commentId = activity.getIntent().getStringExtra("COMMENT_ID");
            activity.sendCommentReport(feedId, commentId, reason);
        }

    }


    private static final void onSubmitUserReport(ReportBlockActivity activity, View v) {
        String reason = activity.reasonAdapter != null ? activity.reasonAdapter.selectedValue : null;
        // Unlike the other two handlers, this prompt uses fixed English text rather than a string
        // resource.
        if (reason == null || reason.length() == 0) {
            Toast.makeText(activity, "Please select a reason", Toast.LENGTH_LONG).show();
            return;
        }
        String userId = activity.getIntent().getStringExtra("userID");
        // A missing or empty userID extra makes the tap do nothing.
        if (userId != null && userId.length() != 0) {
            String courseId = activity.getIntent().getStringExtra("COURSE_ID");
            activity.sendUserReport(userId, courseId, reason);
        }
    }

    private final void sendUserReport(String userId, String courseId, String reason) {
        // Task arguments in order: user id, course id, reason.
        new ReportUserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, courseId, reason);
    }


    /**
     * Sets the submit button's enabled state and tints it colorPrimary when enabled or
     * colorDisabled when not.
     */
    public final void setSubmitEnabled(boolean enabled) {
        ((MaterialButton) findCachedView(R.id.btn_submit)).setEnabled(enabled);
        if (enabled)
            ((MaterialButton) findCachedView(R.id.btn_submit)).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
        else
            ((MaterialButton) findCachedView(R.id.btn_submit)).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorDisabled));
    }


    private void sendCommentReport(String feedId, String commentId, String reason) {
        // The comment id goes first and the feed id second, the reverse of this method's own
        // parameter order.
        new ReportCommentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentId, feedId, reason);
    }


    private void sendPostReport(String feedId, String courseId, String reason) {
        // Task arguments in order: feed id, course id, reason.
        new ReportPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId, courseId, reason);
    }


    /**
     * A cache hit skips findViewById. A miss looks the id up in the layout and stores only a found
     * view, so an id that is not in the layout is looked up again on every call and returns null.
     */
    public View findCachedView(int viewId) {
        Map viewCache = this.viewCache;
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null)
                viewCache.put(viewId, view);
        }
        return view != null ? view : null;
    }

}
