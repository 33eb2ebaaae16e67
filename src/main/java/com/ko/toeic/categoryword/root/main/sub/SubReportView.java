/*
 * Builds a statistics screen for the word bank. loadAndShow first reads counts from the WordBank
 * singleton in loadStats into the int fields. refreshViews then pushes those fields into a
 * progress bar, two ring graphs with their percentage labels, and a radar chart. createViews must
 * run before any load, since refreshViews uses the widgets it binds without null checks, and
 * releaseViews sets them back to null. Every count is recomputed from scratch on each load.
 */
package com.ko.toeic.categoryword.root.main.sub;

import app.util.Analytics;

import app.userdb.WordBank;
import app.userdb.WordData;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.ko.android.customui.CircleGraphView;
import com.ko.android.customui.RandarCharView;
import com.ko.android.customui.SimpleProgressView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;

import java.util.List;

public class SubReportView extends AbstractSubView {
	TextView titleText;
	TextView subtitleText;
	TextView summaryText;
	TextView footerText;

	SimpleProgressView progressBar;
	TextView correctPercentText;
	TextView learningPercentText;
	TextView newPercentText;

	TextView oneCountPercentText;
	TextView twoToThreePercentText;
	TextView fourToFivePercentText;
	TextView sixToTenPercentText;
	TextView overTenPercentText;


	CircleGraphView overallGraph;
	CircleGraphView levelGraph;
	RandarCharView radarChart;


	/**
	 * Counts read from WordBank in loadStats; each is overwritten, not added to, on every load.
	 */
	int totalCount;
	int learnedCount;
	int masteredCount;
	int learningCount;
	int newCount;

	/**
	 * Wrong-answer buckets for active words: exactly 1, 2-3, 4-5, 6-10 and more than 10 misses.
	 */
	int oneCount;
	int twoToThreeCount;
	int fourToFiveCount;
	int sixToTenCount;
	int overTenCount;

	/**
	 * Active words missed at least once; since the five buckets cover every positive miss count,
	 * this always equals their sum.
	 */
	int studiedCount;
	/**
	 * Raw list from getCategories; refreshViews casts each element to WordData.Category.
	 */
	List details;
	public SubReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills every count field from the WordBank singleton. It must run before refreshViews, which
	 * only reads these fields.
	 */
	private void loadStats() {
		totalCount = WordBank.getInstance().getActiveWords().size();
		learnedCount = WordBank.getInstance().getLearnedWords().size();
		masteredCount = WordBank.getInstance().getMasteredWords().size();
		learningCount = WordBank.getInstance().getLearningWords().size();
		// What is left of the active total after the mastered and learning counts; for example 120
		// active, 30 mastered and 50 learning leaves 40 new.
		newCount = totalCount - masteredCount - learningCount;

		// The buckets are reset here because the loop below only increments them; without this a
		// second load would double every number.
		oneCount = 0;
		twoToThreeCount = 0;
		fourToFiveCount = 0;
		sixToTenCount = 0;
		overTenCount = 0;
		studiedCount = 0;

		{
			List<WordData.Word> words = WordBank.getInstance().getActiveWords();
			for (WordData.Word w : words) {
				// Words with zero misses fall into no bucket and are not counted as studied. For
				// example 3 misses lands in twoToThreeCount and 11 in overTenCount, and each adds
				// one to studiedCount.
				int wrongTimes = w.getWrangTimes();
				if (wrongTimes == 1) {
					oneCount ++;
				} else if (wrongTimes > 1 && wrongTimes <= 3) {
					twoToThreeCount ++;
				} else if (wrongTimes > 3 && wrongTimes <= 5) {
					fourToFiveCount ++;
				} else if (wrongTimes > 5 && wrongTimes <= 10) {
					sixToTenCount ++;
				} else if (wrongTimes > 10) {
					overTenCount ++;
				}
				if (wrongTimes > 0) {
					studiedCount ++;
				}
			}
		}

		details = WordBank.getInstance().getCategories();
	}

