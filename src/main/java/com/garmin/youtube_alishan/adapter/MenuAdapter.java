package com.garmin.youtube_alishan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.garmin.youtube_alishan.R;
import com.garmin.youtube_alishan.YouTubePresentation;
import com.garmin.youtube_alishan.datatype.SelectedMenuType;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;

import java.lang.ref.WeakReference;

/**
 * Adapter for the left menu list. The three top rows are Recommended, Playlists and Subscriptions.
 * Only one submenu is unfolded at a time, and its items are inserted below its own header. With
 * playlists unfolded the order is Recommended, Playlists, the playlists, an optional "more" row,
 * then Subscriptions. With subscriptions unfolded it is the three headers, then the channels, then
 * an optional "more" row.
 */
public class MenuAdapter extends BaseAdapter {
	/**
	 * Context and presentation are held weakly so the adapter does not keep them reachable. Every
	 * get() here assumes they are still alive.
	 */
	private final WeakReference<Context> 			   mContext;
	private final WeakReference<YouTubePresentation> mPresentation;
	private SelectedMenuType mSelectedMenu;
	
	private LinearLayout mRecommmendedMenu;
	private LinearLayout mPlaylistsMenu;
	private LinearLayout mSubscriptionsMenu;

	//the value stores first layer menu items' number, for better code understanding
	private final int MENU_NUMBER_LAYER_1 = 3;  
	/** be true when "Play lists" menu is unfolded**/
	private Boolean  mIsPlaylistsUnfold;
	/**be true when "Subscription" menu is unfolded**/
	private Boolean  mIsSubscriptionsUnfold;
	public YoutubeConstants.LeftMenuType mMenuType;
	/** an instance for TAG to indicate attributes and actions of this class in log printing*/
	private static final String TAG = "MenuAdapter";
	
	/**
	 * Starts with both submenus folded and Recommended as the selected menu, so getCount() is 3 on
	 * first show.
	 */
	public MenuAdapter(Context context, YouTubePresentation presentation) {
		mContext = new WeakReference<Context>(context);
		mPresentation = new WeakReference<YouTubePresentation>(presentation);
		mIsSubscriptionsUnfold = false;
		mIsPlaylistsUnfold = false;
		mSelectedMenu = new SelectedMenuType();
		

		// set recommend menu be default left menu type when first enter into YouTube App
		mMenuType = YoutubeConstants.LeftMenuType.MENU_RECOMMENDED;
	}
	
	/**
	 * Returns the live object that the click listeners below mutate, not a copy.
	 */
	public SelectedMenuType getSelectedMenu() {
		return mSelectedMenu;
	}

	/**
	 * Listeners read this field when they run, so a replacement takes effect on their next click
	 * and the next redraw.
	 */
	public void setSelectedMenu(SelectedMenuType selected_menu) {
		this.mSelectedMenu = selected_menu;
	}
	
