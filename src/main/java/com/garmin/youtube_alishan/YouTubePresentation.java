/*
 * Drives a video-browsing screen on a secondary display: a recommended ("mostpopular") feed, the
 * signed-in user's playlists and subscriptions, and keyword search results, each shown in its own
 * pull-to-load list. Menu taps, item clicks and list listeners call one of five load methods. Each
 * load method interrupts the running request thread, rebuilds its dataset on a first or refresh
 * load, and passes a callback. The callback stores the returned list and the network-error flag,
 * then calls the matching set method, which switches on a HandleMsgType ordinal to either rebuild
 * the adapter or append a page. Shared fields tie this together: mListPosition records navigation
 * depth for the back arrow, mWhatIsAppDoing gates paging on the main grid, and three cache flags
 * let menus redraw without reloading. init must run after construction and before any handler that
 * touches the activity, keyboard frame or search view.
 */
package com.garmin.youtube_alishan;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.IBleService;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.youtube_alishan.adapter.ChannelsAdapter;
import com.garmin.youtube_alishan.adapter.MenuAdapter;
import com.garmin.youtube_alishan.adapter.PlaylistsAdapter;
import com.garmin.youtube_alishan.adapter.SearchItemAdapter;
import com.garmin.youtube_alishan.adapter.VideoListAdapter;
import com.garmin.youtube_alishan.adapter.VideoListSearchIntoAdapter;
import com.garmin.youtube_alishan.datatype.ChannelListData;
import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.PlaylistData;
import com.garmin.youtube_alishan.datatype.SearchItemData;
import com.garmin.youtube_alishan.datatype.SelectedMenuType;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.garmin.youtube_alishan.request.LoadChannelRequest;
import com.garmin.youtube_alishan.request.LoadImgFrmURL;
import com.garmin.youtube_alishan.request.LoadPlaylistsRequest;
import com.garmin.youtube_alishan.request.LoadUserRequest;
import com.garmin.youtube_alishan.request.LoadVideosForSearchRequest;
import com.garmin.youtube_alishan.request.LoadVideosRequest;
import com.garmin.youtube_alishan.request.SearchForKeywordRequest;
import com.garmin.youtube_alishan.xlistview.XListView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.YouTube;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the XListView listener for the main video grid itself, while the playlists,
 * subscriptions, search and search-into lists each get their own inner listener object.
 */
public final class YouTubePresentation extends SafeModePresentation implements XListView.IXListViewListener {

    public static final String TAG = "YouTubePresentation";
    /**
     * Looked up lazily on the first setYoutubePresentationShow call rather than in onCreate.
     */
    private View mYoutubePresentationView;
    private Context mContext;
    public ListView mMenuListView;
    private Button mSearchBtn;
    /**
     * Held weakly and set only by init; every caller dereferences get() directly, so init has to
     * run before any path that reaches the activity.
     */
    private WeakReference<MainActivity> mMainActivity;
    /**
     * onLoadMore and onRefresh act only while this is DISPLAY_VIDEOS_LIST. They switch it to a
     * loading or refreshing value, so repeated pulls are ignored until setVideos puts it back.
     */
    public YoutubeConstants.AppDoingType mWhatIsAppDoing;
    public List<PlaylistData> mCurrentPlaylistsToBeListed;
    public List<ChannelListData> mCurrentChannelsToBeListed;
    /**
     * Identifies the feed the main grid should show. The loadVideos callback discards any result
     * whose playlist ID differs from this value, so assigning it before a load decides which
     * response gets displayed.
     */
    public String mCurrentPlaylistID;
    /**
     * Parallel to mCurrentPlayVideoTitleList: onVideoSelected fills both in the same order, so
     * index i of each describes the same video.
     */
    public List<String> mCurrentPlayVideoIdList = new ArrayList<>();
    public List<String> mCurrentPlayVideoTitleList = new ArrayList<>();
    public String mCurVideoType;
    public String mCurrentVideoID;
    public String mCurrentVideoName;
    /**
     * Listener objects are created with the instance so onCreate can attach them to their lists.
     */
    public ListenerForPlaylistsMenu mListenerForPlaylistMenu = new ListenerForPlaylistsMenu();
    public ListenerForSubscirpitionsMenu mListenerForSubscirpitionsMenu = new ListenerForSubscirpitionsMenu();
    private ListenerForSearch mListenerForSearch = new ListenerForSearch();
    private ListenerForSearchInto mListenerForSearchInto = new ListenerForSearchInto();
    /**
     * Re-entry guards: a refresh or load-more request on a list is dropped while its flag is true,
     * and the matching set method clears the flag when the result arrives.
     */
    public boolean mIfListViewForPlaylistsMenuRefreshing = false;
    public boolean mIfListViewForPlaylistsMenuLoadingMore = false;
    public boolean mIfListViewForSubscriptionsMenuRefreshing = false;
    public boolean mIfListViewForSubscriptionsMenuLoadingMore = false;
    /**
     * Set when a menu tap starts a top-level load and cleared by the OK branch of the set method,
     * so a second tap on the same menu during loading is ignored. Each menu's selection method
     * clears the other menu's guard.
     */
    public boolean mIfRespondingPlaylistsMenu = false;
    public boolean mIfRespondingSubscriptionsMenu = false;
    /**
     * Navigation depth read by backArrowInTitleBarOnclick: INTO_PLAYLISTS and
     * INTO_MY_SUBSCRIPTIONS mean a playlist or channel's videos are open, INTO_SEARCH means search
     * results are shown, and INTO_SEARCH_INTO means a playlist or channel opened from search.
     */
    public YoutubeConstants.ListStep mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;
    /**
     * Paging state for the playlists list; it is replaced with a new object on each first or
     * refresh load.
     */
    public MoreItemSituation mCurrentMoreItemSituationForPlaylists;
    public MoreItemSituation mCurrentMoreItemSituationForChannels;
    private PlaylistData mCurrentPlaylist;
    private String mUserName;
    private String mChannelIDBeingDisplayed;
    private String mSearchIntoPlaylistID;
    private String mUserThumbnailUrl;
    private String mChosenAccountName;
    private boolean mIsChangeAccount;
    /**
     * The three cache flags become true after a first load without network error, which lets the
     * menu redraw from the stored list. A menu tap while mIsNetworkError is set forces its flag
     * false so the data is fetched again.
     */
    private boolean mIsRecommendedCacheStatus=false;
    /**
     * Snapshot of whether the recommended feed had more pages when its cache was made. This is
     * needed because mCurrentMoreItemSituationForVideos is reset by later playlist or channel
     * loads.
     */
    private boolean mIsRecommendedLoadMore = false;
    private boolean mIsPlaylistsCacheStatus=false;
    private boolean mIsSubscriptionsCacheStatus=false;
    /**
     * The progress bar is shown only on the first setUpUser call; refreshAllDisplay also clears
     * this flag in signed-out mode.
     */
    private boolean mIsFistLogin = true;
    private boolean mIfListViewForRecommendMenuRefreshing = false;
    private boolean mIfListViewForVideosRefreshing = false;
    private boolean mIfListViewForSearchRefreshing = false;
    private boolean mIfListViewForSearchIntoRefreshing = false;
    private boolean mIfListViewForSearchLoadingMore = false;
    private boolean mIfListViewForSearchIntoLoadingMore = false;
    /**
     * True between startSearchKeyboard opening the keyboard frame and stopSearchKeyboard closing
     * it; external code can also set it.
     */
    private boolean mIsKeyboardOn;
    private boolean mIsAddAccount = false;
    /**
     * Prevents loadVideoNotLogin from reloading the feed on repeated calls; refreshAllDisplay
     * clears it once an account is chosen.
     */
    private boolean mDisplayingplaylistfornotlogin = false;
    /**
     * Last error flag reported by any loader's callback. Every load kind writes to this one field,
     * so the most recent completion of any type decides which error panels appear and whether
     * caches are trusted.
     */
    private boolean mIsNetworkError = false;
    /**
     * When false, stopSearchKeyboard closes the keyboard without searching; startSearchKeyboard
     * sets it true and external code can clear it.
     */
    private boolean mIsStartSearch = true;
    /**
     * Debounce lock for the search buttons. It is set when the keyboard opens and cleared by
     * SearchKeyboardRunnable 1200 ms after the latest handleSearchKeyboardLock call.
     */
    private boolean mIsSearchBtnLock = false;
    /**
     * Last searched keyword. It is reused by search refresh and load-more, and startSearchKeyboard
     * blanks it so any non-empty typed text counts as new.
     */
    private String mSearchKeyWord;
    private SearchKeyboardFrameLayout mKeyboardFrameLayout;
    private LoadPlaylistsRequest mLoadPlaylistsRequest;
    private LoadChannelRequest mLoadChannelRequest;
    private LoadVideosRequest mLoadVideosRequest;
    private LoadVideosForSearchRequest mLoadVideosForSearchRequest;
    private LoadUserRequest mLoadUserRequest;
    private SearchForKeywordRequest mSearchForKeywordRequest;
    /**
     * The "current" lists back the adapters, while each "load-more" list holds only the latest
     * page. The set methods copy that page into the current list on an OK_AGAIN message.
     */
    private List<VideoData> mCurrentVideosToBeListed;
    private List<VideoData> mCurrentVideosToBeListedSearchInto;
    private List<SearchItemData> mCurrentSearchItemToBeListed;
    private MoreItemSituation mCurrentMoreItemSituationForSearch;
    private MoreItemSituation mCurrentMoreItemSituationForSearchInto;
    private MoreItemSituation mCurrentMoreItemSituationForVideos;
    private List<VideoData> mLoadmoreVideosToBeListedSearchInto;
    private List<VideoData> mLoadmoreVideosToBeListed;
    private List<PlaylistData> mLoadmorePlaylistsToBeListed;
    private List<ChannelListData> mLoadmoreChannelsToBeListed;
    private List<SearchItemData> mLoadmoreSearchItemToBeListed;
    /**
     * After the first recommended load this points at the same list object as
     * mCurrentVideosToBeListed. Several methods compare the two before clearing so they do not
     * empty the other list by accident.
     */
    private List<VideoData> mCurrentRecommendedCacheList;
    private SearchView mSearchView;
    private PlaylistsAdapter mAdapterPlaylist;
    private ChannelsAdapter mAdapterChannels;
    private VideoListAdapter mAdapter;
    private VideoListSearchIntoAdapter mAdapterSearchresultInto;
    private SearchItemAdapter mAdapterSearchresult;
    public MenuAdapter mMenuAdapter;
    private Handler mKeyboardhandler;
    private XListView mListView;
    private XListView mListViewForPlaylistsMenu;
    private XListView mListViewForSubscriptionsMenu;
    private XListView mListViewForSearch;
    private XListView mListViewForSearchInto;
    private SearchKeyboardRunnable mSearchKeyboardRunnable;
    private Handler mSearchKeyboardHandler;
    /**
     * Signed-in client, used whenever mChosenAccountName is non-null; playlist and channel loads
     * only ever use this one.
     */
    private YouTube mYouTube;
    /**
     * Client used for video, search and search-into loads while no account is chosen.
     */
    private YouTube mYoutubeNotSignIn;
    private GoogleAccountCredential mCredential;
    public AccountDialogView mAccountDialogView;
    /**
     * Top-left corner of the centred account dialog, recomputed on every touch by
     * isTouchChooseAccountDialog.
     */
    private float mDialogLeftTopX = 0, mDialogLeftTopY = 0;
    /**
     * Index of the chosen account in the credential's account array. It is -1 when no account is
     * chosen, and it keeps its old value if the name is not found.
     */
    private int mSelectedPosition = 0;