	private void refreshViews() {
		// The bar's value is learnedCount, which comes from getLearnedWords, measured against all
		// active words.
		progressBar.setProgress(learnedCount, totalCount);
		progressBar.invalidate();

		// clearParts runs before the parts are added again so each refresh starts from an empty
		// graph.
		overallGraph.clearParts();
		// The ring is scaled to all active words while its parts are mastered, learning and new,
		// which sum to totalCount because of how newCount is derived.
		overallGraph.setAllCount(totalCount);
		overallGraph.addPart(getResources().getString(R.string.report_mastered), masteredCount, getResources().getColor(R.color.report_part_1));
		overallGraph.addPart(getResources().getString(R.string.report_learning), learningCount, getResources().getColor(R.color.report_part_2));
		overallGraph.addPart(getResources().getString(R.string.report_new), newCount, getResources().getColor(R.color.report_part_3));
		overallGraph.invalidate();

		// These percentages are taken of totalCount. For example, 30 studied out of 120 gives
		// 25.0. With no active words they show 0, like the level percentages below.
		correctPercentText.setText(getResources().getString(R.string.report_percent_format, totalCount == 0 ? 0 : (float)masteredCount / totalCount * 100));
		learningPercentText.setText(getResources().getString(R.string.report_percent_format, totalCount == 0 ? 0 : (float)learningCount / totalCount * 100));
		newPercentText.setText(getResources().getString(R.string.report_percent_format, totalCount == 0 ? 0 : (float)newCount / totalCount * 100));

		// This ring is scaled to studiedCount, the sum of the five buckets, so its parts fill it
		// whenever any word has been missed.
		levelGraph.clearParts();
		levelGraph.setAllCount(studiedCount);
		levelGraph.addPart(getResources().getString(R.string.wrong_level_once), oneCount, getResources().getColor(R.color.report_part_1));
		levelGraph.addPart(getResources().getString(R.string.wrong_level_two_three), twoToThreeCount, getResources().getColor(R.color.report_part_2));
		levelGraph.addPart(getResources().getString(R.string.wrong_level_four_five), fourToFiveCount, getResources().getColor(R.color.report_part_3));
		levelGraph.addPart(getResources().getString(R.string.wrong_level_six_ten), sixToTenCount, getResources().getColor(R.color.report_part_4));
		levelGraph.addPart(getResources().getString(R.string.wrong_level_over_ten), overTenCount, getResources().getColor(R.color.report_part_5));
		levelGraph.invalidate();

		// Each level share is taken of studiedCount and falls back to 0 when nothing has been
		// missed; for example 8 once-missed words out of 40 studied shows 20.0.
		oneCountPercentText.setText(getResources().getString(R.string.report_level_percent_format, studiedCount == 0 ? 0 :(float)oneCount / studiedCount * 100));
		twoToThreePercentText.setText(getResources().getString(R.string.report_level_percent_format, studiedCount == 0 ? 0 :(float)twoToThreeCount / studiedCount * 100));
		fourToFivePercentText.setText(getResources().getString(R.string.report_level_percent_format, studiedCount == 0 ? 0 :(float)fourToFiveCount / studiedCount * 100));
		sixToTenPercentText.setText(getResources().getString(R.string.report_level_percent_format, studiedCount == 0 ? 0 :(float)sixToTenCount / studiedCount * 100));
		overTenPercentText.setText(getResources().getString(R.string.report_level_percent_format, studiedCount == 0 ? 0 :(float)overTenCount / studiedCount * 100));

		// One radar axis per category, pairing its active word count with its correct word count,
		// then one extra axis for the whole bank that uses masteredCount as its correct value.
		radarChart.clearParts();
		for (int i = 0; i < details.size(); i ++) {
			WordData.Category detail = (WordData.Category)details.get(i);
			int total = detail.getAllActiveWords().size();
			int correct = detail.getAllCorrectWords().size();

			radarChart.addPart(detail.getName(), total, correct);
		}
		radarChart.addPart(getResources().getString(R.string.report_radar_all), totalCount, masteredCount);
		radarChart.invalidate();
	}
	/**
	 * Drops the widget references bound in createViews; refreshViews cannot run again until
	 * createViews binds them anew.
	 */
	@Override
	public void releaseViews() {
		super.releaseViews();

		titleText = null;
		subtitleText = null;
		summaryText = null;
		footerText = null;

		progressBar = null;
		correctPercentText = null;
		learningPercentText = null;
		newPercentText = null;

		oneCountPercentText = null;
		twoToThreePercentText = null;
		fourToFivePercentText = null;
		sixToTenPercentText = null;
		overTenPercentText = null;


		overallGraph = null;
		levelGraph = null;
		radarChart = null;
	}

