package com.meldarel.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meldarel.view.ZProgressHUD;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;

import java.util.List;

/**
 * Template of the app's screens: onCreate runs initContentView, initFindView and achieveProgress
 * in that order, with the progress dialog already made.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ZProgressHUD dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ZProgressHUD(this);
        initContentView(savedInstanceState);
        initFindView();
        achieveProgress();
    }

    /**
     * Sets the content view.
     */
    public abstract void initContentView(Bundle savedInstanceState);

    /**
     * Looks up the views.
     */
    public abstract void initFindView();

    /**
     * Listeners, adapters and the first request.
     */
    public abstract void achieveProgress();

    /**
     * Ids of the EditTexts whose soft keyboard is hidden when a touch lands outside them.
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    /**
     * Views whose touches do not hide the keyboard.
     */
    public View[] filterViewByIds() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] ids = hideSoftByEditViewIds();
            View focus = getCurrentFocus();
            if (ids != null && focus instanceof EditText && !isTouchInViews(filterViewByIds(), ev)) {
                for (int id : ids) {
                    if (focus.getId() == id) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        break;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInViews(View[] views, MotionEvent ev) {
        if (views == null) {
            return false;
        }
        for (View view : views) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    public void showProgressDialog(String msg) {
        dialog.setMessage(msg);
        dialog.show();
    }

    public void showProgressDialogContent(String msg) {
        showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        dialog.dismiss();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Asks at launch for the runtime permissions that no screen asks for itself (location and the
     * camera are asked for where they are used), so a refusal here needs no answer.
     */
    public void applyPermission() {
        new PermissionUtil(this).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
            }

            @Override
            public void onShouldShowRationale(List<String> permissions) {
            }
        });
    }

    public void fullWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Opens this app's page in the system settings (permissions are granted there).
     */
    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Colours the status bar, e.g. setTitleColorStatue(R.color.app_main_orange).
     */
    public void setTitleColorStatue(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }
}
