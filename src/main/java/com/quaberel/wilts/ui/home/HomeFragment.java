/*
 * Mirrors a status screen from HomeViewModel into two TextViews: a status word, its color and a
 * longer message. It also wires two buttons: one opens the Logs activity and the other opens a
 * fixed web address with an ACTION_VIEW intent. The binding exists only between onCreateView and
 * onDestroyView, so nothing may touch it after the view is destroyed.
 */
package com.quaberel.wilts.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quaberel.wilts.Logs;
import com.quaberel.wilts.R;
import com.quaberel.wilts.databinding.FragmentHomeBinding;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        final Context context = getContext();
        View root = binding.getRoot();

        final TextView status = binding.status;
        final TextView message = binding.message;

        // The observers are tied to the view lifecycle owner, so they stop when the view is
        // destroyed and never write into a discarded binding.
        homeViewModel.getMessageText().observe(getViewLifecycleOwner(), message::setText);
        homeViewModel.getStatusText().observe(getViewLifecycleOwner(), status::setText);
        // Color codes are 1 for status_green and 2 for status_red; any other value leaves the
        // current color as it is. The context is captured once, and if it was null, the color is
        // never updated.
        homeViewModel.getStatusColor().observe(getViewLifecycleOwner(), newColor -> {
            if (context == null) {
                return;
            }
            if (newColor == 1) {
                status.setTextColor(ContextCompat.getColor(context, R.color.status_green));
            } else if (newColor == 2) {
                status.setTextColor(ContextCompat.getColor(context, R.color.status_red));
            }

        });


        // Uses the same captured context as the color observer to build the explicit Logs intent.
        binding.getLogs.setOnClickListener(v -> {
            Intent intent = new Intent(context, Logs.class);
            startActivity(intent);
        });
        binding.gotoSite.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.fleetco.example/"));
            startActivity(browserIntent);
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
