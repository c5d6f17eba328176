/*
 * Shows models in a two-column grid that is fetched page by page from the model/search API and
 * filtered by work type, gender and score. Each request is a SearchTask run by taskRunner off the
 * main thread. The task reads the current page and filters, rebuilds rows, posts its result to
 * messageHandler and then calls runNext. handleMessage clears the loading flags named by the
 * task's action code and calls updateList, which passes rows to the adapter only if the reply's
 * keyword still matches workType. The first load waits until the page is visible or a category id
 * is set, and the small callback classes share these package-private fields.
 */
package com.peltalor.modelbean.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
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
import com.peltalor.modelbean.activity.RetrievalActivity;
import com.peltalor.modelbean.adapter.ModelGridAdapter;
import com.peltalor.modelbean.base.BaseFragment;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.component.InflaterContent;
import com.peltalor.modelbean.component.LoadingView;
import com.peltalor.modelbean.component.RefreshListView;
import com.peltalor.modelbean.component.RefreshScrollView;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.LoadingRefreshListener;
import com.peltalor.modelbean.util.NetworkUtil;
import com.peltalor.modelbean.util.SerialTaskQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The model list page
 */
public class ModelListFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Sent as the request limit. A reply with exactly this many items sets hasMore, so 6 items
     * allow another page and 4 do not.
     */
    final int pageSize = 6;
    String workType;
    String gender;
    String score;
    RefreshListView listView;
    InflaterContent filterContent;
    View emptyView;
    View searchButton;
    View headerSpacer;
    AbsListView.LayoutParams headerLayoutParams;
    View contentView;
    ModelGridAdapter adapter;
    int screenWidth = 0;
    Resources resources = null;
    /**
     * Each entry is one grid line: key 1 holds the left model and key 2 the right one, which is
     * absent for an odd last item.
     */
    private ArrayList<SparseArray<UserBean>> rows = null;
    SerialTaskQueue taskRunner;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and handleMessage runs on that thread.
     */
    Handler messageHandler;
    RefreshScrollView scrollView;
    /** 是否正在刷新 */
    boolean loading = false;
    /**
     * Set by each SearchTask from the size of its reply and checked by LoadMoreCallback before it
     * asks for another page.
     */
    boolean hasMore = false;
    /** 用于标记是否在加载更多 */
    boolean loadingMore = false;
    /** 是否需要重新获取数据 */
    private boolean pendingLoad = true;
    /** 该页是否显示 */
    private boolean visibleToUser = false;
    /**
     * Zero-based page sent with every request. loadFirstPage resets it and LoadMoreCallback
     * increments it.
     */
    int page = 0;
    /**
     * -1 means no category. The search button then opens RetrievalActivity without awaiting a
     * result, and initViews starts no load.
     */
    int categoryId = -1;

    /**
     * Restarts the list at page 0 with action 59. If a first-page load is still marked running,
     * only its refresh indicator is closed here, and a pending load-more is cleared along with the
     * list's loading state.
     */
    final void loadFirstPage() {
        if(loading) {
            scrollView.completeRefresh();
        }
        if(loadingMore) {
            loadingMore = false;
            listView.resetLoading();
        }
        page = 0;
        loading = true;
        taskRunner.enqueue(new SearchTask(workType, 59));
    }

    public ModelListFragment() {
        // Created here rather than with the views, so loadFirstPage can queue work before
        // onCreateView has run.
        taskRunner = new SerialTaskQueue("model");
        messageHandler = new Handler(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initViews uses resources and screenWidth, so onAttach has to run before the first
        // onCreateView.
        resources = activity.getResources();
        screenWidth = ModelBeanApplication.instance.getScreenWidth(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 3 comes from InflaterActivity, which is opened by edit_comfirm, and
                // returns gender and score strings.
                case 3:
                    String g = data.getStringExtra("gender");
                    String s = data.getStringExtra("score");
                    setFilter(g, s);
                    break;

                // Request 4 comes from SkillSelectActivity through FilterCallback.onReset. The
                // returned set is joined with commas in the set's iteration order, so {a, b} can
                // become "a,b", and an empty set gives "" rather than null.
                case 4:
                    filterContent.resetSelection();
                    HashSet<String> set = (HashSet<String>) data.getSerializableExtra("select");
                    StringBuffer sb = new StringBuffer();
                    Iterator<String> iterator = set.iterator();
                    while(iterator.hasNext()) {
                        if(sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(iterator.next());
                    }
                    setWorkType(sb.toString());
                    break;
                // Request 5, from RetrievalActivity, also ends here with no action.
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is re-created. A later call only sets
        // the existing adapter on the list again.
        if(contentView == null) {
            initViews(getActivity());
        } else {
            if(adapter != null) {
                listView.setAdapter(adapter);
            }
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Lazy load: the list is fetched only when the page is shown and a load is pending. This
        // holds at start and after a refresh or filter change made while the page was hidden.
        if(isVisibleToUser && pendingLoad) {
            pendingLoad = false;
            loadFirstPage();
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
        super.onDestroy();
        if(adapter != null) {
            listView.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the gender and score filter; its result comes back as request 3.
            case R.id.edit_comfirm:
                Intent intent1 = new Intent(getActivity(), InflaterActivity.class);
                startActivityForResult(intent1, 3);
                break;
            case R.id.model_search:
                Intent intent2 = new Intent(getActivity(), RetrievalActivity.class);
                // With a category set, the retrieval screen is started for a result under code 5;
                // otherwise no result is awaited.
                if(categoryId == -1) {
                    startActivity(intent2);
                } else {
                    startActivityForResult(intent2, 5);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply, whether or not it succeeded, hides the full-page loading view and shows the
        // list.
        contentView.findViewById(R.id.loading).setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        ResultBean result;
        // msg.arg1 carries the SearchTask action: 58 from initViews, 59 from loadFirstPage and 60
        // from LoadMoreCallback.
        switch (msg.arg1) {
            // first load
            case 58:
                loading = false;
                break;
            // load more
            case 60:
                loadingMore = false;
                View loadView = contentView.findViewById(R.id.scroll_foot);
                loadView.setVisibility(View.GONE);
                listView.resetLoading();
                break;
            // refresh
            case 59:
                loading = false;
                scrollView.completeRefresh();
                break;
        }
        // A null result means the request gave no response, and a success code other than 1 shows
        // the server's message. Rows were already filled on the task thread, so only updateList is
        // left to do.
        result = (ResultBean) msg.obj;
        if(result == null) {
            Toast.makeText(getActivity(), getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if(result.getSuccess() == 1) {
                updateList(msg.arg2);
            } else {
                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that method does nothing.
        return false;
    }

    /** 填充模特列表视图 */
    private void initViews(Context context) {
        if(contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.fragment_model2, null);
            listView = (RefreshListView) contentView.findViewById(R.id.model_grid);
            searchButton = contentView.findViewById(R.id.model_search);
            searchButton.setOnClickListener(this);
            //ListView -> add a placeholder view as header
            headerSpacer = new View(context);
            // Spacer height is two lager_space gaps plus the search button height. For example, 16
            // px and 48 px give 80 px, which leaves room for the button pinned over the list.
            headerLayoutParams = new AbsListView.LayoutParams(0, resources.getDimensionPixelOffset(R.dimen.lager_space) * 2 +
                    searchButton.getLayoutParams().height);
            headerSpacer.setLayoutParams(headerLayoutParams);
            listView.addHeaderView(headerSpacer);
            scrollView = (RefreshScrollView) contentView.findViewById(R.id.list_scroll);
            //set touch slop
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
            scrollView.setTouchSlop(touchSlop);
            //set ratio
            scrollView.setPullRatio(0.7f);
            //scroll view head loading view
            View spinner = contentView.findViewById(R.id.list_head_load);
            LoadingView loadingView = (LoadingView) spinner.findViewById(R.id.header_loading_icon);
            filterContent = (InflaterContent) contentView.findViewById(R.id.inflater_content);
            filterContent.setup(new FilterCallback(this), InflaterContent.SelectMode.MULTIPLE_CHOICE,
                    ModelBeanApplication.instance.getSkillMap(), screenWidth, this);
            //set refresh listener
            scrollView.setRefreshListener(new RefreshCallback(this));
            scrollView.setStateListener(new LoadingRefreshListener(loadingView));
            scrollView.setPullListener(new HeaderVisibilityCallback(this));
            filterContent.bringToFront();
            // The pin offset is the button height plus one gap, upward, then moved 2 px down. With
            // 48 px and 16 px that gives -62.
            int y = -(searchButton.getLayoutParams().height + resources.getDimensionPixelOffset(R.dimen.lager_space));
            listView.pinHeader(searchButton, y + 2, null);
            listView.setLoadMoreListener(new LoadMoreCallback(this));
            // A category host loads at once with action 58 instead of waiting for a visibility
            // hint.
            if(categoryId > -1) {
                taskRunner.enqueue(new SearchTask(workType, 58));
            }
        }
    }

    private void showEmptyView() {
        if(emptyView == null) {
            // A ViewStub can be inflated only once, so later calls just show the view it produced.
            // Its height is fixed to the scroll view's height at that first inflation.
            emptyView = ((ViewStub) contentView.findViewById(R.id.empty_view)).inflate();
            emptyView.getLayoutParams().height = scrollView.getHeight();
            emptyView.setBackgroundResource(R.color.activity_bg);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /** 更新模特列表 */
    public void requestRefresh() {
        // A hidden page only sets pendingLoad, and setUserVisibleHint runs the load when the page
        // is shown.
        if(visibleToUser) {
            pendingLoad = false;
            loadFirstPage();
        } else {
            pendingLoad = true;
        }
    }

    /**
     * setting the work type
     *
     * @param workType :the work type must be different
     * with the old one
     */
    public void setWorkType(String workType) {
        // Null is every type. An unchanged type is ignored. A new type clears gender and score and
        // reloads.
        if((workType != null || this.workType != null) && (this.workType == null || !this.workType.equals(workType))) {
            this.workType = workType;
            this.setFilter(null, null);
        }
    }

    /**
     * Sets the work type, which reloads if it changed, and then marks the two positions in the
     * filter panel once its views exist.
     */
    public void applyFilter(String workType, int firstIndex, int secondIndex) {
        setWorkType(workType);
        if(filterContent != null) {
            filterContent.select(firstIndex, secondIndex);
        }
    }

    private void setFilter(String gender, String score) {
        this.gender = gender;
        this.score = score;
        // A set category means a host without a pager (ModelListActivity), which never sends the hint.
        if(visibleToUser || categoryId > -1) {
            pendingLoad = false;
            loadFirstPage();
        } else {
            pendingLoad = true;
        }
    }

    private void fillRows(ArrayList<UserBean> list, boolean append) {
        // A null or empty reply adds nothing; on a first page (a new filter) it empties the rows.
        // This runs on the task's thread: a first page starts a new list, so the one the adapter
        // shows is not emptied under it before updateList hands the new one over.
        if(list == null || list.size() == 0) {
            if(!append && rows != null) {
                rows = new ArrayList<SparseArray<UserBean>>();
            }
            return;
        }
        // Appending also copies the old rows into a new list, so the list the adapter holds is not
        // modified from this thread.
        rows = (rows == null || !append) ? new ArrayList<SparseArray<UserBean>>()
                : new ArrayList<SparseArray<UserBean>>(rows);
        int count = list.size();
        int cCount = 0;
        SparseArray<UserBean> temp = null;
        if(count != 0) {
            // Two items per row, rounded up. For example, 5 items give 3 rows: [0,1], [2,3] and
            // [4].
            cCount = (int) Math.ceil((double) count / 2);
            for(int i = 0; i < cCount; ++i) {
                temp = new SparseArray<UserBean>();
                temp.put(1, list.get(i * 2));
                if(i * 2 + 1 < count) {
                    temp.append(2, list.get(i * 2 + 1));
                }
                rows.add(temp);
            }
        }
    }

    private void updateList(int codeHash) {
        // arg2 is the hash of the task's keyword, or 0 when the keyword is null. A reply whose
        // keyword no longer matches workType is ignored, so a slow search for an earlier work type
        // cannot overwrite the list.
        if(codeHash == 0 && workType == null || workType != null && codeHash == workType.hashCode()) {
            if(adapter == null) {
                int spaceLeft = listView.getListPaddingLeft();
                // Two columns share the width left after three paddings, e.g. (1080 - 3 x 20) / 2
                // = 510 px per cell.
                int width = (screenWidth - spaceLeft * 3) / 2;
                adapter = new ModelGridAdapter(getActivity(), rows,
                        width, true, ModelBeanApplication.instance);
                if(categoryId > -1) {
                    adapter.setRequestCode(categoryId);
                }
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(rows);
                // A new first page scrolls back to the top, while appended pages keep the current
                // position.
                if(page == 0) {
                    listView.setSelection(0);
                }
            }
            // The outer scroll view's pull is enabled only while the list is empty and the empty
            // view is shown.
            if(rows == null || rows.size() <= 0) {
                scrollView.setPullEnabled(true);
                showEmptyView();
            } else {
                scrollView.setPullEnabled(false);
                if(emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * setting the category id
     *
     * @param categoryId :when not negative, the list
     *                   is loaded as soon as the
     *                   views are created
     */
    public void setCategoryId(int categoryId) {
        // Also given to an adapter that already exists; otherwise updateList passes it when it
        // creates the adapter.
        this.categoryId = categoryId;
        if(adapter != null) {
            adapter.setRequestCode(categoryId);
        }
    }

    /** 停止所有任务 */
    public void cancelTasks() {
        if(taskRunner != null) {
            // taskRunner is created only in the constructor, so after quit this fragment gets no
            // new runner.
            taskRunner.quit();
        }
    }

    /**
     * An inner class , used to get the model list
     */
    public class SearchTask implements Runnable {
        /**
         * One of 58, 59 or 60. It is echoed to handleMessage in msg.arg1 to pick which loading
         * state to clear.
         */
        int action;
        /**
         * The work type captured when the task was queued. Page, gender and score are instead read
         * from the fragment when the task runs.
         */
        String keyword;

        public SearchTask(String keyword, int action) {
            this.keyword = keyword;
            this.action = action;
        }

        @Override
        public void run() {
            ArrayList<UserBean> list = null;
            ResultBean result = NetworkUtil.requestApi("model/search", "workType", this.keyword,
                    "page", page, "limit", pageSize, "gender", gender, "score", score,
                    "token", ModelBeanApplication.instance.token);
            if(result != null && result.getSuccess() == 1) {
                JsonParser parser = JsonParser.getInstance();
                list = parser.parseModelList(result.getData());
                switch (this.action){
                    case 58:
                    case 59:
                        fillRows(list, false);
                        break;
                    case 60:
                        fillRows(list, true);
                        break;
                }
            } else if(this.action == 60) {
                // A failed load-more undoes LoadMoreCallback's increment, so the next attempt asks
                // for the same page.
                --ModelListFragment.this.page;
            }
            if(list != null) {
                if(list.size() == pageSize) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // rows hold the UserBean references in their own SparseArrays, so clearing the
                // parsed list leaves them in place.
                list.clear();
            } else {
                hasMore = false;
            }
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Message message = Message.obtain();
            message.arg1 = this.action;
            message.obj = result;
            message.arg2 = keyword != null ? keyword.hashCode() : 0;
            //向主线程发送
            messageHandler.sendMessage(message);
            //执行下一个任务
            taskRunner.runNext();
        }
    }
}
