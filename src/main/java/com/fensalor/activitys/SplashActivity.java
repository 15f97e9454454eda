/*
 * Reads the saved login name, password and type from preferences, posts a signin request, and on a
 * "200" reply logs into the chat server with the returned credentials, loads groups, conversations
 * and contacts, stores them, then opens FensaLorActivity. Two handlers drive the flow: mHandler
 * takes the login reply (LOGIN_SUCCESS, a String) and the chat-ready signal (INITFRAGMENT), while
 * openMainHandler starts the main screen. A 5-second delayed message opens the main screen even
 * when login never completes. createHandler must run before login, because login hands mHandler to
 * HttpConnectService.
 */
package com.fensalor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.db.UserDao;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.LoginInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.User;
import com.fensalor.infos.UserJson;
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

public class SplashActivity extends ActivitySupport
{

	/**
	 * Login type read from preferences; 2 sends user type "2" to the server, any other value sends
	 * "1".
	 */
	private int muserType;
	/**
	 * Saved login name and password; the password is kept as read, and only its MD5 is sent in the
	 * request.
	 */
	private String defaultName;
	private String defaultPassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlesplash);
		initialize();

	}

	@Override
	public void initialize() {
		createHandler();
		// 去获取账号密码
		login();

	}// end initialize

	@Override
	public void findViewByids() {

	}// end findViewByids

	@Override
	public void createHandler() {

		// Any message to this handler starts FensaLorActivity and finishes the splash, so either
		// the timeout or the chat-login signal can trigger it.
		final Handler openMainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(SplashActivity.this, FensaLorActivity.class);
				startActivity(intent);
				finish();
			}

		};

		// Fallback timer: with no saved credentials, a failed reply or a chat login error, the
		// main screen still opens after 5000 ms.
		openMainHandler.sendMessageDelayed(new Message(), 5000);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case Constant.LOGIN_SUCCESS: // 登录接口返回结果
					String result = (String) msg.obj;
					loginResult(result);
					break;
				case Constant.INITFRAGMENT: // 环信登录完成，直接进入主界面
					// Drops the pending 5-second message first, so the timer does not start the
					// main screen a second time.
					openMainHandler.removeCallbacksAndMessages(null);
					openMainHandler.sendEmptyMessage(0);
					break;

				default:
					break;
				}

			}
		};

	}

	@Override
	public void onInflateFinished(TitleView title) {

	}// end onInflateFinished
	
	public void loginResult(String result){
		
		JsonUtil jsonUtil = new JsonUtil<>();
		// The reply is parsed as a DataOfSend whose head is a ResponseBaseInfo and whose body is a
		// UserJson.
		Type parseType = new TypeToken<DataOfSend<ResponseBaseInfo, UserJson>>() {
		}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(parseType, result);
		ResponseBaseInfo headResponse = (ResponseBaseInfo) dataResult.getHead();
		UserJson user = (UserJson) dataResult.getBody();
		// Only status "200" continues; the token and chat credentials from the body are copied
		// onto the user, and pareserUsertype runs before isTeacher is read.
		if (headResponse.getStatus().equals("200")) {
			mUserInfo = user.getUser();
			mUserInfo.setToken(user.getToken());
			mUserInfo.setEasemobUser(user.getEasemobUser());
			mUserInfo.setEasemobPwd(user.getEasemobPwd());
			pareserUsertype();
			mUserInfo.setTeacher(isTeacher);
			loginHX();
		} else {
			if (headResponse.getException().equals("")) {
			} else {
			}
		}
		
	}//end loginResult
	
	
	private void loginHX() {
		// This fixed nickname is pushed to the chat server on success and then replaced by the
		// user's last name.
		FensaLorApplication.currentUserNick = "Tavo";
		// 调用sdk登陆方法登陆聊天服务器
		final String currentUsername = mUserInfo.getEasemobUser();
		final String currentPassword = mUserInfo.getEasemobPwd();
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名密码
				mApp.setUserName(currentUsername);
				mApp.setPassword(currentPassword);
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					EMLog.d("roster", "contacts size: " + usernames.size());
					// Contacts arrive only as names; each User holds just its username, keyed by
					// name, so duplicate names collapse to one entry.
					Map<String, User> userlist = new HashMap<String, User>();
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						userlist.put(username, user);
					}

					mApp.setContactList(userlist);
					// 保存联系人列表
					final UserDao userDao = new UserDao(SplashActivity.this);
					List<User> users = new ArrayList<User>(userlist.values());
					userDao.saveContactList(users);
					Log.i("SchoolPaperFragment", "users.size == " + users.size());
					// 获取群聊列表
					EMGroupManager.getInstance().getGroupsFromServer();

					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(FensaLorApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}

					// Second nickname update with the last name; its result is not checked.
					EMChatManager.getInstance().updateCurrentUserNick(mUserInfo.getLastName());
					// The user info gets the password saved locally, not one from the server
					// reply.
					mUserInfo.setPassword(defaultPassWord);
					FensaLorApplication.isLoaded = true;
					mApp.setUserInfo(mUserInfo);
					// Signals the handler to open the main screen at once; the preferences below
					// are written after this message is sent.
					mHandler.sendEmptyMessage(Constant.INITFRAGMENT);

					// 登录成功后存储到Preference里
					PreferenceUtils.getInstance().saveLoginName(defaultName);
					PreferenceUtils.getInstance().saveLoginPassWord(defaultPassWord);
					PreferenceUtils.getInstance().saveLoginType(muserType);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// A chat login error posts an empty runnable, so the timer alone moves on to the main
			// screen.
			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		});
	}

	/**
	 * 用帐号密码登录接口
	 */
	public void login() {
		getPreferenceInfo();// 获取本地自动登录的帐号密码

		// With an empty name or password no request is made.
		if (defaultName.equals("") || defaultPassWord.equals("")) {
			// 没有保存的帐号密码
		} else {
			UUID ui = UUID.randomUUID();
			String uniId = ui.toString();
			// Drops the four hyphens from the 36-character UUID, leaving 8+4+4+4+12 = 32
			// characters; it is random per call, so the hashed device id changes on every launch.
			String AppUUID = uniId.substring(0, 8) + uniId.substring(9, 13) + uniId.substring(14, 18) + uniId.substring(19, 23) + uniId.substring(24);
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("signin");
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setDeviceId(Md5Util.GetMD5Code(AppUUID)); //
			loginInfo.setOs("1"); //
			loginInfo.setOsVersion("5.6"); //
			loginInfo.setPassword(Md5Util.GetMD5Code(defaultPassWord)); //
			loginInfo.setPhoneNo(defaultName);//
			if (muserType != 2)
				loginInfo.setUserType("1");
			else
				loginInfo.setUserType("2");
			loginInfo.setType("1");
			loginInfo.setUserName(defaultName);

			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.login(baseInfo, loginInfo);

		}

	}// end login()

	/**
	 * 获取由sharePreference存储的帐号、密码、type
	 */
	public void getPreferenceInfo() {
		// init must precede getInstance, which the three reads below use.
		PreferenceUtils.init(SplashActivity.this);
		defaultName = PreferenceUtils.getInstance().getLoginName();
		defaultPassWord = PreferenceUtils.getInstance().getLoginPassWord();
		muserType = PreferenceUtils.getInstance().getLogintype();
	}// end getPreferenceInfo

}
