/*
 * Shows one submitted query, taken from the launching Intent, and lets the user send a follow-up
 * question to a SOAP service while the query is still open. Submit checks the text, sets m_flag to
 * block repeat presses, shows a progress dialog driven by a timer thread, creates the handler and
 * starts appendFanKui on a worker thread. The worker calls appendfankui with the item id and
 * question and posts the reply string back to the handler. The handler then clears m_flag, closes
 * the progress dialog and shows the outcome. Cancel closes at once when the box is empty and
 * otherwise asks for confirmation.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravobex.publicLib.client;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class problemAppend extends Activity {
	/**
	 * Holds the "huifu" extra; any value other than "0" hides the follow-up rows, and m_answer_ok
	 * works the same way.
	 */
	private String m_huifu;
	private String m_strTime;
	private String m_strContent;
	private String m_strOrganName;
	/**
	 * Sent unchanged as the "id" property of the appendfankui request.
	 */
	private String m_strID;
	private Button btnSubmit;
	private Button btnCancel;
	private TextView viewTime;
	private TextView viewContent;
	private TextView viewOrganname;
	private EditText editQuestion;
	// 进度计数
	private int m_counter = 0;
	private Handler handler;
	private int m_flag = 0;// 标示信息是否已经提交
	private String m_answer_ok;

	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_append);
		Intent append = getIntent();
		// The Intent must carry time, huifu and answer_ok, because the visibility check below
		// calls equals on each of them.
		m_strID = append.getStringExtra("id");
		m_strTime = append.getStringExtra("time");
		m_strContent = append.getStringExtra("content");
		m_strOrganName = append.getStringExtra("oragnname");
		m_huifu = append.getStringExtra("huifu");
		m_answer_ok = append.getStringExtra("answer_ok");
		// 控件
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		viewTime = (TextView) findViewById(R.id.viewTime);
		viewContent = (TextView) findViewById(R.id.content);
		viewOrganname = (TextView) findViewById(R.id.viewOrganName);
		editQuestion = (EditText) findViewById(R.id.editQuestion);
		viewTime.setText(m_strTime);
		viewContent.setText(m_strContent);
		viewOrganname.setText(m_strOrganName);
		// 无数据、已回复或已结束时不允许追问
		if (m_strTime.equals("没有可用数据!") || m_strTime.equals("0")
				|| !m_huifu.equals("0") || !m_answer_ok.equals("0")) {
			// 隐藏追问行
			TableRow tr = (TableRow) findViewById(R.id.trQuestion);
			// With both rows gone the user cannot reach the submit button, but InitSubmit still
			// wires its listener.
			tr.setVisibility(View.GONE);
			// 隐藏提交的参数
			TableRow tr2 = (TableRow) findViewById(R.id.trSubmit);
			tr2.setVisibility(View.GONE);
		}
		this.InitSubmit();
	}

	private void InitSubmit() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// m_flag stays 1 from the moment a request starts until the handler receives its
				// reply.
				if (m_flag == 1) {
					Toast
							.makeText(getApplicationContext(), "已经提交，等待服务器回应！",
									Toast.LENGTH_SHORT).show();
				} else {
					// Only an exactly empty string is rejected, so text made only of spaces is
					// still sent.
					if (editQuestion.getText().toString().equals("")) {
						// 对话框
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								problemAppend.this);
						dialog.setTitle("提示");
						dialog.setMessage("输入不能为空！");
						dialog.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 取消对话框
										dialog.cancel();
									}

								});
						dialog.create();
						dialog.show();
					} else {
						// 启动服务
						// 进度框
						progressdialog = new ProgressDialog(problemAppend.this);
						progressdialog.setTitle("请等待");
						progressdialog.setMessage("正在连接服务器！");
						progressdialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressdialog.setIndeterminate(false);
						progressdialog.show();
						// 循环设置
						new Thread() {
							public void run() {
								try {
									m_counter = 0;// 初始化
									// The counter runs from 0 to 33, so the bar steps through 0, 3
									// and on up to 99 over 34 steps of 300 ms, about 10.2 s, close
									// to the 10000 ms transport timeout.
									while (m_counter <= 33) {
										progressdialog
												.setProgress(3 * (m_counter++));// 循环34次，每次设置进度为 3*m_counter
										Thread.sleep(300);// 线程暂停0.3秒，单位毫秒
									}

								} catch (InterruptedException e) {
								}
							}
						}.start();
						// The flag is set before the worker starts, so a second press during the
						// call only shows the toast.
						m_flag = 1;
						// 提醒
						handler = new Handler() {
							public void handleMessage(Message msg) {
								m_flag = 0;
								progressdialog.cancel();
								Bundle b = msg.getData();
								final String result = b.getString("result");
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										problemAppend.this);
								dialog.setTitle("提示");
								// Only the exact reply "success" counts as success; "noresponse"
								// is a failed call and any other text shows the closed-system
								// message.
								if (result.equals("success")) {
									dialog.setMessage("你已经提问成功！");
								} else if (result.equals("noresponse")) {
									dialog.setMessage("服务器没有响应，请重新尝试！");
								} else {
									dialog.setMessage("单位未开通工资系统或已关闭!");
								}
								dialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												// Only a successful reply closes the activity; on
												// any other reply the screen stays open with the
												// text kept, so the user can retry.
												if (result.equals("success"))
													finish();
											}
										});
								dialog.create();
								dialog.show();
							}
						};
						Thread t = new Thread(new appendFanKui());
						t.start();
					}
				}
			}
		});
		// 退出
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty box means there is nothing to lose, so the activity closes without
				// asking.
				if (editQuestion.getText().toString().equals(""))
					finish();
				else {
					// 对话框
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							problemAppend.this);
					dialog.setTitle("提示");
					dialog.setMessage("有未提交的内容，是否放弃？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 取消对话框
									dialog.cancel();
									finish();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 取消对话框
									dialog.cancel();
								}
							});
					dialog.create();
					dialog.show();
				}
			}
		});
	}

	/**
	 * Runs on the worker thread and reads the question text when run starts, not when the button
	 * was pressed.
	 */
	class appendFanKui implements Runnable {
		public void run() {
			// 获得提问信息
			String strQuestion = editQuestion.getText().toString();
			// 启动服务
			try {
				String serviceNamespace = "http://tempuri.org/";
				String serviceMethod = "appendfankui";
				String serviceURL = client.getcl();
				String SOAP_ACTION = serviceNamespace + serviceMethod;
				SoapObject request = new SoapObject(serviceNamespace,
						serviceMethod);
				// 传参
				request.addProperty("id", m_strID);
				request.addProperty("question", strQuestion);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// Timeout is 10000 ms; any failure is posted as "noresponse", so the handler resets
				// m_flag.
				HttpTransportSE transport = new HttpTransportSE(serviceURL, 10000);
				String strResult;
				try {
					transport.call(SOAP_ACTION, envelope);
					Object result = envelope.getResponse();
					// If the response is null, toString throws inside this try, so that case also
					// becomes "noresponse".
					strResult = result.toString();
				} catch (Exception e) {
					strResult = "noresponse";
					e.printStackTrace();
				}
				// 向Handle发送信息
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("result", strResult);
				msg.setData(b);
				// The "result" key must match the one handleMessage reads.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
