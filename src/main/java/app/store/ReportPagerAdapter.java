/*
 * Gives one analytics page per assessment report. Each fragment receives its report together with
 * the assessment's id and title, and each tab is titled with the report's own title.
 */
package app.store;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.library.AssessmentAnalyticsFragment;

import com.galridex.reader.entities.AssessmentReportEntity;

import java.util.ArrayList;

/**
 * FragmentPagerAdapter calls getItem once per position and keeps the fragments it creates.
 */
public class ReportPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<AssessmentReportEntity> reports;
    private final String assessmentId;
    private final String assessmentTitle;

    public ReportPagerAdapter(FragmentManager fm, ArrayList<AssessmentReportEntity> reports, String assessmentId, String assessmentTitle) {
        super(fm);
        this.reports = reports;
        this.assessmentId = assessmentId;
        this.assessmentTitle = assessmentTitle;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new AssessmentAnalyticsFragment();
        Bundle args = new Bundle();

        args.putSerializable("REPORT_ENTITY", reports.get(position));
        args.putString("ASSESSMENT_ID", assessmentId);
        args.putString("ASSESSMENT_TITLE", assessmentTitle);
        // True only when there is exactly one report; with two or more reports every page gets
        // false.
        args.putBoolean("SHOW_MESSAGE_FLAG", reports.size() > 1 ? false : true );

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return reports.get(position).getReportTitle();

    }
}
