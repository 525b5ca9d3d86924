/*
 * Models one feed post that is stored as an ActiveAndroid table row, passed between Android
 * components as a Parcelable, and priced through the wallet interfaces. Only the @Column fields
 * reach the database, so save() first folds the cover object, author and daily verse into plain
 * column fields, and create() rebuilds the daily verse object from those columns after a load.
 * Parcelling writes and reads every field, including nested highlight and related poll items, in
 * one fixed order that both sides must share. getItemType, getSource and the display helpers turn
 * the numeric display, type and subType codes into list layouts, tracking labels and UI text.
 */
package galvinex.com.news.entity.v2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import galvinex.com.news.R;
import galvinex.com.news.author.AuthorData;
import galvinex.com.news.components.StringUtils;
import galvinex.com.news.components.TimeFormatter;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.detail.comments.Comment;
import galvinex.com.news.detail.impl.polls.Poll;
import galvinex.com.news.entity.INewsItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.WalletManager;

@Table(name = "NewsItem")
public class NewsItem extends Model implements Parcelable, INewsItem, WalletManager.Priced, WalletManager.PostItem {
    /**
     * Values of display: 4 to 7 form the range isPinnedType checks, 5, 6 and 7 mark advertising,
     * and 11 to 15 name where an opened post came from for getSource.
     */
    public static final int DISPLAY_NORMAL = 1;
    public static final int DISPLAY_SUGGEST = 2;
    public static final int DISPLAY_VERIFIED = 3;
    public static final int DISPLAY_PINNED = 4;
    public static final int DISPLAY_CARD = 5;
    public static final int DISPLAY_SHARE_ONLY = 6;
    public static final int DISPLAY_CARD_WITH_TITLE = 7;
    public static final int DISPLAY_FROM_PUSH = 11;
    public static final int DISPLAY_FROM_RECOMMEND = 12;
    public static final int DISPLAY_FROM_NOTIFICATION = 13;
    public static final int DISPLAY_FROM_COMMENT = 14;
    public static final int DISPLAY_FROM_LINK = 15;

    /**
     * Stored under the column name newsId; equals and hashCode compare only this value, so two
     * items with the same id count as the same post.
     */
    @Column(name = "newsId")
    public String id = "";

    @Column(name = "hasRead")
    public boolean hasRead = false;

    @Column(name = "shareable")
    public int shareable = 1;

    /**
     * Null means not yet derived, and getHeadImg and save then fill it from cover; an empty string
     * means derived with no image.
     */
    @Column(name = "coverUrl")
    public String coverUrl = null;

    @Column(name = "display")
    public int display = NewsItem.DISPLAY_NORMAL;

    @Column(name = "type")
    public int type = 0;

    @Column(name = "lang")
    public String lang = "";

    @Column(name = "authorId")
    public String authorId = "";

    @Column(name = "author")
    public String author = "";

    @Column(name = "authorPicture")
    public String authorPicture = "";

    public String ugcId = "";

    public String ugc = "";

    public String ugcPicture = "";

    @Column(name = "publishedAt")
    public long publishedAt = 0;

    @Column(name = "rank")
    public int rank = 0;

    @Column(name = "title")
    public String title = "";

    @Column(name = "interestId")
    public String interestId = "";

    @Column(name = "interest")
    public String interest = "";

    @Column(name = "subType")
    public int subType = 0;

    /**
     * For DOA posts this field is bypassed, because getLikes and setLikes use prayers instead.
     */
    @Column(name = "likes")
    private int likes = 0;

    @Column(name = "shareUrl")
    public String shareUrl = "";

    @Column(name = "ctr")
    public float ctr = 0;

    @Column(name = "comments")
    public int comments = 0;

    @Column(name = "brief")
    public String brief = "";

    @Column(name = "followed")
    public boolean followed = false;

    /**
     * chapter, verse, trans and arabic are the stored form of dailyVerse: save copies dailyVerse
     * into them and create copies them back.
     */
    @Column(name = "chapter")
    public int chapter = 0;

    @Column(name = "verse")
    public int verse = 0;

    @Column(name = "trans")
    public String trans;

    @Column(name = "arabic")
    public String arabic;

    public List<MediaItem> mediaList = null;
    public MediaItem cover = null;
    public DailyVerse dailyVerse = null;

