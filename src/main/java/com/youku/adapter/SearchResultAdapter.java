/*
 * Builds the rows of a search-result list: an optional spelling-correction row, an optional
 * category-filter strip, the direct-hit rows and a grid of user-uploaded videos four to a row, all
 * flattened into one sequence of positions. Callers supply data through setDirectShowItem,
 * setUgcItems, setQcData and setInternetStatus, and must call setHandler and setSManager before
 * the rows are shown, because click handlers, the filter strip and the channel row use those
 * objects directly. getCount and getItemViewType work out the row layout again on every call from
 * shared fields (slines, ugcLines, showFilter, mCorrection). getView subtracts the same leading
 * rows to map a position to its data. Taps either post messages to the handler or start
 * activities, and subscribe taps change an item's isAttention and redraw the list through
 * notifyDataSetChanged.
 */
package com.youku.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.Type;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.ui.activity.SearchResultManDetail;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.ui.fragment.SearchResultFragment;
import com.eltevel.ui.fragment.SearchResultUGCHeader;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.service.login.ILoginCallBack;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SearchCorrection;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SokuPodcast;
import com.youku.vo.TudouUGC;
import com.youku.vo.UserBean;
import com.youku.widget.SearchFilterHorizontalSlide;
import com.youku.widget.YoukuImageView;

import java.util.ArrayList;

/**
 * 搜索结果页ugc和直达区的Adapter
 */
public class SearchResultAdapter extends BaseAdapter {
    /**
     * View type ids 0 through 8. getItemViewType, getViewType and getImpViewType return these same
     * numbers as literals, and getViewTypeCount reports 9, so a new row kind needs both a new id
     * and a larger count there.
     */
    private final int TYPE_0 = 0;
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
    private final int TYPE_3 = 3;
    private final int TYPE_4 = 4;
    private final int TYPE_5 = 5;
    private final int TYPE_6 = 6;
    private final int TYPE_7 = 7;
    private final int TYPE_8 = 8;
    private LayoutInflater mInflater;
    private SearchActivity mActivity;
    /**
     * Number of direct-area rows, from 0 to 2. getCount recomputes it through getDirectLine on
     * every call, and getViewType and getView then read whatever value the last getCount left.
     */
    private int slines = 0;// 直达区行数
    /**
     * Key passed to Util.isGoOn in every click handler of this adapter; each tap action runs only
     * when that call returns true.
     */
    public static final String CLICK_KEY = "search_click_key";
    /**
     * Receives message 888 from the "more" button and message 0x29a from the correction link; it
     * is only set through setHandler, so it must be set before those rows can be tapped.
     */
    private Handler handler;

    /**
     * The four data states returned by getDataType, chosen by which of ugcItems1 and result are
     * empty; getCount picks its row formula from them.
     */
    private final int DIRECT_UGC_EMPTY = 1;//两者都空
    private final int DIRECT_EMPTY_UGC = 2;//直达空，UGC有
    private final int UGC_EMPTY_DIRECT = 3;//UGC空，直达有
    private final int DIRECT_UGC_DATA = 4;//两者都有

    // 直达区的类别ID定义
    public static final int CATE_ID_MOVIE = 2;// 电影
    public static final int CATE_ID_TV = 1;// 电视剧
    public static final int CATE_ID_ARTS = 3;// 综艺
    public static final int CATE_ID_CARTOON = 5;// 动漫
    public static final int CATE_ID_MAN = 6;// 明星
    public static final int CATE_ID_EDU = 8;// 教育
    public static final int CATE_ID_RECORD = 9;// 纪录片
    public static final int CATE_ID_ALBUM = 11;
    public static final int CATE_ID_LIST = 10;
    /**
     * Marks the channel item. setDirectShowItem moves it out of the common list into impItem,
     * getDirectLine gives it a row of its own, and that row is drawn as view type 6.
     */
    public static final int CATE_ID_IMP = 14;
    public static final int CATE_ID_EPG = 13;
    public static final int CATE_ID_INFO = 17;// 资讯
    public static final int CATE_ID_AWARDS = 15;
    public static final int CATE_ID_DIV = 12;
    public static final int CATE_ID_MOVIE_SET = 16;
    public static final int CATE_ID_BIG_WORD = 19;
    /**
     * Supplies filtered direct results, the channel index impIndex and the subscribe and
     * unsubscribe calls; only set through setSManager.
     */
    SearchManager sManager;
    /**
     * Holds the IMP item from the last setDirectShowItem call; getImpViewType shows the channel
     * row at index 1 only while this is non-null.
     */
    private SearchDirectDaoShowItem impItem;
    /**
     * Clone of the full direct list, IMP item included. getDirectLine counts from it, and the
     * single-row man view and the channel row index into it.
     */
    private ArrayList<SearchDirectDaoShowItem> result;
    /**
     * Unlike result, a filter-tab selection replaces this list with a clone of the filtered items,
     * so the two lists can differ.
     */
    private ArrayList<SearchDirectDaoShowItem> comItems;//仅仅存储普通直达区的Item;
    private SearchCorrection mCorrection;
    /**
     * When true, the image of the no-result row is made invisible, so no retry tap target shows
     * while filtering.
     */
    private boolean filtering;
    /**
     * Index of the selected direct filter tab; setDirectFilterView passes it back to the strip on
     * every bind so the selection survives redraws.
     */
    int curDirectPos;
    //manpage
    int currentPage = -1;
    /**
     * UGC全部的结果集
     */
    private ArrayList<TudouUGC> ugcItems1 = new ArrayList<TudouUGC>();

    /**
     * Only stores the flag; it takes effect the next time getView builds a no-result row, so
     * callers that need the change at once should also refresh the list.
     */
    public void setFiltering(boolean enable) {

        this.filtering = enable;
    }

    /**
     * Filter labels for the direct area. When non-empty, one filter-strip row (type 7) is inserted
     * before the direct rows and after any correction row, which moves every later position down
     * by one.
     */
    private ArrayList<String> showFilter = new ArrayList<String>();

    /**
     * Keeps the activity for inflating and image loading, the fragment whose isfilter and isSort
     * flags and refreshUgc the rows use, and the shared header view that is returned as row type
     * 2. The handler and SearchManager are not set here and need their own setters.
     */
    public SearchResultAdapter(SearchActivity activity, SearchResultUGCHeader ugcHeader,
                               SearchResultFragment resultFragment) {
        super();
        this.resultFragment = resultFragment;
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        this.ugcHeader = ugcHeader;

    }

    SearchResultFragment resultFragment;

    /**
     * Counts direct rows: one row for an IMP item if any exists, plus one row holding all the
     * other items. Traces: [IMP] gives 1, [movie] gives 1, [movie, tv] gives 1, and [IMP, movie]
     * gives 2. Only the last case makes slines 2, which switches getViewType to the two-row
     * layout.
     */
    private int getDirectLine() {
        int lines = 0;

        if (result == null || result.size() == 0) {
            return lines;
        } else {

            for (int i = 0; i < result.size(); i++) {
                Logger.d("search", "result.get(" + i + ")" + result.get(i).cate_id);
                if (result.get(i).cate_id == CATE_ID_IMP) {
                    lines++;
                    break;
                }
            }

            // A single non-IMP item adds the common row. A list of two or more items always adds
            // it, even when both are IMP, because the loop above stops at the first IMP item.
            if (result.size() == 1 && result.get(0).cate_id != CATE_ID_IMP) {
                return lines + 1;
            } else if (result.size() > 1) {
                return lines + 1;

            } else {
                return lines;
            }

        }
    }

