/*
 * Backs the account list with single selection, kept as the isSelected flag on each
 * AccountContent. select sets one flag and clears the rest, and getSelectedItem returns the first
 * flagged index. getView reuses row views through a ViewHolder tag, and row clicks go back through
 * the ListView so its item click listener fires. setList must be called before the list is shown,
 * because every count and item lookup reads that list.
 */
package com.garmin.youtube_alishan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.SafeModePresentation;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private final String TAG = AccountListAdapter.class.getName();
	private List<AccountContent> mEmailAccountList;
	private AccountContent mEmailAccount;
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private ListView mListView;

	public AccountListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<AccountContent> list) {
		mEmailAccountList = list;
	}

	/**
	 * If the row is already selected, no flags change, but the list is still redrawn. For example,
	 * select(2) on [F,T,F] gives [F,F,T], and select(1) on [F,T,F] leaves it unchanged.
	 */
	public void select(int position) {
		if (!mEmailAccountList.get(position).isSelected()) {
			mEmailAccountList.get(position).setSelected(true);

			for (int i = 0; i < mEmailAccountList.size(); i++) {
				if (i != position) {
					mEmailAccountList.get(i).setSelected(false);
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns -1 when no entry is flagged.
	 */
	public int getSelectedItem() {
		for (int i = 0; i < mEmailAccountList.size(); i++) {
			if (mEmailAccountList.get(i).isSelected()) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getCount() {
		return mEmailAccountList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mEmailAccountList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	} 

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			int scrType = SafeModePresentation.getResolutionType();

			switch(scrType){
			case(SafeModePresentation.ResolutionType.RESOLUTION_720P): 
				convertView = mInflater.inflate(R.layout.account_dialog_radio_selector_list_item, null);
				break;
			case(SafeModePresentation.ResolutionType.RESOLUTION_1080P): 
				convertView = mInflater.inflate(R.layout.account_dialog_radio_selector_list_item_1080p, null);
				break;
			default: 
				convertView = mInflater.inflate(R.layout.account_dialog_radio_selector_list_item, null);
			}			
			mHolder.radioBtn = (RadioButton) convertView.findViewById(R.id.radioButton);
			// The radio button takes no touches, so taps reach the row's own click listener and
			// the check state comes only from the selection flags.
			mHolder.radioBtn.setClickable(false);
			mHolder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mEmailAccount = (AccountContent) this.getItem(pos);

		mHolder.radioBtn.setChecked(mEmailAccount.isSelected());	
		mHolder.textView.setText(mEmailAccount.getEmail());

		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					// The position is read from the view at click time, and performItemClick then
					// runs the ListView's item click listener as if the row had been tapped.
					int position = mListView.getPositionForView(v);
					mListView.performItemClick(mListView, position, mListView.getItemIdAtPosition(position));
				} else {
					// Reached when setListViewValue was not called, in which case the click has no
					// effect.
					Log.e(TAG, "null mListView. Check this.");
				}
			}
		});

		return convertView;
	}

	public void setListViewValue(ListView listView) {
		this.mListView = listView;
	}

	private class ViewHolder {  
		RadioButton radioBtn;
		TextView textView;
	}
}
