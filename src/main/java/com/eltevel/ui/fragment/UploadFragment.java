/*
 * Builds a video upload form: the user picks or records a video, fills in title, description,
 * channel and up to three tags, and the file is then hashed and queued as an upload task. onCreate
 * starts a network request for the channel list; its callback posts to mCategoryHandler, which
 * fills the parallel channelArray/channelIdArray from the response or from bundled resources, and
 * ajustSpinner then binds them to the spinner. Picked or recorded videos come back through the
 * static onActivityResult, which stores the path in the static mCurrentVideoPath and refreshes the
 * live instance held in the static mFragment. Tapping upload runs checkInput, then an MD5 pass on
 * a background thread whose result reaches startUpload through mMd5Handler.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevel.adapter.SpinnerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.IConfirm;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Category;
import com.youku.vo.CategoryList;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传页面
 * 
 */
public class UploadFragment extends YoukuFragment implements View.OnClickListener {
	/**
	 * Current live instance, set in onCreate and cleared in onDestroy; both handlers and the
	 * static result callback test it for null to decide whether any fragment can still take
	 * updates.
	 */
	public static UploadFragment mFragment = null;

	/**
	 * Message codes used as msg.what by both mCategoryHandler and mMd5Handler.
	 */
	public static final int FAILED = 0;
	public static final int SUCESS = 1;

	// 上传的标题
	private EditText mEdtUplaodTitleInput;
	// 上传的说明
	private EditText mEdtUpLoadIntruInput;
	// 频道选择返回
	private Spinner mSpnUpLoadchannelInput;
	// 标签
	private EditText mEdtUpLoad_Tag_1;
	// 标签
	private EditText mEdtUpLoad_Tag_2;
	// 标签
	private EditText mEdtUpLoad_Tag_3;
	// 开始上传的按钮
	private TextView mTxtUpLoadButton;

	// 协议链接
	private TextView mTxtAgreement;
	// 勾选框
	private CheckBox mCbxAgreement;
	/**
	 * Parallel arrays: channelArray[i] is the shown name and channelIdArray[i] its id as text;
	 * after ajustSpinner, index 0 holds the placeholder entry whose id is "-1".
	 */
	private String[] channelArray;
	private String[] channelIdArray;

	// 当前频道的所以
	private int mCurrentChannelId;

	public final static int TYPE_LIST = 300;
	// 适配器
	private SpinnerAdapter mSpinnerAdapter;

	/**
	 * Request codes for startActivityForResult; onActivityResultSystem acts only on
	 * RECORD_VIDEO_SYSTEM and LOCAL_VIDEO.
	 */
	public static int RECORD_VIDEO_TUDOU = 1;
	public static int LOCAL_VIDEO = 2;
	public static int RECORD_VIDEO_SYSTEM = 3;

	// 调用系统Camera的视频质量
	private static int HIGH_VIDEO_QUALITY = 1;

	/**
	 * Static so the chosen path outlives the fragment: onActivityResultSystem may set it while no
	 * instance exists, and the next instance reads it in onCreateView.
	 */
	private static String mCurrentVideoPath;

	/**
	 * Limits enforced while typing by setTextChangeListner; checkInput and startUpload compare
	 * against the same values written as literals 40, 100 and 20.
	 */
	private final static int TITLE_MAX_LEN = 40;
	private final static int CONTENT_MAX_LEN = 100;
	private final static int TAG_MAX_LEN = 20;

	private static final String TAG = "UploadFragment";

	/**
	 * Selects videoShotTudou instead of the system camera in videoShot; false unless changed from
	 * outside.
	 */
	public static boolean mIsTudouCamera = false;

	private View mImgLayout;

	private View mBtnLayout;

	private ImageView mImgVideoPic;

	private ImageButton mImgbDel;

	private ImageView mBtnVideoPick;// 选择视频

	private ImageView mBtnVideoShot;// 拍摄视频

	private View mCancel1;

	private View mCancel2;

	private View mCancel3;

	private View mCancel4;

