// Stand-in for the Rong Cloud IMKit entry point (io.rong.imkit.RongIM), written from the app's calls: a
// plain in-process IM with no server. connect succeeds for a non-empty token and reports the user id the
// token was issued for (see tokens); the app's receive listener, user/group/location providers and click
// listener are kept here and asked by the client and the fragments of this package.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class RongIM {

    /** What the IM server knows: the user id each token was issued for (the app server stand-in puts the
     *  tokens it hands out here, as the real one gets them from the IM service). A token not listed is its own id. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** What the IM server knows of a group's members: their IM ids by group id (the app server stand-in
     *  answers from its works, as the real one keeps the IM service's groups in step). Null: none known. */
    public static volatile Function<String, Collection<String>> groupMembers;

    private static final RongIM instance = new RongIM();
    static final RongIMClientWrapper client = new RongIMClientWrapper();
    static final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();
    static final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
    public static volatile String userId;
    static RongIMClient.OnReceiveMessageListener receiveListener;
    static RongIMClient.OnReceivePushMessageListener pushListener;
    public static LocationProvider locationProvider;
    public static ConversationBehaviorListener behaviorListener;
    static UserInfoProvider userInfoProvider;
    static GroupInfoProvider groupInfoProvider;

    public static RongIM getInstance() {
        return instance;
    }

    /** A new process starts with nothing kept and nobody connected. */
    public static void init(Context context) {
        client.clear();
        users.clear();
        groups.clear();
        userId = null;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        pushListener = listener;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    callback.onTokenIncorrect();
                    return;
                }
                userId = tokens.containsKey(token) ? tokens.get(token) : token;
                client.changed();
                callback.onSuccess(userId);
            }
        });
    }

    /** The user's conversations stay with the IM server for the next connect. */
    public void logout() {
        userId = null;
        client.changed();
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        client.changed();
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        client.changed();
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    /** The cached user, else what the app's provider answers (null while it fetches). */
    public static UserInfo userInfo(String id) {
        UserInfo user = id == null ? null : users.get(id);
        if (user == null && id != null && userInfoProvider != null) {
            user = userInfoProvider.getUserInfo(id);
            if (user != null) {
                users.put(id, user);
            }
        }
        return user;
    }

    static Group groupInfo(String id) {
        Group group = groups.get(id);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(id);
            if (group != null) {
                groups.put(id, group);
            }
        }
        return group;
    }

    /** The name shown for a conversation: the group's or the other user's, else the id. */
    public static String title(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = groupInfo(targetId);
            name = group == null ? null : group.getName();
        } else {
            UserInfo user = userInfo(targetId);
            name = user == null ? null : user.getName();
        }
        return name == null || name.length() == 0 ? targetId : name;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
