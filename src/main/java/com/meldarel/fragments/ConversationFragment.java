/*
 * Lists the chat conversations held by the IM SDK and keeps that list current. refresh rebuilds
 * the list from TIMManager on every resume and on every MessageEvent notification. The observer is
 * added in onCreateView and removed in onDestroyView, so it lives only as long as the view. Each
 * refresh also casts the host activity to ChatListActivity to pass the unread flag, so this
 * fragment must be hosted by one.
 */
package com.meldarel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.activities.ChatListActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表: the logged-in user's chat conversations, latest first, each with the peer, the last message and the
 * unread count. Tapping one opens ChatActivity; the unread state goes to ChatListActivity.setMsgUnread.
 */
public class ConversationFragment extends Fragment {
    private ListView conversation_list;
    private ArrayAdapter<TIMConversation> adapter;

    /** MessageEvent reports each arriving message on the main looper; the list is then read again. */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_xz, container, false);
        conversation_list = (ListView) view.findViewById(R.id.conversation_list);
        conversation_list.setEmptyView(view.findViewById(R.id.conversation_empty));
        // ArrayAdapter's own getView fills text1 from toString; the override then replaces that
        // text with the peer and the unread count.
        adapter = new ArrayAdapter<TIMConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TIMConversation conversation = getItem(position);
                // The suffix appears only when the count is above 0; for example, 3 unread
                // messages add "  (3条未读)" after the peer.
                long unread = conversation.getUnreadMessageNum();
                ((TextView) row.findViewById(android.R.id.text1)).setText(conversation.getPeer()
                        + (unread > 0 ? "  (" + unread + "条未读)" : ""));
                TIMMessage last = conversation.getLastMsg();
                // A conversation with no last message shows an empty second line.
                Message message = last == null ? null : MessageFactory.getMessage(last);
                ((TextView) row.findViewById(android.R.id.text2)).setText(message == null ? "" : message.getSummary());
                return row;
            }
        };
        conversation_list.setAdapter(adapter);
        conversation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TIMConversation conversation = adapter.getItem(position);
                Intent intoChat = new Intent(getActivity(), ChatActivity.class);
                // The peer goes under the extra key "identify" and the conversation type under
                // "type".
                intoChat.putExtra("identify", conversation.getPeer());
                intoChat.putExtra("type", conversation.getType());
                startActivity(intoChat);
            }
        });
        // It is added only after the adapter exists, because an update calls refresh, which uses
        // the adapter.
        MessageEvent.getInstance().addObserver(observer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Removing it before the view goes stops a later message from calling refresh on a
        // fragment that has no view or host.
        MessageEvent.getInstance().deleteObserver(observer);
        super.onDestroyView();
    }

    private void refresh() {
        // The list is cleared and refilled in full, so its order is whatever getConversationList
        // returns at that moment.
        adapter.clear();
        adapter.addAll(TIMManager.getInstance().getConversationList());
        boolean unread = false;
        // Any conversation with a count above 0 sets the flag; an empty list leaves it false.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getUnreadMessageNum() > 0) {
                unread = true;
            }
        }
        ((ChatListActivity) getActivity()).setMsgUnread(unread);
    }
}
