/*
 * Lets the user check a server for a newer build of the app, download it and open the system
 * installer. A tap on the check row sends a GET request; jsonData compares the server's version
 * code with the installed one and either offers the update in a dialog or reports that the app is
 * current. Accepting the dialog starts DownloadService with the URL, a destination path and a
 * DownloadReceiver. The receiver moves the horizontal progress dialog and launches the installer
 * once progress reaches 100. mAppVersion, apkFile and mProgressDialog are shared across these
 * steps.
 */
package com.meldarel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.AppVersionBean;
import com.meldarel.base.BaseActivity;
import com.meldarel.service.DownloadService;
import com.meldarel.utils.AndroidUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckUpDateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_versionName;
    /**
     * Stays null until a successful check; showUpdateDialog and downLoadApk read it, so they only
     * run after jsonData has filled it.
     */
    private AppVersionBean mAppVersion = null;
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Set by downLoadApk before the service starts, and read by DownloadReceiver when the download
     * finishes.
     */
    private File apkFile;
    private RelativeLayout rl_check;
    private ImageView iv_set_back;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_update_layout);

    }

    @Override
    public void initFindView() {
        tv_versionName = (TextView) findViewById(R.id.tv_versionName);
        // Shows the installed version name read from the package, not the server's version.
        tv_versionName.setText("农场互联 V "+ AndroidUtils.getVersionName(getApplicationContext()));
        iv_set_back = (ImageView) findViewById(R.id.iv_set_back);
        rl_check = (RelativeLayout) findViewById(R.id.rl_check);
    }

    /**
     * Builds the download dialog up front, because downLoadApk shows it and DownloadReceiver
     * updates and dismisses it.
     */
    @Override
    public void achieveProgress() {
        //设置下载ProgressDialog
        init();
        iv_set_back.setOnClickListener(this);
        rl_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_back:
                finish();
                break;
            case R.id.rl_check:
                check();
        }

    }

    /**
     * 检查版本更新
     */
    private void check() {
        showProgressDialog("检查中");
        HashMap<String, String> hashMap = new HashMap<>();
        // No query parameters are sent; the result reaches jsonData through onSuccess.
        HttpHelper.get(Urls.CHECK_UPDAYE, hashMap, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                jsonData(result);
            }

            @Override
            public void onFailure(Exception e) {
                    dismissProgressDialog();
                    ToastUtils.showToast("失败");
            }
        });

    }

    private void jsonData(String result) {
        // An empty response is ignored, and the checking dialog stays as it is.
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                // Only a response whose "code" is the string "200" is parsed; other codes fall
                // through without a message.
                if ("200".equals(code)) {
                    mAppVersion = new AppVersionBean();
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    mAppVersion.parse(jsonObject1);
                    int versionCode = AndroidUtils.getVersionCode(getApplicationContext());
                    // Compares integer version codes, not names: with 5 installed, a server code
                    // of 6 opens the dialog, while 5 or lower shows the up-to-date toast.
                    int Version = mAppVersion.getApkCode();
                    //判断是否更新
                    if (Version > versionCode) {
                        //弹出通知更新
                        dismissProgressDialog();
                        showUpdateDialog();
                    } else {
                        ToastUtils.showToast("已是最新版");
                        dismissProgressDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本");
        // The message uses the server's version name parsed into mAppVersion.
        builder.setMessage("新版本 V " + mAppVersion.getVersion_name() + ",要现在更新吗？");
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                downLoadApk();
            }
        });

        // Ignoring only closes the dialog; nothing is recorded, so the next check offers the
        // update again.
        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    /**
     * 下载模块
     */
    private void init() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在下载");
        // A maximum of 100 lets the service's progress values go straight to setProgress.
        mProgressDialog.setMax(100);
        mProgressDialog.getProgress();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // This button stops DownloadService and closes the dialog.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "后台下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CheckUpDateActivity.this, DownloadService.class);
                stopService(intent);
                mProgressDialog.dismiss();
            }
        });

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    public void downLoadApk() {
        String apkUrl = mAppVersion.getApkUrl();
        // dir is the app-specific external "apk" folder; the same string is used below to build
        // the destination path.
        String dir = getExternalFilesDir("apk").getAbsolutePath();
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        // The substring starts at the last slash and keeps it: for a URL ending in "/app.apk",
        // filename is "/app.apk".
        int filePos = apkUrl.lastIndexOf("/");
        String filename = apkUrl.substring(filePos, apkUrl.length());
        String destinationFilePath = dir + "/" + filename;
        apkFile = new File(destinationFilePath);
        mProgressDialog.show();
		/* 启动Download Service */
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", apkUrl);
        intent.putExtra("dest", destinationFilePath);

        // 接收Download Service所传出的讯息
        mHandler = new Handler();
        // The service reports back through this ResultReceiver; the activity receives no other
        // callbacks from it.
        intent.putExtra("receiver", new DownloadReceiver(mHandler));

        startService(intent);
    }

    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Other result codes are ignored.
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                mProgressDialog.setProgress(progress);
                // The install step runs only on exactly 100, so the service must send that value
                // for the installer to open.
                if (progress == 100) {
                    mProgressDialog.dismiss();
                    // Sets mode 644 on the downloaded file, making it readable by other processes
                    // such as the package installer, before the file is handed over.
                    String[] command = {"chmod", "644", apkFile.toString()};
                    ProcessBuilder builder = new ProcessBuilder(command);
                    try {
                        builder.start();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file URI and the package-archive MIME type route the intent to the
                        // system installer; any exception here ends the step silently.
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
