/*
 * Shows the saved plans (Cplan rows read through LitePal), keeps them sorted by planned time, and
 * gives each one a state that drives the countdown and the list. A background thread posts message
 * 0 to MyHandler every 200 ms. On the UI thread the handler does three things: it opens the editor
 * for any entry flagged isedit, recomputes the states, and writes a countdown to the nearest
 * upcoming plan. Opening the editor pauses that polling through isclosethread. onActivityResult
 * then copies the edited row back from the database, re-sorts the list, restarts MyPlanService and
 * resumes polling. A banner ad is loaded into fl_banner after the ad SDK is initialised.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.PetSpriteNote.MyPlanService;
import com.example.administrator.PetSpriteNote.R;
import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.master.CnoteplanAdapter;
import com.example.administrator.PetSpriteNote.master.Cplan;
import com.example.administrator.PetSpriteNote.master.Mastermenu;
import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.ad.BannerAd;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.business.YOUEAdManager;
import com.brabevel.yesdk.business.YOUECustomController;
import com.brabevel.yesdk.listener.BannerAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

public class NotePlanView extends Activity implements View.OnClickListener{
	/**
	 * Created in initHandler, which must run before ThreadRun because the worker thread calls
	 * handler.sendEmptyMessage.
	 */
	public MyHandler handler;
	public RecyclerView recyclerView;
	/**
	 * Only the first row's main_backgroudID is read, so initPlanMenu expects at least one
	 * Mastermenu row.
	 */
	public List<Mastermenu> masternotes=new ArrayList<Mastermenu>();
	/**
	 * In-memory copy of every Cplan row, shared with the adapter. After checkplansort it is in
	 * ascending plan-time order, and each planID equals index+1.
	 */
	private List<Cplan> cnoteList=new ArrayList<>();
	public Cplan extra_note=null;
	private int extra_data=1;
	/**
	 * Written on the UI thread and read by the worker thread, hence volatile. While it is true the
	 * worker keeps sleeping but posts nothing.
	 */
	private volatile boolean isclosethread=false;
	private volatile boolean isthreadrun=true;//线程运行，销毁时停止
	private CnoteplanAdapter adapter;
	private TextView textzuijinplan;
	private FrameLayout flBanner;
	private BannerAd bannerAd;
	/**
	 * Count shown in the header. It is 0 when the only entry is a placeholder whose isupdate is
	 * false.
	 */
	public int plannum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noteplan_view);
		setStatusBarFullTransparent();
		initPlanMenu();
		setViewOnClickListener();
		setRecyclerView();
		// Order matters: the handler has to exist before the thread below starts posting to it.
		initHandler();
		ThreadRun();
		// Must be assigned before loadBanner, since the banner callbacks add and remove views in
		// it.
		flBanner = (FrameLayout) findViewById(R.id.fl_banner);
		initAd();
		loadBanner();
	}
	@Override
	public void onClick(View view){
		int i=0;
		switch (view.getId()){
			case R.id.plan_view_edit_button1:
				// plannum 0 means the single entry is an unused placeholder, so it is filled in
				// rather than adding a second row. noncreatnote then returns 0, because the list
				// size is 1.
				if(plannum==0){
					i=noncreatnote();
					setTextnum();
					adapter.notifyDataSetChanged();
				}
				else{
					i=creatnote();
					// The new entry sits at the last index. The range refresh redraws every row,
					// so the adapter positions stay consistent.
					adapter.notifyItemInserted(i);
					adapter.notifyItemRangeChanged(0, cnoteList.size());
				}
				// Opens the editor for index i, which also pauses the polling thread.
				sendActivityData(i);	
				break;
			case R.id.plan_view_edit_button2:
				backActivityData(10);
				break;
			case R.id.tileButton:
				onBackPressed();
				break;
		default:
				break;
		}
	}
	public void initHandler(){
		handler=new MyHandler(Looper.myLooper(),this);
	}
 	/**
 	 * Holds the activity through a WeakReference so a queued message does not keep a finished
 	 * activity alive. Messages arriving after it is collected are dropped.
 	 */
 	static class MyHandler extends Handler{
		WeakReference<NotePlanView> mactivity;
		public MyHandler(Looper looper,NotePlanView a) {
			super(looper);
			mactivity=new WeakReference<>(a);
		}
		@Override
		public void handleMessage(Message msg){
			long timesub;
			// Unit sizes in milliseconds: 1000, 60000, 3600000 and 86400000.
			Integer ss =1000;
			Integer mi =ss * 60;
			Integer hh =mi * 60;
			Integer dd =hh * 24;
			Long day;
			Long hour;
			Long minute;
			Long second;
			int i;
			super.handleMessage(msg);
			NotePlanView home=mactivity.get();
			if(home==null){
				return;
			}
			if(msg.what==0){
				// The edit flags are checked here on the UI thread, which also sorts and edits the
				// list.
				home.checkCnoteList();
				TextView timesubtext=(TextView)home.findViewById(R.id.catalog_grid_text4);
				// checkplan must run before checkzuijinplan, which looks for the entry in state 1.
				home.checkplan();
				home.checkzuijinplan();
				timesubtext.setText("没有需要出行的行程");
				// After checkplan at most one entry has state 1, so the label ends with that
				// plan's countdown. With none, the default text stays.
				for (i=0;i<home.cnoteList.size();i++) {
					timesub=0;
					if(home.cnoteList.get(i).m_state==1) {
						timesub = home.getplancurrentime(home.cnoteList.get(i)) - System.currentTimeMillis();
						if (timesub == 0) {
							timesubtext.setText("没有需要出行的行程");
						} else {
							// Example: timesub 90061000 gives day 1. The remainder 3661000 gives
							// hour 1, then 61000 gives minute 1, leaving second 1, which prints
							// 1天1小时1分钟1秒.
							day = timesub/ dd;
							hour = (timesub - day* dd )/ hh;
							minute = (timesub - day * dd  - hour* hh )/ mi;
							second = (timesub - day * dd - hour * hh - minute * mi)/ ss;
							// Leading zero units are dropped. For example, 0 days, 0 hours, 5
							// minutes and 3 seconds prints 5分钟3秒.
							if(day==0){
								if(hour==0){
									if(minute==0){
										timesubtext.setText(Long.toString(second) + "秒");
									}
									else{
										timesubtext.setText(Long.toString(minute) + "分钟" + Long.toString(second) + "秒");
									}
								}
								else{
									timesubtext.setText(Long.toString(hour) + "小时" + Long.toString(minute) + "分钟" + Long.toString(second) + "秒");
								}
							}	
							else {
								timesubtext.setText(Long.toString(day) + "天" + Long.toString(hour) + "小时" + Long.toString(minute) + "分钟" + Long.toString(second) + "秒");
							}
							home.checkzuijinplan();
						}
					}
				}
			}
		}
 	}
	public void ThreadRun(){
		new Thread(){
			@Override
			public void run() {
				// Polls every 200 ms while ConstantEngine.threadFlag is set and the screen is not
				// destroyed. isclosethread pauses the work while the edit screen is open or the
				// activity is finishing.
				while(ConstantEngine.threadFlag && isthreadrun){
					if(!isclosethread) {
						handler.sendEmptyMessage(0);
					}
					try{
						// A 200 ms period gives about five refreshes a second, so the seconds
						// figure updates without visible lag.
						Thread.sleep(200);
					}catch(InterruptedException e)
					{e.printStackTrace();}
				}
			}
		}.start();
	}
	@Override
	public void onBackPressed() {
		// Stops posting before finishing so no tick runs on a closing screen.
		isclosethread=true;
		Intent intent = new Intent();
		intent.putExtra("data_return",10);
		setResult(RESULT_OK, intent);
		finish();
	};
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
			// 5 is the request code sendActivityData uses for the editor.
			case 5:
				if(resultCode==RESULT_OK){
					int returnedData = data.getIntExtra("data_return", -1);
					// Index into cnoteList of the edited entry; it falls back to 0 when absent.
					int returnID=data.getIntExtra("data_returnID",0);
					// Polling resumes only when the editor returns 10.
					if(returnedData==10){
						isclosethread=false;
						TextView PlanNumTextView=(TextView)findViewById(R.id.catalog_grid_text3);
						PlanNumTextView.setText("合计："+Integer.toString(cnoteList.size())+"条");
						List<Cplan> cplanList=new ArrayList<>();
						LitePal.getDatabase();
						cplanList.clear();
						// Re-reads the row by planID and copies its fields into the existing list
						// object, so the adapter keeps the same instances. At least one matching
						// row is expected.
						cplanList = LitePal.where("planID="+Integer.toString(cnoteList.get(returnID).planID)).find(Cplan.class);
						updatenote(cnoteList.get(returnID),cplanList.get(0));
						// The edit may have changed the time, so the list is re-sorted and the
						// states are recomputed before the redraw.
						checkplansort();
						checkplan();
						adapter.notifyDataSetChanged();
						// MyPlanService is stopped and started again after each accepted edit.
						stopservice();
						startservice();
					}
				}
		}
	}
	private void setViewOnClickListener(){
		Button plan_edit_button1=(Button)findViewById(R.id.plan_view_edit_button1);
		plan_edit_button1.setOnClickListener(this);
		Button plan_edit_button2=(Button)findViewById(R.id.plan_view_edit_button2);
		plan_edit_button2.setOnClickListener(this);
		Button  button=(Button)findViewById(R.id.tileButton);
		button.setBackgroundResource(R.drawable.bt_background_tile_back);
		button.setOnClickListener(this);
	}
	private void setRecyclerView(){
		recyclerView=(RecyclerView) findViewById(R.id.noteplan_recycler);
		LinearLayoutManager layoutManager=new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter keeps this list reference. initPlanMenu reassigns cnoteList, so this has to
		// run after it, or the adapter would hold the discarded empty list.
		adapter=new CnoteplanAdapter(cnoteList,this);
		recyclerView.setAdapter(adapter);
	}
	private int creatnote(){
		int i;
		// The new ID is size+1, matching the index+1 numbering from checkplansort. For example,
		// with 3 entries the new one gets ID 4 at index 3.
		int idnum=cnoteList.size();
		idnum=idnum+1;
		Cplan cnote=new Cplan(idnum);
		cnote.save();
		// Only added to the list if LitePal stored it; the return value is size-1 either way.
		if(cnote.isSaved()){
			cnoteList.add(cnote);
		}
		i=cnoteList.size()-1;
		return(i);
	}
	private int noncreatnote(){
		// Turns the placeholder into a real plan. Setting isupdate to true makes setTextnum count
		// it from then on.
		cnoteList.get(0).clearplan();
		cnoteList.get(0).insertplan(1);
		cnoteList.get(0).isupdate=true;
		cnoteList.get(0).save();
		return(cnoteList.size()-1);
	}
	private void initPlanMenu(){
		LitePal.getDatabase();
		cnoteList.clear();
		// findAll returns a new list that replaces the initial empty one.
		cnoteList = LitePal.findAll(Cplan.class);//获取所有数据
		masternotes.clear();
		masternotes=LitePal.findAll(Mastermenu.class);
		setmainbackground(masternotes.get(0).main_backgroudID);
		// Guarantees a non-empty list, which the do-while loops in checkzuijinplan, checkCnoteList
		// and checkplan rely on.
		if(cnoteList.size()<=0){
			creatnote();
		}
		checkplansort();
		checkplan();
		initPlanMenutiles();
	}
	private void initPlanMenutiles(){
		TextView tileText1=(TextView)findViewById(R.id.menu_tile_text1);
		tileText1.setText("精灵笔记本");
		TextView tileText2=(TextView)findViewById(R.id.menu_tile_text2);
		tileText2.setText("首页->行程表目录");
		setTextnum();
		textzuijinplan=(TextView)findViewById(R.id.catalog_grid_text2);
		checkzuijinplan();
	}
	private void setmainbackground(int background_ID){
		ImageView mainimage=(ImageView)findViewById(R.id.main_background);
		// IDs 1 to 6 select a drawable; any other value leaves the layout's default image.
		switch(background_ID){
			case 1:
				mainimage.setImageResource(R.drawable.menumainback7);
				break;
			case 2:
				mainimage.setImageResource(R.drawable.menumainback8);
				break;
			case 3:
				mainimage.setImageResource(R.drawable.menumainback2);
				break;
			case 4:
				mainimage.setImageResource(R.drawable.menumainback6);
				break;
			case 5:
				mainimage.setImageResource(R.drawable.menumainback3);
				break;
			case 6:
				mainimage.setImageResource(R.drawable.menumainback4);
				break;
		}
	}
	private void setTextnum(){
		TextView PlanNumTextView=(TextView)findViewById(R.id.catalog_grid_text3);
		plannum=cnoteList.size();
		// A lone entry that was never updated counts as zero. For example, the entry initPlanMenu
		// creates on an empty table shows 合计：0条 and the list is hidden.
		if(cnoteList.size()==1){
			if(!cnoteList.get(0).isupdate){
				plannum=0;
			}
		}
		PlanNumTextView.setText("合计："+Integer.toString(plannum)+"条");
		recyclerView=(RecyclerView)findViewById(R.id.noteplan_recycler);
		if(plannum==0){
			recyclerView.setVisibility(View.INVISIBLE);
		}
		else{
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
	private void checkzuijinplan(){
		int i=0;
		int timeflag=0;
		int timenum=-1;
			// The do-while reads index 0 before testing the size, so it needs a non-empty list. It
			// stops at the first state-1 entry and shows its 1-based position.
			do{
					if(cnoteList.get(i).m_state==1){
						timenum=i;
						timeflag=1;
					}
				    i++;
			}while((timeflag==0)&&(i<cnoteList.size()));
		  if(timenum>=0){
			textzuijinplan.setText("距最近行程(序号"+Integer.toString(timenum+1)+")还有");
		  }
		  else{
			  textzuijinplan.setText("新建一个行程吧！");
		  }
	}
	private void checkCnoteList(){
		boolean isnoteopen=false;
		int i=0;
		// Handles only the first flagged entry per tick. Clearing the flag stops the next tick
		// from opening it again.
		do{
			if(cnoteList.get(i).isedit){
					isnoteopen=true;
					cnoteList.get(i).isedit=false;
					sendActivityData(i);
			}
			i++;
		}while((i<cnoteList.size())&&(!isnoteopen));
	}
	public void sendActivityData(int i){
		// Pausing the polling here keeps ticks from running while the editor is in front.
		isclosethread=true;
		Intent intent=new Intent(this,NotePlanViewEdit.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("extra_note",cnoteList.get(i));
		intent.putExtra("bundle",bundle);
		// Brings an existing editor instance forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent,5);
	}
	public void backActivityData(int a){
		isclosethread=true;
		Intent intent = new Intent();
		intent.putExtra("data_return",a);
		setResult(RESULT_OK, intent);
		finish();
	}
	//更新数组cnoteList对应数字值
	public void updatenote(Cplan note1,Cplan note2){
		 // Copies every field, planID included. Swapping contents this way leaves object
		 // identities in the list unchanged, which the adapter depends on.
		 note1.planID=note2.planID;
		 note1.planweek=note2.planweek;
		 note1.planyear=note2.planyear;
		 note1.planmonth=note2.planmonth;
		 note1.planday=note2.planday;
		 note1.planhour=note2.planhour;
		 note1.planminute=note2.planminute;
		 note1.plansecond=note2.plansecond;
		 note1.creatyear=note2.creatyear;
		 note1.creatmonth=note2.creatmonth;
		 note1.creatday=note2.creatday;
		 note1.creathour=note2.creathour;
		 note1.creatminute=note2.creatminute;
		 note1.creatsecond=note2.creatsecond;
		 note1.m_state=note2.m_state;
		 note1.weektext=note2.weektext;
		 note1.plantext=note2.plantext;
		 note1.isedit=note2.isedit;
		 note1.isdel=note2.isdel;
		 note1.isclear=note2.isclear;
		 note1.isupdate=note2.isupdate;
	}
	private void checkplansort(){
		int i,j,t;
		Cplan cnote=new Cplan(0);
		long a,b;
		t=cnoteList.size();
		if(t>1){
			// Compares every pair i<j and swaps contents when the earlier entry is later in time.
			// For example, 9:00, 7:00, 8:00 becomes 7,9,8 after i=0 and 7,8,9 after i=1.
			for(i=0;i<(t-1);i++){
			 for(j=i+1;j<t;j++){
				a=getplancurrentime(cnoteList.get(i));
				b=getplancurrentime(cnoteList.get(j));
				if(a>b){
					   updatenote(cnote,cnoteList.get(i));
					   updatenote(cnoteList.get(i),cnoteList.get(j));
					   updatenote(cnoteList.get(j),cnote);
				}
			 }
			}
			// Renumbers the entries 1..n in sorted order and saves each, so the stored planID
			// follows list position.
			for(i=0;i<t;i++){
				cnoteList.get(i).planID=i+1;
				cnoteList.get(i).save();
			}
		}
	}
	private long getplancurrentime(Cplan note){
		long a;
		Calendar nowtime=Calendar.getInstance();
		// planmonth is zero-based like Calendar.MONTH. The millisecond field keeps the value from
		// getInstance, so results can differ by up to 999 ms between calls.
		nowtime.set(note.planyear,note.planmonth,note.planday,note.planhour,note.planminute,note.plansecond);
		a=nowtime.getTimeInMillis();
		return a;
	}
	private boolean checkplanTodaytime(Cplan cnote){
		int year,month,day;
		Calendar nowtime=Calendar.getInstance();
		year=nowtime.get(Calendar.YEAR);
		month=nowtime.get(Calendar.MONTH);
		day=nowtime.get(Calendar.DAY_OF_MONTH);
		// Compares the date only; the time of day is ignored.
		if((cnote.planyear==year)&&(cnote.planmonth==month)&&(cnote.planday==day)){
			return true;
		}
		return false;
	}
	private void checkplan(){
		long ls1;//设置时间毫秒数
		long ls2;//手机当前毫秒数
		int i,j;
		Calendar nowtime;
		ls2=System.currentTimeMillis();
		if(cnoteList.size()>0){
			for(i=0;i<cnoteList.size();i++){
				nowtime=Calendar.getInstance();
				nowtime.set(cnoteList.get(i).planyear,cnoteList.get(i).planmonth,cnoteList.get(i).planday,cnoteList.get(i).planhour,cnoteList.get(i).planminute,cnoteList.get(i).plansecond);
				// Clears milliseconds so a plan set for the current second still counts as
				// upcoming.
				nowtime.set(Calendar.MILLISECOND,0);
				ls1=nowtime.getTimeInMillis();
				// State 0 marks a past plan and 2 a plan at or after now.
				cnoteList.get(i).m_state=0;
				if(ls1>=ls2){
					cnoteList.get(i).m_state=2;//以后行程
				}
		   }
		   // Sorting first makes the first state-2 entry the earliest upcoming plan.
		   checkplansort();
		   i=0;j=0;
		   do{//标记新行程
			   if(cnoteList.get(i).m_state==2){
				   // Only that first upcoming entry becomes state 1, the countdown target.
				   cnoteList.get(i).m_state=1;
				   j=1;
			   }
			   i++;
		   }while((i<cnoteList.size())&&(j==0));
		   i=0;j=0;
		   // On today's date, upcoming entries that are not nearest go from 2 to 3 and past ones
		   // from 0 to 4. The nearest entry stays 1 even if it is today.
		   do{//标记今天行程
			   if(cnoteList.get(i).m_state!=1){
				  if(checkplanTodaytime(cnoteList.get(i))){
					  if(cnoteList.get(i).m_state==2){
					      cnoteList.get(i).m_state=3;
					  }
					  else {
						  if (cnoteList.get(i).m_state == 0) {
							  cnoteList.get(i).m_state = 4;
						  }
					  }
				  }
			   }
			   i++;
		   }while((i<cnoteList.size()));
		}
	}
	private void startservice(){
		Intent PlanIntent=new Intent(this,MyPlanService.class);
		startService(PlanIntent);
	}
	private void stopservice(){
		Intent PlanIntent=new Intent(this,MyPlanService.class);
		stopService(PlanIntent);
	}
	//状态栏透明化
	protected void setStatusBarFullTransparent() {
		// On API 21 and later the layout draws under a transparent status bar. On API 19 to 20 the
		// translucent-status flag is used instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//21表示5.0
			Window window = getWindow();
			//取消全屏
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int i=View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(i);
			//设置状态栏为可绘制
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏的颜色为透明
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			//设置底部导航栏的颜色
			window.setNavigationBarColor(ContextCompat.getColor(this,R.color.colorAppBar));
			// 5.0以上修改状态栏颜色
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorAppBar));
				// 4.4以上版本利用状态栏和导航栏着色
			}
		}
	}
	//状态栏半透明
	protected void setHalfTransparent() {
		// Same as setStatusBarFullTransparent, except the status bar takes colorStatusBar instead
		// of being transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//21表示5.0
			Window window = getWindow();
			//取消全屏
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int i=View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(i);
			//设置状态栏为可绘制
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏的颜色
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorStatusBar));
			//设置底部导航栏的颜色
			window.setNavigationBarColor(ContextCompat.getColor(this,R.color.colorAppBar));
			// 5.0以上修改状态栏颜色
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorAppBar));
				// 4.4以上版本利用状态栏和导航栏着色
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker loop ends within one 200 ms sleep after this.
		isthreadrun=false;
		// Detaches the ad view before the banner object is destroyed.
		flBanner.removeAllViews();
		if(bannerAd!=null) {
			bannerAd.destroy();
		}
	}
	private void loadBanner(){
		// Banner width in dp, derived from the screen width.
		float adWidth = getScreenWidthDp();
		bannerAd = new BannerAd();
// 创建广告位对象 AdPlacement
		AdPlacement adPlacement = new AdPlacement.Builder()
				.setAdId("0000000811")    // 广告位id
				.setExpressViewAcceptedSize(adWidth,60) // 广告位宽高 单位为dip
				.isCarousel(true) //是否允许轮播
				.build();
// 配置 banner 广告位
		bannerAd.setBannerConfig(this, adPlacement);
// 加载展示广告
		bannerAd.loadAdBanner(new BannerAdListener() {
			@Override
			public void onLoaded(View adView) {
// 每次回调都移除之前 banner 加载的view
				if(adView!=null){
					// Each load replaces the previous view, so the container holds at most one
					// banner.
					flBanner.removeAllViews();
					flBanner.addView(adView);
				}
			}
			@Override
			public void onError(Integer errorCode, String errorMessage) {
			}
			@Override
			public void onClicked() {
			}
			@Override
			public void onShow() {
			}
			@Override
			public void onClosed() {
				// Closing the ad empties the container.
				flBanner.removeAllViews();
			}
			@Override
			public void onDislikeShow() {
// dislike 弹窗show
			}
			@Override
			public void onDislikeCanceled() {
			}
			@Override
			public void onDislikeSelected(int position, String message) {
// dislike 选择后移除曝光的banner
				flBanner.removeAllViews();
			}
			@Override
			public void onShowAdOverLay() {
			}
			@Override
			public void onAdCloseOverLay() {
			}
		});
	}

	/**
	 * 初始化 SDK
	 */
	private void initAd(){
		// Must run before loadBanner. The custom controller reports no OAID and leaves location
		// and OAID permission to the base class defaults.
		YOUEAdManager manager = new YOUEAdManager.Builder()
				.appId("000317")
				.appName("精灵记事本")
				.deBug(true)                        // 打印调试日志
				.supportMultiProcess(false)
				.setChannel(9)
				.setCustomController(new YOUECustomController() {
					@Override
					public boolean isAllowLocation() {
						return super.isAllowLocation();
					}
					@Override
					public String getDevOaid() {
						return null;
					}
					@Override
					public boolean isAllowGetOaid() {
						return super.isAllowGetOaid();
					}
				})                                    // 自定义设置
				.build();
		YOUEAdSdk.INSTANCE.initSDK(this.getApplicationContext(), manager);
		YOUEAdSdk.INSTANCE.getSDKVersion();
	}

	/**
	 * 获取屏幕宽度
	 * @return dp值
	 */
	public float getScreenWidthDp() {
		WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int widthPixels = outMetrics.widthPixels;
		int heightPixels = outMetrics.heightPixels;
		float density = outMetrics.density;
		int densityDpi = outMetrics.densityDpi;
		// Ten pixels are taken off before converting. For example, 1080 px at density 3 gives
		// 356.67 dp.
		return (widthPixels - 10) / density;
	}

	/**
	 * 获取屏幕高度
	 * @return dp值
	 */
	public float getScreenHeightDp() {
		WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int widthPixels = outMetrics.widthPixels;
		int heightPixels = outMetrics.heightPixels;
		float density = outMetrics.density;
		int densityDpi = outMetrics.densityDpi;
		// No margin is subtracted here. For example, 2340 px at density 3 gives 780 dp.
		return (heightPixels) / density;
	}

}
