/*
 * Lets a user set a new password by answering a security question chosen from a fixed list,
 * through the newpwd SOAP method. The login name comes from the launching Intent, and the spinner
 * stores the chosen question's text in m_strQuestion. Submit sets m_flag, shows a timed progress
 * dialog, creates the handler and starts newpwdThread. That thread sends the login name, new
 * password, question and answer as arg0 to arg3 and posts the reply under "name". On "success" the
 * handler opens the login screen; on any other reply it first shows a message.
 */
package com.bravobex.salary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravobex.publicLib.client;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class recoveryPassword extends Activity {
	private Spinner spinQuestion;
	private EditText editLoginName;
	private EditText editLoginPWD;
	private EditText editAnswer;
	private Button btnSubmit;
	private String m_strLoginName;
	private String m_strQuestion;
	/**
	 * Set to 1 while a request is pending and reset at the end of handleMessage.
	 */
	private int m_flag = 0;

	private Handler handler;
	// 进度框
	private ProgressDialog progressdialog;
	private int m_counter = 0;

	private ArrayAdapter<String> adapter;
	/**
	 * The adapter is built from this array, so a spinner position indexes it directly, and the
	 * question text itself is sent as arg2.
	 */
	private static final String[] securityQuestions = { "您父亲的名字？", "您母亲的名字？", "您爱人的名字？",
			"您孩子的名字？", "您的生日？", "你的入职时间？", "您的高中班主任的名字？" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recoverypwd);
		spinQuestion = (Spinner) findViewById(R.id.spinQuestion);
		editLoginName = (EditText) findViewById(R.id.editLoginName);
		editLoginPWD = (EditText) findViewById(R.id.editLoginPWD);
		editAnswer = (EditText) findViewById(R.id.editAnswer);
		btnSubmit = (Button) findViewById(R.id.btnSumit);
		// 得到登陆名
		Intent i = getIntent();
		// The "loginname" extra must be present, since toString is called on it.
		m_strLoginName = i.getStringExtra("loginname").toString();
		editLoginName.setText(m_strLoginName);
		// 生成适配器 （数组内容、当前选项样式, 下拉样式）
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, securityQuestions);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置spinner的适配器
		spinQuestion.setAdapter(adapter);
		// m_strQuestion is set only by this listener; an Android Spinner also reports its first
		// selection, so position 0 is recorded without any user action.
		spinQuestion.setOnItemSelectedListener(new SpinnerSelectedListener());
		this.InitResetPWD();
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			m_strQuestion = securityQuestions[position].toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private void InitResetPWD() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_flag == 1) {
					Toast.makeText(getApplicationContext(), "已经提交，等待服务器回应！",
							Toast.LENGTH_SHORT).show();
				} else {
					// No field is checked before sending, so empty password or answer text goes to
					// the server as is.
					m_flag = 1;
					// 进度框
					progressdialog = new ProgressDialog(recoveryPassword.this);
					progressdialog.setTitle("连接中");
					progressdialog.setMessage("正在等待服务器回应！");
					progressdialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressdialog.setProgress(10);
					progressdialog.setIndeterminate(false);
					progressdialog.show();
					// 循环设置
					new Thread() {
						public void run() {
							try {
								m_counter = 0;// 初始化
								// The counter runs from 0 to 10, setting progress 0 through 10
								// once per second, so 11 steps take about 11 s against the 10000
								// ms timeout.
								while (m_counter <= 10) {
									progressdialog.setProgress(m_counter++);// 循环11次，每次设置进度为m_counter
									Thread.sleep(1000);// 线程暂停1秒，单位毫秒
								}

							} catch (InterruptedException e) {
							}
						}
					}.start();
					// Assigned before the worker thread starts; the worker posts to
					// this handler when it finishes.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							progressdialog.cancel();
							Bundle b = msg.getData();
							String name = b.getString("name");
							// Only the exact reply "success" counts; "failure" and "noresponse"
							// get their own messages and every other reply gets the generic one.
							if (name.equals("success")) {// 修改成功
								Intent i = new Intent();
								i.setClass(recoveryPassword.this,
										login.class);
								startActivity(i);// 跳入登录界面
								finish();
							} else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										recoveryPassword.this);
								dialog.setTitle("出现异常");
								if (name.equals("failure")) {// 无权限
									dialog.setMessage("对不起，你没有访问权限！");
								} else if (name.equals("noresponse")) {// 无响应
									dialog.setMessage("服务器没有响应！");
								} else {// 未知错误
									dialog.setMessage("未知错误！");
								}
								dialog.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
												// 登录界面
												Intent i = new Intent();
												i.setClass(
														recoveryPassword.this,
														login.class);
												i
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(i);
												finish();
											}

										});
								dialog.create().show();
							}
							// Runs on every reply, after the dialog or the switch to the login
							// screen has started.
							m_flag = 0;
						}
					};
					Thread t = new Thread(new newpwdThread());
					t.start();
				}
			}
		});
	}

	protected void DisplayToast(String str) {
		Toast.makeText(recoveryPassword.this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on the worker thread and reads the password and answer fields when run starts.
	 */
	class newpwdThread implements Runnable {

		public void run() {
			String strLoginPWD = editLoginPWD.getText().toString();
			String strAnswer = editAnswer.getText().toString();
			// 服务器调用
			try {
				String serviceNamespace = "http://tempuri.org/";
				String serviceMethod = "newpwd";
				String serviceURL = client.getcl();
				String SOAP_ACTION = serviceNamespace + serviceMethod;
				SoapObject request = new SoapObject(serviceNamespace,
						serviceMethod);
				// 传参
				request.addProperty("arg0", m_strLoginName);
				request.addProperty("arg1", strLoginPWD);
				request.addProperty("arg2", m_strQuestion);
				request.addProperty("arg3", strAnswer);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				// The 10000 ms timeout and any call failure, including a null response whose
				// toString throws, both end as "noresponse".
				HttpTransportSE transport = new HttpTransportSE(serviceURL, 10000);
				Message msg = new Message();
				Bundle b = new Bundle();
				String result;
				try {
					transport.call(SOAP_ACTION, envelope);
					Object o = envelope.getResponse();
					result = o.toString();
				} catch (Exception e) {
					result = "noresponse";// 无响应
					e.printStackTrace();
				}
				// The "name" key must match what handleMessage reads.
				b.putString("name", result);
				msg.setData(b);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
