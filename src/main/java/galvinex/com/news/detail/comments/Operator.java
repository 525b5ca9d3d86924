/*
 * Plain fields with matching getters. more and previous say whether another page can be asked for,
 * and start and end give the time range for that request.
 */
package galvinex.com.news.detail.comments;

/**
 * Paging flags of a comment page: whether more or previous pages exist, and the time bounds used to
 * fetch them.
 */
public class Operator {
    public boolean more;
    public boolean previous;
    public long start;
    public long end;

    public boolean getMore() {
        return more;
    }

    public boolean getPrevious() {
        return previous;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
