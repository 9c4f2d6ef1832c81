/*
 * Shows and edits the signed-in user's profile. It fills a name label and an avatar from
 * SharePreHelper, and sends taps on the name row, avatar row, password row and back arrow through
 * one shared click listener. Changing the avatar asks for camera permission, opens a single-image
 * gallery with a square crop, uploads the cropped file and saves the returned URL to the profile
 * endpoint. It then copies that URL to local preferences and the Tencent IM profile. Name edits
 * happen in ChangeNameAct and are picked up in onActivityResult, and leaving through onBackPressed
 * reports which of the two changed.
 */
package com.meldarel.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.badoo.mobile.util.WeakHandler;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.IsAvailable;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class EditMeActivity extends BaseActivity {

    private RoundedImageView me_userIcon;
    private TextView tv_name;
    private LinearLayout ll_changeName;
    private RelativeLayout rl_reset_password;
    private LinearLayout ll_change_icon;
    private TextView tv_title;
    private ImageView iv_left_back;
    private AlertDialog mAlertDialog;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_layout);
    }

    @Override
    public void initFindView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
        tv_title = (TextView) findViewById(R.id.kindMark_tv_title);
        ll_change_icon = (LinearLayout) findViewById(R.id.ll_change_icon);
        me_userIcon = (RoundedImageView) findViewById(R.id.me_userIcon);
        tv_title.setText("个人信息");
        iv_left_back = (ImageView) findViewById(R.id.kind_title_back1);
        iv_left_back.setVisibility(View.VISIBLE);
        ll_changeName = (LinearLayout) findViewById(R.id.ll_changeName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * initCameraPermison builds mAlertDialog before addAllListener makes the avatar row clickable,
     * so the dialog already exists by the time a click can reach onShouldShowRationale.
     */
    @Override
    public void achieveProgress() {
        getCosData();
        initCameraPermison();
        initData();
        addAllListener();
        addAllAdapters();
    }

    private void getCosData() {

    }

    /**
     * Reads the name and avatar URL from SharePreHelper rather than the server, so the screen
     * shows whatever the last successful edit stored locally.
     */
    private void initData() {
        String nickName = SharePreHelper.getUserName();
        String face = SharePreHelper.getUserIcon();
        SimpGlideUtils.loadIconImage(this, face, me_userIcon);
        tv_name.setText(nickName);
    }

    private void addAllAdapters() {

    }

    /**
     * One listener instance serves all four clickable views; onClick dispatches on the view id.
     */
    private AllListener mAllListener = new AllListener();

    private void addAllListener() {

        ll_changeName.setOnClickListener(mAllListener);
        iv_left_back.setOnClickListener(mAllListener);
        ll_change_icon.setOnClickListener(mAllListener);
        rl_reset_password.setOnClickListener(mAllListener);
    }


    /**
     * Builds, but doesn't show, the dialog used when the camera permission needs a rationale. Its
     * positive button opens the app's settings page through getAppDetailSettingIntent so the
     * permission can be granted there, and the negative button only dismisses.
     */
    public void initCameraPermison() {
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("权限")
                .setMessage("拒绝了拍照权限，请前往设置打开相应权限后在执行操作")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(EditMeActivity.this);
                    }
                })
                .create();
    }

    class AllListener implements View.OnClickListener {

        /**
         * Kept across clicks; only the name-row branch assigns it.
         */
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kind_title_back1:
                    onBackPressed();
                    break;
                case R.id.ll_change_icon:
                    // When IsAvailable.detect returns false, the R.string.unusual toast is shown
                    // and the method returns, so neither the permission prompt nor the gallery
                    // opens.
                    if (!IsAvailable.detect(EditMeActivity.this)) {
                        ToastUtils.showToast(getResources().getString(R.string.unusual));
                        return;
                    }
                    PermissionUtil p = new PermissionUtil(EditMeActivity.this);
                    // Only CAMERA is requested, and choicePhoto runs only from onGranted. A plain
                    // denial shows a toast, while the rationale case shows the prepared settings
                    // dialog.
                    p.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            choicePhoto();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            ToastUtils.showToast("拒绝了拍照权限");
                        }

                        @Override
                        public void onShouldShowRationale(List<String> deniedPermission) {
                            mAlertDialog.show();
                        }
                    });
                    break;

                case R.id.ll_changeName:
                    intent = new Intent(EditMeActivity.this, ChangeNameAct.class);
                    // 1002 is matched in onActivityResult to refresh the name; 4000, used for the
                    // password screen, has no case there, so its result is ignored.
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.rl_reset_password:
                    startActivityForResult(new Intent(EditMeActivity.this, ResetPassWordActivity.class), 4000);
                    break;
                default:
                    break;
            }
        }
    }

    private WeakHandler mWeakHandler = new WeakHandler();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled name edit, leaves the label and the
        // flags untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 1002:
                // Re-reads the name from SharePreHelper instead of the returned Intent, so
                // ChangeNameAct has to store the new name there before finishing with RESULT_OK.
                tv_name.setText(SharePreHelper.getUserName());
                isChangeName = true;
                break;
            default:
                break;

        }
    }

    /**
     * Both flags start false and are only ever set to true. onBackPressed reports them; for
     * example, a successful rename followed by back yields changeIsSuccess=false and
     * changeName=true.
     */
    private boolean isChangeIcon = false;
    private boolean isChangeName = false;

    /**
     * Always finishes with RESULT_OK, even when nothing changed, so the caller has to read the two
     * boolean extras to decide whether to refresh.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("changeIsSuccess", isChangeIcon);
        intent.putExtra("changeName", isChangeName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void choicePhoto() {
        // Single-image mode with a 100:100 crop and an oval dim layer, decoded as RGB_565 and
        // loaded with Glide. The subscriber fires once cropping is done and receives the cropped
        // file path.
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .cropWithAspectRatio(100, 100)
                .cropOvalDimmedLayer(true)
                .crop()
                .imageConfig(Bitmap.Config.RGB_565)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        // The progress dialog stays up until a dismiss call on one of three paths:
                        // profile save success, profile save failure or upload failure.
                        showProgressDialogContent("修改中");
                        File file = new File(imageRadioResultEvent.getResult().getCropPath());
                        // The save has two steps. First the cropped file is uploaded under the
                        // field name "face", and the response string is treated as the hosted
                        // image URL. That URL is then sent in a PUT to the profile endpoint.
                        HttpHelper.postFile(file, "face", new HttpHelper.OnPostFilesListener() {
                            @Override
                            public void onSuccess(String result) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("face", result);
                                // Copied into a final local because the inner callback's own
                                // parameter is also named result and would shadow the upload
                                // response.
                                final String iconUrl = result;
                                HttpHelper.put(Urls.EDIT_ME_USER_ZILIAO, map, new OkHttpClientManager.OnResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Stored first so that the reload just below, and initData
                                        // on later visits, pick up the new URL.
                                        SharePreHelper.putUserIcon(iconUrl);
                                        dismissProgressDialog();
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        isChangeIcon = true;
                                        String face = SharePreHelper.getUserIcon();
                                        SimpGlideUtils.loadIconImage(EditMeActivity.this, face, me_userIcon);
                                        //修改腾讯云头像
                                        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
                                        param.setFaceUrl(iconUrl);
                                        // Both IM callbacks are empty, so a failure here leaves
                                        // the server profile and the local avatar updated while
                                        // the IM profile keeps the old face, with no message to
                                        // the user.
                                        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
                                            @Override
                                            public void onError(int i, String s) {

                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // A failed PUT only closes the dialog. The uploaded URL is
                                        // discarded, and the stored avatar and the isChangeIcon
                                        // flag stay as they were.
                                        dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // On upload failure, closing the dialog and showing the toast are
                                // posted through App.getHandler(), whereas the success path
                                // dismisses directly.
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        ToastUtils.showToast("失败");
                                    }
                                });
                            }
                        });
                    }
                }).openGallery();
    }

}
