package com.meldarel.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarel.view.ZProgressHUD;

/**
 * Template of the app's fragments: onCreateView runs initContentView, initFindView and
 * achieveProgress. setUserVisibleHint may call the dialog helpers before the fragment is attached,
 * so the dialog is made as soon as there is an activity and the helpers skip it until then.
 */
public abstract class BaseFragment extends Fragment {

    protected ZProgressHUD dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        makeDialog();
        View view = initContentView(inflater, container, savedInstanceState);
        initFindView(view);
        achieveProgress();
        return view;
    }

    public abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initFindView(View view);

    protected abstract void achieveProgress();

    private void makeDialog() {
        if (dialog == null && getActivity() != null) {
            dialog = new ZProgressHUD(getActivity());
        }
    }

    public void showProgressDialog(String msg) {
        makeDialog();
        if (dialog != null) {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Opens this app's page in the system settings (permissions are granted there).
     */
    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
