/*
 * Checks the search page before a result is chosen: hot words on open, suggestions while typing,
 * and the search history grid. openSearch drops the stored history, then reaches SearchActivity
 * from the home search bar, so each test starts with an empty history and hot words loaded.
 * History is read back as each hisGrid row's texts appended in order.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.ui.fragment.SearchResultFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search (SearchActivity): hot words, suggestions while typing, history kept, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest extends BrowseBase {

	private SearchActivity search;

	@Before
	public void openSearch() throws Exception {
		// History is kept in the database, so it is dropped first, or words from an earlier test
		// would break the empty-history checks.
		SQLiteManagerTudou.dropSearchHistory();
		// the home screen's search bar opens the search page
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_search).performClick();
		Intent open = started(home);
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		search = start(open);
		waitFor("hot words", () -> ((GridView) search.findViewById(R.id.hotGrid)).getAdapter().getCount() > 0);
	}

	private void type(String text) {
		aSecondLater();
		search.head.editText.setText(text);
	}

	private void searchKeyboard() throws Exception {
		aSecondLater();
		search.head.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each row's text list is appended as it prints, so two rows read "[西藏][长安]" and an empty grid
	 * reads "".
	 */
	private String history() {
		StringBuilder out = new StringBuilder();
		for (View row : rows((GridView) search.findViewById(R.id.hisGrid))) {
			out.append(texts(row));
		}
		return out.toString();
	}

	private String hot() {
		return listed(search.findViewById(R.id.hotGrid));
	}

	@Test
	public void hotWordsSuggestionsAndHistory() throws Exception {
		assertTrue(hot(), hot().contains("长安十二时辰") && hot().contains("红烧肉"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.hisEmpty).getVisibility());

		// typing asks for suggestions; one that names a show opens it and is remembered
		type("长安");
		ListView suggestions = (ListView) search.findViewById(R.id.suggest_list);
		waitFor("suggestions", () -> search.findViewById(R.id.suggestListRelative).getVisibility() == View.VISIBLE);
		assertEquals("长安", lastRequest("/v4/search/suggest").getString("kw"));
		// The suggestion layer must be opaque, so the hot-word grid beneath it cannot be seen.
		assertTrue("the hot words don't show through", search.findViewById(R.id.suggestListRelative).isOpaque());
		assertTrue(listed(suggestions), listed(suggestions).contains("长安十二时辰"));
		// performItemClick with a null view at position 0 picks the first suggestion.
		suggestions.performItemClick(null, 0, 0);
		Intent detail = started(search);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", detail.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, detail.getSerializableExtra("type"));
		// The looper is idled so the history grid is refreshed before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history(), history().contains("长安十二时辰"));

		// a search from the keyboard shows results and joins the history, newest first
		type("红烧");
		searchKeyboard();
		assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.searchfragment) instanceof SearchResultFragment);
		assertEquals("红烧", lastRequest("/v4/search/show").getString("kw"));
		// Newest first: 红烧 must come before the earlier 长安十二时辰.
		assertTrue(history(), history().indexOf("红烧") < history().indexOf("长安十二时辰"));

		// back on the history page, the clear-all button empties the history
		aSecondLater();
		// Back from the results returns to the history page, where the clear-all text is found in
		// the decor view.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(search.getWindow().getDecorView(), "清空搜索历史");
		assertEquals(View.VISIBLE, search.findViewById(R.id.hisEmpty).getVisibility());
		assertEquals("", history());
	}

	@Test
	public void historyKeepsOneEntryPerWordAndSearchesAgain() throws Exception {
		// 西藏 is searched twice, yet the history holds it once, at the front, by its latest search.
		for (String key : new String[] {"西藏", "长安", "西藏"}) {
			type(key);
			searchKeyboard();
		}
		assertEquals("[西藏][长安]", history());
		int asked = count("/v4/search/show");
		// Position 1 is 长安, and tapping it searches again and moves 长安 to the front.
		aSecondLater();
		((GridView) search.findViewById(R.id.hisGrid)).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked + 1, count("/v4/search/show"));
		assertEquals("长安", lastRequest("/v4/search/show").getString("kw"));
		assertEquals("长安", search.head.getEditText());
		assertEquals("[长安][西藏]", history());

		// a blank key from the search button beside the box is refused with a tip and asks nothing
		type("  ");
		View go = search.findViewById(R.id.btnGoSearch);
		assertTrue(go.isShown() && ((android.widget.ImageView) go).getDrawable() != null);
		((View) go.getParent()).performClick();
		// The tap goes to the button's parent. After idling, the /v4/search/show count is still
		// asked + 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked + 1, count("/v4/search/show"));
		assertEquals("搜索关键字不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
