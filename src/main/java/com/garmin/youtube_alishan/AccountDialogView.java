/*
 * Builds the account-picker dialog view, choosing a layout by screen resolution type. When
 * showButton is true it hides the list and shows only a leave-the-app message. Otherwise it fills
 * a single-choice list with one entry per account name plus a trailing add-account entry, backed
 * by AccountListAdapter. The OK and Cancel buttons forward to listeners taken from the activity in
 * onAttach, so onAttach has to run before either button is clicked.
 */
package com.garmin.youtube_alishan;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.SafeModePresentation;

import java.util.ArrayList;
import java.util.List;

public class AccountDialogView {
	private View mView;
	private LinearLayout mParentPanel;
	private AccountListAdapter mListAdapter;
	private ListView mListView;
	private List<AccountContent> mEmailAccountList;
	private Button mOkBtn;
	private Button mCancelBtn;

	/**
	 * Visibility flag that is only stored and returned here; the constructor sets it to false and
	 * callers update it through setIsShow.
	 */
	private boolean mIsShow;

	/* Callback function */
	private AlertPositiveListener alertPositiveListener;
	private AlertNegativeListener alertNegativeListener;

	/**
	 * Delegates to the activity registered in onAttach.
	 */
	View.OnClickListener positiveListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			alertPositiveListener.onPositiveClick();
		}
	};

	View.OnClickListener negativeListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			alertNegativeListener.onNegativeClick();
		}
	};

	//Interface
	interface AlertNegativeListener {
		public void onNegativeClick();
	}

	interface AlertPositiveListener {
		public void onPositiveClick();
	}
	
	/**
	 * The account array is read only when showButton is false, and the list adapter is created
	 * only in that case.
	 */
	public AccountDialogView(Account[] account, Context context, Boolean showButton) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (mView == null) {
			int scrType = SafeModePresentation.getResolutionType();

			// The 720p type and any other type share the same layout; only 1080p gets its own.
			switch(scrType){
			case(SafeModePresentation.ResolutionType.RESOLUTION_720P): 
				mView = inflater.inflate(R.layout.account_dialog_radio_selector_list,null);
				break;
			case(SafeModePresentation.ResolutionType.RESOLUTION_1080P): 
				mView = inflater.inflate(R.layout.account_dialog_radio_selector_list_1080p,null);
				break;
			default: 
				mView = inflater.inflate(R.layout.account_dialog_radio_selector_list,null);
			}			
		}
		
		mParentPanel = (LinearLayout) mView.findViewById(R.id.parentPanel);
		TextView tv = (TextView) mView.findViewById(R.id.alertTitle);
		tv.setText(context.getResources().getString(R.string.Choose_Account_Title));


		mListView = (ListView) mView.findViewById(R.id.account_list);
		TextView tvMsg = ((TextView) mView.findViewById(R.id.reminderLeaveToPhone));
		// The message and the list are mutually exclusive: one is GONE whenever the other is
		// VISIBLE.
		if (showButton) {
			mListView.setVisibility(View.GONE);
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(context.getResources().getString(R.string.Choose_Account_Leave_App_Msg));
		} else {
			tvMsg.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mEmailAccountList = new ArrayList<AccountContent>();
			
			// Entries keep the array order, so list index i is account[i]. The add-account entry
			// comes last, so with two accounts it sits at index 2, equal to account.length.
			for (int count = 0; count < account.length; count++) {
				AccountContent mEmailToSend = new AccountContent();
				mEmailToSend.setEmail(account[count].name);
				mEmailAccountList.add(mEmailToSend);
			}

			// Add New Account option
			AccountContent mEmailToSend = new AccountContent();
			mEmailToSend.setEmail(context.getResources().getString(R.string.Choose_Account_Item_Add_Account));
			mEmailAccountList.add(mEmailToSend);

			mListAdapter = new AccountListAdapter(context);
			mListAdapter.setList(mEmailAccountList);		
			mListView.setAdapter(mListAdapter);
			// Gives the adapter the ListView so that row clicks it handles can be routed back to
			// the item click listener below.
			mListAdapter.setListViewValue(mListView);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
					// Marks the tapped row as the only selected one and redraws the list.
					mListAdapter.select(pos);
				}
			});
		}

		mCancelBtn = (Button) mView.findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(negativeListener);
		mCancelBtn.setText(android.R.string.cancel);

		mOkBtn = (Button) mView.findViewById(R.id.ok_btn);
		mOkBtn.setText(android.R.string.ok);
		mOkBtn.setOnClickListener(positiveListener);
		
		mIsShow = false;
	}
	
	public void setIsShow(boolean isShow){
		mIsShow = isShow;
	}
		
	public boolean getIsShow(){
		return mIsShow;
	}

	/**
	 * Relies on the adapter, which exists only when the constructor built the list.
	 */
	public void selectListViewItem(int index) {
		mListAdapter.select(index);
	}

	public int getSelectedListViewItem() {
		return mListAdapter.getSelectedItem();
	}

	public View getView() {
		return mView;
	}
	
	public View getParentPanel() {
		return mParentPanel;
	}

	/**
	 * Both listener fields are cast from the same activity, so it must implement both interfaces.
	 * A failed cast is rethrown with the activity's name in the message.
	 */
	public void onAttach(Activity activity) {		
		try {
			alertPositiveListener = (AlertPositiveListener) activity;
			alertNegativeListener = (AlertNegativeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString() + " must implement AlertListener");
		}
	}
}
