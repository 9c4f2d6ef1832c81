/*
 * Shows a two-column wheel picker in a bottom popup, where the second column lists the entries of
 * the inner list chosen by the first column. setDatas stores both lists, putting empty lists in
 * place of null, and binds the first column plus the first inner list to the second. Turning the
 * first wheel reaches onChanged, which swaps the second wheel's adapter and resets it to index 0,
 * keeping the two indexes paired. Confirm sends both indexes and both strings to the listener, and
 * the dismiss listener undoes the window dim set in show.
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

public class ChooseTwoWheel implements View.OnClickListener,MyOnWheelChangedListener{

	private Activity context = null;
	private PopupWindow popupWindow = null;
	private WindowManager.LayoutParams layoutParams = null;
	private LayoutInflater layoutInflater = null;	
	
	private List<String> oneDatas = null;
	/**
	 * Parallel to oneDatas: the list at index i holds the second-column entries for the
	 * first-column entry at index i.
	 */
	private ArrayList<ArrayList<String>> twoDatas = null;
	
	private OnSubmitListener listener;
	
	private View parentView;
	private TextView cancelButton;
	private TextView confirmButton;
	private MyWheelView one;
	private MyWheelView two;

	public ChooseTwoWheel(Activity context) {
		super();
		this.context = context;
		init(); 
	}


	private void init() {
		layoutParams = context.getWindow().getAttributes();
		layoutInflater = context.getLayoutInflater();
		initView();
		initPopupWindow();
	}

	private void initView() {
		parentView = layoutInflater.inflate(R.layout.choose_two_layout, null);
		cancelButton = (TextView) parentView.findViewById(R.id.cancel_button);
		confirmButton = (TextView) parentView.findViewById(R.id.confirm_button);
		one = (MyWheelView)parentView.findViewById(R.id.one);
		two = (MyWheelView)parentView.findViewById(R.id.two);
		one.setVisibleItems(0);
		two.setVisibleItems(0);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		one.addChangingListener(this);
		// Both wheels report changes here, but onChanged only acts on changes of the first wheel.
		two.addChangingListener(this);
	}

	private void initPopupWindow() {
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
				layoutParams.alpha = 1f;
              context.getWindow().setAttributes(layoutParams);
              popupWindow.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			popupWindow.dismiss();
			break;
		case R.id.confirm_button:
			if(listener != null){
				int onePosition = one.getCurrentItem();
				int twoPosition = two.getCurrentItem();
				String oneStr = oneDatas.get(onePosition);
				// Worked case: with oneDatas [A, B] and twoDatas [[a1, a2], [b1]], picking B and
				// then confirming gives (1, 0, "B", "b1").
				String twoStr = twoDatas.get(onePosition).get(twoPosition);
				listener.onSubmit(onePosition, twoPosition, oneStr, twoStr);
			}
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
		if(wheel == one){
		    upDateTwo();
		}
	}

	private void upDateTwo() {
		int currentItem = one.getCurrentItem();
		// When no inner list exists for the chosen index, the second wheel keeps its previous
		// adapter and position.
		if(twoDatas == null || twoDatas.size() <= currentItem){
			return;
		}
		ArrayList<String> strings = twoDatas.get(currentItem);
		two.setViewAdapter(new OneWheelAdapter(context, strings));
		two.setCurrentItem(0);
	}
	
	public void setDatas(ArrayList<String> oneDatas,ArrayList<ArrayList<String>> twoDatas){
		if(oneDatas != null ) {
			this.oneDatas = oneDatas;
		}else {
			this.oneDatas = new ArrayList<String>();
		}
		if(twoDatas != null) {
			this.twoDatas = twoDatas;
		}else {
			this.twoDatas = new ArrayList<ArrayList<String>>();
		}
		bindData();
	}
	
	public void setDefalutPosition(int position){
		one.setCurrentItem(position);
		two.setCurrentItem(0);
	}
	
	private void bindData() {
		one.setViewAdapter(new OneWheelAdapter(context, oneDatas));
		// The second column starts with the entries of the first inner list.
		two.setViewAdapter(new OneWheelAdapter(context, twoDatas.get(0)));
	}
	
	
	public void show(View v){
		// Dims the activity window to 0.6 alpha before showing, and the dismiss listener resets it
		// to 1.
		layoutParams.alpha = 0.6f;
		context.getWindow().setAttributes(layoutParams);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	public interface OnSubmitListener{
		void onSubmit(int onePosition,int twoPosition,String oneStr,String twoStr);
	}
	
	public void setOnCubmitListener(OnSubmitListener listener){
		this.listener = listener;
	}
}
