/*
 * Sends the app's requests to its server and reports each result to the caller's Handler. Every
 * public request method follows the same steps: check connectivity with CheckNetwork, post an
 * empty HTTP_DISCONNECT message if offline, and otherwise wrap a RequestBaseInfo head and a
 * request body in a DataOfSend envelope. JsonUtil turns that envelope into a JSON string on the
 * calling thread, and mHttpConnectionUtil sends it on a background thread. sendMessage then
 * forwards the reply to mHandler, turning a null reply or "TIMEOUT" into HTTP_TIMEOUT.
 * getAlbumList, getPhoto and deletePhoto read mclassId, so getPreferenceInfo must run before any
 * of them.
 */
package com.fensalor.httpthreads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fensalor.infos.AlbumInfo;
import com.fensalor.infos.Body;
import com.fensalor.infos.ClassNoticeInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.HxMessage;
import com.fensalor.infos.LoginInfo;
import com.fensalor.infos.Modify;
import com.fensalor.infos.PhotoInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ShareFileInfo;
import com.fensalor.infos.circle.NoteInfo;
import com.fensalor.infos.parserInfos.ClazzNotices;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.infos.parserInfos.PhotosJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method returns right away, and its outcome arrives later as a Message on the
 * handler passed to the constructor. The only exception is getAlbumList, whose parse of mclassId
 * can throw on the caller's thread.
 */
public class HttpConnectService extends BaseService{

	/**
	 * 加载数据
	 */
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	
	/**
	 * Class id loaded from preferences by getPreferenceInfo and null until then. getAlbumList
	 * parses it as an int, getPhoto sends it as the whole body, and deletePhoto copies it into the
	 * PhotoInfo.
	 */
	private String mclassId;

