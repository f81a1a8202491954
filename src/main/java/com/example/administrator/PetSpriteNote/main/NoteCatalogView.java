/*
 * Shows the notes stored through LitePal as a vertical list, with a count label and a page label,
 * and lets the user add a note, leave with a result code, or open a note's detail or edit screen.
 * Everything works off cnoteList, the same list object the adapter holds, so changes go into that
 * list and the adapter is then notified. When another screen returns, the note is read again from
 * the database by its note_ID, its attachment files are checked, and its fields are copied into
 * the list item. A background thread checks the list every 200 ms and opens the editor for a note
 * flagged for editing. The screen also sets a transparent status bar and loads a banner ad into a
 * frame.
 */
package com.example.administrator.PetSpriteNote.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.PetSpriteNote.R;
import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.master.Cnote;
import com.example.administrator.PetSpriteNote.master.CnotecatalogAdapter;
import com.example.administrator.PetSpriteNote.master.Mastermenu;
import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.ad.BannerAd;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.business.YOUEAdManager;
import com.brabevel.yesdk.business.YOUECustomController;
import com.brabevel.yesdk.listener.BannerAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

//笔记目录界面
public class NoteCatalogView extends Activity implements View.OnClickListener{
    /**
     * Reassigned from the database in initNoteCatalogs; only the first row's background ID is
     * read.
     */
    public List<Mastermenu> masternotes=new ArrayList<>(); //当前主目录表
    /**
     * Replaced only in initNoteCatalogs, before the adapter exists; later code only adds to or
     * edits this list, so the adapter keeps seeing the current notes.
     */
    private List<Cnote> cnoteList=new ArrayList<>();
    private CnotecatalogAdapter adapter; //目录数据适配器
    public RecyclerView recyclerView; //数据RecyclerView
    public TextView textnum,textpage; //标题数量和页数
    /**
     * Stays 1 when the starting intent has no "extra_data"; values 1 to 5 select a page count of 3
     * to 7.
     */
    private int extra_data=1; //传递数据
    /**
     * Set by setTextnum. It is 0 both for an empty list and for a single note whose isupdate is
     * false, and onClick uses it to decide whether to fill that note or add a new one.
     */
    int notenum=0;
    /**
     * Volatile because onDestroy writes it on the UI thread while the polling thread reads it.
     */
    private volatile boolean isthreadrun=true; //检查线程运行，销毁时停止
    private BannerAd bannerAd;
    private FrameLayout flBanner;
    //获取动态权限
    private static final int GET_RECODE_AUDIO = 1;
    private static String[] PERMISSION_ALL = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明状态栏
        super.onCreate(savedInstanceState);
        // The calls below must stay in this order. getActivityData must run before
        // initNoteCatalogs, because setTextnum reads extra_data. initNoteCatalogs replaces
        // cnoteList, so setRecyclerView must come after it, or the adapter would hold the old
        // list.
        setContentView(R.layout.notecatalog_view);
        setStatusBarFullTransparent();
        getActivityData();
        initNoteCatalogs();
        setViewOnClickListener();
        setRecyclerView();
        ThreadRun();

