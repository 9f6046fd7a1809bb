/*
 * A list row that shows one comment: avatar, name, time and text. After inflation it looks up its
 * child views. setData clears them, fills them from the comment and loads the avatar through the
 * shared ImageLoader. A click on the avatar is passed to the listener with the comment stored in
 * the image's tag.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.TudouComment;
import com.youku.vo.UserBean;

public class VideoCommentItem extends FrameLayout {
    
    private static final String TAG = VideoCommentItem.class.getSimpleName();
    
    private ImageView mImage;
    private TextView mUserName;
    private TextView mCommentTime;
    private TextView mContent;

    /**
     * The comment last bound; the avatar callback compares against it to ignore late images.
     */
    private TudouComment.comment mComment;
    
    public static final int SINA_COMMENT = 0x1;
    public static final int TWEIBO_COMMENT = 0x2;
    public static final int QQ_COMMENT = 0x3;
    
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    public VideoCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnCommentItemClickListener mItemClickLis;
    
    public void setItemClickListener(OnCommentItemClickListener lis) {
        mItemClickLis = lis;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mImage = (ImageView) findViewById(R.id.detail_video_comment_item_image);
        mUserName = (TextView) findViewById(R.id.detail_video_comment_item_username);
        mCommentTime = (TextView) findViewById(R.id.detail_video_comment_item_comment_time);
        mContent = (TextView) findViewById(R.id.detail_video_comment_item_content);
        
        // The layout may lack this view. When it is present, the head_100 drawable is rounded to
        // match loaded avatars.
        ImageView tImageDefault = (ImageView)findViewById(R.id.detail_video_comment_item_image_default);
        if(tImageDefault != null)
        {
            tImageDefault.setImageBitmap(Util.toRoundBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.head_100)));
        }
    }

    /**
     * Blanks every field so a reused row does not show the previous comment's avatar or text while
     * the new one loads.
     */
    public void clear() {
        mImage.setImageDrawable(new ColorDrawable(0));
        mUserName.setText("");
        mCommentTime.setText("");
        mContent.setText("");
    }

    public void setData(TudouComment.comment comment) {
        clear();
        // The comment is stored on the view so the click listener reads whatever is bound when the
        // click happens, not when the listener was made.
        mImage.setTag(R.id.caching_tag_first, comment);
        mComment = comment;

        mUserName.setText(mComment.nickname);

        // Show the current user's own comments as "me"
        if (UserBean.getInstance().isLogin() && comment.userID != null
                && comment.userID.equals(UserBean.getInstance().getUserId())) {
            // The name set just above is replaced by "我" ("me").
            mUserName.setText("我");
        }
        
        mCommentTime.setText(mComment.time);
        mContent.setText(mComment.content);

        mImageLoader.loadImage(mComment.userpic, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // When a row is bound to comment A and then to B before A's avatar arrives,
                    // A's URI no longer equals mComment.userpic, so it is not drawn over B. Failed
                    // or cancelled loads leave the cleared image.
                    if (imageUri != null && imageUri.equals(mComment.userpic)) {
                        mImage.setImageBitmap(Util.toRoundBitmap(loadedImage));
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // A new listener is set on each bind; it does nothing until setItemClickListener has been
        // called.
        mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickLis != null) {
                    TudouComment.comment comment = (TudouComment.comment) v.getTag(R.id.caching_tag_first);
                    mItemClickLis.onItemClick(v, comment);
                }
            }
        });
    }
    
    public interface OnCommentItemClickListener {
        void onItemClick(View view, TudouComment.comment comment);
    }
}
