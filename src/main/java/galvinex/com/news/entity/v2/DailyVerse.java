/*
 * A plain Serializable holder. The two texts stay null until they are set.
 */
package galvinex.com.news.entity.v2;

import java.io.Serializable;

/**
 * A verse shown on a daily-verse post: its chapter and verse numbers, translation and Arabic text.
 */
public class DailyVerse implements Serializable {
    public int chapter;
    public int verse;
    public String trans;
    public String arabic;
}
