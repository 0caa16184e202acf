package com.garmin.android.lib.legal;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 
 * Displays a WebView with locale selection widget.
 * 
 */
public class ViewWebDocumentFragment extends Fragment {
    public static final String sTAG = "com.garmin.android.lib.legal.ViewWebDocumentFragment";

    public static final String ARG_WEB_DOC_URL = ViewWebDocumentFragment.class.getName() + ".argWebDocURL";

    /**
     * This key is prefixed with LocaleListFragment's class name, not this class's. onCreate reads
     * it through the same constant, so writer and reader always match.
     */
    private static final String ARG_FRAGMENT_CONTAINER_VIEW_ID = LocaleListFragment.class.getName() + ".argFragmentContainerViewID";
    private static final String ARG_FRAGMENT_LOCALE_ENUM = ViewWebDocumentFragment.class.getName() + ".argLocaleEnum";
    private static final String ARG_IS_CHINA = ViewWebDocumentFragment.class.getName() + ".argIsChina";
    private static final String ARG_IS_LOCALE_FLAG_VISIBLE = ViewWebDocumentFragment.class.getName() + ".argIsEnabledLocaleOptionMenu";

    private static final String DIALOG_TAG_LOADING = LocaleListFragment.class.getName() + ".dialogTagLoading";
    private static final String FRAG_TAG_LOCALE_LIST = "fragTagLocaleList";
    private LoadingDialogFragment mLoading;
    private LocaleEnum mLocale;
    private String mWebDocURL = null;
    private int mFragmentContainerViewID;

    private boolean mLoadingFromWeb = true;
    private boolean mLoadingFinished;
    private boolean mRedirect;
    private boolean mIsChina = false;
    private boolean mIsLocaleFlagVisible = true;

    /**
     * @param url WebView URL to load
     * @param fragContainerViewId Container to load fragment
     * @param locale LocaleEnum to preload in the fragment
     * @return An instance of ViewWebDocumentFragment
     */
    public static ViewWebDocumentFragment newInstance(String url, int fragContainerViewId, LocaleEnum locale) {
        ViewWebDocumentFragment fragment = new ViewWebDocumentFragment();

        Bundle args = new Bundle(3); // 3 = number of items added
        args.putString(ARG_WEB_DOC_URL, url);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragContainerViewId);
        args.putSerializable(ARG_FRAGMENT_LOCALE_ENUM, locale);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param url WebView URL to load
     * @param fragContainerViewId Container to load fragment
     * @param locale LocaleEnum to preload in the fragment
     * @param isChina Whether the device settings is set in a certain way so that specific actions are needed
     * @return An instance of ViewWebDocumentFragment
     */
    public static ViewWebDocumentFragment newInstance(String url, int fragContainerViewId, LocaleEnum locale, boolean isChina) {
        ViewWebDocumentFragment fragment = new ViewWebDocumentFragment();

        // When built without isLocaleFlagVisible, that argument is absent, and onCreate falls back
        // to true.
        Bundle args = new Bundle(4); // 4 = number of items added
        args.putBoolean(ARG_IS_CHINA, isChina);
        args.putString(ARG_WEB_DOC_URL, url);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragContainerViewId);
        args.putSerializable(ARG_FRAGMENT_LOCALE_ENUM, locale);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param url WebView URL to load
     * @param fragContainerViewId Container to load fragment
     * @param isLocaleFlagVisible Whether flag should be visible within locale item
     * @param locale LocaleEnum to preload in the fragment
     * @return An instance of ViewWebDocumentFragment with locale selection set per isLocaleFlagVisible param
     */
    public static ViewWebDocumentFragment newInstance(String url, int fragContainerViewId, boolean isLocaleFlagVisible, LocaleEnum locale) {
        ViewWebDocumentFragment fragment = new ViewWebDocumentFragment();

        // When built without isChina, that argument is absent, and onCreate falls back to false.
        Bundle args = new Bundle(4); // 4 = number of items added
        args.putBoolean(ARG_IS_LOCALE_FLAG_VISIBLE, isLocaleFlagVisible);
        args.putString(ARG_WEB_DOC_URL, url);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragContainerViewId);
        args.putSerializable(ARG_FRAGMENT_LOCALE_ENUM, locale);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param url WebView URL to load
     * @param fragContainerViewId Container to load fragment
     * @param isLocaleFlagVisible Whether flag should be visible within locale item
     * @param locale LocaleEnum to preload in the fragment
     * @return An instance of ViewWebDocumentFragment with locale selection set per isLocaleFlagVisible param
     * @param isChina Whether the device settings is set in a certain way so that specific actions are needed
     */
    public static ViewWebDocumentFragment newInstance(String url, int fragContainerViewId, boolean isLocaleFlagVisible, LocaleEnum locale, boolean isChina) {
        ViewWebDocumentFragment fragment = new ViewWebDocumentFragment();

        Bundle args = new Bundle(5); // 5 = number of items added
        args.putBoolean(ARG_IS_CHINA, isChina);
        args.putBoolean(ARG_IS_LOCALE_FLAG_VISIBLE, isLocaleFlagVisible);
        args.putString(ARG_WEB_DOC_URL, url);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragContainerViewId);
        args.putSerializable(ARG_FRAGMENT_LOCALE_ENUM, locale);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Default constructor
     */
    public ViewWebDocumentFragment() {
        // no op
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Starting as "finished, no redirect" means the first onPageFinished hides the loading
        // dialog.
        mLoadingFinished = true;
        mRedirect = false;

        Bundle args = getArguments();
        // Without arguments, mLocale and mWebDocURL stay null, and onViewCreated dereferences
        // both. The fragment must therefore be created through one of the newInstance methods.
        if (args != null) {
            mIsChina = args.getBoolean(ARG_IS_CHINA, false);
            mIsLocaleFlagVisible = args.getBoolean(ARG_IS_LOCALE_FLAG_VISIBLE, true);
            mWebDocURL = args.getString(ARG_WEB_DOC_URL);
            mFragmentContainerViewID = args.getInt(ARG_FRAGMENT_CONTAINER_VIEW_ID);
            mLocale = (LocaleEnum) args.getSerializable(ARG_FRAGMENT_LOCALE_ENUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout params; the fragment's container
        // attaches the returned view.
        View result = inflater.inflate(R.layout.web_view, null);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeLocaleItem(view);
        initializeWebView(view);
    }

    private void initializeLocaleItem(View view) {
        View localeItem = view.findViewById(R.id.locale_item);
        localeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocaleItemClicked(v);
            }
        });

