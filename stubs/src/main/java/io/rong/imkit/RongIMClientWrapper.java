// Stand-in for the Rong Cloud IMKit client wrapper (io.rong.imkit.RongIMClientWrapper) and the IM server
// behind it, in process: each user's conversations are kept apart in memory, and the lists, unread counts
// and chat screens show those of the user now connected (RongIM.userId). A private message the app sends is
// kept in the sender's conversation and delivered, unread, to the other user's conversation with the sender; a
// group message to the other members (RongIM.groupMembers) of the group. Messages other users
// send to the connected one (deliver) are counted unread and handed to the receive listener the app
// registered (on the main thread), so its notifications and unread counts follow.
// A conversation shown in a ConversationFragment is read as messages arrive.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HandshakeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

    /** Each user's conversations, by user id. */
    private final Map<String, LinkedHashMap<String, Kept>> users = new HashMap<String, LinkedHashMap<String, Kept>>();
    private final List<Runnable> watchers = new ArrayList<Runnable>();
    private String openKey;

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    /** The conversations of a user (those of the connected one by default), kept from the first use. */
    private LinkedHashMap<String, Kept> conversations(String userId) {
        LinkedHashMap<String, Kept> kept = users.get(userId);
        if (kept == null) {
            kept = new LinkedHashMap<String, Kept>();
            users.put(userId, kept);
        }
        return kept;
    }

    private LinkedHashMap<String, Kept> conversations() {
        return conversations(RongIM.userId);
    }

    synchronized void clear() {
        users.clear();
        openKey = null;
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        synchronized (this) {
            List<Conversation.ConversationType> cleared = Arrays.asList(types);
            LinkedHashMap<String, Kept> conversations = conversations();
            for (String k : new ArrayList<String>(conversations.keySet())) {
                if (cleared.contains(conversations.get(k).type)) {
                    conversations.remove(k);
                }
            }
        }
        changed();
        return true;
    }

    /** Delivers the user's own message to its conversation (a handshake only opens a service session). */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(RongIM.userId);
        if (!(content instanceof HandshakeMessage)) {
            deliver(message);
            // the other users of the conversation get it unread: the private chat's target, a group's members
            List<String> others = new ArrayList<String>();
            if (type == Conversation.ConversationType.PRIVATE) {
                others.add(targetId);
            } else if (type == Conversation.ConversationType.GROUP && RongIM.groupMembers != null) {
                others.addAll(RongIM.groupMembers.apply(targetId));
            }
            others.remove(RongIM.userId);
            synchronized (this) {
                for (String other : others) {
                    Message delivered = Message.obtain(type == Conversation.ConversationType.PRIVATE ? RongIM.userId : targetId, type, content);
                    delivered.setSenderUserId(RongIM.userId);
                    keep(conversations(other), delivered).unread++;
                }
            }
        }
        return message;
    }

    /**
     * The IM server's delivery of a message to this user's conversation (its target): kept there; one whose
     * sender is another user is unread unless the conversation is shown and goes to the receive listener.
     */
    public void deliver(final Message message) {
        boolean incoming = !Objects.equals(message.getSenderUserId(), RongIM.userId);
        synchronized (this) {
            Kept kept = keep(conversations(), message);
            if (incoming && !key(kept.type, kept.targetId).equals(openKey)) {
                kept.unread++;
            }
        }
        if (incoming) {
            RongIM.post(new Runnable() {
                @Override
                public void run() {
                    if (RongIM.receiveListener != null) {
                        RongIM.receiveListener.onReceived(message, 0);
                    }
                }
            });
        }
        changed();
    }

    /** Adds the message to its conversation among these, which becomes the newest (it comes last). */
    private static Kept keep(LinkedHashMap<String, Kept> conversations, Message message) {
        String k = key(message.getConversationType(), message.getTargetId());
        Kept kept = conversations.remove(k);
        if (kept == null) {
            kept = new Kept(message.getConversationType(), message.getTargetId());
        }
        conversations.put(k, kept);
        kept.messages.add(message);
        return kept;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> counted = Arrays.asList(types);
        int count = 0;
        for (Kept kept : conversations().values()) {
            if (counted.contains(kept.type)) {
                count += kept.unread;
            }
        }
        return count;
    }

    /** The kept conversations of these types, newest first. */
    public synchronized List<Kept> getConversations(List<Conversation.ConversationType> types) {
        List<Kept> list = new ArrayList<Kept>();
        for (Kept kept : conversations().values()) {
            if (types.contains(kept.type)) {
                list.add(0, kept);
            }
        }
        return list;
    }

    /** Marks a conversation as shown on screen (null: none): it is read now and as messages arrive. */
    public synchronized List<Message> open(Conversation.ConversationType type, String targetId) {
        openKey = type == null ? null : key(type, targetId);
        Kept kept = type == null ? null : conversations().get(openKey);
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
