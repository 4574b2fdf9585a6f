/*
 * Shows each key of a name-to-flag map as a checkable row whose check mark mirrors the map value.
 * The key list is copied once in the constructor, so row order follows the map's iteration order
 * and keys added later are not shown. The flags themselves are read from the map on every getView.
 * Rows whose name matches the opportunities or quotes string, ignoring case, are drawn disabled.
 */
package com.branerix.ln.customer360.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.branerix.ln.customer360.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurePushPinMultiSelectAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Map shared with the caller, so value changes appear on the next redraw.
	 */
	private final Map<String, Boolean> pushPinCurrentLocaleMap;
	private final List<String> pushPinList;

	public ConfigurePushPinMultiSelectAdapter(final Context context, final Map<String, Boolean> configurePushPinMap) {
		pushPinCurrentLocaleMap = configurePushPinMap;
		mContext = context;
		// Snapshot of the keys that fixes both the row count and each position's name.
		pushPinList = new ArrayList<>(configurePushPinMap.keySet());
	}

	@Override
	public int getCount() {
		return pushPinList.size();
	}

	@Override
	public String getItem(int position) {
		return pushPinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent
					.getContext());
			convertView = inflater.inflate(
					R.layout.adapter_pushpin_multi_select, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String pushPinName = getItem(position);
		// A row is locked when its name equals either localized string ignoring case, for example
		// the opportunities label written in capitals.
		viewHolder.updatePushPinCheck(pushPinName, pushPinCurrentLocaleMap.get(pushPinName), mContext.getString(R.string.opportunities).equalsIgnoreCase(pushPinName) || mContext.getString(R.string.quotes).equalsIgnoreCase(pushPinName));

		return convertView;
	}

	private static class ViewHolder {
		private final CheckedTextView configurePushPinCheck;


		public ViewHolder(final View convertView) {
			configurePushPinCheck = ((CheckedTextView) convertView.findViewById(R.id.adapter_checked_textview));
		}

		/**
		 * The status is unboxed for setChecked, so every shown key must map to a non-null value.
		 */
		public void updatePushPinCheck(final String pushPinName, final Boolean pushPinStatus,final Boolean isLocked) {
			configurePushPinCheck.setText(pushPinName);
			configurePushPinCheck.setChecked(pushPinStatus);
			configurePushPinCheck.setEnabled(!isLocked);
			configurePushPinCheck.setClickable(isLocked);

		}
	}
}