        TextView localeName = (TextView) localeItem.findViewById(R.id.summary);
        localeName.setText(mLocale.getCountryName());
    }

    private void initializeWebView(View view) {
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            	
            	// A navigation that arrives while a page is still loading counts as a redirect.
            	// The pending onPageFinished of the interrupted load then leaves the dialog up.
            	if (mLoadingFinished == false) {
                   mRedirect = true;
            	}
            	   
            	mLoadingFinished = false;
                // Returning true stops the WebView from navigating on its own. Ordinary URLs are
                // loaded explicitly below, and mailto links go to an email app instead.
                if (url.startsWith("mailto:")) {

                    // The startsWith check guarantees the "mailto:" prefix that MailTo.parse
                    // requires.
                    MailTo mailTo = MailTo.parse(url);
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
                    emailIntent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
                    // This MIME type limits the matching activities to ones that handle mail
                    // messages.
                    emailIntent.setType("message/rfc822");
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the mail message; the link is ignored.
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadingFinished = false;
                // Each page start shows the dialog again. showLoadingDialog swaps out any dialog
                // under the same tag, so they never stack.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: A starts (finished=false), then redirects to B (redirect=true). A
                // finishes: the dialog stays and redirect resets. B finishes: finished=true, and
                // the dialog is hidden.
                if(!mRedirect){
                    mLoadingFinished = true;
                }

                if(mLoadingFinished && !mRedirect){
                    hideLoadingDialog();                    
                } else{
                    mRedirect = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the handler, so a page with a certificate
                // error never loads. The WebView version is checked only for https documents.
                super.onReceivedSslError(view, handler, error);

                // Verify Webview provider is up to date
                if (mLoadingFromWeb) {
                    WebviewUtil.checkWebViewVersion(getActivity());
                }
            }
        });

        // Check to see if loading is via https based web document or local file
        if (mWebDocURL.startsWith("https")) {
            mLoadingFromWeb = true;
        } else {
            mLoadingFromWeb = false;
        }

        webView.loadUrl(mWebDocURL);
    }

    @Override
    public void onPause() {
        // Dismiss the busy dialog.
        hideLoadingDialog();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismiss the busy dialog.
        hideLoadingDialog();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the loading dialog
     */
    private void hideLoadingDialog() {
        // Once detached there is no activity, and nothing is dismissed.
        if (getActivity() != null) {
            // ensure we run on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag lookup also finds a dialog the FragmentManager restored, which
                    // mLoading does not reference. mLoading covers a show transaction that has not
                    // executed yet, which the tag lookup cannot find.
                    DialogFragment f = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag(DIALOG_TAG_LOADING);
                    if (f != null) {
                        f.dismiss();
                    } else if (mLoading != null) {
                        mLoading.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Shows the loading dialog
     */
    private void showLoadingDialog() {
        if (getActivity() != null) {
            // The old tagged dialog is removed in the same transaction that shows the new one. At
            // most one loading dialog is then registered under DIALOG_TAG_LOADING.
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

            FragmentManager fm = getActivity().getFragmentManager();
            Fragment f = fm.findFragmentByTag(DIALOG_TAG_LOADING);
            if (f != null) {
                ft.remove(f);
            }

            mLoading = LoadingDialogFragment.newInstance();
            mLoading.show(ft, DIALOG_TAG_LOADING);
        }
    }

    /**
     * The locale item was selected, open locale list
     * 
     * @param view The view
     */
    public void onLocaleItemClicked(View view) {
        // replace this fragment with the locale list
        Fragment localeFrag = getActivity().getFragmentManager().findFragmentByTag(FRAG_TAG_LOCALE_LIST);
        // Repeated clicks do not push a second locale list while one already exists.
        if (null == localeFrag) {
           
            LocaleListFragment localeList;
            if (mIsChina){
                localeList = LocaleListFragment.newInstance(getActivity().getIntent().getAction(), getId(), mIsChina);
            } else{
            localeList = LocaleListFragment.newInstance(getActivity().getIntent().getAction(), getId());
            }

            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            // The back stack entry lets Back return from the locale list to this document.
            ft.replace(mFragmentContainerViewID, localeList, FRAG_TAG_LOCALE_LIST);
            ft.addToBackStack(null);
            ft.commit();
            getActivity().getFragmentManager().executePendingTransactions();
        }
    }
}
