/*
 * Binds Comment rows to six layouts through the BaseRecyclerViewAdapterHelper multi-type adapter.
 * Each row's getItemType picks its layout, and convert uses itemType % 10 to separate regular
 * comment rows from "more"/"previous" placeholder rows. The NewsStore decides whether the like
 * icon shows liked, and the current user decides where the "more" menu appears. setNewData expands
 * every parent so replies show under it. blinkItem marks one position so its next bind runs a fade
 * animation.
 */
package galvinex.com.news.detail.comments;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import common.config.ImageLoader;

import galvinex.com.news.R;
import galvinex.com.news.components.TimeFormatter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import unnamed.NewsStore;

public final class CommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {
  /**
   * A value of -1 means no row should animate. blinkItem sets it briefly to a real position.
   */
  private int animatePosition;
  private final AbstractUser currentUser;
  private final NewsStore storage;

  /**
   * A static setter that lets the delayed runnable in blinkItem clear the mark on this adapter.
   */
  public static final void setAnimatePosition(CommentAdapter adapter, int animatePosition) {
    adapter.animatePosition = animatePosition;
  }

  public CommentAdapter(NewsStore storage, AbstractUser currentUser) {
    // Starts with no data. Rows arrive later through setNewData.
    super(null);
    Intrinsics.checkParameterIsNotNull(storage, "storage");
    this.storage = storage;
    this.currentUser = currentUser;
    // Each key is level plus type and must match Comment.getItemType. For example, 10 maps to
    // comment_item_layout and 102 to comment_more_child_layout. "More" and "previous" rows share
    // one layout per level, and convert sets their differing text.
    this.addItemType(Comment.Companion.getLevelParent() + Comment.Companion.getTypeNone(), R.layout.comment_item_layout);
    this.addItemType(Comment.Companion.getLevelParent() + Comment.Companion.getTypeMore(), R.layout.comment_more_layout);
    this.addItemType(Comment.Companion.getLevelParent() + Comment.Companion.getTypePrevious(), R.layout.comment_more_layout);
    this.addItemType(Comment.Companion.getLevelChild() + Comment.Companion.getTypeNone(), R.layout.comment_reply_item_layout);
    this.addItemType(Comment.Companion.getLevelChild() + Comment.Companion.getTypeMore(), R.layout.comment_more_child_layout);
    this.addItemType(Comment.Companion.getLevelChild() + Comment.Companion.getTypePrevious(), R.layout.comment_more_child_layout);
    this.animatePosition = -1;
  }

  // Prefixes "@user" when the comment replies to someone other than the parent comment
  private final CharSequence formatContent(Comment comment) {
    // The "@name" prefix is added only when the row sits under a parent, its rci differs from that
    // parent's id, and it has a reply target. A reply with rci "c1" under parent "c1" shows plain
    // text, while rci "r5" under "c1" shows "@name content". Both name and content are
    // HTML-encoded before Html.fromHtml, so markup typed by users appears literally.
    int parentPosition = this.getParentPosition(comment);
    CharSequence text;
    if(parentPosition >= 0 && !Intrinsics.areEqual((Object)((Comment)this.getData().get(parentPosition)).getId(), (Object)comment.getRci()) && comment.getReply() != null) {
       StringBuilder builder = (new StringBuilder()).append("<font color=\"#14b397\">@");
       AbstractUser reply = comment.getReply();
       if(reply == null) {
          Intrinsics.throwNpe();
       }

       Spanned spanned = Html.fromHtml(builder.append(TextUtils.htmlEncode(reply.getUserName())).append(" </font>").append(TextUtils.htmlEncode(comment.getContent())).toString());
       Intrinsics.checkExpressionValueIsNotNull((Object)spanned, "Html.fromHtml(\n         … </font>${item.content}\")");
       text = (CharSequence)spanned;
    } else {
       text = (CharSequence)comment.getContent();
    }

    return text;
  }

