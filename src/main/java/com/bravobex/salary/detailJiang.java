/*
 * Fetches reward or penalty detail rows for one login and date range from a SOAP web service and
 * shows them as a two-column list. onCreate reads the request from the Intent extras, opens a
 * progress dialog and uses the "type" extra to pick one of two paths. Each path has a Handler made
 * on the UI thread and a worker thread that calls the service. The worker joins every returned row
 * into one "KEY=value;" string and sends it to its Handler, which turns known keys into labelled
 * rows of list and rebuilds the adapter. The two paths differ only in the service method called
 * and the label shown for MONEY.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class detailJiang extends ListActivity {
	/**
	 * Rows shown in the list. In each map, "code" holds the label and "number" holds the value.
	 * Rows are appended and never removed, so showList always shows everything parsed so far.
	 */
	ArrayList<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private Handler jiangHandler;
	private Handler chengHandler;
	private String m_login;
	private String m_startTime;
	private String m_endTime;
	private String m_type;
	private int m_flag=0;
	private int m_counter=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//显示等待界面
		final ProgressDialog progressdialog=new ProgressDialog(this);	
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
		// Each extra must be present: getStringExtra returns null for a missing one, and toString
		// then throws NullPointerException.
		m_login=intent.getStringExtra("login").toString();
		m_startTime=intent.getStringExtra("startTime").toString();
		m_endTime=intent.getStringExtra("endTime").toString();
		m_type=intent.getStringExtra("type").toString();
		if(m_type.equals("jiang")){
			// The worker starts once jiangHandler is assigned a few lines below, since it posts
			// there.
			m_flag=1;
			// Because it is created on the UI thread in onCreate, handleMessage runs there and may
			// touch the dialog and the list.
			jiangHandler =new Handler(){
				public void handleMessage(Message msg){
					m_flag=0;
					String detail=msg.getData().getString("detail");
					// No detail means the request failed or the service answered a fault.
					if(detail==null){
						progressdialog.cancel();
						DisplayToast("服务器没有响应！");
						return;
					}
					// "nullanyType{" is removed before "anyType{" so that its "null" prefix goes
					// with it; in the other order "null" would stay glued to the next key. Then
					// every "}" is dropped. Example: "split=--;anyType{USER_NAME=Li; MONEY=50; }"
					// becomes "split=--;USER_NAME=Li; MONEY=50; ".
					detail=detail.replace("nullanyType{", "");
					detail=detail.replace("anyType{", "");
					detail=detail.replace("}", "");
					String[] pairs=detail.split(";");
					 Map<String,Object> row =new HashMap<String,Object>();
					// The last part, whatever follows the final ';', is never read. In the example
					// above the parts are "split=--", "USER_NAME=Li", " MONEY=50" and " ", giving
					// a blank row, a name row and a money row; " " is skipped. trim removes the
					// space after each ';'.
					for(int i=0;i<pairs.length-1;i++){
						 row =new HashMap<String,Object>();
						 String key= pairs[i].split("=")[0].trim();
						 // Each part must contain '='. A part without one throws
						 // ArrayIndexOutOfBoundsException here. An empty value is kept as "".
						 String value=pairs[i].split("=", 2)[1].trim();
						 // Only these six keys become rows, in the order they appear; any other
						 // key is dropped.
						 if(key.equals("USER_NAME"))
							{
								row.put("code", "姓名");
								row.put("number",value);
								 list.add(row);
							}
							else if(key.equals("MONEY"))
							{
								row.put("code", "奖励");
								row.put("number",value);
								 list.add(row);
							}
							else if(key.equals("SALARY_MONTH"))
							{
								row.put("code", "月份");
								row.put("number",value);
								list.add(row);
							}
							else if(key.equals("USER_CODE"))
							{
								row.put("code", "工号");
								row.put("number",value);
								list.add(row);
							}
							else if(key.equals("REASON_DESCRIPTION"))
							{
								row.put("code", "原因");
								row.put("number",value);
								list.add(row);
							}	
							else if(key.equals("split"))
							{
								// The "split" marker becomes a row of blanks that separates one
								// record from the next.
								row.put("code", "   ");
								row.put("number","  ");
								list.add(row);
							}	
					}
					// The worker sends one message with every row.
					showList();
					progressdialog.cancel();
				}
			};
			Thread jiangThread=new Thread(new jiangdetail());
			jiangThread.start();
		}else{
			m_flag=1;
			// Parses the same way as the reward handler; only the label for MONEY differs.
			chengHandler =new Handler(){
				public void handleMessage(Message msg){
					m_flag=0;
					String detail=msg.getData().getString("detail");
					if(detail==null){
						progressdialog.cancel();
						DisplayToast("服务器没有响应！");
						return;
					}
					detail=detail.replace("nullanyType{", "");
					detail=detail.replace("anyType{", "");
					detail=detail.replace("}", "");
					String[] pairs=detail.split(";");
					 Map<String,Object> row =new HashMap<String,Object>();
					for(int i=0;i<pairs.length-1;i++){
						 row =new HashMap<String,Object>();
						 String key= pairs[i].split("=")[0].trim();
						 String value=pairs[i].split("=", 2)[1].trim();
						 if(key.equals("USER_NAME"))
							{
								row.put("code", "姓名");
								row.put("number",value);
								 list.add(row);
							}
							else if(key.equals("MONEY"))
							{
								row.put("code", "罚款");
								row.put("number",value);
								 list.add(row);
							}
							else if(key.equals("SALARY_MONTH"))
							{
								row.put("code", "月份");
								row.put("number",value);
								list.add(row);
							}
							else if(key.equals("USER_CODE"))
							{
								row.put("code", "工号");
								row.put("number",value);
								list.add(row);
							}
							else if(key.equals("REASON_DESCRIPTION"))
							{
								row.put("code", "原因");
								row.put("number",value);
								list.add(row);
							}	
							else if(key.equals("split"))
							{
								row.put("code", "   ");
								row.put("number","  ");
								list.add(row);
							}	
					}
					showList();
					progressdialog.cancel();
				}	
			};
			Thread chengThread=new Thread(new chengdetail());
			chengThread.start();
		}
	}
	
	/**
	 * Rebuilds the adapter from the whole of list each time, rather than appending to it.
	 */
	public void showList(){
	    // Binds "code" to R.id.nam and "number" to R.id.numbe in each row of the detail_jiang
	    // layout.
	    SimpleAdapter listAdapter=new SimpleAdapter(this, list, R.layout.detail_jiang, new String[]{"code","number"},
	    		new int[]{R.id.nam,R.id.numbe});
		setListAdapter(listAdapter);
	}
	//自定义信息提示
	protected void DisplayToast(String str) {  
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);   
        //定义toast显示方式  
        toast.show();  
	} 
	//奖励详细信息
	class jiangdetail implements Runnable{
		/**
		 * Runs on the worker thread. It calls the service's "jiangdetail" method with login,
		 * startTime and endTime, then reports to jiangHandler at most once.
		 */
		@Override
		public void run() {
				String nameSpace="http://tempuri.org/";
				String methodName="jiangdetail";
				String endPoint=client.getcl();
				String soapAction=nameSpace+methodName;
				SoapObject rpc=new SoapObject(nameSpace,methodName);
				rpc.addProperty("login",m_login);
				rpc.addProperty("startTime",m_startTime);
				rpc.addProperty("endTime",m_endTime);						
				SoapSerializationEnvelope  envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut=rpc;
				// Makes ksoap2 shape the request the way a .NET-style service expects; the call
				// uses a 10000 ms timeout.
				envelope.dotNet=true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE transport=new HttpTransportSE(endPoint,10000);
				try {
					// If the call fails, the error is only printed. bodyIn is then null, or it is
					// a fault, and the handler is sent no detail.
					transport.call(soapAction, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if(!(envelope.bodyIn instanceof SoapObject)){
					// An empty message carries an empty Bundle, so the handler reads a null detail
					// and shows its failure toast.
					jiangHandler.sendEmptyMessage(0);
					return;
				}
				SoapObject object = (SoapObject) envelope.bodyIn;
				String detail ="";
				for (int i = 0; i < object.getPropertyCount(); i++)
				{
					// Each top-level property must hold its data at property 1, and that object's
					// property 0 holds the rows. Any other shape makes these casts throw
					// ClassCastException before any message is sent.
					SoapObject result=(SoapObject) object.getProperty(i);
					SoapObject diffgram=(SoapObject) result.getProperty(1);
					SoapObject dataSet=(SoapObject) diffgram.getProperty(0);
					
					for (int j=0;j<dataSet.getPropertyCount();j++)
					{
						// Each row is prefixed with "split=--;", so the UI inserts a blank
						// separator row before every record.
						detail+="split=--;";
						detail+=dataSet.getProperty(j).toString();
					}
				}
				// One message carries the rows of every top-level property.
				 Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("detail",detail);
				msg.setData(b);
				jiangHandler.sendMessage(msg);  //使用 Handler 更新UI
			}	
	}
	//罚款详细信息
	class chengdetail implements Runnable{
		/**
		 * Uses the same request and reply handling as jiangdetail, but calls the "chengdetail"
		 * method and reports to chengHandler.
		 */
		@Override
		public void run() {
				String nameSpace="http://tempuri.org/";
				String methodName="chengdetail";
				String endPoint=client.getcl();
				String soapAction=nameSpace+methodName;
				SoapObject rpc=new SoapObject(nameSpace,methodName);
				rpc.addProperty("login",m_login);
				rpc.addProperty("startTime",m_startTime);
				rpc.addProperty("endTime",m_endTime);						
				SoapSerializationEnvelope  envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut=rpc;
				envelope.dotNet=true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE transport=new HttpTransportSE(endPoint,10000);
				try {
					transport.call(soapAction, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if(!(envelope.bodyIn instanceof SoapObject)){
					chengHandler.sendEmptyMessage(0);
					return;
				}
				SoapObject object = (SoapObject) envelope.bodyIn;
				String detail ="";
				for (int i = 0; i < object.getPropertyCount(); i++)
				{
					SoapObject result=(SoapObject) object.getProperty(i);
					SoapObject diffgram=(SoapObject) result.getProperty(1);
					SoapObject dataSet=(SoapObject) diffgram.getProperty(0);
					
					for (int j=0;j<dataSet.getPropertyCount();j++)
					{
						detail+="split=--;";
						detail+=dataSet.getProperty(j).toString();
					}
				}
				 Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("detail",detail);
				msg.setData(b);
				chengHandler.sendMessage(msg);  //使用 Handler 更新UI
			}	
	}
}