	/**
	 * Row count for the current fold state. For example, 5 playlists with a "more" row gives 5 + 3
	 * + 1 = 9. While that list is responding or refreshing the count is 3 + 1 = 4, with a single
	 * loading row.
	 */
	@Override
	public int getCount() {
		//if there is both no submenu unfolded -means there are only 3 menu item in the left list view
		if(!mIsSubscriptionsUnfold  &&  !mIsPlaylistsUnfold )
			return MENU_NUMBER_LAYER_1;
		else  //either submenu is unfolded
		{
			// Playlists is tested before subscriptions, the same order getView uses. If both flags
			// were set, the playlists layout would win in both methods and count and rows would
			// still agree.
			if( true == mIsPlaylistsUnfold )
			{
				// while the playlists menu is responding or refreshing, only a loading item is shown
				// so "more item" should not be showed
				if( ( false == mPresentation.get().mIfRespondingPlaylistsMenu )
						&& ( false == mPresentation.get().mIfListViewForPlaylistsMenuRefreshing ) )
				{
					// The extra 1 is the "more" row, which getView places just above
					// Subscriptions.
					if(mPresentation.get().mCurrentMoreItemSituationForPlaylists.getIsMoreItemExit())
						return mPresentation.get().mCurrentPlaylistsToBeListed.size()+MENU_NUMBER_LAYER_1+1;
					else
						return mPresentation.get().mCurrentPlaylistsToBeListed.size()+MENU_NUMBER_LAYER_1 ;
				}				
				else
					return (MENU_NUMBER_LAYER_1+1); //return MENU_NUMBER_LAYER_1 plus 1 for the loading item

			}					
			else if( true == mIsSubscriptionsUnfold )
			{
				// while the subscriptions menu is responding or refreshing, only a loading item is shown
				// so "more item" should not be showed
				if( ( false == mPresentation.get().mIfRespondingSubscriptionsMenu ) 
						&& ( false == mPresentation.get().mIfListViewForSubscriptionsMenuRefreshing ) )
				{
					if(mPresentation.get().mCurrentMoreItemSituationForChannels.getIsMoreItemExit())
						return mPresentation.get().mCurrentChannelsToBeListed.size()+ MENU_NUMBER_LAYER_1+1;
					else
						return mPresentation.get().mCurrentChannelsToBeListed.size()+ MENU_NUMBER_LAYER_1;
				}
				else
					return (MENU_NUMBER_LAYER_1+1);
			}	
			else
			{
				Log.e("YouTubePresentation", "you cannot unfold submenu of subscription and playlist at the same time");
				return 0;
			}
		}
    }

