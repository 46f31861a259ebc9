/*
 * Displays one full-size intro image, chosen by the page number passed in the "STT" argument.
 */
package com.solravex.controlpanel.notify.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solravex.controlpanel.notify.R;

public class IntroductionOSFragment extends Fragment {
    ImageView imageBG;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_os, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown. A missing "STT" key reads as 0 and
        // shows the first image.
        int page = getArguments().getInt("STT");

        imageBG = view.findViewById(R.id.image_bg);
        // Only pages 0 to 2 have images; any other number leaves the image view as the layout
        // defines it.
        switch (page) {
            case 0:
                imageBG.setImageResource(R.drawable.intro1_os);
                break;

            case 1:
                imageBG.setImageResource(R.drawable.intro2_os);
                break;

            case 2:
                imageBG.setImageResource(R.drawable.intro3_os);
                break;
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
