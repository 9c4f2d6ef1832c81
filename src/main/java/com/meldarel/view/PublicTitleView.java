/*
 * Reusable title bar: a LinearLayout that inflates a layout holding a left back icon, a centre
 * title and a right text action. Each view is exposed through a getter, so the host screen sets
 * the text and click handling.
 */
package com.meldarel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;

/**
 * 公用的title
 */
public class PublicTitleView extends LinearLayout {

	private Context mContext;
	private TextView save;
	private TextView titleView;
	private ImageView back;

	public PublicTitleView(Context context) {
		super(context);
		initView(context);
	}

	public PublicTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PublicTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated with this as parent, to get its layout params, but not attached; it is added
		// once through addView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.public_titleview, this, false);
		save = (TextView) view.findViewById(R.id.save);//右边
		titleView = (TextView) view.findViewById(R.id.title);//中间标题
		back = (ImageView) view.findViewById(R.id.back);//左边
		// The right text colour is fixed here in code, overriding any colour set in the layout.
		save.setTextColor(Color.rgb(255, 183, 11));
		addView(view);
	}

	/***
	 * 
	 * 返回ImageView
	 * 
	 * @return
	 */
	public ImageView getLeftImageView() {
		return back;
	}

	/***
	 * 
	 * 得到title控件
	 * 
	 * @return
	 */
	public TextView getTitleView() {

		return titleView;
	}

	/***
	 * 
	 * 得到右边控件
	 * 
	 * @return
	 */
	public TextView getRightTextView() {
		return save;
	}

}
