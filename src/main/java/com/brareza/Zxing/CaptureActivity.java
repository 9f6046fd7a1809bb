/*
 * Runs a QR scanning screen: it shows a camera preview, and the CaptureActivityHandler passes each
 * decoded result back to handleDecode. handleDecode beeps and vibrates, then getVideo sends the
 * decoded text to a lookup URL and dealWithData acts on the server's reply. The reply's category
 * picks the next step: play a video, open a podcast page, run a scan login or authorization, or
 * open a web view; anything else shows an error dialog. The camera opens only once onResume has
 * run and a surface exists, and onPause closes it together with the handler. The error dialog is
 * shown after a short delay through mHandler, and dismissing it calls requestAgainPreview on the
 * handler.
 */
package com.brareza.Zxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.CaptureResultAcitvity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManagerImpl;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Saosao;
import com.youku.vo.UserBean;
import com.youku.widget.CodeErrorDialog;
import com.youku.widget.YoukuLoading;
import com.brareza.Zxing.camera.CameraManager;
import com.brareza.Zxing.decoding.CaptureActivityHandler;
import com.brareza.Zxing.decoding.InactivityTimer;
import com.brareza.Zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and scans QR codes. The decoded text is
 * looked up on the server and the matching content is opened.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

  /**
   * Set in onCreate from the current configuration's orientation; being static, the most recently
   * created instance decides its value.
   */
  public static boolean IsLandSpace =false;
  /**
   * Wt, HT and Dp receive the screen width in pixels, height in pixels and densityDpi in onCreate;
   * they are static, so each new instance overwrites them.
   */
  public static int Wt =0;  
  public static int HT =0; 
  public static int Dp = 0; 
  private FrameLayout corner_blue;
  private TextView tishi;
  private TextView tishi2;
  private TextView tishi4;
  /**
   * Read from the "TAG" extra, defaulting to 0; the value 33 hides the hint texts and makes
   * category 1 and 2 results show a message instead of navigating.
   */
  public int startType=0;
  /**
   * Static flag cleared in onResume and set in onDestroy; mHandler checks it so a delayed show
   * does not reach a destroyed activity.
   */
  public static boolean isDestory = false;
  /**
   * Created in onCreate and nulled in onDestroy, so every use checks for null; the scan login
   * failure paths recreate it.
   */
  public CodeErrorDialog dialog;
  /**
   * Created during field initialisation, so it runs on the main thread; any message shows the
   * dialog unless destroyed and always dismisses the loading indicator, even when the dialog is
   * skipped.
   */
  Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDestory){
				if(dialog!=null && CaptureActivity.this != null){
					dialog.show();
				};
			}
			YoukuLoading.dismiss();
		}
	};
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	// Paired with unregisterReceiver in onDestroy.
	registerReceiver();
    // Must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);   
    DisplayMetrics metric = new DisplayMetrics(); 
    metric = getResources().getDisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);   
    Wt  = metric.widthPixels;     // 屏幕宽度（像素）   
    HT = metric.heightPixels;   // 屏幕高度（像素）   
    Dp = metric.densityDpi;  
    setContentView(R.layout.capture);
    initTitle();
    Intent intent = getIntent();
    if(intent!=null){
    	startType = intent.getIntExtra("TAG", 0);
    }
    if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
    	IsLandSpace = true;
    }else{
    	IsLandSpace = false;
    }
    Logger.d("CaptureActivity", "Wt:"+Wt+",ht:"+HT+",IsLandSpace:"+IsLandSpace);
    // 初始化 CameraManager
    CameraManager.init(this);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    tishi = (TextView) findViewById(R.id.tishi);
    tishi2 = (TextView) findViewById(R.id.tishi2);
    tishi4 = (TextView) findViewById(R.id.tishi4);
    if(startType==33){
    	findViewById(R.id.tishititle).setVisibility(View.INVISIBLE);
    	tishi.setVisibility(View.INVISIBLE);
    	tishi2.setVisibility(View.INVISIBLE);
    	tishi4.setVisibility(View.INVISIBLE);
    }
  	saoHeart = (ImageView) findViewById(R.id.saoHeart);
  	// The login-state text is chosen once here and is not refreshed on resume.
  	if(UserBean.getInstance().isLogin()){
  		((TextView)findViewById(R.id.tishi3)).setText(R.string.sao_sao_tips3_login);
  	}else{
  		((TextView)findViewById(R.id.tishi3)).setText(R.string.sao_sao_tips3_nologin);
  	}
    // Starting false makes the first onResume install the surface callback and wait for
    // surfaceCreated.
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
    createErrorDialog();
  }

  /**
   * Builds the error dialog and wires both ways of closing it back to the handler.
   */
  private void createErrorDialog(){
	  dialog = new CodeErrorDialog(this);
	  dialog.setCanceledOnTouchOutside(false);
	  // Takes the activity window's layout attributes, sets a negative y offset of the tudou_180px
	  // dimension, and applies them to the dialog, which moves it upward.
	  WindowManager.LayoutParams lp = getWindow().getAttributes();
	  float y = getResources().getDimension(R.dimen.tudou_180px);
	  lp.y = -(int)y;
	  dialog.getWindow().setAttributes(lp);
	  // After onPause the handler is null, so closing the dialog then asks for no preview.
	  dialog.setNormalNegtiveBtn(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(dialog!=null){
			  dialog.dismiss();
		    }
			 if (handler != null) {
			      handler.requestAgainPreview();
			 }
		}
	  });
	  // Runs on every dismissal, including the one from the negative button above.
	  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				 if (handler != null) {
				      handler.requestAgainPreview();
				 }
			}
      });
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    isDestory = false;
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    if (hasSurface) {
      // The activity was paused but not stopped, so the surface still exists. Therefore
      // surfaceCreated() won't be called, so init the camera here.
      initCamera(surfaceHolder);
    } else {
      // Install the callback and wait for surfaceCreated() to init the camera.
      surfaceHolder.addCallback(this);
      // Needed for camera preview surfaces on older Android releases; newer releases ignore it.
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    // Each new CaptureActivityHandler receives these two values; this class never sets them to
    // anything else.
    decodeFormats = null;
    characterSet = null;

    playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    // Silent or vibrate ringer modes turn off the beep; this is checked again on every resume.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      playBeep = false;
    }
    // Builds the player only on the first resume with the beep enabled; later resumes keep it.
    initBeepSound();
    vibrate = true;
  }
  
  /**
   * Sets up the shared title bar: back image finishes the activity, the right side is hidden.
   */
  private void initTitle() {
		View titleView = findViewById(R.id.saosao_title);
		ImageView leftImg = (ImageView) titleView.findViewById(R.id.title_left_img);
		View right = titleView.findViewById(R.id.right_layout);
		TextView titleTV = (TextView) titleView.findViewById(R.id.title_text);
		leftImg.setImageResource(R.drawable.title_back_selector);
		right.setVisibility(View.INVISIBLE);
		titleTV.setText(getString(R.string.sao_sao));
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
  @Override
  protected void onPause() {
    super.onPause();
    // The handler is stopped before the camera driver closes and is then nulled, so the next
    // initCamera builds a fresh one.
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    CameraManager.get().closeDriver();
  }
  
  @Override
  protected void onStop() {
	super.onStop();
  }
  
  @Override
  protected void onDestroy() {
	  // dialog is nulled and isDestory set before shutdown, so a pending mHandler message shows
	  // nothing.
	  dialog = null;
	  isDestory = true;
    inactivityTimer.shutdown();
    unregisterReceiver();
    super.onDestroy();
  }

  /**
   * Opens the camera on the given surface; on an IOException or RuntimeException it returns
   * without creating a handler, so no decode results arrive.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      return;
    } catch (RuntimeException e) {
      return;
    }
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
	  // The flag check stops a second camera open if the callback fires again; any exception is
	  // only printed.
	  try{
		    if (!hasSurface) {
		      hasSurface = true;
		      initCamera(holder);
		    }
	  }catch (Exception e) {
		  e.printStackTrace();
	  }

  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Cleared so the next onResume installs the callback instead of opening the camera directly.
    hasSurface = false;
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  /**
   * Returns null between onPause and the next successful camera open.
   */
  public Handler getHandler() {
    return handler;
  }

  public void drawViewfinder() {
    viewfinderView.drawViewfinder();

  }

  /**
   * 处理识别结果 
   * 
   * @param obj
   * @param barcode
   */
  public void handleDecode(Result obj, Bitmap barcode) {
    // Results are ignored while the error dialog is showing, so repeated decodes of the same code
    // do not start new lookups; after onDestroy, dialog is null and results go through.
    inactivityTimer.onActivity();
    if(dialog == null || !dialog.isShowing()){
      playBeepSoundAndVibrate();
      getVideo(obj.getText());
    }
  }
  public ImageView saoHeart;
	/**
	 * Cycles the image by its tag: no tag to clarity, clarity to heart, heart back to clarity.
	 */
	public void handleHeart(){
		if(saoHeart.getTag()==null){
			saoHeart.setImageResource(R.drawable.code_heart_clarity);
			saoHeart.setTag("clarity");
		}else{
			if("clarity".equalsIgnoreCase(String.valueOf(saoHeart.getTag()))){
				saoHeart.setImageResource(R.drawable.code_heart);
				saoHeart.setTag("heart");
			}
			else if("heart".equalsIgnoreCase(String.valueOf(saoHeart.getTag()))){
				saoHeart.setImageResource(R.drawable.code_heart_clarity);
				saoHeart.setTag("clarity");
			}
		}
	}
  
  private void goResultActivity(String url){
	  Intent intent = new Intent();
	  intent.setClass(this, CaptureResultAcitvity.class);
	  Bundle extras = new Bundle();
	  extras.putString("url", url);
	  intent.putExtras(extras);
	  startActivity(intent);
  }
  
  private void initBeepSound() {
    // A null mediaPlayer after an IOException means no beep plays until a later resume succeeds.
    if (playBeep && mediaPlayer == null) {
      // Play the beep on the music stream.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(beepListener);

      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        file.close();
        // 0.10f plays the beep at one tenth of full volume on both channels.
        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        mediaPlayer.prepare();
      } catch (IOException e) {
        mediaPlayer = null;
      }
    }
  }

  private static final float BEEP_VOLUME = 0.10f;
  /**
   * Vibration length in milliseconds, 200 ms per decoded result.
   */
  private static final long VIBRATE_DURATION = 200L;

  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;
  private CaptureActivityHandler handler;
  private ViewfinderView viewfinderView;
  private boolean hasSurface;
  private boolean playBeep;
  private boolean vibrate;
  private MediaPlayer mediaPlayer;
  private InactivityTimer inactivityTimer;

  private void playBeepSoundAndVibrate() {
    // The player exists only if initBeepSound succeeded; vibration is independent of the beep
    // setting.
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  /**
   * When the beep has finished playing, rewind to queue up another one.
   */
  private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
    public void onCompletion(MediaPlayer mediaPlayer) {
      // Rewinding on completion lets the next start() play the beep from its beginning.
      mediaPlayer.seekTo(0);
    }
  };
  
  /**
   * 获取视频 信息
   * @param posturl
   */
  private void getVideo(final String posturl) {
	// Returns without any request or feedback when Util.isGoOn rejects the "capture_getVideo" key
	// with the 1000 argument.
	if(!Util.isGoOn("capture_getVideo",1*1000)) {
		return;
	}
    if (!Util.hasInternet()) {
      Util.showTips(R.string.none_network);
      return;
    }
	// Dismissed directly in onSuccess, or by mHandler once an error dialog is shown.
	YoukuLoading.show(this);
	
    Logger.d("二维码", "URLEncode 之前 result:" + posturl);
    Logger.d("二维码", "URLEncode 之后 result:" + posturl);
    IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
    // The raw decoded text is handed to TudouURLContainer to build the request URL.
    String url = TudouURLContainer.getSaosaoUrl(posturl);
    Logger.d("二维码", "url:" + url);
    HttpIntent httpIntent = new HttpIntent(url);
    httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

      @Override
      public void onSuccess(HttpRequestManager hrManager) {
        try {
          String str = hrManager.getDataString();
          Logger.e("二维码", "请求成功  str:" + str);
          YoukuLoading.dismiss();
          // Any exception while reading or parsing the reply, or in dealWithData, lands in the
          // catch below and shows the error message.
          Saosao result = JSON.parseObject(str, Saosao.class);
          Logger.e("二维码", "请求成功 status:" + result.status);
          dealWithData(result);
        }catch (Exception e) {
        	Logger.e("二维码", "请求成功 parseObject error");
        	// Errors from setting or showing the dialog are swallowed here.
        	try {
        		if(dialog!=null){
					dialog.setMessage("抱歉，没有扫到相关二维码信息");
					showDialog();
				}
			} catch (Exception e1) {
			}
		}
      }

      @Override
      public void onFailed(String result) {
    	// The loading indicator is cleared when mHandler runs 100 ms later.
    	if(dialog!=null){
  			dialog.setMessage("抱歉，没有扫到相关二维码信息");
  			showDialog();
  		}
        Logger.e("二维码", "请求失败 原因：" + result);
      }
    });


  }

  /**
   * Maps the reply's category to an action: "1" with status "success" plays the video, "2" opens a
   * podcast, "3" runs a scan login, "4" opens a web page. For example, category "1" with status
   * "fail" matches no branch and shows the error message; category "3" runs the scan login even
   * when startType is 33.
   */
  private void dealWithData(Saosao result) {
	if(result == null){
		if(dialog!=null){
			dialog.setMessage("抱歉，没有扫到相关二维码信息");
			showDialog();
		}
		return;
	}
    if(!TextUtils.isEmpty(result.category) && "1".equals(result.category) && TextUtils.equals("success", result.status)){
    	if(startType!=33){
    		goPlayer(result);
    	}else if(dialog!=null){
    		dialog.setMessage(R.string.scan_login_information);
  			showDialog();
    	}
       }else if(!TextUtils.isEmpty(result.category)  && "2".equals(result.category)){
      	    if(startType!=33){
			  goPodcast(result);
              }else if(dialog!=null){
            	dialog.setMessage(R.string.scan_login_information);
     			showDialog();
              }	
       }else if(!TextUtils.isEmpty(result.category) && "3".equals(result.category)){
    	   Logger.d("二维码","code : "+result.code);
    	   scanLogin(result.code);
       }else if(!TextUtils.isEmpty(result.category)  && "4".equals(result.category)){
      	    goDanMuQiang(result.url);	
       }else {
         if(dialog!=null){
			dialog.setMessage("抱歉，没有扫到相关二维码信息");
			showDialog();
		 }
	   }
   }
	
	/**
	 * Does nothing when Util.isGoOn rejects the "scan_login" key; a logged-in user goes through
	 * scanAuthorize, otherwise through scanLogin.
	 */
	private void scanLogin(final String code){
		if(Util.isGoOn("scan_login",1000)){
			final ILogin login = LoginManagerImpl.getInstance();
			if(UserBean.getInstance().isLogin()){//登录状态 走 scanAuthorize
				login.scanAuthorize(code, new ILogin.ICallBack() {
					@Override
					public void onSuccess() {
						YoukuLoading.dismiss();
						Util.showTips(R.string.scan_authorize_sucess);
						finishLogin();
					}
					@Override
					public void onFailed(String mes,int errorCode) {
						Util.showTips(mes);
						if(dialog!=null){
							if(!TextUtils.isEmpty(mes)){
								dialog.setMessage(mes);
							}
							showDialog();
						}else{
							// dialog is null after onDestroy, so the failure path builds a new one
							// before showing it.
							createErrorDialog();
							if(!TextUtils.isEmpty(mes)){
								dialog.setMessage(mes);
							}
							showDialog();
						}
					}
				});
			}else{//未登录  走scanLogin
				login.scanLogin(code, new ILogin.ICallBack() {
					@Override
					public void onSuccess() {
						YoukuLoading.dismiss();
						Util.showTips(R.string.scan_login_sucess);
						LoginFragment.goTarget(CaptureActivity.this,0);
						finishLogin();
					}
					@Override
					public void onFailed(String mes,int errorCode) {
						Logger.d("二维码","mes : "+mes);
						Util.showTips(mes);
						if(dialog!=null){
							// Only replaces the message when the dialog is not already visible.
							if(!TextUtils.isEmpty(mes) && !dialog.isShowing()){
									dialog.setMessage(mes);
							}
							showDialog();
						}else{
							createErrorDialog();
							if(!TextUtils.isEmpty(mes)){
								dialog.setMessage(mes);
							}
							showDialog();
						}
					}
				});
			}
			
		}
	}

	/**
	 * 登录或授权成功后需要销毁各界面
	 */
	private void finishLogin(){
		// Sets SubscribeFragment.mRefreshKey, dismisses the static login dialog fragment if
		// present, then closes this screen.
		SubscribeFragment.mRefreshKey = true;
		if(LoginFragment.mDialogFragment!=null){
			LoginFragment.mDialogFragment.dismissAllowingStateLoss();
		}
		finish();
	}
	private void showDialog(){
		// The 100 ms delay goes through mHandler, which also dismisses the loading indicator; the
		// message value 1 is not read.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}
	
   private void goPodcast(Saosao result){
	   // Opens Podcast2Activity with the uid, turned into text by string concatenation, and the
	   // fixed "attention" source.
	   if(Util.isGoOn("podcast_back_ayns")){
	    	Intent intent = new Intent(this, Podcast2Activity.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("userid", result.uid+"");
	  		bundle.putString("from", "attention");
	  		intent.putExtras(bundle);
	  		Youku.startActivity(this, intent);
	   }
	   
   }
	void goPlayer(com.youku.vo.Saosao saoJson){
		if(saoJson == null)
			return;
		// Youku.Type.VIDEOID is passed either way; the playlist code is passed only when albumid
		// is empty, otherwise an empty string.
		goPlayer(saoJson.itemCode, saoJson.title, saoJson.point, TextUtils.isEmpty(saoJson.albumid) ? Youku.Type.VIDEOID : Youku.Type.VIDEOID, saoJson.lang, TextUtils.isEmpty(saoJson.albumid) ? saoJson.playlistCode : "");
	}
	
	void goPlayer(String id, String title, String point, Youku.Type channel, String lang,String playListCode) {
		// point is seconds turned into milliseconds: "90" gives 90000, while null, "1.5" or "-5"
		// fail the digit match and give 0.
		Youku.goPlayerWithpoint(this, id, title, point != null && point.matches("\\d+") ? Integer.parseInt(point) * 1000 : 0, channel, lang,playListCode);
	}
  public void goDanMuQiang(String  url) {
    // Opens the URL in the app's web view under the "danmuqiang" label.
    Util.goWebView(this, url, "danmuqiang");
  }
  /**
   * On a connectivity change or the custom download action, asks the handler for a new preview
   * once Util.hasInternet() reports a connection.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				boolean isNetWorkConn = Util.hasInternet();
				if(isNetWorkConn){
					if(handler!=null){
						handler.requestAgainPreview();
					}
				}
			}
  };
  
  private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.eltevel.xoom.download.ACTION_DOWNLOAD_2g_3g");
		registerReceiver(networkReceiver, intentFilter);
   }
  
  private void unregisterReceiver(){
		// The receiver is nulled after unregistering, so this must run only once per instance.
		unregisterReceiver(networkReceiver);
		networkReceiver = null;
   }
}
