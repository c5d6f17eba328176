/*
 * Shows a paged list of works fetched from the work/search API, filtered by work type, dates,
 * gender and creation period. Each load is a SearchTask on taskQueue that writes the shared works,
 * page and hasMore fields. It then posts a message to handler carrying the action in arg1 (58 or
 * 59 for a first page, 60 for the next page) and the type's hash in arg2. handleMessage clears the
 * matching loading flag, and onLoadResult binds the adapter or shows the empty view. Filter
 * changes made while the fragment is hidden set pendingRefresh, and setUserVisibleHint loads them
 * once the fragment becomes visible.
 */
package com.peltalor.modelbean.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.activity.InflaterActivity;
import com.peltalor.modelbean.activity.MerchantInfoActivity;
import com.peltalor.modelbean.activity.RetrievalActivity;
import com.peltalor.modelbean.adapter.WorkAdapter;
import com.peltalor.modelbean.base.BaseFragment;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.WorkBean;
import com.peltalor.modelbean.component.InflaterContent;
import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.component.RefreshScrollView;
import com.peltalor.modelbean.util.LoadingRefreshListener;
import com.peltalor.modelbean.util.NetworkUtil;
import com.peltalor.modelbean.util.SerialTaskQueue;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.DisplayUtil;

import java.util.HashSet;
import java.util.List;

