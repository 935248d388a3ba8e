/*
 * Collects a login name, a chosen security question and an answer, then checks them against a SOAP
 * service on a background thread. A submit click sets m_flag to block repeat submissions, shows a
 * progress dialog fed by a timer thread, builds a Handler, and starts repwdThread. The worker
 * posts its result string under the key "name" to that Handler. The Handler opens recoveryPassword
 * with the login name on "success", or shows an error dialog otherwise, then clears m_flag.
 */
package com.bravobex.salary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class recoveryPasswordVerify extends Activity{
	private Button btnSubmit;
	private EditText editAnswer;
	private Spinner spinQuestion;
	private EditText editLoginName;
	private String m_Question;
	/**
	 * 1 while a request is in flight and 0 otherwise; the click handler checks it and the Handler
	 * resets it.
	 */
	private int m_flag=0;
	private ProgressDialog progressdialog;
	private int m_counter=0;
	private ArrayAdapter<String> adapter; 
	private Handler handler;
	/**
	 * The question text itself, not its spinner index, is what gets sent to the service.
	 */
	private static final String[] questions={"您父亲的名字？","您母亲的名字？","您爱人的名字？",
			"您孩子的名字？","您的生日？","你的入职时间？","您的高中班主任的名字？"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recoverypwdverify);
		btnSubmit=(Button) findViewById(R.id.btnSumit);
		editAnswer=(EditText) findViewById(R.id.editAnswer);
		spinQuestion=(Spinner)findViewById(R.id.spinQuestion);	
		editLoginName=(EditText) findViewById(R.id.editLoginName);
		
		adapter= new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,questions);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinQuestion.setAdapter(adapter);
		spinQuestion.setOnItemSelectedListener(new SpinnerSelectedListener());
		InitVerify();
	}
	
	private void InitVerify() {
		btnSubmit.setOnClickListener(new View.OnClickListener(){
			
				public void onClick(View v){
					if(m_flag==1){
						Toast.makeText(getApplicationContext(), "已提交等待服务器回应！", Toast.LENGTH_SHORT).show();
					}
					else{
						// Only the login name is checked for emptiness; an empty answer is still
						// sent.
						if(editLoginName.getText().toString().equals("")){
							Toast.makeText(getApplicationContext(), "工号不能为空！",  Toast.LENGTH_SHORT).show();
						}else{
							m_flag=1;
							progressdialog= new ProgressDialog(recoveryPasswordVerify.this);
							progressdialog.setTitle("请等待");
							progressdialog.setMessage("正在连接服务器！");
							progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressdialog.setIndeterminate(false);
							progressdialog.show();
				            new Thread(){
				                public void run(){
				                    try {
				                        m_counter=0;
				                        // Runs for m_counter 0 through 33, setting progress 0, 3,
				                        // …, 99 every 300 ms, about 10.2 seconds in all, close to
				                        // the 10000 ms transport timeout.
				                        while(m_counter<=33){
				                            progressdialog.setProgress(3*(m_counter++));
				                            Thread.sleep(300);
				                        }
				                        
				                    }catch(InterruptedException e){
				                    }
				                }
				            }.start();
				            // Must be assigned before repwdThread starts, because the worker calls
				            // handler.sendMessage when it finishes.
				            handler = new Handler(){
								public void handleMessage(Message msg){
									progressdialog.cancel();
									Bundle data = msg.getData();
									String name = data.getString("name");
									if(name.equals("success")){
										String strLoginName=editLoginName.getText().toString();
										Intent intent=new Intent();
										intent.putExtra("loginname",strLoginName);
										intent.setClass(recoveryPasswordVerify.this, recoveryPassword.class);
										// Together with finish() below, this keeps the verify
										// screen from staying on the back stack after a successful
										// check.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										recoveryPasswordVerify.this.finish();		
									}else{
										AlertDialog.Builder Dialog= new AlertDialog.Builder(recoveryPasswordVerify.this);
										Dialog.setTitle("出现异常");
										// Any result other than "success", "failure" or
										// "noresponse" falls through to the generic message.
										if(name.equals("failure")){
											Dialog.setMessage("你输入的信息不对，请核对录入的信息！");
										}else if(name.equals("noresponse")){
											Dialog.setMessage("服务器没有响应，请重新尝试！");
										}else
											Dialog.setMessage("未知错误！");
										Dialog.setPositiveButton("确定", null);
										Dialog.create().show();
									}
									// Reset after either outcome so that submit can be pressed
									// again.
									m_flag=0;
								}
							}; 
				            Thread reThread= new Thread(new repwdThread());
				            reThread.start();
						}
					}					
				}	
		});
	}
	class repwdThread implements Runnable{
		public void run(){
			String strLoginName=editLoginName.getText().toString();
			String strAnswer=editAnswer.getText().toString();
			try {
				String nameSpace="http://tempuri.org/";
				String methodName="pwdreback";
				String endPoint=client.getcl();
				String soapAction=nameSpace+methodName;		
										
				SoapObject request=new SoapObject(nameSpace,methodName);
				request.addProperty("arg0", strLoginName);
				// The three values go out as arg0, arg1 and arg2, in the order login name,
				// question text, answer.
				request.addProperty("arg1", m_Question);
				request.addProperty("arg2", strAnswer);
							
			    SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    envelope.bodyOut=request;
			    // Makes ksoap2 encode the parameters in the form .NET ASMX services read.
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);		    
			    HttpTransportSE transport=new HttpTransportSE(endPoint,10000);
			    
			    Message msg=new Message();
			    Bundle data=new Bundle();
			    String result;
			    try {
			        transport.call(soapAction, envelope);
					Object retObject=envelope.getResponse();
					result=retObject.toString();					
		        } catch (Exception e) {
		        	e.printStackTrace();
					// Any failure, including a timeout or a null response whose toString throws,
					// is reported to the Handler as "noresponse".
					result="noresponse";
				}
				data.putString("name", result);
				msg.setData(data);
				handler.sendMessage(msg);	           
			}catch (Exception e) {
				e.printStackTrace();
			}																		
		}		
	}
	protected void DisplayToast(String str){
		Toast toast=Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();		
	}
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
	
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        	// Spinner fires this for the initial position at layout, so m_Question holds the first
        	// question even if the user never changes the selection.
        	m_Question = questions[position].toString();
        } 
        public void onNothingSelected(AdapterView<?> parent){      	
       		
        } 
        
    } 	
}
