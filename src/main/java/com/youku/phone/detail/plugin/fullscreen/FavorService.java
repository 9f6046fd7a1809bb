/*
 * Turns FavouriteManager add or remove callbacks into one NetListener result. Each request stores
 * the listener, and the favourite callback posts message 1 (success) or 0 (failure) to handler.
 * handleMessage wraps that in a SimpleMsgResult, calls the listener and then distory. Because
 * distory clears both handler and listener, an instance handles a single request.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.player.service.NetService;

public class FavorService implements NetService{
	public NetListener netListener;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the listener is called
	 * on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				SimpleMsgResult msgresult = new SimpleMsgResult();
				msgresult.setSucc(true);
				netListener.callback(msgresult);
				break;
			}
			case 0: {
				SimpleMsgResult msgresult = new SimpleMsgResult();
				msgresult.setSucc(false);
				netListener.callback(msgresult);
				break;
			}
			default:
				break;
			}
			// Runs for every message, unknown codes included, so the instance is cleared after its
			// first delivered message.
			distory();
		};
	};	

	public void distory(){
		handler = null;
		netListener = null;
	}
	public interface NetListener{
		public void callback(SimpleMsgResult smr);
	}
	
	public void cacelfav(String vid, NetListener nl){
		// Replaces any earlier listener; only the latest caller is notified.
		netListener = nl;
		
		IFavourite mIFavourite = FavouriteManager.getInstance();
		
		mIFavourite.deleteFavrite(null, vid, new IFavourite.CallBack() {
			@Override
			public void onSucess(String itemCode) {
				super.onSucess(itemCode);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFail(String itemCode) {
				super.onFail(itemCode);
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	public void favor(Context context,String vid, String title,String totaltime, String picurl,NetListener nl) {
		netListener = nl;
		
		IFavourite mIFavourite = FavouriteManager.getInstance();
		
		mIFavourite.addToFavrite(vid, title, totaltime, picurl, new IFavourite.CallBack() {
			@Override
			public void onSucess(String itemCode) {
				super.onSucess(itemCode);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFail(String itemCode) {
				super.onFail(itemCode);
				handler.sendEmptyMessage(0);
			}
		});
	}
}
