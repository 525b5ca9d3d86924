/*
 * Serializable, mutable user record. Login handlers fill id, email, nickName and picture, and the
 * profile screen edits gender, birthday and country in place.
 */
package galvinex.com.common.account;

import java.io.Serializable;

public class UserInfo implements Serializable
{
    public String id;
    public String email;
    public String nickName;
    public String picture;

    public String pgcId;

    public String gender, birthday, country;
    public int flags;


    public UserInfo()
    {
    }

    public UserInfo(String id, String email, String nick, String pic)
    {
        this.id = id;
        this.email = email;
        this.nickName = nick;
        this.picture = pic;
    }

    /**
     * Gives "id:nickName", for example "42:Ann".
     */
    public String toString()
    {
        return id + ":" + nickName;
    }
}