    public String uProps = "";
    public boolean disableFollow = false;

    public List<AbstractUser> authors = null;

    public String authorPrefs = "";
    public String source = "";

    public int prayers = 0;
    public List<Poll> polls;

    public long endedAt = 0;
    public int shares = 0;

    /**
     * With bizState 0 the fee price is shown; with bizState 1 getPrice reports 0.
     */
    public Fees fees = null;
    public int bizState = 0;
    public boolean contributable = false;

    public int viewedCount = 0;

    /**
     * Starts as an empty list so the add methods work on a fresh item; the Parcel constructor
     * replaces it with the list read from the parcel.
     */
    private List<NewsItem> highlights = new ArrayList<>();

    private List<NewsItem> relatedPolls = new ArrayList<>();

    /**
     * Cached author built by generateAuthor; getAuthor rebuilds it when authorId no longer
     * matches.
     */
    private AbstractUser authorObject = null;

    public List<Comment> commentList;

    public String[] media;


    /**
     * Tags the added item so that its getSource returns "highlight" whatever its display code.
     */
    public void addHighlight(NewsItem item) {
        item.source = "highlight";
        highlights.add(item);
    }

    public List<NewsItem> getHighlights() {
        return highlights;
    }

    public void addRelatedPolls(NewsItem item) {
        relatedPolls.add(item);
    }

    public List<NewsItem> getRelatedPolls() {
        return relatedPolls;
    }

    /**
     * True only when fees exist and bizState is 0, which lines up with getPrice returning 0 for
     * bizState 1.
     */
    public boolean shouldDisplayPrice() {
        return fees != null && bizState == 0;
    }

    public NewsItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side without the other shifts every later read. Each list is created empty
     * before readList fills it.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        hasRead = in.readByte() != 0;
        shareable = in.readInt();
        coverUrl = in.readString();
        display = in.readInt();
        type = in.readInt();
        lang = in.readString();
        authorId = in.readString();
        author = in.readString();
        authorPicture = in.readString();
        ugcId = in.readString();
        ugc = in.readString();
        ugcPicture = in.readString();
        publishedAt = in.readLong();
        rank = in.readInt();
        title = in.readString();
        interestId = in.readString();
        interest = in.readString();
        subType = in.readInt();
        likes = in.readInt();
        shareUrl = in.readString();
        ctr = in.readFloat();
        comments = in.readInt();
        brief = in.readString();
        followed = in.readByte() != 0;
        chapter = in.readInt();
        verse = in.readInt();
        trans = in.readString();
        arabic = in.readString();
        mediaList = new ArrayList<>();
        in.readList(mediaList, MediaItem.class.getClassLoader());
        cover = (MediaItem) in.readSerializable();
        dailyVerse = (DailyVerse) in.readSerializable();
        uProps = in.readString();
        disableFollow = in.readByte() != 0;
        authors = new ArrayList<>();
        in.readList(authors, AbstractUser.class.getClassLoader());
        authorPrefs = in.readString();
        source = in.readString();
        prayers = in.readInt();
        polls = new ArrayList<>();
        in.readList(polls, Poll.class.getClassLoader());
        endedAt = in.readLong();
        shares = in.readInt();
        commentList = new ArrayList<>();
        in.readList(commentList, Comment.class.getClassLoader());
        media = in.createStringArray();
        fees = (Fees) in.readSerializable();
        bizState = in.readInt();
        contributable = in.readByte() != 0;
        highlights = in.createTypedArrayList(NewsItem.CREATOR);
        viewedCount = in.readInt();
        relatedPolls = in.createTypedArrayList(NewsItem.CREATOR);
        authorObject = (AbstractUser) in.readSerializable();
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public void read() {
        hasRead = true;
    }

    /**
     * Builds a recommend-type item holding the author list and preference value; a null authorData
     * leaves every field at its default, including type 0.
     */
    public NewsItem(AuthorData authorData) {
        if (authorData == null) {
            return;
        }

        authors = authorData.getAuthors();

        if (authorData.getUPref() != null) {
            uProps = authorData.getUPref().getValue();
        }

        type = NewsType.TYPE_RECOMMEND;
    }