    /**
     * Total row count for the current state, recomputed on every call. The result is the direct
     * rows, plus a filter row, plus a header row, plus the grid rows, plus a correction row, with
     * each part present only in some states. The list calls this before getItemViewType and
     * getView, and those read the slines value set here.
     */
    @Override
    public int getCount() {

        // Refreshes the shared slines field as a side effect; getViewType relies on this value
        // being current.
        slines = (result == null || result.size() == 0) ? 0 : getDirectLine();
        int count = 0;

        int uline = ugcLines;
        switch (getDataType()) {


            case DIRECT_UGC_EMPTY:

                // With both lists empty, a header row and a no-result row appear only while a
                // filter or sort is active; otherwise the list shows nothing.
                if (resultFragment.isfilter || resultFragment.isSort) {
                    count = 2;
                } else {
                    count = 0;
                }

                break;
            case DIRECT_EMPTY_UGC:
                Logger.d(SearchResultAdapter.class.getName(), "DIRECT_EMPTY_UGC");
                // One to three videos give ugcLines 0 in setUgcItems, so the count is raised to
                // one grid row here to fit them.
                uline = (ugcLines == 0 && (ugcLastLineCount == 1 || ugcLastLineCount == 2 || ugcLastLineCount == 3)) ? 1
                        : ugcLines;
                // Makes sure at least one grid row exists whenever this state has videos.
                uline = uline == 0 ? 1 : uline;
                // The extra row is the shared header (type 2) that sits at position slines, before
                // the grid.
                count = uline + 1;

                Logger.d(SearchResultAdapter.class.getName(), "DIRECT_EMPTY_UGC : count : " + count);
                break;
            case UGC_EMPTY_DIRECT:

                // Example: two direct rows and a filter strip give 3. An active filter or sort
                // then adds a header row and a no-result row, for 5.
                count = slines;
                if (showFilter != null && showFilter.size() != 0) {

                    count = count + 1;

                }
                if (resultFragment.isfilter || resultFragment.isSort) {
                    count = count + 1 + 1;
                }


                break;
            case DIRECT_UGC_DATA:


                count = slines;
                if (showFilter != null && showFilter.size() != 0) {

                    count = count + 1;

                }

                uline = (ugcLines == 0 && (ugcLastLineCount == 1 || ugcLastLineCount == 2 || ugcLastLineCount == 3)) ? 1
                        : ugcLines;
                // Example: slines 2, a filter strip and 6 videos (ugcLines 2) give 2 + 1 + 2 + 1 =
                // 6 rows before any correction row.
                count = count + uline + 1;

                break;

            default:
                break;

        }
        // A correction with a non-empty corr_type adds one row at position 0, matching the check
        // in getItemViewType and getView.
        if (mCorrection != null && !TextUtils.isEmpty(mCorrection.corr_type)) {
            count++;
        }
        Logger.d(SearchResultAdapter.class.getName(), "getcount : " + count) ;

        return count;
    }

    /**
     * Number of direct items plus the videos collected so far across pages, as a string; for
     * example, 3 direct items and 8 videos give "11".
     */
    public String getCurPageTotal() {
        int len = 0;
        if (result != null) {
            len = result.size();
        }
        if (ugcItems1 != null) {
            len = len + ugcItems1.size();
        }
        return String.valueOf(len);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover ids 0 through 8 returned by getItemViewType, so the list can keep a separate
        // recycle pool for each.
        return 9;
    }

    /**
     * Strips the leading rows before calling getViewType. The correction row (type 8) comes first,
     * then the filter strip (type 7). Example: with both present, position 3 is resolved as
     * getViewType(1). The default of 8 is always overwritten by one of the branches.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 8;
        if (showFilter != null && showFilter.size() != 0) {

            if (mCorrection != null && !TextUtils.isEmpty(mCorrection.corr_type)) {

                if (position == 0) {
                    type = 8;
                } else if (position == 1) {

                    type = 7;
                } else {
                    type = getViewType(position - 2);

                }
            } else {
                if (position == 0) {
                    type = 7;

                } else {
                    type = getViewType(position - 1);

                }
            }

        } else {
            if (mCorrection != null && !TextUtils.isEmpty(mCorrection.corr_type)) {

                if (position == 0) {
                    type = 8;
                } else {

                    type = getViewType(position - 1);

                }
            } else {

                type = getViewType(position);
                Logger.d(SearchResultAdapter.class.getName(), "getItemViewType : " + type) ;

            }
        }

        return type;
    }

    /**
     * Maps a position inside the direct-plus-video area. Positions below slines are direct rows,
     * position slines is the video header, and positions past it are grid rows. With no videos,
     * the header slot and the later slots turn into no-result rows (type 3).
     */
    private int getViewType(int position) {
        int type = 0;

        if (position < slines) {
            // The two-row layout (an IMP item beside common items) reads from comItems and impItem
            // instead of result.
            if (slines == 2) {
                type = getImpViewType(position);

            } else {

                // With one direct row, the item at this position in result picks its look: man
                // (5), channel (6) or the common list (0).
                if (result.get(position).cate_id == CATE_ID_MAN)
                    type = 5;
                else if (result.get(position).cate_id == CATE_ID_IMP)
                    type = 6;
                else
                    type = 0;
            }

        } else if (position == slines) {
            // The header shows while videos exist. Without videos it still shows unless the
            // fragment reports the both-empty state, in which case a no-result row takes its
            // place.
            if (getUgcItems().size() != 0) {

                type = 2;
            } else if (SearchResultFragment.CUR_DATA == SearchResultFragment.BOTH_UGC_EMPTY) {

                type = 3;
            } else {
                type = 2;

            }

        } else if (position > slines) {
            if (getUgcItems().size() != 0) {

                type = 1;
            } else {

                type = 3;
            }

        } else {
            type = 4;
        }
        return type;
    }

