/*
 * Wraps AuthorData, the authors plus a preference, in the BaseResponse envelope.
 */
package galvinex.com.news.author;

import galvinex.com.news.base.BaseResponse;

/**
 * Server answer with authors suggested to the user.
 */
public class SuggestedAuthorsResponse extends BaseResponse {
    public AuthorData data;
}