  /**
   * Matches the given id against either the current user's id or their pgcId. With no current user
   * both candidates are null, and callers always pass a non-null id, so the result is false.
   */
  private final boolean isOwnUser(String userId) {
    AbstractUser user = this.currentUser;
    String currentId;
    if(user != null) {
       currentId = user.getUserId();
    } else {
       currentId = null;
    }

    if(!Intrinsics.areEqual((Object)currentId, (Object)userId)) {
       user = this.currentUser;
       if(user != null) {
          currentId = user.getPgcId();
       } else {
          currentId = null;
       }

       if(!Intrinsics.areEqual((Object)currentId, (Object)userId)) {
          return false;
       }
    }

    return true;
  }

  @Override
  protected void convert(BaseViewHolder holder, Comment comment) {
    int viewType;
    if(holder != null) {
       viewType = holder.getItemViewType();
    } else {
       viewType = 0;
    }

    // Strips the level to get the row kind. For example, 101 % 10 = 1 is a "previous" row and 10 %
    // 10 = 0 is a regular comment.
    int itemType = viewType % 10;
    String userId = "";
    String userName = null;
    String picture = null;
    States stats = null;
    NewsStore storage;
    // Type 0 is a regular comment row; the others are "more"/"previous" rows
    if(itemType == 0) {
       TextView userNameView;
       if(holder != null) {
          userNameView = (TextView)holder.getView(R.id.comment_item_userName);
       } else {
          userNameView = null;
       }

       if(userNameView != null) {
          Context context = this.mContext;
          Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
          // Parent-level rows get the wider name limit and replies the narrower one, since replies
          // sit indented under their parent.
          userNameView.setMaxWidth(context.getResources().getDimensionPixelSize(comment != null && comment.getLevel() == Comment.Companion.getLevelParent() ? R.dimen.author_max_width : R.dimen.author_max_width_child));
       }

       if(holder != null) {
          int userNameId = R.id.comment_item_userName;
          if(comment != null) {
             AbstractUser owner = comment.getOwner();
             if(owner != null) {
                userName = owner.getUserName();
             }
          } else {
             userName = null;
          }

          CharSequence userNameText;
          if(userName != null) {
             userNameText = (CharSequence)userName;
          } else {
             userNameText = (CharSequence)"";
          }

          holder.setText(userNameId, userNameText);
       }

       if(holder != null) {
          Context context = this.mContext;
          long createTime;
          if(comment != null) {
             createTime = comment.getCreateTime();
          } else {
             createTime = 0L;
          }

          // A null comment falls back to time 0 so the formatter still gets a value.
          holder.setText(R.id.comment_item_time, (CharSequence)TimeFormatter.format(context, createTime));
       }

       if(holder != null) {
          int logoId = R.id.comment_item_logo;
          if(comment != null) {
             AbstractUser owner = comment.getOwner();
             if(owner != null) {
                picture = owner.getPicture();
             }
          } else {
             picture = null;
          }

          // Loads the owner's avatar, using user_avatar_holder as the placeholder. The picture
          // stays null when the comment has no owner.
          ImageLoader.create().displayWithPlaceholder(picture, (ImageView) holder.getView(logoId), R.drawable.user_avatar_holder);
       }

       if(comment != null) {
          if(holder != null) {
             boolean hotOrTop;
             // One tag view serves both hot and top comments and is shown if either flag is set.
             if(!comment.getHot() && !comment.getTop()) {
                hotOrTop = false;
             } else {
                hotOrTop = true;
             }

             holder.setVisible(R.id.comment_item_hot_tag, hotOrTop);
          }

          if(holder != null) {
             holder.setVisible(R.id.comment_item_author_tag, comment.getAuthor());
          }
       }

       if(comment != null && holder != null) {
          holder.setText(R.id.comment_item_content, this.formatContent(comment));
       }

       if(holder != null) {
          // The "more" action is shown only on the current user's own comments. An ownerless
          // comment is checked with an empty id instead of null.
          int moreId = R.id.comment_item_more;
          if(comment != null) {
             AbstractUser owner = comment.getOwner();
             if(owner != null) {
                userId = owner.getUserId();
             }
          } else {
             userId = null;
          }

          String ownerId;
          if(userId != null) {
             ownerId = userId;
          } else {
             ownerId = "";
          }

          boolean ownComment;
          if(this.isOwnUser(ownerId)) {
             ownComment = true;
          } else {
             ownComment = false;
          }

          holder.setVisible(moreId, ownComment);
       }

       if(holder != null) {
          int likeId = R.id.comment_item_like;
          int likeCount;
          if(comment != null) {
             // A comment without stats shows a like count of 0.
             stats = comment.getStats();
          } else {
             stats = null;
          }

          if(stats != null) {
             likeCount = stats.getLikeCount();
          } else {
             likeCount = 0;
          }

          holder.setText(likeId, (CharSequence)String.valueOf(likeCount));
       }

       if(holder != null) {
          int likeImageId = R.id.comment_item_like_img;
          // The liked state is looked up in the store by comment id, so the icon reflects likes
          // saved there rather than anything held on the Comment.
          storage = this.storage;
          String commentId;
          if(comment != null) {
             commentId = comment.getId();
          } else {
             commentId = null;
          }

          String likeKey;
          if(commentId != null) {
             likeKey = commentId;
          } else {
             likeKey = "";
          }

          int likeDrawable = storage.isCommentLiked(likeKey) ? R.drawable.ic_news_liked : R.drawable.ic_news_like;
          holder.setImageResource(likeImageId, likeDrawable);
       }

       if(holder != null) {
          // The click listeners are registered for the like icon and the "more" action, which the
          // library reports through its item-child click callback.
          holder.addOnClickListener(R.id.comment_item_like_img);
       }

       if(holder != null) {
          holder.addOnClickListener(R.id.comment_item_more);
       }
    } else {
       // Placeholder rows show a spinner with loading text while their page is fetched. Otherwise
       // they show "more" or "previous" text chosen by type.
       if(comment != null && comment.isLoading()) {
          if(holder != null) {
             holder.setVisible(R.id.more_loading, true);
          }

          if(holder != null) {
             holder.setText(R.id.more_text, R.string.loading);
          }
       } else {
          if(holder != null) {
             holder.setVisible(R.id.more_loading, false);
          }

          if(holder != null) {
             int moreText;
             if(itemType == Comment.Companion.getTypeMore()) {
                moreText = R.string.more_comment;
             } else {
                moreText = R.string.previous_comment;
             }

             holder.setText(R.id.more_text, moreText);
          }
       }
    }

    // Only the row whose layout position matches the marked position fades. With 6 reverse repeats
    // there are 7 runs of 250 ms, about 1.75 s in total, and the last run goes forward, so the row
    // ends fully opaque.
    int animatePosition = this.animatePosition;
    if(holder != null && animatePosition == holder.getLayoutPosition()) {
       AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
       animation.setDuration(250L);
       animation.setRepeatCount(6);
       animation.setRepeatMode(2);
       holder.itemView.startAnimation((Animation)animation);
    }

  }

  @Override
  public void setNewData(List<Comment> list) {
    // Expanding right after new data is set inserts every parent's sub-items, so all replies and
    // placeholders are visible without a tap.
    super.setNewData(list);
    this.expandAll();
  }

  // Blinks the row at the given position once, then clears the mark
  public final void blinkItem(int position) {
    // The position must be rebound before the 100 ms reset clears the mark, or no animation runs.
    // The Handler binds to the calling thread's Looper, so this needs a thread that has one, such
    // as the main thread.
    this.animatePosition = position;
    this.refreshNotifyItemChanged(position);
    (new Handler()).postDelayed((Runnable)(new Runnable() {
      @Override
      public final void run() {
         CommentAdapter.setAnimatePosition(CommentAdapter.this, -1);
      }
    }), 100L);
  }
}
