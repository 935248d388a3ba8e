/*
 * Shows the signed-in employee's main screen as tabs: profile and salary month buttons, reward and
 * penalty counts for a chosen month range, a password change form, and, when the huifu extra is
 * "0", a feedback list. onCreate reads its values from the launching Intent, fills the views, then
 * wires each tab in a fixed order. The counts, the feedback list and the password change each run
 * a SOAP call on a new worker thread, which posts its result in a Bundle to a Handler made on the
 * UI thread; that handler updates the views. The fields m_startTime and m_endTime hold the
 * selected range and are shared by those workers and by the detail and add-new screens. Horizontal
 * flings cycle through the tabs, and each resume reloads the feedback list when that tab is
 * showing.
 */
package com.bravobex.salary;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravobex.publicLib.client;
import com.bravobex.userControl.datePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Hosts its pages in TabActivity's TabHost, whose content views come from R.layout.main. Tabs
 * exist only after InitSetupTabInfo runs in onCreate, and every later getTabHost() use relies on
 * that.
 */
public class main extends TabActivity {
	
	/**
	 * Launch extra: "0" adds the fourth, feedback tab and lets flings reach it; any other value
	 * hides the feedback tables. It is also passed on to problemAppend.
	 */
	private String m_huifu;
	
	/**
	 * Launch extra: "1" hides the feedback form table even when the feedback tab is shown.
	 */
	private String m_answer_ok;
	/**
	 * Month key of the current salary. "0" means no data, and the closed-unit marker string means
	 * the unit is closed or not opened; both block the salary query.
	 */
	private String m_currentTime;
	/**
	 * Uses the same sentinel values as m_currentTime.
	 */
	private String m_prevTime;//上月查询日期
	private String m_username;
	private String m_loginname;
	private String m_org_id;
	private String m_orgname;
	private String m_notice;
	
	private String m_serverVersionUpgrade;
	private String m_serverVersionName;
	private String m_serverVersionComment;
	
	/**
	 * Tab index the fling logic works from; it is reloaded from the TabHost at the start of each
	 * fling.
	 */
	private int m_currentView = 0;
	private int m_flag = 0;
	/**
	 * Highest tab index: 3 with the feedback tab and 2 without. The fling arithmetic wraps modulo
	 * m_maxTabIndex + 1.
	 */
	private int m_maxTabIndex;
	
	private EditText editLoginName;
	private EditText editUserName;
	private EditText editOrganName;
	private EditText editTime;
	private TextView viewNotice;
	
	private Button btnQueryCurrent;
	private Button btnQueryPrev;
	private Button btnResetPWD;
	private Button btnProblemAddNew;
	private Button btnQueryDetail;
	private Button btnSetupTime;
	private TextView viewTimeInterval;
	private TextView viewJiangDetail;
	private TextView viewChengDetail;
	/**
	 * Count strings from the latest reward and penalty replies. Each is null before a reply
	 * arrives and after a failed call.
	 */
	private String m_jiangCount;
	private String m_chengCount;
	/**
	 * Selected range as year-dash-two-digit-month text, starting as m_currentTime. The count
	 * workers read it when they run, and it is passed to the detail and add-new screens.
	 */
	private String m_startTime;
	private String m_endTime;
	/**
	 * Each handler is assigned just before its worker thread starts; the workers post their single
	 * reply to the field as it stands when they finish.
	 */
	private Handler pwdHandler;
	private Handler jiangHandler;
	private Handler chengHandler;
	private Handler problemHandler;
	
