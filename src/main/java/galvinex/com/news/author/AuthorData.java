/*
 * Holds suggested authors together with a preference object whose value is a plain string. The
 * getters return the public fields as they are.
 */
package galvinex.com.news.author;

import galvinex.com.news.detail.comments.AbstractUser;

import java.util.List;

/**
 * Authors recommended to the user, with the user's preference value for the recommendation.
 */
public class AuthorData {
    public List<AbstractUser> authors;
    public UPref uPref;

    public List<AbstractUser> getAuthors() {
        return authors;
    }

    public UPref getUPref() {
        return uPref;
    }

    public static class UPref {
        public String value;

        public String getValue() {
            return value;
        }
    }
}