	/**
	 * Rows bind their own click listeners in getView, so no item or id is looked up through the
	 * adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every call inflates a fresh row. The passed-in view is only handed back on the fallback
	 * paths.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {	
		// when no submenu unfolded
		if( !mIsSubscriptionsUnfold  &&  !mIsPlaylistsUnfold )
		{
			// Relies on the LeftMenuType ordinals of Recommended, Playlists and Subscriptions
			// matching row positions 0, 1 and 2.
			if(YoutubeConstants.LeftMenuType.MENU_RECOMMENDED.ordinal() == position)
			{	
				View recommended;
				// resolution type 1 uses the 1080p layouts, every other type the normal ones
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				}
				// Recommended menu
				mRecommmendedMenu = ((LinearLayout) recommended.findViewById(R.id.menu_layout) );
				if( mMenuType == YoutubeConstants.LeftMenuType.MENU_RECOMMENDED)
					mRecommmendedMenu.setSelected(true); // set default select of "recommended" menu item
				else
					mRecommmendedMenu.setSelected(false);
			    
				// When click the "Recommended" Menu
				recommended.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					    		mPresentation.get().recommendSelected(v);
					    		mMenuType = YoutubeConstants.LeftMenuType.MENU_RECOMMENDED; // set current left menu type
					        }
					    }
					); 

				return recommended;
			}
			else if(YoutubeConstants.LeftMenuType.MENU_PLAYLISTS.ordinal() == position)
			{
				View playlists;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				}
				// Playlists menu
				mPlaylistsMenu = ((LinearLayout) playlists.findViewById(R.id.menu_layout) );
				if( mMenuType == YoutubeConstants.LeftMenuType.MENU_PLAYLISTS)
					mPlaylistsMenu.setSelected(true); // set default select of playlists menu item
				else
					mPlaylistsMenu.setSelected(false);
				
				((RelativeLayout)playlists.findViewById(R.id.unfold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Playlists" Menu
				playlists.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mPresentation.get().playlistsSelected(v);
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_PLAYLISTS; // set current left menu type
					        	// reset the selected menu to this normal item
					        	mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Playlists");
					        	
					        	// The flag must be set before notifyDataSetChanged so that
					        	// getCount and getView see the unfolded layout. setSelection runs
					        	// after the notify so the list scrolls against the new rows.
					        	mIsPlaylistsUnfold = true; 
					        	mPresentation.get().mMenuAdapter.notifyDataSetChanged();
								
					        	mPresentation.get().mMenuListView.setSelection(1);    //pitch up the playlist menu item
					        }
					    }
					);
				return playlists;
			}
			else if(YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS.ordinal() == position)
			{
				View subscriptions;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				}
				// "My Subscriptions" menu
				mSubscriptionsMenu = ((LinearLayout) subscriptions.findViewById(R.id.menu_layout) );
				if( mMenuType == YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS)
					mSubscriptionsMenu.setSelected(true);
				else
					mSubscriptionsMenu.setSelected(false);

				((RelativeLayout)subscriptions.findViewById(R.id.unfold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Subscriptions" Menu
				subscriptions.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mPresentation.get().subscriptionsSelected(v);
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS; // set current left menu type
					        	// reset the selected menu to this normal item
					        	mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Subscription");

								mIsSubscriptionsUnfold = true;
					        	mPresentation.get().mMenuAdapter.notifyDataSetChanged();
					        	
					        	mPresentation.get().mMenuListView.setSelection(2);    //pitch up the subscriptions menu item
					        }
					    }
					); 
				return subscriptions;
			}
			else 
			{
				Log.e(TAG, "code should not reach here, bug!");
				return v;
			}
		}
		
		else if( true == mIsPlaylistsUnfold )// when "play list" submenu is unfolded
		{	
			if(YoutubeConstants.LeftMenuType.MENU_RECOMMENDED.ordinal() == position)
			{
				View recommended;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				}
				// Recommended menu
				mRecommmendedMenu = ((LinearLayout) recommended.findViewById(R.id.menu_layout) );
				// While a submenu is unfolded, the other top rows are never drawn selected,
				// whatever mMenuType holds.
				mRecommmendedMenu.setSelected(false); 
			    
				// When click the "Recommended" Menu
				recommended.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					    		mPresentation.get().recommendSelected(v);
					    		mMenuType = YoutubeConstants.LeftMenuType.MENU_RECOMMENDED; // set current left menu type
					        }
					    }
					); 

				return recommended;
			}
			
			else if(YoutubeConstants.LeftMenuType.MENU_PLAYLISTS.ordinal() == position)
			{	
				View playlists;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				}
				// Playlists menu
				mPlaylistsMenu = ((LinearLayout) playlists.findViewById(R.id.menu_layout) );
				// The unfolded header is always drawn selected and shows the fold image instead of
				// the unfold image.
				mPlaylistsMenu.setSelected(true);
				
				((RelativeLayout)playlists.findViewById(R.id.fold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Playlists" Menu
				playlists.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mPresentation.get().playlistsSelected(v);
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_PLAYLISTS; // set current left menu type
					        	// reset the selected menu to this normal item
					        	mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Playlists");
					        	
					        	// Tapping the unfolded header folds it again. No scroll follows,
					        	// because the header keeps position 1.
					        	mIsPlaylistsUnfold = false;
					        	mPresentation.get().mMenuAdapter.notifyDataSetChanged();
					        }
					    }
					); 
				return playlists;
			}
			else if( ( getCount()-1 ) == position ) // last menu
			{	
				View subscriptions;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				}
				// "My Subscriptions" menu
				mSubscriptionsMenu = ( (LinearLayout) subscriptions.findViewById(R.id.menu_layout) );
				mSubscriptionsMenu.setSelected(false);

				((RelativeLayout)subscriptions.findViewById(R.id.unfold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Subscriptions" Menu
				subscriptions.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mPresentation.get().subscriptionsSelected(v);
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS; // set current left menu type
					        	
					        	// Playlists is cleared before subscriptions is set, so only one
					        	// submenu stays unfolded. After the fold, Subscriptions is back at
					        	// position 2, which is why setSelection(2) follows.
					        	mIsPlaylistsUnfold = false;
								mIsSubscriptionsUnfold = true;
								// reset the selected menu to this normal item
								mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Subscription");
				        
								mPresentation.get().mMenuAdapter.notifyDataSetChanged();
					        	
					        	mPresentation.get().mMenuListView.setSelection(2);    //pitch up the subscriptions menu item
					        }
					    }
					); 
				return subscriptions;
			}
			else //  list of playlists
			{
				View newView;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu, parent, false);
					break;
				}
				
				// while the playlists menu is responding or refreshing, only a loading item is shown
				// so "more item" should not be showed
				if( ( false == mPresentation.get().mIfRespondingPlaylistsMenu )
						&& ( false == mPresentation.get().mIfListViewForPlaylistsMenuRefreshing ) )
				{
					// The "more" row is at getCount() - 2 here, because Subscriptions takes the
					// last position. In the 9-row example that is position 7.
					if( ( mPresentation.get().mCurrentMoreItemSituationForPlaylists.getIsMoreItemExit() )&& ( ( getCount() - 2 ) == position ) ) // the second last menu
					{	
						// While more items are loading, the row shows only a spinner and gets no
						// listener, so onLoadMore cannot be triggered again from it.
						if( mPresentation.get().mIfListViewForPlaylistsMenuLoadingMore )
						{
							// hide content data section
							newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
							newView.findViewById(R.id.ProgressBar_LinearLayout).setVisibility(View.VISIBLE);
						}
						else
						{
							// hide content data section
							newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
							newView.findViewById(R.id.more_text_LinearLayout).setVisibility(View.VISIBLE);
											
							// When click the "more" Menu
							newView.findViewById(R.id.more_text_LinearLayout).setOnClickListener(
								    new View.OnClickListener() {
								        @Override
										public void onClick(View v) {
								    		mPresentation.get().mListenerForPlaylistMenu.onLoadMore();
								        }
								    }
							); 
						}

					}
					else // content menu 
					{    
						newView.findViewById(R.id.playlist_content).setVisibility(View.VISIBLE);
                        // Position 2 maps to the first playlist. In the 9-row example, positions 2
                        // to 6 give indexes 0 to 4.
                        final int index = position - 2; //minus the "Recommended" and "Playlists" menu items above the playlists
						// The region is checked first, so the "Playlists" and "Subscription"
						// detail strings set by header clicks are never compared against an item
						// id.
						if( ( SelectedMenuType.MenuRegion.SUB_PLAYLISTS_ITEM == mSelectedMenu.getMenuRegion() )
								&& ( mSelectedMenu.getDetail().equals( mPresentation.get().mCurrentPlaylistsToBeListed.get(index).getID()) ) )
						{
							// highlight the title of the selected menu item
							(((TextView)newView.findViewById(R.id.title))).setTextColor(0xFF16B8FF);
						}
						(((TextView)newView.findViewById(R.id.title))).setText(mPresentation.get().mCurrentPlaylistsToBeListed.get(index).getTitle());
						
						// The listener captures only the index. The list entry is fetched when the
						// click happens, so it reads whatever that index holds at that moment.
						newView.findViewById(R.id.main_target).setOnClickListener(
								new View.OnClickListener(){			
								public void onClick(View v){

									mPresentation.get().mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
									mPresentation.get().mListPosition = YoutubeConstants.ListStep.INTO_PLAYLISTS;
									((ImageView)mPresentation.get().findViewById(R.id.back_arrow_in_title_bar)).setVisibility(View.VISIBLE);
									(((TextView)mPresentation.get().findViewById(R.id.title_text))).setText(mPresentation.get().mCurrentPlaylistsToBeListed.get(index).getTitle());

									// show the videos of the selected playlist
							    	mPresentation.get().onPlaylistSelected(mPresentation.get().mCurrentPlaylistsToBeListed.get(index));
																		
									// remember the selected playlist
						        	mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.SUB_PLAYLISTS_ITEM);
									// The selection is stored before notifyDataSetChanged so the
									// redraw can highlight this row's title.
									mSelectedMenu.setDetail( mPresentation.get().mCurrentPlaylistsToBeListed.get(index).getID());

									// update menu item's background and text color
									mPresentation.get().mMenuAdapter.notifyDataSetChanged();
								}
						});
					}
				}
				else
				{
					// hide content data section
					newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
					// In this state getCount() is 4. Position 2 is this spinner row and position 3
					// is Subscriptions.
					newView.findViewById(R.id.ProgressBar_LinearLayout).setVisibility(View.VISIBLE);
				}

				return newView;
			}
		}
		else if( true == mIsSubscriptionsUnfold )// when "MY Subscription" submenu is unfolded
		{
			if(YoutubeConstants.LeftMenuType.MENU_RECOMMENDED.ordinal() == position)
			{
				View recommended;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					recommended = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_recommended, parent, false);
					break;
				}
				// Recommended menu
				mRecommmendedMenu = ((LinearLayout) recommended.findViewById(R.id.menu_layout) );
				mRecommmendedMenu.setSelected(false); 
			    
				// When click the "Recommended" Menu
				recommended.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_RECOMMENDED; // set current left menu type
					    		mPresentation.get().recommendSelected(v);
					        }
					    }
					); 

				return recommended;
			}
			else if(YoutubeConstants.LeftMenuType.MENU_PLAYLISTS.ordinal() == position)
			{	
				View playlists;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					playlists = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_playlists, parent, false);
					break;
				}
				// Playlists menu
				mPlaylistsMenu = ((LinearLayout) playlists.findViewById(R.id.menu_layout) );
				mPlaylistsMenu.setSelected(false);
				
				((RelativeLayout)playlists.findViewById(R.id.unfold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Playlists" Menu
				playlists.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {	
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_PLAYLISTS; // set current left menu type
					        	mPresentation.get().playlistsSelected(v);
					        	
					        	// Switching straight from subscriptions to playlists sets one flag
					        	// and clears the other in the same click, so both are never true
					        	// at once.
					        	mIsPlaylistsUnfold = true; 
								mIsSubscriptionsUnfold = false;
								// reset the selected menu to this normal item
								mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Playlists");
					        	
					        	mPresentation.get().mMenuAdapter.notifyDataSetChanged();
					        	
					        	// Playlists keeps position 1 in both layouts, so the list scrolls
					        	// its header to the top.
					        	mPresentation.get().mMenuListView.setSelection(1);    //pitch up the playlist menu item

					        }
					    }
					); 
				return playlists;
			}
			else if( ( YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS.ordinal() ) == position)
			{	
				View subscriptions;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					subscriptions = LayoutInflater.from(mContext.get()).inflate(R.layout.menu_item_normal_subscriptions, parent, false);
					break;
				}
				// "My Subscriptions" menu
				mSubscriptionsMenu = ((LinearLayout) subscriptions.findViewById(R.id.menu_layout) );
				mSubscriptionsMenu.setSelected(true); 

				((RelativeLayout)subscriptions.findViewById(R.id.fold_image_RelativeLayout)).setVisibility(View.VISIBLE);
								
				// When click the "Subscriptions" Menu
				subscriptions.findViewById(R.id.menu_layout).setOnClickListener(
					    new View.OnClickListener() {
					        @Override
							public void onClick(View v) {
					        	mMenuType = YoutubeConstants.LeftMenuType.MENU_SUBSCRIPTIONS; // set current left menu type
					        	mPresentation.get().subscriptionsSelected(v);
					        	
					        	// reset the selected menu to this normal item
					        	mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.NORMAL_ITEM);
								mSelectedMenu.setDetail("Subscription");
								// Tapping the unfolded Subscriptions header folds it. The count
								// drops back to 3 on the notify.
								mIsSubscriptionsUnfold = false;
					        	mPresentation.get().mMenuAdapter.notifyDataSetChanged();
					        }
					    }
					); 
				return subscriptions;
			}
			else //  list of channels
			{
				View newView;
				switch (SafeModePresentation.getResolutionType()) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu, parent, false);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu_1080p, parent, false);					
					break;
				default:
					// Generate Layout
					newView = LayoutInflater.from(mContext.get()).inflate(R.layout.playlists_list_item_sub_menu, parent, false);
					break;
				}
				
				// while the subscriptions menu is responding or refreshing, only a loading item is shown
				// so "more item" should not be showed
				if(   ( false == mPresentation.get().mIfRespondingSubscriptionsMenu )
					&& ( false == mPresentation.get().mIfListViewForSubscriptionsMenuRefreshing ) )
				{
					// The "more" row is the last row here, because Subscriptions sits above the
					// channels rather than below them.
					if( ( mPresentation.get().mCurrentMoreItemSituationForChannels.getIsMoreItemExit() )&& ( ( getCount() - 1 ) == position ) )
					{
						if( mPresentation.get().mIfListViewForSubscriptionsMenuLoadingMore )
						{
							// hide content data section
							newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
							newView.findViewById(R.id.ProgressBar_LinearLayout).setVisibility(View.VISIBLE);
						}
						else
						{
							// hide content data section
							newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
							newView.findViewById(R.id.more_text_LinearLayout).setVisibility(View.VISIBLE);
											
							// When click the "more" Menu
							newView.findViewById(R.id.more_text_LinearLayout).setOnClickListener(
								    new View.OnClickListener() {
								        @Override
										public void onClick(View v) {
								    		mPresentation.get().mListenerForSubscirpitionsMenu.onLoadMore();
								        }
								    }
							); 
						}
					}
					else
					{
						newView.findViewById(R.id.playlist_content).setVisibility(View.VISIBLE);
						// Channels start after the three headers. For example, with 4 channels and
						// a "more" row the count is 8, positions 3 to 6 map to indexes 0 to 3, and
						// 7 is "more".
						final int index = position - MENU_NUMBER_LAYER_1; //minus the three first layer menu items above the channels
						if( ( SelectedMenuType.MenuRegion.SUB_SUBSCRIPTIONS_ITEM == mSelectedMenu.getMenuRegion() )
								&& ( mSelectedMenu.getDetail().equals( mPresentation.get().mCurrentChannelsToBeListed.get(index).getID()) ) )
						{
							// highlight the title of the selected menu item
							(((TextView)newView.findViewById(R.id.title))).setTextColor(0xFF16B8FF);
						}
						(((TextView)newView.findViewById(R.id.title))).setText(mPresentation.get().mCurrentChannelsToBeListed.get(index).getTitle());
						
						newView.findViewById(R.id.main_target).setOnClickListener(
								new View.OnClickListener(){			
								public void onClick(View v){
									mPresentation.get().mWhatIsAppDoing = YoutubeConstants.AppDoingType.DISPLAY_VIDEOS_LIST;
									mPresentation.get().mListPosition = YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS;
									((ImageView)mPresentation.get().findViewById(R.id.back_arrow_in_title_bar)).setVisibility(View.VISIBLE);								
									(((TextView)mPresentation.get().findViewById(R.id.title_text))).setText(mPresentation.get().mCurrentChannelsToBeListed.get(index).getTitle());
									
									// show the videos of the selected channel
									mPresentation.get().onChannelSelected(mPresentation.get().mCurrentChannelsToBeListed.get(index));

									// remember the selected channel
									mSelectedMenu.setMenuRegion(SelectedMenuType.MenuRegion.SUB_SUBSCRIPTIONS_ITEM);
									// As with playlists, the id is stored before the notify so the
									// redraw highlights the chosen channel.
									mSelectedMenu.setDetail(mPresentation.get().mCurrentChannelsToBeListed.get(index).getID());
									// update menu item's background and text color
									mPresentation.get().mMenuAdapter.notifyDataSetChanged();
								}
						});						
					}

				}
				else
				{
					// hide content data section
					newView.findViewById(R.id.playlist_content).setVisibility(View.GONE);
					// In this state getCount() is 4, and position 3 is this spinner row.
					newView.findViewById(R.id.ProgressBar_LinearLayout).setVisibility(View.VISIBLE);
				}

				return newView;
			}
		}
		else
		{
			Log.e("MenuAdapter", "you cannot unfold submodule of subscription and playlist in the same time");
			return v;
		}
	}
	
	/**
	 * Folds both submenus without notifying the list. getCount() returns 3 afterwards, so the list
	 * must be notified before it next lays out rows.
	 */
	public void resetFoldUnfoldFlag()
    {
    	mIsPlaylistsUnfold = false;
		mIsSubscriptionsUnfold = false;
    }

	
}
