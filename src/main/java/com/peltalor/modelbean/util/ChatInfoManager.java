/*
 * Serves as RongIM's group info, user info and location provider, and as its listener for chat
 * message clicks. Name lookups answer from two in-memory maps. On a miss they return null at once
 * and hand the id to the inner InfoFetcher. Its looper thread dispatches GroupInfoTask or
 * UserInfoTask jobs onto a five-thread pool. Those jobs write results back through cacheGroupInfo
 * or cacheUserInfo, which push them to RongIM so the chat view can show them later. Location and
 * image message clicks open MapActivity or PhotoActivity, and starting a location share opens
 * MapActivity while the callback is kept here.
 */
package com.peltalor.modelbean.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.peltalor.modelbean.activity.MapActivity;
import com.peltalor.modelbean.activity.PhotoActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

/**
 * 单例
 * 1,通过这个类管理聊天时的群和用户信息
 * 2,处理聊天位置消息点击事件
 * 3,处理图片消息点击事件
 */
public class ChatInfoManager implements RongIM.ConversationBehaviorListener, RongIM.GroupInfoProvider, RongIM.LocationProvider, RongIM.UserInfoProvider {

    /**
     * Created lazily under the class lock in getInstance; the constructor registers it with
     * RongIM.
     */
    private static ChatInfoManager instance;
    /**
     * Set by onStartLocation and handed out through getLocationCallback; only the latest callback
     * is kept.
     */
    private RongIM.LocationProvider.LocationCallback locationCallback;
    /**
     * Replaced on every getInstance call, so onStartLocation starts MapActivity from the most
     * recent caller's activity.
     */
    private Activity currentActivity;

    //信息提供者采用子线程获取信息+异步返回信息,需要加线程锁
    private Semaphore groupFetchLock = new Semaphore(1);
    private Semaphore userFetchLock = new Semaphore(1);
    /**
     * The cache locks are separate from the fetch locks, so getUserInfo can call cacheUserInfo
     * while it still holds userFetchLock without blocking itself.
     */
    private Semaphore groupCacheLock = new Semaphore(1);
    private Semaphore userCacheLock = new Semaphore(1);

    /**
     * Keyed by group id; entries are only added, never replaced or removed, so the first value
     * stored for an id stays.
     */
    private HashMap<String, Group> groups;
    private HashMap<String, UserInfo> userInfos;
    /**
     * Creating it starts the background fetch thread.
     */
    private InfoFetcher fetcher;