    /**
     * Copies only id, title, type, subType and authorId; every other field keeps its default.
     */
    public NewsItem(NewsItem newsItem) {
        this.id = newsItem.id;
        this.title = newsItem.title;
        this.type = newsItem.type;
        this.subType = newsItem.subType;
        this.authorId = newsItem.authorId;
    }

    public NewsItem(String id) {
        this.id = id;
    }

    /**
     * Shallow copy through Object.clone, so lists, cover, fees and authorObject are shared with
     * the original; returns null if cloning is refused.
     */
    public NewsItem clone() {
        try {
            return (NewsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "NewsItem: " + this.getNewsId() + ", " + this.getTitle() + ", " + this.getType();
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only the news id.
        return this.getNewsId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewsItem) {
            NewsItem anotherNewsItem = (NewsItem) o;
            return this.getNewsId().equals(anotherNewsItem.getNewsId());
        } else {
            return false;
        }
    }

    @Override
    public String getProps() {
        return uProps;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public int getSubType() {
        return this.subType;
    }

    @Override
    public int getItemType() {
        // Checks in priority order: a card display wins over any subType, then the daily verse,
        // DOA and poll subtypes, then normal types with no head image. For example display 1,
        // subType 0, type 1 and no cover gives NEWS_TYPE_NO_IMG (101), while the same item with a
        // cover returns its raw type 1.
        if ((display == DISPLAY_CARD) || (display == DISPLAY_CARD_WITH_TITLE)) {
            return NewsType.NEWS_TYPE_CARD;
        } else if (subType == NewsType.SUB_TYPE_DAILY_VERSE) {
            return NewsType.DAILY_VERSE;

        } else if (subType == NewsType.SUB_TYPE_DOA) {
            return NewsType.DOA;
        } else if (subType == NewsType.SUB_TYPE_POLL) {
            return NewsType.POLL;
        } else if (NewsType.isNormalNewsType(type) && StringUtils.isEmpty(getHeadImg())) {
            return NewsType.NEWS_TYPE_NO_IMG;
        } else {
            return type;
        }
    }

    @Override
    public String getNewsId() {
        return this.id;
    }

    @Override
    public int getShareable() {
        return this.shareable;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getHeadImg() {
        // Copies cover's url into coverUrl on the first call, so later changes to cover are not
        // seen while coverUrl is non-null.
        if (this.coverUrl == null) {
            this.coverUrl = cover == null ? "" : cover.url;
        }

        // Turns https links into http; a missing url yields an empty string.
        return this.coverUrl == null ? "" : this.coverUrl.replace("https://", "http://");
    }

    @Override
    public String getShareUrl() {
        return this.shareUrl;
    }

    @Override
    public int getLikes() {
        // DOA posts count prayers rather than likes, so both the getter and the setter switch on
        // subType.
        if (subType == NewsType.SUB_TYPE_DOA) {
            return prayers;
        }
        return likes;
    }

    @Override
    public void setLikes(int t) {
        if (subType == NewsType.SUB_TYPE_DOA) {
            prayers = t;
        } else {
            this.likes = t;
        }
    }

    @Override
    public int getComments() {
        return comments;
    }

    @Override
    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getSource() {
        // An explicit source, such as the one addHighlight sets, takes precedence over the display
        // code.
        if (!StringUtils.isEmpty(source)) {
            return source;
        }

        // Display codes without a case below, such as 1 to 7, keep not_set.
        String result = "not_set";

        switch (display) {
            case DISPLAY_FROM_PUSH:
                result = "push_followed_post";
                break;

            case DISPLAY_FROM_RECOMMEND:
                result = "push_suggested_post";
                break;

            case DISPLAY_FROM_NOTIFICATION:
                result = "notification_comment";
                break;

            case DISPLAY_FROM_COMMENT:
                result = "push_comment";
                break;

            case DISPLAY_FROM_LINK:
                result = "link";
                break;
        }

        // Shareable 2 appends a suffix, so display 11 with shareable 2 gives
        // push_followed_post_webview.
        if (this.shareable == 2) {
            result += "_webview";
        }

        return result;
    }

    public void updateStatus(NewsItem newsItem) {
        // Refreshes the counters from a newer copy of the same post. polls is assigned by
        // reference, so both items then share one list, and prayers is not copied, so a DOA item's
        // getLikes stays unchanged.
        this.likes = newsItem.likes;
        this.comments = newsItem.comments;
        this.shares = newsItem.shares;
        this.polls = newsItem.polls;
    }

    public boolean isPinnedType() {
        // Covers display 4 through 7: pinned, card, share only and card with title.
        return display >= DISPLAY_PINNED && display <= DISPLAY_CARD_WITH_TITLE;
    }

    private void generateAuthor() {
        authorObject = new AbstractUser(authorId, author, authorPicture);
        authorObject.setFollowed(followed);
    }

    @Override
    public AbstractUser getAuthor() {
        // Rebuilds only when there is no cache or the id changed; a new name, picture or followed
        // flag under the same id keeps the old cached object until save regenerates it.
        if (authorObject == null) {
            generateAuthor();
        } else if (!StringUtils.isEqual(authorObject.getId(), authorId)) {
            generateAuthor();
        }

        return authorObject;
    }

    /**
     * Creates a new user object on every call, unlike the cached getAuthor.
     */
    public AbstractUser getUgc() {
        return new AbstractUser(ugcId, ugc, ugcPicture);
    }

    public String getDisplayTestString(Context context) {
        // Normal and verified items show the publish time, suggested items show the recommend
        // string, and every other display shows an empty string.
        switch (display) {
            case DISPLAY_NORMAL:
            case DISPLAY_VERIFIED:
                return getPublishDisplayTime(context);
            case DISPLAY_SUGGEST:
                return context.getString(R.string.recommend);
            case DISPLAY_PINNED:
            default:
                return "";
        }
    }

    private String getPublishDisplayTime(Context context) {
        long now = System.currentTimeMillis();

        // Posts 604,800,000 ms (7 days) old or older always show one week ago, so a 20-day-old
        // post still reads 1 week; newer posts go to TimeFormatter.
        if (now - publishedAt >= 7 * 24 * 3600 * 1000L) {
            return "1 " + context.getString(R.string.time_week) + " " + context.getString(R.string.time_ago);
        } else {
            return TimeFormatter.format(context, publishedAt);
        }
    }

    public String getVideoUrl() {
        // Uses the first media entry's url and falls back to shareUrl when the list is null or
        // empty.
        if (mediaList != null && !mediaList.isEmpty()) {
            return mediaList.get(0).url;
        } else {
            return shareUrl;
        }
    }

    @Override
    public String getUserName() {
        return author;
    }

    @Override
    public String getUserProfile() {
        return authorPicture;
    }

    @Override
    public int getPrice() {
        // No fees or bizState 1 gives 0; any other bizState returns the fee price, even the values
        // for which shouldDisplayPrice is false.
        if (fees != null) {
            if (this.bizState == 1) {
                return 0;
            } else {
                return fees.getPrice();
            }
        } else {
            return 0;
        }
    }

    public boolean shouldNotDisplayAsHighlight() {
        // Ads, pinned-range items, and daily verse, poll, topic and DOA posts are all kept out of
        // highlights.
        return isAdvertising() ||
                isPinnedType() ||
                subType == NewsType.SUB_TYPE_DAILY_VERSE ||
                subType == NewsType.SUB_TYPE_POLL ||
                subType == NewsType.SUB_TYPE_TOPIC ||
                subType == NewsType.SUB_TYPE_DOA;
    }

    public boolean isAdvertising() {
        return display == DISPLAY_CARD ||
                display == DISPLAY_CARD_WITH_TITLE ||
                display == DISPLAY_SHARE_ONLY;
    }

    public boolean isVideo() {
        return type == NewsType.NEWS_TYPE_YOUTUBE ||
                type == NewsType.NEWS_TYPE_VIDEO;
    }

    public Long save() {
        // Moves data from the non-column objects into columns before persisting: coverUrl from
        // cover and the verse fields from dailyVerse, while generateAuthor refreshes the cached
        // author from the current author fields.
        if (this.coverUrl == null) {
            this.coverUrl = cover == null ? "" : cover.url;
        }
        generateAuthor();
        generateDailyVerse();
        return super.save();
    }

    public void create() {
        // Needs both verse and chapter positive; otherwise dailyVerse is left as it was, which
        // after a database load is null.
        if (verse > 0 && chapter > 0) {
            dailyVerse = new DailyVerse();
            dailyVerse.chapter = this.chapter;
            dailyVerse.verse = this.verse;
            dailyVerse.trans = this.trans;
            dailyVerse.arabic = this.arabic;
        }
    }

    private void generateDailyVerse() {
        // With no dailyVerse the column fields keep their current values rather than being
        // cleared.
        if (dailyVerse != null) {
            chapter = dailyVerse.chapter;
            verse = dailyVerse.verse;
            trans = dailyVerse.trans;
            arabic = dailyVerse.arabic;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeInt(shareable);
        dest.writeString(coverUrl);
        dest.writeInt(display);
        dest.writeInt(type);
        dest.writeString(lang);
        dest.writeString(authorId);
        dest.writeString(author);
        dest.writeString(authorPicture);
        dest.writeString(ugcId);
        dest.writeString(ugc);
        dest.writeString(ugcPicture);
        dest.writeLong(publishedAt);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(interestId);
        dest.writeString(interest);
        dest.writeInt(subType);
        dest.writeInt(likes);
        dest.writeString(shareUrl);
        dest.writeFloat(ctr);
        dest.writeInt(comments);
        dest.writeString(brief);
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeInt(chapter);
        dest.writeInt(verse);
        dest.writeString(trans);
        dest.writeString(arabic);
        dest.writeList(mediaList);
        dest.writeSerializable(cover);
        dest.writeSerializable(dailyVerse);
        dest.writeString(uProps);
        dest.writeByte((byte) (disableFollow ? 1 : 0));
        dest.writeList(authors);
        dest.writeString(authorPrefs);
        dest.writeString(source);
        dest.writeInt(prayers);
        dest.writeList(polls);
        dest.writeLong(endedAt);
        dest.writeInt(shares);
        dest.writeList(commentList);
        dest.writeStringArray(media);
        dest.writeSerializable(fees);
        dest.writeInt(bizState);
        dest.writeByte((byte) (contributable ? 1 : 0));
        dest.writeTypedList(highlights);
        dest.writeInt(viewedCount);
        dest.writeTypedList(relatedPolls);
        dest.writeSerializable(authorObject);
    }

    /**
     * Numeric codes for type, subType and the results of getItemType. Values up to 10 count as
     * normal news types, while layout codes from getItemType such as 101 and 105 to 108 sit above
     * that range.
     */
    public final static class NewsType {
        public static final int SUB_TYPE_NONE = 0;
        public static final int SUB_TYPE_POSTCARD = 1;
        public static final int SUB_TYPE_DAILY_VERSE = 2;
        public static final int SUB_TYPE_DOA = 3;
        public static final int SUB_TYPE_DAILY_VERSE_NEW = 4;
        public static final int SUB_TYPE_POLL = 5;
        public static final int SUB_TYPE_TOPIC = 10;
        public static final int SUB_TYPE_POSTS = 11;

        public static final int TYPE_RECOMMEND = 11;

        public static final int NEWS_TYPE_AD = 50;
        public static final int NEWS_TYPE_HIGHLIGHT = 61;
        public static final int NEWS_TYPE_NOTIFICATION_APP = 100;
        public static final int NEWS_TYPE_AUTHOR = 100;
        public static final int NEWS_TYPE_NO_IMG = 101;
        public static final int NEWS_TYPE_HEADLINE = 102;
        public static final int NEWS_TYPE_WEB = 103;
        public static final int NEWS_TYPE_LARGE_IMG = 104;
        public static final int NEWS_TYPE_CARD = 105;
        public static final int NEWS_TYPE_AUDIO = 3;
        public static final int NEWS_TYPE_VIDEO = 4;
        public static final int NEWS_TYPE_COMMON = 1;
        public static final int NEWS_TYPE_YOUTUBE = 2;
        public static final int NEWS_TYPE_LIVE = 6;

        public static final int DAILY_VERSE = 106;
        public static final int DOA = 107;
        public static final int POLL = 108;

        public static boolean isNormalNewsType(int type) {
            // Any type of 10 or less, including 0 and negatives, counts as normal; ad (50),
            // highlight (61) and the 100-plus codes do not.
            return type <= 10;
        }
    }
}
