/*
 * Event record used in three roles: an ActiveAndroid row in table TEvent, a Parcelable passed
 * between components, and a list entry of item type 0 whose props come from uProps. Only fields
 * annotated with Column are stored by save. Stats, ustads and uProps live only in memory and the
 * parcel, and uProps is not parceled at all. writeToParcel and the Parcel constructor must use the
 * same field order, which EventDetailItem extends by appending its own fields. equals and hashCode
 * depend only on the event id.
 */
package com.galvinex.saas.entities.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvinex.saas.entities.event.Stats;
import com.galvinex.saas.entities.event.Ustad;

import galvinex.com.common.fragment.ListItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Table(
        name = "TEvent"
)
public class EventItem extends Model implements Parcelable, ListItem<String>, MultiItemEntity {
    @Column(
            name = "admission"
    )
    private Boolean admission;
    @Column(
            name = "banner"
    )
    private String banner;
    @Column(
            name = "category"
    )
    private String category;
    @Column(
            name = "categoryIcon"
    )
    private String categoryIcon;
    @Column(
            name = "clientId"
    )
    private String clientId;
    @Column(
            name = "endDate"
    )
    private Long endDate;
    @Column(
            name = "hijriDate"
    )
    private String hijriDate;
    /**
     * The event's own id is stored under eventId, and EventCollection.getEvent queries by that
     * column.
     */
    @Column(
            name = "eventId"
    )
    private String id;
    @Column(
            name = "shareUrl"
    )
    private String shareUrl;
    @Column(
            name = "startDate"
    )
    private Long startDate;
    /**
     * Stats has no Column annotation, so save does not store it. It travels only in memory and
     * through the parcel.
     */
    private Stats stats;
    @Column(
            name = "title"
    )
    private String title;
    private List<Ustad> ustads;
    /**
     * uProps is neither a column nor parceled. A copy rebuilt from a parcel has "", which the full
     * constructor assigns.
     */
    private String uProps;
    public static final EventItem.Companion Companion = new EventItem.Companion();
    public static final Parcelable.Creator<EventItem> CREATOR = new Parcelable.Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel source) {
            return new EventItem(source);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };

    public final Boolean getAdmission() {
        return this.admission;
    }

    public final void setAdmission(Boolean admission) {
        this.admission = admission;
    }

    public final String getBanner() {
        return this.banner;
    }

    public final void setBanner(String banner) {
        this.banner = banner;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getCategoryIcon() {
        return this.categoryIcon;
    }

    public final void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public final String getClientId() {
        return this.clientId;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final Long getEndDate() {
        return this.endDate;
    }

    public final void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public final String getHijriDate() {
        return this.hijriDate;
    }

    public final void setHijriDate(String hijriDate) {
        this.hijriDate = hijriDate;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final Long getStartDate() {
        return this.startDate;
    }

    public final void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public final Stats getStats() {
        return this.stats;
    }

    public final void setStats(Stats stats) {
        this.stats = stats;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<Ustad> getUstads() {
        return this.ustads;
    }

    public final void setUstads(List<Ustad> ustads) {
        this.ustads = ustads;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Boolean and Long values go through writeValue, which records null. That order
        // must match the readValue calls in the Parcel constructor.
        dest.writeValue(this.admission);
        dest.writeString(this.banner);
        dest.writeString(this.category);
        dest.writeString(this.categoryIcon);
        dest.writeString(this.clientId);
        dest.writeValue(this.endDate);
        dest.writeString(this.hijriDate);
        dest.writeString(this.id);
        dest.writeString(this.shareUrl);
        dest.writeValue(this.startDate);
        // Stats must be Parcelable at runtime for this cast to succeed.
        dest.writeParcelable((Parcelable) this.stats, flags);
        dest.writeString(this.title);
        dest.writeTypedList(this.ustads);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * uProps is always reset to "" here, whatever else is passed.
     */
    public EventItem(Boolean admission, String banner, String category, String categoryIcon, String clientId, Long endDate, String hijriDate, String id, String shareUrl, Long startDate, Stats stats, String title, List<Ustad> ustads) {
        this.admission = admission;
        this.banner = banner;
        this.category = category;
        this.categoryIcon = categoryIcon;
        this.clientId = clientId;
        this.endDate = endDate;
        this.hijriDate = hijriDate;
        this.id = id;
        this.shareUrl = shareUrl;
        this.startDate = startDate;
        this.stats = stats;
        this.title = title;
        this.ustads = ustads;
        this.uProps = "";
    }

    public final String getUProps() {
        return this.uProps;
    }

    public final void setUProps(String uProps) {
        this.uProps = uProps;
    }

    /**
     * This is the ListItem props hook, and it returns the same value as getUProps.
     */
    @Override
    public String getProps() {
        return this.uProps;
    }

    public final String getDisplayTime() {
        // DateFormat.format treats a Long as epoch milliseconds. A null startDate throws
        // IllegalArgumentException. A new formatter is built on each call.
        return new SimpleDateFormat("EEEE dd MMM HH:mm", Locale.getDefault()).format(this.startDate);
    }

    public final String getDisplayTimePeriod() {
        SimpleDateFormat df = new SimpleDateFormat("EEEE dd MMM HH:mm", Locale.getDefault());
        // The two times are joined with a bare "-" and no spaces. A null endDate throws just as a
        // null startDate does.
        return df.format(this.startDate) + "-" + df.format(this.endDate);
    }

    @Override
    public int getItemType() {
        // Every event, including EventDetailItem, reports the single item type 0.
        return 0;
    }

    /**
     * This must stay consistent with equals, so it hashes the id only. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        String id = this.id;
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EventItem)) {
            return false;
        }
        String otherId = ((EventItem) other).id;
        return otherId == null ? this.id == null : otherId.equals(this.id);
    }

    public EventItem(String id) {
        // this() applies every default first, then only the id is replaced.
        this();
        this.id = id;
    }

    public EventItem(Parcel source) {
        // Arguments are evaluated left to right, so the reads follow writeToParcel's order
        // exactly. A primitive type's class loader is null, which readValue treats as the default
        // loader for boxed values.
        this((Boolean) source.readValue(Boolean.TYPE.getClassLoader()),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                (Long) source.readValue(Long.TYPE.getClassLoader()),
                source.readString(),
                source.readString(),
                source.readString(),
                (Long) source.readValue(Long.TYPE.getClassLoader()),
                (Stats) source.readParcelable(Stats.class.getClassLoader()),
                source.readString(),
                source.createTypedArrayList(Ustad.CREATOR));
    }

    public EventItem() {
        // The defaults are false, empty strings, 0L dates, a new Stats and an immutable empty
        // ustads list.
        this(false, "", "", "", "", 0L, "", "", "", 0L,
                new Stats(),
                "", Collections.<Ustad>emptyList());
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
