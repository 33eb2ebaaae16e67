/*
 * Shows the active word bank in five tabbed lists, and a search box filters all of them at once.
 * Typing, or a pending reload, posts one load task to a background HandlerThread. That task
 * filters words with searchWords, builds a WordIndex for each list and sends each one to
 * LoadResultHandler on the UI thread, which stores the index, binds it to its ListView and hides
 * that list's loading panel. Tapping a word saves every list's scroll position and opens
 * WordCardActivity with an array of word ids and a start index; the saved positions are restored
 * when the lists are bound again. onLoad must run before onShow, since it finds the views and
 * starts the thread.
 */
package com.ko.toeic.categoryword.root.main.sub;

import app.util.CompareUtils;
import app.util.Analytics;

import app.userdb.WordBank;
import app.userdb.WordData;
import app.userdb.WordData.Word;

import app.util2.TextUtils2;

import adapter.IndexAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.GroupedList;
import com.ko.android.common.indexlist.ListViewIndex;
import com.ko.android.customui.SimpleTabBar;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubListView extends AbstractSubView {
	/**
	 * Created on the first startWordLoad and reused after that, so removeCallbacks can find queued
	 * posts of it by identity.
	 */
	Runnable loadTask;
	/**
	 * The last filtered word list from searchWords, written on the search thread.
	 */
	List allWords;
	/**
	 * Each index is set only in LoadResultHandler and read by the item click listener. As the
	 * builders below show, partIndex groups by favorite level and favoriteIndex groups by wrong
	 * count.
	 */
	WordIndex abcIndex;
	WordIndex mistakeIndex;
	WordIndex partIndex;
	WordIndex stillIndex;
	WordIndex favoriteIndex;
	ProgressDialog loadingDialog;
	private ListView abcListView;
	private ListView mistakeListView;
	private ListView partListView;
	private ListView favoriteListView;
	private ListView stillListView;
	private SimpleTabBar tabBar;
	private LinearLayout searchContainer;
	private EditText searchEditText;
	private LinearLayout abcPanel;
	private LinearLayout mistakePanel;
	private LinearLayout partPanel;
	private LinearLayout favoritePanel;
	private LinearLayout stillPanel;
	private RelativeLayout abcSection;
	private RelativeLayout stillSection;
	private RelativeLayout partSection;
	private LinearLayout favoriteSection;
	private LinearLayout mistakeSection;
	/**
	 * Background thread whose looper runs the load task, so filtering and sorting happen off the
	 * UI thread.
	 */
	HandlerThread searchThread;
	Handler searchHandler;
	List listViews;
	List sectionViews;
	/**
	 * True while the load task runs on the search thread; startWordLoad reads it to drop queued
	 * repeats.
	 */
	boolean loading;
	LoadResultHandler uiHandler;
	/**
	 * Both maps are keyed by ListView: one holds the first visible position, the other the pixel
	 * top of the first child, both saved before a word card opens.
	 */
	Map firstVisiblePositions;
	Map topOffsets;
	private SimpleTabBar.TabSelectedListener tabListener = new SimpleTabBar.TabSelectedListener() {

		// This Handler is created during construction, so it posts to the looper of the thread
		// that builds the view; posting defers showTab until the tab bar's own callback has
		// returned.
		Handler handler = new Handler();

		@Override
		public void onTabSelected(final int index) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					showTab(index);
				}
			});
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// A locked root activity ignores the tap; the host must be a RootActivity for this
			// cast.
			if (((RootActivity) getHostActivity()).isLockActivity()) {
				return;
			}
			// All five lists are saved, not just the tapped one, because every list is rebound
			// after a load and restoreScrollPosition reads these values for each of them.
			saveScrollPosition(abcListView);
			saveScrollPosition(mistakeListView);
			saveScrollPosition(partListView);
			saveScrollPosition(favoriteListView);
			saveScrollPosition(stillListView);
			Intent intent = null;
			WordData.Word word;
			String group;
			List words;
			// The favorite, part and still lists send only the tapped word's group and its index
			// within that group. The abc and mistake lists send every word in the index and the
			// word's index in the whole list. For example, a word in the part list's level-2 star
			// group opens a card deck of only the level-2 words.
			switch (parent.getId()) {
			case R.id.list_favorite:
				word = (WordData.Word) favoriteIndex.getItemAt(position);
				group = favoriteIndex.groupOf(word);
				words = favoriteIndex.getItemsOf(group);
				intent = new Intent(getHostActivity().getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("KeyInit_Word_index", favoriteIndex
						.indexInGroup(word, group));
				intent.putExtra("KeyWord_Ids_Array",
						favoriteIndex.toWordIds(words));
				break;
			case R.id.list_mistake:
				intent = new Intent(getHostActivity().getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("KeyInit_Word_index", mistakeIndex
						.indexInAll((WordData.Word) mistakeIndex
								.getItemAt(position)));
				intent.putExtra("KeyWord_Ids_Array",
						mistakeIndex.getWordIds());
				break;
			case R.id.list_part:
				word = (WordData.Word) partIndex.getItemAt(position);
				group = partIndex.groupOf(word);
				words = partIndex.getItemsOf(group);
				intent = new Intent(getHostActivity().getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("KeyInit_Word_index", partIndex.indexInGroup(
						word, group));
				intent.putExtra("KeyWord_Ids_Array", partIndex.toWordIds(words));
				break;
			case R.id.list_still:
				word = (WordData.Word) stillIndex.getItemAt(position);
				group = stillIndex.groupOf(word);
				words = stillIndex.getItemsOf(group);
				intent = new Intent(getHostActivity().getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("KeyInit_Word_index", stillIndex.indexInGroup(
						word, group));
				intent.putExtra("KeyWord_Ids_Array",
						stillIndex.toWordIds(words));
				break;
			case R.id.list_abc:
				intent = new Intent(getHostActivity().getApplicationContext(),
						WordCardActivity.class);
				intent.putExtra("KeyInit_Word_index", abcIndex
						.indexInAll((WordData.Word) abcIndex
								.getItemAt(position)));
				intent.putExtra("KeyWord_Ids_Array", abcIndex.getWordIds());
				break;
			}
			getHostActivity().startActivity(intent);
		}
	};
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent paramKeyEvent) {
			// Only the search key hides the keyboard; returning false leaves the action to default
			// handling as well.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				((InputMethodManager) getHostActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(textView
								.getWindowToken(), 0);
			}
			return false;
		}
	};
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			DebugLog.debug("afterTextChanged-->txtSearchText:"
					+ editable.toString());
			// Each edit reloads all five lists with the new filter. Blank text is still loaded,
			// which gives the full word list, but it is not sent to analytics.
			startWordLoad();
			if (!"".equals(editable.toString().trim())) {
				Analytics.trackWord("list_search", editable.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}
	};

	/**
	 * The collections and the result handler are made here because onLoad fills sectionViews and
	 * listViews. The Handler also binds to the looper of the constructing thread, which is where
	 * results must be applied.
	 */
	public SubListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		listViews = new ArrayList();
		sectionViews = new ArrayList();
		loading = false;
		uiHandler = new LoadResultHandler();
		firstVisiblePositions = new HashMap();
		topOffsets = new HashMap();
	}

	/**
	 * Restores only when saveScrollPosition stored both values for this list. For example,
	 * position 12 with top -30 scrolls item 12 so that 30 pixels of it sit above the list's top
	 * edge.
	 */
	private void restoreScrollPosition(ListView listView) {
		if ((this.firstVisiblePositions.containsKey(listView))
				&& (this.topOffsets.containsKey(listView))) {
			listView.setSelectionFromTop(
					((Integer) this.firstVisiblePositions.get(listView))
							.intValue(), ((Integer) this.topOffsets
							.get(listView)).intValue());
		}

	}

	/**
	 * Shows the section at index and hides the rest. The index follows sectionViews order (abc,
	 * part, favorite, mistake, still), which matches the order the tabs are added in onLoad.
	 */
	private void showTab(int index) {
		for (int i = 0; i < this.sectionViews.size(); i++) {
			if (i == index) {
				((ViewGroup) this.sectionViews.get(i))
						.setVisibility(View.VISIBLE);
			} else {
				((ViewGroup) this.sectionViews.get(i)).setVisibility(View.GONE);
			}
		}

		switch (index) {
		case 0:
			Analytics.trackAction("list_top", "list_abc");
			break;
		case 1:
			Analytics.trackAction("list_top", "list_part");
			break;
		case 2:
			Analytics.trackAction("list_top", "list_favorite");
			break;
		case 3:
			Analytics.trackAction("list_top", "list_mistake");
			break;
		case 4:
			Analytics.trackAction("list_top", "list_still");
			break;
		}

		// The first call after onLoad finds the flag set there, so the first visible tab triggers
		// the first load. Clearing the flag keeps later tab switches from reloading.
		if (ActivityCounter.getInstance().isReloadPending()) {
			startWordLoad();
			ActivityCounter.getInstance().setReloadPending(false);
		}
	}

	/**
	 * Shows each list's loading panel, then queues the shared load task on the search thread.
	 */
	private void startWordLoad() {
		this.abcPanel.setVisibility(View.VISIBLE);
		this.stillPanel.setVisibility(View.VISIBLE);
		this.partPanel.setVisibility(View.VISIBLE);
		this.favoritePanel.setVisibility(View.VISIBLE);
		this.mistakePanel.setVisibility(View.VISIBLE);
		if (this.loadTask == null) {
			// Builds every index on the search thread and tells uiHandler after each one.
			this.loadTask = new Runnable() {
				// Taken while the view is alive: onDestroy may clear the fields while a load runs.
				Handler handler = uiHandler;

				@Override
				public void run() {
					// Set here on the search thread and read on the UI thread by startWordLoad.
					loading = true;
					// allWords keeps the filtered list. Each builder then re-sorts this same list
					// in place, so every builder sorts before grouping rather than relying on the
					// previous order.
					List words = allWords = searchWords();
					// Message codes 11, 22, 33, 44 and 55 must match the cases in
					// LoadResultHandler. Each index goes with its message and replaces the field
					// only when its list is bound, so a tap meanwhile reads the index it shows.
					handler.obtainMessage(11, buildAlphabetIndex(words, false)).sendToTarget();
					handler.obtainMessage(22, buildStillIndex(words)).sendToTarget();
					handler.obtainMessage(33, buildPartIndex(words)).sendToTarget();
					handler.obtainMessage(44, buildFavoriteIndex(words)).sendToTarget();
					handler.obtainMessage(55, buildAlphabetIndex(words, true)).sendToTarget();
					loading = false;
				}
			};
		}
		// removeCallbacks drops only queued posts, not the run in progress. So while a load runs,
		// at most one more waits behind it, and that one reads the search text as it stands when
		// it starts.
		if ((this.loading) && (this.loadTask != null)) {
			this.searchHandler.removeCallbacks(this.loadTask);
		}
		this.searchHandler.post(this.loadTask);
	}

	/**
	 * Builds a sectioned adapter with one header per group, in the order getGroupNames gives, and
	 * that group's words below it; getItemsOf must return an ArrayList for the cast.
	 */
	private void bindIndex(WordIndex index, ListView listView,
			ListViewIndex listViewIndex) {
		IndexAdapter adapter = new IndexAdapter(getHostActivity(),
				R.layout.list_item_header, R.layout.list_item_body);
		Iterator iterator = index.getGroupNames().iterator();
		while (iterator.hasNext()) {
			String section = (String) iterator.next();
			adapter.addSection(section, (ArrayList) index
					.getItemsOf(section));
		}
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		// A list passed a null listViewIndex gets no fast-scroll index. An empty adapter hides the
		// index instead of attaching it to a list with nothing to jump to.
		if (listViewIndex != null) {
			if (adapter.getCount() == 0) {
				listViewIndex.setVisibility(View.GONE);
			} else {
				listViewIndex.setListView(listView);
				listViewIndex.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindAbcIndex() {
		ListViewIndex listViewIndex;
		listViewIndex = (ListViewIndex) findViewById(R.id.container_fastscroller_abc);
		bindIndex(this.abcIndex, this.abcListView, listViewIndex);

	}

	/**
	 * The part and favorite lists have no fast-scroll index.
	 */
	private void bindPartIndex() {
		bindIndex(this.partIndex, this.partListView, null);
	}

	private void bindStillIndex() {
		ListViewIndex listViewIndex;
		listViewIndex = (ListViewIndex) findViewById(R.id.container_fastscroller_still);
		bindIndex(this.stillIndex, this.stillListView, listViewIndex);
	}

	private void bindFavoriteIndex() {
		bindIndex(this.favoriteIndex, this.favoriteListView, null);
	}

	private void bindMistakeIndex() {
		ListViewIndex listViewIndex;
		listViewIndex = (ListViewIndex) findViewById(R.id.container_fastscroller_mistake);
		bindIndex(this.mistakeIndex, this.mistakeListView, listViewIndex);
	}

	/**
	 * Stores nothing for a list with no children, such as one not yet bound, so a position saved
	 * earlier survives.
	 */
	private void saveScrollPosition(ListView listView) {
		if (listView.getChildCount() > 0) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			// The first child's top is negative when it is partly scrolled off, and
			// setSelectionFromTop later takes back that same offset.
			int top = listView.getChildAt(0).getTop();
			this.firstVisiblePositions.put(listView, Integer
					.valueOf(firstVisiblePosition));
			this.topOffsets.put(listView, Integer.valueOf(top));
		}

	}

	/**
	 * Groups are lowercase first letters, so "Apple" goes under "a". A headword must be non-empty,
	 * or substring throws. With onlyMistakes, only words whose last answer was wrong (last result
	 * type -1) are kept.
	 */
	public WordIndex buildAlphabetIndex(List list, boolean onlyMistakes) {
		WordIndex index = new WordIndex();
		// compareToIgnoreCase puts "apple" before "Banana", while plain compareTo would put
		// "Banana" first because uppercase letters sort before lowercase.
		Collections.sort(list, new java.util.Comparator() {
			public int compareWords(WordData.Word word1, WordData.Word word2) {
				return word1.getHeadword().compareToIgnoreCase(
						word2.getHeadword());
			}

			@Override
			public int compare(Object obj1, Object obj2) {
				return compareWords((Word) obj1, (Word) obj2);
			}
		});
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Word word = (Word) iterator.next();
			if ((!onlyMistakes) || (word.getLastResultType() == -1)) {
				String key = word.getHeadword().substring(0, 1).toLowerCase();
				index.addWord(key, word);
			}
		}
		return index;
	}

	public WordIndex buildPartIndex(List list) {
		WordIndex index = new WordIndex();
		// The negated comparison sorts by favorite level from high to low, so levels 1, 3, 2
		// become 3, 2, 1, and words are added to the index highest level first.
		Collections.sort(list, new java.util.Comparator() {
			public int compareWords(WordData.Word word1, WordData.Word word2) {
				return -CompareUtils.compareInts(word1
						.getFavoriteLevel(), word2.getFavoriteLevel());
			}

			@Override
			public int compare(Object obj1, Object obj2) {
				return compareWords((Word) obj1, (Word) obj2);
			}
		});
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Word word = (Word) iterator.next();
			// Words at level 0 or below are left out; each remaining word is grouped under the
			// star label buildStars makes for its level.
			if (word.getFavoriteLevel() > 0) {
				index
						.addWord(TextUtils2.buildStars(getContext(), word
								.getFavoriteLevel()), word);
			}
		}
		return index;
	}

	public WordIndex buildFavoriteIndex(List list) {
		WordIndex index = new WordIndex();
		// Sorted by wrong count from high to low. Words with a count of 0 or below are left out,
		// and each group is labelled with getLevelText for its count.
		Collections.sort(list, new java.util.Comparator() {
			public int compareWords(WordData.Word word1, WordData.Word word2) {
				return -CompareUtils.compareInts(word1.getWrangTimes(),
						word2.getWrangTimes());
			}

			@Override
			public int compare(Object obj1, Object obj2) {
				return compareWords((Word) obj1, (Word) obj2);
			}
		});
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Word word = (Word) iterator.next();
			if (word.getWrangTimes() > 0) {
				index.addWord(TextUtils2.getLevelText(getContext(), word
						.getWrangTimes()), word);
			}
		}
		return index;
	}

	/**
	 * The keyword is lowercased. A word is kept if its lowercased headword contains the keyword,
	 * or else if its meaning contains the keyword as is. For example, "RUN" becomes "run" and
	 * keeps "Running". An empty keyword returns the list from getActiveWords unchanged, with no
	 * copy made here.
	 */
	public List searchWords() {
		String keyword = this.searchEditText.getText().toString().toLowerCase();
		WordBank bank = WordBank.getInstance();
		List words = bank.getActiveWords();
		if (keyword.length() > 0) {
			ArrayList result = new ArrayList();
			for (int i = 0; i < words.size(); i++) {
				Word word = (Word) words.get(i);
				if (word.getHeadword().toLowerCase().contains(keyword)) {
					result.add(word);
				} else if (word.getMeaning().contains(keyword)) {
					result.add(word);
				}
			}
			return result;
		}
		return words;
	}

	/**
	 * Releases the views, indexes, dialog and search thread. Nulling uiHandler is what makes
	 * LoadResultHandler ignore results that the load task, which holds its own handler reference,
	 * still sends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.abcListView = null;
		this.mistakeListView = null;
		this.partListView = null;
		this.favoriteListView = null;
		this.stillListView = null;
		this.searchContainer = null;
		this.searchEditText = null;
		this.tabBar = null;
		this.abcPanel = null;
		this.mistakePanel = null;
		this.partPanel = null;
		this.favoritePanel = null;
		this.stillPanel = null;
		this.abcSection = null;
		this.stillSection = null;
		this.partSection = null;
		this.favoriteSection = null;
		this.mistakeSection = null;
		this.sectionViews = null;
		this.allWords = null;
		if (this.abcIndex != null) {
			this.abcIndex.clear();
			this.abcIndex = null;
		}
		if (this.mistakeIndex != null) {
			this.mistakeIndex.clear();
			this.mistakeIndex = null;
		}
		if (this.partIndex != null) {
			this.partIndex.clear();
			this.partIndex = null;
		}
		if (this.stillIndex != null) {
			this.stillIndex.clear();
			this.stillIndex = null;
		}
		if (this.favoriteIndex != null) {
			this.favoriteIndex.clear();
			this.favoriteIndex = null;
		}
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		// Queued loads are removed; a run already in progress still finishes on the search thread.
		if (this.searchHandler != null) {
			if (this.loadTask != null) {
				this.searchHandler.removeCallbacks(this.loadTask);
				this.loadTask = null;
				this.searchHandler = null;
			}
		}
		// quit ends the looper, so the search thread stops once any running load returns.
		if ((this.searchThread != null) && (this.searchThread.isAlive())) {
			this.searchThread.quit();
			this.searchThread = null;
		}
		if (this.uiHandler != null) {
			this.uiHandler = null;
		}
		this.itemClickListener = null;
		this.editorActionListener = null;
		this.searchWatcher = null;
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Inflated into this view, so the findViewById calls below find the layout's children.
		View.inflate(getContext(), R.layout.sub_list, this);
		this.searchEditText = findViewById(R.id.edittext_search);
		this.searchContainer = findViewById(R.id.linearlayout_search);
		this.tabBar = findViewById(R.id.sublist_tabbar);
		this.abcListView = findViewById(R.id.list_abc);
		this.mistakeListView = findViewById(R.id.list_mistake);
		this.partListView = findViewById(R.id.list_part);
		this.favoriteListView = findViewById(R.id.list_favorite);
		this.stillListView = findViewById(R.id.list_still);
		this.abcPanel = findViewById(R.id.linearlayout_abc);
		this.mistakePanel = findViewById(R.id.linearlayout_mistake);
		this.partPanel = findViewById(R.id.linearlayout_part);
		this.favoritePanel = findViewById(R.id.linearlayout_favorite);
		this.stillPanel = findViewById(R.id.linearlayout_still);
		this.abcSection = findViewById(R.id.container_section_abc);
		this.partSection = findViewById(R.id.container_section_part);
		this.favoriteSection = findViewById(R.id.container_section_favorite);
		this.mistakeSection = findViewById(R.id.container_section_mistake);
		this.stillSection = findViewById(R.id.container_section_still);
		// sectionViews order must match the order of the tabs added below, because showTab uses
		// the tab index to pick the section.
		this.sectionViews.add(this.abcSection);
		this.sectionViews.add(this.partSection);
		this.sectionViews.add(this.favoriteSection);
		this.sectionViews.add(this.mistakeSection);
		this.sectionViews.add(this.stillSection);
		this.listViews.add(this.abcListView);
		this.listViews.add(this.stillListView);
		this.listViews.add(this.partListView);
		this.listViews.add(this.favoriteListView);
		this.listViews.add(this.mistakeListView);
		this.searchEditText.setOnEditorActionListener(this.editorActionListener);
		this.searchEditText.addTextChangedListener(this.searchWatcher);
		this.tabBar.setSimpleTabBarListener(this.tabListener);
		this.tabBar.addTab(R.string.tab_List_ABC, R.drawable.tabbar_bg_04);
		this.tabBar.addTab(R.string.tab_List_Part, R.drawable.tabbar_bg_04);
		this.tabBar.addTab(R.string.tab_List_Rt, R.drawable.tabbar_bg_04);
		this.tabBar.addTab(R.string.tab_List_Mistake, R.drawable.tabbar_bg_04);
		this.tabBar.addTab(R.string.tab_Learn_Still, R.drawable.tabbar_bg_04);
		this.tabBar.setSelectedItemAtIndex(0);
		// Panels start hidden. startWordLoad shows them all, and each is hidden again when its
		// list's result is bound.
		this.abcPanel.setVisibility(View.GONE);
		this.mistakePanel.setVisibility(View.GONE);
		this.partPanel.setVisibility(View.GONE);
		this.favoritePanel.setVisibility(View.GONE);
		this.stillPanel.setVisibility(View.GONE);
		// Indeterminate progress dialog; it is dismissed when the first result, the alphabetical
		// list, is bound.
		this.loadingDialog = ProgressDialog.show(getHostActivity(), "",
				"Loading. Please wait...", true);
		// The thread must be started before getLooper is called. searchHandler exists only from
		// here on, so startWordLoad cannot run before onLoad.
		this.searchThread = new HandlerThread("searchHandlerThread");
		this.searchThread.start();
		this.searchHandler = new Handler(this.searchThread.getLooper());
		// Makes the first showTab start the first load.
		ActivityCounter.getInstance().setReloadPending(true);
	}

	@Override
	public void onShow() {
		super.onShow();
		// Reapplies the selected tab, which also runs a pending reload; tabBar is set in onLoad,
		// so onShow must come after it.
		showTab(this.tabBar.getSelectedItemIndex());
		// The keyboard stays closed when the tab is shown.
		getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Not filtered: every word is grouped under its unit name, ordered by category id and then by
	 * headword, ignoring case.
	 */
	public WordIndex buildStillIndex(List list) {
		WordIndex index = new WordIndex();
		Collections.sort(list, new java.util.Comparator() {
			public int compareWords(WordData.Word word1, WordData.Word word2) {
				int value;
				// Category ids are compared through intValue because getCategoryId returns a boxed
				// value, and != on boxed values would compare object identity.
				if (word1.getCategoryId().intValue() != word2.getCategoryId().intValue()) {
					value = CompareUtils.compareInts(word1.getCategoryId(),
							word2.getCategoryId());
				} else {
					value = word1.getHeadword().compareToIgnoreCase(
							word2.getHeadword());
				}
				return value;
			}

			@Override
			public int compare(Object obj1, Object obj2) {
				return compareWords((Word) obj1, (Word) obj2);
			}
		});
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Word word = (Word) iterator.next();
			index.addWord(word.getUnitName(), word);
		}
		return index;
	}

	/**
	 * A GroupedList of words keyed by group label, with helpers that turn words into the id arrays
	 * WordCardActivity receives.
	 */
	public class WordIndex extends GroupedList {
		public void addWord(String group, Word word) {
			super.addItem(group, word);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int[] getWordIds() {
			return toWordIds(this.getAllItems());
		}

		/**
		 * Keeps list order, so entry i of the array is the id of the word at i; an empty list
		 * gives an empty array.
		 */
		public int[] toWordIds(List list) {
			int[] idsArray = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				idsArray[i] = ((Word) list.get(i)).getId();
			}

			return idsArray;
		}
	}

	/**
	 * Runs on the looper it was created on and applies each built index; msg.what chooses the list
	 * and msg.obj carries its WordIndex.
	 */
	private class LoadResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After onDestroy the views are gone: a result that comes late binds nothing.
			if (uiHandler == null) {
				return;
			}
			switch (msg.what) {
			case 11:
				abcIndex = (WordIndex) msg.obj;
				bindAbcIndex();
				abcPanel.setVisibility(View.GONE);
				// The dialog from onLoad is closed by the first list; later loads find it already
				// dismissed.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				restoreScrollPosition(abcListView);
				break;
			case 22:
				stillIndex = (WordIndex) msg.obj;
				bindStillIndex();
				stillPanel.setVisibility(View.GONE);
				restoreScrollPosition(stillListView);
				break;
			case 33:
				partIndex = (WordIndex) msg.obj;
				bindPartIndex();
				partPanel.setVisibility(View.GONE);
				restoreScrollPosition(partListView);
				break;
			case 44:
				favoriteIndex = (WordIndex) msg.obj;
				bindFavoriteIndex();
				favoritePanel.setVisibility(View.GONE);
				restoreScrollPosition(favoriteListView);
				break;
			case 55:
				mistakeIndex = (WordIndex) msg.obj;
				bindMistakeIndex();
				mistakePanel.setVisibility(View.GONE);
				restoreScrollPosition(mistakeListView);
				break;
			}
		}

	};
}
