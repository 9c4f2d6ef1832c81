/*
 * Bottom-anchored, full-screen product option dialog where the user picks a quantity, then adds to
 * cart or buys. The quantity is kept as text in the num field. The plus and minus icons parse it,
 * check it against the stock shown in kucun and an optional purchase limit, and write it back.
 * Callers fill price, stock and limit through the setters, fill the image and option list through
 * the exposed views, and react to the two action buttons through OnNextListener callbacks.
 */
package com.meldarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;

public class ChoseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ImageView img;
    private ImageView fork;
    private ImageView add;
    private ImageView subtract;
    /**
     * Public so callers can restyle or hide the action buttons and labels directly.
     */
    public TextView addCar;
    public TextView buy;
    public TextView outSideTv;
    public TextView money;
    public TextView kucun;
    private EditText num;
    private NoScrollListView list;
    private OnNextListener addCarListener;
    private OnNextListener buyListener;
    private RelativeLayout rl1;


    public ChoseDialog(Context context) {
        super(context);
        init(context);
    }

    public ChoseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private TextView tv_xianzhi_buy;
    /**
     * Purchase limit; the plus handler treats zero or below as no limit.
     */
    private int group_num = 1;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void init(Context context) {
        // Views are found on the inflated mView and wired before setContentView, so every field is
        // set by the time either constructor returns.
        mContext = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        mView = getLayoutInflater().inflate(
                R.layout.dialog_chose_commodity_layout, null);
        tv_xianzhi_buy = (TextView) mView.findViewById(R.id.tv_xianzhi_buy);
        img = (ImageView) mView.findViewById(R.id.img);
        fork = (ImageView) mView.findViewById(R.id.fork);
        add = (ImageView) mView.findViewById(R.id.add);
        subtract = (ImageView) mView.findViewById(R.id.subtract);
        addCar = (TextView) mView.findViewById(R.id.addCar);
        buy = (TextView) mView.findViewById(R.id.buy);
        outSideTv = (TextView) mView.findViewById(R.id.outSideTv);
        money = (TextView) mView.findViewById(R.id.money);
        kucun = (TextView) mView.findViewById(R.id.kucun);
        num = (EditText) mView.findViewById(R.id.num);
        list = (NoScrollListView) mView.findViewById(R.id.list);
        rl1 = (RelativeLayout) mView.findViewById(R.id.rl1);
        setLintener();
        setContentView(mView);
    }

    private void setLintener() {
        add.setOnClickListener(this);
        subtract.setOnClickListener(this);
        fork.setOnClickListener(this);
        outSideTv.setOnClickListener(this);
        addCar.setOnClickListener(this);
        rl1.setOnClickListener(this);
        buy.setOnClickListener(this);
        img.setOnClickListener(this);
    }

    public void setGroupNum(int group_num) {
        this.group_num = group_num;
        // The label updates only for a positive limit; zero or less leaves the old text in place.
        if (this.group_num > 0) {
            tv_xianzhi_buy.setText("限购：" + group_num + "件");
        }
    }

    /**
     * 显示弹窗
     */
    @Override
    public void show() {
        // Runs after super.show(). Bottom gravity, full width and height and zero decor padding
        // make the content fill the screen instead of sitting in the default inset.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add:
                int add = getTextIntegerParse();
                // The stock check comes first. With stock 5 and limit 3, a quantity of 3 shows the
                // limit toast, 2 becomes 3, and 5 shows the stock toast.
                if (add == getStock()) {
                    ToastUtils.showToast("没那么多库存了");
                } else if (this.group_num > 0) {
                    if (add == this.group_num) {
                        ToastUtils.showToast("此商品只支持购买" + this.group_num + "件");
                    } else {
                        num.setText(add + 1 + "");
                    }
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
                // Floor at zero: 4 becomes 3, and 0 is rewritten as 0.
                if (jian == 0) {
                    num.setText("0");
                } else {
                    num.setText(jian - 1 + "");
                }
                break;
            case R.id.addCar:
                // With no listener set, the button does nothing.
                if (addCarListener != null) {
                    addCarListener.next();
                }
                break;
            case R.id.buy:
                if (buyListener != null) {
                    buyListener.next();
                }
                break;
            case R.id.img:

                break;
        }
    }

    /**
     * 将输入框内的数据字符解析成整形
     *
     * @return 返回整形
     */
    private int getTextIntegerParse() {
        // Empty text counts as 0. Any other text goes to Integer.parseInt, which throws
        // NumberFormatException if it is not a whole number.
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
     *
     * @param number
     */
    public void setNum(int number) {
        num.setText(number + "");
    }

    /**
     * 加入购物车监听事件
     *
     * @param addCarListener
     */
    public void setOnAddCarListener(OnNextListener addCarListener) {
        this.addCarListener = addCarListener;
    }

    /**
     * 购买监听事件
     *
     * @param buyListener
     */
    public void setOnBuyListener(OnNextListener buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * 获取数量
     */
    public int getNum() {
        // Reads the current field text on each call, so it reflects plus, minus and direct typing.
        return getTextIntegerParse();

    }

    /**
     * 设置价格
     *
     * @param
     */
    public void setPrice(String price) {
        // Empty input shows 0; otherwise the text is shown as given.
        if (StringUtils.isEmpty(price)) {
            money.setText("" + 0);
        } else {
            money.setText(price);
        }
    }

    /**
     * 设置库存
     *
     * @param stock
     */
    public void setStock(String stock) {
        // Stored as text that getStock parses back, so it should be a whole number.
        if (StringUtils.isEmpty(stock)) {
            kucun.setText("0");
        } else {
            kucun.setText("" + stock);
        }
    }

    /**
     * 得到库存
     *
     * @return
     */
    public int getStock() {
        String ku = kucun.getText().toString();
        // An empty label counts as 0; any other text must parse as an integer or parseInt throws.
        if (StringUtils.isEmpty(ku)) {
            return 0;
        }
        return Integer.parseInt(ku);
    }

    /**
     * 获取图片
     *
     * @return
     */
    public ImageView getImageView() {

        // Exposed so callers can load the product image; its click does nothing here.
        return img;
    }

    /**
     * 得到类型列表
     *
     * @return
     */
    public NoScrollListView getTpyeList() {
        // Exposed so callers can attach the option adapter.
        return list;
    }

    /**
     * Single-method callback for the add-to-cart and buy buttons, invoked on click.
     */
    public interface OnNextListener {
        void next();
    }

}
