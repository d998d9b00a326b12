package com.quaberel.wilts.dataClasses;

/**
 * The signed-in user as the server returns it; image is a path under the uploads folder.
 */
public class User {
    private String name;
    private String email;
    private String image;
    /**
     * The token LocationService sends with every location.
     */
    private String token;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getToken() {
        return token;
    }
}
