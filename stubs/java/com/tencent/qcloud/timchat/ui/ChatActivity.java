// Stand-in for the chat demo's ChatActivity: one conversation of the in-memory IM stand-in (extras "identify" =
// peer id, "type" = TIMConversationType), built in code: its messages, an input and a send button. While the
// screen is resumed the conversation counts as read.
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.Observable;
import java.util.Observer;

public class ChatActivity extends Activity {
    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;
    private boolean resumed;
    private TextView title;
    private ListView list;
    private EditText input;
    private ArrayAdapter<TIMMessage> adapter;

    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            TIMMessage msg = (TIMMessage) arg;
            if (msg.getConversation().getType() == type && msg.getConversation().getPeer().equals(identify)) {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);

        adapter = new ArrayAdapter<TIMMessage>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                TIMMessage msg = getItem(position);
                Message message = MessageFactory.getMessage(msg);
                row.setText((msg.isSelf() ? "我" : msg.getSender()) + ": " + (message == null ? "" : message.getSummary()));
                row.setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
                return row;
            }
        };
        list.setAdapter(adapter);
        readExtras(getIntent());
        MessageEvent.getInstance().addObserver(observer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(observer);
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        identify = intent.getStringExtra("identify");
        type = (TIMConversationType) intent.getSerializableExtra("type");
        title.setText(identify);
    }

    /** Reloads the messages (the logged-in user may have changed) and marks them read while resumed. */
    private void refresh() {
        conversation = TIMManager.getInstance().getConversation(type, identify);
        if (resumed) {
            conversation.setReadMessage();
        }
        adapter.clear();
        adapter.addAll(conversation.getMessages());
        list.setSelection(adapter.getCount() - 1);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, "发送失败: " + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                input.setText("");
                refresh();
            }
        });
    }
}
