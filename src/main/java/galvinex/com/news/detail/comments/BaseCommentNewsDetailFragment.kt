/*
 * Builds and runs the comment section of a news detail screen: it loads the comment list, expands
 * reply placeholders in place, and handles likes, edits, deletes and new comments or replies. Taps
 * on rows reach loadReplies or selectReply through the RecyclerView touch listener. The composer
 * goes through sendComment, then prepareOwnedComment (login gate and ownership), then
 * submitComment, which updates the adapter and pushes the new comment count through EventBus and
 * refreshBottomBar. replyTarget, editingComment and replyBarShown together hold the composing
 * state, and resetCommentInput clears all three. The repliesLoading and commentsLoading flags stop
 * a second request of the same kind from starting while one is in flight.
 */
package galvinex.com.news.detail.comments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import galvinex.com.news.R
import galvinex.com.news.base.BaseStringDataResponse
import galvinex.com.news.detail.impl.BaseBottomBarNewsDetailFragment
import galvinex.com.news.detail.impl.view.StaticLinearLayoutManager
import galvinex.com.news.entity.NewsDetailInfo
import galvinex.com.news.entity.v2.NewsItem
import org.greenrobot.eventbus.EventBus
import unnamed.LoginRouter
import unnamed.NewsItemHolder
import com.android.volley.Response
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.SimpleClickListener

/**
 * Subclasses can change the list's layout manager and nested scrolling through the two open hooks.
 * The rest of the comment flow is fixed here and works on top of the base class's composer and
 * bottom bar.
 */
abstract class BaseCommentNewsDetailFragment : BaseBottomBarNewsDetailFragment() {
    /**
     * Created in onViewCreated. Any use before that throws, because the property is lateinit.
     */
    lateinit var adapter: CommentAdapter
    // User inputs:
    private var replyTarget: Comment? = null
    /**
     * Non-null while an existing comment is being edited. sendComment reuses this object, so
     * submitComment can spot an edit by comparing with ==.
     */
    private var editingComment: Comment? = null
    // States:
    private var repliesLoading = false
    /**
     * Makes sure the delayed scroll-to-comments is scheduled at most once, even if
     * onNewsDetailLoaded runs again.
     */
    private var goHandled = false
    // Flags:
    private var replyBarShown = false
    // Consts:
    companion object {
        /**
         * Value of the "go" argument that asks for a scroll to the comments after the detail
         * loads.
         */
        val goValue = 1
        /**
         * Argument key for a comment id; loadComments sends it to the service and then scrolls to
         * and blinks that row.
         */
        val commentIdExtraKey = "extra.comment.id"
    }
    // System:
    lateinit var inputMethodManager: InputMethodManager

    /**
     * The RecyclerView lookups use ?., so a layout without commentView skips all wiring, but the
     * adapter is still created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached at this point.
        inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        adapter = CommentAdapter(storage, currentUser)
        view.findViewById<RecyclerView>(R.id.commentView)?.layoutManager = createLayoutManager()
        view.findViewById<RecyclerView>(R.id.commentView)?.adapter = adapter
        view.findViewById<RecyclerView>(R.id.commentView)?.isNestedScrollingEnabled = isNestedScrollEnabled()
        view.findViewById<RecyclerView>(R.id.commentView)?.addOnItemTouchListener(object: SimpleClickListener() {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                val comment = adapter.getItem(i) as Comment
                val type = comment.type

                // "More" and "previous" placeholder rows load replies in their own place. Any
                // other row becomes the reply target.
                if (type == Comment.TYPE_MORE || type == Comment.TYPE_PREVIOUS) {
                    loadReplies(i)
                } else {
                    selectReply(i)
                }
            }

            override fun onItemLongClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {}

            // Only the like icon and the more icon react. The like icon toggles the like, and the
            // more icon opens the edit/delete menu.
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                when (view?.getId()) {
                    R.id.comment_item_like_img -> {
                        toggleLike(view!!, adapter.getItem(i) as Comment)
                    }
                    R.id.comment_item_more -> showCommentMenu(view!!, adapter.getItem(i) as Comment)
                    else -> {}
                }
            }

            override fun onItemChildLongClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {}
        })
    }

    /**
     * Off by default. Subclasses return true when the list should take part in nested scrolling.
     */
    open fun isNestedScrollEnabled(): Boolean {
        return false
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return StaticLinearLayoutManager(context)
    }

