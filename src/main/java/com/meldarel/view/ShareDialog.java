/*
 * Shows a share chooser dialog built from layout_share_dialog, with no title and a transparent
 * window background, which closes on an outside touch. Every button click goes through the one
 * onClick handler. That handler calls the matching OnShareListener method when a listener has been
 * set, shows a short toast naming the choice and dismisses the dialog. The listener is optional
 * and can be set at any time before a click, and the circle and cancel buttons never reach it.
 */
package com.meldarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.R;

public class ShareDialog extends Dialog implements View.OnClickListener{

    private View mView;
    private Context mContext;

    private TextView shareWx;
    private TextView shareFriend;
    private TextView shareQQ;
    private TextView shareCircle;
    private TextView shareCancel;

    private OnShareListener listener;

    public ShareDialog(Context context) {
        // The window feature and background are set before setContentView, which runs last in this
        // constructor, because Android throws if a window feature is requested after content is
        // added.
        super(context , R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        mContext = context;
        mView = getLayoutInflater().inflate(R.layout.layout_share_dialog , null);
        shareWx = (TextView) mView.findViewById(R.id.shareWx);
        shareFriend = (TextView) mView.findViewById(R.id.shareFriend);
        shareQQ = (TextView) mView.findViewById(R.id.shareQQ);
        shareCircle = (TextView) mView.findViewById(R.id.shareCircle);
        shareCancel = (TextView) mView.findViewById(R.id.shareCancel);
        // All five buttons share this dialog as their click listener, so onClick tells them apart
        // by view id.
        setLintener();
        setContentView(mView);
    }

    private void setLintener() {
        shareWx.setOnClickListener(this);
        shareFriend.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareCircle.setOnClickListener(this);
        shareCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each share branch calls the listener before dismissing, so the listener runs while the
        // dialog is still showing. The circle branch has no listener callback, and cancel only
        // dismisses.
        switch (v.getId()){
            case R.id.shareWx:
                if (listener != null){
                    listener.onWXShare();
                }
                Toast.makeText(mContext, "微信分享", Toast.LENGTH_SHORT).show();
                this.dismiss();
                break;
            case R.id.shareFriend:
                if (listener != null){
                    listener.onWXFriendShare();
                }
                Toast.makeText(mContext, "朋友圈分享", Toast.LENGTH_SHORT).show();
                this.dismiss();
                break;
            case R.id.shareQQ:
                if (listener != null){
                    listener.onQQShare();
                }
                Toast.makeText(mContext, "QQ分享", Toast.LENGTH_SHORT).show();
                this.dismiss();
                break;
            case R.id.shareCircle:
                Toast.makeText(mContext, "圈子分享", Toast.LENGTH_SHORT).show();
                this.dismiss();
                break;
            case R.id.shareCancel:
                this.dismiss();
                break;
        }
    }

    public void setOnShareListener(OnShareListener listener){
        this.listener = listener;
    }

    public interface OnShareListener{
        void onWXShare();
        void onWXFriendShare();
        void onQQShare();
    }

}