    /**
     * Only stores the API clients and credential; no views exist until onCreate inflates the
     * layout.
     */
    public YouTubePresentation(Context context, Display display, Application app, YouTube youtube, YouTube youtubenotsignin, GoogleAccountCredential credential) {
        super(context, display, app);

        mContext = context;
        mYouTube = youtube;
        mYoutubeNotSignIn = youtubenotsignin;
        mCredential = credential;
        mIsKeyboardOn = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the context passed to the constructor with the presentation's own context,
        // which later resource lookups and adapters use.
        mContext = getContext();

        // Picks a layout by display resolution; any type other than 1080p, including unknown ones,
        // uses the 720p layout.
        switch (SafeModePresentation.getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                setContentView(R.layout.view_secondary_display);
                break;

            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                setContentView(R.layout.view_secondary_display_1080p);
                break;

            default:
                setContentView(R.layout.view_secondary_display);
        }

        // The main spinner stays hidden until a first load or setUpUser shows it.
        findViewById(R.id.progressbar_1).setVisibility(ProgressBar.GONE);

        // Both title-bar back arrows and the hardware back key funnel into the same handler with a
        // null view.
        findViewById(R.id.back_arrow_in_title_bar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                backArrowInTitleBarOnclick(null);
            }
        });
        findViewById(R.id.back_arrow_in_title_bar_for_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                backArrowInTitleBarOnclick(null);
            }
        });
        findViewById(R.id.sign_in_linearLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                signInOnClick();
            }
        });

        // Each request object is created once and reused. Every load reconfigures it through
        // setValue and interrupts its previous thread before starting again.
        mMenuAdapter = new MenuAdapter(mContext.getApplicationContext(), this);
        mLoadPlaylistsRequest = new LoadPlaylistsRequest();
        mLoadChannelRequest = new LoadChannelRequest();
        mLoadVideosRequest = new LoadVideosRequest();
        mLoadUserRequest = new LoadUserRequest();
        mLoadVideosForSearchRequest = new LoadVideosForSearchRequest();
        mSearchForKeywordRequest = new SearchForKeywordRequest();
        // The video and search paging objects are made here and later reset in place. The
        // playlists, channels and search-into ones are replaced per load, so a reference captured
        // by a callback behaves differently between the two groups.
        mCurrentMoreItemSituationForVideos = new MoreItemSituation();
        mCurrentSearchItemToBeListed = new ArrayList<>();
        mCurrentMoreItemSituationForSearch = new MoreItemSituation();

        mMenuListView = (ListView) findViewById(R.id.menu_list_view);
        mMenuListView.setAdapter(mMenuAdapter);
        // Paging on every list starts disabled; the set methods enable load-more only when their
        // MoreItemSituation says more items exist.
        mListView = (XListView) findViewById(R.id.grid_view);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // This presentation receives the grid's onLoadMore and onRefresh, handled at the end of
        // the class.
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(videoListItemClick);

        mListViewForPlaylistsMenu = (XListView) findViewById(R.id.XListView_for_playlists_menu_2nd_diplay);
        mListViewForPlaylistsMenu.setPullLoadEnable(false);
        mListViewForPlaylistsMenu.setPullRefreshEnable(false);
        mListViewForPlaylistsMenu.setXListViewListener(mListenerForPlaylistMenu);
        mListViewForPlaylistsMenu.setOnItemClickListener(playlistsItemClick);

        mListViewForSubscriptionsMenu = (XListView) findViewById(R.id.XListView_for_subscriptions_menu_2nd_diplay);
        mListViewForSubscriptionsMenu.setPullLoadEnable(false);
        mListViewForSubscriptionsMenu.setPullRefreshEnable(false);
        mListViewForSubscriptionsMenu.setXListViewListener(mListenerForSubscirpitionsMenu);
        mListViewForSubscriptionsMenu.setOnItemClickListener(subscriptionItemClick);

        mListViewForSearch = (XListView) findViewById(R.id.XListView_for_search_2nd_diplay);
        mListViewForSearch.setPullLoadEnable(false);
        mListViewForSearch.setPullRefreshEnable(false);
        mListViewForSearch.setXListViewListener(mListenerForSearch);
        mListViewForSearch.setOnItemClickListener(searchItemClick);

        mListViewForSearchInto = (XListView) findViewById(R.id.XListView_for_search_into_2nd_diplay);
        mListViewForSearchInto.setPullLoadEnable(false);
        mListViewForSearchInto.setPullRefreshEnable(false);
        mListViewForSearchInto.setXListViewListener(mListenerForSearchInto);
        mListViewForSearchInto.setOnItemClickListener(videoListSearchIntoItemClick);

        // Starting true means the first refreshAllDisplay call with an account runs setUpUser and
        // invalidates the caches.
        mIsChangeAccount = true;
        mKeyboardhandler = new Handler();
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        // startSearchKeyboard declares Exception, so the click handler prints any failure instead
        // of letting it escape the UI callback.
        mSearchBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                try {
                    startSearchKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Must be called before the presentation handles input: the key, search and account paths all
     * dereference these three references without null checks.
     */
    public void init(MainActivity mainActivity
            , SearchKeyboardFrameLayout searchKeyboardFrameLayout, SearchView searchView) {
        mMainActivity = new WeakReference<MainActivity>(mainActivity);
        mKeyboardFrameLayout = searchKeyboardFrameLayout;
        mSearchView = searchView;
    }


    /**
     * While the account dialog is visible, touches outside its panel are consumed and dropped, and
     * touches inside go straight to the dialog's view. Either way, the screen behind it receives
     * nothing until the dialog closes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAccountDialogView != null && mAccountDialogView.getIsShow()) {
            if (!isTouchChooseAccountDialog(ev)) {
                return true;
            }
            return mAccountDialogView.getView().dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Alt keys go to the search keyboard; every other key is consumed here
        if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
            // Left and right Alt are passed to the keyboard frame, which is how the remote
            // ALT_RIGHT messages reach it.
            return mKeyboardFrameLayout.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Acting only on ACTION_UP means one press navigates once instead of once for the down
            // event and again for the up event.
            backArrowInTitleBarOnclick(null);
        }
        // Returning true without calling super means the default Dialog key handling, including
        // its own back behaviour, never runs.
        return true;
    }

    /**
     * Assumes the dialog panel is centred on the display and hit-tests the touch against that box,
     * edges inclusive. For example, on a 1280x720 display with a 600x400 panel the corner is (340,
     * 160), so x from 340 to 940 and y from 160 to 560 count as inside. Odd sizes lose half a
     * pixel to integer division.
     */
    private boolean isTouchChooseAccountDialog(MotionEvent ev) {
        float motionX = ev.getX();
        float motionY = ev.getY();
        int displayWidth = getDisplay().getWidth();
        int displayHeight = getDisplay().getHeight();
        int parentHeight = mAccountDialogView.getParentPanel().getHeight();
        int parentWidth = mAccountDialogView.getParentPanel().getWidth();
        mDialogLeftTopX = displayWidth / 2 - parentWidth / 2;
        mDialogLeftTopY = displayHeight / 2 - parentHeight / 2;
        if ((motionX >= mDialogLeftTopX && motionX <= mDialogLeftTopX + parentWidth)
                && (motionY >= mDialogLeftTopY && motionY <= mDialogLeftTopY + parentHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Showing adds the layout over the whole window, since -1 is MATCH_PARENT for both sizes.
     * Hiding detaches it from whatever parent it currently has, so the layout must still be
     * attached when hide is requested.
     */
    public void showAccountDialog(View layout, boolean isShow) {
        if (isShow) {
            getWindow().addContentView(layout, new ViewGroup.LayoutParams(-1,-1));
        } else {
            ((ViewGroup) (layout.getParent())).removeView(layout);
        }
    }

    /**
     * Opens the search keyboard. It shares the instance monitor with the synchronized
     * stopSearchKeyboard, so opening and closing cannot interleave. It acts only when the keyboard
     * is closed and the debounce lock is free.
     */
    private void startSearchKeyboard() throws Exception {
        synchronized (this) {
            // A press during the debounce window only pushes the unlock time back another 1200 ms.
            if (mIsSearchBtnLock) {
                Log.i(TAG, "startSearchKeyboard() -- mIsSearchBtnLock --");
                handleSearchKeyboardLock();
                return;
            }

            if (!mIsKeyboardOn) {
                Log.i(TAG, "startSearchKeyboard() -- !mIsKeyboardOn --");
                // Blanking the keyword lets stopSearchKeyboard treat any non-empty typed text as a
                // new search.
                mSearchKeyWord = "";
                mIsSearchBtnLock = true;
                mIsKeyboardOn = true;
                mIsStartSearch = true;

                mKeyboardFrameLayout.setVisibility(View.VISIBLE);
                // The BLE service takes precedence over the classic Bluetooth service; the cast
                // null argument only selects which sendBtnMessage overload is called.
                if(SendMsg.getBleService() != null){
                    SendMsg.sendBtnMessage((IBleService) null, "ALT_RIGHT");
                }else if(SendMsg.getBtService() != null){
                    SendMsg.sendBtnMessage((IBtService) null, "ALT_RIGHT");
                }else{
                    Log.e(TAG,"Can not find any Bt or BLE service when write SendMsg.ALT_RIGHT");
                }
                mKeyboardFrameLayout.setKeyboardResume();
                // A second ALT_RIGHT is sent 500 ms later through KeyboardRunnable; clearCacheList
                // removes it if it is still pending.
                mKeyboardhandler.postDelayed(new KeyboardRunnable(), 500);
            }
        }
    }

    /**
     * Static, so the delayed task keeps no reference to the presentation. It repeats the same
     * BLE-then-Bluetooth ALT_RIGHT send and only prints a failure.
     */
    private static final class KeyboardRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if(SendMsg.getBleService() != null){
                    SendMsg.sendBtnMessage((IBleService) null, "ALT_RIGHT");
                }else if(SendMsg.getBtService() != null){
                    SendMsg.sendBtnMessage((IBtService) null, "ALT_RIGHT");
                }else{
                    Log.e(TAG,"Can not find any Bt or BLE service when write SendMsg.ALT_RIGHT!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the keyboard and, if a search was requested, searches for the typed text when it is
     * non-empty and differs from mSearchKeyWord. Example: open the keyboard (keyword becomes ""),
     * type "cats", close: "cats" is searched and becomes mSearchKeyWord.
     */
    public synchronized void stopSearchKeyboard() {
        if (mIsKeyboardOn) {
            Log.i(TAG, "stopSearchKeyboard() -- mIsKeyboardOn --");
            mKeyboardFrameLayout.setKeyboardPause();

            if (mIsStartSearch) {
                if (!mKeyboardFrameLayout.getText().equals(mSearchKeyWord)
                    && !mKeyboardFrameLayout.getText().equals("")) {
                Log.i(TAG, "stopSearchKeyboard() -- startSearch --");
                startSearch(mKeyboardFrameLayout.getText());
                }
            }
        }
        // The typed text is cleared and the lock restarted even when the keyboard was already
        // closed.
        mKeyboardFrameLayout.clearText();

        mIsKeyboardOn = false;
        // Restarts the 1200 ms lock, so a search button press right after closing does not reopen
        // the keyboard at once.
        handleSearchKeyboardLock();
    }

    /**
     * An inner, non-static class because it must clear the presentation's own debounce flag when
     * the delay expires.
     */
    private class SearchKeyboardRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "stopSearchKeyboard() -- Runnable --");

            mIsSearchBtnLock = false;
        }
    }

    /**
     * Creates the handler and runnable on the first call; later calls cancel the pending unlock
     * and post a new one. The lock therefore releases 1200 ms after the most recent call: calls at
     * 0 ms and 800 ms release it at 2000 ms.
     */
    private void handleSearchKeyboardLock() {
        if (null == mSearchKeyboardHandler) {
            mSearchKeyboardHandler = new Handler();
            mSearchKeyboardRunnable = new SearchKeyboardRunnable();
        } else {
            mSearchKeyboardHandler.removeCallbacks(mSearchKeyboardRunnable);
        }
        mSearchKeyboardHandler.postDelayed(mSearchKeyboardRunnable, 1200);
    }


    /**
     * Fills the user panel, switches from the signed-out layout to the signed-in layers, and
     * selects the Recommended menu. The default account image is set before LoadImgFrmURL is given
     * the same ImageView and the thumbnail URL.
     */
    private void showUserInfo() {

        ((ImageView) findViewById(R.id.current_user_img)).setImageResource(R.drawable.andr_youtube_menu_account_image);
        LoadImgFrmURL loadImgFrmURL = new LoadImgFrmURL(mUserThumbnailUrl, (ImageView) findViewById(R.id.current_user_img));
        loadImgFrmURL.loadImg();
        ((TextView) findViewById(R.id.display_user_name)).setText(mUserName);

        // With no chosen account, the email view keeps whatever text it already had.
        if (getCurAccountName() != null) {
            ((TextView) findViewById(R.id.display_user_email)).setText(getCurAccountName());
        }
        findViewById(R.id.top_title).setVisibility(View.VISIBLE);
        findViewById(R.id.layer_1).setVisibility(View.VISIBLE);
        findViewById(R.id.layer_search_result).setVisibility(View.GONE);
        findViewById(R.id.layer_search_result_into).setVisibility(View.GONE);

        findViewById(R.id.search_icon_RelativeLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_list_view).setVisibility(View.VISIBLE);
        findViewById(R.id.Log_in).setVisibility(View.GONE);
        findViewById(R.id.user_info_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.without_log_in_background).setVisibility(View.GONE);

        // recommendSelected either loads the feed or redraws it from cache; the menu detail is
        // then set to the literal "Recommended" to mark that row selected.
        recommendSelected(null);

        mMenuAdapter.getSelectedMenu().setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
        mMenuAdapter.getSelectedMenu().setDetail("Recommended");
        mMenuAdapter.notifyDataSetChanged();

    }

    /**
     * Called to sync the screen with the chosen account. With no account it shows the signed-out
     * recommended feed and turns off the first-login spinner. With an account it does work only
     * when mIsChangeAccount is set: it invalidates all three caches and starts setUpUser, whose
     * result reaches showUserInfo through setVideos.
     */
    public void refreshAllDisplay() {
        if (null == mChosenAccountName) {
            mIsFistLogin = false;
            loadVideoNotLogin();
        } else {
            mDisplayingplaylistfornotlogin = false;
            if (mIsChangeAccount) {
                mIsPlaylistsCacheStatus = false;
                mIsRecommendedCacheStatus = false;
                mIsSubscriptionsCacheStatus = false;
                setUpUser();
                mMenuAdapter.mMenuType = YoutubeConstants.LeftMenuType.MENU_RECOMMENDED;
                // Clearing the flag makes later calls do nothing until setIsChangeAccount(true)
                // marks another account change.
                mIsChangeAccount = false;
            }
        }
    }

    /**
     * Hides all four content panels; each caller then shows exactly one of them.
     */
    private void setCategoriesUnselected() {
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_recommended_menue_2nd_diplay)).setVisibility(RelativeLayout.GONE);
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_playlists_menu_2nd_diplay)).setVisibility(RelativeLayout.GONE);
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_subscriptions_menu_2nd_diplay)).setVisibility(RelativeLayout.GONE);
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_normal_menue_2nd_display)).setVisibility(RelativeLayout.GONE);
    }

    /**
     * Stops any pull animation still running on the grid and hides the play-all bar, since the
     * recommended feed has no playlist to play through.
     */
    private void RecommendOnclick() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        setCategoriesUnselected();
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_normal_menue_2nd_display)).setVisibility(RelativeLayout.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText(getContext().getString(R.string.Recommended));
        ((ImageView) findViewById(R.id.youtube_icon_in_title_bar)).setImageResource(R.drawable.andr_youtube_actionbar_icon_recommended);
    }

    /**
     * Shows the subscriptions panel and title. When returning from a channel's videos it stops
     * there, so the already loaded channel list reappears without a spinner.
     */
    private void mySubscriptionOnClick() {
        setCategoriesUnselected();
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_subscriptions_menu_2nd_diplay)).setVisibility(RelativeLayout.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText(getContext().getString(R.string.Subscription));
        ((ImageView) findViewById(R.id.youtube_icon_in_title_bar)).setImageResource(R.drawable.andr_youtube_actionbar_icon_subscription);
        if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS == mListPosition) {
            return;
        }
        // On a fresh visit the list is hidden behind the spinner until setSubscriptionChannel
        // makes it visible again.
        mListViewForSubscriptionsMenu.stopLoadMore();
        mListViewForSubscriptionsMenu.stopRefresh();
        findViewById(R.id.progressbar_for_subscriptions_menu_2nd_diplay).setVisibility(ProgressBar.VISIBLE);
        findViewById(R.id.XListView_for_subscriptions_menu_2nd_diplay).setVisibility(View.GONE);
    }

    /**
     * Same pattern as the subscriptions panel: returning from a playlist keeps the loaded list,
     * while a fresh visit shows the spinner.
     */
    private void playlistsOnClick() {
        setCategoriesUnselected();
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_playlists_menu_2nd_diplay)).setVisibility(RelativeLayout.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText(getContext().getString(R.string.Playlists));
        ((ImageView) findViewById(R.id.youtube_icon_in_title_bar)).setImageResource(R.drawable.andr_youtube_actionbar_icon_playlist);
        if (YoutubeConstants.ListStep.INTO_PLAYLISTS == mListPosition) {
            return;
        }
        mListViewForPlaylistsMenu.stopLoadMore();
        mListViewForPlaylistsMenu.stopRefresh();
        findViewById(R.id.progressbar_for_playlists_menu_2nd_diplay).setVisibility(ProgressBar.VISIBLE);
        findViewById(R.id.XListView_for_playlists_menu_2nd_diplay).setVisibility(View.GONE);
    }

    /**
     * Shows the recommended feed. It loads when no usable cache exists, and otherwise cancels any
     * in-flight video load and redraws from the cache by calling setVideos with the OK ordinal. A
     * network error forces a reload.
     */
    public void recommendSelected(View view) {
        // Set before loading so the loadVideos callback's playlist check accepts the "mostpopular"
        // response.
        mCurrentPlaylistID = "mostpopular";
        if (mIsNetworkError) {
            mIsRecommendedCacheStatus = false;
        }
        if (!mIsRecommendedCacheStatus) {
            loadVideos("mostpopular", YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        } else {
            // Interrupting here keeps a playlist or channel load still running from completing
            // over the cached feed.
            if (null != mLoadVideosRequest && null != mLoadVideosRequest.mLoadVideoThread
                    && mLoadVideosRequest.mLoadVideoThread.isAlive()) {
                mLoadVideosRequest.mLoadVideoThread.interrupt();
                mLoadVideosRequest.mLoadVideoThread = null;
            }
            setVideos("mostpopular", YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
        }

        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
        RecommendOnclick();
        mMenuAdapter.resetFoldUnfoldFlag();
        mMenuAdapter.getSelectedMenu().setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
        mMenuAdapter.getSelectedMenu().setDetail(mContext.getString(R.string.Recommended));
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the user's playlists. Repeat taps are ignored while a top-level load is pending.
     * Returning from inside a playlist only re-shows the panel and resets the position, with no
     * reload and the guard left clear. A fresh visit loads the "mine" playlists or redraws them
     * from cache.
     */
    public void playlistsSelected(View view) {

        // A pending subscriptions load must not block this menu, so its guard is cleared first.
        mIfRespondingSubscriptionsMenu = false;

        if (true == mIfRespondingPlaylistsMenu) {
            return;
        }
        if (YoutubeConstants.ListStep.INTO_PLAYLISTS != mListPosition) {
            // The guard is raised only for a fresh visit, because only that path waits for
            // setPlaylists to clear it.
            mIfRespondingPlaylistsMenu = true;
        }

        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_PLAYLISTS_LIST;

        playlistsOnClick();

        if (YoutubeConstants.ListStep.INTO_PLAYLISTS == mListPosition) {
            mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;
            return;
        }

        mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;

        // Remembered so the playlists listener's refresh and load-more requests target the same
        // channel.
        mChannelIDBeingDisplayed = "mine";

        if (mIsNetworkError) {
            mIsPlaylistsCacheStatus = false;
        }
        if (!mIsPlaylistsCacheStatus) {
            loadPlaylists(YoutubeConstants.LoadVideoModeType.FIRST_LOAD, "mine");
        } else {
            setPlaylists("mine", YoutubeConstants.HandleMsgType.LIST_OF_PLAYLISTS_OK.ordinal());
        }
    }

    /**
     * Mirror of playlistsSelected for the subscriptions menu. It uses the INTO_MY_SUBSCRIPTIONS
     * position, its own guard and cache flag, and loadChannels or a cache redraw.
     */
    public void subscriptionsSelected(View view) {

        mIfRespondingPlaylistsMenu = false;

        if (true == mIfRespondingSubscriptionsMenu) {
            return;
        }
        if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS != mListPosition) {
            mIfRespondingSubscriptionsMenu = true;
        }

        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_CHANNELS_LIST;

        mySubscriptionOnClick();

        if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS == mListPosition) {
            mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;
            return;
        }

        mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;

        if (mIsNetworkError) {
            mIsSubscriptionsCacheStatus = false;
        }
        if (!mIsSubscriptionsCacheStatus) {
            loadChannels(YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        } else {
            setSubscriptionChannel(YoutubeConstants.HandleMsgType.LIST_OF_CHANNELS_OK.ordinal());
        }
    }

    /**
     * Opening a playlist records INTO_PLAYLISTS, so the back arrow later returns to the playlist
     * list, and it shows the back arrow and the playlist title before loading.
     */
    AdapterView.OnItemClickListener playlistsItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
            mListPosition = YoutubeConstants.ListStep.INTO_PLAYLISTS;
            ((ImageView) findViewById(R.id.back_arrow_in_title_bar)).setVisibility(ImageView.VISIBLE);
            ((TextView) findViewById(R.id.title_text)).setText(mCurrentPlaylistsToBeListed.get(position).getTitle());
            onPlaylistSelected(mCurrentPlaylistsToBeListed.get(position));
        }
    };
    /**
     * Opening a channel records INTO_MY_SUBSCRIPTIONS for the back arrow, then loads the channel's
     * upload playlist through onChannelSelected.
     */
    AdapterView.OnItemClickListener subscriptionItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
            mListPosition = YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS;
            ((ImageView) findViewById(R.id.back_arrow_in_title_bar)).setVisibility(ImageView.VISIBLE);
            ((TextView) findViewById(R.id.title_text)).setText(mCurrentChannelsToBeListed.get(position).getTitle());
            onChannelSelected(mCurrentChannelsToBeListed.get(position));
        }
    };

    /**
     * Rows of the recommended feed are read from the cache list and all other feeds from the
     * current list, and the tapped position indexes that same list. The identity comparison
     * matches because every "mostpopular" value here comes from the same string literal, and equal
     * literals share one instance.
     */
    AdapterView.OnItemClickListener videoListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            List<VideoData> videoList;
            if ("mostpopular" == mCurrentPlaylistID) {
                videoList = mCurrentRecommendedCacheList;
            } else {
                videoList = mCurrentVideosToBeListed;
            }
            VideoData data = videoList.get(position);
            mCurrentVideoID = data.getYouTubeId();
            mCurrentVideoName = data.getTitle();
            onVideoSelected(position, videoList);
        }
    };

    /**
     * Plays from the tapped row of the search-into list, which holds the videos of a playlist or
     * channel opened from search results.
     */
    AdapterView.OnItemClickListener videoListSearchIntoItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<VideoData> videoList = mCurrentVideosToBeListedSearchInto;
            VideoData data = videoList.get(position);
            mCurrentVideoName = data.getTitle();
            mCurrentVideoID = data.getYouTubeId();

            onVideoSelected(position, videoList);
        }
    };

    /**
     * Handles the three result types. Channels and playlists switch to the search-into layer,
     * replacing the keyword title bar with the item's name, and then load their videos. A video
     * plays on its own without building a playlist. Any other item type is ignored.
     */
    AdapterView.OnItemClickListener searchItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            SearchItemData data;
            List<SearchItemData> listSearchItems = mCurrentSearchItemToBeListed;
            if (SearchItemData.ItemType.CHANNEL == listSearchItems.get(position).mItemType) {
                findViewById(R.id.layer_search_result).setVisibility(View.GONE);
                findViewById(R.id.layer_1).setVisibility(View.GONE);
                findViewById(R.id.top_title).setVisibility(View.GONE);
                findViewById(R.id.layer_search_result_into).setVisibility(View.VISIBLE);
                findViewById(R.id.top_title_for_search).setVisibility(View.VISIBLE);
                findViewById(R.id.search_bar_when_search_result_showing).setVisibility(View.GONE);
                findViewById(R.id.name_of_channel_or_playlist_search_title_bar).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.name_of_channel_or_playlist_search_title_bar)).setText(listSearchItems.get(position).mChannelListData.getTitle());
                onChannelSelectedForSearch(listSearchItems.get(position).mChannelListData);
            } else if (SearchItemData.ItemType.VIDEO == listSearchItems.get(position).mItemType) {
                data = listSearchItems.get(position);
                VideoData videoData = data.mVideoData;
                mCurrentVideoName = videoData.getTitle();
                mCurrentVideoID = videoData.getYouTubeId();
                onVideoSelected(listSearchItems.get(position).mVideoData);
            } else if (SearchItemData.ItemType.PLAYLIST == listSearchItems.get(position).mItemType) {
                findViewById(R.id.layer_search_result).setVisibility(View.GONE);
                findViewById(R.id.layer_1).setVisibility(View.GONE);
                findViewById(R.id.top_title).setVisibility(View.GONE);
                findViewById(R.id.layer_search_result_into).setVisibility(View.VISIBLE);
                findViewById(R.id.top_title_for_search).setVisibility(View.VISIBLE);
                findViewById(R.id.search_bar_when_search_result_showing).setVisibility(View.GONE);
                findViewById(R.id.name_of_channel_or_playlist_search_title_bar).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.name_of_channel_or_playlist_search_title_bar)).setText(listSearchItems.get(position).mPlaylistData.getTitle());
                onPlaylistSelectedForSearch(listSearchItems.get(position).mPlaylistData);
            }
        }
    };

    /**
     * Opens a playlist in the main grid. It highlights the playlist in the side menu, swaps to the
     * normal panel and shows the play-all bar with the title and video count. With no account it
     * stops after the layout change and loads nothing.
     */
    public void onPlaylistSelected(PlaylistData mPlaylist) {
        mMenuAdapter.getSelectedMenu().setMenuRegion(SelectedMenuType.MenuRegion.SUB_PLAYLISTS_ITEM);
        mMenuAdapter.getSelectedMenu().setDetail(mPlaylist.getID());
        mMenuAdapter.notifyDataSetChanged();
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_playlists_menu_2nd_diplay)).setVisibility(RelativeLayout.GONE);
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_normal_menue_2nd_display)).setVisibility(RelativeLayout.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar_list)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.play_all_bar_textname)).setText(mPlaylist.getTitle());
        ((TextView) findViewById(R.id.play_all_bar_video_num)).setText(Long.toString(mPlaylist.getVideosNumber()) + " " + mContext.getString(R.string.Videos));

        // The listener reads mCurrentVideosToBeListed when clicked, not when registered, so it
        // plays whatever list is loaded by then. Its button stays hidden until setVideos finds a
        // non-empty list.
        findViewById(R.id.play_all_bar_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mCurrentPlaylistID = mPlaylist.getID();
                mCurrentVideoName = mCurrentVideosToBeListed.get(0).getTitle();
                mCurrentVideoID = mCurrentVideosToBeListed.get(0).getYouTubeId();
                onVideoSelected(0, mCurrentVideosToBeListed);
            }
        });

        // Kept so the REFRESH_PLAYLIST message can call this method again with the same playlist.
        mCurrentPlaylist = mPlaylist;
        mListView.stopLoadMore();
        mListView.stopRefresh();

        if (mChosenAccountName == null) {
            return;
        }
        mCurrentPlaylistID = mPlaylist.getID();
        loadVideos(mPlaylist.getID(), YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
    }

    /**
     * Opens a playlist from search results in the search-into layer and records INTO_SEARCH_INTO,
     * so the back arrow returns to the results. Unlike onPlaylistSelected, it loads even without
     * an account; loadVideosForSearch picks the signed-out client.
     */
    private void onPlaylistSelectedForSearch(PlaylistData mPlaylist) {
        mListPosition = YoutubeConstants.ListStep.INTO_SEARCH_INTO;
        ((LinearLayout) findViewById(R.id.play_all_bar_search_result_into)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar_play_search_result_into)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.play_name_search_result_into)).setText(mPlaylist.getTitle());
        ((TextView) findViewById(R.id.play_video_num_search_result_into)).setText(Long.toString(mPlaylist.getVideosNumber()) + " " + mContext.getString(R.string.Videos));

        findViewById(R.id.play_all_bar_play_search_result_into).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mSearchIntoPlaylistID = mPlaylist.getID();
                mCurrentVideoName = mCurrentVideosToBeListedSearchInto.get(0).getTitle();
                mCurrentVideoID = mCurrentVideosToBeListedSearchInto.get(0).getYouTubeId();
                onVideoSelected(0, mCurrentVideosToBeListedSearchInto);
            }
        });

        mCurrentPlaylist = mPlaylist;
        mListViewForSearchInto.stopLoadMore();
        mListViewForSearchInto.stopRefresh();
        // The white cover hides stale rows until setVideosForSearch removes it.
        findViewById(R.id.white_for_search_into_2nd_diplay).setVisibility(RelativeLayout.VISIBLE);
        mSearchIntoPlaylistID = mPlaylist.getID();
        loadVideosForSearch(mPlaylist.getID(), YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
    }

    /**
     * Opens a subscribed channel in the main grid. Its videos come from the channel's upload
     * playlist ID, which also becomes mCurrentPlaylistID so the loadVideos callback accepts the
     * result.
     */
    public void onChannelSelected(ChannelListData channelListData) {
        mMenuAdapter.getSelectedMenu().setMenuRegion(SelectedMenuType.MenuRegion.SUB_SUBSCRIPTIONS_ITEM);
        mMenuAdapter.getSelectedMenu().setDetail(channelListData.getID());
        mMenuAdapter.notifyDataSetChanged();
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_subscriptions_menu_2nd_diplay)).setVisibility(RelativeLayout.GONE);
        ((RelativeLayout) findViewById(R.id.RelativeLayout_for_normal_menue_2nd_display)).setVisibility(RelativeLayout.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar_list)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.play_all_bar_textname)).setText(channelListData.getTitle());
        ((TextView) findViewById(R.id.play_all_bar_video_num)).setText(channelListData.getVideosNumber() + " " + mContext.getString(R.string.Videos));

        findViewById(R.id.play_all_bar_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mCurrentPlaylistID = channelListData.getUploadPlaylistID();
                mCurrentVideoName = mCurrentVideosToBeListed.get(0).getTitle();
                mCurrentVideoID = mCurrentVideosToBeListed.get(0).getYouTubeId();
                onVideoSelected(0, mCurrentVideosToBeListed);
            }
        });

        mListView.stopLoadMore();
        mListView.stopRefresh();

        if (mChosenAccountName == null) {
            return;
        }
        mCurrentPlaylistID = channelListData.getUploadPlaylistID();
        loadVideos(mCurrentPlaylistID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
    }

    /**
     * Opens a channel from search results through its upload playlist, in the search-into layer,
     * and loads it whether or not an account is chosen.
     */
    private void onChannelSelectedForSearch(ChannelListData channelListData) {
        mListPosition = YoutubeConstants.ListStep.INTO_SEARCH_INTO;
        ((LinearLayout) findViewById(R.id.play_all_bar_search_result_into)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.play_all_bar_play_search_result_into)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.play_name_search_result_into)).setText(channelListData.getTitle());
        ((TextView) findViewById(R.id.play_video_num_search_result_into)).setText(channelListData.getVideosNumber() + " " + mContext.getString(R.string.Videos));

        findViewById(R.id.play_all_bar_play_search_result_into).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mSearchIntoPlaylistID = channelListData.getUploadPlaylistID();
                mCurrentVideoName = mCurrentVideosToBeListedSearchInto.get(0).getTitle();
                mCurrentVideoID = mCurrentVideosToBeListedSearchInto.get(0).getYouTubeId();
                onVideoSelected(0, mCurrentVideosToBeListedSearchInto);
            }
        });

        mListViewForSearchInto.stopLoadMore();
        mListViewForSearchInto.stopRefresh();
        findViewById(R.id.white_for_search_into_2nd_diplay).setVisibility(RelativeLayout.VISIBLE);
        mSearchIntoPlaylistID = channelListData.getUploadPlaylistID();
        loadVideosForSearch(mSearchIntoPlaylistID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
    }

    /**
     * Any status of 4 or above first removes and drops an open account dialog, and only then
     * passes the status to the superclass.
     */
    @Override
    public void onSafeModeStatusChange(int status) {
        if (status >= 4) {
            if (mAccountDialogView != null && mAccountDialogView.getIsShow()) {
                showAccountDialog(mAccountDialogView.getView(), false);
                mAccountDialogView.setIsShow(false);
                mAccountDialogView = null;
            }
        }

        super.onSafeModeStatusChange(status);
    }

    /**
     * Applies a video load result, or a user-info message, to the main grid. The int is turned
     * back into a HandleMsgType by ordinal, so it must be a valid ordinal of that enum.
     */
    private void setVideos(final String playListID, int handleMsgType) {

        switch (YoutubeConstants.HandleMsgType.values()[handleMsgType]) {
            // Result of a first or refresh load: the list replaces the grid's content and a new
            // adapter is built.
            case LIST_OF_VIDEOS_OK:

                mIfListViewForVideosRefreshing = false;
                mListView.stopRefresh();
                mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
                // An empty list shows either the retry panel, on network error, or the no-content
                // text; a non-empty one reveals the play-all button.
                if (mCurrentVideosToBeListed.isEmpty()) {
                    if (mIsNetworkError) {
                        ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadVideos(playListID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    }
                    else{
                        ((TextView) findViewById(R.id.no_contents_text)).setVisibility(TextView.VISIBLE);
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.play_all_bar_list)).setVisibility(LinearLayout.VISIBLE);
                }

                // A usable recommended cache means the no-content text should not stay visible.
                if (playListID.equals("mostpopular") && true == mIsRecommendedCacheStatus) {
                    ((TextView) findViewById(R.id.no_contents_text)).setVisibility(TextView.GONE);
                }

                // Decides what backs the recommended grid. On a fresh load the adapter wraps the
                // new list, the old cache is emptied, and the cache then points at that same new
                // list object. The more-pages flag is copied, and the cache flag is set unless
                // there was an error. Example: a first load of 20 videos leaves the cache and the
                // current list as one 20-item list.
                if (playListID.equals("mostpopular")) {
                    if ((null == mCurrentRecommendedCacheList && !mCurrentVideosToBeListed.isEmpty())
                           || (null != mCurrentRecommendedCacheList && !mCurrentRecommendedCacheList.isEmpty()))
                    {
                        ((TextView) findViewById(R.id.no_contents_text)).setVisibility(TextView.GONE);
                    }
                    if (mIsRecommendedCacheStatus) {
                        mAdapter = new VideoListAdapter(mContext.getApplicationContext(), mCurrentRecommendedCacheList, mIfListViewForVideosRefreshing, mIfListViewForRecommendMenuRefreshing);
                    } else {
                        mAdapter = new VideoListAdapter(mContext.getApplicationContext(), mCurrentVideosToBeListed, mIfListViewForVideosRefreshing, mIfListViewForRecommendMenuRefreshing);
                        if (null != mCurrentRecommendedCacheList) {
                            mCurrentRecommendedCacheList.clear();
                            mCurrentRecommendedCacheList = null;
                        }
                        mIsRecommendedLoadMore = mCurrentMoreItemSituationForVideos.getIsMoreItemExit();
                        mCurrentRecommendedCacheList = mCurrentVideosToBeListed;
                        if (!mIsNetworkError) {
                            mIsRecommendedCacheStatus = true;
                        }
                    }
                } else {
                    mAdapter = new VideoListAdapter(mContext.getApplicationContext(), mCurrentVideosToBeListed, mIfListViewForVideosRefreshing, mIfListViewForRecommendMenuRefreshing);
                }

                // A new adapter is attached on every OK result; setListViewValue hands it the list
                // view it serves.
                mListView.setAdapter(mAdapter);
                mAdapter.setListViewValue(mListView);

                // The recommended feed pages by the snapshot taken when it was cached. Other feeds
                // page by the live flag, and only when there was no network error.
                if (playListID.equals("mostpopular")) {
                    if (mIsRecommendedLoadMore) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                } else if (!mIsNetworkError && mCurrentMoreItemSituationForVideos.getIsMoreItemExit()) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }

                ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.GONE);
                findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                // Pull-to-refresh is left disabled after every result on this grid.
                mListView.setPullRefreshEnable(false);
                return;

            // An empty page ends paging and invalidates the recommended cache, so the next
            // selection reloads it. On a network error, the list (and for the recommended feed
            // its cache) is also emptied and the play-all button hidden.
            case LIST_OF_VIDEOS_OK_AGAIN:
                // Size is read before any append, so the loop visits exactly the new page's items.
                int listSize = mLoadmoreVideosToBeListed.size();
                if (mLoadmoreVideosToBeListed.isEmpty()) {
                    mIsRecommendedCacheStatus = false;
                    mCurrentMoreItemSituationForVideos.setIsMoreItemExit(false);

                    if (mIsNetworkError) {
                        mCurrentVideosToBeListed.clear();
                        ((LinearLayout) findViewById(R.id.play_all_bar_list)).setVisibility(LinearLayout.GONE);

                        if (playListID.equals("mostpopular") && null != mCurrentRecommendedCacheList) {
                            mCurrentRecommendedCacheList.clear();
                        }

                        ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadVideos(playListID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    }
                } else {
                    // Recommended pages go into the cache list, which the adapter is built over
                    // (after a fresh load it is the same object as the current list); other feeds
                    // go into the current list.
                    for (int index = 0; index < listSize; ++index) {
                        if (playListID.equals("mostpopular")) {

                            // skip the first new item when it repeats the last cached one
                            if (0 == index) {
                                // Example: if the cache ends with video X and the new page is [X,
                                // Y, Z], only Y and Z are appended.
                                if ((mCurrentRecommendedCacheList.get(mCurrentRecommendedCacheList.size() - 1).getVideo().getId())
                                        .equals((mLoadmoreVideosToBeListed.get(0)).getVideo().getId())) {
                                    continue;
                                }
                            }
                            mCurrentRecommendedCacheList.add(mLoadmoreVideosToBeListed.get(index));
                        } else {
                            mCurrentVideosToBeListed.add(mLoadmoreVideosToBeListed.get(index));
                        }
                    }
                    if (playListID.equals("mostpopular")) {
                        mIsRecommendedCacheStatus = true;
                    }
                }

                // Paging is re-enabled only if the request reported more items, and the mode
                // returns to DISPLAY_VIDEOS_LIST so the next onLoadMore is accepted.
                mListView.stopLoadMore();
                if (mCurrentMoreItemSituationForVideos.getIsMoreItemExit()) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
                mListView.setPullRefreshEnable(false);
                mAdapter.notifyDataSetChanged();
                return;

            // Sent through the setUpUser callback once the user's name and thumbnail are known;
            // showUserInfo then shows the signed-in layout and the recommended feed.
            case USER_INFO_DOWNLOADED:

                ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.GONE);
                showUserInfo();
                return;

            // Re-runs onPlaylistSelected with the playlist stored in mCurrentPlaylist.
            case REFRESH_PLAYLIST:

                onPlaylistSelected(mCurrentPlaylist);
                return;

            // With a network error it offers a retry that repeats setUpUser. Without one it drops
            // the account and falls back to the signed-out feed.
            case SHOW_MOST_POPULAR_VIDEOS:

                if (mIsNetworkError) {
                    ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.VISIBLE);
                    ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.GONE);

                    findViewById(R.id.network_refresh).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Keeps the current ID non-null so later loadVideos callbacks, which
                            // need a non-null ID to match, are not all discarded.
                            if (null == mCurrentPlaylistID) {
                                mCurrentPlaylistID = playListID;
                            }
                            ((TextView) findViewById(R.id.no_contents_text)).setVisibility(TextView.GONE);
                            ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.GONE);
                            ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.VISIBLE);

                            setUpUser();
                        }
                    });
                } else {
                    // With no account name, every later load uses the signed-out client, and
                    // loadPlaylists and loadChannels return at once.
                    mChosenAccountName = null;
                    loadVideoNotLogin();
                }
                return;

            default:
                return;
        }
    }

    /**
     * Applies playlist results to the playlists list. Any message type other than the two handled
     * here returns without changing anything.
     */
    private void setPlaylists(final String playListID, int handleMsgType) {

        switch (YoutubeConstants.HandleMsgType.values()[handleMsgType]) {
            case LIST_OF_PLAYLISTS_OK:
                mIfListViewForPlaylistsMenuRefreshing = false;
                mIfListViewForPlaylistsMenuLoadingMore = false;

                // While a playlist's videos are open, the mode stays at the video list, so a
                // background playlists result does not stop video paging.
                if (YoutubeConstants.ListStep.INTO_PLAYLISTS != mListPosition) {
                    mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_PLAYLISTS_LIST;
                }

                mListViewForPlaylistsMenu.stopRefresh();
                mAdapterPlaylist = new PlaylistsAdapter(mContext.getApplicationContext(),
                        mCurrentPlaylistsToBeListed, mIfListViewForPlaylistsMenuRefreshing);
                // A result that arrived without error becomes the cache that later
                // playlistsSelected calls redraw.
                if (!mIsNetworkError) {
                    mIsPlaylistsCacheStatus = true;
                }
                mListViewForPlaylistsMenu.setAdapter(mAdapterPlaylist);
                mAdapterPlaylist.setListViewValue(mListViewForPlaylistsMenu);

                if (mCurrentPlaylistsToBeListed.isEmpty()) {
                    if (mIsNetworkError) {
                        ((LinearLayout) findViewById(R.id.no_network_error_playlist)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_playlist).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadPlaylists(YoutubeConstants.LoadVideoModeType.FIRST_LOAD, playListID);
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.no_contents_text_for_playlists_menu_2nd_diplay)).setVisibility(TextView.VISIBLE);
                    }
                } else {
                    ((TextView) findViewById(R.id.no_contents_text_for_playlists_menu_2nd_diplay)).setVisibility(TextView.GONE);
                }

                if (mCurrentMoreItemSituationForPlaylists.getIsMoreItemExit()) {
                    mListViewForPlaylistsMenu.setPullLoadEnable(true);
                } else {
                    mListViewForPlaylistsMenu.setPullLoadEnable(false);
                }

                ((ProgressBar) findViewById(R.id.progressbar_for_playlists_menu_2nd_diplay)).setVisibility(ProgressBar.GONE);
                findViewById(R.id.XListView_for_playlists_menu_2nd_diplay).setVisibility(View.VISIBLE);
                mListViewForPlaylistsMenu.setPullRefreshEnable(false);

                // Clears the guard raised by playlistsSelected, so the next tap on this menu is
                // accepted again.
                mIfRespondingPlaylistsMenu = false;

                // Re-attaching the menu adapter and selecting row 1 keeps the side menu on the
                // playlists entry; the subscriptions path uses row 2.
                mMenuListView.setAdapter(mMenuAdapter);
                mMenuListView.setSelection(1);
                mMenuAdapter.notifyDataSetChanged();
                return;

            case LIST_OF_PLAYLISTS_OK_AGAIN:
                mIfListViewForPlaylistsMenuLoadingMore = false;

                // An empty page ends paging. On a network error it also empties the list and drops
                // the cache, so the next visit reloads.
                if (mLoadmorePlaylistsToBeListed.isEmpty()) {
                    mCurrentMoreItemSituationForPlaylists.setIsMoreItemExit(false);
                    if (mIsNetworkError) {
                        mCurrentPlaylistsToBeListed.clear();
                        mIsPlaylistsCacheStatus = false;

                        ((LinearLayout) findViewById(R.id.no_network_error_playlist)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_playlist).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadPlaylists(YoutubeConstants.LoadVideoModeType.FIRST_LOAD, playListID);
                            }
                        });
                    }
                } else {
                    int a = mLoadmorePlaylistsToBeListed.size();
                    for (int index = 0; index < a; ++index) {
                        mCurrentPlaylistsToBeListed.add(mLoadmorePlaylistsToBeListed.get(index));
                    }

                    // Appending a page keeps the cache flag true, since the list is still complete
                    // up to this page.
                    mIsPlaylistsCacheStatus = true;
                }

                mListViewForPlaylistsMenu.stopLoadMore();
                if (mCurrentMoreItemSituationForPlaylists.getIsMoreItemExit()) {
                    mListViewForPlaylistsMenu.setPullLoadEnable(true);
                } else {
                    mListViewForPlaylistsMenu.setPullLoadEnable(false);
                }
                if (YoutubeConstants.ListStep.INTO_PLAYLISTS != mListPosition) {
                    mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_PLAYLISTS_LIST;
                }
                mListViewForPlaylistsMenu.setPullRefreshEnable(false);
                mAdapterPlaylist.notifyDataSetChanged();
                mMenuAdapter.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Same flow as setPlaylists for the subscriptions list: it uses ChannelsAdapter, the channels
     * paging state, INTO_MY_SUBSCRIPTIONS and menu row 2.
     */
    private void setSubscriptionChannel(int handleMsgType) {
        switch (YoutubeConstants.HandleMsgType.values()[handleMsgType]) {
            case LIST_OF_CHANNELS_OK:
                mIfListViewForSubscriptionsMenuRefreshing = false;
                mIfListViewForSubscriptionsMenuLoadingMore = false;

                if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS != mListPosition) {
                    mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_CHANNELS_LIST;
                }
                mAdapterChannels = new ChannelsAdapter(mContext.getApplicationContext(),
                        mCurrentChannelsToBeListed, mIfListViewForSubscriptionsMenuRefreshing);
                if (!mIsNetworkError) {
                    mIsSubscriptionsCacheStatus = true;
                }
                mListViewForSubscriptionsMenu.setAdapter(mAdapterChannels);
                mAdapterChannels.setListViewValue(mListViewForSubscriptionsMenu);

                if (mCurrentChannelsToBeListed.isEmpty()) {
                    if (mIsNetworkError) {
                        ((LinearLayout) findViewById(R.id.no_network_error_subscription)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_subscription).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadChannels(YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.no_contents_text_for_subscriptions_menu_2nd_diplay)).setVisibility(TextView.VISIBLE);
                    }
                } else {
                    ((TextView) findViewById(R.id.no_contents_text_for_subscriptions_menu_2nd_diplay)).setVisibility(TextView.GONE);
                }

                if (mCurrentMoreItemSituationForChannels.getIsMoreItemExit()) {
                    mListViewForSubscriptionsMenu.setPullLoadEnable(true);
                } else {
                    mListViewForSubscriptionsMenu.setPullLoadEnable(false);
                }

                ((ProgressBar) findViewById(R.id.progressbar_for_subscriptions_menu_2nd_diplay)).setVisibility(ProgressBar.GONE);
                findViewById(R.id.XListView_for_subscriptions_menu_2nd_diplay).setVisibility(View.VISIBLE);
                mListViewForSubscriptionsMenu.setPullRefreshEnable(false);

                // Clears the guard raised by subscriptionsSelected, so the next tap on this menu
                // is accepted again.
                mIfRespondingSubscriptionsMenu = false;

                mMenuListView.setAdapter(mMenuAdapter);
                mMenuListView.setSelection(2);
                mMenuAdapter.notifyDataSetChanged();
                return;

            case LIST_OF_CHANNELS_OK_AGAIN:
                mIfListViewForSubscriptionsMenuLoadingMore = false;

                // An empty page ends paging; on a network error the list and its cache are also
                // dropped and a retry button is wired to a fresh load.
                if (mLoadmoreChannelsToBeListed.isEmpty()) {
                    mCurrentMoreItemSituationForChannels.setIsMoreItemExit(false);
                    if (mIsNetworkError) {
                        mCurrentChannelsToBeListed.clear();
                        mIsSubscriptionsCacheStatus = false;

                        ((LinearLayout) findViewById(R.id.no_network_error_subscription)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_subscription).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadChannels(YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    }
                } else {
                    int a = mLoadmoreChannelsToBeListed.size();
                    for (int index = 0; index < a; ++index) {
                        mCurrentChannelsToBeListed.add(mLoadmoreChannelsToBeListed.get(index));
                    }
                    mIsSubscriptionsCacheStatus = true;
                }

                mListViewForSubscriptionsMenu.stopLoadMore();
                if (mCurrentMoreItemSituationForChannels.getIsMoreItemExit()) {
                    mListViewForSubscriptionsMenu.setPullLoadEnable(true);
                } else {
                    mListViewForSubscriptionsMenu.setPullLoadEnable(false);
                }
                if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS != mListPosition) {
                    mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_CHANNELS_LIST;
                }
                mListViewForSubscriptionsMenu.setPullRefreshEnable(false);
                mAdapterChannels.notifyDataSetChanged();
                mMenuAdapter.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Applies keyword search results. The OK branch builds a new adapter; the OK_AGAIN branch
     * appends a page. Search results have no cache flag, so every new search loads again.
     */
    private void SetSearchItem(final String keyWord, int handleMsgType) {
        switch (YoutubeConstants.HandleMsgType.values()[handleMsgType]) {
            case SEARCH_RESULT_OK:

                mIfListViewForSearchRefreshing = false;
                mIfListViewForSearchLoadingMore = false;
                mListViewForSearch.stopRefresh();
                // The no-content text is shown only for an empty result and is not re-hidden here;
                // searchForKeyWord hides it at the start of each first load.
                if (mCurrentSearchItemToBeListed.isEmpty()) {
                    if (mIsNetworkError) {
                        ((LinearLayout) findViewById(R.id.no_network_error_for_search)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_search).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                searchForKeyWord(keyWord, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.no_contents_text_for_search_2nd_diplay)).setVisibility(TextView.VISIBLE);
                    }
                }
                mAdapterSearchresult = new SearchItemAdapter(mContext.getApplicationContext(), mCurrentSearchItemToBeListed, mIfListViewForSearchRefreshing);

                mListViewForSearch.setAdapter(mAdapterSearchresult);
                mAdapterSearchresult.setListViewValue(mListViewForSearch);

                if (mCurrentMoreItemSituationForSearch.getIsMoreItemExit()) {
                    mListViewForSearch.setPullLoadEnable(true);
                } else {
                    mListViewForSearch.setPullLoadEnable(false);
                }
                findViewById(R.id.progressbar_for_search_2nd_diplay).setVisibility(ProgressBar.GONE);
                findViewById(R.id.XListView_for_search_2nd_diplay).setVisibility(View.VISIBLE);
                // Removes the white cover that startSearch put over the previous results.
                findViewById(R.id.white_for_search_2nd_diplay).setVisibility(RelativeLayout.GONE);
                mListViewForSearch.setPullRefreshEnable(false);

                return;

            case SEARCH_RESULT_OK_AGAIN:

                mIfListViewForSearchLoadingMore = false;

                // An empty page ends paging, and on a network error the whole result list is
                // emptied behind a retry panel.
                if (mLoadmoreSearchItemToBeListed.isEmpty()) {
                    mCurrentMoreItemSituationForSearch.setIsMoreItemExit(false);
                    if (mIsNetworkError) {
                        mCurrentSearchItemToBeListed.clear();

                        ((LinearLayout) findViewById(R.id.no_network_error_for_search)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_search).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                searchForKeyWord(keyWord, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    }
                } else {
                    int a = mLoadmoreSearchItemToBeListed.size();
                    for (int index = 0; index < a; ++index) {
                        mCurrentSearchItemToBeListed.add(mLoadmoreSearchItemToBeListed.get(index));
                    }
                }

                mListViewForSearch.stopLoadMore();
                if (mCurrentMoreItemSituationForSearch.getIsMoreItemExit()) {
                    mListViewForSearch.setPullLoadEnable(true);
                } else {
                    mListViewForSearch.setPullLoadEnable(false);
                }
                mListViewForSearch.setPullRefreshEnable(false);
                mAdapterSearchresult.notifyDataSetChanged();
                return;

        }
    }

    /**
     * Applies results to the search-into list. The flow matches setVideos but without caching, and
     * the play-all button is shown only for a non-empty list.
     */
    private void setVideosForSearch(final String playListID, int handleMsgType) {

        switch (YoutubeConstants.HandleMsgType.values()[handleMsgType]) {
            case LIST_OF_VIDEOS_OK:

                mIfListViewForSearchIntoRefreshing = false;
                mIfListViewForSearchIntoLoadingMore = false;
                mListViewForSearchInto.stopRefresh();

                if (mCurrentVideosToBeListedSearchInto.isEmpty()) {
                    if (mIsNetworkError) {

                        ((LinearLayout) findViewById(R.id.no_network_error_for_search_into)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_search_into).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadVideosForSearch(playListID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.no_contents_text_for_search_into_2nd_diplay)).setVisibility(TextView.VISIBLE);
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.play_all_bar_play_search_result_into)).setVisibility(LinearLayout.VISIBLE);
                }

                mAdapterSearchresultInto = new VideoListSearchIntoAdapter(mContext.getApplicationContext(), mCurrentVideosToBeListedSearchInto, mIfListViewForSearchIntoRefreshing);
                mListViewForSearchInto.setAdapter(mAdapterSearchresultInto);
                mAdapterSearchresultInto.setListViewValue(mListViewForSearchInto);

                if (mCurrentMoreItemSituationForSearchInto.getIsMoreItemExit()) {
                    mListViewForSearchInto.setPullLoadEnable(true);
                } else {
                    mListViewForSearchInto.setPullLoadEnable(false);
                }

                ((ProgressBar) findViewById(R.id.progressbar_for_search_into_2nd_diplay)).setVisibility(ProgressBar.GONE);
                findViewById(R.id.XListView_for_search_into_2nd_diplay).setVisibility(View.VISIBLE);
                findViewById(R.id.white_for_search_into_2nd_diplay).setVisibility(RelativeLayout.GONE);

                mListViewForSearchInto.setPullRefreshEnable(false);

                return;

            case LIST_OF_VIDEOS_OK_AGAIN:
                mIfListViewForSearchIntoLoadingMore = false;
                int listSize = mLoadmoreVideosToBeListedSearchInto.size();

                // On a network error the list is emptied and the play-all button hidden, since it
                // would play from index 0 of an empty list.
                if (mLoadmoreVideosToBeListedSearchInto.isEmpty()) {
                    mCurrentMoreItemSituationForSearchInto.setIsMoreItemExit(false);

                    if (mIsNetworkError) {
                        mCurrentVideosToBeListedSearchInto.clear();

                        ((LinearLayout) findViewById(R.id.play_all_bar_play_search_result_into)).setVisibility(LinearLayout.GONE);

                        ((LinearLayout) findViewById(R.id.no_network_error_for_search_into)).setVisibility(LinearLayout.VISIBLE);
                        findViewById(R.id.network_refresh_search_into).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                loadVideosForSearch(playListID, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
                            }
                        });
                    }
                } else {
                    for (int index = 0; index < listSize; ++index) {
                        mCurrentVideosToBeListedSearchInto.add(mLoadmoreVideosToBeListedSearchInto.get(index));
                    }
                }

                mListViewForSearchInto.stopLoadMore();
                if (mCurrentMoreItemSituationForSearchInto.getIsMoreItemExit()) {
                    mListViewForSearchInto.setPullLoadEnable(true);
                } else {
                    mListViewForSearchInto.setPullLoadEnable(false);
                }
                mListViewForSearchInto.setPullRefreshEnable(false);
                mAdapterSearchresultInto.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Lays out the signed-out screen around the recommended feed: the side menu is hidden, the
     * sign-in prompt is shown and the default account image is restored. Only the first call since
     * the flag was cleared starts a load; later calls only redo the layout.
     */
    private void loadVideoNotLogin() {
        mCurrentPlaylistID = "mostpopular";

        if (mDisplayingplaylistfornotlogin == false) {
            mDisplayingplaylistfornotlogin = true;
            loadVideos("mostpopular", YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
        }
        mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
        mListView.stopLoadMore();
        mListView.stopRefresh();
        setCategoriesUnselected();
        findViewById(R.id.top_title).setVisibility(View.VISIBLE);
        findViewById(R.id.layer_1).setVisibility(View.VISIBLE);
        findViewById(R.id.layer_search_result).setVisibility(View.GONE);
        findViewById(R.id.layer_search_result_into).setVisibility(View.GONE);

        findViewById(R.id.search_icon_RelativeLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_list_view).setVisibility(View.GONE);
        findViewById(R.id.Log_in).setVisibility(View.VISIBLE);
        findViewById(R.id.without_log_in_background).setVisibility(View.VISIBLE);

        findViewById(R.id.user_info_layout).setVisibility(View.GONE);

        findViewById(R.id.RelativeLayout_for_normal_menue_2nd_display).setVisibility(RelativeLayout.VISIBLE);
        findViewById(R.id.play_all_bar).setVisibility(View.GONE);
        findViewById(R.id.top_title_for_search).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.current_user_img)).setImageResource(R.drawable.andr_youtube_menu_account_image);
    }

    /**
     * Opens the account chooser. On a network error with no account it shows the retry panel
     * instead; with an account and an error it does nothing. Otherwise any old dialog is removed,
     * and a new one is built from all of the credential's accounts.
     */
    public void signInOnClick() {
        if (mIsNetworkError) {
            if (null == mChosenAccountName) {
                handleNoAccountNetworkError();
            }
        } else {
            if (mAccountDialogView != null && mAccountDialogView.getIsShow()) {
                isShowAccountDialog(false);
            } else if (mAccountDialogView != null) {
                isShowAccountDialog(false);
            }
            mAccountDialogView = new AccountDialogView(mCredential.getAllAccounts(), getContext(), mIsAddAccount);
            mAccountDialogView.onAttach(mMainActivity.get());
            // Outside add-account mode, the current account is preselected by its index in the
            // array. Example: accounts [a, b, c] with b chosen gives index 1. A name not found
            // leaves mSelectedPosition at its previous value.
            if (!mIsAddAccount) {
                int index = 0;
                Account[] accounts = mCredential.getAllAccounts();
                if (null != mChosenAccountName) {
                    for (Account account : accounts) {
                        if (account.name.equals(mChosenAccountName)) {
                            Log.i(TAG, "--Get Account Example-- name:" + account.name + ", type" + account.type);
                            mSelectedPosition = index;
                            break;
                        }
                        index++;
                    }
                    mAccountDialogView.selectListViewItem(mSelectedPosition);
                } else {
                    mSelectedPosition = -1;
                }
            }
            isShowAccountDialog(true);
        }
    }

    /**
     * Hides the grid and wires the retry button to a fresh recommended load with the cache flag
     * cleared.
     */
    private void handleNoAccountNetworkError() {
        findViewById(R.id.grid_view).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.VISIBLE);
        findViewById(R.id.network_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mIsRecommendedCacheStatus = false;
                loadVideos("mostpopular", YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
            }
        });
    }

    /**
     * Showing needs mAccountDialogView to have been built already. Hiding also leaves add-account
     * mode and drops the dialog, so the next sign-in click builds a new one.
     */
    public void isShowAccountDialog(boolean isShow) {
        if (isShow) {
            showAccountDialog(mAccountDialogView.getView(), true);
            mAccountDialogView.setIsShow(true);
        } else {
            mIsAddAccount = false;
            if (mAccountDialogView != null) {
                if (mAccountDialogView.getView() != null) {
                    showAccountDialog(mAccountDialogView.getView(), false);
                }
                mAccountDialogView.setIsShow(false);
                mAccountDialogView = null;
            }
        }
    }

    /**
     * Stores the chosen name under "accountName" in the activity's default preferences; commit
     * writes synchronously.
     */
    public void saveAccount() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mMainActivity.get());
        settings.edit().putString("accountName", mChosenAccountName).commit();
    }

    /**
     * Steps back one level of navigation, but only when isVideoPlayerBack() returns false.
     * Playlists and subscriptions return to their lists. Search results return to the main layers,
     * and search-into returns to the results. At the top level the activity is torn down and the
     * presentation closed.
     */
    public void backArrowInTitleBarOnclick(View view) {
        if (!mMainActivity.get().isVideoPlayerBack()) {
            switch (mListPosition) {
                case INTO_PLAYLISTS:
                    playlistsSelected(view);
                    break;
                case INTO_MY_SUBSCRIPTIONS:
                    subscriptionsSelected(view);
                    break;
                case INTO_SEARCH:
                    findViewById(R.id.layer_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.top_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.layer_search_result).setVisibility(View.GONE);
                    findViewById(R.id.layer_search_result_into).setVisibility(View.GONE);
                    findViewById(R.id.top_title_for_search).setVisibility(View.GONE);
                    mListPosition = YoutubeConstants.ListStep.INTO_NOTHING;

                    break;
                case INTO_SEARCH_INTO:
                    findViewById(R.id.layer_1).setVisibility(View.GONE);
                    findViewById(R.id.top_title).setVisibility(View.GONE);
                    findViewById(R.id.layer_search_result).setVisibility(View.VISIBLE);
                    findViewById(R.id.layer_search_result_into).setVisibility(View.GONE);
                    mListPosition = YoutubeConstants.ListStep.INTO_SEARCH;
                    findViewById(R.id.name_of_channel_or_playlist_search_title_bar).setVisibility(View.GONE);
                    findViewById(R.id.search_bar_when_search_result_showing).setVisibility(View.VISIBLE);
                    break;
                default:
                    if (mMainActivity.get() != null) {
                        mMainActivity.get().destroyAll();
                    }
                    super.onBackPressed();
                    break;
            }

            // CLEAR is sent after every back step except the one that lands on search results,
            // including the step that leaves search for the main layers.
            if (mListPosition != YoutubeConstants.ListStep.INTO_SEARCH) {
                try {
                    if(SendMsg.getBleService() != null){
                        SendMsg.sendBtnMessage((IBleService) null, "CLEAR");
                    }else if(SendMsg.getBtService() != null){
                        SendMsg.sendBtnMessage((IBtService) null, "CLEAR");
                    }else{
                        Log.e(TAG,"Can not find any Bt or BLE service when write SendMsg.CLEAR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Gives the video grid a fresh list and resets its paging state in place, so the
     * MoreItemSituation captured by loadVideos stays the same object.
     */
    private void creatNewCurDatesetForVideoLoading() {
        // the recommended cache may share the current list, so only drop the reference then
        if (mCurrentRecommendedCacheList != null && mCurrentRecommendedCacheList.equals(mCurrentVideosToBeListed)) {
            mCurrentVideosToBeListed = null;
            mCurrentVideosToBeListed = new ArrayList<VideoData>();
        } else {
            if (null != mCurrentVideosToBeListed) {
                mCurrentVideosToBeListed.clear();
                mCurrentVideosToBeListed = null;
            }
            mCurrentVideosToBeListed = new ArrayList<VideoData>();
        }
        mCurrentMoreItemSituationForVideos.reset();
    }

    /**
     * Starts a video load for the main grid. It hides the empty and error panels, shows the
     * spinner only on a first load, clears the load-more buffer, and interrupts any running video
     * thread. First and refresh loads get a fresh dataset, and the client is chosen by whether an
     * account is set.
     */
    private void loadVideos(final String playListID, final YoutubeConstants.LoadVideoModeType modeType) {
        ((TextView) findViewById(R.id.no_contents_text)).setVisibility(TextView.GONE);
        ((LinearLayout) findViewById(R.id.no_network_error)).setVisibility(LinearLayout.GONE);

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType) {
            ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.VISIBLE);
            findViewById(R.id.grid_view).setVisibility(View.GONE);
        }

        // Capturing the paging object before creatNewCurDatesetForVideoLoading is harmless,
        // because that method resets the same instance instead of replacing it.
        final MoreItemSituation moreItemSituation = mCurrentMoreItemSituationForVideos;
        if (mLoadmoreVideosToBeListed != null) {
            mLoadmoreVideosToBeListed.clear();
        } else {
            mLoadmoreVideosToBeListed = new ArrayList<VideoData>();
        }
        if (null != mLoadVideosRequest && null != mLoadVideosRequest.mLoadVideoThread
                && mLoadVideosRequest.mLoadVideoThread.isAlive()) {
            mLoadVideosRequest.mLoadVideoThread.interrupt();
            mLoadVideosRequest.mLoadVideoThread = null;
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType
                || YoutubeConstants.LoadVideoModeType.REFRESH_LOAD == modeType) {
            creatNewCurDatesetForVideoLoading();
        }

        if (null == mChosenAccountName) {
            mLoadVideosRequest.setValue(mMainActivity.get(), mContext.getApplicationContext(), mYoutubeNotSignIn, playListID, modeType);
        } else {
            mLoadVideosRequest.setValue(mMainActivity.get(), mContext.getApplicationContext(), mYouTube, playListID, modeType, mChosenAccountName);
        }
        mLoadVideosRequest.loadVideos(moreItemSituation,
                new LoadVideosRequest.LoadVideosCallBack() {

                    @Override
                    public void onLoadCompleted(List<VideoData> loadedVideos, boolean loadNetworkError, int msgType) {
                        // The error flag is updated even when the result is then discarded.
                        mIsNetworkError = loadNetworkError;

                        // ignore results for a playlist that is no longer shown
                        if (null != mCurrentPlaylistID && null != playListID && mCurrentPlaylistID.equals(playListID)) {
                            // A stale result is dropped: if a load for playlist P1 finishes after
                            // the user switched to "mostpopular", setVideos is not called. A null
                            // list keeps the dataset prepared before the load.
                            if (loadedVideos != null) {
                                if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == modeType) {
                                    mLoadmoreVideosToBeListed = loadedVideos;
                                } else {
                                    mCurrentVideosToBeListed = loadedVideos;
                                }
                            }
                            setVideos(playListID, msgType);
                        }
                    }
                });
    }


    /**
     * Unlike the main grid, the search-into paging object is replaced, so each first or refresh
     * load starts its paging from a new object.
     */
    private void creatNewCurDatasetForSearchInto() {
        if (null != mCurrentVideosToBeListedSearchInto) {
            mCurrentVideosToBeListedSearchInto.clear();
            mCurrentVideosToBeListedSearchInto = null;
        }
        mCurrentVideosToBeListedSearchInto = new ArrayList<VideoData>();
        mCurrentMoreItemSituationForSearchInto = new MoreItemSituation();
    }

    /**
     * Loads the videos of a playlist or channel opened from search. Unlike loadVideos, the
     * callback has no stale-ID check, so whichever request completes is displayed, and a null list
     * is stored as is.
     */
    private void loadVideosForSearch(final String playListID, final YoutubeConstants.LoadVideoModeType modeType) {
        ((TextView) findViewById(R.id.no_contents_text_for_search_into_2nd_diplay)).setVisibility(TextView.GONE);
        ((LinearLayout) findViewById(R.id.no_network_error_for_search_into)).setVisibility(LinearLayout.GONE);

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType) {
            ((ProgressBar) findViewById(R.id.progressbar_for_search_into_2nd_diplay)).setVisibility(ProgressBar.VISIBLE);
            findViewById(R.id.XListView_for_search_into_2nd_diplay).setVisibility(View.GONE);
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType
                || YoutubeConstants.LoadVideoModeType.REFRESH_LOAD == modeType) {
            creatNewCurDatasetForSearchInto();
        }

        // Captured after the dataset is recreated, so the request updates the new paging object
        // that setVideosForSearch later reads.
        final MoreItemSituation moreItemSituation = mCurrentMoreItemSituationForSearchInto;
        if (null != mLoadVideosForSearchRequest && null != mLoadVideosForSearchRequest.mLoadVideoThread
                && mLoadVideosForSearchRequest.mLoadVideoThread.isAlive()) {
            mLoadVideosForSearchRequest.mLoadVideoThread.interrupt();
            mLoadVideosForSearchRequest.mLoadVideoThread = null;
        }

        if (null == mChosenAccountName) {
            mLoadVideosForSearchRequest.setValue(mMainActivity.get(), mYoutubeNotSignIn, playListID, modeType);
        } else {
            mLoadVideosForSearchRequest.setValue(mMainActivity.get(), mYouTube, playListID, modeType);
        }
        mLoadVideosForSearchRequest.loadSearchVideos(moreItemSituation,
                new LoadVideosForSearchRequest.LoadVideosForSearchCallBack() {

                    @Override
                    public void onLoadCompleted(List<VideoData> loadedVideos,
                                                boolean loadNetworkError, int msgType) {
                        if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == modeType) {
                            mLoadmoreVideosToBeListedSearchInto = loadedVideos;
                        } else {
                            mCurrentVideosToBeListedSearchInto = loadedVideos;
                        }
                        mIsNetworkError = loadNetworkError;

                        setVideosForSearch(playListID, msgType);
                    }
                });
    }

    /**
     * Replaces both the playlist list and its paging object, so a refresh starts again from the
     * first page.
     */
    private void creatNewCurDatesetForPlaylistsLoading() {
        if (mCurrentPlaylistsToBeListed != null) {
            mCurrentPlaylistsToBeListed.clear();
            mCurrentPlaylistsToBeListed = null;
        }
        mCurrentPlaylistsToBeListed = new ArrayList<>();
        mCurrentMoreItemSituationForPlaylists = new MoreItemSituation();
    }

    /**
     * Loads playlists for a channel ID, "mine" from the menu. It does nothing without an account,
     * and on a first load the spinner is skipped while the user is inside a playlist.
     */
    private void loadPlaylists(final YoutubeConstants.LoadVideoModeType modeType, final String channelID) {

        if (mChosenAccountName == null) {
            return;
        }

        ((TextView) findViewById(R.id.no_contents_text_for_playlists_menu_2nd_diplay)).setVisibility(TextView.GONE);
        ((LinearLayout) findViewById(R.id.no_network_error_playlist)).setVisibility(LinearLayout.GONE);

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType) {
            if (YoutubeConstants.ListStep.INTO_PLAYLISTS != mListPosition) {
                ((ProgressBar) findViewById(R.id.progressbar_for_playlists_menu_2nd_diplay)).setVisibility(ProgressBar.VISIBLE);
            }
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType
                || YoutubeConstants.LoadVideoModeType.REFRESH_LOAD == modeType) {
            creatNewCurDatesetForPlaylistsLoading();
        }

        final MoreItemSituation moreItemSituation = mCurrentMoreItemSituationForPlaylists;
        // The load-more buffer is replaced with a new list rather than cleared, unlike the video
        // and search loaders.
        mLoadmorePlaylistsToBeListed = new ArrayList<>();
        if (null != mLoadPlaylistsRequest && null != mLoadPlaylistsRequest.mLoadPlayListThread
                && mLoadPlaylistsRequest.mLoadPlayListThread.isAlive()) {
            mLoadPlaylistsRequest.mLoadPlayListThread.interrupt();
            mLoadPlaylistsRequest.mLoadPlayListThread = null;
        }

        // Always the signed-in client, which the account check above guarantees is usable for
        // these requests.
        mLoadPlaylistsRequest.setValue(mYouTube, modeType, channelID);
        mLoadPlaylistsRequest.loadPlaylists(moreItemSituation, new LoadPlaylistsRequest.LoadPlaylisCallBack() {

            @Override
            public void onLoadCompleted(
                    List<PlaylistData> loadedPlaylists, boolean loadNetworkError, int msgType) {
                if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == modeType) {
                    mLoadmorePlaylistsToBeListed = loadedPlaylists;
                } else {
                    mCurrentPlaylistsToBeListed = loadedPlaylists;
                }
                mIsNetworkError = loadNetworkError;

                setPlaylists(channelID, msgType);
            }
        });
    }

    private void creatNewCurDatesetForChannelsLoading() {
        if (mCurrentChannelsToBeListed != null) {
            mCurrentChannelsToBeListed.clear();
            mCurrentChannelsToBeListed = null;
        }
        mCurrentChannelsToBeListed = new ArrayList<ChannelListData>();
        mCurrentMoreItemSituationForChannels = new MoreItemSituation();
    }

    /**
     * Loads the user's subscriptions, mirroring loadPlaylists: no account means no load, the
     * dataset is fresh on first or refresh, and the result goes to setSubscriptionChannel.
     */
    private void loadChannels(final YoutubeConstants.LoadVideoModeType modeType) {
        if (mChosenAccountName == null) {
            return;
        }

        ((TextView) findViewById(R.id.no_contents_text_for_subscriptions_menu_2nd_diplay)).setVisibility(TextView.GONE);
        ((LinearLayout) findViewById(R.id.no_network_error_subscription)).setVisibility(LinearLayout.GONE);

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType) {
            if (YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS != mListPosition) {
                ((ProgressBar) findViewById(R.id.progressbar_for_subscriptions_menu_2nd_diplay)).setVisibility(ProgressBar.VISIBLE);
            }
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType
                || YoutubeConstants.LoadVideoModeType.REFRESH_LOAD == modeType) {
            creatNewCurDatesetForChannelsLoading();
        }

        final MoreItemSituation moreItemSituation = mCurrentMoreItemSituationForChannels;
        mLoadmoreChannelsToBeListed = new ArrayList<ChannelListData>();
        if (null != mLoadChannelRequest && null != mLoadChannelRequest.mLoadChannelThread && mLoadChannelRequest.mLoadChannelThread.isAlive()) {
            mLoadChannelRequest.mLoadChannelThread.interrupt();
            mLoadChannelRequest.mLoadChannelThread = null;
        }

        mLoadChannelRequest.setValue(mYouTube, modeType);

        mLoadChannelRequest.loadChannels(moreItemSituation, new LoadChannelRequest.LoadChannelsCallBack() {
            @Override
            public void onLoadCompleted(List<ChannelListData> loadedChannels, boolean loadNetworkError, int msgType) {
                if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == modeType) {
                    mLoadmoreChannelsToBeListed = loadedChannels;
                } else {
                    mCurrentChannelsToBeListed = loadedChannels;
                }
                mIsNetworkError = loadNetworkError;
                setSubscriptionChannel(msgType);

            }
        });
    }

    /**
     * Gives search a fresh result list and resets the shared search paging object in place.
     */
    private void creatNewCurDatesetForSearchLoading() {
        if (mCurrentSearchItemToBeListed != null) {
            mCurrentSearchItemToBeListed.clear();
            mCurrentSearchItemToBeListed = null;
        }
        mCurrentSearchItemToBeListed = new ArrayList<>();
        mCurrentMoreItemSituationForSearch.reset();
    }


    /**
     * Starts or continues a keyword search. Only a first load resets the panels and shows the
     * spinner; refresh and load-more keep the list visible. Any running search thread is
     * interrupted before the request is reconfigured.
     */
    private void searchForKeyWord(final String keyWord, final YoutubeConstants.LoadVideoModeType modeType) {
        if (mLoadmoreSearchItemToBeListed != null) {
            mLoadmoreSearchItemToBeListed.clear();
        } else {
            mLoadmoreSearchItemToBeListed = new ArrayList<>();
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType) {
            ((TextView) findViewById(R.id.no_contents_text_for_search_2nd_diplay)).setVisibility(TextView.GONE);
            ((LinearLayout) findViewById(R.id.no_network_error_for_search)).setVisibility(LinearLayout.GONE);
            ((ProgressBar) findViewById(R.id.progressbar_for_search_2nd_diplay)).setVisibility(ProgressBar.VISIBLE);
            findViewById(R.id.XListView_for_search_2nd_diplay).setVisibility(View.GONE);
        }

        if (YoutubeConstants.LoadVideoModeType.FIRST_LOAD == modeType
                || YoutubeConstants.LoadVideoModeType.REFRESH_LOAD == modeType) {
            creatNewCurDatesetForSearchLoading();
        }

        final MoreItemSituation moreItemSituation = mCurrentMoreItemSituationForSearch;
        if (null != mSearchForKeywordRequest && null != mSearchForKeywordRequest.mSearchThread
                && mSearchForKeywordRequest.mSearchThread.isAlive()) {
            mSearchForKeywordRequest.mSearchThread.interrupt();
            mSearchForKeywordRequest.mSearchThread = null;
        }

        if (null == mChosenAccountName) {
            mSearchForKeywordRequest.setValue(mContext.getApplicationContext(), mYoutubeNotSignIn, keyWord, modeType);
        } else {
            mSearchForKeywordRequest.setValue(mContext.getApplicationContext(), mYouTube, keyWord, modeType, mChosenAccountName);
        }

        mSearchForKeywordRequest.loadSearchItem(moreItemSituation, new SearchForKeywordRequest.LoadSearchCallBack() {
            @Override
            public void onLoadCompleted(List<SearchItemData> loadedSearchItem, boolean loadNetworkError, int msgType) {
                if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == modeType) {
                    mLoadmoreSearchItemToBeListed = loadedSearchItem;
                } else {
                    mCurrentSearchItemToBeListed = loadedSearchItem;
                }

                mIsNetworkError = loadNetworkError;
                SetSearchItem(keyWord, msgType);

            }
        });
    }

    /**
     * Loads the signed-in user's name and thumbnail. Its callback passes the message type into
     * setVideos under "mostpopular", so one path covers user info, the network-error retry and the
     * fallback to the signed-out feed.
     */
    private void setUpUser() {

        if (mLoadUserRequest != null && mLoadUserRequest.mLoadUserThread != null
                && mLoadUserRequest.mLoadUserThread.isAlive()) {
            mLoadUserRequest.mLoadUserThread.interrupt();
            mLoadUserRequest.mLoadUserThread = null;
        }

        if (mIsFistLogin) {
            ((ProgressBar) findViewById(R.id.progressbar_1)).setVisibility(ProgressBar.VISIBLE);
            mIsFistLogin = false;
        }
        mLoadUserRequest.setValue(mMainActivity.get(), mYouTube);
        mLoadUserRequest.loadUser(new LoadUserRequest.LoadUserCallBack() {
            @Override
            public void onLoadCompleted(String userName, String thumbnailUrl, boolean loadNetworkError, int msgType) {
                mUserName = userName;
                mUserThumbnailUrl = thumbnailUrl;
                mIsNetworkError = loadNetworkError;
                setVideos("mostpopular", msgType);
            }
        });
    }

    /**
     * Switches to the search-results layer with the keyword in the title bar, covers old results
     * in white until new ones arrive, and records INTO_SEARCH for the back arrow. The title-bar
     * search button is re-bound to reopen the keyboard, and a first load is started.
     */
    public void startSearch(String searchKeyWord) {
        mSearchKeyWord = searchKeyWord;
        findViewById(R.id.layer_1).setVisibility(View.GONE);
        findViewById(R.id.top_title).setVisibility(View.GONE);
        findViewById(R.id.layer_search_result).setVisibility(View.VISIBLE);
        findViewById(R.id.top_title_for_search).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.search_key_word_search_title_bar)).setText(searchKeyWord);
        mListViewForSearch.stopLoadMore();
        mListViewForSearch.stopRefresh();
        findViewById(R.id.white_for_search_2nd_diplay).setVisibility(RelativeLayout.VISIBLE);

        Button searchBtn = (Button) findViewById(R.id.search_title_bar_btn);
        searchBtn.setVisibility(View.VISIBLE);

        searchBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                try {
                    startSearchKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mListPosition = YoutubeConstants.ListStep.INTO_SEARCH;
        ((ImageView) findViewById(R.id.back_arrow_in_title_bar)).setVisibility(ImageView.VISIBLE);
        // Clearing focus keeps the SearchView from holding input while results are shown.
        mSearchView.clearFocus();

        searchForKeyWord(searchKeyWord, YoutubeConstants.LoadVideoModeType.FIRST_LOAD);
    }

    /**
     * Refresh repeats the last keyword as a refresh load and load-more fetches the next page. Each
     * is ignored while its own flag shows a request already in progress, and each disables the
     * other pull direction meanwhile.
     */
    private class ListenerForSearch implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {

            if (true == mIfListViewForSearchRefreshing) {
                return;
            }

            mIfListViewForSearchRefreshing = true;
            mAdapterSearchresult.notifyDataSetChanged();
            mListViewForSearch.setPullLoadEnable(false);
            searchForKeyWord(mSearchKeyWord, YoutubeConstants.LoadVideoModeType.REFRESH_LOAD);
        }

        @Override
        public void onLoadMore() {

            if (true == mIfListViewForSearchLoadingMore) {
                return;
            }

            mIfListViewForSearchLoadingMore = true;
            mListViewForSearch.setPullRefreshEnable(false);
            searchForKeyWord(mSearchKeyWord, YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD);
        }
    }


    /**
     * Same guarded refresh and load-more pattern for the search-into list, always using the
     * playlist ID stored when the item was opened.
     */
    private class ListenerForSearchInto implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {

            if (true == mIfListViewForSearchIntoRefreshing) {
                return;
            }

            mIfListViewForSearchIntoRefreshing = true;
            mAdapterSearchresultInto.notifyDataSetChanged();
            mListViewForSearchInto.setPullLoadEnable(false);
            loadVideosForSearch(mSearchIntoPlaylistID, YoutubeConstants.LoadVideoModeType.REFRESH_LOAD);
        }

        @Override
        public void onLoadMore() {

            if (true == mIfListViewForSearchIntoLoadingMore) {
                return;
            }

            mIfListViewForSearchIntoLoadingMore = true;
            mListViewForSearchInto.setPullRefreshEnable(false);
            loadVideosForSearch(mSearchIntoPlaylistID, YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD);
        }
    }

    /**
     * Refresh and load-more for the playlists menu reuse the channel ID saved by
     * playlistsSelected. The menu adapter is also notified, so the side menu reflects the loading
     * state.
     */
    public class ListenerForPlaylistsMenu implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {

            if (true == mIfListViewForPlaylistsMenuRefreshing) {
                return;
            }

            mIfListViewForPlaylistsMenuRefreshing = true;
            mAdapterPlaylist.notifyDataSetChanged();
            mMenuAdapter.notifyDataSetChanged();
            mListViewForPlaylistsMenu.setPullLoadEnable(false);
            loadPlaylists(YoutubeConstants.LoadVideoModeType.REFRESH_LOAD, mChannelIDBeingDisplayed);

        }

        @Override
        public void onLoadMore() {

            if (true == mIfListViewForPlaylistsMenuLoadingMore) {
                return;
            }

            mIfListViewForPlaylistsMenuLoadingMore = true;
            mListViewForPlaylistsMenu.setPullRefreshEnable(false);
            loadPlaylists(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD, mChannelIDBeingDisplayed);
            mMenuAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Refresh and load-more for the subscriptions menu, guarded by their own flags and followed by
     * a side menu update.
     */
    public class ListenerForSubscirpitionsMenu implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {

            if (true == mIfListViewForSubscriptionsMenuRefreshing) {
                return;
            }

            mIfListViewForSubscriptionsMenuRefreshing = true;
            mAdapterChannels.notifyDataSetChanged();
            mMenuAdapter.notifyDataSetChanged();
            mListViewForSubscriptionsMenu.setPullLoadEnable(false);
            loadChannels(YoutubeConstants.LoadVideoModeType.REFRESH_LOAD);
        }

        @Override
        public void onLoadMore() {

            if (true == mIfListViewForSubscriptionsMenuLoadingMore) {
                return;
            }

            mIfListViewForSubscriptionsMenuLoadingMore = true;
            mListViewForSubscriptionsMenu.setPullRefreshEnable(false);
            loadChannels(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD);
            mMenuAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Fetches the next page only while the grid is idle. Switching the mode to
     * LOADING_MORE_VIDEOS_LIST blocks further requests until setVideos sets it back.
     */
    @Override
    public void onLoadMore() {
        if (YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST == mWhatIsAppDoing) {
            mListView.setPullRefreshEnable(false);
            mWhatIsAppDoing = YoutubeConstants.AppDoingType.LOADING_MORE_VIDEOS_LIST;
            loadVideos(mCurrentPlaylistID, YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD);
        }
    }

    /**
     * Refreshes only while the grid is idle and no refresh is pending. Disabling load-more keeps a
     * page request from racing the reload.
     */
    @Override
    public void onRefresh() {
        if ((YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST == mWhatIsAppDoing) && true != mIfListViewForVideosRefreshing) {
            mIfListViewForVideosRefreshing = true;
            mAdapter.notifyDataSetChanged();
            mWhatIsAppDoing = YoutubeConstants.AppDoingType.REFRESHING_VIDEOS_LIST;
            loadVideos(mCurrentPlaylistID, YoutubeConstants.LoadVideoModeType.REFRESH_LOAD);
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * INVISIBLE hides the whole screen while keeping its layout, so showing it again needs no
     * re-measure.
     */
    public void setYoutubePresentationShow(boolean flag) {
        if (null == mYoutubePresentationView) {
            mYoutubePresentationView = findViewById(R.id.second_screen_whole_view);
        }
        if (true == flag) {
            mYoutubePresentationView.setVisibility(View.VISIBLE);
        } else {
            mYoutubePresentationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays one search-result video on its own, passing "no playlist" and the video's ID to the
     * activity.
     */
    private void onVideoSelected(VideoData videoData) {
        mMainActivity.get().initVideoPlayer("no playlist", videoData.getYouTubeId());
    }

    /**
     * Rebuilds the play queue from the whole list, then tells the activity which index to start
     * at. Example: with three videos and a tap on row 2, both lists hold three entries and
     * playback starts at index 2. IDs here come from getVideo().getId().
     */
    private void onVideoSelected(int videoIndex, List<VideoData> videoList) {
        initCurrentPlayVideoList();
        for (int index = 0; index < videoList.size(); ++index)
        {
            mCurrentPlayVideoIdList.add(videoList.get(index).getVideo().getId());
            mCurrentPlayVideoTitleList.add(videoList.get(index).getTitle());
        }
        mMainActivity.get().initVideoPlayer("Load videos", videoIndex);
    }

    public GoogleAccountCredential getCredential() {
        return mCredential;
    }

    /**
     * Setting null switches every later load to the signed-out client and blocks playlist and
     * channel loads.
     */
    public void setCurAccountName(String accountName) {
        mChosenAccountName = accountName;
    }

    public String getCurAccountName() {
        return mChosenAccountName;
    }

    /**
     * In add-account mode signInOnClick skips preselecting the current account; hiding the dialog
     * turns this mode off again.
     */
    public void setIsAddAccount(boolean isAddAccount) {
        mIsAddAccount = isAddAccount;
    }

    public boolean isAddAccount() {
        return mIsAddAccount;
    }

    public boolean isKeyboardOn() {
        return mIsKeyboardOn;
    }

    public void setIsKeyboardOn(boolean isKeyboardOn) {
        mIsKeyboardOn = isKeyboardOn;
    }

    public boolean isStartSearch() {
        return mIsStartSearch;
    }

    public void setIsStartSearch(boolean isStartSearch) {
        mIsStartSearch = isStartSearch;
    }

    public boolean isChangeAccount() {
        return mIsChangeAccount;
    }

    public void setIsChangeAccount(boolean isChangeAccount) {
        mIsChangeAccount = isChangeAccount;
    }

    /**
     * Clears the old lists before replacing them, so anyone still holding the old references sees
     * them empty rather than stale.
     */
    private void initCurrentPlayVideoList() {
        if (null != mCurrentPlayVideoIdList) {
            mCurrentPlayVideoIdList.clear();
            mCurrentPlayVideoIdList = null;
        }
        if (null != mCurrentPlayVideoTitleList) {
            mCurrentPlayVideoTitleList.clear();
            mCurrentPlayVideoTitleList = null;
        }
        mCurrentPlayVideoTitleList = new ArrayList<String>();
        mCurrentPlayVideoIdList = new ArrayList<String>();
    }

    public boolean getNetworkErrorFlag() {
        return mIsNetworkError;
    }

    /**
     * Lets outside code clear the error flag, which the menu selection methods read to decide
     * whether to trust their caches.
     */
    public void setNetworkErrorFlag(boolean value) {
        mIsNetworkError = value;
    }

    /**
     * Releases every list this class holds and cancels pending keyboard messages. Afterwards, the
     * lists stay null until a later first or refresh load, or onVideoSelected, recreates them.
     */
    public void clearCacheList() {
        if (null != mCurrentRecommendedCacheList) {
            mCurrentRecommendedCacheList.clear();
            mCurrentRecommendedCacheList = null;
        }

        if (null != mCurrentVideosToBeListed) {
            mCurrentVideosToBeListed.clear();
            mCurrentVideosToBeListed = null;
        }

        if (null != mKeyboardhandler) {
            mKeyboardhandler.removeCallbacksAndMessages(null);
        }

        if (null != mCurrentPlayVideoIdList) {
            mCurrentPlayVideoIdList.clear();
            mCurrentPlayVideoIdList = null;
        }

        if (null != mCurrentPlayVideoTitleList) {
            mCurrentPlayVideoTitleList.clear();
            mCurrentPlayVideoTitleList = null;
        }

        if (null != mCurrentPlaylistsToBeListed) {
            mCurrentPlaylistsToBeListed.clear();
            mCurrentPlaylistsToBeListed = null;
        }

        if (null != mCurrentChannelsToBeListed) {
            mCurrentChannelsToBeListed.clear();
            mCurrentChannelsToBeListed = null;
        }

        if (null != mCurrentVideosToBeListedSearchInto) {
            mCurrentVideosToBeListedSearchInto.clear();
            mCurrentVideosToBeListedSearchInto = null;
        }

        if (null != mCurrentSearchItemToBeListed) {
            mCurrentSearchItemToBeListed.clear();
            mCurrentSearchItemToBeListed = null;
        }

        if (null != mLoadmoreVideosToBeListed) {
            mLoadmoreVideosToBeListed.clear();
            mLoadmoreVideosToBeListed = null;
        }

        if (null != mLoadmoreVideosToBeListedSearchInto) {
            mLoadmoreVideosToBeListedSearchInto.clear();
            mLoadmoreVideosToBeListedSearchInto = null;
        }

        if (null != mLoadmorePlaylistsToBeListed) {
            mLoadmorePlaylistsToBeListed.clear();
            mLoadmorePlaylistsToBeListed = null;
        }

        if (null != mLoadmoreChannelsToBeListed) {
            mLoadmoreChannelsToBeListed.clear();
            mLoadmoreChannelsToBeListed = null;
        }

        if (null != mLoadmoreSearchItemToBeListed) {
            mLoadmoreSearchItemToBeListed.clear();
            mLoadmoreSearchItemToBeListed = null;
        }
    }


}
