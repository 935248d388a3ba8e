/*
 * Shows a login screen that checks a locally drawn captcha, then sends the name, password, app
 * version and device id to a SOAP login method on a worker thread and routes the user on from the
 * reply. onCreate fills in the saved name and password from localConfig and wires three click
 * handlers. The submit handler sets m_flag, builds a Handler on the UI thread and starts
 * loginThread. The worker writes m_ServerStatus and posts the raw reply; handleMessage reads it by
 * position, saves the credentials, and opens either recoveryPassword or main before finishing.
 */
package com.bravobex.salary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravobex.dbHelper.localConfig;
import com.bravobex.publicLib.DESUtil;
import com.bravobex.publicLib.client;
import com.bravobex.publicLib.randomCode;

import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class login extends Activity {
	private EditText editLoginName;
	private EditText editLoginPWD;
	private EditText editRandomCode;
	private String m_strLoginName;
	private String m_strLoginPWD;
	private ImageView imgRandomCode;
	private TextView viewRebackPWD;
	private Button btnRandomCode;
	private Button btnSubmit;
	/**
	 * Keys under which localConfig keeps the last successful login; the password is stored in its
	 * DESUtil.encrypt form and turned back with DESUtil.unencrypt in onCreate.
	 */
	private static final String LOCALCONFIG_LOGINNAME="loginName";
	private static final String LOCALCONFIG_LOGINPWD="loginPWD";

	private Handler handler;
	/**
	 * Written by loginThread as "success" or "failure" just before it posts its message, and read
	 * first in handleMessage to decide whether the reply may be parsed.
	 */
	private String m_ServerStatus;
	private String m_org_id=null;
	private String m_org_name=null;
	private String m_username=null;
	private String m_currentTime=null;
	private String m_prevTime=null;
	private String m_notice =null;
	private String m_huifu=null;
	private String m_answer_ok=null;
	/**
	 * Set to 1 only once the input passes the checks and reset at the top of handleMessage, so a
	 * second tap while a request is out only shows a toast; cancelling the progress dialog does
	 * not clear it.
	 */
	private int m_flag;
	private ProgressDialog progressdialog;

	private static final String LOCAL_OS_NAME="Android";
	private String m_localVersionCode;
	private String m_localVersionName;
	private String m_serverVersionUpgrade;
	private String m_serverVersionCode;
	private String m_serverVersionName;
	private String m_serverVersionComment;
	
	private AlertDialog.Builder alertDialog;
	private localConfig m_localConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		imgRandomCode=(ImageView) findViewById(R.id.imgRandomCode);
		imgRandomCode.setImageBitmap(randomCode.getInstance().createBitmap());/*初始化验证码*/
		
        viewRebackPWD=(TextView)findViewById(R.id.viewRebackPWD);
        editRandomCode=(EditText)findViewById(R.id.editRandomCode);
        editLoginName=(EditText)findViewById(R.id.editLoginName);
        editLoginPWD=(EditText) findViewById(R.id.editLoginPWD);
        btnSubmit=(Button) findViewById(R.id.btnSubmit);
        btnRandomCode=(Button)findViewById(R.id.btnRandomCode);
        
        getVersionInfo();/*取得程序版本信息*/
        // getVersionInfo has to run before this line because the config object is built with
        // m_localVersionCode.
        m_localConfig=new localConfig(this, m_localVersionCode);
        editLoginName.setText(m_localConfig.getLocalConfig(LOCALCONFIG_LOGINNAME));
        editLoginPWD.setText(DESUtil.unencrypt(m_localConfig.getLocalConfig(LOCALCONFIG_LOGINPWD)));
        InitRebackPWD();/*密码找回界面处理*/
        InitCreateRandomCode();/*更换验证码处理*/
        InitLogin();/*登录处理*/
        
        m_flag=0;
	}

	private void InitLogin() {
		/*处理登录*/
		btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*取得验证码*/
				if (m_flag==1) {
					Toast.makeText(getApplicationContext(), "已提交请求，等待服务器回应！", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// Both codes are trimmed and compared with equals, so the match is exact, case
					// included.
					String strRandomCode_Created=randomCode.getInstance().getCode().toString().trim();
					String strRandomCode_User=editRandomCode.getText().toString().trim();
					// The login name is upper-cased with a fixed locale before it is sent and passed
					// on, so later screens see the upper-cased form whatever the device language.
					m_strLoginName=editLoginName.getText().toString().toUpperCase(Locale.US);
					m_strLoginPWD=editLoginPWD.getText().toString();
					progressdialog=new ProgressDialog(login.this);
					progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressdialog.setTitle("请等待");
					progressdialog.setMessage("正在连接服务器！");
					progressdialog.setCancelable(true);
					// The dialog is shown before the checks, so each rejection below must cancel
					// it again before returning.
					progressdialog.show();
					if (!strRandomCode_User.equals(strRandomCode_Created)) {
						progressdialog.cancel();
						DisplayToast("验证码不符合，请重试！");
						return;
					}else if (m_strLoginName.equals("")|| m_strLoginPWD.equals("")) {
						progressdialog.cancel();
						DisplayToast("输入不合法，请检查！！");
						return;
					}
					m_flag=1;
					// Created inside the click on the UI thread, so handleMessage runs on the main
					// thread and may touch views; it is assigned before the worker starts because
					// the worker posts to it.
					handler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							m_flag=0;
							// On failure the worker posts a null result, so the status is tested
							// before the string is touched.
							if (m_ServerStatus.equals("success")) {
								String tmp=msg.getData().getString("name");
								tmp=tmp.replace("anyType{","");
								String[] pairs=tmp.split(";");
								 
								// A success reply has twelve entries, and the text after the
								// last ';' makes a thirteenth part; anything shorter, such as
								// the server's one-entry failure form, cannot be read.
								if (pairs.length<13) {
									progressdialog.cancel();
									 alertDialog=new AlertDialog.Builder(login.this);
										 alertDialog.setTitle("登录失败");
										 alertDialog.setMessage("请核对你的刚才输入的信息或联系相关负责人!");
										 alertDialog.setNegativeButton("确定",null);
										 alertDialog.create().show();
									 return;
								}else {
									// Credentials are saved only once the reply has at least
									// thirteen parts, so a rejected login never overwrites the
									// stored pair.
									m_localConfig.setLocalConfig(LOCALCONFIG_LOGINNAME, m_strLoginName);
									m_localConfig.setLocalConfig(LOCALCONFIG_LOGINPWD, DESUtil.encrypt(m_strLoginPWD));
									// A password equal to 123456 sends the user to
									// recoveryPassword with only the login name, and the other
									// reply fields are not read.
									if (m_strLoginPWD.equals("123456")) {
										Intent primepwd=new Intent();
										primepwd.putExtra("loginname", m_strLoginName);
										primepwd.setClass(login.this, recoveryPassword.class);
										startActivity(primepwd);
										progressdialog.cancel();
										finish();
									}else {
									// Each field is read by position, not by key, so the server
									// must keep this order: org id, org name, user name, current
									// time, previous time, notice, reply, answer status, then four
									// upgrade fields. The limit keeps an empty value as "".
									m_org_id=pairs[0].split("=", 2)[1];
									m_org_name=pairs[1].split("=", 2)[1];
									m_username=pairs[2].split("=", 2)[1];
									m_currentTime=pairs[3].split("=", 2)[1];
									m_prevTime=pairs[4].split("=", 2)[1];
									m_notice=pairs[5].split("=", 2)[1];
									m_huifu=pairs[6].split("=", 2)[1];
									m_answer_ok=pairs[7].split("=", 2)[1];
									
									/*以下为获得一个版本升级信息的方法*/
									m_serverVersionUpgrade=pairs[8].split("=", 2)[1];
									m_serverVersionCode=pairs[9].split("=", 2)[1];
									m_serverVersionName=pairs[10].split("=", 2)[1];
									m_serverVersionComment=pairs[11].split("=", 2)[1];																		
									/*以上为获得一个版本升级信息的方法*/
									
									Intent intent=new Intent();
									intent.putExtra("org_id", m_org_id);
									intent.putExtra("org_name", m_org_name);
									intent.putExtra("username", m_username);
									intent.putExtra("loginname", m_strLoginName);
									intent.putExtra("currentTime", m_currentTime);
									intent.putExtra("prevTime", m_prevTime);
									intent.putExtra("notice", m_notice);
									intent.putExtra("huifu", m_huifu);
									intent.putExtra("answer_ok", m_answer_ok);
									// The local version code travels with the four server upgrade
									// fields, so the next screen has both to compare.
									intent.putExtra("localVersionCode", m_localVersionCode);
									intent.putExtra("serverVersionUpgrade", m_serverVersionUpgrade);
									intent.putExtra("serverVersionCode", m_serverVersionCode);
									intent.putExtra("serverVersionName", m_serverVersionName);
									intent.putExtra("serverVersionComment", m_serverVersionComment);
									intent.setClass(login.this, main.class);
									startActivity(intent);
									progressdialog.cancel();
									finish();
									}
								}
							}else {
								progressdialog.cancel();
								 alertDialog=new AlertDialog.Builder(login.this);
									 alertDialog.setTitle("联网遇到问题");
									 alertDialog.setMessage("连接到服务器失败，请稍后再试！");
									 alertDialog.setNegativeButton("确定",null);
									 alertDialog.create().show();
								return;
							}
						}
					};
					/*以下为启动线程获取服务器数据的方法*/
	            	 Thread loginThread = new Thread(new loginThread());
	            	 loginThread.start();
	            	 /*以上为启动线程获取服务器数据的方法*/
				}
			}
		});
		
	}//初始化登录处理方法结束
	
	/*Toast输出信息的方法*/
	private void DisplayToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
		
	}

	/*以下为获得手机序列号的方法*/
	 private String getAndroid(){
	  // This fallback is returned when the Settings lookup throws.
	  String androidId = "未知";
	  try{
	   androidId=android.provider.Settings.Secure.getString( getContentResolver(), android.provider.Settings.Secure.ANDROID_ID );
	  }catch(Exception e){}
	  return androidId;
	    } 
	 /*以上为获得手机序列号的方法*/
	 private void InitRebackPWD() {
		viewRebackPWD.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(login.this, recoveryPasswordVerify.class);
				startActivity(intent);
				
			}
		});
		
	}
	 
	 private void InitCreateRandomCode() {
		btnRandomCode.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgRandomCode.setImageBitmap(randomCode.getInstance().createBitmap());	
					
				}
			});
		
	}
	private void getVersionInfo(){
		 PackageManager manager = this.getPackageManager();
		    try {
		        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		        // The int code becomes a string, e.g. versionCode 7 gives "7", which the request
		        // later sends as app_name "Android-7".
		        m_localVersionCode = info.versionCode + "";
		        m_localVersionName = info.versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		        // Without package info the code is "0", and localConfig and the request both
		        // receive that value.
		        m_localVersionCode="0";
		        m_localVersionName="未知";
		    }
	 }
	 //线程操作
	 class loginThread implements Runnable {
	    	 loginThread() {
	       }
	    	 public void run() {
	      try {
	    		  String nameSpace="http://tempuri.org/";
	    		  String methodName="login";
	    		  String endPoint=client.getcl();
	    		  String soapAction=nameSpace+methodName;
	    		  String result = null;
	   			  SoapObject rpc=new SoapObject(nameSpace, methodName);   			
	   			  rpc.addProperty("name",m_strLoginName);
	   			  rpc.addProperty("password",m_strLoginPWD);  
	   			  rpc.addProperty("app_name", LOCAL_OS_NAME+"-"+m_localVersionCode);
	   			  rpc.addProperty("mobileid", getAndroid());/*调用取得手机序列号的方法*/
	   			  // dotNet=true makes parameters serialize the way an ASP.NET service expects.
	   			  SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
	   			  envelope.bodyOut=rpc;
	   			  envelope.dotNet=true;
	   			  envelope.setOutputSoapObject(rpc);
	   			  // The call waits at most 10000 ms; a timeout lands in the catch below like any
	   			  // other failure.
	   			  HttpTransportSE transport=new HttpTransportSE(endPoint, 10000);
	   			  try {
	   				transport.call(soapAction, envelope);
	   				Object response=envelope.getResponse();
	   				// The response object's toString text is what handleMessage strips and splits.
	   				result=response.toString();
	   				m_ServerStatus="success";
	   			} catch (Exception e) {
	   				// result stays null here, and the message is still sent so the handler can
	   				// reset m_flag and close the dialog.
	   				m_ServerStatus="failure";
	   				e.printStackTrace();
	   			}
			 Message msg = new Message();
			 Bundle b=new Bundle();
			 b.putString("name",result);
			 msg.setData(b);
			 // The message is always posted unless building it throws, which the outer catch only
			 // logs.
			 handler.sendMessage(msg);
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
	   }
	 }
}