	/**
	 * Fills the mContext and mHandler fields that this class inherits from BaseService. mHandler
	 * receives every result, timeout and disconnect notice, and getPreferenceInfo reads
	 * preferences through mContext.
	 */
	public HttpConnectService(Handler mHandler,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	/**
	 * This is the only request that runs on the shared three-worker executorService; every other
	 * method here starts its own new thread. Any reply that is neither null nor "TIMEOUT" is
	 * posted as LOGIN_SUCCESS, so the handler must read msg.obj to tell whether the server
	 * accepted the sign-in.
	 */
	public void login(final RequestBaseInfo requestBaseInfo, final LoginInfo body){
		// Connectivity is checked before any JSON is built. When offline, only the HTTP_DISCONNECT
		// code is posted, with no obj, and nothing is queued.
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, LoginInfo> mJsonUtil = new JsonUtil<RequestBaseInfo, LoginInfo>();
			DataOfSend<RequestBaseInfo, LoginInfo> data = 
					new DataOfSend<RequestBaseInfo, LoginInfo>();
			data.setBody(body);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, LoginInfo>>(){}.getType();
			// Serialization runs on the caller's thread, so the worker only does network I/O.
			// senddata is final so the anonymous Runnable can capture it.
			final String senddata = mJsonUtil.createJson(data, type);
			// The Thread is used only as a Runnable, so the pool calls its run() on one of its own
			// three workers and never starts it as a separate thread. Once all three workers are
			// busy, newFixedThreadPool holds further logins in its unbounded queue until a worker
			// frees up.
			executorService.execute(new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/user/signin.do", senddata);
					Log.i("LoginPageService", "result == " + result);
					sendMessage(result, Constant.LOGIN_SUCCESS);
				}
			}));
		}
	};
	
	/**
	 * Reads the class id for the current login into mclassId. Calling it again reloads the field
	 * from preferences, and the next album or photo request uses the new value.
	 */
	public void getPreferenceInfo(){
		PreferenceUtils.init(mContext);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}
	
	/**
	 * Starts a fresh thread for each call and posts the reply with the literal what code 2.
	 * modifyClazzName, getClazzMember, editAlbum, editPhoto, deletePhoto, delAlbum, createAlbum
	 * and createPhoto post with 2 as well, so a handler cannot tell these replies apart by what
	 * alone.
	 */
	public void getClazzInfo(final RequestBaseInfo requestBaseInfo, 
			final Object obj) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, Object> mJsonUtil = new JsonUtil<RequestBaseInfo, Object>();
			DataOfSend<RequestBaseInfo, Object> data = 
					new DataOfSend<RequestBaseInfo, Object>();
			data.setBody(obj);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazz/getClazzInfoInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Same envelope and thread steps as getClazzInfo, but it sends a Modify body to the rename
	 * endpoint and posts the reply as what code 2.
	 */
	public void modifyClazzName(final RequestBaseInfo requestBaseInfo,
			final Modify body){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, Modify> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Modify>();
			DataOfSend<RequestBaseInfo, Modify> data = 
					new DataOfSend<RequestBaseInfo, Modify>();
			data.setBody(body);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazz/modifyClazzNameInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Uses the same envelope as modifyClazzName, sent to the icon endpoint. It reports under its
	 * own code, MODIFYCLAZZICON_SUCCESS, so the handler can tell icon changes apart from the
	 * replies posted as 2.
	 */
	public void modifyClazzIcon(final RequestBaseInfo requestBaseInfo,
			final Modify body){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, Modify> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Modify>();
			DataOfSend<RequestBaseInfo, Modify> data = 
					new DataOfSend<RequestBaseInfo, Modify>();
			data.setBody(body);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazz/modifyClazzIconInterface.do", senddata);
					sendMessage(result, Constant.MODIFYCLAZZICON_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * Sends one name/value pair through sendFile to the url the caller gives. No DataOfSend
	 * envelope or RequestBaseInfo head is built, and the caller chooses the what code the reply is
	 * posted under.
	 */
	public void upLoadfile(final NameValuePair nameValuePair,final int what, 
			final String url){
		Log.i("submit", "upLoadfile === ");
		if (!CheckNetwork()) {
			Log.i("submit", "HTTP_DISCONNECT === ");
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.i("submit", "Thread(new Runnable() { === ");
					String result = mHttpConnectionUtil.sendFile(url, nameValuePair);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * HxMessage is read on the worker thread, not when this method is called, so later changes the
	 * caller makes to msg can still reach the request. Its file path, type, sender, recipient, ext
	 * and text go to sendMassage as separate arguments.
	 */
	public void sendMassMessage(final HxMessage msg ,final int what, final String url) {
		Log.i("submit", "upLoadfile === ");
		if (!CheckNetwork()) {
			Log.i("submit", "HTTP_DISCONNECT === ");
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = mHttpConnectionUtil.sendMassage(url, msg.getFilePath(), msg.getType(), msg.getFrom(), msg.getToUser(), msg.getExt(), msg.getMsg());
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Overload for several pairs at once. It passes fileType through to sendFile along with the
	 * list, and like the single-pair form it builds no JSON envelope.
	 */
	public void upLoadfile(final List<NameValuePair> nameValuePairs,final int what, 
			final String url, final String fileType){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.sendFile(url, nameValuePairs,
							fileType);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Same as the single-pair upLoadfile, except the upload path is fixed instead of chosen by the
	 * caller.
	 */
	public void upLoadINoticeImage(final NameValuePair nameValuePair,final int what){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.sendFile("/Circle/upload/upload.do",
							nameValuePair);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the caller's obj unchanged as the body and posts the reply as what code 2.
	 */
	public void getClazzMember(final RequestBaseInfo requestBaseInfo,final Object obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, Object> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Object>();
			DataOfSend<RequestBaseInfo, Object> data = 
					new DataOfSend<RequestBaseInfo, Object>();
			data.setBody(obj);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send("/Circle/interface/clazz/getClazzMemberInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}

	/**
	 * Sends a ClazzNotices body and reports under GETCLASSNOTICES_SUCCESS, a code separate from
	 * the one createClazzNotice and deleteClazzNotice use.
	 */
	public void getClazzNotice(final RequestBaseInfo requestBaseInfo,final ClazzNotices obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, ClazzNotices> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, ClazzNotices>();
			DataOfSend<RequestBaseInfo, ClazzNotices> data = 
					new DataOfSend<RequestBaseInfo, ClazzNotices>();
			data.setBody(obj);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClazzNotices>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazzNotice/getClazzNoticeInterface.do", senddata);
					sendMessage(result, Constant.GETCLASSNOTICES_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * The body that is sent is a new CommonJson built here, whose only field set is the stored
	 * class id.
	 */
	public void getAlbumList(final RequestBaseInfo requestBaseInfo,Object obj) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, Object> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Object>();
			DataOfSend<RequestBaseInfo, Object> data = 
					new DataOfSend<RequestBaseInfo, Object>();
			CommonJson common = new CommonJson();
			// Converts the stored id for the body, so a stored "12" becomes classId 12. If
			// mclassId is null or not numeric, for example because getPreferenceInfo has not run,
			// Integer.valueOf throws NumberFormatException on the caller's thread before any
			// thread starts.
			common.setClassId(Integer.valueOf(mclassId));
			data.setHead(requestBaseInfo);
			data.setBody(common);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClazzNotices>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send("/Circle/interface/album/getAlbumListInterface.do", senddata);
					sendMessage(result, Constant.GETALBUMLIST_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the caller's PhotosJson as the body and reports under GETPHOTO_SUCCESS.
	 */
	public void getPhotoList(final RequestBaseInfo requestBaseInfo,PhotosJson obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, PhotosJson> mJsonUtil = new JsonUtil<RequestBaseInfo, PhotosJson>();
			DataOfSend<RequestBaseInfo, PhotosJson> data = new DataOfSend<RequestBaseInfo, PhotosJson>();
			data.setHead(requestBaseInfo);
			data.setBody(obj);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, PhotosJson>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/getPhotoListInterface.do", senddata);
					sendMessage(result, Constant.GETPHOTO_SUCCESS);
				}
			}).start();
		}
	}
	
	public void getPhoto(final RequestBaseInfo requestBaseInfo, Object obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, Object> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Object>();
			DataOfSend<RequestBaseInfo, Object> data = 
					new DataOfSend<RequestBaseInfo, Object>();
			data.setHead(requestBaseInfo);
			// The body is the raw class id string from preferences, so getPreferenceInfo must run
			// first. The reply uses GETPHOTO_SUCCESS, the same code as getPhotoList, so the
			// handler cannot tell the two apart by what.
			data.setBody(mclassId);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClazzNotices>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/getPhotoInterface.do", senddata);
					sendMessage(result, Constant.GETPHOTO_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the AlbumInfo as the body to the edit endpoint and posts the reply as what code 2.
	 */
	public void editAlbum(final RequestBaseInfo requestBaseInfo, AlbumInfo album) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, AlbumInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, AlbumInfo>();
			DataOfSend<RequestBaseInfo, AlbumInfo> data = 
					new DataOfSend<RequestBaseInfo, AlbumInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(album);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/editAlbumInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * interceptedField is passed to the JsonUtil constructor, unlike the no-argument JsonUtil used
	 * by editAlbum. The PhotoInfo is then serialized through that instance.
	 */
	public void editPhoto(final RequestBaseInfo requestBaseInfo,PhotoInfo photo,String interceptedField){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, PhotoInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, PhotoInfo>(interceptedField);
			DataOfSend<RequestBaseInfo, PhotoInfo> data = 
					new DataOfSend<RequestBaseInfo, PhotoInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(photo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, PhotoInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/editPhotoInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Builds the JSON by hand with org.json instead of JsonUtil. Six head fields are copied one by
	 * one from RequestBaseInfo, so a new head field added there would not appear in this request
	 * unless it is also added here.
	 */
	public void deletePhoto(final RequestBaseInfo requestBaseInfo,PhotoInfo photo){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			// Writes the stored class id into the caller's own PhotoInfo object before the body is
			// built.
			photo.setClassId(mclassId);
			
			// the request body only carries the photo id
			JSONObject json = new JSONObject();
			JSONObject head = new JSONObject();
			JSONObject body = new JSONObject();
			try {
				// org.json's put with a null value removes the key, so any null head field is left
				// out of the sent JSON rather than sent as null.
				head.put("version", requestBaseInfo.getVersion());
				head.put("id", requestBaseInfo.getId());
				head.put("uniqueId", requestBaseInfo.getUniqueId());
				head.put("uniqueRequired", requestBaseInfo.getUniqueRequired());
				head.put("appUUID", requestBaseInfo.getAppUUID());
				head.put("token", requestBaseInfo.getToken());
				body.put("photoId", photo.getPhotoId());
				json.put("head", head);
				json.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String senddata = json.toString();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/deletePhotoInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the AlbumInfo to the delete endpoint, builds the same envelope as editAlbum and
	 * createAlbum, and posts the reply as what code 2.
	 */
	public void delAlbum(final RequestBaseInfo requestBaseInfo, AlbumInfo album) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, AlbumInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, AlbumInfo>();
			DataOfSend<RequestBaseInfo, AlbumInfo> data = 
					new DataOfSend<RequestBaseInfo, AlbumInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(album);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/deleteAlbumInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the AlbumInfo to the create endpoint and posts the reply as what code 2.
	 */
	public void createAlbum(final RequestBaseInfo requestBaseInfo, AlbumInfo album) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, AlbumInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, AlbumInfo>();
			DataOfSend<RequestBaseInfo, AlbumInfo> data = 
					new DataOfSend<RequestBaseInfo, AlbumInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(album);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/createAlbumInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}
	
	/**
	 * Like editPhoto, it builds its JsonUtil with interceptedField, sends the PhotoInfo to the
	 * create endpoint, and posts the reply as what code 2.
	 */
	public void createPhoto(final RequestBaseInfo requestBaseInfo,PhotoInfo photo,String interceptedField){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, PhotoInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, PhotoInfo>(interceptedField);
			DataOfSend<RequestBaseInfo, PhotoInfo> data = 
					new DataOfSend<RequestBaseInfo, PhotoInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(photo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, PhotoInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/album/createPhotoInterface.do", senddata);
					sendMessage(result, 2);
				}
			}).start();
		}
	}

	/**
	 * Sends the ClassNoticeInfo to the create endpoint and reports under ADDCLASSNOTICES_SUCCESS.
	 */
	public void createClazzNotice(final RequestBaseInfo requestBaseInfo,final ClassNoticeInfo obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, ClassNoticeInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, ClassNoticeInfo>();
			DataOfSend<RequestBaseInfo, ClassNoticeInfo> data = 
					new DataOfSend<RequestBaseInfo, ClassNoticeInfo>();
			data.setBody(obj);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClassNoticeInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazzNotice/createClazzNoticeInterface.do", senddata);
					sendMessage(result, Constant.ADDCLASSNOTICES_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * Same body type as createClazzNotice but a different endpoint, reporting under
	 * DELCLASSNOTICES_SUCCESS.
	 */
	public void deleteClazzNotice(final RequestBaseInfo requestBaseInfo,final ClassNoticeInfo obj){
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, ClassNoticeInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, ClassNoticeInfo>();
			DataOfSend<RequestBaseInfo, ClassNoticeInfo> data = 
					new DataOfSend<RequestBaseInfo, ClassNoticeInfo>();
			data.setBody(obj);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClassNoticeInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/clazzNotice/deleteClazzNoticeInterface.do", senddata);
					sendMessage(result, Constant.DELCLASSNOTICES_SUCCESS);
				}
			}).start();
		}
	}

	/**
	 * Builds its JsonUtil with interceptedField and posts the reply as CREATESHAREFILE_SUCCESS.
	 */
	public void createShareFile(final RequestBaseInfo requestBaseInfo,
			final ShareFileInfo body,String interceptedField) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else{
			JsonUtil<RequestBaseInfo, ShareFileInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, ShareFileInfo>(interceptedField);
			DataOfSend<RequestBaseInfo, ShareFileInfo> data = 
					new DataOfSend<RequestBaseInfo, ShareFileInfo>();
			data.setBody(body);
			data.setHead(requestBaseInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, ShareFileInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							"/Circle/interface/share/createShareFileInterface.do", senddata);
					sendMessage(result, Constant.CREATESHAREFILE_SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * General form: the caller picks the endpoint path and the what code, and the body is a
	 * CommonJson. Callers that need another path or reply code can use this instead of a new
	 * method.
	 */
	public void commonInterface(final RequestBaseInfo requestBaseInfo, 
			final CommonJson common, final int what, final String url) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, CommonJson> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, CommonJson>();
			DataOfSend<RequestBaseInfo, CommonJson> data = 
					new DataOfSend<RequestBaseInfo, CommonJson>();
			data.setHead(requestBaseInfo);
			data.setBody(common);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							url, senddata);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Overload that passes interceptedField to JsonUtil and serializes with a CommonJson type
	 * token, unlike the four-argument form, which uses an Object token.
	 */
	public void commonInterface(final RequestBaseInfo requestBaseInfo, 
			final CommonJson common, final int what, final String url,String interceptedField) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, CommonJson> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, CommonJson>(interceptedField);
			DataOfSend<RequestBaseInfo, CommonJson> data = 
					new DataOfSend<RequestBaseInfo, CommonJson>();
			data.setHead(requestBaseInfo);
			data.setBody(common);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, CommonJson>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							url, senddata);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Same as the interceptedField CommonJson overload, but with a NoteInfo body and a matching
	 * type token.
	 */
	public void commonInterface(final RequestBaseInfo requestBaseInfo, 
			final NoteInfo noteInfo, final int what, final String url,String interceptedField) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, NoteInfo> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, NoteInfo>(interceptedField);
			DataOfSend<RequestBaseInfo, NoteInfo> data = 
					new DataOfSend<RequestBaseInfo, NoteInfo>();
			data.setHead(requestBaseInfo);
			data.setBody(noteInfo);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, NoteInfo>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							url, senddata);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	/**
	 * Sends the given Body as the envelope's body, with the caller's url and what code. Nothing
	 * here checks or empties what the Body holds.
	 */
	public void commonNoBodyInterface(final RequestBaseInfo requestBaseInfo, 
			final Body body, final int what, final String url) {
		if (!CheckNetwork()) {
			mHandler.sendEmptyMessage(Constant.HTTP_DISCONNECT);
		} else {
			JsonUtil<RequestBaseInfo, Body> mJsonUtil = 
					new JsonUtil<RequestBaseInfo, Body>();
			DataOfSend<RequestBaseInfo, Body> data = 
					new DataOfSend<RequestBaseInfo, Body>();
			data.setHead(requestBaseInfo);
			data.setBody(body);
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Body>>(){}.getType();
			final String senddata = mJsonUtil.createJson(data, type);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = mHttpConnectionUtil.send(
							url, senddata);
					sendMessage(result, what);
				}
			}).start();
		}
	}
	
	
	/*工具方法*/
	public void sendMessage(String str, int mWhat){
		// Runs on the worker thread. mHandler.sendMessage queues the Message for the handler's own
		// Looper thread, so handlers can touch the UI if that handler was created on the main
		// thread.
		Message msg = new Message();
		// obj keeps the raw reply even on a timeout, so the handler may find null or the literal
		// "TIMEOUT" in msg.obj.
		msg.obj = str;
		
		Log.i("submit", "Thread(new Runnable() { === ");
		// Checking for null first means equals is never called on null. For example, a reply of
		// "TIMEOUT" posted with GETALBUMLIST_SUCCESS arrives as HTTP_TIMEOUT, while "{}" keeps
		// GETALBUMLIST_SUCCESS even if the server reports an error inside it.
		if (str == null || str.equals("TIMEOUT")) {
			msg.what = Constant.HTTP_TIMEOUT;
		} else{
			msg.what = mWhat;
		}
		mHandler.sendMessage(msg);
	}
	
}
