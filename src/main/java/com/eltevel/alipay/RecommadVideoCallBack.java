package com.eltevel.alipay;

import com.youku.vo.ChannelFilterVideo;

import java.util.List;

/**
 * Reports an outcome: the video list on success, or a failure with no details.
 */
public interface RecommadVideoCallBack {
	public void onSuccessful(List<ChannelFilterVideo> list);
	public void onFailure();
}
