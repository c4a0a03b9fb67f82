/*
 * Reads and writes a small set of app settings (flags, ids, time and location strings, a network
 * label) in the application's default SharedPreferences. A single lazily created instance keeps
 * the Context it was first given. Every getter fetches the preferences anew, and every set or
 * clean method opens its own Editor and commits it synchronously, returning whether the write
 * succeeded. Getters return fixed defaults for keys that were never written or have been cleaned.
 */
package thinker.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * APP存储类
 *
 */
public class AppPreferences{
	
	private static final String NETWORK = "network";//网络状态
	private static final String IS_FIRST_START = "is_first_start";
	private static final String IS_SERVICE_START = "is_service_start";
	private static final String IS_SD_CHCHE = "is_sd_chche";
	private static final String IS_MESSAGE_ID = "is_message_id";
	
	private static final String ID="id";
	private static final String ENDTIME="endtime";
	private static final String STARTTIME="starttime";
	private static final String LATITUDE="latitude";
	private static final String LONGITUDE="longitude";
	private static final String NOTIINTOSTART = "notiintostart";
	private Context context;
	/**
	 * Shared by all callers through getInstance; null until the first call.
	 */
	private static AppPreferences instance = null;
	/*
	 * 私有化构造函数
	 */
	private AppPreferences(Context context) {
		super();
		this.context = context;
	}
	public static AppPreferences getInstance(Context context) {
		// Only the first call builds the instance, so later calls get an object bound to the first
		// caller's Context whatever context they pass.
		if(instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}
	//编辑本地首选项
	private Editor getEditor() {
		SharedPreferences pref = this.getPreferences();
		// A fresh Editor per call, so each set or clean method commits on its own and no two
		// writes are batched.
		return pref.edit();
	}
	//获取本地首选项
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this.context);
	}
	//设置服务是否启动
	public boolean setServiceIsStart(boolean isStart){
		// commit() writes to storage before returning and returns false when the write fails.
		return this.getEditor().putBoolean(IS_SERVICE_START, isStart).commit();
	}
	//获取服务是否启动
	public boolean getServiceIsStart(){
		return this.getPreferences().getBoolean(IS_SERVICE_START,false);
	}
	//清空服务是否启动
	public boolean cleanServiceIsStart(){
		// Removing the key makes getServiceIsStart fall back to false.
		Editor editor = getEditor();
		editor.remove(IS_SERVICE_START);
		return editor.commit();
	}
	//设置SD卡缓存
	public boolean setSdChche(Boolean sdChche){
		// The Boolean argument is unboxed for putBoolean, so passing null throws
		// NullPointerException.
		return this.getEditor().putBoolean(IS_SD_CHCHE, sdChche).commit();
	}
	//获取SD卡缓存
	public boolean getSdChche(){
		return this.getPreferences().getBoolean(IS_SD_CHCHE,false);
	}
	//清空SD卡缓存
	public boolean cleanSdChche(){
		Editor editor = getEditor();
		editor.remove(IS_SD_CHCHE);
		return editor.commit();
	}
	//设置推送消息的id
	public Boolean setMessageId(int messageId){
		return this.getEditor().putInt(IS_MESSAGE_ID, messageId).commit();
	}
	//获取推送消息的id
	public int getMessageId(){
		// Returns -1 when no message id has been stored, or after cleanMessageId.
		return this.getPreferences().getInt(IS_MESSAGE_ID, -1);
	}
	//清空推送消息的id
	public boolean cleanMessageId(){
		Editor edit = getEditor();
		edit.remove(IS_MESSAGE_ID);
		return edit.commit();
	}
	//保存本地是否这次是第一次打开应用
	public boolean setIsFirstStart(int type) {
		return this.getEditor().putInt(IS_FIRST_START, type).commit();
	}
	//获取本地是否这次是第一次打开应用
	public int getIsFirstStart() {
		// Defaults to 1 when nothing is stored; no method here removes this key.
		return this.getPreferences().getInt(IS_FIRST_START, 1);
	}
	//保存用户id
	public boolean setId(int id){
		return this.getEditor().putInt(ID, id).commit();
	}
	//获取用户id
	public int getId(){
		// Returns 0 when no user id is stored.
		return this.getPreferences().getInt(ID, 0);
	}
	//清除用户id
	public boolean cleanId(){
		Editor edit = getEditor();
		edit.remove(ID);
		return edit.commit();
		
	}
	//保存结束时间
	public boolean setEndtime(String endtime){
		return this.getEditor().putString(ENDTIME, endtime).commit();
	}
	//获取结束时间
	public String getEndtime(){
		// Returns an empty string, not null, when unset; the start time, latitude and longitude
		// getters behave the same way.
		return this.getPreferences().getString(ENDTIME, "");
	}
	//清除结束时间
	public boolean cleanEndtime(){
		Editor edit = getEditor();
		edit.remove(ENDTIME);
		return edit.commit();
		
	}
	//保存开始时间
	public boolean setStarttime(String starttime){
		return this.getEditor().putString(STARTTIME, starttime).commit();
	}
	//获取开始时间
	public String getStarttime(){
		return this.getPreferences().getString(STARTTIME, "");
	}
		//清除开始时间
		public boolean cleanStarttime(){
			Editor edit = getEditor();
			edit.remove(STARTTIME);
			return edit.commit();
			
		}
	//保存本地纬度
	public boolean setLatitude(String latitude){
		return this.getEditor().putString(LATITUDE, latitude).commit();
	}
	//获取本地纬度
	public String getLatitude(){
		return this.getPreferences().getString(LATITUDE, "");
	}
	//清除本地纬度
	public boolean cleanLatitude(){
		Editor edit = getEditor();
		edit.remove(LATITUDE);
		return edit.commit();
		
	}
	//保存本地经度
	public boolean setLongitude(String longitude){
		return this.getEditor().putString(LONGITUDE, longitude).commit();
	}
	//获取本地经度
	public String getLongitude(){
		return this.getPreferences().getString(LONGITUDE, "");	
	}
	//清除本地经度
	public boolean cleanLongitude(){
		Editor edit = getEditor();
		edit.remove(LONGITUDE);
		return edit.commit();
		
	}
	
	//保存当前网络状态
	public boolean setNetWork(String network){
		return this.getEditor().putString(NETWORK, network).commit();
	}
	//获取当前网络状态
	public String getNetWork(){
		// The default is the four-letter string "null", not a null reference, so an unset value
		// equals "null" rather than null.
		return this.getPreferences().getString(NETWORK,"null");	
	}
    //去除当前网络状态
	public boolean cleanNetWork(){
		Editor edit = getEditor();
		edit.remove(NETWORK);
		return edit.commit();
		
	}
	//设置打开推送进入开始页面
	public boolean setNotiIntoStart(Boolean intoStart){
		// As with setSdChche, a null Boolean throws on unboxing.
		return this.getEditor().putBoolean(NOTIINTOSTART, intoStart).commit();
	}
	//获取打开推送进入开始页面
	public boolean getNotiIntoStart(){
		return this.getPreferences().getBoolean(NOTIINTOSTART,false);
	}
	//清空打开推送进入开始页面
	public boolean cleanNotiIntoStart(){
		Editor editor = getEditor();
		editor.remove(NOTIINTOSTART);
		return editor.commit();
	}
}
