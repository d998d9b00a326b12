/*
 * Reads the current user from Auth once, in the constructor, and exposes name, email and image
 * path as LiveData; nothing refreshes them afterwards. A null auth or null user leaves all three
 * values unset.
 */
package com.quaberel.wilts.ui.profile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.dataClasses.User;

public class ProfileViewModel extends ViewModel {
    private final Global global;
    private final Auth auth;
    private final MutableLiveData<String> name;
    private final MutableLiveData<String> email;
    private final MutableLiveData<String> image;

    public ProfileViewModel(Auth auth, Global global) {
        this.auth = auth;
        this.global = global;
        name = new MutableLiveData<>();
        email = new MutableLiveData<>();
        image = new MutableLiveData<>();

        if (auth != null) {
            try {
                User user = auth.getUser();
                if (user != null) {
                    name.setValue(user.getName());
                    email.setValue(user.getEmail());
                    image.setValue(user.getImage());
                }

            } catch (Exception e) {
                // Any exception while reading the user is only logged. Values already set stay
                // set: if getEmail throws, the name is shown while email and image stay empty.
                Global.log(e.toString());
            }
        }
    }

    public MutableLiveData<String> getName() {
        return name;
    }


    public MutableLiveData<String> getEmail() {
        return email;
    }

    /**
     * Returns the mutable object itself, so observers and any other caller share the same
     * instance.
     */
    public MutableLiveData<String> getImage() {
        return image;
    }
}
