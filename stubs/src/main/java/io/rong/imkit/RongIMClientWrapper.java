// Stand-in for the Rong Cloud IMKit client wrapper (io.rong.imkit.RongIMClientWrapper) and the IM server
// behind it, in process: messages the app sends are kept in memory per conversation and handed to the
// receive listener the app registered (on the main thread), so its notifications and unread counts follow.
// A conversation shown in a ConversationFragment is read as messages arrive.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HandshakeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class RongIMClientWrapper {

    /** One kept conversation: its messages, oldest first, and how many are unread. */
    public static class Kept {
        public final Conversation.ConversationType type;
        public final String targetId;
        public final List<Message> messages = new ArrayList<Message>();
        public int unread;

        Kept(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private final LinkedHashMap<String, Kept> conversations = new LinkedHashMap<String, Kept>();
    private final List<Runnable> watchers = new ArrayList<Runnable>();
    private String openKey;

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    synchronized void clear() {
        conversations.clear();
        openKey = null;
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        synchronized (this) {
            List<Conversation.ConversationType> cleared = Arrays.asList(types);
            for (String k : new ArrayList<String>(conversations.keySet())) {
                if (cleared.contains(conversations.get(k).type)) {
                    conversations.remove(k);
                }
            }
        }
        changed();
        return true;
    }

    /** Keeps the message (a handshake only opens a service session) and delivers it. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(RongIM.userId);
        if (content instanceof HandshakeMessage) {
            return message;
        }
        synchronized (this) {
            String k = key(type, targetId);
            Kept kept = conversations.remove(k);
            if (kept == null) {
                kept = new Kept(type, targetId);
            }
            // the newest conversation comes last
            conversations.put(k, kept);
            kept.messages.add(message);
            if (!k.equals(openKey)) {
                kept.unread++;
            }
        }
        RongIM.post(new Runnable() {
            @Override
            public void run() {
                if (RongIM.receiveListener != null) {
                    RongIM.receiveListener.onReceived(message, 0);
                }
            }
        });
        changed();
        return message;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> counted = Arrays.asList(types);
        int count = 0;
        for (Kept kept : conversations.values()) {
            if (counted.contains(kept.type)) {
                count += kept.unread;
            }
        }
        return count;
    }

    /** The kept conversations of these types, newest first. */
    public synchronized List<Kept> getConversations(List<Conversation.ConversationType> types) {
        List<Kept> list = new ArrayList<Kept>();
        for (Kept kept : conversations.values()) {
            if (types.contains(kept.type)) {
                list.add(0, kept);
            }
        }
        return list;
    }

    /** Marks a conversation as shown on screen (null: none): it is read now and as messages arrive. */
    public synchronized List<Message> open(Conversation.ConversationType type, String targetId) {
        openKey = type == null ? null : key(type, targetId);
        Kept kept = type == null ? null : conversations.get(openKey);
        if (kept == null) {
            return new ArrayList<Message>();
        }
        kept.unread = 0;
        return new ArrayList<Message>(kept.messages);
    }

    public synchronized void watch(Runnable watcher, boolean on) {
        if (on) {
            watchers.add(watcher);
        } else {
            watchers.remove(watcher);
        }
    }

    /** Tells the shown lists, on the main thread, that something kept changed. */
    void changed() {
        RongIM.post(new Runnable() {
            @Override
            public void run() {
                List<Runnable> now;
                synchronized (RongIMClientWrapper.this) {
                    now = new ArrayList<Runnable>(watchers);
                }
                for (Runnable watcher : now) {
                    watcher.run();
                }
            }
        });
    }
}
