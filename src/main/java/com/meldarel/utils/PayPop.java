/*
 * Bottom-anchored payment dialog that inflates pay_pop and exposes its balance, Alipay and WeChat
 * rows, choice icons and text views as public fields for the caller to fill and wire. It handles
 * only closing itself. Construction runs init, which binds every view and hooks the back icon and
 * out text to dismiss. show then stretches the window to full width and height at the bottom.
 */
package com.meldarel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;

public class PayPop extends Dialog implements
		View.OnClickListener {
	private View mView;
	private Context mContext;
	/**
	 * Public so the caller can set text, visibility and click listeners; this class only binds
	 * these views.
	 */
	public TextView nobalanceTv;
	private TextView outTv;
	public ImageView backIv;
	public ImageView balanceChoiceIv;
	public ImageView alipayChoiceIv;
	public ImageView wxChoiceIv;
	public LinearLayout balanceLl;
	public LinearLayout alipayLl;
	public LinearLayout wxLl;
	public TextView balanceOneTv;
	public TextView balanceTwoTv;
	public TextView balanceTv1;
	public TextView balanceTv2;


	public PayPop(Context context) {
		super(context);
		init(context);
	}


	public PayPop(Context context, int theme) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		// Fully transparent, so only the inflated layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		// Inflated with a null parent because the dialog window becomes its parent through
		// setContentView.
		mView = getLayoutInflater().inflate(R.layout.pay_pop, null);
		outTv = (TextView) mView.findViewById(R.id.out_tv);
		balanceOneTv = (TextView) mView.findViewById(R.id.balanceOne_tv);
		balanceTwoTv = (TextView) mView.findViewById(R.id.balanceTwo_tv);
		balanceTv1 = (TextView) mView.findViewById(R.id.balance_tv1);
		balanceTv2 = (TextView) mView.findViewById(R.id.balance_tv2);
		balanceLl = (LinearLayout) mView.findViewById(R.id.balance_ll);
		alipayLl = (LinearLayout) mView.findViewById(R.id.alipay_ll);
		wxLl = (LinearLayout) mView.findViewById(R.id.wx_ll);
		nobalanceTv = (TextView) mView.findViewById(R.id.nobalance_tv);
		backIv = (ImageView) mView.findViewById(R.id.back_iv);
		balanceChoiceIv = (ImageView) mView.findViewById(R.id.balance_choice_iv);
		alipayChoiceIv = (ImageView) mView.findViewById(R.id.alipay_choice_iv);
		wxChoiceIv = (ImageView) mView.findViewById(R.id.wx_choice_iv);
		// Listeners are attached to fields bound above, so this call must follow the findViewById
		// calls.
		setListener();
		setContentView(mView);
	}

	@Override
	public void show() {
		// The attributes object is edited in place after the dialog is shown and handed back
		// through setAttributes below. Zero decor padding lets the content reach the screen edges.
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
		backIv.setOnClickListener(this);
		outTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and the out text dismiss the dialog. Other ids fall to default, since
		// only these two views register this listener.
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
