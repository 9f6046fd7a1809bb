/*
 * Runs a search screen where the user types a query, sees live suggestions, hot words and past
 * searches, and opens one result fragment. Typing sends the text to SearchManager with mHandler,
 * and suggestions come back as SUGGETSUCCESS messages. Hot words are fetched through a callback
 * that posts whatever code the manager reports, and history is reloaded from the manager on
 * REFRESH_HIS. goSearch and sManageFragment record the query, replace the single back-stack result
 * fragment and set mSearchTab to 1. backStack pops that fragment and resets mSearchTab to 0, which
 * re-enables suggestions.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.adapter.HotHisAdapter;
import com.eltevel.adapter.SearchSuggestAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.ui.fragment.SearchResultFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.util.Util;
import com.youku.vo.DropWordResult;
import com.youku.vo.SearchHistoryHotWord;
import com.youku.vo.SearchHotWordV4;
import com.youku.vo.SearchSuggestWord;
import com.youku.widget.Loading;
import com.youku.widget.SearchHeadLayout;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "NewApi", "ResourceAsColor" })
public class SearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String tag = SearchActivity.class.getName();

    private LinearLayout searchHotHis;
    // The hot and history grids use separate adapter instances; initView hands each one this
    // activity and mHandler.
    private HotHisAdapter hotAdapter = new HotHisAdapter();
    private HotHisAdapter hisAdapter = new HotHisAdapter();

    public TextView clearAll;
    private SearchSuggestAdapter suggestAdapter;
    private ListView suggestListView;
    private RelativeLayout suggestListRelative;

    // Grid click positions index straight into these lists, so each must be the same list its
    // adapter was given.
    private ArrayList<SearchHistoryHotWord> hisWords;
    private ArrayList<SearchHistoryHotWord> hotWords;

    private SearchManager sManager;

    public SearchHeadLayout head;
    private GridView hisGrid, hotGrid;
    private ImageView hisEmpty, hotEmpty;
    private Loading hotLoading,hisLoading;

    // Created in onCreate before initView, because initView passes it to both adapters; being
    // built on the UI thread, it runs its messages there.
    private SearchHandler mHandler;

    // HOT_SUCCESS and HOT_FAIL can arrive as the code the hot-word callback reports, so the
    // manager and this switch must agree on the values.
    public static final int HOT_SUCCESS = 0x01;
    public static final int SUGGETSUCCESS = 0x02;
    public static final int REFRESH_HIS=0x03;
    public static final int HOT_FAIL = 0x04;
    // 1 while a result fragment is showing and 0 otherwise; while it is 1, suggestion requests and
    // replies are suppressed.
    private int mSearchTab = 0;

    // Last edit text for which the suggestion list was scrolled back to the top.
    private String lastKey = "";

    public interface OnTabClick {
        void onVideoClcik(String group);

        void onBokeClick(String group);
    }

    public OnTabClick onTabClick;

    // Applies results from background requests to the views on the UI thread.
    class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HOT_SUCCESS:
                // A null or empty hot list shows the plain empty icon with no retry listener,
                // unlike HOT_FAIL, which makes the icon retry.
                if (hotWords != null && hotWords.size() != 0) {
                    hotAdapter.setData(hotWords);
                    hotAdapter.notifyDataSetChanged();
                    hotGrid.setVisibility(View.VISIBLE);
                    hotEmpty.setVisibility(View.GONE);
                } else {
                    hotGrid.setVisibility(View.GONE);
                    hotEmpty.setVisibility(View.VISIBLE);
                    hotEmpty.setImageResource(R.drawable.icon_empty);
                    hotEmpty.setOnClickListener(null);
                }
                hotLoading.setVisibility(View.GONE);
                head.showSoftInput(SearchActivity.this);
                break;
            case SUGGETSUCCESS:
                Logger.d(tag, "SUGGETSUCCESS");
                if (mSearchTab == 1) {
                    // 正在搜索不执行suggest
                    suggestListRelative.setVisibility(View.GONE);
                } else {
                    // The edit may have been cleared after the request went out, so a late reply
                    // is dropped; return leaves handleMessage at once.
                    if (TextUtils.isEmpty(head.getEditText())) {
                        suggestListRelative.setVisibility(View.GONE);
                        return;
                    }
                    // msg.obj is expected to be the DropWordResult posted for SUGGETSUCCESS.
                    final DropWordResult tempWord = (DropWordResult) msg.obj;
                    suggestAdapter.setWords(tempWord);
                    suggestAdapter.notifyDataSetChanged();
                    if (tempWord != null && tempWord.results != null
                            && tempWord.results.size() != 0) {
                        suggestListRelative.setVisibility(View.VISIBLE);
                     
                        //如果文字不等于上次输入的，选中条文0
                        if(!lastKey.equals(head.getEditText())){
                            suggestListView.setSelection(0);
                            lastKey = head.getEditText();
                        }
                        
                    } else {
                        suggestListRelative.setVisibility(View.GONE);
                    }
                    // The listener is set again on every reply so that it captures this tempWord,
                    // and a clicked position then indexes the same results the adapter shows.
                    suggestListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    suggestItemClick(tempWord, position);
                                }
                            });
                }
              break;
            case REFRESH_HIS:
                refreshHis();
                break;
            // Failure shows a different icon and makes it clickable, with retryGetHot restarting
            // the request.
            case HOT_FAIL:
                hotGrid.setVisibility(View.GONE);
                hotEmpty.setVisibility(View.VISIBLE);
                hotEmpty.setImageResource(R.drawable.icon_empty_1);
                hotEmpty.setOnClickListener(retryGetHot);
                hotLoading.setVisibility(View.GONE);
                break;
            }
        }
    }

    // Restores the grid and spinner before asking again; the reply then goes through HOT_SUCCESS
    // or HOT_FAIL as usual.
    View.OnClickListener retryGetHot = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hotGrid.setVisibility(View.VISIBLE);
            hotEmpty.setVisibility(View.GONE);
            hotLoading.setVisibility(View.VISIBLE);
            initHotWords();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        // The lists, manager and handler must exist before initView and initData, which use all of
        // them.
        hisWords = new ArrayList<SearchHistoryHotWord>();
        hotWords = new ArrayList<SearchHistoryHotWord>();
        sManager = SearchManager.getInstance(this);
        mHandler = new SearchHandler();
        initView();
        initData();
    }

    // True between onSaveInstanceState and the next onResume; onEditTouch skips backStack while it
    // is set, so no back-stack pop starts after state is saved.
    private boolean isSaveState = false;

    @Override
    protected void onResume() {
        super.onResume();
        isSaveState=false;
        // The static SearchHeadLayout.IMShow flag decides whether the keyboard comes back on
        // resume.
        if (SearchHeadLayout.IMShow) {
            if (head != null) {
                head.showSoftInput(this);
            }
        } else {
            if (head != null) {
                head.hideSoftInput(this);
            }
        }
    }

    private void initView() {
        searchHotHis = (LinearLayout) findViewById(R.id.searchHotHis);
        hotLoading = (Loading) findViewById(R.id.hotLoading);
        hisLoading = (Loading) findViewById(R.id.hisLoading);
        hotAdapter.setActiviy(this);
        hotAdapter.setHandler(mHandler);
        hisAdapter.setActiviy(this);
        hisAdapter.setHandler(mHandler);
        head = (SearchHeadLayout) findViewById(R.id.header);
        head.setOnEditListener(onEditListener);
        hotGrid = (GridView) findViewById(R.id.hotGrid);
        hisGrid = (GridView) findViewById(R.id.hisGrid);
        hotEmpty = (ImageView) findViewById(R.id.hotEmpty);
        hisEmpty = (ImageView) findViewById(R.id.hisEmpty);
        hotGrid.setOnScrollListener(this);
        hisGrid.setOnScrollListener(this);
        hotGrid.setOnItemClickListener(this);
        hisGrid.setOnItemClickListener(this);
        hotGrid.setAdapter(hotAdapter);
        hisGrid.setAdapter(hisAdapter);

        suggestListView = (ListView) findViewById(R.id.suggest_list);
        suggestListView.setOnScrollListener(this);
        suggestAdapter = new SearchSuggestAdapter(this, null);
        suggestListView.setAdapter(suggestAdapter);
        suggestListRelative = (RelativeLayout) findViewById(R.id.suggestListRelative);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed
        // instead of reaching the grids beneath.
        suggestListRelative.setOnClickListener(null);

        clearAll = (TextView) findViewById(R.id.hisClearAll);
        clearAll.setOnClickListener(clearAllListener);
    }

    private void initData() {        
        // History is refreshed through the handler, so it runs after onCreate returns, while the
        // hot-word request starts at once.
        mHandler.sendEmptyMessage(REFRESH_HIS);
        
        initHotWords();
    }

    private void initHisWords() {
        hisWords = sManager.getHistoryList();
    }

    private void initHotWords() {
        // Without a network the spinner is hidden and a tip is shown, but the request is still
        // made; which branch the handler then takes depends on the code the manager reports.
        if(!Util.hasInternet()){
            hotLoading.setVisibility(View.GONE);
            Util.showTips(R.string.none_network);
        }
        sManager.getHotWords(new SearchManager.OnDataDoneListener() {
            @Override
            public void onDone(int mes) {
                // Reads the manager's shared hotWordV4 field rather than a callback argument, and
                // replaces hotWords only when results is non-null; otherwise the previous list
                // stays and mes alone picks the branch.
                SearchHotWordV4 hotWordV4 = sManager.hotWordV4;
                if (hotWordV4 != null && hotWordV4.results != null) {
                    hotWords = hotWordV4.results.hiss;
                }
                mHandler.sendEmptyMessage(mes);

            }
        });
        
    }

    
    // Reloads history from the manager synchronously and toggles the grid, the empty image and the
    // clear button from its size.
    private void refreshHis(){
        hisLoading.setVisibility(View.VISIBLE);
        initHisWords();
        if (hisWords != null)
            hisAdapter.setData(hisWords);

        // 历史记录数量为0时清空按钮消失
        if (hisWords == null || hisWords.size() == 0) {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            clearAll.setVisibility(View.INVISIBLE);
            hisGrid.setVisibility(View.GONE);
            hisEmpty.setVisibility(View.VISIBLE);
        } else {
            hisAdapter.setData(hisWords);
            clearAll.setVisibility(View.VISIBLE);
            hisGrid.setVisibility(View.VISIBLE);
            hisEmpty.setVisibility(View.GONE);
        }
        hisAdapter.notifyDataSetChanged();
        hisLoading.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        YoukuLoading.remove();
    }

    // Stores the trimmed key with its tab unless the key is empty; history is refreshed in either
    // case.
    private void addHistoryWord(String key, int tab) {
        if (key.length() != 0) {
            key = key.trim();
            SQLiteManagerTudou.addToSearchHistory(key, tab);
        }
        mHandler.sendEmptyMessage(REFRESH_HIS);
    }

    // Proceeds only when Util.isGoOn allows the "go search" key with 1000 ms, and the hot/history
    // panel is hidden only once a result fragment is really opened.
    private void goSearch(String key, int tab) {
        if (Util.isGoOn("go search", 1000L)) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.none_network);
            } else {
                searchHotHis.setVisibility(View.INVISIBLE);
                sManageFragment(key, tab, true);
            }
        }
    }

    private SearchHeadLayout.OnEditListener onEditListener = new SearchHeadLayout.OnEditListener() {

        @Override
        public void onTabClick(int index) {
            suggestListRelative.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(head.getEditText().trim())&&getStackCount()>=1){
                goSearch(head.getEditText(), head.mTab);
            }
        }
        
        /**
         * 3 is IME_ACTION_SEARCH, 0 is IME_ACTION_UNSPECIFIED.
         */
        @Override
        public void onKeyBoardSearchClick(int keyCode) {
            if (keyCode == 3 || keyCode == 0) {
                // A blank query shows a tip instead of searching.
                if (TextUtils.isEmpty(head.getEditText().trim())) {
                    Util.showTips("搜索关键字不能为空");
                } else {
                    goSearch(head.getEditText(), head.mTab);
                }
            }
            
            
        }

        @Override
        public void onEditTouch(Editable text) {

            // Touching the edit box while a result is shown returns to the hot/history panel and
            // keeps the current text.
            if (!isSaveState) {
                backStack(text.toString());
            }

        }

        @Override
        public void onClear(String trim) {
            // Clearing the text returns to the panel with an empty edit box.
            String keyString = "";
            backStack(keyString);
        }

        @Override
        public void onBtnSearch(String editText) {
            suggestListRelative.setVisibility(View.GONE);
            if (TextUtils.isEmpty(head.getEditText().trim())) {
                Util.showTips("搜索关键字不能为空");
            } else {
                goSearch(head.getEditText(), head.mTab);
            }
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onAfterTextChanged(Editable s) {
            // Suggestions are requested only for non-empty text, with a network and no result
            // showing; the reply comes back as SUGGETSUCCESS on mHandler.
            if (head.isEmpty() || !Util.hasInternet()) {
                suggestListRelative.setVisibility(View.GONE);
            } else {
                if (mSearchTab == 1) {
                    // 正在搜索不执行suggest
                    suggestListRelative.setVisibility(View.GONE);
                } else {
                    sManager.excueSuggestWords(s.toString(), mHandler);
                }
            }
        }
    };

    View.OnClickListener clearAllListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The button hides itself at once, then the stored history is dropped and the grid is
            // reloaded through REFRESH_HIS.
            v.setVisibility(View.INVISIBLE);
            SQLiteManagerTudou.dropSearchHistory();
            mHandler.sendEmptyMessage(REFRESH_HIS);
        }
    };
    
    public void sManageFragment(String key, int tab, boolean isNoqc) {
       
        // Tab 0 is treated as tab 1, so history stores at least 1 and the spinner index tab - 1 is
        // never negative, e.g. tab 2 selects spinner index 1.
        if (tab == 0) {
            tab = 1;
        }
        addHistoryWord(key, tab);
        Bundle bd = new Bundle();
        bd.putString("key", key);
        bd.putInt("searchtab", tab);
        bd.putBoolean("isNoqc", isNoqc);
        SearchResultFragment sFragment = new SearchResultFragment();
        sFragment.setArguments(bd);
        // Any existing result is popped first, so the back stack holds at most one result
        // fragment; the pop and the add are queued in that order.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        // Set before the fragment is added, so suggestion replies arriving meanwhile are hidden.
        mSearchTab = 1;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.searchfragment, sFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("1").commit();

        head.setEditText(key);
        head.setSpinnerValue(tab - 1);
        head.hideSoftInput(this);
    }

    // Suggestions with an empty name are ignored. One with an aid opens its detail page and is
    // saved in history under tab 1; one without an aid is searched under the current tab.
    private void suggestItemClick(final DropWordResult tempWord, int position) {
        SearchSuggestWord suggestKey = tempWord.results.get(position);
        if (!TextUtils.isEmpty(suggestKey.name)) {
            if (!TextUtils.isEmpty(suggestKey.aid)) {
                Youku.goDetailById(this, suggestKey.aid, Youku.Type.SHOWID,
                        suggestKey.name);
                addHistoryWord(suggestKey.name, 1);
            } else {
                goSearch(suggestKey.name, head.mTab);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicks go through only when Util.isGoOn allows them; hot words with an empty word are
        // ignored, while history items are always searched.
        if (Util.isGoOn("onItemClikc")) {
            switch (parent.getId()) {
            case R.id.hotGrid:
                if (!TextUtils.isEmpty(hotWords.get(position).word)) {
                    goSearch(hotWords.get(position).word,
                            hotWords.get(position).type);
                }
                break;
            case R.id.hisGrid:
                goSearch(hisWords.get(position).word,
                        hisWords.get(position).type);
                break;
            default:
                break;
            }

        }
    }

    // back后退事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When Util.isGoOn refuses, the key gets default handling without popping the result.
        if (!Util.isGoOn("search")) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
               
                // Back first closes an open result fragment; only when none is left does it finish
                // the activity.
                if(backStack("")) return true;
                finish();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    // Always resets mSearchTab, sets the edit text and shows the panel, even when nothing is
    // popped; it returns true only if a result fragment was popped.
    private boolean backStack(String key) {
        mSearchTab = 0;
        head.setEditText(key);
        /** 热搜历史栏可见 **/
        searchHotHis.setVisibility(View.VISIBLE);
        if (getStackCount() >= 1) {
            head.showSoftInput(SearchActivity.this);
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
      
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveState = true;
    }

    private int getStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starting a touch scroll on any of the three lists hides the keyboard; flings and idle do
        // nothing.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (head != null) {
                head.hideSoftInput(this);
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            break;
        default:
            break;
        }
    }
}