        // flBanner is looked up before the ad is loaded because the banner callbacks and onDestroy
        // use it. The SDK is set up before the banner is configured.
        flBanner = findViewById(R.id.fl_banner);
        initAd();
        loadBanner();
    }
    //设置按钮监听
    private void setViewOnClickListener(){

        // Adds a note and opens its detail screen. The second button returns code 10 to the
        // caller, and the title button acts as Back.
        Button EditButton1=findViewById(R.id.catalog_view_edit_button1); //添加
        EditButton1.setOnClickListener(this);

        Button EditButton2=findViewById(R.id.catalog_view_edit_button2);
        EditButton2.setOnClickListener(this);

        Button BackButton=findViewById(R.id.tileButton);  //返回
        BackButton.setBackgroundResource(R.drawable.bt_background_tile_back);
        BackButton.setOnClickListener(this);

    }
    //按钮事件监听
    @Override
    public void onClick(View v) {

        // Stays -1 unless the add button sets it.
        int returnID=-1;

        switch (v.getId()) {

            case R.id.catalog_view_edit_button1: //添加到末尾
                // With notenum 0, the list holds only a not-yet-used note, so noncreatnote fills
                // index 0 instead of adding a row. setTextnum then counts it and shows the
                // RecyclerView. Otherwise a new note is added, and for a list of 3 its index 3 is
                // reported as inserted.
                if(notenum==0){
                    returnID=noncreatnote();
                    setTextnum();
                    adapter.notifyDataSetChanged();
                }else{
                    returnID=creatnote();
                    adapter.notifyItemInserted(returnID);
                    adapter.notifyItemRangeChanged(0,cnoteList.size());
                }
                // Opens the detail screen for that index with request code 12, which
                // onActivityResult handles below.
                sendActivityData(1,returnID);  //打开点击的catalog
                break;

            case R.id.catalog_view_edit_button2:  //导入  编辑
                backActivityData(10);
                break;

            case R.id.tileButton:
                onBackPressed();
                break;
        }

    }
    //活动重启
    @Override
    protected void onRestart(){
        super.onRestart();

    }

    //获取回传数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 3 comes from the edit screen and 12 from the detail screen, matching
        // sendActivityData types 0 and 1. Only RESULT_OK results are handled.
        switch(requestCode){
            case 3:   ///详情返回
                if(resultCode==RESULT_OK) {
                    // returnID is a position in cnoteList, and the note_ID at that position is
                    // used to reload the note.
                    int returnData = data.getIntExtra("data_return", -1);
                    int returnID = data.getIntExtra("data_returnID", -1);
                    //根据返回码判定操作
                    switch (returnData) {
                        case 10:   //返回当前编辑
                        case 11:   //返回下一条
                        case 12:   //返回上一条
                            List<Cnote> cnotes2 = new ArrayList<>();
                            // Opens or creates the LitePal database before the query.
                            LitePal.getDatabase();
                            cnotes2.clear();
                            // The condition is built as text, for example "note_ID=7", and the
                            // first match is used. Its file flags are refreshed before updatenote
                            // copies them into the list item.
                            cnotes2 = LitePal.where("note_ID=" + Integer.toString(cnoteList.get(returnID).note_ID)).find(Cnote.class);
                            checknoteFile(cnotes2.get(0));
                            updatenote(cnoteList.get(returnID),cnotes2.get(0));
                            adapter.notifyDataSetChanged();
                            initNoteCatalogtiles();//更新笔记列表
                            break;
                        default:
                            break;
                    }
                }
                checkPermissions(NoteCatalogView.this); //检查动态权限
                break;


            // Code 10 only refreshes the note. Code 11 has no statements and falls through to 12,
            // and both refresh the note and then open it in the editor with request code 3.
            case 12: //添加笔记返回
                if(resultCode==RESULT_OK) {
                    int returnData = data.getIntExtra("data_return", -1);
                    int returnID = data.getIntExtra("data_returnID", -1);
                    //根据返回码判定操作
                    switch (returnData) {
                        case 10:   //返回

                            List<Cnote> cnotes2 = new ArrayList<>();
                            LitePal.getDatabase();
                            cnotes2.clear();
                            cnotes2 = LitePal.where("note_ID=" + Integer.toString(cnoteList.get(returnID).note_ID)).find(Cnote.class);
                            checknoteFile(cnotes2.get(0));
                            updatenote(cnoteList.get(returnID),cnotes2.get(0));
                            adapter.notifyDataSetChanged();
                            initNoteCatalogtiles();//更新笔记列表
                            break;

                        case 11:   //详情查看

                        case 12:   //开始编辑

                            // cnotes2 is declared in case 10, and its initializer does not run
                            // when the switch jumps straight to 11 or 12, so it is assigned again
                            // here.
                            cnotes2 = new ArrayList<>();
                            LitePal.getDatabase();
                            cnotes2.clear();
                            cnotes2 = LitePal.where("note_ID=" + Integer.toString(cnoteList.get(returnID).note_ID)).find(Cnote.class);
                            checknoteFile(cnotes2.get(0));
                            updatenote(cnoteList.get(returnID),cnotes2.get(0));
                            adapter.notifyDataSetChanged();
                            initNoteCatalogtiles();//更新笔记列表
                            sendActivityData(0,returnID); //打开编辑
                            break;
                            default:
                                break;
                    }
                }
                break;

                default:
                    break;
        }
    }

    //返回键
    @Override
    public void onBackPressed() {
        // Returns the same code 10 as the second edit button, so the caller gets one result for
        // both ways out.
        Intent intent = new Intent();
        intent.putExtra("data_return", 10);
        setResult(RESULT_OK, intent);
        finish();
    }
    //检查笔记编辑状态的线程
    public void ThreadRun() {
        Thread myThread = new Thread() {// 创建子线程
            @Override
            public void run() {
                // Polls every 200 ms for as long as ConstantEngine.threadFlag stays true and the
                // screen is not destroyed. An interrupt is only printed and the loop carries on.
                // The list is checked on the UI thread, which also edits it and starts the editor.
                while (ConstantEngine.threadFlag && isthreadrun) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkCnoteList();
                        }
                    });
                    try {
                        // The 200 ms pause allows at most about five list checks per second.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        myThread.start(); // 启动线程
    }
    //检查笔记表变化
    private void checkCnoteList(){
        // The list must not be empty, because the do-while reads index 0 before testing the size.
        // initNoteCatalogs keeps at least one note in it. The scan stops at the first flagged
        // note. For example, with 4 notes flagged only at index 2, it opens index 2 and ends with
        // i at 3.
        int i=0;
        boolean flag=false;
        do {
            if(cnoteList.get(i).isedit==true){
               // The flag is cleared before the editor opens, so the next check 200 ms later does
               // not open it again.
               cnoteList.get(i).isedit=false;
               sendActivityData(0,i);
               flag=true;
            } i++;
        }while (i<cnoteList.size()&&!flag);
    }
    //创建笔记
    private int creatnote(){
        // The new note gets size+1, so with 2 notes it is built with 3. With extra_data 3 it gets
        // page_num 5, and values outside 1 to 5 leave page_num unset. It joins the list only after
        // LitePal reports it saved, and the method returns the last index.
        int i=cnoteList.size();
        Cnote note=new Cnote(i+1);
        switch (extra_data){
            case 1:
                note.setPage_num(3);break;
            case 2:
                note.setPage_num(4);break;
            case 3:
                note.setPage_num(5);break;
            case 4:
                note.setPage_num(6);break;
            case 5:
                note.setPage_num(7);break;
                default:
                    break;
        }
        note.save();
        if(note.isSaved()){
            cnoteList.add(note);
        }
        return cnoteList.size()-1;
    }
    //初始创建笔记
    private int noncreatnote(){
        // Reuses the note at index 0 instead of adding one. Setting isupdate to true makes
        // setTextnum count it from now on. Since the list has one entry here, it returns 0.
        cnoteList.get(0).insertnotetop(1);
        cnoteList.get(0).isupdate=true;
        switch (extra_data){
            case 1:cnoteList.get(0).setPage_num(3);break;
            case 2:cnoteList.get(0).setPage_num(4);break;
            case 3:cnoteList.get(0).setPage_num(5);
                break;
            case 4:cnoteList.get(0).setPage_num(6);break;
            case 5:cnoteList.get(0).setPage_num(7);break;
            default:break;
        }
        cnoteList.get(0).save();
        return cnoteList.size()-1;
    }
    //初始化主目录信息
    private void initNoteCatalogs(){

        // masternotes.get(0) requires at least one Mastermenu row in the database.
        LitePal.getDatabase();
        masternotes.clear();
        masternotes= LitePal.findAll(Mastermenu.class);
        setmainbackground(masternotes.get(0).main_backgroudID);

        cnoteList.clear();
        // The list is replaced with the stored notes. If there are none, one note is created so
        // that later index-0 reads have an entry.
        cnoteList=LitePal.findAll(Cnote.class);
        if(cnoteList.size()<=0) {
            creatnote();
        }
        initNoteCatalogtiles();

    }
    //初始化标题菜单状态
    private void initNoteCatalogtiles(){
        //设置标题栏
        TextView tiletext1=findViewById(R.id.menu_tile_text1);
        tiletext1.setText("精灵笔记本");
        TextView tiletext2=findViewById(R.id.menu_tile_text2);
        tiletext2.setText("首页->笔记目录");
        setTextnum();
    }
    //主目录界面背景
    private void setmainbackground(int ID){
        // IDs 1 to 6 each choose a background picture, and any other ID leaves the image from the
        // layout.
        ImageView main_background=findViewById(R.id.main_background);
        switch (ID){
            case 1:
                main_background.setImageResource(R.drawable.menumainback7); //背景图片
                break;

            case 2:
                main_background.setImageResource(R.drawable.menumainback8); //背景图片
                break;

            case 3:
                main_background.setImageResource(R.drawable.menumainback2); //背景图片
                break;

            case 4:
                main_background.setImageResource(R.drawable.menumainback6); //背景图片
                break;

            case 5:
                main_background.setImageResource(R.drawable.menumainback3); //背景图片
                break;
            case 6:
                main_background.setImageResource(R.drawable.menumainback4); //背景图片
                break;
            default:
                break;
        }
    }
    //设置数量和页数
    private void setTextnum(){
        int pagenum;
        textnum=findViewById(R.id.catalog_grid_text5);
        // The count is the list size, except that a single note with isupdate false counts as 0.
        // So one unused note shows "合计：0条" and hides the list, and three notes show 3.
        notenum=cnoteList.size();
        if(cnoteList.size()==1){
            if(cnoteList.get(0).isupdate==false){
                notenum=0;
            }
        }
        // Each note's attachment flags are checked again against the files on every refresh.
        for(int i=0;i<cnoteList.size();i++){
            checknoteFile(cnoteList.get(i));
        }

        textnum.setText("合计："+Integer.toString(notenum)+"条");

        textpage=findViewById(R.id.catalog_grid_text6);
        // extra_data 1 to 5 shows 3 to 7 pages, and any other value also shows 7.
        switch (extra_data){
            case 1:
                pagenum=3;break;
            case 2:
                pagenum=4;break;
            case 3:
                pagenum=5;break;
            case 4:
                pagenum=6;break;
            case 5:
                pagenum=7;break;
                default:
                    pagenum=7;break;
        }
        textpage.setText(Integer.toString(pagenum)+"页");
        // The list is hidden when notenum is 0, so the unused placeholder note is not shown.
        recyclerView=findViewById(R.id.catalog_recycler);
        if(notenum==0){
            recyclerView.setVisibility(View.INVISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //RecyclerView 纵向布局设置
    private void setRecyclerView(){
        // This local variable hides the recyclerView field, which is only set in setTextnum. The
        // adapter gets the cnoteList object itself, so it sees later additions after a notify
        // call.
        RecyclerView recyclerView=findViewById(R.id.catalog_recycler); //RecyclerView分类列表
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new CnotecatalogAdapter(cnoteList,this);
        recyclerView.setAdapter(adapter);
    }

    //获取传递过来的数据
    private void getActivityData(){
        Intent intent=getIntent();
        // Uses the current extra_data, which is 1, as the default when the intent does not carry
        // the value.
        extra_data=intent.getIntExtra("extra_data",extra_data);
    }
    //发送传递数据
    public void sendActivityData(int type,int position){
        // Type 0 opens the edit screen with request code 3, type 1 opens the detail screen with
        // request code 12, and other types do nothing. The note is passed as a Serializable in a
        // bundle, and changes come back only through the database reload in onActivityResult.
        switch (type){
            case 0: //打开编辑
                Intent intent0=new Intent(NoteCatalogView.this,NoteditViewAText.class);
                intent0.addFlags(intent0.FLAG_ACTIVITY_REORDER_TO_FRONT);//不重新创建Activity
                Bundle bundle0 = new Bundle();
                bundle0.putSerializable("extra_note",cnoteList.get(position));
                intent0.putExtra("bundle",bundle0);
                startActivityForResult(intent0,3);
                break;
            case 1: //打开细节
                Intent intent1=new Intent(NoteCatalogView.this,NoteditViewSet.class);
                intent1.addFlags(intent1.FLAG_ACTIVITY_REORDER_TO_FRONT);//不重新创建Activity
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("extra_note",cnoteList.get(position));
                intent1.putExtra("bundle",bundle1);
                startActivityForResult(intent1,12);
                break;
            default:
                break;

        }

    }
    //返回传递数据
    public void backActivityData(int returnData){
        // Sets the given code as the result and closes this screen.
        Intent intent = new Intent();
        intent.putExtra("data_return", returnData);
        setResult(RESULT_OK, intent);
        finish();
    }

    //获取动态权限
    public static void verifyPermissions(Activity activity) {
        // If any one of the three permissions is missing, all three are requested together.
        boolean ifpermission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED;
        boolean ifpermission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED;
        boolean ifpermission3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED;
        if (ifpermission1||ifpermission2||ifpermission3) {
            ActivityCompat.requestPermissions(activity, PERMISSION_ALL,GET_RECODE_AUDIO);
        }
    }
    //检查是否缺少动态权限
    public boolean checkPermissions(Activity activity) {
        // Returns true when at least one of the three permissions is missing, and false only when
        // all are granted.
        boolean ifpermission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED;
        boolean ifpermission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED;
        boolean ifpermission3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED;
        if (ifpermission1||ifpermission2||ifpermission3) {
            return true;
        }
        return false;
    }

    //更新笔记
    public void updatenote(Cnote note1,Cnote note2){
        // Copies the database values into the existing list object rather than replacing it, so
        // the adapter's list keeps the same instances. Only the text, the six time counts, the pag
        // fields, the six flags and the three counts are copied.
        note1.setNote_text(note2.note_text);
        note1.timeCount1=note2.timeCount1;
        note1.timeCount2=note2.timeCount2;
        note1.timeCount3=note2.timeCount3;
        note1.timeCount4=note2.timeCount4;
        note1.timeCount5=note2.timeCount5;
        note1.timeCount6=note2.timeCount6;
        note1.pag=note2.pag;
        note1.pag1=note2.pag1;
        note1.pag2=note2.pag2;
        note1.pag3=note2.pag3;
        note1.pag4=note2.pag4;
        note1.pag5=note2.pag5;
        note1.pag6=note2.pag6;
        note1.isExitpag1=note2.isExitpag1;
        note1.isExitpag2=note2.isExitpag2;
        note1.isExitpag3=note2.isExitpag3;
        note1.isExitpag4=note2.isExitpag4;
        note1.isExitpag5=note2.isExitpag5;
        note1.isExitpag6=note2.isExitpag6;
        note1.imagenum=note2.imagenum;
        note1.voisenum=note2.voisenum;
        note1.videonum=note2.videonum;
    }

    //检查笔记带的资料是否创建
    public void checknoteFile(Cnote cnote){
        // The base name joins the note's date and time fields with no padding, so hour 9, minute 5
        // and second 30 give "9530". A slot digit from 2 to 7 is then added for attachments 1 to
        // 6.
        String filename1=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(2);
        String filename2=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(3);
        String filename3=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(4);
        String filename4=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(5);
        String filename5=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(6);
        String filename6=Integer.toString(cnote.note_year)+Integer.toString(cnote.note_month)+Integer.toString(cnote.note_day)+
                Integer.toString(cnote.note_hour)+Integer.toString(cnote.note_minute)+Integer.toString(cnote.note_second)+Integer.toString(7);
        // A pag value of 1, 2 or 3 adds a photo, sound or video prefix and a .jpg, .aac or .mp4
        // ending. For example, pag3 equal to 2 gives "sound" + base + "4.aac". Any other value
        // leaves the bare name, which is checked as it is.
        switch (cnote.pag1){
            case 1:
                filename1="photo"+filename1+".jpg";
                break;
            case 2:
                filename1="sound"+filename1+".aac";
                break;
            case 3:
                filename1="video"+filename1+".mp4";
                break;
                default:
                    break;
        }

        switch (cnote.pag2){
            case 1:
                filename2="photo"+filename2+".jpg";
                break;
            case 2:
                filename2="sound"+filename2+".aac";
                break;
            case 3:
                filename2="video"+filename2+".mp4";
                break;
            default:
                break;
        }
        switch (cnote.pag3){
            case 1:
                filename3="photo"+filename3+".jpg";
                break;
            case 2:
                filename3="sound"+filename3+".aac";
                break;
            case 3:
                filename3="video"+filename3+".mp4";
                break;
            default:
                break;
        }
        switch (cnote.pag4){
            case 1:
                filename4="photo"+filename4+".jpg";
                break;
            case 2:
                filename4="sound"+filename4+".aac";
                break;
            case 3:
                filename4="video"+filename4+".mp4";
                break;
            default:
                break;
        }
        switch (cnote.pag5){
            case 1:
                filename5="photo"+filename5+".jpg";
                break;
            case 2:
                filename5="sound"+filename5+".aac";
                break;
            case 3:
                filename5="video"+filename5+".mp4";
                break;
            default:
                break;
        }
        switch (cnote.pag6){
            case 1:
                filename6="photo"+filename6+".jpg";
                break;
            case 2:
                filename6="sound"+filename6+".aac";
                break;
            case 3:
                filename6="video"+filename6+".mp4";
                break;
            default:
                break;
        }
        // Each flag is set from whether the file exists, so a deleted file clears its flag on the
        // next check.
        if(isExistFileData(filename1)){
            cnote.isExitpag1=true;
        }else{
            cnote.isExitpag1=false;
        }
        if(isExistFileData(filename2)){
            cnote.isExitpag2=true;
        }else{
            cnote.isExitpag2=false;
        }
        if(isExistFileData(filename3)){
            cnote.isExitpag3=true;
        }else{
            cnote.isExitpag3=false;
        }
        if(isExistFileData(filename4)){
            cnote.isExitpag4=true;
        }else{
            cnote.isExitpag4=false;
        }
        if(isExistFileData(filename5)){
            cnote.isExitpag5=true;
        }else{
            cnote.isExitpag5=false;
        }
        if(isExistFileData(filename6)){
            cnote.isExitpag6=true;
        }else{
            cnote.isExitpag6=false;
        }
        cnote.calnum();
    }

    //检查是否创建外带资料文件
    public boolean isExistFileData(String strPath) {
        try{
            // Looks in the app's external files directory. Any exception is printed and counted as
            // a missing file.
            File F =new File(getExternalFilesDir(null),strPath);
            if(F.exists()) {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //状态栏全透
    protected void  setStatusBarFullTransparent( ) {

        // On Lollipop and later the content is laid out under a transparent status bar. On KitKat
        // only the translucent-status flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏标志
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加 Flag 把状态栏设为可绘制模式
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色,状态栏设置为透明
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
            }
        }
    }

    //状态栏半透
    protected void setHalfTransparent(){
        // Uses the same steps as setStatusBarFullTransparent but gives the status bar the
        // colorStatusBar colour instead of making it clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏标志
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加 Flag 把状态栏设为可绘制模式
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));//设置状态栏颜色
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this flag lets the polling loop end after its current sleep. The banner views
        // are then removed and the ad is released.
        isthreadrun=false;
        flBanner.removeAllViews();
        if(bannerAd!=null){
            bannerAd.destroy();
        }
    }

    private void loadBanner(){

        // The ad is requested at the screen width in dp and 60 dp high, with carousel mode on.
        float screenWidth=getScreenWidthDp();
        //创建bannerAd实例广告。
        bannerAd=new BannerAd();
        //配置bannerview参数
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setAdId("YOUR_AD_ID")
                .setExpressViewAcceptedSize(screenWidth,60.0F)
                .isCarousel(true)
                .build();

        bannerAd.setBannerConfig(this,adPlacement);
        //加载广告
        bannerAd.loadAdBanner(new BannerAdListener() {
            //广告加载完成
            @Override
            public void onLoaded(View adView) {
                // A loaded ad replaces whatever the frame held, and a null view is ignored.
                // Closing the ad or choosing in the dislike dialog empties the frame.
                if(adView!=null){
                    flBanner.removeAllViews();
                    flBanner.addView(adView);
                }

            }
            //广告加载失败
            @Override
            public void onError(Integer code, String message) {

            }
            //广告展示
            @Override
            public void onShow() {

            }
            //广告点击
            @Override
            public void onClicked() {

            }
            //广告关闭
            @Override
            public void onClosed() {
                flBanner.removeAllViews();
            }
            //反选弹框选择
            @Override
            public void onDislikeSelected(int position, String name) {

                flBanner.removeAllViews();
            }
            //反选弹框取消
            @Override
            public void onDislikeCanceled() {

            }
            //反选弹框展示
            @Override
            public void onDislikeShow() {

            }
            //广告展示浮窗
            @Override
            public void onShowAdOverLay() {

            }
            //广告关闭浮窗
            @Override
            public void onAdCloseOverLay() {

            }
        });

    }

    //初始化sdk
    private void initAd() {
        //初始化sdk配置
        YOUECustomController ucc=new YOUECustomController() {
            @Override
            public boolean isAllowLocation() {
                return super.isAllowLocation();
            }
            @Override
            public boolean isAllowGetOaid() {
                return super.isAllowGetOaid();
            }

            @Override
            public String getDevOaid() {
                return null;
            }

        };
        // Builds the SDK settings with debug logging on, multi-process support off and channel 9,
        // and then initialises the SDK with the application context.
        YOUEAdManager builder = new YOUEAdManager.Builder()
                .appId("YOUR_APP_ID")
                .appName("精灵记事本")
                .deBug(true)
                .supportMultiProcess(false)
                .setChannel(9)
                .setCustomController(ucc)
                .build();
        YOUEAdSdk.INSTANCE.initSDK(getApplicationContext(),builder);
        //获取版本号
        YOUEAdSdk.INSTANCE.getSDKVersion();


    }

    //获得当前屏幕宽度 单位dp
    public float getScreenWidthDp() {
        // Reserves 5 px on each side and then converts to dp. For example, 1080 px at density 3.0
        // gives (1080 - 10) / 3 ≈ 356.7 dp.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        float screenWidthPx = widthPixels - 5 * 2;//左右各留5像素边距
        return screenWidthPx / density;
    }
    //获得当前屏幕高度 单位dp
    public float getScreenHeightDp() {
        // Converts the full height with no margin, so 1920 px at density 3.0 gives 640 dp.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        return heightPixels / density;
    }

}
