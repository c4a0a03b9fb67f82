/*
 * Stores app-wide flags and values in the context's default SharedPreferences, one key per
 * setting. A lazily created singleton holds the context it is first given. Every setter writes
 * through a fresh editor, commits synchronously and returns commit's result; every clean method
 * removes its key, so the matching getter falls back to its default. Defaults are false for most
 * flags, -1 for the message id, 1 for first start, 0 for the record id and "" for times and
 * coordinates. The network getter defaults to the text "null", and the access getter to true.
 */
package peldaro.html5.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PeldaroPreferences
{
	/**
	 * This is the context passed to the first getInstance call; getPreferences uses it for every
	 * read and write.
	 */
	private Context context;

	private static PeldaroPreferences instance;

	private static final String IS_SERVICE_START = "is_service_start";

	private static final String IS_SD_CHCHE = "is_sd_chche";

	private static final String NOTIINTOSTART = "notiintostart";

	private static final String IS_MESSAGE_ID = "is_message_id";

	private static final String IS_FIRST_START = "is_first_start";

	private static final String ID = "id";

	private static final String ENDTIME = "endtime";

	private static final String STARTTIME = "starttime";

	private static final String LATITUDE = "latitude";

	private static final String LONGITUDE = "longitude";

	private static final String NETWORK = "network";

	private static final String IS_ACCESS="is_access";

	private PeldaroPreferences(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first call's context is stored; later calls return the same instance whatever
	 * context they pass.
	 */
	public static PeldaroPreferences getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PeldaroPreferences(context);
		}
		return instance;
	}

	/**
	 * Each call builds a new editor, so separate set and clean calls never share pending edits.
	 */
	private SharedPreferences.Editor getEditor()
	{
		SharedPreferences pref = this.getPreferences();
		return pref.edit();
	}

	private SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 用于设置服务是否开启状态
	 * 
	 * @param isStart
	 */
	public boolean setServiceIsStart(boolean isStart)
	{
		// commit writes synchronously and returns true only if the new value reached persistent
		// storage.
		return getEditor().putBoolean(IS_SERVICE_START, isStart).commit();
	}

	/**
	 * 获取服务状态
	 * 
	 * @return 如果null返回false
	 */
	public boolean getServiceIsStart()
	{
		return getPreferences().getBoolean(IS_SERVICE_START, false);
	}

	/**
	 * 清除服务状态
	 * 
	 * @return
	 */
	public boolean cleanServiceIsStart()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(IS_SERVICE_START);
		return editor.commit();
	}

	/**
	 * 用于设置是否保存SD卡缓存
	 * 
	 * @param isSdChche
	 */
	public boolean setSdChche(Boolean isSdChche)
	{
		// The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
		return getEditor().putBoolean(IS_SD_CHCHE, isSdChche).commit();
	}

	/**
	 * 获取是否保存SD卡缓存
	 * 
	 * @return 如果null则返回false
	 */
	public boolean getSdChche()
	{
		return getPreferences().getBoolean(IS_SD_CHCHE, false);
	}

	/**
	 * 清除是否保存SD卡缓存
	 * 
	 * @return
	 */
	public boolean cleanSdChche()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(IS_SD_CHCHE);
		return editor.commit();
	}

	/**
	 * 用于推送进入程序存储messageid
	 * 
	 * @param messageId
	 */
	public Boolean setMessageId(int messageId)
	{
		return getEditor().putInt(IS_MESSAGE_ID, messageId).commit();
	}

	/**
	 * 获取messageid
	 */
	public int getMessageId()
	{
		// Returns -1 when no id is stored, for example after cleanMessageId; NotiBroadcast reads
		// the id and then clears it.
		return getPreferences().getInt(IS_MESSAGE_ID, -1);
	}

	/**
	 * 清除推送存储messageId
	 * 
	 * @return
	 */
	public boolean cleanMessageId()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(IS_MESSAGE_ID);
		return editor.commit();
	}

	/**
	 * 设置是否是第一次启动
	 * 
	 * @param type
	 * @return
	 */
	public boolean setIsFirstStart(int type)
	{
		return getEditor().putInt(IS_FIRST_START, type).commit();
	}

	/**
	 * 获取设置是否是第一次启动
	 * 
	 * @return
	 */
	public int getIsFirstStart()
	{
		// An unset value reads as 1, so it cannot be told apart from a stored 1.
		return getPreferences().getInt(IS_FIRST_START, 1);
	}

	// 设置访问记录id

	public boolean setId(int id)
	{
		return getEditor().putInt(ID, id).commit();
	}

	/**
	 * 获取访问记录id
	 * 
	 * @return
	 */
	public int getId()
	{
		// Returns 0 until an id is stored; CheckRecord stores the id returned after it logs an
		// access.
		return getPreferences().getInt(ID, 0);
	}

	/**
	 * 清除访问记录id
	 * 
	 * @return
	 */
	public boolean cleanId()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(ID);
		return editor.commit();
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endtime
	 * @return
	 */
	public boolean setEndtime(String endtime)
	{
		return getEditor().putString(ENDTIME, endtime).commit();
	}

	/**
	 * 获取结束时间
	 * 
	 * @return
	 */
	public String getEndtime()
	{
		// An unset end time reads as "", the same as a stored empty string.
		return getPreferences().getString(ENDTIME, "");
	}

	/**
	 * 清除结束时间
	 * 
	 * @return
	 */
	public boolean cleanEndtime()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(ENDTIME);
		return editor.commit();
	}

	/**
	 * 设置开始时间
	 * 
	 * @param starttime
	 * @return
	 */
	public boolean setStarttime(String starttime)
	{
		return getEditor().putString(STARTTIME, starttime).commit();
	}

	/**
	 * 获取开始时间
	 * 
	 * @return
	 */
	public String getStarttime()
	{
		return getPreferences().getString(STARTTIME, "");
	}

	/**
	 * 清除开始时间
	 * 
	 * @return
	 */
	public boolean cleanStarttime()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(STARTTIME);
		return editor.commit();
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 * @return
	 */
	public boolean setLatitude(String latitude)
	{
		return getEditor().putString(LATITUDE, latitude).commit();
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public String getLatitude()
	{
		return getPreferences().getString(LATITUDE, "");
	}

	/**
	 * 清除纬度
	 * 
	 * @return
	 */
	public boolean cleanLatitude()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(LATITUDE);
		return editor.commit();
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 * @return
	 */
	public boolean setLongitude(String longitude)
	{
		return getEditor().putString(LONGITUDE, longitude).commit();
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public String getLongitude()
	{
		return getPreferences().getString(LONGITUDE, "");
	}

	/**
	 * 清除经度
	 * 
	 * @return
	 */
	public boolean cleanLongitude()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(LONGITUDE);
		return editor.commit();
	}

	/**
	 * 设置网络状态
	 * 
	 * @param network
	 * @return
	 */
	public boolean setNetWork(String network)
	{
		return getEditor().putString(NETWORK, network).commit();
	}

	/**
	 * 获取网络状态
	 * 
	 * @return
	 */
	public String getNetWork()
	{
		// Unlike the other string getters, this one defaults to the literal text "null", not to a
		// null reference or an empty string.
		return getPreferences().getString(NETWORK, "null");
	}

	/**
	 * 清除网络状态
	 * 
	 * @return
	 */
	public boolean cleanNetWork()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(NETWORK);
		return editor.commit();
	}

	/**
	 * 设置信息栏是否进入程序
	 * 
	 * @param intoStart
	 * @return
	 */
	public boolean setNotiIntoStart(Boolean intoStart)
	{
		return getEditor().putBoolean(NOTIINTOSTART, intoStart).commit();
	}

	/**
	 * 获取是否信息栏进入程序
	 * 
	 * @return
	 */
	public boolean getNotiIntoStart()
	{
		return getPreferences().getBoolean(NOTIINTOSTART, false);
	}

	/**
	 * 清除信息栏是否进入程序
	 * 
	 * @return
	 */
	public boolean cleanNotiIntoStart()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(NOTIINTOSTART);
		return editor.commit();
	}

	/**
	 * 设置是否第一次登录
	 * 
	 * @return
	 */
	public boolean setIsFirstLogin(boolean isFirstLogin)
	{
		SharedPreferences.Editor editor = this.getEditor();
		// The key is an inline literal, not a constant, so getIsFirstLogin must use the same
		// "firstLogin" spelling.
		editor.putBoolean("firstLogin", isFirstLogin);
		return editor.commit();
	}

	/**
	 * 获取是否第一次登录
	 * 
	 * @return
	 */
	public boolean getIsFirstLogin()
	{
		return getPreferences().getBoolean("firstLogin", false);
	}

	/**
	 * 设置访问状态
	 * 
	 * @param IsAccess
	 * @return
	 */
	public boolean setIsAccess(Boolean IsAccess)
	{
		return getEditor().putBoolean(IS_ACCESS, IsAccess).commit();
	}

	/**
	 * 获取访问状态
	 * 
	 * @return 如果未设置则返回true
	 */
	public boolean getIsAccess()
	{
		// Reads true when unset, so access counts as allowed until false is stored; cleanIsAccess
		// brings back this default.
		return getPreferences().getBoolean(IS_ACCESS, true);
	}
	/**
	 * 清除访问状态
	 * 
	 * @return
	 */
	public boolean cleanIsAccess()
	{
		SharedPreferences.Editor editor = this.getEditor();
		editor.remove(IS_ACCESS);
		return editor.commit();
	}
}
