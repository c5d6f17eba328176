// Stand-in for the Rong Cloud IMKit chat screen (io.rong.imkit.fragment.ConversationFragment): a plain
// support Fragment for the conversation its URI names (last path segment = type, query targetId). It lists
// the kept messages with the sender's name from the app's user provider, lets the user send a text (views
// tagged "rc_edit", "rc_send") or a location from the app's location provider ("rc_location"), and hands
// a tapped message to the app's behaviour listener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<Message> adapter;
    private EditText edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        // Each row is one plain line of text, the sender's name and then a short summary of the
        // body, whereas IMKit draws every message through its own template with a portrait and a
        // bubble.
        adapter = new ArrayAdapter<Message>(inflater.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Message message = getItem(position);
                UserInfo sender = RongIM.userInfo(message.getSenderUserId());
                String name = sender == null || sender.getName() == null ? message.getSenderUserId() : sender.getName();
                row.setText(name + ": " + describe(message.getContent()));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RongIM.behaviorListener != null) {
                    RongIM.behaviorListener.onMessageClick(getActivity(), view, adapter.getItem(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The input bar here has only a text box, Location and Send, while IMKit's input area also
        // offers voice and picture sending.
        LinearLayout bar = new LinearLayout(inflater.getContext());
        edit = new EditText(inflater.getContext());
        edit.setTag("rc_edit");
        bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("rc_location", "Location", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RongIM.locationProvider != null && targetId != null) {
                    RongIM.locationProvider.onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
                        @Override
                        public void onSuccess(LocationMessage message) {
                            send(message);
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                }
            }
        }));
        bar.addView(button("rc_send", "Send", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit.getText().length() > 0) {
                    send(TextMessage.obtain(edit.getText().toString()));
                    edit.setText("");
                }
            }
        }));
        root.addView(bar);
        RongIM.getInstance().getRongIMClient().watch(this, true);
        return root;
    }

    private Button button(String tag, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.getInstance().getRongIMClient().watch(this, false);
        RongIM.getInstance().getRongIMClient().open(null, null);
    }

    public void setUri(Uri uri) {
        type = null;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(uri.getLastPathSegment())) {
                type = t;
            }
        }
        targetId = uri.getQueryParameter("targetId");
        run();
    }

    private void send(MessageContent content) {
        if (type != null && targetId != null) {
            RongIM.getInstance().getRongIMClient().sendMessage(type, targetId, content, null, null, null);
        }
    }

    /** Shows what is kept for this conversation, which is read while it is shown. */
    @Override
    public void run() {
        if (adapter != null && type != null) {
            adapter.clear();
            adapter.addAll(RongIM.getInstance().getRongIMClient().open(type, targetId));
        }
    }

    static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof LocationMessage) {
            return "[location] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof ImageMessage) {
            return "[image]";
        }
        return "[" + content.getClass().getSimpleName() + "]";
    }
}
