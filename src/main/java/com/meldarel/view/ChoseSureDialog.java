/*
 * Product option dialog with a single confirm action: the user sets a quantity capped by the
 * displayed stock and presses sure, which fires one OnNextListener. Each plus or minus click
 * parses the num text and writes it back. There is no purchase limit, and show is not overridden,
 * so the window keeps the theme's default size and position. Callers supply price and stock as
 * text and fill the image and option list through the exposed views.
 */
package com.meldarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;

public class ChoseSureDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ImageView img;
    private ImageView fork;
    private ImageView add;
    private ImageView subtract;
    private TextView outSideTv;
    private TextView money;
    private TextView kucun;
    private EditText num;
    private NoScrollListView list;
    private LinearLayout sure;
    private OnNextListener listener;
    private RelativeLayout rl1;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public ChoseSureDialog(Context context) {
        super(context);
        init(context);
    }

    public ChoseSureDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // requestWindowFeature must come before the setContentView below, or Android throws; it
        // removes the default title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        mView = getLayoutInflater().inflate(
                R.layout.dialog_chose_sure_layout, null);
        // Views come from the inflated mView and listeners are wired before setContentView, so all
        // fields are ready once either constructor returns.
        img = (ImageView) mView.findViewById(R.id.img);
        fork = (ImageView) mView.findViewById(R.id.fork);
        add = (ImageView) mView.findViewById(R.id.add);
        subtract = (ImageView) mView.findViewById(R.id.subtract);
        outSideTv = (TextView) mView.findViewById(R.id.outSideTv);
        money = (TextView) mView.findViewById(R.id.money);
        kucun = (TextView) mView.findViewById(R.id.kucun);
        num = (EditText) mView.findViewById(R.id.num);
        list = (NoScrollListView) mView.findViewById(R.id.list);
        rl1 = (RelativeLayout) mView.findViewById(R.id.rl1);
        sure = (LinearLayout) mView.findViewById(R.id.sure);
        setLintener();
        setContentView(mView);


    }

    private void setLintener() {
        add.setOnClickListener(this);
        subtract.setOnClickListener(this);
        fork.setOnClickListener(this);
        outSideTv.setOnClickListener(this);
        rl1.setOnClickListener(this);
        img.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add:
                int add = getTextIntegerParse();
                // Only the stock limits the increase: with stock 3, a quantity of 2 becomes 3, and
                // a quantity of 3 shows the out-of-stock toast.
                if (add == getStock()) {
                    ToastUtils.showToast("没那么多库存了");
                } else {
                    num.setText(add + 1 + "");
                }
                break;

            case R.id.outSideTv:// 点击弹窗外商品全自动退出
                dismiss();
                break;
            case R.id.fork:// 点击叉叉关闭
                dismiss();
                break;
            case R.id.subtract:
                int jian = getTextIntegerParse();
                // Floor at zero: 1 becomes 0, and 0 stays 0.
                if (jian == 0) {
                    num.setText("0");
                } else {
                    num.setText(jian - 1 + "");
                }
                break;
            case R.id.sure:
                // Confirm does nothing until setOnNextListener has been called.
                if (listener != null) {
                    listener.next();
                }
                break;
            case R.id.img:

                break;
        }
    }

    /**
     * 将数据解析成整型
     * @return
     */
    private int getTextIntegerParse() {
        // Empty text counts as 0; other text must be a whole number or Integer.parseInt throws
        // NumberFormatException.
        String s = num.getText().toString();
        int nu = 0;
        if (StringUtils.isEmpty(s)) {
            nu = 0;
        } else {
            nu = Integer.parseInt(s);
        }
        return nu;
    }

    /**
     * 设置数量
     * @param number
     */
    public void setNum(int number) {
        this.num.setText(number + "");
    }

    /**
     * 监听回调
     * @param listener
     */
    public void setOnNextListener(OnNextListener listener) {
        this.listener = listener;
    }

    /**
     * 获取数量
     */
    public int getNum() {
        // Parses the field afresh on each call, so it covers typed input as well as button
        // changes.
        return getTextIntegerParse();

    }

    /**
     * 设置价格
     * @param price
     */
    public void setPrice(String price) {
        // An empty price shows 0; otherwise the text is shown as given.
        if (StringUtils.isEmpty(price)) {
            money.setText("" + 0);
        } else {
            money.setText(price);
        }
    }

    /**
     * 设置库存
     * @param stock
     */
    public void setStock(String stock) {
        // Kept as text and parsed back by getStock, so it should be numeric.
        if (StringUtils.isEmpty(stock)) {
            kucun.setText("0");
        } else {
            kucun.setText("" + stock);
        }
    }

    /**
     * 获取库存
     * @return
     */
    public int getStock() {
        String ku = kucun.getText().toString();
        // An empty label counts as 0 stock.
        if (StringUtils.isEmpty(ku)) {
            return 0;
        }
        return Integer.parseInt(ku);
    }

    /**
     * 获取图片
     * @return
     */
    public ImageView getImageView() {

        // Exposed for the caller to load the product image; its click does nothing here.
        return img;
    }

    /**
     * 获取类型列表
     * @return
     */
    public NoScrollListView getTpyeList() {
        // Exposed for the caller to attach the option adapter.
        return list;
    }

    public interface OnNextListener {
        void next();
    }

}
