/*
 * Builds ProfileViewModel with the Auth and Global passed in at construction, since that view
 * model has no no-argument constructor.
 */
package com.quaberel.wilts.ui.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.custom.Auth;

public class ProfileFactory implements ViewModelProvider.Factory {

    private final Auth auth;
    private final Global global;

    public ProfileFactory(Auth auth, Global global) {
        this.auth = auth;
        this.global = global;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes: a request for ViewModel.class passes and
        // receives a ProfileViewModel. Any unrelated class throws.
        if (modelClass.isAssignableFrom(ProfileViewModel.class)) {
            return (T) new ProfileViewModel(auth, global);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
