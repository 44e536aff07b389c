package com.privalia.animationsouls;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The shop page in a WebView; links open inside it.
 */
public class Shop extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private WebView m_WebView;

    public static Shop newInstance(String param1, String param2) {
        Shop fragment = new Shop();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Shop() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (m_WebView == null) {
            m_WebView = new WebView(getActivity());
            m_WebView.setWebViewClient(new WebViewClient());
            m_WebView.loadUrl(getString(R.string.ShopUrl));
        }
        ViewGroup vg = (ViewGroup) m_WebView.getParent();
        if (vg != null) {
            vg.removeView(m_WebView);
        }
        return m_WebView;
    }

    /**
     * Back goes back in the page's history while it can; true once it can't.
     */
    public boolean myOnKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && m_WebView != null && m_WebView.canGoBack()) {
            m_WebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