public class WorkFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    int screenWidth = 0;
    /**
     * First-page results replace this list and next-page results are appended to it in
     * SearchTask.run; the same list object is given to the adapter.
     */
    private List<WorkBean> works = null;
    /**
     * Comma-joined skill ids, or null for every type. Its hash tags each result message, so
     * onLoadResult ignores results for a type that has since changed.
     */
    String workType;

    String startDate;
    String toDate;
    String gender;
    String createPeriod;

    /**
     * Zero-based page sent to the API. LoadMoreCallback2 increments it before a next-page load,
     * and a failed load decrements it again.
     */
    int page = 0;
    /**
     * Only a page of exactly this size sets hasMore. With 12 works in all, page 1 returns 6 and
     * sets hasMore, then page 2 returns 0 and clears it.
     */
    final int pageSize = 6;
    /**
     * Set by loadFirstPage and cleared when its message is handled; while it is set,
     * LoadMoreCallback2 will not start a next page.
     */
    boolean loading = false;
    boolean hasMore = false;
    /**
     * Set while a next-page load is pending; loadFirstPage clears it and resets the list's loading
     * state.
     */
    boolean loadingMore = false;

    SerialTaskQueue taskQueue = new SerialTaskQueue("work");

    View rootView;
    RefreshScrollView scrollView;
    RefreshListView listView;
    WorkAdapter adapter;
    InflaterContent inflaterContent;

    View searchButton;
    Resources resources = null;

    /**
     * Delivers SearchTask results to handleMessage, with this fragment as the callback.
     */
    Handler handler = new Handler(this);

    /**
     * Starts true, so the first time the fragment becomes visible it triggers the initial load.
     */
    private boolean pendingRefresh = true;
    private boolean userVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        resources = activity.getResources();
        screenWidth = ModelBeanApplication.instance.getScreenWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; only the adapter is attached again.
        if(rootView == null) {
            initViews(getActivity());
        } else if(adapter != null) {
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Clearing the flag first means one pending change causes a single load.
        if(isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            loadFirstPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 3 comes from the filter page opened by the edit_comfirm click.
                case 3:
                    String startDate = data.getStringExtra("startDate");
                    String toDate = data.getStringExtra("toDate");
                    String gender = data.getStringExtra("gender");
                    String createPeriod = data.getStringExtra("createPeriod");
                    setSearchFilters(startDate, toDate, gender, createPeriod);
                    break;
                // Request code 4 is the skill page opened from SkillSelectCallback.onReset; the
                // chosen skills are joined with commas.
                case 4:
                    StringBuilder types = new StringBuilder();
                    // An empty selection yields the empty string, which is a non-null type
                    // different from null and so triggers a reload. Skills are joined in the set's
                    // iteration order.
                    for (String type : (HashSet<String>) data.getSerializableExtra("select")) {
                        if (types.length() > 0) {
                            types.append(",");
                        }
                        types.append(type);
                    }
                    setWorkType(types.toString());
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adapter != null) {
            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    //touch click event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_search:
                //go to retrieval page
                startActivity(new Intent(getActivity(), RetrievalActivity.class));
                break;
            case R.id.edit_comfirm:
                //open the filter page
                startActivityForResult(new Intent(getActivity(), InflaterActivity.class), 3);
                break;
            case R.id.work_detail_head:
                // The merchant id is read from the header view's tag stored under
                // merchant_title_content and passed as the intent action.
                String merchantId = (String) v.getTag(R.id.merchant_title_content);
                Intent merchantIntent = new Intent(getActivity(), MerchantInfoActivity.class);
                merchantIntent.setAction(merchantId);
                startActivity(merchantIntent);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The spinner is hidden and the list shown for every result, whether it succeeded or not.
        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        switch (msg.arg1) {
            case 58:
                loading = false;
                break;
            case 59:
                //refresh of the first page finished
                loading = false;
                scrollView.completeRefresh();
                break;
            case 60:
                //loading of the next page finished
                loadingMore = false;
                rootView.findViewById(R.id.scroll_foot).setVisibility(View.GONE);
                listView.resetLoading();
                break;
        }
        ResultBean result = (ResultBean) msg.obj;
        // A null result means the request returned nothing, which is reported as a connection
        // timeout.
        if(result == null) {
            Toast.makeText(getActivity(), getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if(result.getSuccess() == 1) {
                // arg2 carries the hash of the work type the task searched with.
                onLoadResult(msg.arg2);
            } else {
                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    AbsListView.LayoutParams headerParams;
    View headerSpacer;
    /**
     * resources must already be set by onAttach before this runs.
     */
    private void initViews(Context context) {
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_work2, null);
            listView = (RefreshListView) rootView.findViewById(R.id.list_scroll_view);
            searchButton = rootView.findViewById(R.id.work_search);
            searchButton.setOnClickListener(this);
            int height = resources.getDimensionPixelOffset(R.dimen.lager_space);
            // The spacer is as tall as the pinned search button plus the lager_space gap, so the
            // first work starts below the button.
            int h = searchButton.getLayoutParams().height + height;

            headerSpacer = new View(context);
            headerParams = new AbsListView.LayoutParams(0, h);
            headerSpacer.setLayoutParams(headerParams);

            listView.addHeaderView(headerSpacer);

            inflaterContent = (InflaterContent) rootView.findViewById(R.id.inflater_content);
            inflaterContent.setup(new SkillSelectCallback(this), InflaterContent.SelectMode.NONE,
                    ModelBeanApplication.instance.getSkillMap(), ModelBeanApplication.instance.getScreenWidth(),
                    this);

            scrollView = (RefreshScrollView) rootView.findViewById(R.id.list_scroll);
            ViewConfiguration conf = ViewConfiguration.get(context);
            // Half the system touch slop, so a pull is recognised after a shorter drag.
            scrollView.setTouchSlop(conf.getScaledTouchSlop() / 2);
            scrollView.setPullRatio(0.7f);
            LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.list_head_load).findViewById(R.id.header_loading_icon);
            scrollView.setRefreshListener(new RefreshCallback2(this));
            scrollView.setStateListener(new LoadingRefreshListener(loadingView));
            scrollView.setPullListener(new HeaderVisibilityCallback2(this));

            // Keeps the skill picker drawn above its sibling views.
            inflaterContent.bringToFront();

            // The offset is the negated sum of the gap, the button height and 1 dp; for example,
            // 20, 48 and 2 px give -70, and -68 is passed to pinHeader.
            int offset = - (height + searchButton.getLayoutParams().height + DisplayUtil.dpToPx(context, 1.0f));
            listView.pinHeader(searchButton, offset + 2, null);
            listView.setLoadMoreListener(new LoadMoreCallback2(this));
        }
    }

    View emptyView;
    private void showEmptyView() {
        // The ViewStub can be inflated only once, so later calls just show the view again; its
        // height is copied from the scroll view's current height.
        if(emptyView == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.empty_view);
            emptyView = stub.inflate();
            emptyView.getLayoutParams().height = scrollView.getHeight();
            emptyView.setBackgroundResource(R.color.activity_bg);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setWorkType(String workType) {
        // Null is every type. Filters are cleared and the list reloaded only when the type actually
        // changes.
        if(workType != null || this.workType != null) {
            // For example, null to null returns early, "a" to "a" changes nothing, and null to "a"
            // or "a" to "b" clears the filters and reloads.
            if (this.workType == null || !this.workType.equals(workType)) {
                this.workType = workType;
                setSearchFilters(null, null, null, null);
            }
        }
    }

    public void setWorkTypeAndIndex(String workType, int parentIndex, int childIndex) {
        setWorkType(workType);
        // Before onCreateView there is no picker; the type is still stored, but nothing is
        // selected.
        if(inflaterContent != null) {
            inflaterContent.select(parentIndex, childIndex);
        }
    }

    private void setSearchFilters(String startDate, String toDate, String gender, String createPeriod) {
        this.startDate = startDate;
        this.toDate = toDate;
        this.gender = gender;
        this.createPeriod = createPeriod;
        // When the fragment is hidden, the reload is deferred until setUserVisibleHint or
        // refreshIfVisible runs while it is visible.
        if(userVisible) {
            pendingRefresh = false;
            loadFirstPage();
        } else {
            pendingRefresh = true;
        }
    }

    void loadFirstPage() {
        // When a first-page load is already running, its refresh indicator is ended here, before
        // the new load is queued.
        if(loading) {
            scrollView.completeRefresh();
        }
        if(loadingMore) {
            loadingMore = false;
            listView.resetLoading();
        }
        page = 0;
        loading = true;
        // The task captures the type and action now, but it reads page and the filter fields only
        // when it runs.
        SearchTask searchTask = new SearchTask(workType, 59);
        taskQueue.enqueue(searchTask);
    }

    /**
     * Used by other code to reload, or to defer the reload until the fragment is next visible.
     */
    public void refreshIfVisible() {
        if(userVisible) {
            pendingRefresh = false;
            loadFirstPage();
        } else {
            pendingRefresh = true;
        }
    }

    private void onLoadResult(int hashcode) {
        // A result is used only if its hash matches the current type, with 0 standing for a null
        // type. A late result for "a" that arrives after the type changed to "b" is dropped.
        if((hashcode == 0 && workType == null) || workType != null && hashcode == workType.hashCode()) {
            if (adapter == null) {
                adapter = new WorkAdapter(getActivity(), works, this);
                listView.setOnItemClickListener(new WorkItemClickListener(this));
                listView.setAdapter(adapter);
            } else {
                adapter.updateWorks(true, works);
                // After a first-page load, the list scrolls back to the top.
                if(page == 0) {
                    listView.setSelection(0);
                }
            }
            if(works != null && works.size() > 0) {
                // The scroll view's own pull is off while works are shown and on when the list is
                // empty.
                scrollView.setPullEnabled(false);
                listView.setVisibility(View.VISIBLE);
                if(emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                scrollView.setPullEnabled(true);
                listView.setVisibility(View.GONE);
                //show empty view
                showEmptyView();
            }
        }
    }

    /**
     * Stops the task queue; nothing here calls it, so the owner must.
     */
    public void release() {
        if(taskQueue != null) {
            taskQueue.quit();
        }
    }

    /**
     * Runs one search request, updates the shared list and paging fields, and reports the outcome
     * to handler.
     */
    class SearchTask implements Runnable {
        String workType;
        int action;

        public SearchTask(String workType, int action) {
            this.workType = workType;
            this.action = action;
        }

        @Override
        public void run() {
            ResultBean result = NetworkUtil.requestApi("work/search", "token", ModelBeanApplication.instance.token,
                    "page", page, "limit", pageSize, "workType", workType,
                    "startDate", startDate, "toDate", toDate, "gender", gender, "createPeriod", createPeriod);
            // Stays null on any failure, which also clears hasMore below.
            List<WorkBean> data = null;
            if(result != null && result.getSuccess() == 1) {
                data = JsonParser.getInstance().parseWorkList(result.getData(), WorkFragment.this.getActivity());
                switch (action) {
                    case 59:
                    case 58:
                        works = data;
                        break;
                    case 60:
                        if(works == null) {
                            works = data;
                        } else if(data != null) {
                            works.addAll(data);
                        }
                        break;
                }
            } else {
                // Undoes the page increment that LoadMoreCallback2 made before this next-page
                // load.
                if(action == 60) {
                    page--;
                }
            }
            // For example, 6 items set hasMore, while 4 items, an empty page or a failure clear
            // it.
            if(data != null && data.size() == pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            if(getActivity() != null && !getActivity().isFinishing()) {
                // Drops any result that has not yet been delivered, so handleMessage sees only the
                // latest one. The queue is advanced only in this branch.
                handler.removeMessages(0);
                Message msg = Message.obtain(handler, 0);
                msg.arg1 = action;
                msg.arg2 = workType == null ? 0 : workType.hashCode();
                msg.obj = result;
                handler.sendMessage(msg);
                taskQueue.runNext();
            } else if(data != null) {
                data.clear();
            }
        }
    }
}
