/*
 * Immutable event carrying a UserInfo. ProfileFragment posts it with null after a logout.
 */
package galvinex.com.common.account;

public final class LoginEvent {
    private final UserInfo user;

    public LoginEvent(UserInfo user) {
        this.user = user;
    }

    public final UserInfo getUser() {
        return this.user;
    }
}
