/*
 * Represents a comment author or reply target: an id, name and picture plus profile counters and
 * flags. It serves as an IAuthor and as a WalletManager.UserItem through the interface getters.
 * Equality and hashing use only the id, so two instances with the same id but different names
 * count as one user in sets and list removals. The companion's getCurrentUser builds one from the
 * stored session, toJson writes the identity fields, and update refreshes the counters from a
 * newer copy.
 */
package galvinex.com.news.detail.comments;

import android.content.Context;

import galvinex.com.common.account.UserInfo;
import galvinex.com.news.entity.IAuthor;
import galvinex.com.news.entity.v2.NewsItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.WalletManager;
import unnamed.UserSessionStore;

public final class AbstractUser implements IAuthor, Serializable, WalletManager.UserItem {
  public static final Companion Companion = new Companion(null);
  private boolean contributable;
  private String description;
  private int followers;
  private boolean followed;
  private String id;
  private String name;
  private String pgcId;
  private String picture;
  private int posts;

  /**
   * The id and name must be non-null, but picture may be null. The description starts empty and
   * contributable starts true, while followers, posts and followed keep their defaults of 0 and
   * false.
   */
  public AbstractUser(String id, String name, String picture) {
    Intrinsics.checkParameterIsNotNull(id, "id");
    Intrinsics.checkParameterIsNotNull(name, "name");
    this.description = "";
    this.contributable = true;
    this.id = id;
    this.name = name;
    this.picture = picture;
  }

  public AbstractUser() {
    // All three identity fields start as empty strings, so hashCode never meets a null id even
    // before setId is called.
    this("", "", "");
  }

  public final String getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  public final String getPicture() {
    return this.picture;
  }

  public final void setId(String id) {
    Intrinsics.checkParameterIsNotNull(id, "<set-?>");
    this.id = id;
  }

  public final void setName(String name) {
    Intrinsics.checkParameterIsNotNull(name, "<set-?>");
    this.name = name;
  }

  public final void setPicture(String picture) {
    this.picture = picture;
  }

  @Override
  public String getUserName() {
    return this.name;
  }

  @Override
  public String getUserId() {
    return this.id;
  }

  /**
   * Falls back to an empty string when picture is null, so callers through the interface always
   * get a non-null value.
   */
  @Override
  public String getUserProfile() {
    String picture;
    String result;
    label17: {
      picture = this.picture;
      if(picture != null) {
         result = picture;
         if(picture != null) {
            break label17;
         }
      }

      result = "";
    }

    return result;
  }

  public final String getPgcId() {
    return this.pgcId;
  }

  public final void setPgcId(String pgcId) {
    this.pgcId = pgcId;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    Intrinsics.checkParameterIsNotNull(description, "<set-?>");
    this.description = description;
  }

  public final int getFollowers() {
    return this.followers;
  }

  public final void setFollowers(int followers) {
    this.followers = followers;
  }

  public final int getPosts() {
    return this.posts;
  }

  public final void setPosts(int posts) {
    this.posts = posts;
  }

  public final boolean getFollowed() {
    return this.followed;
  }

  public final void setFollowed(boolean followed) {
    this.followed = followed;
  }

  public final boolean getContributable() {
    return this.contributable;
  }

  public final void setContributable(boolean contributable) {
    this.contributable = contributable;
  }

  /**
   * Only id, name and picture are written. Counters, description and pgcId are left out. With
   * org.json, putting a null picture leaves that key absent.
   */
  public final JSONObject toJson() throws JSONException {
    JSONObject object = new JSONObject();
    object.put("id", this.id);
    object.put("name", this.name);
    object.put("picture", this.picture);
    return object;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    // Only the id is compared. Name, picture and counters are ignored, so an updated copy of a
    // user still equals the old one.
    if(o != null && o instanceof AbstractUser && Intrinsics.areEqual((Object)((AbstractUser)o).id, (Object)this.id)) {
       result = true;
    } else {
       result = false;
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Hashes the same single field that equals compares, which keeps the two consistent for
    // hash-based collections.
    return this.id.hashCode();
  }

  /**
   * Copies just the two counters from the given author. Identity, description and follow state
   * stay as they are on this instance.
   */
  public final void update(AbstractUser author) {
    Intrinsics.checkParameterIsNotNull(author, "author");
    this.posts = author.posts;
    this.followers = author.followers;
  }

  @Override
  public AbstractUser getAuthor() {
    // The user is its own author, so it can appear directly as an author row in a news list.
    return this;
  }

  @Override
  public int getItemType() {
    return NewsItem.NewsType.NEWS_TYPE_AUTHOR;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    // Builds an author from the locally stored user session, or null when nobody is logged in
    public final AbstractUser getCurrentUser(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The session is loaded again on every call, so the result reflects whatever is stored at
      // that moment.
      UserInfo info = (new UserSessionStore(context)).load();
      AbstractUser user;
      if(info != null) {
         user = new AbstractUser();
         String value = info.id;
         // The Kotlin intrinsic throws if the stored id or nickName is null, rather than creating
         // a user with a null identity.
         Intrinsics.checkExpressionValueIsNotNull(value, "user.id");
         user.setId(value);
         value = info.nickName;
         Intrinsics.checkExpressionValueIsNotNull(value, "user.nickName");
         user.setName(value);
         // Picture and pgcId are copied as they are and may be null. CommentAdapter.isOwnUser
         // later compares pgcId against comment owner ids.
         user.setPicture(info.picture);
         user.setPgcId(info.pgcId);
      } else {
         user = null;
      }

      return user;
    }
  }
}
