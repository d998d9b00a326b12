/*
 * Shows a map page in a WebView, passing the signed-in user's token as a query parameter. A
 * loading view and an error view show the page state. Global and Auth are rebuilt each time the
 * view is created. If there is no user, no page is loaded, so onPageFinished never fires and
 * nothing hides the loading view. The WebView is paused and resumed with the fragment and fully
 * torn down in onDestroyView.
 */
package com.quaberel.wilts.ui.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quaberel.wilts.core.Global;
import com.quaberel.wilts.custom.Auth;
import com.quaberel.wilts.databinding.FragmentMapBinding;

public class MapFragment extends Fragment {

    private FragmentMapBinding binding;
    private Auth auth;
    private Global global;

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentMapBinding.inflate(inflater, container, false);
        global = new Global(getActivity(), getContext());
        auth = new Auth(global);

        binding.map.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading view when the WebView reports that a page has finished.
                binding.loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page hides the map; a failed image or script leaves it shown.
                if (request.isForMainFrame()) {
                    binding.map.setVisibility(View.GONE);
                    binding.loading.setVisibility(View.GONE);
                    binding.error.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

        });
        // Enable JavaScript
        binding.map.setWebChromeClient(new WebChromeClient());

        // JavaScript must be on for the map page; the SuppressLint on the method covers this line.
        binding.map.getSettings().setJavaScriptEnabled(true);
        // Load the URL
        if (auth.getUser() != null) {
            // The token goes through Global.makeUrlSafe before it is appended to the query string.
            // auth.getUser() is called a second time here rather than reusing the result of the
            // null check.
            binding.map.loadUrl("https://map.fleetco.example/api/lastLocation.php?token=" + Global.makeUrlSafe(auth.getUser().getToken()));
        }
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        if (binding != null) {
            // Loading is stopped and the view paused before destroy, because a destroyed WebView
            // cannot be used again. The binding is then nulled so that later onPause or onResume
            // calls skip the WebView.
            binding.map.stopLoading();
            binding.map.clearHistory();
            binding.map.clearCache(true);
            binding.map.onPause();  // Stop rendering and JavaScript execution
            binding.map.removeAllViews();
            binding.map.destroy();
            binding = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.map.onPause();
            // pauseTimers acts on JavaScript and layout timers for every WebView in the process,
            // not just this one, so it must be paired with resumeTimers in onResume.
            binding.map.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            binding.map.onResume();
            binding.map.resumeTimers();
        }
    }
}
