/*
 * Shows a list of locales sorted by country name, then either opens a legal document in the chosen
 * language or hands the chosen locale back to the host activity. newInstance stores a document
 * enum name and a container view ID as arguments, which onCreate reads. onViewCreated builds a
 * sorted LocaleEnum array and a list of row maps, and onListItemClick reads both at the same
 * position. With a document set, a click replaces the container with a ViewWebDocumentFragment and
 * saves the locale name to default shared preferences; without one, it finishes the activity with
 * the locale as a result extra. A connectivity receiver, registered in onResume and removed in
 * onDestroyView, keeps a no-network banner current, and document clicks do nothing while the
 * banner shows.
 */
package com.garmin.android.lib.legal;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocaleListFragment extends ListFragment {

    @SuppressWarnings("unused")
    private static final String sTAG = LocaleListFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with this class's full name so they stay distinct from other keys
     * in the same Bundle.
     */
    private static final String ARG_DOCUMENT_ENUM_NAME = LocaleListFragment.class.getName()
        + ".argDocumentEnumName";

    private static final String ARG_FRAGMENT_CONTAINER_VIEW_ID =
        LocaleListFragment.class.getName() + ".argFragmentContainerViewID";

    private static final String ARG_IS_CHINA = LocaleListFragment.class.getName()
        + ".argIsChina";

    /**
     * Result-intent key under which list mode puts the chosen locale's enum constant name.
     */
    public static final String EXTRA_SELECTED_LOCALE = "selected_locale";

    /**
     * Null means list mode: rows use the enum constant name as the language code, and a click
     * returns a result instead of opening a document.
     */
    private DocumentEnum mDocumentEnum = null;

    /**
     * Container whose content is replaced by the document fragment; the ID is also passed on to
     * that fragment.
     */
    private int mFragmentContainerViewID;

    private ListView mListView = null;

    /**
     * One map per shown row, holding "language_code" and "country_name"; the adapter displays only
     * country_name.
     */
    private List<HashMap<String, String>> mLocaleList = null;

    /**
     * Sorted copy of all LocaleEnum values; onListItemClick indexes it by list position, just as
     * it does mLocaleList.
     */
    private LocaleEnum[] mLocales;

    private RelativeLayout mNoNetworkConnectionBanner = null;

    /**
     * Prevents a second registration in onResume, and makes onDestroyView unregister only a
     * receiver that is actually registered, since unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    private boolean mIsConnBroadcastReceiverRegistered = false;

    private boolean mIsChina = false;

    // Data connection broadcast receiver
    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        // Any connectivity broadcast triggers a fresh check and banner update; the intent's
        // contents are not read.
        @Override
        public void onReceive(Context context, Intent intent) {
            hasInternetConnection();
        }
    };

    /**
     * Shared-preferences key for the enum name of the locale last used to open a document.
     */
    public static final String LOCALE_KEY = "mPrefLocalekey";


    /**
     * The mIsChina argument is omitted here, so onCreate's default leaves it false.
     */
    public static LocaleListFragment newInstance(final String documentEnumName,
        final int fragmentContainerViewID) {
        final LocaleListFragment localListFragment = new LocaleListFragment();
        final Bundle args = new Bundle(2);
        args.putString(ARG_DOCUMENT_ENUM_NAME, documentEnumName);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragmentContainerViewID);
        localListFragment.setArguments(args);
        return localListFragment;
    }

    /**
     * The isChina flag is later passed to the URL lookup and to the document fragment.
     */
    public static LocaleListFragment newInstance(final String documentEnumName,
        final int fragmentContainerViewID, final boolean isChina) {
        final LocaleListFragment localListFragment = new LocaleListFragment();
        final Bundle args = new Bundle(3);
        args.putString(ARG_DOCUMENT_ENUM_NAME, documentEnumName);
        args.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragmentContainerViewID);
        args.putBoolean(ARG_IS_CHINA, isChina);
        localListFragment.setArguments(args);
        return localListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Arguments are read only when a document name is present; otherwise mDocumentEnum stays
        // null and the container ID stays 0. valueOf throws IllegalArgumentException if the name
        // is not a DocumentEnum constant.
        if (args != null && args.getString(ARG_DOCUMENT_ENUM_NAME) != null) {
            mDocumentEnum = DocumentEnum.valueOf(args.getString(ARG_DOCUMENT_ENUM_NAME));
            mFragmentContainerViewID = args.getInt(ARG_FRAGMENT_CONTAINER_VIEW_ID);
            mIsChina = args.getBoolean(ARG_IS_CHINA, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.locale_list, container, false);
        mNoNetworkConnectionBanner = (RelativeLayout) v.findViewById(R.id.network_connection_banner);
        mListView = (ListView) v.findViewById(android.R.id.list);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are separated by a one-pixel black divider.
        mListView.setDivider(getResources().getDrawable(android.R.color.black));
        mListView.setDividerHeight(1);
        mLocales = LocaleEnum.values(); // mLocales should parallel
                                        // localeList.
        Arrays.sort(mLocales, new LocaleComparator());
        mLocaleList = new ArrayList<HashMap<String, String>>(mLocales.length);
        for (LocaleEnum locale : mLocales) {
            String pathLanguageCode = null;

            if (mDocumentEnum == null) {
                // We'll get here if called to present a list of locales for the
                // user to choose from.
                pathLanguageCode = locale.name();
            } else {
                switch (mDocumentEnum) {

                    // Every case below reads the locale's code for that document type and falls
                    // back to the US locale's code when the locale has none.
                    case APP_EULA:
                    case APP_COPYRIGHT:
                    case HEART_RATE_ZONES_HELP:
                    case HEART_RATE_ZONES_WELLNESS_HELP:
                    case HEART_RATE_ZONES_TRAINING_METHODS_HELP:
                    case HEART_RATE_ZONES_ADDITIONAL_INFO_HELP:
                        pathLanguageCode = locale.getAppEulaLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getAppEulaLanguageCode();
                        }
                        break;
                    case LIVETRACK_EULA:
                        pathLanguageCode = locale.getLivetrackEulaLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getLivetrackEulaLanguageCode();
                        }
                        break;
                    case GARMIN_PRIVACY_POLICY:
                    case GARMIN_PRIVACY_POLICY_GLOBAL:
                        pathLanguageCode = locale.getGarminPrivacyLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getGarminPrivacyLanguageCode();
                        }
                        break;
                    // The golf privacy policies use the same privacy language code as the general
                    // privacy policies.
                    case GARMIN_GOLF_PRIVACY_POLICY:
                    case GARMIN_GOLF_GDPR_PRIVACY_POLICY:
                        pathLanguageCode = locale.getGarminPrivacyLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getGarminPrivacyLanguageCode();
                        }
                        break;
                    case GARMIN_CONNECT_PRIVACY_POLICY:
                        pathLanguageCode = locale.getBicPrivacyLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getBicPrivacyLanguageCode();
                        }
                        break;
                    case GARMIN_SECURITY_POLICY:
                        pathLanguageCode = locale.getGarminSecurityLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getGarminSecurityLanguageCode();
                        }
                        break;
                    case LIVETRACK_PRIVACY_POLICY:
                        pathLanguageCode = locale.getLivetrackPrivacyLanguageCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getLivetrackPrivacyLanguageCode();
                        }
                        break;
                    case ACTIVITY_TRACKING_ACCURACY_DISCLAIMER:
                        pathLanguageCode = locale.getActivityTrackingAccuracyDisclaimer();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getActivityTrackingAccuracyDisclaimer();
                        }
                        break;
                    case BETA_TERMS:
                        pathLanguageCode = locale.getBetaTermsCode();
                        if (pathLanguageCode == null) {
                            pathLanguageCode = LocaleEnum.US.getBetaTermsCode();
                        }
                        break;
                    // Document types not listed leave pathLanguageCode null, so no row is added
                    // for this locale.
                    default:
                        break;
                }
            }
            if (pathLanguageCode != null) {
                // Capacity 3 comfortably holds the two entries put below.
                HashMap<String, String> languages = new HashMap<String, String>(3);
                languages.put("language_code", pathLanguageCode);
                languages.put("country_name", locale.getCountryNativeName());
                mLocaleList.add(languages);
            }
        }

        // SimpleAdapter copies each row's "country_name" value into the R.id.country_name view of
        // locale_row_item.
        String[] from = new String[] {
            "country_name"
        };

        int[] to = new int[] {
            R.id.country_name
        };

        ListAdapter mAdapter = new SimpleAdapter(getActivity(), mLocaleList, R.layout.locale_row_item, from,
            to);

        setListAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter releases the row list when the view goes away.
        setListAdapter(null);
        // getActivity() is checked because unregistering needs a context and the fragment may
        // already be detached.
        if (mIsConnBroadcastReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mConnReceiver);
            mIsConnBroadcastReceiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the banner now, so it matches the current network state before any connectivity
        // broadcast arrives.
        hasInternetConnection();

        if (!mIsConnBroadcastReceiverRegistered && getActivity() != null) {
            // CONNECTIVITY_ACTION is broadcast when the device's network connectivity changes.
            final IntentFilter cFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(mConnReceiver, cFilter);
            mIsConnBroadcastReceiverRegistered = true;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (getActivity() != null) {
            if (mDocumentEnum != null) {
                // While the banner is visible, document clicks are ignored.
                if (mNoNetworkConnectionBanner.getVisibility() != View.VISIBLE) {
                    HashMap<String, String> locale = mLocaleList.get(position);

                    String languageCode = locale.get("language_code");
                    // The stored language code and the mIsChina flag decide which URL
                    // getAvailableUrl returns.
                    String url = mDocumentEnum.getAvailableUrl(getActivity(), languageCode, mIsChina);

                    LocaleEnum localeEnum = mLocales[position];

                    // Navigation happens before the preference is saved, but both use the same
                    // localeEnum taken from this position.
                    navigateForward(url, localeEnum);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // apply() writes asynchronously, so the click handler does not block on disk.
                    prefs.edit()
                        .putString(LOCALE_KEY, localeEnum.name())
                        .apply();
                }
            } else {
                // List mode: the clicked position selects the LocaleEnum directly, and the
                // activity finishes with RESULT_OK and the constant name as an extra.
                LocaleEnum selected = mLocales[position];

                // In list mode, this is the place to communicate the user's
                // choice to
                // the host activity.
                Intent extras = new Intent();
                Bundle bundle = new Bundle();

                bundle.putString(EXTRA_SELECTED_LOCALE, selected.name());

                extras.putExtras(bundle);

                getActivity().setResult(Activity.RESULT_OK, extras);
                getActivity().finish();
            }
        }
    }

    private void navigateForward(final String html, LocaleEnum locale) {
        if (getActivity() != null) {
            // Pops the latest back-stack entry, then replaces the container. The replace is not
            // added to the back stack.
            getActivity().getFragmentManager().popBackStack();

            final FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();

            // The mIsChina overload is used only when the flag is true; otherwise the
            // three-argument factory is called.
            final ViewWebDocumentFragment detailsFragment = mIsChina
                ? ViewWebDocumentFragment.newInstance(html, mFragmentContainerViewID, locale, mIsChina)
                : ViewWebDocumentFragment.newInstance(html, mFragmentContainerViewID, locale);

            transaction.replace(mFragmentContainerViewID, detailsFragment);
            transaction.commit();
        }
    }

    /**
     * Shows the banner unless the active network is connected or connecting. A null NetworkInfo
     * counts as offline. Any exception hides the banner, so it never blocks clicks in that case.
     */
    private void hasInternetConnection() {
        if (getActivity() != null) {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    mNoNetworkConnectionBanner.setVisibility(View.GONE);
                } else {
                    mNoNetworkConnectionBanner.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mNoNetworkConnectionBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Orders locales by the default locale's collation rules at PRIMARY strength, which ignores
     * case and accent differences.
     */
    class LocaleComparator implements Comparator<LocaleEnum> {

        private final Collator mCollator;

        public LocaleComparator() {
            mCollator = Collator.getInstance(Locale.getDefault());
            mCollator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(LocaleEnum lhs, LocaleEnum rhs) {
            // The constant name is appended to the country name, so two locales with the same
            // country name are ordered by their constant names.
            return mCollator.compare(lhs.getCountryName() + lhs.name(), rhs.getCountryName() + rhs.name());
        }
    }
}
