/*
 * Pool job that requests a group's name by id. On success it caches the name as a Group with no
 * portrait and refreshes RongIM.
 */
package com.peltalor.modelbean.util;

import com.peltalor.modelbean.bean.ResultBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

class GroupInfoTask implements Runnable {
    final String groupId;
    final ChatInfoManager.InfoFetcher fetcher;

    GroupInfoTask(ChatInfoManager.InfoFetcher fetcher, String groupId) {
        this.fetcher = fetcher;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        ResultBean result = NetworkUtil.requestApi("group/getDgNaById", "gid", groupId);
        if (result != null && result.getSuccess() == 1) {
            Group group = new Group(groupId, result.getData(), null);
            fetcher.owner.cacheGroupInfo(groupId, group);
            RongIM.getInstance().refreshGroupInfoCache(group);
        }
        // The slot and in-flight mark are freed even when the request fails. Nothing was cached,
        // so the next getGroupInfo for this id queues a new request.
        fetcher.slots.release();
        fetcher.inFlight.remove(groupId);
    }
}
