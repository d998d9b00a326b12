/*
 * Shows the signed-in user's name, email and profile picture taken from ProfileViewModel. Global
 * and Auth are built from the host activity and context and handed to the view model through
 * ProfileFactory. The picture path is appended to a fixed uploads base address and loaded with
 * Glide, center-cropped. The binding is cleared in onDestroyView.
 */
package com.quaberel.wilts.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.databinding.FragmentProfileBinding;

public class ProfileFragment extends Fragment {

    private FragmentProfileBinding binding;
    private Global global;
    private Auth auth;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // If either the activity or the context is null, auth and global are not rebuilt. They
        // stay null on the first creation, and the view model then shows nothing.
        if (getActivity() != null && getContext() != null) {
            global = new Global(getActivity(), getContext());
            auth = new Auth(global);
        }

        // The factory is used only when no ProfileViewModel is stored for this fragment yet. On
        // later view recreations the existing model is returned and the new auth and global are
        // ignored.
        ProfileViewModel profileViewModel =
                new ViewModelProvider(this, new ProfileFactory(auth, global)).get(ProfileViewModel.class);

        binding = FragmentProfileBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        final TextView name = binding.fullName;
        final TextView email = binding.email;
        final ImageView image = binding.profilePicture;

        profileViewModel.getName().observe(getViewLifecycleOwner(), name::setText);
        profileViewModel.getEmail().observe(getViewLifecycleOwner(), email::setText);
        // The path is appended as-is; for example, "a.jpg" loads the file a.jpg from the uploads
        // base address. Nothing is loaded if the fragment has lost its activity or context.
        profileViewModel.getImage().observe(getViewLifecycleOwner(), imagePath -> {
            if (getContext() != null && getActivity() != null) {
                Context context = getContext();
                getActivity().runOnUiThread(() -> Glide.with(context)
                        .load("https://map.fleetco.example/res/uploads/" + imagePath)
                        .centerCrop()
                        .into(image));
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
