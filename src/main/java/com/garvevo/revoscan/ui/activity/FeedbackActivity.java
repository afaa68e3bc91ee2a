/*
 * Drives a feedback screen where the user types a message, enters an email, attaches images from
 * the camera or gallery and submits them. Text watchers keep the character counter, the email
 * error tip and the submit button's enabled state in step with the two fields. Adding an image
 * first checks permissions, then starts the camera (request 10001) or a picker (request 10002).
 * onActivityResult turns the result into a file and hands it to the lazily built ImageSaveHost,
 * whose callback appends the file to the adapter. submit shows a loading dialog and launches a
 * FeedbackSubmitter in the view model's scope, and the observer set in registeObserver closes that
 * dialog and reports success or failure.
 */
package com.garvevo.revoscan.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.base.activity.BaseVmActivity;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.FeedbackImgBean;
import com.garvevo.revoscan.bean.ListItemBean;
import com.garvevo.revoscan.bean.ResultBean;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.ui.adapter.FeedbackImageAdapter;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.dialog.LoadingDialog;
import com.garvevo.revoscan.view.GridSpacingItemDecoration;
import com.garvevo.revoscan.vm.FeedbackViewModule;

import app.common.LogUtil;
import app.common.PermissionUtil;
import launcher.CoroutineLauncher;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.display.FileUtils;
import app.display.ImageSaveHost;
import app.display.ImageSaver;
import app.scanpanel.jobs.FeedbackSubmitter;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import app.scan.util.ScanHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The type argument ties this screen to FeedbackViewModule; the inherited mViewModule field read
 * by registeObserver and submit is of that type.
 */
public final class FeedbackActivity extends BaseVmActivity<FeedbackViewModule> {

    /**
     * Static entry point, so callers open this screen through Companion.startActivity without
     * building the intent themselves.
     */
    public static final Companion Companion = new Companion();
    /**
     * Filled on the first getAdapter call; the RecyclerView, the photo callback and submit all
     * read this same adapter instance.
     */
    private final Lazy adapterLazy;
    /**
     * Filled on the first getPhotoSelectUtil call; the ImageSaveHost it yields carries photoPath,
     * captureUri, cropFile and resultUri between launching the camera or picker and
     * onActivityResult, so both sides must see the same instance.
     */
    private final Lazy photoSelectUtilLazy;
    /**
     * Set by submit and cancelled by onSubmitResult; it is null until the first submit, which is
     * why onSubmitResult checks it first.
     */
    private LoadingDialog loadingDialog;

    public FeedbackActivity() {
        this.adapterLazy = ScanHelper.createLazy(AdapterFactory.INSTANCE);
        this.photoSelectUtilLazy = ScanHelper.createLazy(new PhotoSelectUtilFactory(this));
    }

    public static final class Companion {
        private Companion() {
        }

        public final void startActivity(Context context) {
            // Explicit intent with no extras; the screen needs no input from its caller.
            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the returns from the camera, picker and settings screens
        // this activity starts.
        ContextUtils.updateSystemUi(this);
    }