	/**
	 * mFragment is set before the request starts so that mCategoryHandler's null check passes when
	 * the reply arrives; mIsFirstIn lets only the first onResume focus the title.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mFragment = this;
		mIsFirstIn = true;
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadFragmentonCreate");
		getCategoryList();
		super.onCreate(savedInstanceState);
	}

	private boolean mIsFirstIn = false;
	private CategoryList mCategoryList;
	/**
	 * Each reply dismisses the loading dialog. If the fragment still lives, a SUCESS body that
	 * parses into a non-empty list replaces the channel arrays; any other outcome falls back to
	 * resource arrays. Both paths end in ajustSpinner.
	 */
	private Handler mCategoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss listener set in getCategoryList also runs ajustSpinner; the "-1" check
			// there keeps the placeholder from being prepended twice in whichever order the two
			// run.
			YoukuLoading.dismiss();
			if (mFragment != null) {
				if (msg.what == SUCESS) {
					String categoryString = (String) msg.obj;
					mCategoryList = CategoryList.parseCategoryList(categoryString);
					if (mCategoryList != null && mCategoryList.data != null && mCategoryList.data.size() > 0) {
						initCategoryArray();
					} else {
						initLocalArray();
					}
				} else {
					initLocalArray();
				}

				ajustSpinner();
				super.handleMessage(msg);
			}

		}
	};

	/**
	 * Shows a loading dialog; if it is dismissed before a reply, the resource arrays fill the
	 * spinner at once. An empty body and a failed request both become FAILED messages, so the
	 * handler always falls back to local data.
	 */
	private void getCategoryList() {
		YoukuLoading.show(getActivity());
		YoukuLoading.setOnDissmissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				initLocalArray();
				ajustSpinner();

			}
		});
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getCategoryList(), false);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				Logger.d("TAG_TUDOU", "category_list====data==" + str);
				if (TextUtils.isEmpty(str)) {
					mCategoryHandler.sendEmptyMessage(FAILED);
				} else {
					Message message = mCategoryHandler.obtainMessage(SUCESS, str);
					mCategoryHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailed(String failReason) {
				Message message = mCategoryHandler.obtainMessage(FAILED, failReason);
				mCategoryHandler.sendMessage(message);

			}
		});

	}

	/**
	 * Copies each category's name and numeric id into fresh arrays of equal length; three
	 * categories give two arrays of length 3, and ajustSpinner later grows them to 4.
	 */
	private void initCategoryArray() {
		int len = mCategoryList.data.size();
		channelArray = new String[len];
		channelIdArray = new String[len];

		for (int i = 0; i < len; i++) {
			Category category = mCategoryList.data.get(i);
			channelArray[i] = category.getName();
			channelIdArray[i] = String.valueOf(category.getId());
		}
	}

	/**
	 * Fills only arrays that are still null, so a list already loaded or already given its
	 * placeholder is kept; the two resource arrays must line up entry for entry.
	 */
	private void initLocalArray() {
		if (channelArray == null) {
			channelArray = Youku.context.getResources().getStringArray(R.array.channel_array);
		}
		if (channelIdArray == null) {
			channelIdArray = Youku.context.getResources().getStringArray(R.array.channel_id);
		}

	}

	@Override
	public void onPause() {
		Logger.d("Youku", "UploadFragmentonPause");
		Logger.d("TAG1018", "UploadFragment=====onPasuse");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.d("Youku", "UploadFragmentonDestroy");
		mFragment = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.d("Youku", "UploadFragmentonAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadFragmentonCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_upload_tudou, container, false);
		initView();
		if (mCurrentVideoPath == null && savedInstanceState != null) {
			mCurrentVideoPath = (String) savedInstanceState.getString("mCurrentVideoPath");
		}
		setUploadImg();
		return mFragmentView;
	}

	/**
	 * Exactly one of the thumbnail layout and the button layout is visible after each call.
	 */
	private void setImgShow(boolean showImg) {
		if (showImg) {
			mBtnLayout.setVisibility(View.GONE);
			mImgLayout.setVisibility(View.VISIBLE);
		} else {
			mImgLayout.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Binds the views, caps the title, description and tag fields by length, and links four clear
	 * views to the title and three tag fields; the description has no clear view.
	 */
	private void initView() {
		mImgVideoPic = (ImageView) mFragmentView.findViewById(R.id.videoPic);
		mImgVideoPic.setOnClickListener(this);
		mImgbDel = (ImageButton) mFragmentView.findViewById(R.id.picDel);
		mBtnVideoPick = (ImageView) mFragmentView.findViewById(R.id.btnVideoPick);
		mBtnVideoShot = (ImageView) mFragmentView.findViewById(R.id.btnVideoShot);
		mImgLayout = mFragmentView.findViewById(R.id.imgLayout);
		mBtnLayout = mFragmentView.findViewById(R.id.btnLayout);

		mEdtUplaodTitleInput = (EditText) mFragmentView.findViewById(R.id.UplaodTitleInput);
		mEdtUpLoadIntruInput = (EditText) mFragmentView.findViewById(R.id.UpLoadIntruInput);
		mSpnUpLoadchannelInput = (Spinner) mFragmentView.findViewById(R.id.UpLoadchannelInput);
		mEdtUpLoad_Tag_1 = (EditText) mFragmentView.findViewById(R.id.UpLoad_Tag_1);
		mEdtUpLoad_Tag_2 = (EditText) mFragmentView.findViewById(R.id.UpLoad_Tag_2);
		mEdtUpLoad_Tag_3 = (EditText) mFragmentView.findViewById(R.id.UpLoad_Tag_3);
		mTxtAgreement = (TextView) mFragmentView.findViewById(R.id.txtAgreement);
		mTxtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxtAgreement.getPaint().setAntiAlias(true);
		mCbxAgreement = (CheckBox) mFragmentView.findViewById(R.id.cbxAgreement);

		mTxtAgreement.setOnClickListener(this);
		mImgbDel.setOnClickListener(this);
		mBtnVideoPick.setOnClickListener(this);
		mBtnVideoShot.setOnClickListener(this);

		setTextChangeListner(mEdtUplaodTitleInput, TITLE_MAX_LEN, Youku.context.getString(R.string.title_too_long));
		setTextChangeListner(mEdtUpLoadIntruInput, CONTENT_MAX_LEN, Youku.context.getString(R.string.content_too_long));
		setTextChangeListner(mEdtUpLoad_Tag_1, TAG_MAX_LEN, Youku.context.getString(R.string.tag_too_long));
		setTextChangeListner(mEdtUpLoad_Tag_2, TAG_MAX_LEN, Youku.context.getString(R.string.tag_too_long));
		setTextChangeListner(mEdtUpLoad_Tag_3, TAG_MAX_LEN, Youku.context.getString(R.string.tag_too_long));

		mCancel1 = mFragmentView.findViewById(R.id.cancel1);
		mCancel2 = mFragmentView.findViewById(R.id.cancel2);
		mCancel3 = mFragmentView.findViewById(R.id.cancel3);
		mCancel4 = mFragmentView.findViewById(R.id.cancel4);

		// Each field is passed to a LoginFragment helper with its clear view; clicks on those
		// views are handled in onClick, which empties the matching field.
		LoginFragment.setOnFocusChangeListener(mEdtUplaodTitleInput, mCancel1, null);// 添加焦点改变事件
		LoginFragment.setOnFocusChangeListenerForPassword(mEdtUpLoad_Tag_1, mCancel2, null); // 添加焦点改变事件
		LoginFragment.setOnFocusChangeListenerForPassword(mEdtUpLoad_Tag_2, mCancel3, null); // 添加焦点改变事件
		LoginFragment.setOnFocusChangeListenerForPassword(mEdtUpLoad_Tag_3, mCancel4, null); // 添加焦点改变事件
		mCancel1.setOnClickListener(this);
		mCancel2.setOnClickListener(this);
		mCancel3.setOnClickListener(this);
		mCancel4.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void setTextChangeListner(final EditText editText, final int maxLen, final String des) {
		editText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > maxLen) {
					Util.showTips(des);
					temp = temp.subSequence(0, maxLen);
					editText.setText(temp);
					editText.setSelection(maxLen);
				}

			}
		});
	}

	/**
	 * initTitle runs on every resume. Only the first resume after onCreate focuses the title and
	 * opens the soft keyboard.
	 */
	@Override
	public void onResume() {
		initTitle();
		if (mEdtUplaodTitleInput != null && mIsFirstIn) {
			mIsFirstIn = false;
			mEdtUplaodTitleInput.requestFocus();
			Util.showSoftInput(mActivity, mEdtUplaodTitleInput, 998);
		}
		super.onResume();
	}

	/**
	 * mTxtUpLoadButton is looked up and bound here rather than in initView, so onClick can only
	 * match it once onResume has run.
	 */
	private void initTitle() {

		mFragmentView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		mTxtUpLoadButton = (TextView) mFragmentView.findViewById(R.id.upload_start);
		mTxtUpLoadButton.setOnClickListener(this);
	}

	/**
	 * Prepends the placeholder "选择频道" with id "-1" unless index 0 already has it; ids {"5","9"}
	 * become {"-1","5","9"}. Needs non-empty arrays of equal length whose ids parse as integers.
	 * Selecting position 0 sets mCurrentChannelId to -1, which checkInput rejects.
	 */
	private void ajustSpinner() {
		if (!"-1".equals(channelIdArray[0])) {
			int channelLen = channelArray.length;
			String[] temChannel = new String[channelLen + 1];
			String[] temChannelId = new String[channelLen + 1];
			for (int i = 0; i < temChannel.length; i++) {
				if (i == 0) {
					temChannel[0] = "选择频道";
					temChannelId[0] = "-1";
				} else {
					temChannel[i] = channelArray[i - 1];
					temChannelId[i] = channelIdArray[i - 1];
				}
			}
			channelArray = temChannel;
			channelIdArray = temChannelId;
		}

		mSpinnerAdapter = new SpinnerAdapter(mActivity, channelArray);
		mSpnUpLoadchannelInput.setAdapter(mSpinnerAdapter);
		mSpnUpLoadchannelInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Ids must be numeric text here; the id array kept in step with the shown names
				// makes position map straight to the channel's id.
				mCurrentChannelId = Integer.parseInt(channelIdArray[position]);
				setChannelTag(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Views are matched by identity against the stored fields; a tap on the thumbnail itself does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mTxtUpLoadButton) {
			uploadVideo();

		} else if (v == mTxtAgreement) {
			Util.goWebView(getActivity(), "http://www.video-portal.example/about/account.php", "upload");
		} else if (v == mImgbDel) {
			// Dropping the path and refreshing brings back the pick and shoot buttons in place of
			// the thumbnail.
			mCurrentVideoPath = null;
			setUploadImg();
		} else if (v == mBtnVideoPick) {
			showLocalVideo(mActivity);
		} else if (v == mBtnVideoShot) {
			videoShot(mActivity);
		} else if (v == mImgVideoPic) {

		} else if (v == mCancel1) {
			mEdtUplaodTitleInput.setText("");
		} else if (v == mCancel2) {
			mEdtUpLoad_Tag_1.setText("");
		} else if (v == mCancel3) {
			mEdtUpLoad_Tag_2.setText("");
		} else if (v == mCancel4) {
			mEdtUpLoad_Tag_3.setText("");
		}

	}

	/**
	 * Static so callers holding only an Activity can open the chooser; the result returns with
	 * LOCAL_VIDEO, which onActivityResult accepts.
	 */
	public static void showLocalVideo(Activity aActivity) {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.filterHashCode();
		intent = Intent.createChooser(intent, aActivity.getString(R.string.select_video));
		aActivity.startActivityForResult(intent, LOCAL_VIDEO);

	}

	public static void videoShot(Activity aActivity) {
		if (mIsTudouCamera) {
			videoShotTudou(aActivity);
		} else {
			videoShotSystem(aActivity);
		}
	}

	/**
	 * EXTRA_VIDEO_QUALITY 1 asks the camera app for high quality; the recording returns under
	 * RECORD_VIDEO_SYSTEM.
	 */
	public static void videoShotSystem(Activity aActivity) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, HIGH_VIDEO_QUALITY);
		aActivity.startActivityForResult(intent, RECORD_VIDEO_SYSTEM);
	}

	public static void videoShotTudou(Activity aActivity) {
	}

	/**
	 * Validation runs before the login check; a user who is not logged in gets the login screen
	 * and must tap upload again afterwards.
	 */
	private void uploadVideo() {
		if (checkInput()) {
			if (UserBean.getInstance().isLogin()) {
				getVideoMd5();
			} else {
				LoginFragment.showLoginFragment(getActivity(), null, null);
			}

		}
	}

	/**
	 * Hashing runs on its own thread so large files don't block the UI. Dismissing the loading
	 * dialog sets UploadUtil.isStopCalMd5; a result equal to UploadUtil.STOP, or an empty one,
	 * ends the thread without posting, so no upload starts.
	 */
	private void getVideoMd5() {
		YoukuLoading.shownotauto(getActivity());
		YoukuLoading.setOnDissmissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				UploadUtil.isStopCalMd5 = true;
			}
		});
		new Thread(new Runnable() {
			public void run() {
				// The flag is cleared before hashing so that an earlier cancel can't stop this
				// run, and cleared again afterwards for the next one.
				UploadUtil.isStopCalMd5 = false;
				String videoMd5String = UploadUtil.getFileMD5String(mCurrentVideoPath);
				UploadUtil.isStopCalMd5 = false;
				Logger.d("TAG_TUDOU", "计算的md5是=====" + videoMd5String);
				if (UploadUtil.STOP.equals(videoMd5String) || TextUtils.isEmpty(videoMd5String)) {
					Logger.d("TAG_TUDOU", "停止上传====");
					return;
				} else {
					Message mes = mMd5Handler.obtainMessage(SUCESS, videoMd5String);
					mMd5Handler.sendMessage(mes);

				}
			}
		}).start();

	}

	/**
	 * Receives only SUCESS messages carrying the hash; it dismisses the dialog and, if the
	 * fragment still lives, builds and queues the task through startUpload.
	 */
	private Handler mMd5Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			YoukuLoading.dismiss();
			if (mFragment != null) {
				if (msg.what == SUCESS) {
					String md5String = (String) msg.obj;
					try {
						startUpload(md5String);
					} catch (Exception e) {

					}
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 设置频道对应的标签
	 */
	private void setChannelTag(int tagIndex) {
		// Position 0 is the placeholder, so tag 1 is emptied; any other position copies the
		// channel name into tag 1 and the adapter's selected text, with the cursor at the end.
		if (tagIndex == 0) {
			mEdtUpLoad_Tag_1.setText("");
		} else {
			if (channelArray != null && channelArray.length > tagIndex) {
				String sTr = channelArray[tagIndex];
				mSpinnerAdapter.setSelectText(sTr);
				mEdtUpLoad_Tag_1.setText(sTr);
				mEdtUpLoad_Tag_1.setSelection(sTr.length());
				mEdtUpLoad_Tag_1.requestFocus();
			}
		}
	}

	/**
	 * 检查输入
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Checks run in order and only the first failure reports: title and channel, chosen path,
		// title length, description length, file existence, then agreement, which opens a confirm
		// dialog instead of a tip. Tags are checked later in startUpload.
		boolean OK = true;

		String titleTxt = mEdtUplaodTitleInput.getText().toString();
		String contentTxt = mEdtUpLoadIntruInput.getText().toString();

		if (TextUtils.isEmpty(titleTxt) || mCurrentChannelId == -1) {
			// 标题和频道不可以为空
			Util.showTips(R.string.upload_must);
			OK = false;
		} else if (mCurrentVideoPath == null) {
			Util.showTips(R.string.upload_video_none);
			OK = false;
		} else if (titleTxt.length() > 40) {
			Util.showTips(R.string.upload_title_too_long);
			OK = false;
		} else if (contentTxt.length() > 100) {
			Util.showTips(R.string.upload_content_too_long);
			OK = false;
		} else {
			File file = new File(mCurrentVideoPath);
			if (!file.exists()) {
				Util.showTips(R.string.upload_file_none);
				OK = false;
			} else if (!mCbxAgreement.isChecked()) {
				showConfirmDialog(R.string.upload_agree, IConfirm.Status.NOTHING);
				OK = false;
			}
		}
		return OK;
	}

	/**
	 * 判断标签是否包含非法字符
	 * 
	 * @param string
	 * @return
	 */
	public boolean containsIllegalChar(String string) {
		// Returns true as soon as the string contains a space, %, <, > or a double quote; "a b"
		// gives true and "ab" gives false.
		boolean z = true;
		String[] ch = { " ", "%", "<", ">", "\"" };

		for (int i = 0; i < ch.length; i++) {
			if (string.contains(ch[i])) {
				return z;
			}
		}
		return !z;
	}

	/**
	 * Skips empty tags and joins the rest with commas: ("a", "", "c") gives "a,c", and three empty
	 * tags give "".
	 */
	private String getTagsJoin(String tag1, String tag2, String tag3) {
		StringBuilder sBuilder = new StringBuilder();
		List<String> tagList = new ArrayList<String>();

		if (!TextUtils.isEmpty(tag1)) {
			tagList.add(tag1);
		}
		if (!TextUtils.isEmpty(tag2)) {
			tagList.add(tag2);
		}
		if (!TextUtils.isEmpty(tag3)) {
			tagList.add(tag3);
		}

		int len = tagList.size();

		if (len > 0) {
			if (len == 1) {
				sBuilder.append(tagList.get(0));
			} else {
				for (int i = 0; i < len; i++) {
					if (i != len - 1) {
						sBuilder.append(tagList.get(i)).append(",");
					} else {
						sBuilder.append(tagList.get(i));
					}
				}
			}
		}
		return sBuilder.toString();
	}

	/**
	 * Turns the returned URI into a file path through a MediaStore query on the DATA column,
	 * falling back to the URI's own path when no row comes back. The path is then checked for
	 * emptiness and existence before any fragment is refreshed.
	 */
	private static void onActivityResultSystem(Activity aActivity, int requestCode, Intent data) {
		if (requestCode == RECORD_VIDEO_SYSTEM || requestCode == LOCAL_VIDEO) {
			Logger.d("Youku", "UploadFragment==onActivityResult if data:" + data);
			if (data != null) {

				Uri recordedVideo = data.getData();
				Logger.d("Youku", "UploadFragment==onActivityResult if recordedVideo:" + recordedVideo);
				if(recordedVideo == null){
					Util.showTips(R.string.upload_got_lost);
				}else{
				String fileName;
				String videoSize;
				String[] proj = { android.provider.MediaStore.Video.Media._ID, android.provider.MediaStore.Video.Media.DATA,
						android.provider.MediaStore.Video.Media.DISPLAY_NAME,
						android.provider.MediaStore.Video.VideoColumns.SIZE };

				Cursor c = aActivity.managedQuery(recordedVideo, proj, null, null, null);

				if (c != null && c.moveToNext()) {
					fileName = c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DISPLAY_NAME));
					String path = c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA));
					videoSize = c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Video.VideoColumns.SIZE));

					mCurrentVideoPath = path;

					aActivity.stopManagingCursor(c);
					c.close();
				} else {
					// For a file URI this is the file-system path; for a content URI without a row
					// it yields a path that usually fails the existence check below and shows
					// upload_file_none.
					String path = recordedVideo.getPath();
					mCurrentVideoPath = path;
				}
				if (TextUtils.isEmpty(mCurrentVideoPath)) {
					Util.showTips(R.string.upload_got_lost);
				} else {
					File file = new File(mCurrentVideoPath);
					if (!file.exists()) {
						Util.showTips(R.string.upload_file_none);
					} else {
						// With no live fragment, it opens UploadManagerActivity. The new fragment picks
						// up the static path in onCreateView.
						if (mFragment == null) {
							Intent intent = new Intent(aActivity, UploadManagerActivity.class);
							Youku.startActivity(aActivity, intent);
						} else {
							mFragment.setUploadImg();
						}
					}
				}
			}
			}
		}
	}

	/**
	 * 处理视频选择的回调
	 * 
	 * @param aActivity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(Activity aActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode == RECORD_VIDEO_SYSTEM) {
			WindowManager.LayoutParams attrs = aActivity.getWindow().getAttributes();
			if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				aActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			onActivityResultSystem(aActivity, requestCode, data);
		}

	}

	/**
	 * A path whose thumbnail can't be made is cleared with a tip, so checkInput later reports that
	 * no video is chosen instead of uploading a file that has no preview.
	 */
	private void setUploadImg() {
		if (mCurrentVideoPath == null) {
			setImgShow(false);
		} else {
			Bitmap bitmap = scanPic();
			if (bitmap == null) {
				setImgShow(false);
				if (mCurrentVideoPath != null) {
					mCurrentVideoPath = null;
					Util.showTips(R.string.none_video);
				}
			} else {
				Logger.d("TAG2", "height===" + bitmap.getHeight() + ",width===" + bitmap.getWidth());
				mImgVideoPic.setImageBitmap(bitmap);
				setImgShow(true);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored with putSerializable and read back with getString in onCreateView; a String works
		// with both.
		outState.putSerializable("mCurrentVideoPath", mCurrentVideoPath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Retry count shared across scanPic's recursive calls; reset to 0 on success or when retries
	 * run out, so each new scan starts fresh.
	 */
	private int mLostCount = 0;
	private final static int LOST_MAX = 2;// 扫描图片失败后的最大重试次数
	private static final long Sleep_Time = 200;// 扫描图片失败，200毫秒重新再扫描一次

	/*
	 * 
	 * 扫描出图片
	 */
	private Bitmap scanPic() {
		Logger.d("TAG_TUDOU", "第" + (mLostCount + 1) + "次扫描====" + mCurrentVideoPath);
		Bitmap bitmap = UploadInfo.getThumbImg(getActivity(), mCurrentVideoPath);
		if (bitmap == null) {
			if (mLostCount < LOST_MAX && isValueVideo()) {
				try {
					Thread.sleep(Sleep_Time);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLostCount++;

				bitmap = scanPic();
			} else {
				mLostCount = 0;
				bitmap = null;
			}
		} else {
			mLostCount = 0;
		}
		return bitmap;
	}

	/**
	 * False for an empty path or one containing ".avi" or ".mkv" anywhere, as a case-sensitive
	 * substring: "clip.avi.mp4" is rejected, while "CLIP.AVI" passes.
	 */
	private boolean isValueVideo() {
		if (!TextUtils.isEmpty(mCurrentVideoPath)) {
			boolean z = true;
			for (int i = 0; i < VIDEO_TYPE_VALUELESS.length; i++) {
				if (mCurrentVideoPath.contains(VIDEO_TYPE_VALUELESS[i])) {
					Logger.d("TAG_TUDOU", "无效的视频====" + mCurrentVideoPath);
					return !z;
				}
			}
			return z;
		}
		return false;
	}

	private static String[] VIDEO_TYPE_VALUELESS = { ".avi", ".mkv" };

	/**
	 * Checks trimmed tag lengths against 20 and requires at least one tag, then builds the task.
	 * The task id is the current millisecond count as text minus its first five digits, so a
	 * 13-digit value leaves 8.
	 */
	private void startUpload(String videoMd5) throws IOException {
		String titleTxt = mEdtUplaodTitleInput.getText().toString();
		String contentTxt = mEdtUpLoadIntruInput.getText().toString();
		String tag1 = mEdtUpLoad_Tag_1.getText().toString().trim();
		String tag2 = mEdtUpLoad_Tag_2.getText().toString().trim();
		String tag3 = mEdtUpLoad_Tag_3.getText().toString().trim();

		// 判断标签是否合法
		if (tag1.length() > 20 || tag2.length() > 20 || tag3.length() > 20) {
			Util.showTips("请检查标签长度");
			return;
		}

		String tags = getTagsJoin(tag1, tag2, tag3);
		if (tags == null || tags.trim().length() == 0) {
			Util.showTips(R.string.upload_tag_not_void);
			return;
		}

		UploadInfo info = new UploadInfo();
		info.setTitle(titleTxt);
		info.setDesc(contentTxt);
		info.setTag(tags);
		info.setCategory(mCurrentChannelId);

		info.setFilePath(mCurrentVideoPath);
		info.setTaskId((System.currentTimeMillis() + "").substring(5));
		info.setCreateTime(System.currentTimeMillis());
		info.setMd5(videoMd5);
		//设置上传视频长度
		
		long size = new File(mCurrentVideoPath).length();
		info.setSize(size);

		// Duplicates are found by MD5 against the tasks UploadProcessor already holds, so the same
		// file content is refused even with a new title. A failed add gives upload_lost; on
		// success the processor starts, the manager list is flagged for refresh, and the activity
		// closes.
		List<UploadInfo> uploadInfos = UploadProcessor.getTasks();
		boolean isUploading = false;
		for (UploadInfo uploadInfo : uploadInfos) {
			if (info.getMd5().equals(uploadInfo.getMd5())) {
				isUploading = true;
				break;
			}
		}
		if (isUploading) {
			Util.showTips(R.string.upload_repeat);
			return;
		} else if (UploadProcessor.add(info)) {

			UploadProcessor processor = new UploadProcessor(info);
			processor.start();
			Util.showTips(R.string.add_to_upload);
			UploadManagerFragment.mNeedRefreshList = true;
			mActivity.finish();
		} else {
			Util.showTips(R.string.upload_lost);
		}

	}

}
