package com.eltevel.service.playhistory;

/**
 * 播放历史记录服务管理接口
 * 
 */
public interface PlayHistoryManager {

    /**
     * 用户登录后回调，处理数据上传
     */
    public void onUserLoginCallBack();

}
