// Stand-in for the Rong Cloud IMKit conversation list (io.rong.imkit.fragment.ConversationListFragment):
// a plain support Fragment listing the kept conversations of the types its URI names (query keys), with
// the name the app's providers give, the last message and the unread count. The list has the app's id
// rc_list, as IMKit's own list has.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Runnable {
    private final List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
    private ArrayAdapter<UIConversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(getResources().getIdentifier("rc_list", "id", inflater.getContext().getPackageName()));
        adapter = new ArrayAdapter<UIConversation>(inflater.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                UIConversation item = getItem(position);
                row.setText(item.getUIConversationTitle() + ": " + item.getConversationContent()
                        + (item.getUnReadMessageCount() > 0 ? " (" + item.getUnReadMessageCount() + ")" : ""));
                return row;
            }
        };
        list.setAdapter(adapter);
        RongIM.getInstance().getRongIMClient().watch(this, true);
        // the fragment's own view takes the <fragment> tag's id, so the list sits inside it
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(list);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.getInstance().getRongIMClient().watch(this, false);
    }

    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        run();
    }

    /** Rebuilds the rows from what the IM keeps. */
    @Override
    public void run() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (RongIMClientWrapper.Kept kept : RongIM.getInstance().getRongIMClient().getConversations(types)) {
            String last = ConversationFragment.describe(kept.messages.get(kept.messages.size() - 1).getContent());
            adapter.add(new UIConversation(kept.type, kept.targetId, RongIM.title(kept.type, kept.targetId), last, kept.unread));
        }
    }
}
