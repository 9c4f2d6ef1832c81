/*
 * Bottom-anchored, full-screen dialog listing product parameters through a ParameterDialogAdapter.
 * The dialog owns one list, bound to the adapter once in init. setParameterDatas copies new rows
 * into that list and tells the adapter to redraw. The OK button reports to an OnSuccessListener,
 * and the outside text view dismisses the dialog.
 */
package com.meldarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.adapter.ParameterDialogAdapter;
import com.meldarel.bean.ParameterBean;

import java.util.ArrayList;

/**
 * 参数弹窗
 *
 */
public class ParameterDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ListView listView;
    /**
     * Owned by the dialog and shared with the adapter, so it is changed in place rather than
     * replaced.
     */
    private ArrayList<ParameterBean> datas;
    private ParameterDialogAdapter adapter;
    private TextView Ok;
    private TextView outSidTv;
    private OnSuccessListener listener;

    public ParameterDialog(Context context) {
        super(context);
        init(context);
    }

    public ParameterDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(): bottom gravity, full width and height and zero decor padding
        // make the content fill the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        //点击外部消失
        setCanceledOnTouchOutside(true);
        //添加布局
        mView = getLayoutInflater().inflate(R.layout.parameter_dialog_layout,
                null);
        //实例化控件
        listView = (ListView) mView.findViewById(R.id.list);
        Ok = (TextView) mView.findViewById(R.id.OK);
        outSidTv= (TextView) mView.findViewById(R.id.outSideTv);
        datas=new ArrayList<>();
        adapter=new ParameterDialogAdapter(mContext,datas);
        listView.setAdapter(adapter);
        //监听
        setListener();
        //添加布局
        setContentView(mView);

    }

    private void setListener() {
        Ok.setOnClickListener(this);
        outSidTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.outSideTv://点击区域外去除Dialog
                dismiss();
                break;
            // OK only notifies the listener and does not dismiss, so closing is up to the caller.
            case R.id.OK:
                if (listener!=null){
                    listener.success();
                }
                break;
        }
    }

    public void setParameterDatas(ArrayList<ParameterBean> parameterDatas){
        // Null or empty input is ignored and the previous rows stay. Otherwise the list is cleared
        // and refilled in place, so passing 3 beans after 5 leaves exactly 3 rows.
        if (parameterDatas!=null&&parameterDatas.size()!=0){
            datas.clear();
            datas.addAll(parameterDatas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnSuccessListener(OnSuccessListener listener){
        // Only one listener is kept; a later call replaces it.
        this.listener=listener;
    }

    public interface  OnSuccessListener{
        public void success();
    }
}