    private fun showCommentMenu(anchorView: View, comment: Comment) {
        showPopupMenu(anchorView, comment)
    }

    private fun showPopupMenu(anchorView: View, comment: Comment) {
        // anchorView is the clicked comment_item_more view, and View.findViewById returns the view
        // itself when its own id matches, so the popup anchors on the tapped icon.
        val menu = PopupMenu(anchorView.context, anchorView.findViewById(R.id.comment_item_more))
        menu.getMenuInflater().inflate(R.menu.comment_popup_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(object: PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.edit -> {
                        startEditing(comment)
                    }
                    R.id.delete -> {
                        deleteComment(comment)
                    }
                }
                // Returns true for every item, so each click counts as handled.
                return true
            }
        })
        menu.show()
    }

    /**
     * On status 1, removes the comment's reply rows, then its own row, and lowers the count by the
     * number of rows removed. Example: a comment showing 2 replies gives total 3, so a count of 10
     * becomes 7. With a count of 2, Math.max keeps it at 0 instead of -1.
     */
    private fun deleteComment(comment: Comment) {
        showProgressDialog()
        CommentService().deleteComment(comment, Response.Listener<BaseStringDataResponse> {
            dismissProgressDialog()
            if (it.status == 1) {
                var total = 0
                val data = comment.replies?.list
                data?.map {
                    val index = adapter.data.indexOf(it)
                    if (index > 0) {
                        log("remove data")
                        adapter.remove(index)
                        total++
                    }

                }

                // Detaches the comment from its parent's data before its own row is looked up and
                // removed.
                comment.removeSelfInParent()
                val removed = adapter.data.indexOf(comment).let { if (it >= 0) { adapter.remove(it); true } else false }
                if (removed) {
                    total++
                    log("remove comment")
                }
                val item = newsDetailInfo
                if (item != null) {
                    item.comments = Math.max(0, item.comments - total)
                    log("change comment: $total, ${item.comments}")
                    // Other EventBus subscribers get the new count; the bottom bar then shows it
                    // here.
                    EventBus.getDefault().post(NewsItemHolder(item))
                    refreshBottomBar(item)
                }
            } else {
                // A non-success status shows the server's message and leaves the list as it is.
                Toast.makeText(context, it.msg, Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener {
            dismissProgressDialog()
            Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
        })
    }

    /**
     * replyTarget becomes the edited comment's parent, so an edited reply keeps its thread, while
     * a top-level comment gets null. focusInput(true) then opens the composer with the old text
     * loaded.
     */
    private fun startEditing(comment: Comment) {
        editingComment = comment
        setCommentText(comment.content)
        replyTarget = comment.parent
        focusInput(true)
    }

    /**
     * With no parent, the placeholder is replaced by the returned comments, each expanded in
     * place. expand returns the number of child rows it adds. Example: placeholder at 5 and two
     * comments, the first with 2 replies. The first goes in at 5 and adds 2 rows (subOffset 2,
     * offset 1), so the second goes in at 5+1+2 = 8.
     */
    private fun loadReplies(position: Int) {
        if (repliesLoading) {
            return
        }
        repliesLoading = true
        val placeholder = adapter.data[position]
        placeholder.isLoading = true
        adapter.notifyItemChanged(position)
        val parent = placeholder.parent
        // Ids of every hot comment now in the adapter are sent with the request.
        val exclusive = ArrayList<String>()
        adapter.data.forEach {
            if (it.hot) {
                exclusive.add(it.id)
            }
        }
        CommentService().loadNewsComments(newsItem, placeholder, exclusive, Response.Listener<CommentResponse> {
            repliesLoading = false
            if (it.data != null) {
                if (parent == null) {
                    adapter.remove(position)
                    var offset = 0

                    if (it.data?.list != null) {
                        var subOffset = 0
                        it.data?.list!!.forEach {
                            adapter.addData(position + offset + subOffset, it)
                            subOffset += adapter.expand(position + offset + subOffset)
                            offset++
                        }
                    }
                } else {
                    val at = parent.subItems.indexOf(placeholder)
                    parent.removeSubItem(placeholder)
                    adapter.remove(position)
                    // New replies go in where the placeholder was among the parent's sub items
                    // (first for "previous", last for "more"), after the placeholder is gone.
                    it.data!!.list!!.forEachIndexed { k, reply -> parent.addSubItem(at + k, reply) }
                    // Collapsing and then expanding the parent rebuilds its child rows from the
                    // updated subItems.
                    val index = adapter.data.indexOf(parent)
                    adapter.collapse(index)
                    adapter.expand(index)
                }
            } else {
                // A response without data just drops the placeholder row.
                adapter.remove(position)
            }
        }, Response.ErrorListener {
            repliesLoading = false
            // The placeholder leaves its loading state and shows its label again.
            placeholder.isLoading = false
            adapter.notifyItemChanged(position)
        })
    }

    /**
     * When autoClose is set and info is present, the news item's status is refreshed and comments
     * load with info as the news item. A "go" argument equal to goValue schedules one scroll: 1500
     * ms after an autoClose load, otherwise 600 ms.
     */
    override fun onNewsDetailLoaded(info: NewsDetailInfo?, autoClose: Boolean): Boolean {
        super.onNewsDetailLoaded(info, autoClose)
        if (autoClose && info != null) {
            newsItem?.updateStatus(info)
            loadComments(info)
        }
        if (arguments!!.getInt("go", 0) == goValue && !goHandled) {
            goHandled = true
            Handler().postDelayed(Runnable {
                scrollToComments()
            }, if (autoClose) 1500 else 600)
        }
        // Returns true whatever the inputs.
        return true
    }

    /**
     * Guards loadComments against overlapping requests. It is cleared only when a response arrives
     * while the fragment is not destroyed.
     */
    private var commentsLoading = false

    fun loadComments(news: NewsItem) {
        if (commentsLoading) {
            return
        }
        commentsLoading = true
        view?.findViewById<View>(R.id.no_comment_view)?.findViewById<TextView>(R.id.nothing_message)?.setText(R.string.loading)

        val jumpToCommentId: String? = arguments!!.getString(commentIdExtraKey)
        CommentService().loadCommentList(news, jumpToCommentId, Response.Listener<CommentResponse> {
            if (isDestroyed) {
                return@Listener
            }
            commentsLoading = false
            adapter.setNewData(it.data?.list)
            if (it.data?.list != null) {
                // target counts entries in the returned list until the id matches. After 800 ms
                // the list scrolls to that index and the row blinks.
                var target = 0
                for (c in it.data!!.list!!) {
                    if (c.id == jumpToCommentId) {
                        Handler().postDelayed({
                            scrollToComment(target)
                            adapter.blinkItem(target)
                        }, 800)
                        break
                    }
                    target++
                }
            }
            // "!= false" is true when data or list is null or the list is empty, and each of those
            // shows the "no comments" view.
            if (it?.data?.list?.isEmpty() != false) {
                view?.findViewById<View>(R.id.no_comment_view)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.no_comment_view)?.findViewById<TextView>(R.id.nothing_message)?.setText(R.string.no_comments)
            } else {
                view?.findViewById<View>(R.id.no_comment_view)?.visibility = View.GONE
            }
        }, Response.ErrorListener {
            if (isDestroyed) {
                return@ErrorListener
            }
            commentsLoading = false
            view?.findViewById<View>(R.id.no_comment_view)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.no_comment_view)?.findViewById<TextView>(R.id.nothing_message)?.setText(R.string.tap_to_retry)
            view?.findViewById<View>(R.id.no_comment_view)?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    loadComments(news)
                }
            })
        })
    }

    /**
     * The like is applied locally first and the server result is ignored. Example: a liked comment
     * with 4 likes drops to 3 and is stored as not liked before the request is sent.
     */
    private fun toggleLike(imageView: View, comment: Comment) {
        // Without a user, the same call is wrapped as a Runnable and handed to requireLogin.
        if (currentUser == null) {
            Runnable({
                toggleLike(imageView, comment)
            }).let { requireLogin(it, LoginRouter.loginSource) }
            return
        }
        // The liked state is read from storage by comment id, not from the comment object.
        val like = !storage.isCommentLiked(comment.id)
        // Creates stats when they are missing, so the counter below can change.
        if (comment.stats == null) {
            comment.stats = States()
        }

        if (like) {
            comment.stats!!.likeCount++
        } else {
            comment.stats!!.likeCount--
        }
        storage.setCommentLiked(comment.id, like)
        val index = adapter.data.indexOf(comment)
        adapter.notifyItemChanged(index)
        CommentService().likeComment(comment, currentUser!!, like, Response.Listener<BaseStringDataResponse> { }, Response.ErrorListener { })
    }

    private fun prepareOwnedComment(comment: Comment, target: Comment?, anchor: Comment?) {
        if (currentUser == null) {
            Runnable({
                prepareOwnedComment(comment, target, anchor)
            }).let { requireLogin(it, LoginRouter.loginSource) }

            return
        }
        // The author id comes from newsDetailInfo when present, otherwise from newsItem.
        val userId = if (newsDetailInfo != null) newsDetailInfo!!.getAuthor().getUserId() else newsItem.getAuthor().getUserId()
        log("PGC -> $userId, ${currentUser?.getUserId()}, ${currentUser?.pgcId}")
        comment.owner = currentUser
        comment.author = userId == currentUser?.pgcId
        // getReplyPrefix reads replyTarget now, so the prefix removed belongs to the target
        // current at this call. Example: "@Ann hi" becomes "hi".
        comment.content = comment.content.replaceFirst(getReplyPrefix(), "")
        Handler().postDelayed({
            submitComment(comment, anchor)
        }, 500)
    }

    /**
     * An edit goes to amendComment and only refreshes its row. A new comment goes to submitComment
     * and, on status 1, gets its server id and create time before it is placed.
     */
    private fun submitComment(comment: Comment, anchor: Comment?) {
        if (comment == editingComment) {
            CommentService().amendComment(comment, Response.Listener<BaseStringDataResponse> {
                onSubmitFinished()
                if (it.status == 1) {
                    val index = adapter.data.indexOf(comment)
                    adapter.notifyItemChanged(index)
                    resetCommentInput()
                }
            }, Response.ErrorListener {
                onSubmitFinished()
            })
        } else {
            CommentService().submitComment(newsDetailInfo ?: newsItem, comment, replyTarget, anchor, comment == editingComment, Response.Listener<BaseStringDataResponse> {
                onSubmitFinished()
                Handler().postDelayed(Runnable {
                    // The scroll to the comments happens 240 ms after any response, whatever its
                    // status.
                    scrollToComments()
                }, 240)
                if (it.status == 1) {
                    this.view!!.findViewById<View>(R.id.no_comment_view).visibility = View.GONE
                    comment.createTime = System.currentTimeMillis()
                    comment.id = it.data
                    comment.rci = replyTarget?.id ?: ""

                    // Example: 6 rows with a "more" placeholder last means the new comment goes in
                    // at 5, just above it.
                    if (replyTarget == null && anchor == null) {
                        // insert before the trailing "more comments" item, if any
                        var insert = adapter.data.size
                        if (adapter.data.size > 0 && adapter.data[adapter.data.size - 1].type == Comment.TYPE_MORE) {
                            insert = adapter.data.size - 1
                        }
                        adapter.addData(insert, comment)
                    } else {
                        // An anchor takes priority. A reply to a reply is attached under the
                        // anchor rather than under replyTarget.
                        val target = anchor ?: replyTarget
                        // The reply is added both to the target's replies data and to its
                        // subItems, and its parent is set. Collapsing and then expanding the
                        // target redraws its children with the new row.
                        if (target!!.replies == null) {
                            target!!.replies = CommentData()
                        }
                        if (target!!.replies!!.list == null) {
                            target!!.replies!!.list = ArrayList()
                        }
                        target!!.replies!!.list!!.add(comment)
                        comment.parent = target
                        target!!.addSubItem(comment)

                        val index = adapter.data.indexOf(target!!)

                        adapter.collapse(index)
                        adapter.expand(index)
                    }
                    // Composer state is cleared only on success, so after a failure the text and
                    // target stay for another try.
                    resetCommentInput()

                    val item = newsDetailInfo
                    if (item != null) {
                        // The count rises by exactly one per new comment or reply.
                        item.comments = item.comments.plus(1)
                        EventBus.getDefault().post(NewsItemHolder(item))
                        refreshBottomBar(item)
                    }
                } else {
                    Toast.makeText(context, R.string.comment_failed, Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener {
                onSubmitFinished()
                Toast.makeText(context, R.string.comment_failed, Toast.LENGTH_LONG).show()
            })
        }
    }

    /**
     * The title shows the label followed by the count in parentheses, for example "Comment(7)",
     * before the base class updates its bar.
     */
    override fun refreshBottomBar(item: NewsItem) {
        log("refreshBottomBar: ${item.javaClass.simpleName}")
        view?.findViewById<TextView>(R.id.comment_title_tv)?.text = "${getString(R.string.comment)}(${item.comments})"
        super.refreshBottomBar(item)
    }

    /**
     * Built from replyTarget at call time as "@" plus the owner's user name plus a space.
     */
    private fun getReplyPrefix(): String {
        return if (replyTarget == null) "" else "@${replyTarget!!.owner?.getUserName()} "
    }

    override fun setupCommentView(commentView: View): String {
        var realContent = super.setupCommentView(commentView)
        if (replyTarget != null) {
            val label = commentView.findViewById<TextView>(R.id.comment_reply_bar_label)
            val closeBtn = commentView.findViewById<View>(R.id.comment_reply_bar_close_btn)
            val replyBar = commentView.findViewById<View>(R.id.reply_bar)
            if (replyTarget?.level == Comment.LEVEL_CHILD) {
                replyBar?.visibility = View.GONE
                replyBarShown = true
                val selReplyPrefix = getReplyPrefix()
                realContent = selReplyPrefix + getCommentText().replace(selReplyPrefix, "")
            } else {
                replyBar?.visibility = View.VISIBLE
                label.setText(getString(R.string.reply_to, replyTarget!!.owner?.getUserName()))
                closeBtn?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        replyBar?.visibility = View.GONE
                        replyTarget = null
                    }

                })
            }
        }
        return realContent
    }

    /**
     * Once the text no longer starts with the prefix, the reply target is dropped and both text
     * copies are cleared. It returns before the base handling runs.
     */
    override fun afterTextChanged(s: Editable, commentText: EditText) {
        log("afterTextChanged, repliee -> ${if (replyTarget?.owner == null) "nil" else replyTarget?.owner}")

        if (replyTarget != null && replyBarShown) {
            val selReplyPrefix = getReplyPrefix()
            if (!s.toString().startsWith(selReplyPrefix)) {
                replyTarget = null
                replyBarShown = false
                commentText.setText("")
                setCommentText("")
                return
            }
        }
        super.afterTextChanged(s, commentText)
    }

    /**
     * Reuses editingComment so an edit keeps its identity. The reply owner is set only for new
     * comments.
     */
    override fun sendComment() {
        val comment = editingComment?: Comment()

        comment.content = getCommentText()

        if (editingComment == null) {
            comment.reply = replyTarget?.owner
        }

        if (replyTarget == null) {
            prepareOwnedComment(comment, null, null)
        } else {
            // For a comment-level target no anchor is passed, so submitComment attaches the reply
            // under replyTarget. For a reply-level target, the row at its parent's position becomes
            // the anchor.
            if (replyTarget!!.level == Comment.LEVEL_PARENT) {
                prepareOwnedComment(comment, replyTarget, null)
            } else {
                // getParentPosition gives the adapter position of the reply's parent comment.
                val anchor = adapter.getParentPosition(replyTarget!!)
                prepareOwnedComment(comment, replyTarget, adapter.getItem(anchor) as Comment)
            }
        }

    }

    /**
     * Clears the reply target, the edit target and the prefix flag after the base reset.
     */
    override fun resetCommentInput() {
        super.resetCommentInput()
        replyTarget = null
        editingComment = null
        replyBarShown = false
    }

    /**
     * A negative index clears the reply target. Either way, focusInput(false) opens the composer.
     */
    @SuppressLint("SetTextI18n")
    private fun selectReply(i: Int) {
        val comment = if (i >= 0) adapter.getItem(i) as Comment else null
        replyTarget = comment
        focusInput(false)
    }
}
