/*
 * Signs a user in through two back ends in turn, using three role tabs: school master, teacher and
 * parent. Pressing login shows a waiting dialog and logs out of the chat SDK. On success it sends
 * an HTTP sign-out request, and the OPERATE_SUCCESS reply starts login(); if the chat logout
 * fails, login() runs directly. The sign-in reply comes back through mHandler as LOGIN_SUCCESS,
 * and loginResult checks the server role against the chosen tab before logging into the chat
 * server. Teacher logins also fetch the class list to replace the stored class. Name, password,
 * role and class live in PreferenceUtils and are refilled on start.
 */
package com.fensalor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.studyactivity.AllClassListInfo;
import com.fensalor.db.UserDao;
import com.fensalor.dialogs.CommonDialog;
import com.fensalor.dialogs.LoadingDialog;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.LoginInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.User;
import com.fensalor.infos.UserJson;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.Md5Util;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginActivity extends ActivitySupport implements View.OnClickListener {
	private Button mLoginButton;
	private EditText mLoginNameEdit;
	private EditText mLoginPawwEdit;
	/**
	 * Read from the "ischangeLoadName" extra; when true, and there is no conflict, the saved
	 * account is not filled in on start.
	 */
	private boolean isChangeLoadName = false;// 是否切换登录账号
	/**
	 * 0 school master, 1 teacher, 2 parent; set by changeUserType and persisted by saveLoginInfo.
	 */
	private int muserType;
	/**
	 * Taken from the sign-in response, and for teacher logins then replaced by the first entry of
	 * the class list.
	 */
	private String mclassId;
	private String mclassName;
	private String defaultName;
	private String defaultPassWord;
	/** 是否是教师登录 */
	private boolean isTeacherLogin = true;
	/** 是否是教务处 */
	private boolean isSchoolMasterLogin = false;
	/** 是否是家长 */
	private boolean isParentLogin = false;
	private TextView mTeacherbtn;
	private TextView mParentbtn;
	private TextView mSchoolmasterbtn;
	private TextView mRegisterbtn;
	private TextView forget_password;
	/** 允许按两次返回按钮退出 */
	private long mExitTime;
	/**
	 * Created only in loadout, so it is null until the login button has been pressed once.
	 */
	private WaittingDialog mDialog;
	/**
	 * Read from the "conflict" extra; when true, the saved-account restore through message 32 is
	 * skipped.
	 */
	private boolean conflict;//是否在其他地点登陆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initialize();
	}

	@Override
	public void initialize() {
		isChangeLoadName = getIntent().getBooleanExtra("ischangeLoadName",
				false);
		conflict = getIntent().getBooleanExtra("conflict", false);
		createHandler();
		findViewByids();
		// Highlights the teacher tab by default, matching isTeacherLogin's initial true.
		changeUserType(1);
		setViewListener();
		//如果已经在其他地点登陆，是conflict为true，否则为false
		if(conflict){ //其他地点登陆冲突提示
			// The right button dismisses the dialog and simulates a login tap, which runs the full
			// logout-then-login sequence with whatever the fields hold. The left button only
			// dismisses.
			final CommonDialog dialog = new CommonDialog(this, R.style.MyDialog);
			dialog.show();
			dialog.setText("您的账号在其他地点登陆");
			dialog.setRightBtnText("重新登陆");
			dialog.setRightBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mLoginButton.performClick();
				}
			});
			dialog.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else if(!isChangeLoadName){
			// Posting the message instead of calling getPreferenceInfo directly makes the restore
			// run after onCreate has returned.
			mHandler.sendEmptyMessage(32);
		}
	}

	/**
	 * 从本地获取数据
	 */
	public void getPreferenceInfo() {
		// init must run before getInstance is used below.
		PreferenceUtils.init(this);
		defaultName = PreferenceUtils.getInstance().getLoginName();
		defaultPassWord = PreferenceUtils.getInstance().getLoginPassWord();
		muserType = PreferenceUtils.getInstance().getLogintype();
		// This only recolours the tabs and sets muserType and isTeacher; the role flags are set by
		// the tab click that case 32 performs afterwards.
		changeUserType(muserType);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
		mclassName = PreferenceUtils.getInstance().getLoginClassName();
		mLoginNameEdit.setText(defaultName);
		mLoginPawwEdit.setText(defaultPassWord);

	}

	@Override
	public void createHandler() {
		// Built on the UI thread during onCreate, so every HTTP reply and error code posted here
		// runs on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Also reached from a chat-login error or exception; re-enabling the button lets
				// the user retry.
				case Constant.HTTP_TIMEOUT:
					showNetTimeOut();
					mDialog.dismiss();
					if (mLoginButton != null) {
						mLoginButton.setEnabled(true);
					}
					break;
				// OPERATE_SUCCESS is the reply code that signout() passes, so the real sign-in
				// request is only sent after sign-out completes.
				case Constant.OPERATE_SUCCESS:
					login();
					break;
				case 32:// 填入保存的账号，并选中它的身份
					getPreferenceInfo();
					// A stored type outside 0–2 clicks no tab, so the default teacher selection
					// and flags stay.
					if (muserType == 0) {
						mSchoolmasterbtn.performClick();
					} else if (muserType == 1) {
						mTeacherbtn.performClick();
					} else if (muserType == 2) {
						mParentbtn.performClick();
					}
					break;
				case Constant.LOGIN_SUCCESS:
					String result_login = (String) msg.obj;
					loginResult(result_login);
					// This runs right after loginResult returns. A still-disabled button means the
					// status was 200 and the role matched, because every failure branch re-enables
					// it. Only the teacher tab fetches the class list.
					if (isTeacherLogin && !isSchoolMasterLogin
							&& !isParentLogin && !mLoginButton.isEnabled()) {// 登录失败时按钮已恢复可用
						getClazzInfoInterface();
					}
					break;
				// mLoginNameEdit is nulled by ReleaseObjects, so the check skips a reply that
				// arrives after the screen finished.
				case Constant.GETALLCLASSLIST_SUCCESS:
					// 获取班级列表回调
					if (mLoginNameEdit != null)// 登录成功后界面可能已关闭
					getAllClassInfoResult(false, msg.obj);
					break;
				case Constant.HTTP_DISCONNECT:
					showNetWorkDisConnect();
					mDialog.dismiss();
					mLoginButton.setEnabled(true);
					break;
				}
			}
		};
	}

	/**
	 * 获取班级列表的回调接口
	 */
	@SuppressWarnings("unchecked")
	private void getAllClassInfoResult(boolean formCache, Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<AllClassListInfo>>>() {
		}.getType();
		DataOfSend<?, ?> dataResult = jsonUtil.parserResut(type, result);
		// Nothing changes unless the base-class check accepts the response.
		if (checkGetSuccess(dataResult)) {
			CommonForJson<AllClassListInfo> forJson = (CommonForJson<AllClassListInfo>) dataResult
					.getBody();
			ArrayList<AllClassListInfo> allClassList = forJson.getList();
			if (allClassList.isEmpty())// 还没有班级的教师沿用登录时的班级
				return;
			// The first class becomes the stored class; for a list [A, B], A's id and name are
			// kept.
			mclassId = allClassList.get(0).getClazzId();
			mclassName = allClassList.get(0).getClassName();
			// Saving first and then reloading writes the new class to preferences and refills the
			// fields and edit boxes from what was just stored.
			saveLoginInfo();
			getPreferenceInfo();
		}
	}

	@Override
	public void findViewByids() {
		mSchoolmasterbtn = (TextView) findViewById(R.id.schoolmasterbtn);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginNameEdit = (EditText) findViewById(R.id.account_edittext);
		mLoginPawwEdit = (EditText) findViewById(R.id.password_edittext);
		mTeacherbtn = (TextView) findViewById(R.id.teacherbtn);
		mParentbtn = (TextView) findViewById(R.id.parentbtn);
		mRegisterbtn = (TextView) findViewById(R.id.register);
		forget_password = (TextView) findViewById(R.id.forget_password);
	}

	@Override
	public void setViewListener() {
		mLoginButton.setOnClickListener(this);
		mTeacherbtn.setOnClickListener(this);
		mParentbtn.setOnClickListener(this);
		mRegisterbtn.setOnClickListener(this);
		mSchoolmasterbtn.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.load));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	public void onClick(View v) {
		// Each role tab sets exactly one of the three flags and recolours the tabs. The flags
		// choose the userType sent in login() and the role check in loginResult. Register and
		// forgotten password open the same activity and differ only by the "type" extra, "1" or
		// "2".
		switch (v.getId()) {
		case R.id.schoolmasterbtn:
			isSchoolMasterLogin = true;
			isTeacherLogin = false;
			isParentLogin = false;
			changeUserType(0);
			break;
		case R.id.teacherbtn:
			isTeacherLogin = true;
			isSchoolMasterLogin = false;
			isParentLogin = false;
			changeUserType(1);
			break;
		case R.id.parentbtn:
			isParentLogin = true;
			isSchoolMasterLogin = false;
			isTeacherLogin = false;
			changeUserType(2);
			break;
		case R.id.login_button:
			loadout();
			break;
		case R.id.register:// 注册
			Intent intent = new Intent(this,RegisterActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.forget_password:
			Intent forgetIntent = new Intent(this,RegisterActivity.class);
			forgetIntent.putExtra("type", "2");
			startActivity(forgetIntent);
			break;
		}
	}

	/**
	 * 登录回调接口
	 * 
	 * @param result_login
	 */
	@SuppressWarnings("unchecked")
	public void loginResult(String result_login) {
		// Gson parses the reply into a ResponseBaseInfo head and a UserJson body; status "200"
		// means success.
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, UserJson>>() {
		}.getType();
		DataOfSend<?, ?> dataResult = jsonUtil.parserResut(type, result_login);
		ResponseBaseInfo headResponse = (ResponseBaseInfo) dataResult.getHead();
		UserJson user = (UserJson) dataResult.getBody();
		if (headResponse.getStatus().equals("200")) {// 返回登录成功
			// The token and chat credentials are copied onto mUserInfo before the role check,
			// because loginHX reads them from there.
			mUserInfo = user.getUser();
			mUserInfo.setToken(user.getToken());
			mUserInfo.setEasemobUser(user.getEasemobUser());
			mUserInfo.setEasemobPwd(user.getEasemobPwd());
			// The checks below read isTeacher and isSchoolMaster as they stand after
			// pareserUsertype. A parent-tab login skips both checks and goes straight to the chat
			// login.
			pareserUsertype();
			mUserInfo.setTeacher(isTeacher);
			if (isSchoolMasterLogin && !isSchoolMaster) {
				Toast.makeText(this, "对不起，您不是管理员用户", Toast.LENGTH_LONG).show();
				mDialog.dismiss();
				mLoginButton.setEnabled(true);
			} else if (isTeacherLogin && !isTeacher) {
				Toast.makeText(this, "对不起，您不是教师用户", Toast.LENGTH_LONG)
						.show();
				mDialog.dismiss();
				mLoginButton.setEnabled(true);
			} else {
				// The server's class id replaces the saved one, and saveLoginInfo stores it once
				// the chat login succeeds.
				mclassId = mUserInfo.getClazzId();
				loginHX();
			}
		} else {
			showToast(headResponse.getException());
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mLoginButton.setEnabled(true);
		}
	}

	/**
	 * 保存登录信息
	 */
	private void saveLoginInfo() {
		// Stores the password as typed, not the MD5 sent to the server, so getPreferenceInfo can
		// put it back into the field.
		PreferenceUtils.getInstance().saveLoginName(
				mLoginNameEdit.getText().toString());
		PreferenceUtils.getInstance().saveLoginPassWord(
				mLoginPawwEdit.getText().toString());
		PreferenceUtils.getInstance().saveLoginType(muserType);
		PreferenceUtils.getInstance().saveLoginClassId(mclassId);
		PreferenceUtils.getInstance().saveLoginClassName(mclassName);
	}

	/**
	 * 登录环信
	 */
	private void loginHX() {
		FensaLorApplication.currentUserNick = "Demo";
		final String currentUsername = mUserInfo.getEasemobUser();
		final String currentPassword = mUserInfo.getEasemobPwd();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// On chat success the credentials and login info are saved first. Local
						// groups and conversations are then loaded, contacts are cached in memory
						// and in the database, groups are fetched from the server, and the screen
						// closes.
						mApp.setUserName(currentUsername);
						mApp.setPassword(currentPassword);
						saveLoginInfo();
						// Any exception in this block is reported as HTTP_TIMEOUT, which
						// re-enables the button; the activity then stays open.
						try {
							// ** 第一次登录或者之前logout后，加载所有本地群和回话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();

							// 处理好友
							List<String> usernames = EMContactManager
									.getInstance().getContactUserNames();
							EMLog.d("roster", "contacts size: "
									+ usernames.size());
							Map<String, User> userlist = new HashMap<String, User>();
							// Each contact becomes a User with a grouping header; keying the map
							// by username collapses duplicate names.
							for (String username : usernames) {
								User user = new User();
								user.setUsername(username);
								setUserHearder(username, user);
								userlist.put(username, user);
							}
							// 存入内存
							mApp.setContactList(userlist);
							// 存入db
							UserDao dao = new UserDao(LoginActivity.this);
							List<User> users = new ArrayList<User>(
									userlist.values());
							dao.saveContactList(users);
							Log.i("SchoolPaperFragment", "users.size == "
									+ users.size());
							// 获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
							EMGroupManager.getInstance().getGroupsFromServer();
							// The nick is set twice, and the second call with the user's last name
							// is the one that stays.
							EMChatManager.getInstance().updateCurrentUserNick(
									FensaLorApplication.currentUserNick.trim());
							EMChatManager.getInstance().updateCurrentUserNick(
									mUserInfo.getLastName());
							mUserInfo.setPassword(mLoginPawwEdit.getText()
									.toString());
							FensaLorApplication.isLoaded = true;
							mApp.setUserInfo(mUserInfo);
							mDialog.dismiss();
							sendBroadcast(new Intent(
									"com.stuidycircel.groupchange"));
							// The caller receives RESULT_OK with the filled user under "userinfo"
							// before this screen finishes.
							Intent intent = new Intent();
							intent.putExtra("userinfo", mUserInfo);
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							mHandler.sendEmptyMessage(Constant.HTTP_TIMEOUT);
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// A chat-login failure is posted as HTTP_TIMEOUT, so it gets the same
						// dialog dismissal and button reset.
						runOnUiThread(new Runnable() {
							public void run() {
								Message error = new Message();
								error.what = Constant.HTTP_TIMEOUT;
								mHandler.sendMessage(error);
							}
						});
					}
				});
	}

	/**
	 * 设置hearder属性，按联系人名称的首字母分组
	 */
	protected void setUserHearder(String username, User user) {
		// The header comes from the nick if it is non-empty, otherwise from the username. A name
		// starting with a digit, such as "7abc", gets "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Takes the pinyin of the first character and uppercases its first letter. A result
			// whose lowercased first char falls outside a–z is replaced by "#".
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 向服务器发送登录请求
	 */
	public void login() {
		String loginName = mLoginNameEdit.getText().toString();
		String loginPass = mLoginPawwEdit.getText().toString();
		// The button is disabled before any check so repeated taps can't send duplicate requests;
		// each failure path re-enables it.
		mLoginButton.setEnabled(false);
		if (!loginName.equals("") && !loginPass.equals("")) {
			UUID uuid = UUID.randomUUID();
			String uuidString = uuid.toString();
			// The substrings skip indices 8, 13, 18 and 23, which are the UUID's hyphens, leaving
			// 32 hex characters. That string is MD5-hashed, so every login sends a new device id.
			String AppUUID = uuidString.substring(0, 8)
					+ uuidString.substring(9, 13)
					+ uuidString.substring(14, 18)
					+ uuidString.substring(19, 23)
					+ uuidString.substring(24);
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("signin");
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setDeviceId(Md5Util.GetMD5Code(AppUUID));
			loginInfo.setOs("1");
			loginInfo.setOsVersion("5.6");
			// Only the MD5 of the password is sent.
			loginInfo.setPassword(Md5Util.GetMD5Code(loginPass));
			loginInfo.setPhoneNo(loginName);
			Log.i("changeUserType ", "login_muserType == " + muserType);
			Log.i("changeUserType ", "login_isTeacher == " + isTeacher);
			// School master and teacher both send "1" and parent sends "2"; a school master is
			// only told apart after the response, in loginResult.
			if (isTeacherLogin || isSchoolMasterLogin) {
				loginInfo.setUserType("1");
			} else {
				loginInfo.setUserType("2");
			}
			loginInfo.setType("1");
			loginInfo.setUserName(loginName);
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.login(baseInfo, loginInfo);
		} else {
			// mDialog exists here because login() is only reached after loadout has created it.
			showToast(mResource.getString(R.string.loginmessageisnull));
			mLoginButton.setEnabled(true);
			mDialog.dismiss();
		}
	}

	/**
	 * 获取所有班级列表
	 */
	private void getClazzInfoInterface() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getAllClassListInterface");
		CommonJson commonJson = new CommonJson();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		// The reply is posted to mHandler as GETALLCLASSLIST_SUCCESS.
		conn.commonInterface(baseInfo, commonJson,
				Constant.GETALLCLASSLIST_SUCCESS,
				"/Circle/interface/clazz/getAllClassListInterface.do", "");
	}

	// 设置三个类型的按钮
	public void changeUserType(int usertype) {
		// The selected tab gets the check colour background with white text, and the other two get
		// the reverse. A value outside 0–2 changes nothing, including muserType and isTeacher.
		Log.i("changeUserType ", "usertype == " + usertype);
		if (usertype == 0) {
			muserType = 0;
			mSchoolmasterbtn.setBackgroundColor(mResource
					.getColor(R.color.courserank_rank_check));
			mSchoolmasterbtn.setTextColor(mResource
					.getColor(R.color.white));
			mTeacherbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mTeacherbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			mParentbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mParentbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			isTeacher = false;
		} else if (usertype == 1) {
			muserType = 1;
			mTeacherbtn.setBackgroundColor(mResource
					.getColor(R.color.courserank_rank_check));
			mTeacherbtn.setTextColor(mResource
					.getColor(R.color.white));
			mSchoolmasterbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mSchoolmasterbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			mParentbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mParentbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			isTeacher = true;
		} else if (usertype == 2) {
			muserType = 2;
			mParentbtn.setBackgroundColor(mResource
					.getColor(R.color.courserank_rank_check));
			mParentbtn.setTextColor(mResource
					.getColor(R.color.white));
			mTeacherbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mTeacherbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			mSchoolmasterbtn.setBackgroundColor(mResource
					.getColor(R.color.listview_bg));
			mSchoolmasterbtn.setTextColor(mResource
					.getColor(R.color.courserank_rank_check));
			isTeacher = false;
		}
	}

	// 双击退出应用程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Name, password and class are cleared but the login type is kept, so the next
				// start restores only the role tab.
				PreferenceUtils.getInstance().saveLoginName("");
				PreferenceUtils.getInstance().saveLoginPassWord("");
				PreferenceUtils.getInstance().saveLoginClassId("");
				PreferenceUtils.getInstance().saveLoginClassName("");
				FensaLorApplication.finishAllActivity();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("static-access")
	private void loadout() {
		// A new dialog is created on each press and replaces any earlier one.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"正在切换账号。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		// Both callbacks switch to the UI thread because signout() and login() touch views and
		// mHandler.
		FensaLorApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						signout();
						FensaLorApplication.getInstance().isLoaded = false;
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login();
					}
				});
			}
		});
	}

	private void signout() {
		// The OPERATE_SUCCESS reply code is what makes the handler call login() next.
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("signout");
		CommonJson commonJson = new CommonJson();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, commonJson,
				Constant.OPERATE_SUCCESS,
				"/Circle/interface/user/signout.do", "");
	}

	@Override
	protected void onDestroy() {
		// Views are nulled before super.onDestroy; late replies check mLoginNameEdit to detect
		// this.
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		mLoginButton = null;
		mLoginPawwEdit = null;
		mLoginNameEdit = null;
		mTeacherbtn = null;
		mParentbtn = null;
		mSchoolmasterbtn = null;
		mRegisterbtn = null;
		forget_password = null;
		super.ReleaseObjects();
	}
}
