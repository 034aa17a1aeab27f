/*
 * Connects the game's Lua and native layer to the CGamexSDK. The static *_Lua entry points forward
 * to one lazily created instance. That instance first needs its host activity from PreInit, so
 * that preInitSDK can register it, and then Init, so that initSDK can build the SDK config. SDK
 * callbacks arrive in one event handler: a login event passes the user id, name and token to the
 * native side on the GL thread, and a logout event calls the Lua function G_log_out. SaveGameInfo
 * stores role and server details in static fields, which the exit request reuses when it builds
 * its GameInfo.
 */
package org.lanlavel.platform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.GameInfo;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.IExitGameListener;
import com.cgamex.usdk.api.PayParams;
import com.cgamex.usdk.api.SDKConfig;
import com.cgamex.usdk.api.UserInfo;
import com.lorrivik.xxhscz.cgamex.AppActivity;

import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CKeyValue;
import org.lanlavel.lib.DMXJniHelper;

public class CCommonPlatform extends CCommonPlatformBase {

	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	/**
	 * These hold the last values given to SaveGameInfo and stay empty strings until it runs, so an
	 * exit request made before that sends empty role data.
	 */
	public static String roleName="";
	public static String roleId="";	
	public static String  roleLevel="";
	public static String serverId="";	
	public static String  serverName="";
	
	public static final String TAG = "alipay-sdk";

	private static CCommonPlatform commonplat =  null;
	/**
	 * Receives every SDK event registered in initSDK; codes not listed in the switch are ignored,
	 * and the three payment cases only log.
	 */
	private IEventHandler mIEventHandler = new IEventHandler(){
		
        @Override
        public void handleEvent(int code, Bundle bundle) {
                switch(code) {
					
                case 17:
                    //登录成功，返回用户信息对象
					UserInfo userInfo = (UserInfo) bundle.getSerializable("key_user");
					String userid = userInfo.getUserId();
					String session = userInfo.getToken();
					String accountName = userInfo.getUserName();
					CallLuaFun_2(userid,accountName,session);
					Log.d(TAG,"登录成功. userid="+userid+", token="+session);
					break;
				case 20:
					String orderid = bundle.getString("key_out_order_id");
                    Log.d(TAG,"支付成功，orderid="+orderid);
					break;
				case 21:
					String errorMsg = bundle.getString("key_msg");
                    Log.d(TAG,"支付失败，errorMsg="+errorMsg);
					break;
				case 22:
                    Log.d(TAG,"支付取消");
					break;
				case 23:
                    //登出成功
                    Log.d(TAG,"注销账号");
                    CallLuaFun("G_log_out","");
                    break;
                        
                }
        }
	};
	/**
	 * Created on the first call and reused afterwards; because the object is built with new rather
	 * than by Android, mdmx stays null until PreInit has run.
	 */
	public static CCommonPlatform GetShared()
	{
		if(commonplat == null)
			commonplat = new CCommonPlatform();
		return commonplat;
	}
    public void preInitSDK()
    {

        CGamexSDK.onCreate(this.mdmx);
    }

