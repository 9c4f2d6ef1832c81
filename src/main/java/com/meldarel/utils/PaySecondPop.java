/*
 * Second payment dialog, built like PayPop but on the pay_pop_second layout. It binds the Alipay
 * and WeChat checkboxes and labels, plus the amount, pay-style and submit views, into public
 * fields for the caller. It wires only the back icon and out text to dismiss, and when shown it
 * fills the screen anchored at the bottom.
 */
package com.meldarel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;

public class PaySecondPop extends Dialog implements
		View.OnClickListener {
	private View mView;
	private Context mContext;
	/**
	 * Nothing here links the two checkboxes, so any choice logic between them belongs to the
	 * caller.
	 */
	public CheckBox cb_zhifubao;
	public CheckBox cb_weixin;
	public TextView tv_alipay;
	public TextView tv_weixin;
	public ImageView backIv;
	public TextView payStyleTv;
	public TextView howMuchTv;
	/**
	 * submitNextTv gets no listener in this class, so the caller must attach one.
	 */
	public TextView submitNextTv;
	public TextView outTv;


	public PaySecondPop(Context context) {
		super(context);
		init(context);
	}


	public PaySecondPop(Context context, int theme) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside the content dismisses the dialog.
		setCanceledOnTouchOutside(true);
		mView = getLayoutInflater().inflate(R.layout.pay_pop_second, null);
		cb_weixin = (CheckBox) mView.findViewById(R.id.cb_weixin);
		cb_zhifubao = (CheckBox) mView.findViewById(R.id.cb_zhifubao);
		outTv = (TextView) mView.findViewById(R.id.out_tv);
		tv_alipay = (TextView) mView.findViewById(R.id.tv_alipay);
		tv_weixin = (TextView) mView.findViewById(R.id.tv_weixin);
		backIv = (ImageView) mView.findViewById(R.id.back_iv);
		payStyleTv = (TextView) mView.findViewById(R.id.payStyle_tv);
		howMuchTv = (TextView) mView.findViewById(R.id.howMuch_tv);
		submitNextTv = (TextView) mView.findViewById(R.id.submitNext_tv);
		setListener();
		setContentView(mView);
	}

	@Override
	public void show() {
		super.show();
		android.view.WindowManager.LayoutParams wlp = getWindow()
				.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		this.getWindow().setAttributes(wlp);

	}

	private void setListener() {
		outTv.setOnClickListener(this);
		backIv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only back_iv and out_tv are registered, so these are the only ids that arrive here.
		switch (v.getId()) {
			case R.id.back_iv:
				dismiss();
				break;
			case R.id.out_tv:
				dismiss();
				break;
			default:
				break;
		}
	}
}
