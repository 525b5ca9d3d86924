/*
 * Reads stored prayer-time rows for a date through ActiveAndroid queries sorted by cValue
 * ascending, and exposes them through one shared Reader. getCurrent takes today's date and hands
 * it to findPrayTime. That method keeps the rows that TimeUtils.isAfter accepts against the
 * current time, returns the first of them, and otherwise calls itself once with tomorrow's date to
 * take that day's earliest row. getToday returns today's rows gathered into a TreeSet.
 */
package com.galvinex.solat.parytime;

import com.activeandroid.query.Select;
import com.galvinex.solat.home.entity.PrayTimeEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.TimeUtils;

/**
 * pray time access
 */
public final class PrayTimeAccess {

    /**
     * Holds no state, so every call runs a fresh database query.
     */
    public static final class Reader {
        private Reader() {
        }

        /**
         * The marker argument is ignored; this constructor only builds the shared instance below.
         */
        public Reader(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Passes true as isFirst.
         */
        public final PrayTimeEntity getCurrent() {
            return getCurrent(true);
        }

        /**
         * Returns the next prayer time still ahead today, or tomorrow's first one once today is
         * over; null when the date looked up has no rows. isFirst is passed to TimeUtils.isAfter
         * unchanged.
         */
        public final PrayTimeEntity getCurrent(boolean isFirst) {
          String currentDate = TimeUtils.getCurrentDate();
          Intrinsics.checkExpressionValueIsNotNull(currentDate, "TimeUtils.getCurrentDate()");
          return findPrayTime(currentDate, false, isFirst);
       }

        /**
         * The TreeSet re-sorts rows by PrayTimeEntity's natural ordering, not the query order, and
         * drops any rows that compare as equal.
         */
        public final TreeSet<PrayTimeEntity> getToday() {
          List times = new Select().from(PrayTimeEntity.class).where("cDate = ?", TimeUtils.getCurrentDate()).orderBy("cValue ASC").execute();
          TreeSet<PrayTimeEntity> result = new TreeSet<>();
          result.addAll(times);
          return result;
       }

        private final PrayTimeEntity findPrayTime(String date, boolean isForTmr, boolean isFirst) {
          PrayTimeEntity result;
          // Ascending cValue order means index 0 and the first match below are the earliest rows.
          List times = new Select().from(PrayTimeEntity.class).where("cDate = ?", date).orderBy("cValue ASC").execute();
          if(times != null && times.size() != 0) {
             // On the tomorrow pass no time filter applies, and the recursion goes no deeper than
             // this level.
             if(isForTmr) {
                 result = (PrayTimeEntity)times.get(0);
             } else {
                Collection matches = new ArrayList();
                for(Object element : times) {
                   if(TimeUtils.isAfter(((PrayTimeEntity)element).value, TimeUtils.getCurrentTime(), isFirst)) {
                      matches.add(element);
                   }
                }

                // Only the first match is used: with rows 05:40, 13:10 and 16:30, if isAfter
                // accepts the last two, 13:10 is returned.
                Iterator iterator = matches.iterator();
                if(iterator.hasNext()) {
                    result = (PrayTimeEntity)iterator.next();
                } else {
                    // nothing left today, take the first time of tomorrow
                    String tomorrow = TimeUtils.getTmr();
                    Intrinsics.checkExpressionValueIsNotNull(tomorrow, "TimeUtils.getTmr()");
                    // Returns null if tomorrow has no rows either.
                    result = this.findPrayTime(tomorrow, true, isFirst);
                }
             }
          } else {
              result = null;
          }

          return result;
       }
    }

    public static final Reader reader = new Reader(null);
}
