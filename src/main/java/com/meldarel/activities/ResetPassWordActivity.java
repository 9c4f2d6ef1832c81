/*
 * Screen where a user changes their password by entering the old password and a new one twice.
 * addAllListener needs the views found by initFindView, so that lookup has to run before
 * achieveProgress. Tapping the set button checks the fields in a fixed order. If all checks pass,
 * both passwords are hashed with SHA256SUtils and sent through HttpHelper.put. A successful reply
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.SHA256SUtils;
import com.meldarel.utils.ToastUtils;

import java.util.HashMap;

/**
 * 设置新密码
 */
public class ResetPassWordActivity extends BaseActivity {
	
	private Button btn_set;
	private ImageView iv_forget_back;
	private EditText et_set_password,et_set_password_again,et_pre_password;
	private String password,passwordAgain,prePassword,mPhone,mCode;
	/**
	 * One listener instance serves both the back icon and the set button, choosing the action by
	 * view id.
	 */
	private AllListener mAllListener = new AllListener();
	
	
	@Override
	public void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_pass_word);
	}

	@Override
	public void initFindView() {
		btn_set = (Button) findViewById(R.id.btn_set);
		iv_forget_back = (ImageView) findViewById(R.id.iv_forget_back);

		et_set_password = (EditText) findViewById(R.id.et_set_password);
		et_pre_password = (EditText) findViewById(R.id.et_pre_password);
		et_set_password_again = (EditText) findViewById(R.id.et_set_password_again);

	}

	@Override
	public void achieveProgress() {
		addAllListener(); // 添加监听

	}
	
	/**
	 * 添加监听
	 */
	private void addAllListener() {
		btn_set.setOnClickListener(mAllListener);
		iv_forget_back.setOnClickListener(mAllListener);

	}

	class AllListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_forget_back://返回键
				finish();
				break;
			case R.id.btn_set://完成重置
				achieveReset();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 校验输入后提交原密码与新密码进行修改
	 */
	private void achieveReset() {
		// Fields are read fresh on each tap. The checks stop at the first failure, so only one
		// toast shows; for example, an empty old password is reported even when the new entries
		// also differ.
		password = et_set_password.getText().toString();
		passwordAgain = et_set_password_again.getText().toString();
		prePassword = et_pre_password.getText().toString();

		if (TextUtils.isEmpty(prePassword)) {
			Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isCorrectPassword(password,false)) {// 判断密码是否在6~16位之间
			Toast.makeText(getApplicationContext(), "密码长度为6-16位", Toast.LENGTH_SHORT).show();
		}  else if (TextUtils.isEmpty(passwordAgain)) {
			Toast.makeText(getApplicationContext(), "请再次输入您的密码", Toast.LENGTH_SHORT).show();
		} else if (!passwordAgain.equals(password)) { // 前后密码不匹配
			Toast.makeText(getApplicationContext(), "两次输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is dismissed in both callbacks, so it closes however the request ends.
			showProgressDialogContent("修改中");
			HashMap<String,String> map=new HashMap<>();
			// Only the hashed values go into the request map, never the plain text.
			map.put("password", SHA256SUtils.coded(password));
			map.put("old_password",SHA256SUtils.coded(prePassword));
			HttpHelper.put(Urls.EDIT_ME_USER_ZILIAO, map, new OkHttpClientManager.OnResultListener() {
				@Override
				public void onSuccess(String result) {
					ToastUtils.showToast("修改成功");
					dismissProgressDialog();
					Intent intent=new Intent();
					// RESULT_OK with an empty intent tells the starting screen that the change
					// went through.
					setResult(RESULT_OK,intent);
					finish();
				}
				
				@Override
				public void onFailure(Exception e) {
					// On failure the screen stays open with the typed values kept, and no message
					// is shown here.
					dismissProgressDialog();
				}
			});
		}

	}
	
}
