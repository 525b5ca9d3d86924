/*
 * Turns a notification alert's title and body into display text. Each part resolves its
 * localization key through a fixed table of string resources and formats it with its args, or else
 * falls back to the literal text. Anything it cannot resolve becomes an empty string.
 */
package com.galvinex.saas.entities;

import android.content.Context;

import galvinex.com.news.R;

import java.util.HashMap;

public class AlertObject {

    public String title;
    public String[] title_loc_args;
    public String title_loc_key;
    public String body;
    public String[] body_loc_args;
    public String body_loc_key;

    public AlertObject() {
        keyMap.put(Keys.AUTHOR, R.string.someone_post_comment);
        keyMap.put(Keys.AUTHOR_RELATED, R.string.someone_post_comment_related);
        keyMap.put(Keys.USER, R.string.someone_post_reply);
        keyMap.put(Keys.USER_RELATED, R.string.someone_post_reply_related);
        keyMap.put(Keys.USER_MULTIPLE, R.string.someone_post_comment);
        keyMap.put(Keys.USER_MULTIPLE_MORE, R.string.someone_post_comment_multiple);
    }

    /**
     * The constructor fills this map. Field initializers run before the constructor body, so the
     * map already exists when the puts happen.
     */
    private HashMap<String, Integer> keyMap = new HashMap<>();

    /**
     * A non-null key always wins, even when s is set. An unmapped key makes get return null, and
     * unboxing that null throws, so the result is "" rather than the literal. Any other getString
     * failure also gives "".
     */
    private String formate(Context context, String key, String[] args, String s) {
        if (key != null) {
            try {
                return context.getString(keyMap.get(key), args);
            } catch (Exception e) {
                return "";
            }
        } else if (s != null) {
            return s;
        }
        return "";
    }

    public String getTitle(Context context) {
        return formate(context, title_loc_key, title_loc_args, title);
    }

    public String getBody(Context context) {
        return formate(context, body_loc_key, body_loc_args, body);
    }

    /**
     * These are the keys the constructor maps. USER_MULTIPLE points at the same resource as
     * AUTHOR.
     */
    class Keys {
        public static final String AUTHOR = "comment.notify.author";
        public static final String AUTHOR_RELATED = "comment.notify.author.relate";
        public static final String USER = "comment.notify.user";
        public static final String USER_RELATED = "comment.notify.user.relate";
        public static final String USER_MULTIPLE = "comment.notify.multi";
        public static final String USER_MULTIPLE_MORE = "comment.notify.multi.more";
    }

}