    @Override
    public boolean needHideSysUi() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initView() {
        RelativeLayout contentView = findViewById(R.id.contentView);
        DisplayUtils.applyCutoutPadding(contentView);
        int color = Color.parseColor("#1C1C1E");
        // The window calls are wrapped so that a failure only prints the stack trace and the rest
        // of the view setup still runs.
        try {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag has to be added before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> onFeedbackClick(this, view));
        ((TextView) findViewById(R.id.btnSubmit)).setOnClickListener(view -> onFeedbackSecondClick(this, view));
        EditText etContent = findViewById(R.id.etContent);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, spaces included; for example 12 typed
                // characters show "12/300", while checkSubmitEnable tests the trimmed text.
                int len = s == null ? 0 : s.length();
                ((TextView) FeedbackActivity.this.findViewById(R.id.tvTextNum)).setText(len + "/300");
                checkSubmitEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
            }
        });
        EditText etEmail = findViewById(R.id.etEmail);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ImageView ivClearText = (ImageView) FeedbackActivity.this.findViewById(R.id.ivClearText);
                // The clear button shows as soon as the field holds any character, even if only
                // spaces.
                ivClearText.setVisibility(((EditText) FeedbackActivity.this.findViewById(R.id.etEmail)).getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
                String str = StringsKt.trim(((EditText) FeedbackActivity.this.findViewById(R.id.etEmail)).getText().toString()).toString();
                // An empty or all-space email hides the error tip rather than flagging it, yet
                // checkSubmitEnable still disables the button because the empty string fails the
                // pattern.
                if (TextUtils.isEmpty(str)) {
                    TextView tvEmailErrorTip = (TextView) FeedbackActivity.this.findViewById(R.id.tvEmailErrorTip);
                    tvEmailErrorTip.setVisibility(View.GONE);
                } else {
                    TextView tvEmailErrorTip = (TextView) FeedbackActivity.this.findViewById(R.id.tvEmailErrorTip);
                    tvEmailErrorTip.setVisibility(checkEmailVaild(str) ? View.GONE : View.VISIBLE);
                }
                checkSubmitEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
            }
        });
        ((ImageView) findViewById(R.id.ivClearText)).setOnClickListener(view -> ((EditText) findViewById(R.id.etEmail)).setText(""));
        TextView tvAttachmentTip = (TextView) findViewById(R.id.tvAttachmentTip);
        tvAttachmentTip.setText("(" + ContextUtils.getString(R.string.ThreeImagesCanBeUploaded) + ")");
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(this, 4));
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(getAdapter());
        ((RecyclerView) findViewById(R.id.recyclerView)).addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dpToPx(this, 8f), false));
        // Taps on existing images do nothing; only the adapter's pick slot reacts, by opening the
        // camera or gallery choice.
        getAdapter().setOnItemClickListener(new FeedbackImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onPickPicture() {
                showPictureSelectDialog();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first for every result; only RESULT_OK results with codes 10001, 10002 and
        // 10003 are handled below, and a cancelled or unknown result leaves the ImageSaveHost
        // untouched.
        super.onActivityResult(requestCode, resultCode, data);
        ImageSaveHost photoSelectUtil = getPhotoSelectUtil();
        if (resultCode == RESULT_OK) {
            // The camera and crop branches fill callback and outputFile and break to the single
            // onPhotoSelected call after the switch; every other path returns before it.
            ImageSaveHost.SaveCallback callback;
            File outputFile;
            switch (requestCode) {
                // photo taken with the camera
                case 10001: {
                    // photoPath was set by launchCamera just before the camera was started.
                    File file = new File(photoSelectUtil.photoPath);
                    photoSelectUtil.photoFile = file;
                    // With cropping, the photo goes to cropImage with a fresh jpg target and the
                    // method returns, so nothing reaches the callback from this branch.
                    if (photoSelectUtil.needCrop) {
                        photoSelectUtil.cropFile = new File(ImageSaveHost.createImagePath("jpg"));
                        photoSelectUtil.resultUri = Uri.fromFile(photoSelectUtil.cropFile);
                        // Above API 29 the camera writes into the MediaStore entry behind
                        // captureUri rather than to photoPath, so a missing photoPath file is
                        // replaced by the file resolved from captureUri, and that uri becomes the
                        // result.
                        if (!photoSelectUtil.photoFile.exists()) {
                            photoSelectUtil.photoFile = FileUtils.getFileFromUri(photoSelectUtil.activity, photoSelectUtil.captureUri);
                            photoSelectUtil.resultUri = photoSelectUtil.captureUri;
                        }
                        photoSelectUtil.cropImage(photoSelectUtil.photoFile, photoSelectUtil.cropFile);
                        return;
                    }
                    photoSelectUtil.resultUri = Uri.fromFile(file);
                    if (!photoSelectUtil.photoFile.exists()) {
                        photoSelectUtil.photoFile = FileUtils.getFileFromUri(photoSelectUtil.activity, photoSelectUtil.captureUri);
                        photoSelectUtil.resultUri = photoSelectUtil.captureUri;
                    }
                    callback = photoSelectUtil.callback;
                    // Without a callback the photo stays on the host and is never delivered.
                    if (callback != null) {
                        outputFile = photoSelectUtil.photoFile;
                        break;
                    }
                    return;
                }
                // image picked from the gallery
                case 10002:
                    // A null intent means nothing came back, and the result is dropped.
                    if (data != null) {
                        Uri uri = data.getData();
                        // On API 33 and up, the picked uri is handled by ImageSaver on a new
                        // thread, and the "_data" path lookup below is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            new Thread(new ImageSaver(photoSelectUtil, uri)).start();
                            return;
                        }
                        String[] projection = {"_data"};
                        // managedQuery ties the cursor to the activity's lifecycle.
                        // Without a cursor, a "_data" column or a path, the picked uri is
                        // handled by ImageSaver instead.
                        String path = null;
                        try {
                            Cursor cursor = photoSelectUtil.activity.managedQuery(uri, projection, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                // getColumnIndexOrThrow throws if "_data" is absent; the catch
                                // leaves path null, which sends the uri to the ImageSaver fallback
                                // below.
                                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                                path = cursor.getString(columnIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (path == null) {
                            new Thread(new ImageSaver(photoSelectUtil, uri)).start();
                            return;
                        }
                        // With a real file path the image is handled directly on this thread
                        // through handlePickedImage instead of a background ImageSaver.
                        photoSelectUtil.photoFile = new File(path);
                        photoSelectUtil.handlePickedImage(photoSelectUtil.photoFile);
                    }
                    return;
                // cropped image
                case 10003:
                    // Runs only if resultUri was set earlier by the camera branch; the uncropped
                    // original at photoPath is deleted and cropFile is delivered in its place.
                    if (data != null && photoSelectUtil.resultUri != null) {
                        File file = new File(photoSelectUtil.photoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        callback = photoSelectUtil.callback;
                        if (callback != null) {
                            outputFile = photoSelectUtil.cropFile;
                            break;
                        }
                    }
                    return;
                default:
                    return;
            }
            // resultUri travels with the file: the file uri of photoPath, the captureUri fallback,
            // or the crop target's uri.
            callback.onPhotoSelected(outputFile, photoSelectUtil.resultUri);
        }
    }

    @Override
    public void registeObserver() {
        ((MutableLiveData) mViewModule.liveData.getValue()).observe(this, bean -> onSubmitResult(this, (ResultBean) bean));
    }

    /**
     * Runs once per submit result: the loading dialog from submit is cancelled, then success shows
     * a tip whose button closes the screen, while failure logs bean.getMsg() and shows a tip whose
     * button does nothing, leaving the form filled for another try.
     */
    public static void onSubmitResult(FeedbackActivity activity, ResultBean bean) {
        Dialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.cancel();
        }
        if (bean.getSuccess()) {
            LogUtil.warn("发送成功");
            DialogUtil dialogUtil = DialogUtil.INSTANCE;
            String string = ContextUtils.getString(R.string.SendSuccess);
            dialogUtil.showTipDialog(activity, string, view -> activity.finish());
            return;
        }
        LogUtil.warn("发送失败：" + bean.getMsg());
        DialogUtil dialogUtil2 = DialogUtil.INSTANCE;
        String string2 = ContextUtils.getString(R.string.SendFaild);
        dialogUtil2.showTipDialog(activity, string2, view -> {
        });
    }

    static void onFeedbackClick(FeedbackActivity activity, View view) {
        activity.finish();
    }

    static void onFeedbackSecondClick(FeedbackActivity activity, View view) {
        activity.submit();
    }

    final FeedbackImageAdapter getAdapter() {
        // Builds the adapter on first call through adapterLazy; later calls return the same
        // instance.
        return (FeedbackImageAdapter) this.adapterLazy.getValue();
    }

    private boolean checkEmailVaild(String email) {
        return email != null && email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * Submit is enabled only when the trimmed content is non-empty and the trimmed email passes
     * checkEmailVaild; for example content "hi" with email "a@b" leaves the button disabled.
     */
    private void checkSubmitEnable() {
        String content = StringsKt.trim(((EditText) findViewById(R.id.etContent)).getText().toString()).toString();
        String email = StringsKt.trim(((EditText) findViewById(R.id.etEmail)).getText().toString()).toString();
        boolean emailValid = checkEmailVaild(email);
        if (!TextUtils.isEmpty(content)) {
            if (emailValid) {
                ((TextView) findViewById(R.id.btnSubmit)).setEnabled(true);
                return;
            }
        }
        ((TextView) findViewById(R.id.btnSubmit)).setEnabled(false);
    }

    /**
     * Offers two choices in a bottom list; each item ignores the index it is given and only starts
     * its own permission flow.
     */
    private void showPictureSelectDialog() {
        ArrayList<ListItemBean> arrayList = new ArrayList<>();
        ListItemBean listItemBean = new ListItemBean(ContextUtils.getString(R.string.TakePhoto), true, new TakePhotoItem());
        arrayList.add(listItemBean);
        ListItemBean listItemBean2 = new ListItemBean(ContextUtils.getString(R.string.SelectPhoto), true, new SelectPhotoItem());
        arrayList.add(listItemBean2);
        DialogUtil.INSTANCE.showBottomListDialog(this, arrayList);
    }

    /**
     * Function1 adapter for the list item: the boxed index is unboxed through Number, ignored, and
     * Unit is returned.
     */
    private final class TakePhotoItem extends Lambda implements Function1 {
        TakePhotoItem() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke(((Number) o).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(int index) {
            takePhotoWithRequestPermission();
        }
    }

    /**
     * Same shape as TakePhotoItem, but it starts the gallery flow instead of the camera flow.
     */
    private final class SelectPhotoItem extends Lambda implements Function1 {
        SelectPhotoItem() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke(((Number) o).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(int index) {
            selectPhotoWithRequestPermission();
        }
    }

    /**
     * Taking a photo needs CAMERA on every API and both storage permissions below API 33; when all
     * needed are granted the camera opens at once, otherwise a tip dialog lists what is missing
     * and passes the user's Boolean answer to TakePhotoResultCallback or
     * TakePhotoStorageResultCallback.
     */
    private void takePhotoWithRequestPermission() {
        final TakePhotoAction takePhotoAction = new TakePhotoAction();
        PermissionUtil.PermissionType cameraPermission = PermissionUtil.PermissionType.CAMERA;
        boolean hasCameraPermission;
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            hasCameraPermission = false;
        } else {
            hasCameraPermission = true;
        }
        // The loop stops at the first storage permission not granted; for example READ granted and
        // WRITE denied ends with hasStoragePermission false.
        String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean hasStoragePermission = true;
        int length = storagePermissions.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            String permission = storagePermissions[i];
            int next = i + 1;

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
                break;
            } else {
                i = next;
            }
        }

        // On API 33 and up the storage check is ignored and only the camera permission decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasCameraPermission) {
                takePhotoAction.invoke();
                return;
            } else {
                DialogUtil.INSTANCE.showRequestPermissionTipDialog(this, ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{cameraPermission}), new TakePhotoResultCallback(takePhotoAction, this));
                return;
            }
        } else if (hasCameraPermission && hasStoragePermission) {
            takePhotoAction.invoke();
            return;
        } else {
            // Below API 33 both permission types are listed in the tip, and the answer goes to the
            // callback that requests them together.
            DialogUtil.INSTANCE.showRequestPermissionTipDialog(this, ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{cameraPermission, PermissionUtil.PermissionType.EXTERNAL_STORAGE}), new TakePhotoStorageResultCallback(takePhotoAction, this));
        }
    }

    private final class TakePhotoAction extends Lambda implements Function0 {
        TakePhotoAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            launchCamera();
            return Unit.INSTANCE;
        }

        public final void launchCamera() {
            ImageSaveHost photoSelectUtil = getPhotoSelectUtil();
            // A new path is made for every shot and kept on the host, so onActivityResult knows
            // where to look for the photo.
            photoSelectUtil.photoPath = ImageSaveHost.createImagePath("jpg");
            File file = new File(photoSelectUtil.photoPath);
            // The parent directory is created if missing so that the path can hold a file later.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            int sdkInt = Build.VERSION.SDK_INT;
            Uri uri;
            // Above API 29 the uri is a new MediaStore entry under a Pictures subfolder named by
            // the current time in milliseconds; otherwise the entry points at photoPath through
            // the "_data" column, so the photo lands in that file.
            if (sdkInt > 29) {
                Context context = photoSelectUtil.activity;
                ContentValues values = new ContentValues();
                values.put("_display_name", "" + System.currentTimeMillis());
                if (sdkInt >= 29) {
                    values.put("relative_path", "Pictures/preventpro");
                }
                values.put("mime_type", "image/JPEG");
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                ContentValues values = new ContentValues(1);
                values.put("_data", file.getAbsolutePath());
                uri = photoSelectUtil.activity.getApplication().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Kept so onActivityResult can fall back to this uri when no file exists at photoPath.
            photoSelectUtil.captureUri = uri;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", uri);
            // The grant flags let the camera app read and write the content uri it is told to
            // fill.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("android.intent.extra.videoQuality", 1);
            photoSelectUtil.activity.startActivityForResult(intent, 10001);
        }
    }

    private void selectPhotoWithRequestPermission() {
        final SelectPhotoAction selectPhotoAction = new SelectPhotoAction();
        // On API 33 and up the system photo picker is used, which needs no storage permission, so
        // the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            selectPhotoAction.invoke();
            return;
        }
        // Same first-denial scan as in takePhotoWithRequestPermission: the loop stops at the first
        // storage permission not granted.
        String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean hasPermissions = true;
        int length = storagePermissions.length;

        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            String permission = storagePermissions[i];
            int next = i + 1;

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                break;
            } else {
                i = next;
            }
        }
        if (hasPermissions) {
            selectPhotoAction.invoke();
        } else {
            // A missing storage permission shows a tip whose Boolean answer goes to
            // SelectPhotoResultCallback, which may then request the permission.
            DialogUtil.INSTANCE.showRequestPermissionTipDialog(this, ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{PermissionUtil.PermissionType.EXTERNAL_STORAGE}), new SelectPhotoResultCallback(selectPhotoAction, this));
        }
    }

    private ImageSaveHost getPhotoSelectUtil() {
        // Builds the ImageSaveHost on first call through photoSelectUtilLazy; every later call
        // returns that same host.
        return (ImageSaveHost) this.photoSelectUtilLazy.getValue();
    }

    private final class SelectPhotoAction extends Lambda implements Function0 {
        SelectPhotoAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            launchPicker();
            return Unit.INSTANCE;
        }

        public final void launchPicker() {
            ImageSaveHost photoSelectUtil = getPhotoSelectUtil();
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent("android.provider.action.PICK_IMAGES");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            // Both intents return under request 10002, which onActivityResult's gallery branch
            // handles.
            photoSelectUtil.activity.startActivityForResult(intent, 10002);
        }
    }

    private void submit() {
        String content = StringsKt.trim(((EditText) findViewById(R.id.etContent)).getText().toString()).toString();
        String email = StringsKt.trim(((EditText) findViewById(R.id.etEmail)).getText().toString()).toString();
        // Empty content returns silently, matching the disabled button; an invalid email instead
        // shows the error tip and returns.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!checkEmailVaild(email)) {
            TextView tvEmailErrorTip = (TextView) findViewById(R.id.tvEmailErrorTip);
            tvEmailErrorTip.setVisibility(View.VISIBLE);
            return;
        }
        TextView tvEmailErrorTip2 = (TextView) findViewById(R.id.tvEmailErrorTip);
        tvEmailErrorTip2.setVisibility(View.GONE);
        // Each image in the adapter becomes a File built from its stored path; an empty adapter
        // gives an empty list, which is passed as is.
        ArrayList<File> arrayList = new ArrayList<>();
        for (FeedbackImgBean feedbackImgBean : getAdapter().getList()) {
            arrayList.add(new File(feedbackImgBean.getImgPath()));
        }
        // A checked attachment box adds the file at PathConfig.PATH_LOG; an unchecked box passes
        // null.
        File file = ((CheckBox) findViewById(R.id.cbHasAttachment)).isChecked() ? new File(PathConfig.PATH_LOG) : null;
        // Kept in the field so onSubmitResult can cancel it when the result arrives.
        this.loadingDialog = DialogUtil.INSTANCE.showLoadingDialog(this);
        FeedbackViewModule viewModule = this.mViewModule;
        // The job runs in the view model's scope rather than the activity's, and the view model is
        // passed to FeedbackSubmitter as well.
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModule), null,
                new FeedbackSubmitter(file, email, content, arrayList, viewModule), 3);
    }
}
