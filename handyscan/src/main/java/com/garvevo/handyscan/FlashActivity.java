/*
 * Hosts the home, project list and settings fragments behind a bottom navigation bar and runs the
 * first-launch guide dialogs. Tapping a tab swaps that fragment into the container and records its
 * id, and the id survives recreation through the saved state bundle. A main-thread Handler drives
 * three delayed steps. A 3-second timer, started on each resume, marks the screen as ready. A
 * 3-second wait with a progress popup holds new-scan or new-project requests made before then, and
 * a 200 ms hop leads from the personal guide dialog to the new-user guide.
 */
package com.garvevo.handyscan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garvevo.handyscan.databinding.ActivityFlashBinding;
import com.garvevo.handyscan.fragment.DeviceSettingsActivity;
import com.garvevo.handyscan.fragment.HomeFragment;
import com.garvevo.handyscan.fragment.ProjectListFragment;
import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.NewGuideTipsDialog;
import com.garvevo.view.PersonGuideTipsDialog;

public class FlashActivity extends MainActivity{
    private final String TAG=FlashActivity.class.getSimpleName();

    private ActivityFlashBinding binding;
    private final int MSG_DELAY_TIME = 1001;
    private final int MSG_DELAY_AUTO_TIME = 1002;
    private final int MSG_DELAY_NEW_GUIDE = 1003;
    /**
     * Set true by MSG_DELAY_TIME 3 seconds after a resume and reset to false in onResume;
     * getNewProjectCheck acts at once only while it is true.
     */
    private boolean delayEnd=false;
    /**
     * Set in onRestart and cleared only when onResume finds the personal guide dialog created but
     * no longer showing.
     */
    private boolean isRestartFlag = false;
    /**
     * Id of the last selected tab; 0 means none has been recorded, and onCreate then selects the
     * home tab.
     */
    private int menuItemId;
    private HomeFragment homeFragment;
    private ProjectListFragment projectListFragment;
    private SettingsFragment settingsFragment;
    private PersonGuideTipsDialog perosonGuiddialog;
    private NewGuideTipsDialog dialog;

    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Stored before the switch so onSaveInstanceState saves whatever item was tapped.
            menuItemId = item.getItemId();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // commitNow performs the replace synchronously instead of queueing it.
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment,homeFragment).commitNow();
                    return true;
                case R.id.navigation_project:
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment,projectListFragment).commitNow();
                    return true;
                case R.id.navigation_settings:
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment,settingsFragment).commitNow();
                    return true;
            }
            // Ids outside the three tabs return false and leave the shown fragment unchanged.
            return false;
        }
    };

    /**
     * Bound to the main looper, so every delayed message runs on the UI thread, where dialogs and
     * fragments are touched.
     */
    private Handler handlerBtn = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_DELAY_TIME:
                    delayEnd=true;
                    break;
                case MSG_DELAY_AUTO_TIME:
                    hideDaleyDialog();
                    break;
                case MSG_DELAY_NEW_GUIDE:
                    checkIsNewGuideShow();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity restores its tab; getInt gives 0 when the key is absent, which
        // onCreate treats as no tab.
        if (savedInstanceState !=null){
            menuItemId=savedInstanceState.getInt("itemId");
        }
        Log.d(TAG,"onCreate");
        binding = ActivityFlashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        homeFragment=new HomeFragment();
        projectListFragment=new ProjectListFragment();
        settingsFragment=new SettingsFragment();

        binding.bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Example: on a fresh start menuItemId is 0, so the home tab is selected; after recreation
        // with the project tab saved, that id is selected again.
        binding.bottomNavigationView.setSelectedItemId(menuItemId==0?R.id.navigation_home:menuItemId);

        initData();
        if (BuildConfig.version_local){//先显示个人指引弹框，之后才是新手引导弹框
            checkIsPersonGuideShow();
        }else {
            checkIsNewGuideShow();
        }

    }

    /**
     * Wires the device settings button and sets the three tab titles from LanguageUtils string
     * lookups.
     */
    private void initData(){
        binding.deviceSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingsActivity.startDeviceSettingsActivity(FlashActivity.this);
            }
        });

        binding.bottomNavigationView.getMenu().findItem(R.id.navigation_home).setTitle(LanguageUtils.getStringByLocalId(R.string.home_bottom_nav_title));
        binding.bottomNavigationView.getMenu().findItem(R.id.navigation_project).setTitle(LanguageUtils.getStringByLocalId(R.string.project_bottom_nav_title));
        binding.bottomNavigationView.getMenu().findItem(R.id.navigation_settings).setTitle(LanguageUtils.getStringByLocalId(R.string.setting));
    }

    private void checkIsPersonGuideShow(){
        // The stored flag defaults to true, so the dialog shows when nothing has been saved yet.
        boolean isShow = SharedPreferenceUtil.getStoreBoolean("person_guide_show",true);
        Log.e(TAG, "checkIsPerosonGuideShow-isShow="+isShow);

        if (isShow){
            // The null check keeps a second personal guide dialog from being built in the same
            // activity instance.
            if (perosonGuiddialog == null) {
                perosonGuiddialog = new PersonGuideTipsDialog(this);
                perosonGuiddialog.setCanceledOnTouchOutside(false);
                perosonGuiddialog.setCallBack(new PersonGuideTipsDialog.BtnClickCallBack() {
                    @Override
                    public void BtnCancleClickLisener() {
                        if (handlerBtn!=null){
                            // Posting the new-user guide check 200 ms later makes it run after
                            // this callback returns.
                            handlerBtn.sendEmptyMessageDelayed(MSG_DELAY_NEW_GUIDE,200);
                        }
                    }

                    @Override
                    public void BtnNotAgree() {
                        // Declining ends the activity and then the whole process.
                        finish();
                        System.exit(0);
                    }
                });
                perosonGuiddialog.show();
            }
        }else {
            checkIsNewGuideShow();
        }
    }

    /**
     * The new-user guide shows only when the application flag is false and newGuide_show is true,
     * which is also its default; the dialog is built at most once per activity instance.
     */
    private void checkIsNewGuideShow(){
        MyApplication app = MyApplication.getContext();
        boolean isShow = app.isNewGuideShowFlag();
        Log.e(TAG, "checkIsNewGuideShow-isShow="+isShow);

        if (!isShow) {
            boolean isFirst = SharedPreferenceUtil.getStoreBoolean("newGuide_show", true);
            if (isFirst) {
                if (dialog == null) {
                    dialog = new NewGuideTipsDialog(this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
        // Lets the next onResume retry the new-user guide after the activity comes back from
        // stopped.
        isRestartFlag=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // Each resume restarts the readiness window: delayEnd goes false and a fresh 3-second
        // MSG_DELAY_TIME is posted.
        delayEnd=false;
        startTimeRecord();
        if (isRestartFlag){
            // The check is posted only if the personal guide dialog exists but is hidden;
            // otherwise isRestartFlag stays set for later resumes.
            if (perosonGuiddialog != null && !perosonGuiddialog.isShowing()) {
                isRestartFlag=false;
                if (handlerBtn!=null){
                    handlerBtn.sendEmptyMessageDelayed(MSG_DELAY_NEW_GUIDE,200);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Removing all three message types keeps delayed callbacks from touching fragments or
        // dialogs after destruction.
        if (handlerBtn != null){
            handlerBtn.removeMessages(MSG_DELAY_TIME);
            handlerBtn.removeMessages(MSG_DELAY_NEW_GUIDE);
            handlerBtn.removeMessages(MSG_DELAY_AUTO_TIME);
        }

        // Any window still showing is dismissed so it does not outlive the activity window.
        if (popupWinDevFinding!=null&&popupWinDevFinding.isShowing()){
            popupWinDevFinding.dismiss();
        }
        if (perosonGuiddialog!=null&&perosonGuiddialog.isShowing()){
            perosonGuiddialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void startTimeRecord(){
        if (handlerBtn != null){
            handlerBtn.sendEmptyMessageDelayed(MSG_DELAY_TIME,3000);
        }
    }

    /**
     * Checks only the write permission, but requests both storage permissions under request code 1
     * when write is not granted.
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under itemId, the key onCreate reads back.
        outState.putInt("itemId", menuItemId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the project list fragment whichever tab is showing.
        projectListFragment.onActivityResult(requestCode,resultCode,data);
    }

    //0:首页新建扫描 1：工程列表新建工程
    public void getNewProjectCheck(int which){
        // Example: a request with which 1 made 1 second after resume finds delayEnd false, so it
        // waits 3 seconds behind the popup; the same request made at 4 seconds runs at once. A
        // which value other than 0 or 1 starts nothing.
        Log.e(TAG, "delayEnd="+delayEnd);
        if (delayEnd){
            if (which==0){
                if (homeFragment!=null){
                    homeFragment.scan_face_New();
                }
            }else if (which==1){
                if (projectListFragment!=null){
                    projectListFragment.createNewProject();
                }
            }
        }else {
            // Only the latest request is kept, and a single delayed message runs it.
            whichFromGet=which;
            // While a wait is pending, a repeat call only replaces whichFromGet, so one popup and
            // one message serve all calls.
            if (!handlerBtn.hasMessages(MSG_DELAY_AUTO_TIME)){
                showDeylayDialog();
                handlerBtn.sendEmptyMessageDelayed(MSG_DELAY_AUTO_TIME,3000);
            }
        }
    }
    PopupWindow popupWinDevFinding=null;
    /**
     * Builds a new PopupWindow from the shared dialog layout, with only the progress indicator
     * visible and empty text, and centres it on the decor view.
     */
    private void showDeylayDialog() {
        View contentview = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        contentview.findViewById(R.id.btnPan).setVisibility(View.GONE);
        contentview.findViewById(R.id.title).setVisibility(View.GONE);
        contentview.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        TextView tvContent = (TextView) contentview.findViewById(R.id.content);
        tvContent.setText("");

        popupWinDevFinding = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWinDevFinding.setBackgroundDrawable(null);
        try {
            // Nothing is shown while finishing; any exception from showing the window is printed
            // and ignored, and the delayed action still runs.
            if (!this.isFinishing())
            {
                popupWinDevFinding.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * -1 means no request yet; hideDaleyDialog then only dismisses the popup.
     */
    private int whichFromGet=-1;
    private void hideDaleyDialog(){

        if (popupWinDevFinding!=null&&popupWinDevFinding.isShowing()){
            popupWinDevFinding.dismiss();
        }
        // whichFromGet is not reset here, so it keeps the last request's value.
        if (whichFromGet==0){
            if (homeFragment!=null){
                homeFragment.scan_face_New();
            }
        }else if (whichFromGet==1){
            if (projectListFragment!=null){
                projectListFragment.createNewProject();
            }
        }
    }
}
