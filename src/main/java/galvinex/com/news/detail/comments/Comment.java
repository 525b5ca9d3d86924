/*
 * Models one row of an expandable two-level comment list: a top-level comment, a reply, or a
 * placeholder row offering "more" or "previous" replies. getItemType adds the level (10 or 100) to
 * the row kind (0, 1 or 2), giving six distinct view types that CommentAdapter maps to layouts.
 * handleData must run after the comment and its replies are filled in. It lets CommentData insert
 * placeholders, links each reply back to this comment as parent and sub-item, and builds an owner
 * from name and picture when none was given. Equality and hashing use the id only.
 */
package galvinex.com.news.detail.comments;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class Comment extends AbstractExpandableItem<Comment> implements Serializable, MultiItemEntity {
  public static final Companion Companion = new Companion(null);
  /**
   * Levels are 10 and 100 and every type stays below 10, so the adapter recovers the type with
   * itemType % 10. For example, a child "more" row is 100 + 2 = 102, and 102 % 10 = 2.
   */
  public static int LEVEL_CHILD;
  public static int LEVEL_PARENT;
  public static int TYPE_MORE;
  private static final int TYPE_NONE;
  public static int TYPE_PREVIOUS;
  private boolean author;
  private boolean blink;
  private String content;
  private long createTime;
  private boolean hot;
  private String id;
  private boolean isLoading;
  private String name;
  private AbstractUser owner;
  /**
   * Set for replies by handleData and for placeholder rows by the placeholder constructor. A
   * non-null value makes getLevel report a child.
   */
  private Comment parent;
  private String picture;
  private AbstractUser reply;
  /**
   * Holds the reply page and its paging flags. It is null for comments without replies and for
   * placeholder rows.
   */
  private CommentData replies;
  private String rci;
  private States stats;
  private boolean top;
  private int type;

  static {
    TYPE_NONE = 0;
    LEVEL_PARENT = 10;
    LEVEL_CHILD = 100;
    TYPE_PREVIOUS = 1;
    TYPE_MORE = 2;
  }

  /**
   * Every string field starts empty so the non-null setters' rule already holds and hashCode is
   * safe to call on a fresh instance.
   */
  public Comment() {
    this.type = TYPE_NONE;
    this.rci = "";
    this.id = "";
    this.content = "";
    this.name = "";
    this.picture = "";
  }

  // Placeholder row ("more" / "previous") that belongs to the given parent
  public Comment(int type, Comment parent, long createTime) {
    this();
    this.type = type;
    this.parent = parent;
    this.createTime = createTime;
    this.id = "parent://" + (parent != null?parent.id:null) + "/type=" + type;
  }

  @Override
  public int getLevel() {
    // A comment with either a parent link or a reply target is a child. Only comments with neither
    // sit at parent level, so a placeholder built with a null parent is a parent-level row.
    int level;
    if(this.parent != null) {
       level = LEVEL_CHILD;
    } else if(this.reply == null) {
       level = LEVEL_PARENT;
    } else {
       level = LEVEL_CHILD;
    }

    return level;
  }

  @Override
  public int getItemType() {
    // Worked example: a top-level comment of type 0 gives 10, and a "previous" row under a reply
    // gives 100 + 1 = 101.
    return this.getLevel() + this.type;
  }

  public final int getType() {
    return this.type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final Comment getParent() {
    return this.parent;
  }

  public final void setParent(Comment parent) {
    this.parent = parent;
  }

  public final String getRci() {
    return this.rci;
  }

  public final void setRci(String rci) {
    Intrinsics.checkParameterIsNotNull(rci, "<set-?>");
    this.rci = rci;
  }

  public final String getId() {
    return this.id;
  }

  public final void setId(String id) {
    Intrinsics.checkParameterIsNotNull(id, "<set-?>");
    this.id = id;
  }

  public final String getContent() {
    return this.content;
  }

  public final void setContent(String content) {
    Intrinsics.checkParameterIsNotNull(content, "<set-?>");
    this.content = content;
  }

  public final long getCreateTime() {
    return this.createTime;
  }

  public final void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public final boolean getBlink() {
    return this.blink;
  }

  public final void setBlink(boolean blink) {
    this.blink = blink;
  }

  public final boolean getAuthor() {
    return this.author;
  }

  public final void setAuthor(boolean author) {
    this.author = author;
  }

  public final boolean getHot() {
    return this.hot;
  }

  public final void setHot(boolean hot) {
    this.hot = hot;
  }

  public final boolean getTop() {
    return this.top;
  }

  public final void setTop(boolean top) {
    this.top = top;
  }

  public final States getStats() {
    return this.stats;
  }

  public final void setStats(States stats) {
    this.stats = stats;
  }

  public final AbstractUser getOwner() {
    return this.owner;
  }

  public final void setOwner(AbstractUser owner) {
    this.owner = owner;
  }

  public final AbstractUser getReply() {
    return this.reply;
  }

  public final void setReply(AbstractUser reply) {
    this.reply = reply;
  }

  public final CommentData getReplies() {
    return this.replies;
  }

  public final void setReplies(CommentData replies) {
    this.replies = replies;
  }

  public final boolean isLoading() {
    return this.isLoading;
  }

  public final void setLoading(boolean isLoading) {
    this.isLoading = isLoading;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    Intrinsics.checkParameterIsNotNull(name, "<set-?>");
    this.name = name;
  }

  public final String getPicture() {
    return this.picture;
  }

  public final void setPicture(String picture) {
    Intrinsics.checkParameterIsNotNull(picture, "<set-?>");
    this.picture = picture;
  }

  public final void handleData() {
    // CommentData adds its placeholder rows first, so the loop below also links those placeholders
    // and adds them as sub-items in list order, "previous" first and "more" last.
    if(this.replies != null) {
       CommentData replies = this.replies;
       if(replies == null) {
          Intrinsics.throwNpe();
       }

       replies.handleData(this);
    }

    CommentData currentReplies = this.replies;
    if(currentReplies != null && currentReplies.getList() != null) {
       ArrayList<Comment> list = currentReplies.getList();
       if(list == null) {
          Intrinsics.throwNpe();
       }

       // Each child, placeholders included, gets this comment as parent. Each is appended with
       // addSubItem, so the expanded order matches the replies list.
       for(Comment child : list) {
          child.parent = this;
          Logger.log("COMMENTS", "parent: " + this.content + " add-> " + child.content);
          this.addSubItem(child);
       }
    }

    // An owner is made only when none was supplied and a name is present. Otherwise the owner
    // stays null, and the adapter then shows an empty name and no avatar URL.
    if(this.owner == null) {
       CharSequence nameText = (CharSequence)this.name;
       boolean hasName;
       if(!(nameText.length() > 0)) {
          hasName = false;
       } else {
          hasName = true;
       }

       if(hasName) {
          this.owner = new AbstractUser();
          AbstractUser owner = this.owner;
          if(owner == null) {
             Intrinsics.throwNpe();
          }

          owner.setName(this.name);
          owner = this.owner;
          if(owner == null) {
             Intrinsics.throwNpe();
          }

          owner.setPicture(this.picture);
       }
    }

  }

  /**
   * Removes this comment from its parent's replies list by id equality. Returns false when there
   * is no parent, the parent has no replies, or the list is null.
   */
  public final boolean removeSelfInParent() {
    boolean removed;
    if(this.parent != null) {
       Comment parent = this.parent;
       if(parent == null) {
          Intrinsics.throwNpe();
       }

       if(parent.replies != null) {
          CommentData replies = this.parent.replies;
          if(replies == null) {
             Intrinsics.throwNpe();
          }

          ArrayList<Comment> list = replies.getList();
          if(list != null) {
             removed = list.remove(this);
             return removed;
          }
       }
    }

    removed = false;
    return removed;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    // A null argument takes the second branch and compares a null id with this id. That gives
    // false whenever this id is non-null, which the setters keep true.
    if(o != null && !(o instanceof Comment)) {
       result = false;
    } else {
       Comment other = (Comment)o;
       String otherId = other != null?other.id:null;
       result = Intrinsics.areEqual((Object)otherId, (Object)this.id);
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Hashes the id, matching equals, so placeholders and comments can be stored in hash-based
    // collections consistently.
    return this.id.hashCode();
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * The companion getters are how CommentAdapter and CommentData read these values, including
     * TYPE_NONE, which is private to Comment.
     */
    public final int getLevelChild() {
      return Comment.LEVEL_CHILD;
    }

    public final int getLevelParent() {
      return Comment.LEVEL_PARENT;
    }

    public final int getTypeMore() {
      return Comment.TYPE_MORE;
    }

    public final int getTypeNone() {
      return Comment.TYPE_NONE;
    }

    public final int getTypePrevious() {
      return Comment.TYPE_PREVIOUS;
    }
  }
}
