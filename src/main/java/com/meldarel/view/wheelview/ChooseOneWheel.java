/*
 * Shows a single-column wheel picker in a popup anchored to the bottom of the activity window, and
 * dims the window while it is open. The Activity constructor inflates the layout and builds the
 * popup. setDatas must then supply the items, since bindData is what gives the wheel its adapter.
 * On confirm, the wheel's current index is read back into the same list and that string goes to
 * the submit listener, while cancel only dismisses.
 */
package com.meldarel.view.wheelview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseOneWheel implements View.OnClickListener{
	
	private Activity context = null;
	private PopupWindow popupWindow = null;
	private WindowManager.LayoutParams layoutParams = null;
	private LayoutInflater layoutInflater = null;	
	
	private List<String> datas = null;
	
	private View parentView;
	private TextView cancelButton;
	private TextView confirmButton;
	private MyWheelView one;
	
	private OnSubmitListener listener;
	
	public ChooseOneWheel() {
		super();
	}
	
	public ChooseOneWheel(Activity context) {
		this.context = context;
		init(); 
	}

	private void init() {
		// The activity's own window attributes object is kept and changed later, so show and the
		// dismiss listener dim and restore the same window.
		layoutParams = context.getWindow().getAttributes();
		layoutInflater = context.getLayoutInflater();
		initView();
		initPopupWindow();
	}

	private void initView() {
		parentView = layoutInflater.inflate(R.layout.choose_one_layout, null);
		cancelButton = (TextView) parentView.findViewById(R.id.cancel_button);
		confirmButton = (TextView) parentView.findViewById(R.id.confirm_button);
		one = (MyWheelView)parentView.findViewById(R.id.one);
		one.setVisibleItems(0);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void initPopupWindow() {
		 // The popup height is 40 percent of ViewUtils.getHeight(), cast down to int, so 1920
		 // gives 768.
		 popupWindow = new PopupWindow(parentView, 
		    		ViewGroup.LayoutParams.MATCH_PARENT, 
		    		(int)(ViewUtils.getHeight() * 0.4));
		 popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 popupWindow.setAnimationStyle(R.style.anim_push_bottom);
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setOutsideTouchable(false);
		 popupWindow.setFocusable(true);
		 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// This runs on each dismissal, whether by a button or otherwise, so the alpha set
				// to 0.6 in show is put back to 1.
				layoutParams.alpha = 1f;
                context.getWindow().setAttributes(layoutParams);
                popupWindow.dismiss();
			}
		});
	}
	
	private void bindData(){
		one.setViewAdapter(new OneWheelAdapter(context, datas));
	}
	
	
	public void show(View v){
		layoutParams.alpha = 0.6f;
		context.getWindow().setAttributes(layoutParams);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
		bindData();
	}
	
	public void setDatas(String[] strings){
		// Copies the array into a fresh list, so later changes to the array do not reach the
		// wheel.
		this.datas = new ArrayList<String>();
		int len = strings.length;
		for(int i=0;i<len;i++){
			this.datas.add(strings[i]);
		}
		bindData();
	}
	
	public void defaultValue(int positon){
		// With no items the position is ignored, leaving the wheel where it was.
		if(datas != null && datas.size() != 0 ){
			one.setCurrentItem(positon);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			popupWindow.dismiss();
			break;
		case R.id.confirm_button:
			if(listener != null){
				int currentItem = one.getCurrentItem();
				String str = datas.get(currentItem);
				listener.onSubmit(str);
			}
			popupWindow.dismiss();
			break;
		}
	}
	
	
	public interface OnSubmitListener {
		void onSubmit(String data);
	}
	
	public void setOnCubmitListener(OnSubmitListener listener){
		this.listener = listener;
	}
	



}
