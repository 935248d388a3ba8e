/*
 * Sends a feedback question with a phone number to the SOAP method fankui, together with the
 * org_id, loginname and time passed in by the calling screen. The submit handler checks the fields
 * and shows a horizontal progress dialog moved by a separate timer thread. It then sets m_flag,
 * assigns the Handler and starts FanKui. FanKui posts the reply, or "noresponse", to that Handler,
 * which clears m_flag and shows the outcome. The cancel button asks before it discards typed text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravobex.publicLib.client;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class problemAddNew extends Activity {
	private EditText editPhone;
	private EditText editContent;
	private Button btnCancel;
	private Button btnSubmit;
	private String m_org_id;
	private String m_time;
	private String m_loginname;

	private Handler handler;
	private ProgressDialog progressdialog;
	/**
	 * 1 from submit until the reply is handled; while set, further taps only show a toast.
	 */
	private int m_flag = 0;
	/**
	 * Drives only the progress animation; it has no link to the actual request.
	 */
	private int m_counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_addnew);
		Intent intent = getIntent();
		m_time = intent.getStringExtra("time");
		m_loginname = intent.getStringExtra("loginname");
		m_org_id = intent.getStringExtra("org_id");
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editContent = (EditText) findViewById(R.id.editContent);
		InitFeedback();

	}

	private void InitFeedback() {
		btnSubmit
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (m_flag == 1) {
							Toast.makeText(getApplicationContext(),
									"已提交，等待服务器回应！", Toast.LENGTH_SHORT).show();
							return;
						}
						String strContent = editContent.getText().toString();
						String strPhone = editPhone.getText().toString();
						// Both fields must be non-empty, the content at most 200 characters and
						// the phone at most 500; the dialog names only the empty case, but
						// overlong input gets the same message.
						if (strContent.equals("") || strPhone.equals("")
								|| (strContent.length() > 200)
								|| strPhone.length() > 500) {
							AlertDialog.Builder dlg = new AlertDialog.Builder(
									problemAddNew.this);
							dlg.setTitle("提示");
							dlg.setMessage("电话和反馈内容的输入不能为空！");
							dlg.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							dlg.create().show();
							return;
						}

						// The worker starts once the handler below is assigned, since it posts
						// its reply there.
						progressdialog = new ProgressDialog(problemAddNew.this);
						progressdialog.setTitle("请等待");
						progressdialog.setMessage("正在连接服务器！");
						progressdialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressdialog.setIndeterminate(false);
						progressdialog.show();
						new Thread() {
							public void run() {
								try {
									m_counter = 0;
									// The counter runs 0 to 33, 34 steps, so progress goes 0, 3, …
									// 99 with 300 ms between steps, about 10.2 s in all, close to
									// the 10000 ms call timeout; the loop does not stop when the
									// reply arrives.
									while (m_counter <= 33) {
										progressdialog
												.setProgress(m_counter++ * 3);
										Thread.sleep(300);
									}
								} catch (InterruptedException e) {
								}
							}

						}.start();
						// Set before the handler and worker exist, so a tap in between is already
						// refused.
						m_flag = 1;
						handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								// The worker posts "noresponse" when the call fails, so every
								// send ends here: the guard is reset and the dialog closed.
								m_flag = 0;
								progressdialog.cancel();
								final String result = msg.getData().getString(
										"result");
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										problemAddNew.this);
								dialog.setTitle("确认");
								// Any other reply than "success" or "noresponse" is shown as the
								// org's salary system being unavailable.
								if (result.equals("success")) {
									dialog.setMessage("你已经提问成功！");
								} else if (result.equals("noresponse")) {
									dialog.setMessage("服务器没有响应，请重新尝试！");
								} else {
									dialog.setMessage("单位未开通工资系统或已关闭!");
								}
								dialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int i) {
												dialog.cancel();
												// Only a successful send closes the screen; other
												// results keep the typed text so the user can retry.
												if (result.equals("success")) {
													finish();
												}
											}
										});
								dialog.create();
								dialog.show();
							}
						};
						Thread fkThread = new Thread(new FanKui());
						fkThread.start();
					}
				});
		btnCancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String strContent = editContent.getText().toString();
						String strPhone = editPhone.getText().toString();
						// Confirmation is asked only when either field holds text; with both empty
						// the screen closes at once.
						if ((strContent.length() != 0) || (strPhone.length() != 0)) {
							AlertDialog.Builder dlg = new AlertDialog.Builder(
									problemAddNew.this);
							dlg.setTitle("提示");
							dlg.setMessage("有未提交的内容，是否放弃？");
							dlg.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											finish();
										}
									});
							dlg.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							dlg.create().show();
						}else {
							finish();
						}
					}
				});
	}

	class FanKui implements Runnable {
		public void run() {
			// The views are looked up again here, so the sent content and phone are whatever the
			// fields hold when the worker runs.
			EditText editPhone = (EditText) findViewById(R.id.editPhone);
			EditText editContent = (EditText) findViewById(R.id.editContent);
			String content = editContent.getText().toString();
			try {
				String nameSpace = "http://tempuri.org/";
				String methodName = "fankui";
				String endPoint = client.getcl();
				String soapAction = nameSpace + methodName;
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				// org_id, login and time are the intent extras read in onCreate and may be null if
				// the caller did not supply them.
				rpc.addProperty("org_id", m_org_id);
				rpc.addProperty("login", m_loginname);
				rpc.addProperty("content", content);
				rpc.addProperty("phone", editPhone.getText().toString());
				rpc.addProperty("time", m_time);
				// dotNet=true matches an ASP.NET service.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				// The call gives up after 10000 ms, which falls into the catch below.
				HttpTransportSE transport = new HttpTransportSE(
						endPoint, 10000);
				String result;
				try {
					transport.call(soapAction, envelope);
					Object response = envelope.getResponse();
					result = response.toString();
				} catch (Exception e) {
					// A failed call or reply is posted as "noresponse".
					result = "noresponse";
					e.printStackTrace();
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				// The worker posts its single message here, and it is the Handler that clears
				// m_flag and closes the dialog.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
