/*
 * Shows the conversation list in a fragment under a title bar and reports back whether the unread
 * marker should show. setMsgUnread records the flag. Both the on-screen back image and the
 * hardware back key return it to the caller as the "isPoint" extra with RESULT_OK.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BaseActivity;
import com.meldarel.fragments.ConversationFragment;

/**
 * 会话列表
 */

public class ChatListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * False until setMsgUnread is called, so the caller gets false if nothing updates it.
     */
    private boolean isShowPoint;

    public void setMsgUnread(boolean point) {
        isShowPoint = point;
    }
    private FrameLayout fragmentchat;
    private RelativeLayout activitychatlist;
    private RelativeLayout title_rl;
    private ImageView img_back;
    private TextView tv_title;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                Intent intent = new Intent();
                intent.putExtra("isPoint",isShowPoint);
                setResult(RESULT_OK,intent);
                finish();
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back-image branch of onClick, so both exits return the same result. Skipping
        // the super call keeps the default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            Intent intent = new Intent();
            intent.putExtra("isPoint",isShowPoint);
            setResult(RESULT_OK,intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_list);
    }

    @Override
    public void initFindView() {
        fragmentchat = (FrameLayout) findViewById(R.id.fragment_chat);
        activitychatlist = (RelativeLayout) findViewById(R.id.activity_chat_list);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        // The fragment is added into the fragment_chat container each time this runs, not
        // replaced.
        FragmentManager fragmentmanager =getSupportFragmentManager();
        FragmentTransaction transaction = fragmentmanager.beginTransaction();
        ConversationFragment conversationFragment = new ConversationFragment();
        transaction.add(R.id.fragment_chat,conversationFragment);
        transaction.commit();
    }

    @Override
    public void achieveProgress() {
        img_back.setOnClickListener(this);
    }
}
