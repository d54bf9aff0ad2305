/*
 * Stand-in for the news plug-in's news list (com.we.ui), an outside plug-in that is not rebuilt
 * here: the fragment says which news channel it stands for.
 */
package com.we.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NewsFragment {

    public NewsFragment(Context context) {
    }

    public Fragment getFragment(String keyCode, String adver, int type) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString("keyCode", keyCode);
        args.putString("adver", adver);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The channel's placeholder page. */
    public static class ChannelFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("资讯 " + getArguments().getString("keyCode"));
            return text;
        }
    }
}
