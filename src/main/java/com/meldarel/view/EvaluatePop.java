/*
 * Full-screen bottom dialog for rating an order. Three rows of star images record service,
 * delivery and satisfaction scores, and a radio group records a packaging choice. Each star click
 * stores the star's zero-based index in a public score field and repaints that row; a radio change
 * stores the checked button's index. A value of -1 in any of these means nothing has been chosen
 * yet. The back icon dismisses the dialog, and the public upload button and advice field are left
 * for the caller to read and wire.
 */
package com.meldarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldarel.R;

/**
 * Description：评价 Pop
 */
public class EvaluatePop extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View mView;
    private Context mContext;
    private TextView tv_title;
    private ImageView iv_back;
    public ImageView backIv;
    private ImageView iv_left_back;
    private TextView tv_gongying_name;
    private LinearLayout ll_fuwu_taidu;
    private LinearLayout ll_manyidu;
    private LinearLayout ll_daohuo_sudu;
    public Button btn_evaluate_upload;
    public EditText et_advice;
    private RadioGroup rg_eva;
    /**
     * Zero-based index of the tapped star, so a score of 2 means three stars are lit.
     */
    public int serviceStartNum = -1;//服务星级数
    public int daohuoStartNum = -1;//到货星级数
    public int manyiStartNum = -1;//满意程度星级数
    /**
     * Index of the checked packaging radio button, set in onCheckedChanged.
     */
    private int baozhuangNum = -1;//没有选择包装  1  2  3

    private ImageView starView;
    private String mPNeedOrder_sn;
    private String[] manyiType = {"完好", "基本完整", "破损严重"};

    public EvaluatePop(Context context) {
        super(context);
        init(context);
    }

    public EvaluatePop(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        mView = getLayoutInflater().inflate(R.layout.activity_evaluate, null);
        tv_title = (TextView) mView.findViewById(R.id.kindMark_tv_title);
        tv_title.setText("评价");
        iv_left_back = (ImageView) mView.findViewById(R.id.kind_title_back1);
        tv_gongying_name = (TextView) mView.findViewById(R.id.tv_gongying_name);
        //服务态度
        ll_fuwu_taidu = (LinearLayout) mView.findViewById(R.id.ll_fuwu_taidu);
        //满意
        ll_manyidu = (LinearLayout) mView.findViewById(R.id.ll_manyidu);
        //到货速度
        ll_daohuo_sudu = (LinearLayout) mView.findViewById(R.id.ll_daohuo_sudu);
        btn_evaluate_upload = (Button) mView.findViewById(R.id.btn_evaluate_upload);

        et_advice = (EditText) mView.findViewById(R.id.et_advice);

        rg_eva = (RadioGroup) mView.findViewById(R.id.rg_eva);
        setListener();
        setContentView(mView);
    }

    @Override
    public void show() {
        // Applied after super.show(): bottom gravity, full width and height, zero decor padding
        // and the dialogWindowAnim animation style.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(params);
    }

    private void setListener() {
        iv_left_back.setOnClickListener(this);
        rg_eva.setOnCheckedChangeListener(this);
        btn_evaluate_upload.setOnClickListener(this);
        // Marks 1, 2 and 3 choose which score field each row's clicks write to.
        achieveStarsClick(ll_fuwu_taidu, 1);
        achieveStarsClick(ll_daohuo_sudu, 2);
        achieveStarsClick(ll_manyidu, 3);

    }

    /**
     * Every child of the row must be an ImageView, because each is cast. Each star's listener
     * captures its index curI and the row's mark. With five stars, tapping the third sets the
     * score to 2, paints stars 0 to 2 as selected and stars 3 to 4 as unselected.
     */
    private void achieveStarsClick(LinearLayout ll, final int startNumMark) {
        int len = ll.getChildCount();
        for (int i = 0; i < len; i++) {
            starView = (ImageView) ll.getChildAt(i);
            starView.setClickable(true);
            final int curI = i;
            starView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (1 == startNumMark) {
                        serviceStartNum = curI;
                    } else if (2 == startNumMark) {
                        daohuoStartNum = curI;
                    } else if (3 == startNumMark) {
                        manyiStartNum = curI;
                    }
                    // The whole row is repainted on each click, so tapping a lower star turns off
                    // the higher ones.
                    int startCount = ll.getChildCount();
                    for (int j = 0; j < startCount; j++) {
                        starView = (ImageView) ll.getChildAt(j);
                        if (j <= curI) {
                            starView.setImageResource(R.mipmap.evaluate_star_s);
                        } else {
                            starView.setImageResource(R.mipmap.evaluate_star_n);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here. The upload button falls to default, and since it is
        // public a caller can replace its listener.
        switch (v.getId()) {
            case R.id.kind_title_back1:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child must be a RadioButton. The last checked button wins; if none is checked, the
        // previous value stays.
        int len = group.getChildCount();
        for (int i = 0; i < len; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                baozhuangNum = i;
            }
        }

    }
}
