/*
 * Fetches salary detail for the login, organisation and time given in the Intent from a SOAP web
 * service and shows it as a two-column list. onCreate opens a progress dialog, creates a Handler
 * on the UI thread, then starts a worker that calls the service. The worker sends the first row of
 * each returned data set as a "KEY=value;" string. The Handler turns every pair into a list row
 * labelled with its raw key and rebuilds the adapter.
 */
package com.bravobex.salary;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bravobex.publicLib.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class detailSalary extends ListActivity{
	private String m_org_id;
	private String m_loginname;
	private String m_time;
	private int m_counter;
	ArrayList<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private ProgressDialog progressdialog ;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//显示等待界面
		progressdialog=new ProgressDialog(this);
		progressdialog.setTitle("请等待");
		progressdialog.setMessage("正在连接服务器！");
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressdialog.setIndeterminate(false);
		progressdialog.show(); 
		//设置等待时间
		new Thread(){
		   public void run(){
		    try{
		     m_counter=0;
		     while(m_counter<=33){
		    
		      progressdialog.setProgress(m_counter++*3);
		      Thread.sleep(300);
		     }
		    } catch (InterruptedException e) {
		    }
		   }
		}.start();
		
		Intent intent = getIntent();
		// These extras may be null here; a null loginname makes toUpperCase throw in the worker.
		m_org_id=intent.getStringExtra("org_id");
		m_loginname=intent.getStringExtra("loginname");
		m_time = intent.getStringExtra("time");
		
		handler =new Handler(){
			public void handleMessage(Message msg){
				String detail=msg.getData().getString("detail");
				// No detail means the request failed or the service answered a fault.
				if(detail==null){
					progressdialog.dismiss();
					Toast.makeText(detailSalary.this, "服务器没有响应！", Toast.LENGTH_LONG).show();
					return;
				}
		    	// Only "anyType{" is removed, so "}" and the space after each ';' stay. Example:
		    	// "anyType{A=1; B=2; }" splits into "A=1", " B=2" and " }"; the last part is
		    	// skipped, giving rows "A"/"1" and " B"/"2".
		    	detail=detail.replace("anyType{", "");
	            String[] pairs=detail.split(";");
	            Map<String,Object> row = new HashMap<String,Object>();
		    	for(int i=0;i<pairs.length-1;i++){
		    		row =new HashMap<String,Object>();
			    	String key= pairs[i].split("=")[0];
					// A pair without '=' throws here; an empty value is kept as "".
					String value=pairs[i].split("=", 2)[1];
					// Every key is shown as it stands, with no relabelling or filtering.
					row.put("code",key);
					row.put("number",value);
					list.add(row);
		    	}
		    	
		    	showList();
		    	progressdialog.dismiss();
			}
		};
		//请求网络
		Thread detailThread=new Thread(new detailThread());
		detailThread.start();
	}
	//显示ListView
	public void showList(){
		SimpleAdapter listAdapter=new SimpleAdapter(this, list, R.layout.detail_salary,new String[]{"code","number"} ,
				new int[]{R.id.name,R.id.number});
		setListAdapter(listAdapter);
	}
	
	//网络链接和数据解析
	class detailThread implements Runnable{
		@Override
		public void run() {
			String nameSpace="http://tempuri.org/";
			String methodName="detail";
			String endPoint=client.getcl();
			String soapAction=nameSpace+methodName;
		    SoapObject rpc=new SoapObject(nameSpace,methodName);
			// The login name is sent upper-cased under the property "name".
			rpc.addProperty("name",m_loginname.toUpperCase());
			rpc.addProperty("org_id",m_org_id);
			rpc.addProperty("time",m_time);						
			SoapSerializationEnvelope  envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE transport=new HttpTransportSE(endPoint,10000);
			try {
				transport.call(soapAction, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a caught failure, bodyIn is null or a SoapFault: the handler is sent no detail.
			if(!(envelope.bodyIn instanceof SoapObject)){
				handler.sendEmptyMessage(0);
				return;
			}
			SoapObject object = (SoapObject) envelope.bodyIn;
			for (int i = 0; i < object.getPropertyCount(); i++)
			 {
				SoapObject result=(SoapObject) object.getProperty(i);
				SoapObject diffgram=(SoapObject) result.getProperty(1);
				SoapObject dataSet=(SoapObject) diffgram.getProperty(0);
			    // Only the first row of each data set is sent, with one message per top-level
			    // property. Each message appends rows and rebuilds the list, and the first one
			    // dismisses the dialog.
			    String detail =dataSet.getProperty(0).toString() ;
			    Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("detail",detail);
				msg.setData(b);
				handler.sendMessage(msg);  //使用 Handler 更新UI
			 }
		} 
	}
}
