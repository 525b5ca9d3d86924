/*
 * Adds the followed authors as data to the status and msg envelope of BaseResponse.
 */
package galvinex.com.news.author;

import galvinex.com.news.base.BaseResponse;
import galvinex.com.news.detail.comments.AbstractUser;

import java.util.List;

/**
 * Server answer listing the authors the user follows.
 */
public class MyFollowsResponse extends BaseResponse {
    public List<AbstractUser> data;
}
