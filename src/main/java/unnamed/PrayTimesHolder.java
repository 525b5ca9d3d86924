/*
 * Mutable holder that passes a TreeSet of PrayTimeEntity around through a public field, stored as
 * given.
 */
package unnamed;

import com.galvinex.solat.home.entity.PrayTimeEntity;

import java.util.TreeSet;

public class PrayTimesHolder {
    public TreeSet<PrayTimeEntity> prayTimes;
    public PrayTimesHolder(TreeSet<PrayTimeEntity> prayTimes) {
        this.prayTimes = prayTimes;
    }
}
