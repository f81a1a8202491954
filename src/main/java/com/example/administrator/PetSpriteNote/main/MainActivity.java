/*
 * Launch screen that sets up full-screen display metrics and loads the saved master notes through
 * LitePal. After a short delay on a background thread, it opens the main note view. The worker
 * thread only advances the bgstate counter and posts messages to MyHandler, which runs on the UI
 * thread and starts the other activities or finishes this one. When no notes are stored, a
 * non-cancelable consent dialog appears first; its clickable agreement and privacy titles post
 * messages 1 and 2, and agreeing clears isfirstlogin so the countdown can begin. A main-view
 * result of 10 closes this screen.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.example.administrator.PetSpriteNote.R;
import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.master.Mastermenu;
import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.business.YOUEAdManager;
import com.brabevel.yesdk.business.YOUECustomController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MainActivity extends Activity {
    public MyHandler handler;

    /**
     * Last value read from the main view's result. It is also the fallback when that result has no
     * data_return extra, so it starts at -1.
     */
    public int returnedData =-1;
    /**
     * Countdown for the worker thread: 0 and 1 are waiting ticks, and 3 means the main view has
     * already been requested. Jumping past 1 ensures message 0 is sent only once.
     */
    public int bgstate=0;
    public List<Mastermenu>masternotes=new ArrayList<Mastermenu>();
    /**
     * True when the database holds no Mastermenu rows. While it stays true, the worker thread
     * holds the countdown and the consent dialog is shown.
     */
    public boolean isfirstlogin=false;
    private volatile boolean isthreadrun=true;//线程运行，销毁时停止
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature inside initScreen is
        // rejected once content has been added.
        initScreen();
        setContentView(R.layout.activity_main);
        // The handler has to exist before ThreadRun starts posting to it. initBase has to run
        // before the isfirstlogin check below, because it sets that flag.
        initHandler();
        initBase();
        bgstate=0;
        ThreadRun();

        if(isfirstlogin){
            alertDialog(this);
        }else{
            // On a first login the ad SDK is initialised only once the user agrees (see alertDialog).
            initAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker loop on its next check, so it stops posting launch messages for a
        // destroyed activity.
        isthreadrun=false;
    }

    private void initAd() {
        // Reached once per creation: either directly from onCreate or from the consent dialog's
        // agree button.
        YOUEAdSdk.INSTANCE.initSDK(this.getApplicationContext(), new YOUEAdManager.Builder()
                .appId("YOUR_APP_ID")
                .appName("精灵记事本")
                .deBug(true)
                .supportMultiProcess(false)
                .setChannel(9)
                .setCustomController(new YOUECustomController() {
                    @Override
                    public boolean isAllowLocation() { return super.isAllowLocation(); }

                    @Override
                    public boolean isAllowGetOaid() {
                        return super.isAllowGetOaid();
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }
                }).build());
        YOUEAdSdk.INSTANCE.getSDKVersion();
    }

    public void ThreadRun() {
        new Thread() {
            public void run() {
                // Trace after consent: the first tick moves bgstate from 0 to 1, the next tick
                // (about 800 ms later) sets it to 3 and sends message 0. Later ticks only sleep
                // until either flag turns false.
                while (ConstantEngine.threadFlag && isthreadrun) {
                    // While consent is pending the counter is frozen. Agreeing in the dialog
                    // clears the flag and the countdown starts from wherever bgstate stands.
                    if(!isfirstlogin){
                        if (bgstate < 1) {
                            bgstate++;
                        } else if (bgstate == 1) {
                            bgstate = 3;
                            handler.sendEmptyMessage(0);
                        }
                    }

                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    public void initBase(){
        masternotes.clear();
        // Opens or creates the LitePal database before querying it.
        LitePal.getDatabase();
        masternotes=LitePal.findAll(Mastermenu.class);
        // An empty table is treated as a first run, which triggers the consent dialog in onCreate.
        if(masternotes.size()<=0){
            isfirstlogin=true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 (the main view) is handled. Request 25 from the agreement pages falls
        // into default and is ignored.
        switch(requestCode){
            case 1:
                if (resultCode == RESULT_OK) {
                    // If the extra is absent, getIntExtra returns the previous returnedData, so an
                    // old value can be reused.
                    returnedData = data.getIntExtra("data_return",returnedData);
                    if(returnedData==10) {
                        FrameLayout backlayout = findViewById(R.id.main_layout);
                        // Swaps in the exit background before message 10 finishes the activity.
                        backlayout.setBackgroundResource(R.drawable.exitingback);
                        handler.sendEmptyMessage(10);
                    }
                }
                break;
            default:
        }
    }

    static class MyHandler extends Handler {

        /**
         * A weak reference lets a destroyed activity be collected while messages are still queued.
         */
        WeakReference<MainActivity> mactivity;

        public MyHandler(Looper mainLooper, MainActivity activity) {
            super(mainLooper);
            mactivity=new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mactivity.get();
            // Messages arriving after the activity has been collected are dropped.
            if(activity==null){
                return;
            }
            switch (msg.what) {
                // Posted once by the worker thread. It opens the main view with request code 1,
                // whose result onActivityResult checks.
                case 0:
                    Intent intent=new Intent(activity,MyMainView.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent,1);
                    break;
                // Posted by the agreement span. It opens the explanation page with extra_data 1;
                // case 2 is the same but passes 2 for the privacy page.
                case 1:
                    Intent intent1=new Intent(activity,NoteExplainWebView.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent1.putExtra("extra_data",1);//1-用户服务协议  2-隐私政策
                    activity.startActivityForResult(intent1,25);
                    break;
                case 2:
                    Intent intent2=new Intent(activity,NoteExplainWebView.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent2.putExtra("extra_data",2);//1-用户服务协议  2-隐私政策
                    activity.startActivityForResult(intent2,25);
                    break;
                // Sent from onActivityResult when the main view returns 10.
                case 10:
                    activity.finish();
                    break;
            }
        }
    }

    public void initHandler() {
        // Called from onCreate on the UI thread, so messages posted by the worker thread are
        // handled on the UI thread.
        handler = new MyHandler(Looper.myLooper() , this);
    }

    public void initScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window myWindow =MainActivity.this.getWindow();
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ConstantEngine.SCREEN_HEIGHT = dm.heightPixels;
        ConstantEngine.SCREEN_WIDTH = dm.widthPixels;
        ConstantEngine.ScaleSR();
        // Dividing pixels by density gives dp, for example 1080 px at density 3.0 gives 360 dp,
        // which is then divided by the stored standard width. The height ratio is derived the same
        // way.
        ConstantEngine.ratio_width = (ConstantEngine.SCREEN_WIDTH/dm.density)/ConstantEngine.screenWidthStandard;
        ConstantEngine.ratio_height = (ConstantEngine.SCREEN_HEIGHT/dm.density)/ConstantEngine.screenHeightStandard;
    }
    private void alertDialog(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Back presses and outside taps cannot dismiss the dialog, so the user must choose agree
        // or cancel.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Set after show() so it replaces the content the dialog installs when it is shown. Before
        // show() the window has no views to look up.
        window.setContentView(R.layout.main_view_yinsi);
        TextView textView1=window.findViewById(R.id.bit_image_textID);
        textView1.setText(generateSp("为了更好的为您提供服务，请您务必阅读、充分理解《用户协议》和《隐私政策》各条款。"+
                "如您同意《用户协议》和《隐私政策》，请点击“同意”开始使用我们的产品和服务。"));//设置文本内容
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans from
        // generateSp.
        textView1.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnOk = window.findViewById(R.id.login_button2);
        Button btnCancel = window.findViewById(R.id.login_button1);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the worker thread's countdown run, so the main view opens
                // about two ticks later.
                isfirstlogin=false;
                alertDialog.dismiss();
                initAd();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Declining closes the activity; onDestroy then stops the worker loop.
                   alertDialog.dismiss();
                   finish();
            }
        });
    }
    /**
     * 通过spannableString生成器 将文本改变部分颜色
     */
    public SpannableString generateSp(String content) {
        // 需要处理的文本
        SpannableString sp = new SpannableString(content);
        // Each loop searches again from the end of the previous match, so every occurrence is
        // linked. The consent text holds each title twice, giving four spans in all. The loop ends
        // through break when indexOf returns -1.
        int start = 0;
        int colorStart = 0;
        while (start > -1) {
            colorStart = content.indexOf("《用户协议》", start);
            if (colorStart > -1) {
                int textColorEnd = colorStart + "《用户协议》".length();
                // Both text colors use the same blue resource and both backgrounds the same white
                // resource, so the link looks the same whether pressed or not.
                QMUITouchableSpan myTouch = new QMUITouchableSpan(getResources().getColor(R.color.colorFont_0098FA),getResources().getColor(R.color.colorFont_0098FA),getResources().getColor(R.color.colorWhite),getResources().getColor(R.color.colorWhite)) {
                    @Override
                    public void onSpanClick(View widget) {
                        handler.sendEmptyMessage(1);
                    }
                };
                sp.setSpan(myTouch, colorStart, textColorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = textColorEnd;
            }
            else{
                break;
            }

        }
        // The search restarts from 0 for the second title, independent of where the first loop
        // stopped.
        start=0;
        colorStart = 0;
        while (start > -1) {
            colorStart = content.indexOf("《隐私政策》", start);
            if (colorStart > -1) {
                int textColorEnd = colorStart + "《隐私政策》".length();
                QMUITouchableSpan myTouch = new QMUITouchableSpan(getResources().getColor(R.color.colorFont_0098FA),getResources().getColor(R.color.colorFont_0098FA),getResources().getColor(R.color.colorWhite),getResources().getColor(R.color.colorWhite)) {
                    @Override
                    public void onSpanClick(View widget) {
                        handler.sendEmptyMessage(2);
                    }
                };
                sp.setSpan(myTouch, colorStart, textColorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = textColorEnd;
            }else{
                break;
            }
        }
        return sp;
    }
    /**
     * An inner, non-static class, so the anonymous subclasses in generateSp can reach the
     * activity's handler.
     */
    public abstract class QMUITouchableSpan extends ClickableSpan {

        private int mNormalTextColor;

        private int mPressedTextColor;

        private int mNormalBackgroundColor;

        private int mPressedBackgroundColor;

        private boolean mIsPressed;

        private boolean mIsNeedUnderline = false;

        public QMUITouchableSpan(int normalTextColor, int pressTextColor, int normalBackgroundColor, int pressBackgroundColor) {
            this.mNormalTextColor = normalTextColor;
            this.mPressedTextColor = pressTextColor;
            this.mNormalBackgroundColor = normalBackgroundColor;
            this.mPressedBackgroundColor = pressBackgroundColor;
            // Set to pressed at construction, so updateDrawState draws the pressed colors until
            // setPressed(false) is called.
            setIsNeedUnderline(true);
            setPressed(true);
        }

        @Override
        public final void onClick(View widget) {
            // Clicks on a widget that is no longer attached to a window are ignored rather than
            // forwarded.
            if (ViewCompat.isAttachedToWindow(widget)) {
                onSpanClick(widget);
            }

        }

        public int getNormalBackgroundColor() {
            return mNormalBackgroundColor;
        }

        public void setNormalTextColor(int mNormalTextColor) {
            this.mNormalTextColor = mNormalTextColor;
        }

        public void setPressedTextColor(int mPressedTextColor) {
            this.mPressedTextColor = mPressedTextColor;
        }

        public int getNormalTextColor() {
            return mNormalTextColor;
        }

        public int getPressedBackgroundColor() {
            return mPressedBackgroundColor;
        }

        public int getPressedTextColor() {
            return mPressedTextColor;
        }

        /**
         * 设置当前是否处于点击状态
         *
         * @param pressed
         */
        public void setPressed(boolean pressed) {
            mIsPressed = pressed;
        }

        /**
         * 用于记录当前是否需要下划线
         * @param isNeedUnderline
         */

        public void setIsNeedUnderline(boolean isNeedUnderline) {
            this.mIsNeedUnderline = isNeedUnderline;
        }

        public boolean isPressed() {
            return mIsPressed;
        }

        public abstract void onSpanClick(View widget);

        @Override
        public void updateDrawState(TextPaint ds) {
            // The mIsPressed flag picks which color pair is used, and underlining follows
            // mIsNeedUnderline.
            ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
            ds.bgColor = (mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor);
            ds.setUnderlineText(mIsNeedUnderline);
        }
    }
}
