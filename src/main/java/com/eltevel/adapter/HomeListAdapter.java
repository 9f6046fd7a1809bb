/*
 * Turns a list of home-feed entries into list rows, choosing a row class for each entry from its
 * itemType and then filling that row's cells. getView first reuses or builds a row, checking that
 * a recycled row matches the wanted type, then fills it by type: some types fill themselves
 * through setValue or setValues, while types 3 and 4 are filled here field by field. Images are
 * requested through the activity's image worker, and each cell gets its click handling from the
 * fragment, which is why rows themselves are disabled.
 */
package com.eltevel.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.VideoInfoItem;

import java.util.List;

public class HomeListAdapter extends AbsAdapter<VideoInfoItem>
{
    /**
     * The activity supplies the image worker and is the context every row view is built with; the
     * fragment attaches click handling to each cell.
     */
    private BaseActivity mBaseActivity;
    private HomeFragment mHomeFragment;

    public HomeListAdapter(List<VideoInfoItem> datas, BaseActivity aContext, HomeFragment aHomeFragment)
    {
        super(datas);
        mBaseActivity = aContext;
        mHomeFragment = aHomeFragment;
    }

    /**
     * Must cover every itemType the data can hold, since getItemViewType returns itemType
     * unchanged and ListView keeps one recycle pool per type; values 0 to 7 fit.
     */
    @Override
    public int getViewTypeCount()
    {
        return 8;
    }

