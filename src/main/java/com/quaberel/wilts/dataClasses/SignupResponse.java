package com.quaberel.wilts.dataClasses;

/**
 * The server's answer to login and signup: the user when it succeeded.
 */
public class SignupResponse extends CommonResponse {
    /**
     * Null when the server refused or sent no user.
     */
    private User user;

    public User getUser() {
        return user;
    }
}
