/*
 * Adds the created post as data to the BaseResponse envelope, with getters for it and for the
 * inherited msg.
 */
package galvinex.com.news.provider;

import galvinex.com.news.base.BaseResponse;
import galvinex.com.news.entity.v2.NewsItem;

/**
 * Server answer to a new post: the post as created.
 */
public class PostCreatedResponse extends BaseResponse {
    public NewsItem data;

    public NewsItem getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
