package galvinex.com.common.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import galvinex.com.common.R
import galvinex.com.common.base.BaseTerminalFragment
import galvinex.com.common.view.recycler.WrapContentLinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList
import java.util.HashMap

abstract class BaseListFragment<T : ListItem<K>, K> : BaseTerminalFragment(), BaseQuickAdapter.RequestLoadMoreListener {

  lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>

  lateinit var loadingLyt: View
  lateinit var swipeRefreshLyt: SwipeRefreshLayout
  lateinit var recyclerView: RecyclerView
  lateinit var errorContainer: ViewGroup

  var loadMoreStatus = 0
    private set

  private var restored = false
  private var needRefresh: Boolean = false
  private var listState: Parcelable? = null

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater?.inflate(R.layout.fragment_base_list, container,
        false)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    loadingLyt = view!!.findViewById<View>(R.id.loadingLyt)
    swipeRefreshLyt = view.findViewById(R.id.swipeRefreshLyt)
    recyclerView = view.findViewById(R.id.recyclerView)
    errorContainer = view.findViewById(R.id.error_container)

    setupRecyclerView()

    log("load data on create: " + (savedInstanceState == null))
    // A state saved while the fragment had no view carries no list, and starts like a new one.
    val list: ArrayList<T> = if (savedInstanceState?.containsKey("restored_list") != true) {
      // Also a view made again after a restored one (e.g. a detached tab) starts like a new one.
      restored = false
      createList()
    } else {
      // Marks a restored view so that an empty saved list is shown as empty instead of starting a
      // new load.
      restored = true

      loadMoreStatus = savedInstanceState.getInt("loadMoreStatus", 0)
      listState = savedInstanceState.getParcelable("restored_list_state")

      // The cast holds because onSaveInstanceState stores adapter.data as an ArrayList under this
      // key.
      savedInstanceState.getSerializable("restored_list") as ArrayList<T>
    }
    showLocalData(list)
  }

  override fun onSaveInstanceState(savedInstanceState: Bundle?) {
    super.onSaveInstanceState(savedInstanceState)
    // Restored without a view (e.g. on the back stack) it has no adapter, so no list to save.
    if (!::adapter.isInitialized) return

    // Saves the adapter's status, which is what the restored fragment replays.
    savedInstanceState?.putInt("loadMoreStatus", adapter.loadMoreStatus)
    savedInstanceState?.putSerializable("restored_list", adapter.data as ArrayList<T>)
    savedInstanceState?.putParcelable("restored_list_state",
        recyclerView.layoutManager.onSaveInstanceState())
  }

  /***
   * Shows the local or restored list, or starts a load when there is none.
   */
  private fun showLocalData(list: ArrayList<T>) {
    if (list.isEmpty()) {
      if (restored) {
        showData(true, ArrayList())
      } else {
        onLocalDataEmpty()
      }
    } else {
      log("loaded data from local")
      showData(true, list)

      // Scroll state is applied after showData, so the adapter already holds the items the
      // position refers to.
      listState?.let { recyclerView.layoutManager.onRestoreInstanceState(it) }

      if (needRefresh) {
        log("loadDataNeedRefresh")
        loadData(null, true)
        needRefresh = false
      }
    }
  }

  open fun onLocalDataEmpty() {
    swipeRefreshLyt.isRefreshing = true
    log("onLocalDataEmpty")
    loadData(null, true)
  }

  open fun createList(): ArrayList<T> {
    return ArrayList<T>()
  }

  private fun setupRecyclerView() {
    swipeRefreshLyt.setOnRefreshListener {
      log("swipeRefreshLyt")

      reloadData()
    }

    recyclerView.layoutManager = createLayoutManager()

    adapter = createAdapter()

    // Turning swipe off also turns load more off, and the listener is never registered.
    if (!isSwipeEnabled()) {
      swipeRefreshLyt.isEnabled = false
      adapter.setEnableLoadMore(false)
    } else {
      adapter.setOnLoadMoreListener(this, recyclerView)
    }

    recyclerView.adapter = adapter
  }

  open fun createLayoutManager(): RecyclerView.LayoutManager {
    return WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
  }

  open fun showData(isRefresh: Boolean, data: List<T>?) {
    // Results that arrive after the fragment is destroyed are dropped.
    if (isDestroyed) {
      return
    }
    // Null and empty data both go to handleNoData.
    if (data?.isEmpty() == false) {
      errorContainer.visibility = View.GONE
      (findCachedView(R.id.nothing_container) as FrameLayout?)?.visibility = View.GONE
      swipeRefreshLyt.isRefreshing = false
      this.loadingLyt.visibility = View.GONE

      if (isRefresh) {
        setAdapterData(data)
        // New data after a refresh may have further pages again.
        loadMoreEnabled = true

        // Restore the load-more footer state once the list has been laid out
        Handler().postDelayed({
          // Replays the saved footer state once, for the restored list: 3 calls loadMoreFail and
          // 4 calls loadMoreEnd. Other non-zero values leave the footer as it is.
          if (loadMoreStatus != 0) {
            when (loadMoreStatus) {
              3 -> adapter.loadMoreFail()
              4 -> adapter.loadMoreEnd()
              else -> {
              }
            }
            loadMoreStatus = 0
          } else {
            // Re-enables the load more that reloadData turned off.
            adapter.setEnableLoadMore(true)
          }
        }, 200)

      } else {
        adapter.loadMoreComplete()
        adapter.addData(if (isRefresh) 0 else adapter.data?.size ?: 0,
            data)
      }
    } else {
      handleNoData(isRefresh)
    }
  }

  open fun setAdapterData(data: List<T>?) {
    adapter.setNewData(data)
  }

  private var loadMoreEnabled = true
  override fun onLoadMoreRequested() {
    if (!loadMoreEnabled) {
      return
    }
    val data = adapter.data
    if (data?.isEmpty() == false) {
      // Passes the last item's props with isRefreshed false, so the next page is requested after
      // it.
      loadData(data[data.size - 1].props, false)
    }
  }

  fun reloadData() {
    // Load more stays off while a refresh is running, so a page request cannot overlap the
    // refresh.
    adapter.setEnableLoadMore(false)
    log("loadDataOnRefreshed")

    val data = adapter.data
    if (data?.isEmpty() == false) {
      // Passes the first item's props with isRefreshed true, so the subclass loads from the head
      // of the list. An empty list loads from null.
      loadData(data[0].props, true)
    } else {
      loadData(null, true)
    }
  }

  protected fun handleNoData(isRefresh: Boolean) {
    if (isDestroyed) {
      return
    }
    loadingLyt.visibility = View.GONE
    if (!isRefresh) {
      log("nothing: " + isRefresh)
      // A load more that returns nothing stops onLoadMore from asking for further pages, until a
      // refresh brings data again.
      this.loadMoreEnabled = false
      this.adapter.loadMoreComplete()
      this.adapter.loadMoreEnd(true)
    }
    swipeRefreshLyt.isRefreshing = false
    // The nothing view appears only when the adapter has no items left.
    if (adapter.data.isEmpty()) {

      val nothingView = createNothingView()

      if (nothingView != null) {
        (findCachedView(R.id.nothing_container) as FrameLayout?)?.visibility = View.VISIBLE

        (findCachedView(R.id.nothing_container) as FrameLayout?)?.removeAllViews()

        (findCachedView(R.id.nothing_container) as FrameLayout?)?.addView(nothingView)
        nothingView.setOnClickListener { reload() }
      }
    }
  }

  open fun reload() {
    errorContainer.visibility = View.GONE
    swipeRefreshLyt.isRefreshing = true
    log("reload")
    reloadData()
  }

  open fun createNothingView(): View? {
    return LayoutInflater.from(context).inflate(R.layout.layout_load_on_nothing, null)
  }

  abstract fun loadData(props: K?, isRefreshed: Boolean)

  open fun isSwipeEnabled(): Boolean {
    return true
  }

  abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

  override fun onDestroyView() {
    super.onDestroyView()

    // Cleared here so a recreated view never gets views from the destroyed one.
    clearViewCache()
  }

  // Looks up a view by id and caches it until the view is destroyed
  open fun findCachedView(id: Int): View? {
    var v: View?

    if (viewCache == null) {
      viewCache = HashMap()
    }

    v = viewCache!![id]

    if (v == null) {
      // With no root view, null is returned and nothing is cached.
      val rootView = view ?: return null
      v = rootView.findViewById<View>(id)
      viewCache!!.put(id, v)
    }

    return v
  }

  private var viewCache: HashMap<Int, View?>? = null

  open fun clearViewCache() {
    if (viewCache != null) {
      viewCache!!.clear()
    }
  }
}