    /**
     * Registration happens here, so all four RongIM hooks become active as soon as getInstance
     * first runs.
     */
    private ChatInfoManager() {
        //注册融云信息提供者,和聊天窗口点击事件监听者
        RongIM.setLocationProvider(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.getInstance().setGroupInfoProvider(this, true);
        RongIM.setUserInfoProvider(this, true);
        groups = new HashMap<>();
        userInfos = new HashMap<>();
        fetcher = new InfoFetcher();
    }

    /**
     * Every call, not just the first, rebinds currentActivity to the caller.
     */
    public static ChatInfoManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ChatInfoManager.class) {
                if (instance == null) {
                    instance = new ChatInfoManager();
                }
            }
        }
        instance.currentActivity = activity;
        return instance;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning false leaves portrait clicks to RongIM's default handling.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 处理图片和位置消息点击事件
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Returns true, marking the click as handled, only for location and image messages; every
        // other content type returns false and RongIM handles it.
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
            return true;
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            // The local URI is used when present; the remote URI is used only when there is no
            // local copy.
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            // The thumbnail extra is left out entirely when the message has no thumbnail URI.
            if (imageMessage.getThumUri() != null) {
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 发送位置消息,打开地图界面
     */
    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        // Stored before the map opens, so the callback can be fetched through getLocationCallback
        // while the map screen is shown.
        this.locationCallback = locationCallback;
        if (instance.currentActivity != null) {
            Intent intent = new Intent(instance.currentActivity, MapActivity.class);
            instance.currentActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MapActivity.class);
            // Starting an activity from a context that isn't an Activity requires the new-task
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    /**
     * 缓存中没有时加入队列获取群信息,不堵塞主线程
     *
     * @return null或群信息
     */
    @Override
    public synchronized Group getGroupInfo(String groupID) {
        // The acquired flag makes the finally block release only a permit that was actually taken.
        // If the thread is interrupted while waiting, the method returns null and queues no fetch.
        boolean acquired = false;
        try {
            groupFetchLock.acquire();
            acquired = true;
            Group group = groups.get(groupID);
            // A miss returns null now and the group arrives later through cacheGroupInfo. Repeated
            // misses for the same id queue only one request, because fetch skips ids already in
            // flight.
            if (group == null) {
                fetcher.fetch(groupID, InfoFetcher.TYPE_GROUP);
            }
            return group;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (acquired) {
                groupFetchLock.release();
            }
        }
    }

    /**
     * 缓存中没有时加入队列获取用户信息,不堵塞主线程
     *
     * @return null或用户信息
     */
    @Override
    public synchronized UserInfo getUserInfo(String userID) {
        boolean acquired = false;
        try {
            userFetchLock.acquire();
            acquired = true;
            UserInfo userInfo = userInfos.get(userID);
            if (userInfo == null) {
                // Ids with the KEFU prefix get a local entry named 客服 with no portrait and no
                // network request. Caching it means later lookups hit the map directly.
                if (userID.startsWith("KEFU")) {
                    userInfo = new UserInfo(userID, "客服", null);
                    cacheUserInfo(userID, userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                } else {
                    fetcher.fetch(userID, InfoFetcher.TYPE_USER);
                }
            }
            return userInfo;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (acquired) {
                userFetchLock.release();
            }
        }
    }

    /**
     * 缓存群信息并刷新融云缓存,已缓存的不覆盖
     */
    public synchronized void cacheGroupInfo(String groupID, Group group) {
        boolean acquired = false;
        try {
            groupCacheLock.acquire();
            acquired = true;
            // The first value for an id wins. Later calls with the same id neither overwrite the
            // map nor refresh RongIM.
            if (!groups.containsKey(groupID)) {
                RongIM.getInstance().refreshGroupInfoCache(group);
                groups.put(groupID, group);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                groupCacheLock.release();
            }
        }
    }

    /**
     * 缓存用户信息并刷新融云缓存,已缓存的不覆盖
     */
    public synchronized void cacheUserInfo(String userID, UserInfo userInfo) {
        boolean acquired = false;
        try {
            userCacheLock.acquire();
            acquired = true;
            // Same first-wins rule as cacheGroupInfo; an entry stored once is never replaced by a
            // later fetch.
            if (!userInfos.containsKey(userID)) {
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                userInfos.put(userID, userInfo);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                userCacheLock.release();
            }
        }
    }

    /**
     * 在后台队列中获取群和用户信息
     */
    class InfoFetcher {

        /**
         * fetch queues a task only for these two values.
         */
        public static final int TYPE_GROUP = 1;
        public static final int TYPE_USER = 0;

        //获取结果写回外部管理器的缓存
        final ChatInfoManager owner = ChatInfoManager.this;

        //保持子线程循环监听是否有群或用户信息获取请求
        private Thread thread;
        /**
         * Starts with no permits, so fetch waits here until FetchThread has built the handler and
         * released one.
         */
        Semaphore handlerReady = new Semaphore(0);
        Handler handler;
        /**
         * Five worker threads run the network tasks.
         */
        ExecutorService executor;//限制获取频率
        /**
         * Five permits. The handler takes one after each dispatch, and each task returns one when
         * it finishes, so the handler thread blocks once all five are held.
         */
        Semaphore slots;//信号量
        /**
         * Tasks are added at the tail and the handler removes from the tail, so the most recently
         * requested id is fetched first.
         */
        LinkedBlockingDeque<Runnable> pending;//请求缓存,相当于 Handler 的信号池
        /**
         * Ids currently queued or running. A task removes its id when done, so the same id can be
         * requested again later.
         */
        CopyOnWriteArrayList<String> inFlight;

        /**
         * The thread starts first, but fetch cannot send a message until the thread signals
         * handlerReady.
         */
        private InfoFetcher() {
            startThread();
            executor = Executors.newFixedThreadPool(5);
            slots = new Semaphore(5);
            pending = new LinkedBlockingDeque<>();
            inFlight = new CopyOnWriteArrayList<>();
        }

        private void startThread() {
            thread = new FetchThread(this);
            thread.start();
        }

        public void fetch(String id, int type) {
            //执行后添加到信号池并发送
            if (!inFlight.contains(id)) {
                // The id is marked before its task is queued, so a repeat request for it is
                // skipped until the task removes it.
                inFlight.add(id);
                switch (type) {
                    case TYPE_GROUP:
                        pending.add(new GroupInfoTask(this, id));
                        break;
                    case TYPE_USER:
                        pending.add(new UserInfoTask(this, id));
                        break;
                }
                // Covers a request that arrives before the looper thread has created the handler.
                // The permit is released right after being taken, so later callers pass straight
                // through.
                if (handler == null) {
                    try {
                        handlerReady.acquire();
                        handlerReady.release();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // One message is sent per queued task, and each message dispatches at most one
                // task.
                handler.sendEmptyMessage(0);
            }
        }
    }
}