	/**
	 * Inflates the report layout into this view, then binds and styles the widgets that
	 * refreshViews fills.
	 */
	@Override
	public void createViews() {
		super.createViews();

		inflate(getContext(), R.layout.sub_report, this);

		titleText = (TextView)findViewById(R.id.view_header_headerTitleLabel);
		subtitleText = (TextView)findViewById(R.id.view_header_subtitleLabel);
		summaryText = (TextView)findViewById(R.id.view_header_summaryLabel);
		footerText = (TextView)findViewById(R.id.view_header_footerLabel);

		correctPercentText = (TextView)findViewById(R.id.layout_progress_bar_first);
		// The learning label is bound to the "_third" view and the new label to "_second".
		learningPercentText = (TextView)findViewById(R.id.layout_progress_bar_third);
		newPercentText = (TextView)findViewById(R.id.layout_progress_bar_second);

		oneCountPercentText = (TextView)findViewById(R.id.layout_stats_one_count_percent);
		twoToThreePercentText = (TextView)findViewById(R.id.layout_stats_two_three_count_percent);
		fourToFivePercentText = (TextView)findViewById(R.id.layout_stats_four_five_count_percent);
		sixToTenPercentText = (TextView)findViewById(R.id.layout_stats_six_ten_count_percent);
		overTenPercentText = (TextView)findViewById(R.id.layout_stats_over_ten_count_percent);

		overallGraph = (CircleGraphView)findViewById(R.id.layout_overall_progress_circle_view);
		levelGraph = (CircleGraphView)findViewById(R.id.layout_stats_circle_view);
		radarChart = (RandarCharView)findViewById(R.id.layout_category_radar_chart);

		progressBar = (SimpleProgressView)findViewById(R.id.layout_progress_bar);
		progressBar.setDrawables(R.drawable.report_progress_bg, R.drawable.report_progress_fg);
		progressBar.setShowText(true);

		{
			// Ring sizes are given in dp and converted to pixels with the display density; at
			// density 2.0 the rings are 80 px wide with a 16 px 3D edge.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float density = metrics.density;
			{
				// The overall ring hides its background colour while the level ring below shows
				// it; otherwise both share the same style and sizes.
				overallGraph.setBgColorShow(false);
				overallGraph.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing3D);
				overallGraph.setRingWidth(40 * density);
				overallGraph.setRing3DWidth(8 * density);
			}
			{
				levelGraph.setBgColorShow(true);
				levelGraph.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing3D);
				levelGraph.setRingWidth(40 * density);
				levelGraph.setRing3DWidth(8 * density);
			}
			{
				radarChart.setPointColor(getResources().getColor(R.color.radar_point));
				radarChart.setLineColor(getResources().getColor(R.color.radar_line));
				radarChart.setSpaceColor(getResources().getColor(R.color.radar_space));
				radarChart.setTxtColor(getResources().getColor(R.color.radar_text));
				radarChart.setShowPercentText(false);
			}
		}
		 ((TEActivity)getHostActivity()).autoResize(this);

	}

	/**
	 * Recomputes the statistics and redraws every widget on each show, then logs the screen as
	 * report.
	 */
	@Override
	public void loadAndShow() {
		super.loadAndShow();


		loadStats();
		refreshViews();
		Analytics.trackScreen("report");
	}
}
