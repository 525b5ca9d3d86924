/*
 * ActiveAndroid row in the "prayTime" table holding one prayer time as date, key and value
 * strings. Equality and hashing use only date joined with key, so two rows for the same key on the
 * same date are equal whatever their times. Ordering compares the value strings. Serializable lets
 * an entity travel as an intent extra.
 */
package com.galvinex.solat.home.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * PrayTimeEntity
 */
@Table(name = "prayTime")
public class PrayTimeEntity extends Model implements Comparable<PrayTimeEntity>, Serializable {
    @Column(name = "cDate") public String date;
    @Column(name = "cKey") public String key;
    @Column(name = "cValue") public String value;
    @Column(name = "cSound") @Deprecated public boolean isSoundOn = true;

    public PrayTimeEntity() {
    }

    /**
     * Nulls become empty strings, so equals, sameKey and compareTo don't meet null fields; the
     * no-arg constructor leaves them null.
     */
    public PrayTimeEntity(String date, String key, String value) {
        this.date = date != null ? date : "";
        this.key = key != null ? key : "";
        this.value = value != null ? value : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) return false;
        if (obj instanceof PrayTimeEntity) {
            PrayTimeEntity entity = (PrayTimeEntity) obj;
            return (date + key).equals(entity.date + entity.key);
        } else {
            return super.equals(obj);
        }
    }

    /** Matches equals: date and key joined together. */
    @Override
    public int hashCode() {
        return (date + key).hashCode();
    }

    public boolean sameKey(PrayTimeEntity entity) {
        return entity != null && key.equals(entity.key);
    }

    /**
     * Uppercases only the first character, e.g. "subuh" gives "Subuh"; a null or empty key gives
     * "".
     */
    public String getFormatKey() {
        if (this.key != null && !this.key.isEmpty()) {
            String head = "" + this.key.charAt(0);
            head = head.toUpperCase();

            String tail = this.key.substring(1);

            return head + tail;
        } else {
            return "";
        }
    }

    @Override
    public int compareTo(PrayTimeEntity prayTimeEntity) {
        // The value strings are compared character by character, so "05:40" sorts before "13:10".
        return this.value.compareTo(prayTimeEntity.value);
    }

    @Override
    public Long save() {
        return super.save();
    }
}