	/**
	 * Fling limits: more than 120 units of horizontal travel, at most 250 of vertical drift, and
	 * more than 200 per second of horizontal speed, in MotionEvent coordinates.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Choices for the security question spinner. The selected text, trimmed, is sent as the
	 * question with a password change.
	 */
	private static final String[] m_PWQuestion = {
		"您父亲的名字？",
		"您母亲的名字？",
		"您爱人的名字？",
		"您孩子的名字？",
		"您的生日？",
		"你的入职时间？",
		"您的高中班主任的名字？"
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
                	
        Intent intent=getIntent();
        // Every extra read here must be present, since toString() on a missing one throws. The
        // login name is upper-cased with a fixed locale so the result does not depend on the
        // device language.
        m_org_id=intent.getStringExtra("org_id").toString();
        m_loginname=intent.getStringExtra("loginname").toString().toUpperCase(Locale.US);
        m_currentTime=intent.getStringExtra("currentTime").toString();
        m_prevTime=intent.getStringExtra("prevTime").toString();
        // Not converted, but InitSetupTabInfo calls equals on both, so these two extras must also
        // be non-null.
        m_huifu=intent.getStringExtra("huifu");
        m_answer_ok=intent.getStringExtra("answer_ok");
        m_username=intent.getStringExtra("username").toString();
        m_orgname=intent.getStringExtra("org_name").toString();
        m_notice=intent.getStringExtra("notice").toString();
        
        m_serverVersionUpgrade=intent.getStringExtra("serverVersionUpgrade").toString();
        m_serverVersionName=intent.getStringExtra("serverVersionName").toString();
        m_serverVersionComment=intent.getStringExtra("serverVersionComment").toString();
        
        spinner = (Spinner) findViewById(R.id.Spinner02);
		// The spinner's items are the fixed question texts above, in that order.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_PWQuestion);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
        editLoginName=(EditText)findViewById(R.id.login_name);
        editUserName=(EditText)findViewById(R.id.name);
        editOrganName=(EditText)findViewById(R.id.org_name);
        editTime=(EditText)findViewById(R.id.time);
        viewNotice=(TextView)findViewById(R.id.notice);
        btnQueryCurrent=(Button) findViewById(R.id.btnQueryCurrent);
        btnQueryPrev=(Button)findViewById(R.id.btnQueryPrev);
        btnResetPWD=(Button)findViewById(R.id.bt_pwd);
        btnProblemAddNew=(Button)findViewById(R.id.btnProblemAddNew);
        btnQueryDetail=(Button)findViewById(R.id.queryDetail);
        btnSetupTime=(Button)findViewById(R.id.dateBtn);
        viewTimeInterval=(TextView)findViewById(R.id.etd);
        viewJiangDetail = (TextView) findViewById(R.id.jc2);
		viewChengDetail = (TextView) findViewById(R.id.jc4);
        
        editLoginName.setText(m_loginname);
        editUserName.setText(m_username);
        editOrganName.setText(m_orgname);
        viewNotice.setText(m_notice);
        
        //刚进入
        m_startTime=m_currentTime;
        // End equals start, so the first count request covers only the current month.
        m_endTime=m_startTime;
        // A current month of "0" means no data, so the time field shows a notice instead of the
        // key.
        if(m_startTime.equals("0"))
        {
        	editTime.setText("没有可用数据!");	
        }
        else
        {
        	editTime.setText(m_startTime);	
        }
        
        
        
        // Order matters here. InitSetupTime writes blank range labels, which InitJiangChengInfo
        // then replaces with the actual range. InitSetupTabInfo must add the tabs before the fling
        // logic and the resume handler use the TabHost.
        InitSetupTime();
        FillProblemList();
        InitSetupTabInfo();
        InitJiangChengInfo();
        InitQuerySalaryDetail();
        InitResetPWD();
        InitProblemAddNew();
        
     // Gesture detection
	    gestureDetector = new GestureDetector(new MyGestureDetector()); 
	    
	    gestureListener = new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                return gestureDetector.onTouchEvent(event);
	            }
	        };
	    
	    
	    // Runs last, so the upgrade prompt appears over the fully built screen.
	    CheckVersionUpgrade();
	    
    }
	
	/**
	 * Adds three tabs always and a fourth feedback tab only when m_huifu is "0". It sets
	 * m_maxTabIndex to match, so swiping never lands on a missing tab.
	 */
	private void InitSetupTabInfo()
	{
		TabHost tabhost = getTabHost();
		TabHost.TabSpec tab1 = tabhost.newTabSpec("tab1")
		.setIndicator("主要信息")
		.setContent(R.id.tab01);
		tabhost.addTab(tab1);
		
		TabHost.TabSpec tab2 = tabhost.newTabSpec("tab2")
		.setIndicator("个人奖惩")
		.setContent(R.id.tab02);
		tabhost.addTab(tab2);
		
		TabHost.TabSpec tab3 = tabhost.newTabSpec("tab3")
		.setIndicator("密码修改")
		.setContent(R.id.tab03);
		tabhost.addTab(tab3);
		
		Log.v("Log", "m_huifu:" + m_huifu);
		Log.v("Log", "m_answer_ok:" + m_answer_ok);
		Log.v("Log", "m_currentTime:" + m_currentTime);

		// Without the feedback tab, its three tables are hidden, because their layout still sits
		// inside the tab host's content.
		if (m_huifu.equals("0")) {
			
			TabHost.TabSpec tab4 = tabhost.newTabSpec("tab4")
					.setIndicator("问题反馈")
					.setContent(R.id.tab04);
			tabhost.addTab(tab4);
			
			m_maxTabIndex=3;
			
			// The feedback form is hidden when m_answer_ok is "1" or there is no current salary
			// month, leaving only the list.
			if(m_answer_ok.equals("1") ||
				m_currentTime.equals("0"))
			{
				//屏蔽问题反馈权限
				TableLayout f3=(TableLayout)findViewById(R.id.tab04_t3);
				f3.setVisibility(TableLayout.GONE);
			}
			
		} else {
					
			TableLayout f1 = (TableLayout) findViewById(R.id.tab04_t1);
			f1.setVisibility(TableLayout.GONE);
			
			TableLayout f2 = (TableLayout) findViewById(R.id.tab04_t2);
			f2.setVisibility(TableLayout.GONE);
			
			TableLayout f3=(TableLayout)findViewById(R.id.tab04_t3);
			f3.setVisibility(TableLayout.GONE);
			
			m_maxTabIndex =2;
			
		}
		
		// Opens on the first tab whichever tabs were added.
		tabhost.setCurrentTab(0);
	}
	
	/**
	 * Both buttons open detailSalary for one month key; they differ only in sending m_currentTime
	 * or m_prevTime. Sentinel keys show a toast instead.
	 */
	private void InitQuerySalaryDetail()
	{
		
		//查询当月工资
		btnQueryCurrent.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				
				// The closed-unit marker is checked before "0"; any other value is treated as a
				// valid month key.
				if(m_currentTime.equals("单位关闭或未开通"))
				{
					DisplayToast("单位关闭或未开通 ");
				}
				else if(m_currentTime.equals("0"))
				{
					DisplayToast("没有可用数据！");
				}
				else 
				{
					Intent intent = new Intent();
					intent.putExtra("org_id", m_org_id);
					intent.putExtra("time", m_currentTime);
					intent.putExtra("loginname", m_loginname);
		            intent.setClass(main.this, detailSalary.class);
		            startActivity(intent);
				}
				
			}
		});
		
		//查询上月工资
		btnQueryPrev.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				
				if(m_prevTime.equals("单位关闭或未开通"))
				{
					DisplayToast("单位关闭或未开通 ");
				}
				else if(m_prevTime.equals("0"))
				{
					DisplayToast("没有可用数据！");
				}
				else
				{
				
					Intent intent = new Intent();
					intent.putExtra("org_id", m_org_id);
					intent.putExtra("time", m_prevTime);
					intent.putExtra("loginname", m_loginname);
		            intent.setClass(main.this, detailSalary.class);
		            startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * m_startTime is read at click time, so a range chosen in the date dialog changes the month
	 * sent to problemAddNew. Before any choice, it is the current month.
	 */
	private void InitProblemAddNew()
	{
		
		btnProblemAddNew.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				
				Intent intent = new Intent();
				intent.putExtra("time",m_startTime);
				intent.putExtra("loginname", m_loginname);
				intent.putExtra("org_id", m_org_id);
				intent.setClass(main.this, problemAddNew.class);
				startActivity(intent);
								
			}
		});
	}
	
	/**
	 * Shows the range and fires the first count requests. The two detail views open detailJiang
	 * with type "jiang" or "cheng" and the same range, but only after a nonzero count has arrived.
	 */
	private void InitJiangChengInfo()
	{
		viewTimeInterval.setText(String.format("开始时间：%s\n结束时间：%s\n", m_startTime, m_endTime));
		getJiangChengCount();
		viewJiangDetail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// "0" records, or no count yet or after a failed request, means there is nothing to
				// show, so the detail screen is not opened.
				if(m_jiangCount == null || m_jiangCount.equals("0"))
				{
					DisplayToast("没有可用数据!");
				}
				else 
				{
					Intent intent = new Intent();
					intent.putExtra("login", m_loginname);
					intent.putExtra("startTime", m_startTime);
					intent.putExtra("endTime",  m_endTime);
					intent.putExtra("type","jiang");
					intent.setClass(main.this, detailJiang.class);
					startActivity(intent);
				}
				
			}
		});
		
		//惩罚明细
		viewChengDetail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(m_chengCount == null || m_chengCount.equals("0"))
				{
					DisplayToast("没有可用数据!");
				}
				else 
				{
					Intent intent = new Intent();
					intent.putExtra("login", m_loginname);
					intent.putExtra("startTime", m_startTime);
					intent.putExtra("endTime", m_endTime);
					intent.putExtra("type","cheng");
					intent.setClass(main.this, detailJiang.class);
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * Each call replaces both handlers and starts two fresh threads, one per count, and the
	 * replies may arrive in either order. Workers from an earlier call post to whichever handler
	 * the field holds when they finish.
	 */
	private void getJiangChengCount()
	{
		// Both handlers are created on the UI thread before the worker threads start, so the text
		// updates run there.
		jiangHandler = new Handler() 
		{
			
			public void handleMessage(Message msg)
			{
				
				// 处理消息
				Bundle c = msg.getData();
				// The count string is kept for the click checks above; it is null until a reply
				// arrives, and after a failed request.
				m_jiangCount = c.getString("jiang");		
				
				// Example: a reply of "5" shows "共 5 条", while null shows the no-response text.
				viewJiangDetail.setText(m_jiangCount == null ? "服务器没有响应！" : "共 " + m_jiangCount +" 条");
			};
		};
		
		chengHandler = new Handler() 
		{
			
			public void handleMessage(Message msg)
			{
				
				// 处理消息
				Bundle c = msg.getData();
				m_chengCount = c.getString("cheng");		
				
				viewChengDetail.setText(m_chengCount == null ? "服务器没有响应！" : "共 " + m_chengCount +" 条");
			};
		};
		
		Thread jiangThread = new Thread(new jiangli());
		jiangThread.start();
		
		Thread chengThread = new Thread(new chengfa());
		chengThread.start();
	}
	
	private void InitResetPWD()
	{
		
		btnResetPWD.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
								
				EditText pwd2=(EditText) findViewById(R.id.pwd2);
		        EditText pwd3=(EditText) findViewById(R.id.pwd3); 
		        
		        // Only pwd2 and pwd3 must match here; pwd1 is not compared and is checked only for
		        // length by the worker.
		        if(!pwd2.getText().toString().equals(pwd3.getText().toString()))
		        {
		        	DisplayToast("两次输入的密码不一致!");	        	
		        }
		        else
		        {
		        	
		        	// The thread starts once pwdHandler is assigned, since it posts its reply
		        	// there.
		    		
		    		pwdHandler = new Handler()
		    		{
		    			public void handleMessage(Message msg)
		    			{
		    				// The server must answer exactly "success"; any other text, including
		    				// "false" from the local length check and "noresponse" from a failed
		    				// call, shows the error dialog.
		    				if(msg.getData().getString("result").equals("success"))
		    				{
		    					AlertDialog.Builder dialog = new AlertDialog.Builder(main.this);
		    					dialog.setTitle("确认");
		    					dialog.setMessage("操作成功");
		    					dialog.setPositiveButton("关闭", new DialogInterface.OnClickListener()
		    					{
		    						public void onClick(DialogInterface arg0, int arg1)
		    						{
		    							// On success, opens the login screen and finishes this
		    							// activity, so it leaves the back stack.
		    							Intent pwd = new Intent();
		    							pwd.setClass(main.this, login.class);
		    							startActivity(pwd);
		    							finish();
		    						}
		    					});
		    					dialog.create().show();
		    				}
		    				else
		    				{
		    					AlertDialog.Builder dialog = new AlertDialog.Builder(main.this);
		    					dialog.setTitle("确认");
		    					dialog.setMessage(msg.getData().getString("result").equals("noresponse") ? "服务器没有响应！" : "信息有误请检查！");
		    					dialog.setPositiveButton("关闭", null);
		    					dialog.create().show();
		    				}
		    			}
		    		};
		    		Thread pwdThread  = new Thread(new pwThread());
		    		pwdThread.start();
		    		
		        }
				
			}
		});
	}
	
	/**
	 * Shows a long toast on this activity.
	 */
	protected void DisplayToast(String string) 
	{
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);	
		toast.show();
	}	

	/**
	 * Every touch reaches the gesture detector first. When the detector reports the event as
	 * consumed, the event is turned into a cancel before normal dispatch, so child views drop the
	 * gesture instead of treating it as a click or scroll.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev)
	{
        if (gestureDetector.onTouchEvent(ev))
        {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    //点击空白处键盘消失
	public void onClick(View v)
	{
		// Hides the soft keyboard only for clicks on the view with id traceroute_rootview; other
		// ids do nothing.
		switch (v.getId()) 
		{
        case R.id.traceroute_rootview: 
             InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
             
             //隐藏输入法
             imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
             break;
		}
	}
	
	/**
	 * The date dialog only records the range. Counts are fetched again only when btnQueryDetail is
	 * pressed, using whatever m_startTime and m_endTime hold at that moment.
	 */
	protected void InitSetupTime()
	{
		viewTimeInterval.setText(String.format("开始时间：\n结束时间："));
		
        btnSetupTime.setOnClickListener(new View.OnClickListener()
        {
			// Taken once when the listener is built, so the dialog opens at that moment's date,
			// not the click time.
			Calendar c = Calendar.getInstance();                 
            public void onClick(View v)
            {
            	new datePickerDialog(main.this,                  
            			0,                  
            			new datePickerDialog.OnDateSetListener()
            			{                           
            				public void onDateSet(DatePicker startDatePicker, int startYear,int startMonthOfYear, int startDayOfMonth,  							
            					                     DatePicker endDatePicker,  int endYear, int endMonthOfYear, int endDayOfMonth)
            				{                        			
                              // Months arrive zero-based, hence the +1: index 0 shows as 01 and 11
                              // as 12. Days are ignored, so the range is in whole months.
                              String x = String.format("开始时间：%d-%02d\n结束时间：%d-%02d\n",   
                            		startYear,startMonthOfYear + 1, 
                            		endYear, endMonthOfYear +1);
                              viewTimeInterval.setText(x);
                              
                              m_startTime=String.format("%d-%02d",startYear,
                      							 startMonthOfYear+1);
                              
                              m_endTime=String.format("%d-%02d",endYear,
                      							  endMonthOfYear+1);
            				}                  
            			},                  
            			c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),true).show();              
             }          
        });    
     btnQueryDetail.setOnClickListener(new View.OnClickListener() 
     {
      public void onClick(View v) 
      {
    	  getJiangChengCount();
        }
     });		
	}
	
	/**
	 * Binds a new empty list and adapter to the ListView, then fills the list asynchronously from
	 * fkThread's reply. It runs at start and on resume while the feedback tab shows, and each call
	 * replaces the previous list.
	 */
	protected void FillProblemList() 
	{
		ListView lv = (ListView) findViewById(R.id.listProblem);
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SimpleAdapter adapter = new SimpleAdapter(this,
				list,
				R.layout.ctl_problemlist,
				new String[] { "ID", "TIME","ORGAN_NAME", "CONTENT" ,"CREATEDATE"},
				new int[] { R.id.text_view_id,R.id.text_view_time,R.id.text_view_organname, R.id.text_view_content ,R.id.text_view_createdate});
								
		lv.setAdapter(adapter);

		// Clear map
		list.clear();

		// The worker posts one reply with all records, which is appended to this list;
		// FillProblemList builds a new list and adapter on each call.
		problemHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 处理消息
				Bundle c = msg.getData();
				String detail = c.getString("detail");
				// The reply joins every record's text, and splitting on the anyType marker
				// separates them. The worker's buffer starts as null, so the text begins with
				// "null"; the check below skips that piece along with empty ones.
				String[] record=detail.split("anyType");
				
				for(int i=0;i<record.length;i++)
				{
					
					if(!record[i].equals(null) && !record[i].equals("null") && !record[i].equals(""))
					{
						
						// Drops the first and last characters, then splits the fields on ";".
						// Example: "{ID=7; CONTENT=a=b; }" becomes "ID=7; CONTENT=a=b; ", which
						// splits into "ID=7", " CONTENT=a=b" and a trailing " " that the loop
						// skips. The row then maps ID to 7 and CONTENT to a=b, because the value
						// keeps everything after the first "=".
						String[] pairs= (record[i].substring(1, record[i].length()-1)).split(";");
						
						Map<String, Object> row = new HashMap<String, Object>();
						for(int j=0;j<pairs.length-1;j++)
						{
							
							String key=pairs[j].split("=")[0].trim();
							String value=pairs[j].split("=", 2)[1].trim();
							
							row.put(key, value);
							
						}
						
						list.add(row);
					}
				}
				
				// The adapter holds this same list object, so notifying it displays the appended
				// rows.
				adapter.notifyDataSetChanged();
			};
		};
		
	    	// Start the fetch only after problemHandler exists, since fkThread posts to it.
	    	Thread proThread  = new Thread(new fkThread());
			proThread.start();
		
		// Rows whose ID is "0000" do nothing on click. Other rows open problemAppend with the
		// row's shown texts and the two permission extras.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				
				TextView txtID = (TextView)view.findViewById(R.id.text_view_id);
				String strID = txtID.getText().toString();
				
				if(strID.equals("0000"))
				{}
				else
				{
					
					TextView txtTime = (TextView)view.findViewById(R.id.text_view_time);
					
					TextView txtContent= (TextView)view.findViewById(R.id.text_view_content);
					
					// These two reply views are not among the adapter's bound fields, so they pass
					// on whatever text the row layout gives them.
					TextView txtReplyTime = (TextView)view.findViewById(R.id.text_view_replytime);
					
					TextView txtReplyContent = (TextView)view.findViewById(R.id.text_view_replycontent);
					
					TextView txtOrganName = (TextView)view.findViewById(R.id.text_view_organname);
		
					Intent intent = new Intent();
					intent.putExtra("id", strID);
					intent.putExtra("time", txtTime.getText().toString());
					intent.putExtra("content",txtContent.getText().toString());
					intent.putExtra("replytime",txtReplyTime.getText().toString());
					intent.putExtra("replycontent",txtReplyContent.getText().toString());
					intent.putExtra("oragnname",txtOrganName.getText().toString());
					intent.putExtra("huifu", m_huifu);
					intent.putExtra("answer_ok",m_answer_ok);
			        intent.setClass(main.this, problemAppend.class);
			        startActivity(intent);
				}
			}
		});
	}
    
	//版本更新
    public void CheckVersionUpgrade()
    {
    	Log.v("CheckVersionUpgrade", "m_serverVersionUpgrade:" + m_serverVersionUpgrade);
    	// Any value other than "0" prompts the user. Accepting opens the upgrade address from
    	// client through a VIEW intent; declining only closes the dialog.
    	if (!m_serverVersionUpgrade.equals("0"))
    	{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("发现新版本!");
	    	builder.setMessage(m_serverVersionName + "\n" + m_serverVersionComment + "\n\n" + "是否更新？\n");
		
	    	builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which) 
	    		{
	    			
	    			Intent intent =new Intent("android.intent.action.VIEW");    
	    	    	Uri content_url = Uri.parse(client.getUpgradeURL());   
	    	    	intent.setData(content_url);  
	    	    	startActivity(intent);
	    			
	    	    	dialog.cancel();
	    		}
	    	});	
		
	    	builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which) 
	    		{
	    			dialog.cancel();
	    		}
	    	});	
		
	        builder.create();
	        builder.show();
			
    	}
    	
    }
          
    @Override
    protected void onResume() {
       super.onResume();
       // Posts to the handler instead of refreshing directly, so the check runs after resume
       // returns. This also runs right after onCreate, when tab 0 is showing and nothing reloads.
       handler.post(runnable);
    }
    
    /**
     * Turns horizontal flings into tab changes that wrap at both ends; the fling is never reported
     * as consumed.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        	TabHost tabHost=getTabHost();
        	// Starts from the tab shown, which a tap on a tab may have changed.
        	m_currentView=tabHost.getCurrentTab();
            try 
            {
                // Too much vertical drift means a scroll, not a swipe, so no tab change happens.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }

                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                {                        
                	// A right-to-left fling moves to the next tab, wrapping: with m_maxTabIndex 3,
                	// tab 3 goes to (3+1)%4 = 0.
                	m_currentView=(m_currentView+1)% (m_maxTabIndex+1);
                	tabHost.setCurrentTab(m_currentView);
                } 
                else if (e2.getX() - e1.getX() >SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)  
                {
                     
                	// A left-to-right fling goes back one tab. It adds m_maxTabIndex instead of
                	// subtracting 1, which keeps the value non-negative: from tab 0 with
                	// m_maxTabIndex 2, (0+2)%3 = 2.
                	m_currentView=(m_currentView+m_maxTabIndex)% (m_maxTabIndex+1);
                	tabHost.setCurrentTab(m_currentView);
                }
                                                
            } 
            catch (Exception e) 
            {
            }
            
            return false;
        }
        
    }
	
	/**
	 * Its only job is to queue message 1 on the handler below.
	 */
	private Runnable runnable = new Runnable() 
    {
        public void run() 
        {
            handler.sendEmptyMessage(1); 
        }
    }; 
    
    /**
     * Message 1 reloads the feedback list only when the current tab index is 3 or higher; tabs 0
     * to 2 need no refresh.
     */
    private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch(msg.what) 
            {
        
            case 1:    
            	TabHost tabhost = getTabHost();
                int off = tabhost.getCurrentTab();
            	
            	switch (off) 
            	{
	            case 0:
	                break;
	            case 1:
	                break;
	            case 2:
	                break;
	            case 3:		                
			        FillProblemList();
			        break;
			    default:
		        	FillProblemList();
			        break;
	            
            	}
            default:break;
            }
        }
    };
    

	/**
	 * Asks the "jiang" SOAP method for the reward count of m_loginname in m_org_id over the range
	 * held when the thread runs. It posts one message keyed "jiang" to jiangHandler, holding the
	 * count text or null.
	 */
	class jiangli implements Runnable 
	{

		public void run() 
		{
			// WebService的命名空间，从需要调用的WebService属性中获得
			String nameSpace = "http://tempuri.org/";

			// 要调用的方法名称
			String methodName = "jiang";

			String endPoint =client.getcl();

			// 创建SoapObject对象
			String soapAction = nameSpace + methodName;
			// The SOAP action is the namespace followed by the method name.
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			
			rpc.addProperty("login", m_loginname);
			rpc.addProperty("org_id", m_org_id);
			rpc.addProperty("startTime", m_startTime);
			rpc.addProperty("endTime",m_endTime);

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			envelope.dotNet = true;			
			
			// 设置需要调用的输出SoapObject
			envelope.setOutputSoapObject(rpc);

			// The timeout is in milliseconds, so 10000 gives the call 10 seconds.
			HttpTransportSE transport = new HttpTransportSE(endPoint,10000);
			try 
			{
				// 调用WebService
				transport.call(soapAction, envelope);

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
			}

			Object result = null;
			try {
				// If the call failed, envelope.getResponse() fails too or returns null; the count
				// is then posted as null.
				result = envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}
						
			String count = result == null ? null : result.toString();
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("jiang", count);
			msg.setData(b);
			jiangHandler.sendMessage(msg);

		}
	}

	
	/**
	 * Makes the same request as jiangli but against the "cheng" method, posting its count under
	 * "cheng" to chengHandler.
	 */
	class chengfa implements Runnable 
	{

		public void run() 
		{
			// WebService的命名空间，从需要调用的WebService属性中获得
			String nameSpace = "http://tempuri.org/";

			// 要调用的方法名称
			String methodName = "cheng";

			String endPoint =client.getcl();

			// 创建SoapObject对象
			String soapAction = nameSpace + methodName;
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			
			rpc.addProperty("login", m_loginname);
			rpc.addProperty("org_id", m_org_id);
			rpc.addProperty("startTime", m_startTime);
			rpc.addProperty("endTime",m_endTime);

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			envelope.dotNet = true;			
			
			// 设置需要调用的输出SoapObject
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE transport = new HttpTransportSE(endPoint,10000);
			try 
			{
				// 调用WebService
				transport.call(soapAction, envelope);

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
			}

			Object result = null;
			try {
				result = envelope.getResponse();
			} catch (SoapFault e) {
				e.printStackTrace();
			}
						
			String count = result == null ? null : result.toString();
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("cheng", count);
			msg.setData(b);
			chengHandler.sendMessage(msg);

		}
	}
	
	/**
	 * Fetches the feedback records of m_loginname from "problem_record" and flattens them into one
	 * string for problemHandler. Any exception during the call or while walking the reply is only
	 * logged; no message is posted then, and the list stays empty.
	 */
	class fkThread implements Runnable 
	{

		public void run() 
		{
			
			try 
			  {
					// WebService的命名空间，从需要调用的WebService属性中获得
					String nameSpace = "http://tempuri.org/";

					// 要调用的方法名称
					String methodName = "problem_record";

					String endPoint =client.getcl();

					// 创建SoapObject对象
					String soapAction = nameSpace + methodName;
					String detail = null;
					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("login",m_loginname); 

					// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					
					envelope.bodyOut = rpc;
					
					
					// 设置是否调用.NET的WebService
					envelope.dotNet = true;					

					// 设置需要调用的输出SoapObject
					envelope.setOutputSoapObject(rpc);

					HttpTransportSE transport = new HttpTransportSE(endPoint,10000);	
					try 
					{
						// 调用WebService
						transport.call(soapAction, envelope);

						SoapObject object = (SoapObject) envelope.bodyIn;
						Log.v("object.getPropertyCount():",String.valueOf(object.getPropertyCount()));
						for (int i = 0; i < object.getPropertyCount(); i++) 
						{
							 // Walks a nested reply: each outer property's second child holds a
							 // table whose first child lists the rows. Each row's text is appended
							 // unchanged for the handler to split.
							 SoapObject result = (SoapObject) object.getProperty(i); 
							 SoapObject diffgram = (SoapObject) result.getProperty(1);
							 SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
							
							 for (int j = 0; j < dataSet.getPropertyCount(); j++) 
							 {
								 Object property = dataSet.getProperty(j);
								 
								 detail += property.toString();					
							 }		
						}
						// Sent once, with the records of every outer property.
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("detail", detail);
						msg.setData(b);
						problemHandler.sendMessage(msg);	
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
		}
			
		}
	}

	
    	/**
    	 * Reads the form fields and sends them to "update_pwd", then posts one "result" string to
    	 * pwdHandler. The string is the server's text, "noresponse" on any failure, or "false"
    	 * without any server call when either password is too long.
    	 */
    	class pwThread implements Runnable 
	    {

		public void run()
		{
					                        
			EditText loginname = (EditText) findViewById(R.id.login_name);
	        EditText txtPwd1=(EditText) findViewById(R.id.pwd1);
	        EditText txtPwd2=(EditText) findViewById(R.id.pwd2); 
	        Spinner spinner = (Spinner) findViewById(R.id.Spinner02); 
	        EditText txtAnswer = (EditText) findViewById(R.id.txtAnswer); 
		                              	        
	        String login =loginname.getText().toString();
	        String pw1 = txtPwd1.getText().toString();
			String pw2 = txtPwd2.getText().toString();
			String question= spinner.getSelectedItem().toString().trim();
			String answer = txtAnswer.getText().toString();
			
			
			// Each of pwd1 and pwd2 must be under 64 characters: 63 passes, while 64 takes the
			// "false" branch.
			if(pw1!=null && pw2!=null && pw1.length()<64 && pw2.length()<64)
			{
			 //发送
			String strResult;
			try 
			{
				// WebService的命名空间，从需要调用的WebService属性中获得
				String nameSpace = "http://tempuri.org/";

				// 要调用的方法名称
				String methodName = "update_pwd";

				String endPoint =client.getcl();

				// 创建SoapObject对象
				String soapAction = nameSpace + methodName;
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				
				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				
				//请求参数
				rpc.addProperty("pwd1", pw1);
				rpc.addProperty("pwd2", pw2);
				rpc.addProperty("question", question);
				rpc.addProperty("answer", answer);
				// The id sent is the login field's text, upper-cased.
				rpc.addProperty("id", login.toUpperCase());
				

				// 设置需要调用的输出SoapObject
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE transport = new HttpTransportSE(endPoint,10000);

				// 调用WebService
				transport.call(soapAction, envelope);
								
				Object result = envelope.getResponse();			
				strResult = result.toString();
							
			} catch (Exception e) {
				// A failed call or reply is posted as "noresponse".
				strResult = "noresponse";
				e.printStackTrace();
			}
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", strResult);
				msg1.setData(bundle);
				pwdHandler.sendMessage(msg1);	
			}
			else
			{
				Message msg1 = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", "false");
				msg1.setData(bundle);
				pwdHandler.sendMessage(msg1);
			}

		}

	}
        
}