	public void initSDK()
	{
		// Defaults are kept unless the config supplies values: an empty CGameConfig.appid keeps
		// this app id, and a missing "appkey" entry keeps this key.
		String appid = "YOUR_APP_ID";
		if(CGameConfig.appid.length()>0)
		{
			appid = CGameConfig.appid;
		}
		String appkey = "YOUR_APP_KEY";
		CKeyValue gi = CGameConfig.GetValueByKey("appkey");
		if(gi!=null)
		{
			appkey = gi.m_StringValue;
		}		
		
	    SDKConfig sdkConfig = new SDKConfig();
	    // Integer.valueOf throws NumberFormatException if the app id is not a decimal integer, so
	    // CGamexSDK.init is never reached in that case.
	    sdkConfig.setAppId(Integer.valueOf(appid));
	    sdkConfig.setAppKey(appkey);
	    sdkConfig.setOrientation(0);
	    // The returned flag is only logged; a false result does not block later login or pay
	    // calls.
	    boolean init = CGamexSDK.init(sdkConfig, mIEventHandler);
	    Log.d(TAG,"sdk init="+init);
	}
	public static void Login_Lua() {
		
		CCommonPlatform.GetShared().Login();
	}
    public void Login()
    {
    	// StopLoading_OnGL is called right after login is started on the UI thread, not after it
    	// finishes, because the login result comes back later through the event handler.
    	mdmx.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {                	
    	              CGamexSDK.login(mdmx);
                    	DMXJniHelper.StopLoading_OnGL();
                }
           }); 
    }
    /**
     * Queues the native login call on the GL thread instead of running it on the caller's thread;
     * the uid fills both the first and the last parameter of LoginCommon.
     */
    public void CallLuaFun_2(final String uid,final String nikeName,final String sessionid)
    {
        this.mdmx.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                DMXJniHelper.LoginCommon(uid,nikeName,sessionid,uid);
            }
        });
    }
	
	public static void SaveGameInfo_lua(final String userid,
			final String username,final String userlev,final String severid,final String severName) 
	{
		CCommonPlatform.GetShared().SaveGameInfo(userid, username, userlev, severid, severName);
	}
    /**
     * Stores the role data in the static fields before submitting it, so a later exit (funid 1002)
     * reports the same role; severid is already a String, so String.valueOf leaves it unchanged.
     */
    public void SaveGameInfo(final String userid, final String username,final String userlev,final String severid,final String severName)
    {

        	roleName = username;
        	roleId = userid;
        	roleLevel=userlev;
        	serverId=String.valueOf(severid);
        	serverName = severName;
                	GameInfo gameInfo = new GameInfo();
                	gameInfo.setRoleId(userid);
                	gameInfo.setRoldName(username);
                	gameInfo.setRoleLevel(userlev);
                	gameInfo.setServerId(String.valueOf(severid));
                	gameInfo.setServerName(severName);

                	CGamexSDK.submitGameInfo(gameInfo);
        
    }
	public static void TopUp_Lua(final String serverName,final String app_order,final String price,final String severID,final String RoleLev,final String RoleId,final String RoleName) {
		CCommonPlatform.GetShared().TopUp(serverName, app_order, price, 
				  severID, RoleLev, RoleId, RoleName);
	}
    public void TopUp(final String serverName,final String app_order,final String price,final String severID,final String RoleLev,final String RoleId,final String RoleName)
    {
    	
    	PayParams payParams = new PayParams();
        // The price string must parse as a decimal integer, or Integer.valueOf throws before the
        // SDK is called; for example "600" becomes 600.
        payParams.setPrice(Integer.valueOf(price));
        payParams.setOrderId(app_order);// 自己的订单号
        payParams.setServerId(severID);//服务器id
        payParams.setServerName(serverName);//服务器名称
        payParams.setRoleId(RoleId);//角色id
        payParams.setRoleName(RoleName);
        payParams.setRoleLevel(RoleLev);
        // The game's own order number is also placed in both extension fields.
        payParams.setExt1(app_order);
        payParams.setExt2(app_order);
        
        // Payment outcomes arrive later as events 20, 21 or 22 and are only logged there.
        CGamexSDK.pay(mdmx,payParams);
		DMXJniHelper.StopLoading_OnGL();
    }
    /**
     * Calls a one-argument Lua function by name on the GL thread; the logout event uses it with an
     * empty argument.
     */
    public void CallLuaFun(final String FunName,final String argument)
    {
    	this.mdmx.runOnGLThread(new Runnable() {            
            @Override
            public void run() {                
            	DMXJniHelper.CallLuaFunctionOnePar(FunName,argument);
            }
       }); 
    }
    public void Destroy()
    {
        CGamexSDK.onDestroy(this.mdmx);
    }
	public void ActivityResult(int requestCode, int resultCode, Intent data)
	{
		CGamexSDK.onActivityResult(this.mdmx, requestCode, resultCode, data);
	}
	/**
	 * Maps codes to SDK calls: 1000 resume, 1001 pause, 1003 stop, 1010 start, 1011 restart and
	 * 1002 exit; any other funid does nothing, and bd is never read.
	 */
	public void CallPlatformFun(int funid,Bundle bd)
	{
		 switch (funid)
        {
            case 1000:
            {
                CGamexSDK.onResume(this.mdmx);
            }break;
            case 1001:
            {
            	CGamexSDK.onPause(this.mdmx);
            }break;
            case 1003:
            {
            	CGamexSDK.onStop(this.mdmx);
            }break;
            case 1010:
            {
            	CGamexSDK.onStart(this.mdmx);
            }break;
            case 1011:
            {
            	CGamexSDK.onRestart(this.mdmx);
            }break;			
			case 1002:
			{
				GameInfo gameInfo = new GameInfo();
                	gameInfo.setRoleId(roleId);
                	gameInfo.setRoldName(roleName);
                	gameInfo.setRoleLevel(roleLevel);
                	gameInfo.setServerId(serverId);
                	gameInfo.setServerName(serverName);
				// The activity closes without a dialog of its own only once the SDK reports the
				// exit through onSdkExit.
				CGamexSDK.exit(this.mdmx, gameInfo, new IExitGameListener() {
					@Override
					public void onSdkExit() {
						mdmx.exitWithoutDialog();
					}
				});
				}break;
        }
	}
	public void BackPressed()
	{
		CGamexSDK.onBackPressed(this.mdmx);
	}
	public void NewIntent(Intent intent)
	{
		CGamexSDK.onNewIntent(this.mdmx, intent);
	}	
}