    /**
     * Row 0 uses the first common item and draws as a man card if that item is a man, otherwise as
     * the common list. Row 1 is the channel row only when impItem is set. comItems must hold at
     * least one item here, which is true when slines is 2 after setDirectShowItem.
     */
    private int getImpViewType(int position) {
        int type = 0;
        if (position == 0) {
            if (comItems.get(position).cate_id == CATE_ID_MAN) {
                type = 5;
            } else {

                type = 0;
            }
        } else if (position == 1) {

            if (impItem != null) {
                type = 6;
            } else {
                type = 0;
            }

        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object; callers must look data up
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private SearchResultUGCHeader ugcHeader;

    /**
     * Builds or refreshes the view for row p. The view type from getItemViewType picks the layout,
     * and position is p minus the correction and filter rows so it lines up with getViewType.
     * Types 2, 3 and 4 return their own views and skip the final return.
     */
    @Override
    public View getView(int p, View v, ViewGroup parent) {
        int type = getItemViewType(p);
        final int pos = p;
        int tempPos = p;
        int position = pos;
        // Example: with a filter strip and a correction row, p = 5 becomes position 3; with slines
        // 2 that is video row 0, the first four videos.
        if (showFilter != null && showFilter.size() != 0) {

            position = position - 1;
        }
        if (mCorrection != null && !TextUtils.isEmpty(mCorrection.corr_type)) {

            position = position - 1;
        }

        // A null v means nothing can be reused; each type inflates its layout and, where needed,
        // stores a holder as a tag for later reuse.
        if (v == null) {
            switch (type) {
                case 0:
                    // The common row lists every non-IMP item of comItems stacked in one
                    // LinearLayout, so one row shows all common hits at once.
                    v = mInflater.inflate(R.layout.search_common_direct_item, parent, false);
                    LinearLayout directLinear = (LinearLayout) v.findViewById(R.id.directLinearLayout);
                    directLinear.removeAllViews();
                    for (int i = 0; i < comItems.size(); i++) {
                        if (comItems.get(i).cate_id != CATE_ID_IMP) {
                            View directView;
                            // Only the list's final item hides its divider, so if the final entry
                            // were an IMP item, no divider would be hidden.
                            if (i == comItems.size() - 1) {

                                directView = initCommonItem(i, true);
                            } else {
                                directView = initCommonItem(i, false);
                            }
                            directLinear.addView(directView);
                        }
                    }
                    break;
                case 1:

                    v = mInflater.inflate(R.layout.search_result_ugc_item_video_tudou, parent, false);
                    UGCViewHolder ugcholder = new UGCViewHolder();
                    initUUGCViewHolder(ugcholder, v);
                    // Video row index is position minus the direct rows minus the header row;
                    // setUgcView turns it into list indexes row*4 to row*4+3.
                    setUgcView(position - slines - 1, ugcholder, ugcItems1);
                    break;
                case 2:
                    // The header is one shared view instance. It is told the raw list position and
                    // returned as is, instead of any reused view.
                    ugcHeader.setCurrPosition(tempPos);
                    return ugcHeader;

                case 3:
                    // Inflated fresh on every call; the tap listener below needs the inflated view
                    // as a final local.
                    View no = mInflater.inflate(R.layout.fragment_result_ugc_no_result, null);
                    ImageView noresult = (ImageView) no.findViewById(R.id.noSearchResultImg);
                    // A state value of 5 from setInternetStatus shows a plain empty image with no
                    // tap action; any other state shows an image that retries on tap.
                    if (mState == 5) {
                        noresult.setImageResource(R.drawable.icon_empty);
                        noresult.setOnClickListener(null);
                    } else {
                        noresult.setImageResource(R.drawable.icon_empty_1);
                        noresult.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Hides the row at once so it disappears while the fragment
                                // reloads the videos.
                                no.setVisibility(View.INVISIBLE);
                                resultFragment.refreshUgc();

                            }
                        });
                    }

                    if (filtering) {

                        noresult.setVisibility(View.INVISIBLE);
                    } else {
                        noresult.setVisibility(View.VISIBLE);

                    }

                    return no;
                case 4:
                    // Tapping "more" sends empty message 888 to the handler; the handler decides
                    // what loading follows.
                    View moreView = mInflater.inflate(R.layout.fragment_direct_btn_more, null);
                    Button moreBtn = (Button) moreView.findViewById(R.id.search_direct_more_btn);
                    moreBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (Util.isGoOn(CLICK_KEY)) {
                                handler.sendEmptyMessage(888);
                            }
                        }
                    });

                    return moreView;
                case 5:

                    // 明星
                    v = mInflater.inflate(R.layout.search_result_item_man, parent, false);
                    ManHolder holder = new ManHolder();
                    // In the two-row layout the man card comes from comItems, otherwise from
                    // result, and position is the index into that list.
                    setManDirectView(position, v, holder, slines == 2 ? comItems : result);
                    break;
                case 6:
                    v = mInflater.inflate(R.layout.search_result_item_channel, parent, false);
                    ViewHolderChannel holderChannel = new ViewHolderChannel();
                    initChannelViewHolder(holderChannel, v);
                    // The channel row always reads result, at the index the SearchManager reports
                    // as impIndex, not at this position.
                    setChannelView(holderChannel, result);
                    break;
                case 7:

                    v = mInflater.inflate(R.layout.search_result_direct_filter, null);
                    ViewHolderFilter fHolder = new ViewHolderFilter();

                    // setDirectFilterView stores the holder as a keyed tag, which the reuse branch
                    // reads back.
                    setDirectFilterView(fHolder, v);
                    break;
                case 8:
                    // The correction holder uses the plain tag, while the video and filter holders
                    // use keyed tags.
                    v = mInflater.inflate(R.layout.search_result_error_tips, null);
                    ViewHolderQC vhqc = new ViewHolderQC();
                    v.setTag(vhqc);
                    vhqc.errorTextView = (TextView) v.findViewById(R.id.errorTipsTxt);
                    vhqc.correctTextView = (TextView) v.findViewById(R.id.correctTip);
                    vhqc.errorTipsBeforeTextView = (TextView) v.findViewById(R.id.errorTipsBefore);
                    vhqc.errorTipsAfterTextView = (TextView) v.findViewById(R.id.errorTipsAfter);
                    setQcView(vhqc);
                    break;
                default:
                    break;
            }
        } else {
            // Reuse branch: only video rows, filter strips and correction rows read their holder
            // from the tag. Types 0, 5 and 6 inflate a new layout anyway, and 2, 3 and 4 return
            // their own views.
            switch (type) {
                case 0:

                    v = mInflater.inflate(R.layout.search_common_direct_item, parent, false);
                    LinearLayout directLinear = (LinearLayout) v.findViewById(R.id.directLinearLayout);
                    directLinear.removeAllViews();
                    for (int i = 0; i < comItems.size(); i++) {
                        if (comItems.get(i).cate_id != CATE_ID_IMP) {
                            View directView;
                            if (i == comItems.size() - 1) {
                                directView = initCommonItem(i, true);
                            } else {
                                directView = initCommonItem(i, false);
                            }
                            directLinear.addView(directView);
                        }
                    }


                    break;
                case 1:
                    // The holder was stored under this key by initUUGCViewHolder when the row was
                    // first inflated.
                    UGCViewHolder ugcholder = (UGCViewHolder) v.getTag(R.id.search_ugc_item);
                    setUgcView(position - slines - 1, ugcholder, ugcItems1);
                    break;
                case 2:
                    ugcHeader.setCurrPosition(tempPos);
                    return ugcHeader;

                case 3:
                    View no = mInflater.inflate(R.layout.fragment_result_ugc_no_result, null);
                    ImageView noresult = (ImageView) no.findViewById(R.id.noSearchResultImg);
                    if (mState == 5) {
                        noresult.setImageResource(R.drawable.icon_empty);
                        noresult.setOnClickListener(null);
                    } else {
                        noresult.setImageResource(R.drawable.icon_empty_1);
                        noresult.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                no.setVisibility(View.INVISIBLE);
                                resultFragment.refreshUgc();
                            }
                        });
                    }

                    if (filtering) {

                        noresult.setVisibility(View.INVISIBLE);
                    } else {
                        noresult.setVisibility(View.VISIBLE);

                    }

                    return no;
                case 4:
                    View moreView = mInflater.inflate(R.layout.fragment_direct_btn_more, null);
                    Button moreBtn = (Button) moreView.findViewById(R.id.search_direct_more_btn);
                    moreBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (Util.isGoOn(CLICK_KEY)) {
                                handler.sendEmptyMessage(888);
                            }
                        }
                    });

                    return moreView;
                case 5:
                    // 明星
                    v = mInflater.inflate(R.layout.search_result_item_man, parent, false);
                    ManHolder holder = new ManHolder();
                    setManDirectView(position, v, holder, slines == 2 ? comItems : result);
                    break;
                case 6:
                    v = mInflater.inflate(R.layout.search_result_item_channel, parent, false);
                    ViewHolderChannel holderChannel = new ViewHolderChannel();
                    initChannelViewHolder(holderChannel, v);
                    setChannelView(holderChannel, result);
                    break;
                case 7:
                    ViewHolderFilter fHolder = (ViewHolderFilter) v.getTag(R.id.search_show_filter);
                    setDirectFilterView(fHolder, v);
                    break;
                case 8:
                    ViewHolderQC vhqc = (ViewHolderQC) v.getTag();
                    setQcView(vhqc);
                    break;

            }
        }

        return v;
    }

    /**
     * Fills the correction row from mCorrection and wires its link. It does nothing when
     * mCorrection is null, and a corr_type other than "replace" or "prompt" leaves the texts
     * unchanged but still styles the link.
     */
    private void setQcView(ViewHolderQC vhqc) {
        TextView correctTip = vhqc.correctTextView;
        TextView errorTipsTxt = vhqc.errorTextView;
        TextView errorTipsBeforeTextView = vhqc.errorTipsBeforeTextView;
        TextView errorTipsAfterTextView = vhqc.errorTipsAfterTextView;
        if (mCorrection != null) {
            if (!TextUtils.isEmpty(mCorrection.corr_type)) {
                // "replace" shows the corrected word in quotes, plus the original keyword followed
                // by "(tap here)" as the link, so the user can go back to the original query.
                if ("replace".equalsIgnoreCase(mCorrection.corr_type)) {
                    String corrString = mCorrection.corr_word;
                    String tips = "“" + corrString + "”";
                    errorTipsTxt.setText(tips);
                    correctTip.setText(mCorrection.key_word + " (请点击)");
                    errorTipsAfterTextView.setVisibility(View.VISIBLE);
                } else if ("prompt".equalsIgnoreCase(mCorrection.corr_type)) {
                    String tips = "你是不是要找: ";
                    errorTipsBeforeTextView.setText(tips);
                    errorTipsAfterTextView.setVisibility(View.GONE);
                    correctTip.setText(mCorrection.corr_word);
                }
                // Orange, underlined, anti-aliased text marks the link as tappable.
                correctTip.setTextColor(0xFFFF6600);
                correctTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // The listener reads mCorrection when tapped, not when bound, so it uses whatever
            // correction is set at that moment.
            correctTip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.isGoOn(CLICK_KEY)) {
                        Message message = Message.obtain();

                        // Message 0x29a carries the word to search for in obj. arg1 is 1 when the
                        // suggested word is used (prompt) and 0 when the original keyword is used
                        // again.
                        message.what = 0x29a;
                        boolean b = "prompt".equalsIgnoreCase(mCorrection.corr_type);
                        message.obj = b ? mCorrection.corr_word : mCorrection.key_word;
                        message.arg1 = b ? 1 : 0;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Inflates one entry of the common row for comItems index i, fills it through
     * setDirectViewItem and makes the whole entry tappable. last hides the divider under the final
     * entry.
     */
    private View initCommonItem(final int i, boolean last) {
        View directView = LayoutInflater.from(mActivity).inflate(R.layout.activity_search_direct_item, null);

        if (last) {
            directView.findViewById(R.id.searchdirect_item_part).setVisibility(View.GONE);
        } else {
            directView.findViewById(R.id.searchdirect_item_part).setVisibility(View.VISIBLE);
        }
        DirectHolder holder = initDirectHolder(directView);
        setDirectViewItem(i, holder);
        directView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (Util.isGoOn(CLICK_KEY)) {
                    // Opens the show detail page when play_mode is null, an aid exists and there
                    // is more than one source item. Otherwise it plays the first source item
                    // directly, so sources.items must hold at least one element on that path.
                    if (comItems.get(i).sources.play_mode == null
                            && !TextUtils.isEmpty(comItems.get(i).sources.aid)
                            && comItems.get(i).sources.items.size() > 1) {
                        Youku.goDetailById(mActivity, comItems.get(i).sources.aid, Type.SHOWID,
                                comItems.get(i).title);
                    } else {
                        SearchManager.playLineOrApp(mActivity, comItems.get(i).sources.items.get(0),
                                0, comItems.get(i).sources.play_mode);
                    }
                }
            }
        });
        return directView;
    }

    /**
     * Fills a common entry. The category id sets a label and the action button: "select episode",
     * which opens the episode dialog, or "play". Up to five text lines are built from the item
     * fields and shown in order, and the source and score lines are filled last.
     */
    private void setDirectViewItem(final int i, DirectHolder holder) {
        String cat = "";
        if (mActivity != null) {
            mActivity.getImageWorker().displayImage(comItems.get(i).vimg, holder.imageView);
        }
        // Fall-through is deliberate. TV, cartoon, info, arts, record and edu ids all reach the
        // edu case that sets the episode button, and each if sets the label only for its own id.
        switch (comItems.get(i).cate_id) {
            case CATE_ID_TV:
                if (comItems.get(i).cate_id == CATE_ID_TV) {
                    cat = "电视剧";
                }
            case CATE_ID_CARTOON:
                if (comItems.get(i).cate_id == CATE_ID_CARTOON) {
                    cat = "动漫";
                }

            case CATE_ID_INFO:
                if (comItems.get(i).cate_id == CATE_ID_INFO) {
                    cat = "资讯";
                }
            case CATE_ID_ARTS:
                if (comItems.get(i).cate_id == CATE_ID_ARTS) {
                    cat = "综艺";
                }
            case CATE_ID_RECORD:
                if (comItems.get(i).cate_id == CATE_ID_RECORD) {
                    cat = "纪录片";
                }
            case CATE_ID_EDU:
                if (comItems.get(i).cate_id == CATE_ID_EDU) {
                    cat = "教育";
                }

                // The episode button opens the set dialog with the item passed as a serializable
                // extra under "direct".
                holder.btnSearchPlay.setText("选 集");
                setLeftDrawable(holder.btnSearchPlay, R.drawable.ic_search_select);
                holder.btnSearchPlay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (Util.isGoOn("holder.channelRel") && Util.isGoOn(CLICK_KEY)) {
                            Bundle b = new Bundle();
                            b.putSerializable("direct", comItems.get(i));
                            SearchManager.showSetDialog(mActivity, b);

                        }

                    }
                });
                break;
            // Movie and any unlisted id share the default branch, so an unknown category is
            // labelled as a movie and gets the play button.
            case CATE_ID_MOVIE:


            default:

                cat = "电影";
                holder.btnSearchPlay.setText("播 放");
                setLeftDrawable(holder.btnSearchPlay, R.drawable.ic_search_play);
                holder.btnSearchPlay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Same choice as the entry tap in initCommonItem: detail page for a
                        // multi-item show with no play mode, otherwise play the first source item.
                        if (Util.isGoOn("holder.channelRel") && Util.isGoOn(CLICK_KEY)) {
                            if (comItems.get(i).sources.play_mode == null
                                    && !TextUtils.isEmpty(comItems.get(i).sources.aid)
                                    && comItems.get(i).sources.items.size() > 1) {
                                Youku.goDetailById(mActivity, comItems.get(i).sources.aid, Type.SHOWID,
                                        comItems.get(i).title);
                            } else {
                                SearchManager.playLineOrApp(mActivity,
                                        comItems.get(i).sources.items.get(0), 0,
                                        comItems.get(i).sources.play_mode);
                            }
                        }

                    }
                });
                break;
        }
        // Collects at most five lines in fixed order: title, year plus category, notice, "Region:"
        // area and "Genre:" genre; empty fields are skipped so later lines move up.
        ArrayList<String> texts = new ArrayList<String>();
        if (!TextUtils.isEmpty(comItems.get(i).title)) {

            String title = comItems.get(i).title;
            texts.add(title);
        }
        if (!TextUtils.isEmpty(comItems.get(i).year)) {
            // Example: year "2010" with a TV item turns the line into "2010年 电视剧" (2010, TV
            // series).
            cat = comItems.get(i).year + "年 " + cat;
        }

        if (!TextUtils.isEmpty(cat))
            texts.add(cat);
        if (!TextUtils.isEmpty(comItems.get(i).notice)) {

            texts.add(comItems.get(i).notice);
        }
        if (!TextUtils.isEmpty(comItems.get(i).area)) {
            texts.add("地区：" + comItems.get(i).area);
        }

        if (!TextUtils.isEmpty(comItems.get(i).genre)) {
            texts.add("类型：" + comItems.get(i).genre);
        }
        // Five fields, one per possible line; texts can never exceed five entries because only
        // five adds exist above.
        TextView[] views = new TextView[]{holder.txt_searchdirect_first_title,
                holder.txt_searchdirect_second, holder.txt_searchdirect_third, holder.txt_searchdirect_forth,
                holder.txt_searchdirect_fifth};
        // Clears and hides all five fields first, so lines left from an earlier fill never show.
        holder.txt_searchdirect_first_title.setText("");
        holder.txt_searchdirect_second.setText("");
        holder.txt_searchdirect_third.setText("");
        holder.txt_searchdirect_forth.setText("");
        holder.txt_searchdirect_fifth.setText("");
        holder.txt_searchdirect_first_title.setVisibility(View.GONE);
        holder.txt_searchdirect_second.setVisibility(View.GONE);
        holder.txt_searchdirect_third.setVisibility(View.GONE);
        holder.txt_searchdirect_forth.setVisibility(View.GONE);
        holder.txt_searchdirect_fifth.setVisibility(View.GONE);
        for (int j = 0; j < texts.size(); j++) {
            views[j].setVisibility(View.VISIBLE);
            views[j].setText(texts.get(j));
        }
        // The source line appears only when sources is non-null and its site flag is not 1. A
        // known site with a logo gets the logo on the right; otherwise it reads "Source: other"
        // with no image.
        if (comItems.get(i).sources != null && comItems.get(i).sources.is_tudou != 1) {
            // 来源
            holder.ll_searchdirect_from.setVisibility(View.VISIBLE);
            if (comItems.get(i).sources.site_id != 1001 && comItems.get(i).sources.site_id != 1002
                    && comItems.get(i).sources.site_drawable != 0) {
                setRightDrawable(holder.txt_searchdirect_six, comItems.get(i).sources.site_drawable);
            } else {
                holder.txt_searchdirect_six.setText("来源：其它");
                holder.txt_searchdirect_six.setCompoundDrawables(null, null, null, null);
            }
        }
        // 分数
        if (!TextUtils.isEmpty(comItems.get(i).score)) {
            Logger.d("dazhu", comItems.get(i).score);
            // An empty score leaves the field as the layout defines it.
            holder.txt_searchdirect_score.setText(comItems.get(i).score);
        }
    }

    /**
     * Looks up every field of a common entry once so setDirectViewItem can fill them without
     * searching the layout again.
     */
    private DirectHolder initDirectHolder(View directView) {
        DirectHolder holder = new DirectHolder();
        holder.btnSearchPlay = ((Button) directView.findViewById(R.id.btnSearchPlay));
        holder.imageView = (ImageView) directView.findViewById(R.id.searchdirect_item_img);
        holder.txt_searchdirect_first_title = (TextView) directView
                .findViewById(R.id.txt_searchdirect_first_title);
        holder.txt_searchdirect_second = (TextView) directView.findViewById(R.id.txt_searchdirect_second);
        holder.txt_searchdirect_third = (TextView) directView.findViewById(R.id.txt_searchdirect_third);
        holder.txt_searchdirect_forth = (TextView) directView.findViewById(R.id.txt_searchdirect_forth);
        holder.txt_searchdirect_fifth = (TextView) directView.findViewById(R.id.txt_searchdirect_fifth);
        holder.txt_searchdirect_six = (TextView) directView.findViewById(R.id.txt_searchdirect_six);
        holder.ll_searchdirect_from = (RelativeLayout) directView.findViewById(R.id.ll_searchdirect_from);
        holder.txt_searchdirect_score = (TextView) directView.findViewById(R.id.txt_searchdirect_score);
        return holder;
    }

    /**
     * Binds the direct filter strip. Choosing a tab replaces comItems with the filtered items from
     * the SearchManager and redraws, so the common row rebuilds with only that category.
     */
    private void setDirectFilterView(ViewHolderFilter fHolder, View view) {
        fHolder.filterView = (SearchFilterHorizontalSlide) view.findViewById(R.id.searchDirectFilter);
        view.setTag(R.id.search_show_filter, fHolder);
        if (showFilter != null && showFilter.size() != 0) {
            fHolder.filterView.setStrings(showFilter);
            fHolder.filterView.setOnSearchDirectFilterSelect(new SearchFilterHorizontalSlide.OnSearchDirectFilterSelect() {

                @Override
                public void onSelect(int pos) {
                    // Stored before redrawing so the rebind below selects the same tab again.
                    curDirectPos = pos;

                    String l = showFilter.get(pos);
                    // The tab label itself is the lookup key; a null result leaves comItems empty
                    // after the clear.
                    ArrayList<SearchDirectDaoShowItem> filterResult = sManager.getResultByCateId(l);
                    if (comItems != null)
                        comItems.clear();
                    if (filterResult != null)
                        comItems = (ArrayList<SearchDirectDaoShowItem>) filterResult.clone();
                    notifyDataSetChanged();
                }
            });
            fHolder.filterView.setCurrPage(curDirectPos);

        }
    }

    private int page;

    /**
     * Returns the live list, not a copy; getViewType and getDataType test its size.
     */
    public ArrayList<TudouUGC> getUgcItems() {
        return ugcItems1;
    }

    /**
     * Page 1 clears the list first; other pages append. Then the number of four-wide grid rows and
     * the count in the last row are recomputed for getCount.
     */
    public void setUgcItems(ArrayList<TudouUGC> ugcItems, int page) {
        if (page == 1) {
            ugcItems1.clear();
        }
        this.page = page;
        ugcItems1.addAll(ugcItems);

        // Example: 8 videos give 2 rows with a full last row; 0 videos give 0 rows. The size-4
        // branch further down is never reached because 4 is caught here.
        if ((ugcItems1.size() % 4 == 0)) {
            ugcLines = ugcItems1.size() / 4;
            ugcLastLineCount = 0;
        } else if (ugcItems1.size() == 1) {
            // One to three videos give 0 full rows and a last-row count; getCount raises this to
            // one row.
            ugcLines = 0;
            ugcLastLineCount = 1;
        } else if (ugcItems1.size() == 2) {
            ugcLines = 0;
            ugcLastLineCount = 2;
        } else if (ugcItems1.size() == 3) {
            ugcLines = 0;
            ugcLastLineCount = 3;
        } else if (ugcItems1.size() == 4) {
            ugcLines = 1;
            ugcLastLineCount = 0;
        } else {
            // Any other size rounds up; example: 6 videos give 6/4 + 1 = 2 rows, and 13 give 4.
            // The last-row count is set to 1 here whatever the actual remainder.
            ugcLines = ugcItems1.size() / 4 + 1;
            ugcLastLineCount = 1;
        }

    }

    /**
     * Videos in a partial last row, only meaningful when ugcLines is 0; getCount checks for 1 to
     * 3.
     */
    private int ugcLastLineCount;
    /**
     * Grid rows for the videos, four per row, as set by setUgcItems.
     */
    private int ugcLines;
    /**
     * Network state from setInternetStatus; the no-result row tests it for 5.
     */
    private int mState;

    public void setInternetStatus(int state) {
        this.mState = state;
    }

    /**
     * Chooses a data state from whether the video list and the direct list are empty; null counts
     * as empty for both.
     */
    private int getDataType() {
        int type = 0;
        if (getUgcItems() == null || getUgcItems().size() == 0) {
            if (result == null || result.size() == 0) {
                type = DIRECT_UGC_EMPTY;


            } else {
                type = UGC_EMPTY_DIRECT;

            }
        } else {
            if (result == null || result.size() == 0) {

                type = DIRECT_EMPTY_UGC;

            } else {
                type = DIRECT_UGC_DATA;

            }

        }
        return type;
    }

    /**
     * Loads a new direct result set. It replaces the filter labels, splits the items into impItem
     * and comItems, keeps a clone in result and redraws. result must not be null, since its size
     * is logged first.
     */
    public void setDirectShowItem(ArrayList<SearchDirectDaoShowItem> result,
                                  ArrayList<String> filterStrings) {
        Logger.d(SearchResultAdapter.class.getName(), "setDirectShowItem : " + result.size());
        // showFilter is created with the adapter, so it is cleared and refilled in place; a null
        // filterStrings leaves no filter row.
        if (showFilter != null) {
            showFilter.clear();
        }
        if (filterStrings != null) {

            showFilter.addAll(filterStrings);
        }
        if (this.result != null) {
            this.result.clear();
        }
        if (comItems != null) {
            comItems.clear();
        } else {
            comItems = new ArrayList<SearchDirectDaoShowItem>();
        }
        // Each IMP item overwrites impItem, so the last one wins; all other items go to comItems
        // in order.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).cate_id == CATE_ID_IMP) {
                impItem = result.get(i);
            } else {

                comItems.add(result.get(i));

            }
        }

        // Keeps a shallow clone so the caller's list can change without changing the row count;
        // the items themselves are shared.
        this.result = (ArrayList<SearchDirectDaoShowItem>) result.clone();

        notifyDataSetChanged();

    }

    /**
     * Looks up the four cells of a video row, each with its image, title, owner and duration
     * fields, and stores the holder under a keyed tag for reuse.
     */
    private void initUUGCViewHolder(UGCViewHolder uHolder, View v) {
        uHolder.ugcL = v.findViewById(R.id.ugcL);
        uHolder.ugcL1 = v.findViewById(R.id.ugcL1);
        uHolder.ugcL2 = v.findViewById(R.id.ugcL2);
        uHolder.ugcL3 = v.findViewById(R.id.ugcL3);
        uHolder.item1 = new UGCViewItem();
        uHolder.item1.ugcImage = (YoukuImageView) uHolder.ugcL.findViewById(R.id.ugcImageItem);
        uHolder.item1.ugcTitle = (TextView) uHolder.ugcL.findViewById(R.id.ugcItemTitle);
        uHolder.item1.ugcOwner = (TextView) uHolder.ugcL.findViewById(R.id.ugcOwner);
        uHolder.item1.ugcTotalTimes = (TextView) uHolder.ugcL.findViewById(R.id.imgUgcTotalTime);
        uHolder.item2 = new UGCViewItem();
        uHolder.item2.ugcImage = (YoukuImageView) uHolder.ugcL1.findViewById(R.id.ugcImageItem);
        uHolder.item2.ugcTitle = (TextView) uHolder.ugcL1.findViewById(R.id.ugcItemTitle);
        uHolder.item2.ugcOwner = (TextView) uHolder.ugcL1.findViewById(R.id.ugcOwner);
        uHolder.item2.ugcTotalTimes = (TextView) uHolder.ugcL1.findViewById(R.id.imgUgcTotalTime);
        uHolder.item3 = new UGCViewItem();
        uHolder.item3.ugcImage = (YoukuImageView) uHolder.ugcL2.findViewById(R.id.ugcImageItem);
        uHolder.item3.ugcTitle = (TextView) uHolder.ugcL2.findViewById(R.id.ugcItemTitle);
        uHolder.item3.ugcOwner = (TextView) uHolder.ugcL2.findViewById(R.id.ugcOwner);
        uHolder.item3.ugcTotalTimes = (TextView) uHolder.ugcL2.findViewById(R.id.imgUgcTotalTime);
        uHolder.item4 = new UGCViewItem();
        uHolder.item4.ugcImage = (YoukuImageView) uHolder.ugcL3.findViewById(R.id.ugcImageItem);
        uHolder.item4.ugcTitle = (TextView) uHolder.ugcL3.findViewById(R.id.ugcItemTitle);
        uHolder.item4.ugcOwner = (TextView) uHolder.ugcL3.findViewById(R.id.ugcOwner);
        uHolder.item4.ugcTotalTimes = (TextView) uHolder.ugcL3.findViewById(R.id.imgUgcTotalTime);
        v.setTag(R.id.search_ugc_item, uHolder);
        return;
    }

    /**
     * Finds the man card fields, then fills the card from the item at position in results.
     */
    private void setManDirectView(final int position, View v, ManHolder holder,
                                  final ArrayList<SearchDirectDaoShowItem> results) {
        initManHolder(holder, v);
        intASideHeadView_MAN(position, holder, results, v);
    }

    /**
     * Fills the man card. The starting tab is the saved currentPage when one exists, otherwise the
     * first tab marked as default, otherwise 0. Tapping the card or its detail area opens the man
     * detail screen with the item, its name and currentPage.
     */
    private void intASideHeadView_MAN(final int position, final ManHolder hol,
                                      final ArrayList<SearchDirectDaoShowItem> results, final View view) {
        if (mActivity != null) {
            SearchManager.setRoundImg(mActivity.getImageWorker(), hol.searchManImg,
                    results.get(position).thumb);
        }

        hol.searchManName.setText(results.get(position).name);
        hol.searchManDetail1.setText(results.get(position).occupation);
        hol.searchManDetail2.setText(results.get(position).area);
        hol.searchManDetail3.setText(results.get(position).birthday);
        hol.searchManDetail4.setText(results.get(position).constellation);
        int curPage = 0;
        // currentPage starts at -1 and changes only when a man filter tab is chosen, after which
        // every bind uses that tab.
        if (currentPage == -1) {
            for (int i = 0; i < results.get(position).tabs.size(); i++) {
                if (results.get(position).tabs.get(i).is_default == 1) {
                    curPage = i;
                    break;
                }
            }
        } else {
            curPage = currentPage;
        }
        OnClickListener goDetail = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Util.isGoOn(CLICK_KEY)) {
                    Intent intent = new Intent(mActivity, SearchResultManDetail.class);
                    intent.putExtra("showitem", results.get(position));
                    intent.putExtra("title", results.get(position).name);
                    // Passes the saved page, which may still be -1 if no tab was chosen.
                    intent.putExtra("currentPage", currentPage);
                    mActivity.startActivity(intent);
                }

            }
        };
        hol.searchManDetail.setOnClickListener(goDetail);
        view.setOnClickListener(goDetail);
        // A new grid adapter is made on each bind because the man view is inflated again each
        // time.
        hol.manGridViewAdapter = new ManGridViewAdapter(mActivity, hol.searchManGridView);
        hol.manGridViewAdapter.setASideGridViewTabs(results.get(position).tabs, curPage);
        intASideFilterView_MAN(position, hol, results, curPage);
    }

    /**
     * Binds the man filter strip when the item has filter labels. A selection moves the grid to
     * that tab, saves the tab in currentPage and redraws, and setCurrPage shows the starting tab.
     */
    private void intASideFilterView_MAN(final int position, final ManHolder holder,
                                        final ArrayList<SearchDirectDaoShowItem> results, int cur) {
        ArrayList<String> filterText = results.get(position).manPageFilter;
        if (filterText != null) {
            holder.searchManFilter.setStrings(filterText);
            holder.searchManFilter.setOnSearchDirectFilterSelect(new SearchFilterHorizontalSlide.OnSearchDirectFilterSelect() {

                @Override
                public void onSelect(int pos) {
                    if (holder.manGridViewAdapter != null)
                        holder.manGridViewAdapter.setCurrentPage(pos);
                    currentPage = pos;
                    notifyDataSetChanged();
                }
            });
            holder.searchManFilter.setCurrPage(cur);
        }
    }

    /**
     * Looks up every field of the man card layout for the holder.
     */
    private void initManHolder(ManHolder holder, View v) {
        holder.activitySearchdirectManItem = v.findViewById(R.id.activity_searchdirect_man_item);
        holder.searchManImg = (ImageView) v.findViewById(R.id.searchManImg);
        holder.searchManName = (TextView) v.findViewById(R.id.searchManName);
        holder.searchManDetail = (RelativeLayout) v.findViewById(R.id.searchManDetail);
        holder.searchManDetail1 = (TextView) v.findViewById(R.id.searchManDetail1);
        holder.searchManDetail2 = (TextView) v.findViewById(R.id.searchManDetail2);
        holder.searchManDetail3 = (TextView) v.findViewById(R.id.searchManDetail3);
        holder.searchManDetail4 = (TextView) v.findViewById(R.id.searchManDetail4);
        holder.searchManFilter = (SearchFilterHorizontalSlide) v.findViewById(R.id.searchManFilter);
        holder.searchManGridView = (LinearLayout) v.findViewById(R.id.searchManGridView);
    }

    /**
     * Fills four cells for video row position from indexes position*4 to position*4+3. A cell past
     * the end of the list becomes INVISIBLE so the row keeps its width. Example: 6 videos and row
     * 1 fill cells for videos 4 and 5 and hide the last two.
     */
    private void setUgcView(final int position, UGCViewHolder viewHolder,
                            final ArrayList<TudouUGC> ugcItems) {
        if (position * 4 >= ugcItems.size()) {
            viewHolder.ugcL.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ugcL.setVisibility(View.VISIBLE);

            // totaltime is divided by 1000 before formatting; example: "95000" becomes 95.0 for
            // Util.formatTime. A value that does not parse as a double throws here.
            if (!TextUtils.isEmpty(ugcItems.get(position * 4).totaltime)) {
                viewHolder.item1.ugcTotalTimes
                        .setText(Util.formatTime(Double.parseDouble(ugcItems.get(position * 4).totaltime) / 1000));
            }
            // The placeholder is set first so a reused row does not show the previous video's
            // picture while loading.
            viewHolder.item1.ugcImage.setImageResource(R.drawable.hengtu_moren);
            if (mActivity != null) {
                mActivity.getImageWorker()
                        .displayImage(ugcItems.get(position * 4).pic_hd, viewHolder.item1.ugcImage);
            }
            // Removes any badge from a reused row before adding it again only for a V user.
            setNoDrawable(viewHolder.item1.ugcOwner);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4).owner_username)) {

                viewHolder.item1.ugcOwner.setText("自频道:" + ugcItems.get(position * 4).owner_username);
                if (ugcItems.get(position * 4).isVuser) {
                    // The badge is decoded from resources on each bind, and its bounds are set to
                    // the bitmap size because setCompoundDrawables draws nothing without bounds.
                    Bitmap bit = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.v_little);
                    Drawable drawable = new BitmapDrawable(bit);
                    drawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
                    viewHolder.item1.ugcOwner.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                viewHolder.item1.ugcOwner.setText("");
            }
            viewHolder.item1.ugcTitle.setText(ugcItems.get(position * 4).title);
            viewHolder.ugcL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures the index, not the video, so it opens whatever video
                    // is at that index when tapped.
                    if (Util.isGoOn(CLICK_KEY) && mActivity != null) {
                        Youku.goDetailById(mActivity, ugcItems.get(position * 4).itemid, Type.VIDEOID,
                                ugcItems.get(position * 4).title);
                    }
                }
            });
        }
        if (position * 4 + 1 >= ugcItems.size()) {
            viewHolder.ugcL1.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ugcL1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 1).totaltime)) {
                viewHolder.item2.ugcTotalTimes.setText(Util.formatTime(Double
                        .parseDouble(ugcItems.get(position * 4 + 1).totaltime) / 1000));
            }
            viewHolder.item2.ugcImage.setImageResource(R.drawable.hengtu_moren);
            if (mActivity != null) {
                mActivity.getImageWorker().displayImage(ugcItems.get(position * 4 + 1).pic_hd,
                        viewHolder.item2.ugcImage);
            }
            setNoDrawable(viewHolder.item2.ugcOwner);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 1).owner_username)) {

                viewHolder.item2.ugcOwner.setText("自频道:" + ugcItems.get(position * 4 + 1).owner_username);
                if (ugcItems.get(position * 4 + 1).isVuser) {
                    Bitmap bit = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.v_little);
                    Drawable drawable = new BitmapDrawable(bit);
                    drawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
                    viewHolder.item2.ugcOwner.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                viewHolder.item2.ugcOwner.setText("");
            }
            viewHolder.item2.ugcTitle.setText(ugcItems.get(position * 4 + 1).title);
            viewHolder.ugcL1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.isGoOn(CLICK_KEY) && mActivity != null) {
                        Youku.goDetailById(mActivity, ugcItems.get(position * 4 + 1).itemid, Type.VIDEOID,
                                ugcItems.get(position * 4 + 1).title);
                    }
                }
            });
        }
        if (position * 4 + 2 >= ugcItems.size()) {
            viewHolder.ugcL2.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ugcL2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 2).totaltime)) {
                viewHolder.item3.ugcTotalTimes.setText(Util.formatTime(Double
                        .parseDouble(ugcItems.get(position * 4 + 2).totaltime) / 1000));
            }
            viewHolder.item3.ugcImage.setImageResource(R.drawable.hengtu_moren);
            if (mActivity != null) {
                mActivity.getImageWorker().displayImage(ugcItems.get(position * 4 + 2).pic_hd,
                        viewHolder.item3.ugcImage);
            }
            setNoDrawable(viewHolder.item3.ugcOwner);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 2).owner_username)) {

                viewHolder.item3.ugcOwner.setText("自频道:" + ugcItems.get(position * 4 + 2).owner_username);
                if (ugcItems.get(position * 4 + 2).isVuser) {
                    Bitmap bit = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.v_little);
                    Drawable drawable = new BitmapDrawable(bit);
                    drawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
                    viewHolder.item3.ugcOwner.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                viewHolder.item3.ugcOwner.setText("");
            }
            viewHolder.item3.ugcTitle.setText(ugcItems.get(position * 4 + 2).title);
            viewHolder.ugcL2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.isGoOn(CLICK_KEY) && mActivity != null) {
                        Youku.goDetailById(mActivity, ugcItems.get(position * 4 + 2).itemid, Type.VIDEOID,
                                ugcItems.get(position * 4 + 2).title);
                    }
                }
            });
        }
        if (position * 4 + 3 >= ugcItems.size()) {
            viewHolder.ugcL3.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ugcL3.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 3).totaltime)) {
                viewHolder.item4.ugcTotalTimes.setText(Util.formatTime(Double
                        .parseDouble(ugcItems.get(position * 4 + 3).totaltime) / 1000));
            }
            viewHolder.item4.ugcImage.setImageResource(R.drawable.hengtu_moren);
            if (mActivity != null) {
                mActivity.getImageWorker().displayImage(ugcItems.get(position * 4 + 3).pic_hd,
                        viewHolder.item4.ugcImage);
            }
            setNoDrawable(viewHolder.item4.ugcOwner);
            if (!TextUtils.isEmpty(ugcItems.get(position * 4 + 3).owner_username)) {

                viewHolder.item4.ugcOwner.setText("自频道:" + ugcItems.get(position * 4 + 3).owner_username);
                if (ugcItems.get(position * 4 + 3).isVuser) {
                    Bitmap bit = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.v_little);
                    Drawable drawable = new BitmapDrawable(bit);
                    drawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
                    viewHolder.item4.ugcOwner.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                viewHolder.item4.ugcOwner.setText("");
            }
            viewHolder.item4.ugcTitle.setText(ugcItems.get(position * 4 + 3).title);
            viewHolder.ugcL3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.isGoOn(CLICK_KEY) && mActivity != null) {
                        Youku.goDetailById(mActivity, ugcItems.get(position * 4 + 3).itemid, Type.VIDEOID,
                                ugcItems.get(position * 4 + 3).title);
                    }
                }
            });
        }
    }

    /**
     * Holder for the correction row; stored as the plain tag and read back in the reuse branch.
     */
    class ViewHolderQC {
        public TextView errorTextView;
        public TextView correctTextView;
        public TextView errorTipsBeforeTextView;
        public TextView errorTipsAfterTextView;
    }

    /**
     * Holder for a video row: the four cell containers in order ugcL, ugcL1, ugcL2, ugcL3 and
     * their field groups item1 to item4.
     */
    class UGCViewHolder {
        private View ugcL1;
        private View ugcL2;
        private View ugcL3;
        private View ugcL;
        private UGCViewItem item1;
        private UGCViewItem item2;
        private UGCViewItem item3;
        private UGCViewItem item4;
    }

    /**
     * Fields of one video cell.
     */
    class UGCViewItem {
        private YoukuImageView ugcImage;
        private TextView ugcTitle;
        private TextView ugcOwner;
        private TextView ugcTotalTimes;
    }

    /**
     * Holder for the channel row, including the subscribe frame, its label and progress bar, and
     * the video grid adapter.
     */
    class ViewHolderChannel {
        private ImageView searchChannelV;
        private FrameLayout subedChannelFrame;
        private TextView imgChannelSubed;
        private ProgressBar subedChannelProgressBar;
        private RelativeLayout searchChannelData;
        private ImageView searchChannelImg;
        private TextView searchChannelName;
        private TextView searchChannelDetail1;

        private TextView searchChannelDetail2;
        private GridView searchChannelGridView;
        private SearchChannelGridViewAdapter searchChannelAdapter = null;
        private RelativeLayout moreChannel;
    }

    /**
     * Looks up every field of the channel row layout for the holder.
     */
    private void initChannelViewHolder(ViewHolderChannel holder, View v) {
        holder.searchChannelV = (ImageView) v.findViewById(R.id.searchChannelV);
        holder.subedChannelFrame = (FrameLayout) v.findViewById(R.id.subedChannelFrame);
        holder.imgChannelSubed = (TextView) v.findViewById(R.id.imgChannelSubed);
        holder.subedChannelProgressBar = (ProgressBar) v.findViewById(R.id.subedChannelProgressBar);
        holder.searchChannelData = (RelativeLayout) v.findViewById(R.id.searchChannelData);
        holder.searchChannelImg = (ImageView) v.findViewById(R.id.searchChannelImg);
        holder.searchChannelName = (TextView) v.findViewById(R.id.searchChannelName);
        holder.searchChannelDetail1 = (TextView) v.findViewById(R.id.searchChannelDetail1);
        holder.searchChannelDetail2 = (TextView) v.findViewById(R.id.searchChannelDetail2);
        holder.searchChannelGridView = (GridView) v.findViewById(R.id.searchChannelGridView);
        holder.moreChannel = (RelativeLayout) v.findViewById(R.id.moreChannel);
    }

    /**
     * Fills the channel row from results at sManager.impIndex. It sets the "more" link, badge,
     * name, image, play count, follower text and video grid, then shows the subscribe state from
     * isAttention and wires the subscribe tap.
     */
    private void setChannelView(ViewHolderChannel holder,
                                final ArrayList<SearchDirectDaoShowItem> results) {
        final int position = sManager.impIndex;
        // "more" opens the channel page with the name, id and "attention" as origin, but only
        // after both tap checks pass and the device has a network connection.
        holder.moreChannel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (Util.isGoOn(CLICK_KEY) && Util.isGoOn("search")) {
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.none_network);
                    } else {
                        if (Util.isGoOn("podcast_back_ayns")) {
                            Intent intent = new Intent(mActivity, Podcast2Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("username", results.get(position).name);
                            bundle.putString("userid", results.get(position).id + "");
                            bundle.putString("from", "attention");
                            intent.putExtras(bundle);
                            Youku.startActivity(mActivity, intent);
                        }
                    }
                }

            }
        });
        if (results.get(position).isVuser) {

            holder.searchChannelV.setVisibility(View.VISIBLE);
        } else {
            holder.searchChannelV.setVisibility(View.GONE);

        }
        holder.searchChannelName.setText(results.get(position).name);
        if (mActivity != null) {
            setChannerHeaderImg(mActivity.getImageWorker(), results.get(position).small_image_url,
                    holder.searchChannelImg);
        }
        // Example: total_vv "1200" shows as "播放数:1200" (play count: 1200).
        String detail = "播放数:" + results.get(position).total_vv;
        holder.searchChannelDetail1.setText(detail);
        holder.searchChannelDetail2.setText(results.get(position).followers_count);
        holder.searchChannelAdapter = new SearchChannelGridViewAdapter(mActivity,
                results.get(position).userVideoList);
        holder.searchChannelGridView.setAdapter(holder.searchChannelAdapter);

        // 订阅状态
        holder.imgChannelSubed.setVisibility(View.VISIBLE);
        holder.subedChannelProgressBar.setVisibility(View.INVISIBLE);
        // The logged-in user's own channel hides the subscribe control. Otherwise isAttention 3
        // shows "subscribed", 2 shows only the progress bar while a request runs, and any other
        // value shows "subscribe" with its icon.
        String uid=UserBean.getInstance().getUserId();
        if(uid!=null&&uid.equalsIgnoreCase(results.get(position).id))
        {
            holder.subedChannelFrame.setVisibility(View.INVISIBLE);
        }
        else if (result.get(position).isAttention == 3) {
            holder.subedChannelFrame.setVisibility(View.VISIBLE);
            holder.subedChannelFrame.setBackgroundResource(R.drawable.btn_rss_unfollow);
            holder.imgChannelSubed.setVisibility(View.VISIBLE);
            holder.subedChannelProgressBar.setVisibility(View.INVISIBLE);
            holder.imgChannelSubed.setText("已订阅");
            setNoDrawable(holder.imgChannelSubed);
        } else if (result.get(position).isAttention == 2) {
            holder.subedChannelFrame.setVisibility(View.VISIBLE);
            holder.imgChannelSubed.setVisibility(View.INVISIBLE);
            holder.subedChannelProgressBar.setVisibility(View.VISIBLE);
        } else {
            holder.subedChannelFrame.setVisibility(View.VISIBLE);
            holder.subedChannelFrame.setBackgroundResource(R.drawable.btn_rss_follow);
            holder.imgChannelSubed.setVisibility(View.VISIBLE);
            holder.subedChannelProgressBar.setVisibility(View.INVISIBLE);
            holder.imgChannelSubed.setText("订阅");
            setLeftDrawable((TextView) holder.imgChannelSubed, R.drawable.ic_detail_rss);

        }
        // A tap sets isAttention to 2 and shows progress at once, then unsubscribes if it was 3 or
        // subscribes otherwise. The callbacks then set 1 or 3 and redraw.
        holder.imgChannelSubed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (Util.isGoOn(CLICK_KEY) && Util.isGoOn("search")) {
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.none_network);
                    } else {
                        Util.trackExtendCustomEvent("搜索页直达区订阅按钮点击",
                                SearchResultFragment.class.getName(), "搜索页-直达区订阅按钮");
                        holder.imgChannelSubed.setVisibility(View.INVISIBLE);
                        holder.subedChannelProgressBar.setVisibility(View.VISIBLE);
                        if (results.get(position).isAttention == 3) {
                            results.get(position).isAttention = 2;
                            cancelAttention(position);
                        } else {

                            results.get(position).isAttention = 2;

                            addAttention(position);
                        }
                    }
                }

            }
        });

    }

    /**
     * Loads the channel avatar and, on success, replaces it with a rounded copy and tags the view
     * with the url. A null bitmap shows the default avatar and clears the tag; failure and cancel
     * leave the view as it is.
     */
    private void setChannerHeaderImg(ImageLoader imageWorker, final String url, final ImageView mImgeUser) {
        imageWorker.displayImage(url, mImgeUser, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {


            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {


            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                if (bitmap != null) {
                    mImgeUser.setImageBitmap(SearchManager.toRoundBitmap(bitmap));
                    mImgeUser.setTag(url);
                } else {
                    mImgeUser.setImageResource(R.drawable.no_user_bg);
                    mImgeUser.setTag(null);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
    }

    /**
     * Target for the "more" and correction messages; needed before those rows are tapped.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must be set before a filter strip or channel row is bound, since both call into it.
     */
    public void setSManager(SearchManager sManager) {
        this.sManager = sManager;
    }

    /**
     * Subscribes to a video item in results. Success sets isAttention 3, and failure resets it to
     * 1 if the index is still valid. The redraw and message run on the UI thread through
     * runOnUiThread, and a "-5" uid on failure shows the cannot-subscribe message.
     */
    private void addAttention(final int position, final ArrayList<SearchDirectDaoShowItem> results) {
        sManager.addVideoAttention(results.get(position), new IAttention.CallBack() {
            @Override
            public void onSucess(String uid) {
                results.get(position).isAttention = 3;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_att);
                    }
                });
            }

            @Override
            public void onFail(final String uid) {
                if (results != null && results.size() != 0 && results.size() > position)
                    results.get(position).isAttention = 1;

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        notifyDataSetChanged();
                        if ("-5".equals(uid))
                            Util.showTips(R.string.info_can_not_attetion);
                        else
                            Util.showTips(R.string.info_toast_att_fail);

                    }

                });
            }
        });
    }

    /**
     * Unsubscribes the item's aid with kind 1. Success sets isAttention 1 and failure restores 3
     * when the index is still valid, then redraws on the UI thread with a message.
     */
    private void cancelAttention(final int position, final ArrayList<SearchDirectDaoShowItem> results) {
        sManager.cancelAttention(results.get(position).sources.aid, 1, new IAttention.CallBack() {
            @Override
            public void onSucess(String uid) {
                results.get(position).isAttention = 1;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_cacel_att);

                    }

                });
            }

            @Override
            public void onFail(String uid) {
                if (results != null && results.size() != 0 && results.size() > position)
                    results.get(position).isAttention = 3;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_cacel_att_fail);

                    }

                });

            }
        });
    }

    /**
     * Subscribes to the channel at position in result. It builds a podcast user from the item's
     * name, id, image, upload count and badge flag, and on the callback sets isAttention to 3 on
     * success or 1 on failure, then redraws on the UI thread.
     */
    private void addAttention(final int position) {
        SokuPodcast podcast = new SokuPodcast();
        SokuPodcast.User user = podcast.new User();
        user.nickname = result.get(position).name;
        // The item's id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException before any request is made.
        user.userId = Integer.valueOf(result.get(position).id);
        user.username = result.get(position).name;
        user.userpicurl = result.get(position).small_image_url;
        user.uploadCount = result.get(position).video_count;
        user.isVuser = result.get(position).isVuser;
        sManager.addPodcastAttention(mActivity, user, new IAttention.CallBack() {
            @Override
            public void onSucess(String uid) {
                result.get(position).isAttention = 3;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_att);
                    }
                });
            }

            @Override
            public void onFail(final String uid) {
                result.get(position).isAttention = 1;

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        notifyDataSetChanged();
                        // A "-5" uid selects the cannot-subscribe message; any other failure shows
                        // the generic failure message.
                        if ("-5".equals(uid))
                            Util.showTips(R.string.info_can_not_attetion);
                        else
                            Util.showTips(R.string.info_toast_att_fail);

                    }

                });

            }
        });

    }

    /**
     * Saves the channel into the local attention table on a background thread, then shows the
     * login screen. After login it hides the control if the user owns the channel, or shows
     * progress and asks the fragment to check the subscription state again.
     */
    private void noUserAddAttention(final int position, final ViewHolderChannel holder) {

        SokuPodcast podcast = new SokuPodcast();
        SokuPodcast.User user = podcast.new User();
        user.nickname = result.get(position).name;
        user.userId = Integer.valueOf(result.get(position).id);
        user.username = result.get(position).name;
        user.userpicurl = result.get(position).small_image_url;
        user.uploadCount = result.get(position).video_count;
        user.isVuser = result.get(position).isVuser;
        Thread thread = new Thread() {
            @Override
            public void run() {
                SQLiteManagerTudou.addToAttention(String.valueOf(user.userId), user.username, user.nickname,
                        user.userpicurl, user.uploadCount, user.isVuser, "", 2);
            }
        };
        thread.start();
        LoginFragment.showLoginFragment(mActivity, null, new ILoginCallBack() {

            @Override
            public void onSucess(UserBean aUserBean) {
                String userId = aUserBean.getUserId();
                String id = result.get(position).id;
                if (userId != null && userId.equalsIgnoreCase(id)) {
                    holder.subedChannelFrame.setVisibility(View.INVISIBLE);
                } else {
                    holder.subedChannelFrame.setVisibility(View.VISIBLE);
                    holder.imgChannelSubed.setVisibility(View.INVISIBLE);
                    holder.subedChannelProgressBar.setVisibility(View.VISIBLE);
                    if (resultFragment != null) {
                        resultFragment.checkVideoAttention();
                    }
                }
            }

            @Override
            public void onCanceled() {

            }
        });

    }

    /**
     * Unsubscribes the channel at position in result by its numeric user id with kind 2. Success
     * sets isAttention to 1 and failure restores 3, then the list redraws on the UI thread with a
     * message.
     */
    private void cancelAttention(final int position) {
        SokuPodcast podcast = new SokuPodcast();
        SokuPodcast.User user = podcast.new User();
        user.nickname = result.get(position).name;
        user.userId = Integer.valueOf(result.get(position).id);
        user.username = result.get(position).name;
        user.userpicurl = result.get(position).small_image_url;
        user.uploadCount = result.get(position).video_count;
        user.isVuser = result.get(position).isVuser;
        sManager.cancelAttention("" + user.userId, 2, new IAttention.CallBack() {
            @Override
            public void onSucess(String uid) {
                result.get(position).isAttention = 1;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_cacel_att);
                    }
                });
            }

            @Override
            public void onFail(String uid) {
                result.get(position).isAttention = 3;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                        Util.showTips(R.string.info_toast_cacel_att_fail);

                    }

                });

            }
        });
    }

    /**
     * 选集，播放按钮设置compound drawable
     */
    private void setLeftDrawable(Button state, int res) {
        Drawable drawable = mActivity.getResources().getDrawable(res);
        // setCompoundDrawables draws only within bounds, so the bounds are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        state.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Puts a drawable to the right of the text at its minimum size; used for the source logo.
     */
    private void setRightDrawable(TextView state, int res) {
        Drawable drawable = mActivity.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        state.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * TextView form of setLeftDrawable, used for the subscribe icon.
     */
    private void setLeftDrawable(TextView state, int res) {
        Drawable drawable = mActivity.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        state.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Removes every compound drawable, so reused views lose badges or icons set earlier.
     */
    private void setNoDrawable(TextView state) {
        state.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Only stores the correction; getCount and the rows pick it up on the next redraw, so callers
     * should refresh the list afterwards.
     */
    public void setQcData(SearchCorrection correction) {
        mCorrection = correction;
    }

    /**
     * Holder for the man card, including its filter strip and the grid adapter that the strip's
     * selection pages.
     */
    class ManHolder {

        private View activitySearchdirectManItem;
        private ImageView searchManImg;
        private TextView searchManName;
        private RelativeLayout searchManDetail;
        private TextView searchManDetail1;
        private TextView searchManDetail2;
        private TextView searchManDetail3;
        private TextView searchManDetail4;
        private SearchFilterHorizontalSlide searchManFilter;
        private LinearLayout searchManGridView;
        private ManGridViewAdapter manGridViewAdapter = null;
    }

    /**
     * Holder for one common entry: the action button, poster, five text lines, source line and
     * score.
     */
    class DirectHolder {
        Button btnSearchPlay;
        ImageView imageView;

        TextView txt_searchdirect_first_title;

        TextView txt_searchdirect_second;

        TextView txt_searchdirect_third;

        TextView txt_searchdirect_forth;

        TextView txt_searchdirect_fifth;
        TextView txt_searchdirect_six;
        RelativeLayout ll_searchdirect_from;
        TextView txt_searchdirect_score;
    }

    /**
     * Holder for the direct filter strip, stored under a keyed tag by setDirectFilterView.
     */
    class ViewHolderFilter {
        private SearchFilterHorizontalSlide filterView;
    }
}