    /**
     * Every row reports disabled, so the list does not treat a tap on the row as an item click;
     * taps reach the cells through the listeners set by setCellClickListener in getView.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    @Override
    public int getItemViewType(int position)
    {
        return mCurrentDatas.get(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VideoInfoItem videoInfoItem = mCurrentDatas.get(position);

        HomeItemType homeItemType = null;
        // A new row is built only when there is nothing to recycle; types 1 and 6 share the same
        // row class.
        if (convertView == null)
        {
            switch (getItemViewType(position))
            {
            case 0:
                homeItemType = new HomeItemBlank(mBaseActivity);
                break;

            case 5:
                homeItemType = new HomeItemNoTitle(mBaseActivity);
                break;

            case 7:
                homeItemType = new HomeItemHorPaper(mBaseActivity);
                break;

            case 2:
                homeItemType = new HomeItemVer(mBaseActivity);
                break;

            case 1:
            case 6:
                homeItemType = new HomeItemHor(mBaseActivity);
                break;

            case 3:
                homeItemType = new HomeItemVerPaper(mBaseActivity);
                break;

            case 4:
                homeItemType = new HomeItemHorBoke(mBaseActivity);
                break;
            default:
                break;
            }
            // The row is its own tag, so a later recycle can read its itemType back from getTag.
            convertView = homeItemType;
            convertView.setTag(homeItemType);
        }
        else
        {
            homeItemType = (HomeItemType) convertView.getTag();
            // recycled view of another type: build a fresh one
            if (homeItemType.itemType != getItemViewType(position))
            {
                switch (getItemViewType(position))
                {
                case 0:
                    homeItemType = new HomeItemBlank(mBaseActivity);
                    break;

                case 5:
                    homeItemType = new HomeItemNoTitle(mBaseActivity);
                    break;

                case 7:
                    homeItemType = new HomeItemHorPaper(mBaseActivity);
                    break;

                case 2:
                    homeItemType = new HomeItemVer(mBaseActivity);
                    break;

                case 1:
                case 6:
                    homeItemType = new HomeItemHor(mBaseActivity);
                    break;

                case 3:
                    homeItemType = new HomeItemVerPaper(mBaseActivity);
                    break;

                case 4:
                    homeItemType = new HomeItemHorBoke(mBaseActivity);
                    break;
                default:
                    break;
                }
                convertView = homeItemType;
                convertView.setTag(homeItemType);
            }
        }

        // Filling runs on every call, for new and recycled rows alike, so every field shown must
        // be set here or it keeps the previous entry's value.
        switch (getItemViewType(position))
        {
        case 0:
            HomeItemBlank homeItemBlank = (HomeItemBlank) homeItemType;
            homeItemBlank.setValue(videoInfoItem);
            break;

        case 6:
        case 1:
            HomeItemHor homeItemHor = (HomeItemHor) homeItemType;
            homeItemHor.setValues(videoInfoItem);
            break;

        case 7:
            HomeItemHorPaper homeItemHorPaper = (HomeItemHorPaper) homeItemType;
            homeItemHorPaper.setValues(videoInfoItem);
            break;

        case 2:
            HomeItemVer homeItemVer = (HomeItemVer) homeItemType;
            homeItemVer.setValues(videoInfoItem);
            break;

        case 5:
            HomeItemNoTitle homeItemNoTitle = (HomeItemNoTitle) homeItemType;
            homeItemNoTitle.setValue(videoInfoItem);
            break;

        // Type 3 fills a large cell from videoInfoItem1 and two smaller cells from videoInfoItem2
        // and videoInfoItem3, so the entry must carry all three sub-items.
        case 3:
            HomeItemVerPaper homeItemVerPager = (HomeItemVerPaper) homeItemType;
            homeItemVerPager.viewCache.title_1line.setText(videoInfoItem.videoInfoItem1.title);
            homeItemVerPager.viewCache.stripe_top.setVisibility(View.GONE);
            // The placeholder is set before the image request so the reused view does not keep the
            // earlier entry's picture; big_img is preferred, and small_img is used when big_img is
            // null or empty.
            homeItemVerPager.viewCache.thumbnail.setImageResource(R.drawable.shutu_big);

            if (TextUtils.isEmpty(videoInfoItem.videoInfoItem1.big_img))
            {
                mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem1.small_img,
                        homeItemVerPager.viewCache.thumbnail);
            }
            else
            {
                mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem1.big_img,
                        homeItemVerPager.viewCache.thumbnail);
            }
            // Each cell's click is tied both to its own sub-item and to the whole entry.
            mHomeFragment
                    .setCellClickListener(homeItemVerPager.item1, videoInfoItem.videoInfoItem1, videoInfoItem);

            // 右边的两小图
            homeItemVerPager.viewCache2.title_1line.setText(videoInfoItem.videoInfoItem2.title);
            homeItemVerPager.viewCache2.stripe_top.setVisibility(View.GONE);
            homeItemVerPager.viewCache2.thumbnail.setImageResource(R.drawable.shutu_moren);
            // 默认没有大图只有小图
            mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem2.small_img,
                    homeItemVerPager.viewCache2.thumbnail);
            mHomeFragment
                    .setCellClickListener(homeItemVerPager.item2, videoInfoItem.videoInfoItem2, videoInfoItem);

            homeItemVerPager.viewCache3.title_1line.setText(videoInfoItem.videoInfoItem3.title);
            homeItemVerPager.viewCache3.stripe_top.setVisibility(View.GONE);
            homeItemVerPager.viewCache3.thumbnail.setImageResource(R.drawable.shutu_moren);
            mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem3.small_img,
                    homeItemVerPager.viewCache3.thumbnail);
            mHomeFragment
                    .setCellClickListener(homeItemVerPager.item3, videoInfoItem.videoInfoItem3, videoInfoItem);
            break;

        // Type 4 fills two cells from videoInfoItem1 and videoInfoItem2, each with a title, an
        // optional top stripe, an owner line and a small image.
        case 4:
            HomeItemHorBoke homeItemHorBoke = (HomeItemHorBoke) homeItemType;
            homeItemHorBoke.viewCache.title_1line.setText(videoInfoItem.videoInfoItem1.title);
            setStripeTop(homeItemHorBoke.viewCache.stripe_top, videoInfoItem.videoInfoItem1.stripe_top);
            homeItemHorBoke.viewCache.thumbnail.setImageResource(R.drawable.hengtu_moren);

            // The owner nickname is shown after a fixed prefix, with only the nickname coloured;
            // see getBokeSpannable.
            homeItemHorBoke.viewCache.alias.setText(getBokeSpannable(videoInfoItem.videoInfoItem1.owner_nickname));
            mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem1.small_img,
                    homeItemHorBoke.viewCache.thumbnail);

            mHomeFragment
                    .setCellClickListener(homeItemHorBoke.item1, videoInfoItem.videoInfoItem1, videoInfoItem);

            homeItemHorBoke.viewCache2.title_1line.setText(videoInfoItem.videoInfoItem2.title);
            setStripeTop(homeItemHorBoke.viewCache2.stripe_top, videoInfoItem.videoInfoItem2.stripe_top);
            homeItemHorBoke.viewCache2.thumbnail.setImageResource(R.drawable.hengtu_moren);
            homeItemHorBoke.viewCache2.alias.setText(getBokeSpannable(videoInfoItem.videoInfoItem2.owner_nickname));

            mBaseActivity.getImageWorker().displayImage(videoInfoItem.videoInfoItem2.small_img,
                    homeItemHorBoke.viewCache2.thumbnail);
            mHomeFragment
                    .setCellClickListener(homeItemHorBoke.item2, videoInfoItem.videoInfoItem2, videoInfoItem);
            break;
        default:
            break;
        }

        return convertView;
    }

    /**
     * Builds the prefix plus the owner and colours the span from the end of the prefix to the end
     * of the string. With the four-character prefix and owner "abc", the span runs from 4 to 7, so
     * only "abc" is coloured. A null owner is appended by string concatenation as the text null.
     */
    private SpannableString getBokeSpannable(String bokeOwner)
    {
        String boke = "自频道：";
        String showStr = boke + bokeOwner;

        SpannableString ss = new SpannableString(showStr);
        int color = mContext.getResources().getColor(R.color.tudou_yellow);
        ss.setSpan(new ForegroundColorSpan(color), boke.length(), showStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Hides the stripe when the text is null or empty, otherwise just sets the text.
     */
    private void setStripeTop(TextView aTextView, String aTxt)
    {
        if (TextUtils.isEmpty(aTxt))
        {
            aTextView.setVisibility(View.GONE);
        }
        else
        {
            aTextView.setText(aTxt);
        }
    }

    /**
     * Shows short_desc, falling back to vv when short_desc is null or empty.
     */
    private void setAlias(TextView aTextView, String short_desc, String vv)
    {
        if (TextUtils.isEmpty((short_desc)))
        {
            aTextView.setText(vv);
        }
        else
        {
            aTextView.setText(short_desc);
        }
    }
}
