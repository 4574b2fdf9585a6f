/*
 * Backs a searchable list of Company rows, each showing its toString text beside a radio button
 * that mirrors isChecked. The constructor keeps the full list in tempList, while companyArrayList
 * holds what is displayed. CompanySearch filters tempList case-insensitively on description and
 * number, and publishResults swaps in the result and refreshes the view. An empty query restores
 * the full list, and every query starts from the full list, so filters never stack.
 */
package com.branerix.ln.customer360.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Company;

import java.util.ArrayList;

public class CompanyListAdapter extends BaseAdapter implements Filterable {
	/**
	 * Rows currently displayed. publishResults replaces this field, so getCount and getItem always
	 * read the latest filter result.
	 */
	ArrayList<Company> companyArrayList;
	/**
	 * Unfiltered source list. It starts as the same object as companyArrayList but is never
	 * reassigned, so it survives filtering.
	 */
	ArrayList<Company> tempList;
	private  Context context;
	public CompanyListAdapter(ArrayList<Company> arrayList, Context mContext){
		companyArrayList=arrayList;
		tempList = companyArrayList;
		context=mContext;
	}
	public int getCount() {
		return companyArrayList.size();
	}

	public Company getItem(int position) {
		return companyArrayList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// context is overwritten with the parent's context each time a new row is inflated.
			context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_company_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Company companyObject = getItem(position);
		viewHolder.updateObject(companyObject);

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Each call creates a new filter, and all of them read and write the adapter's shared
		// lists.
		Filter companyFilter = new CompanySearch();
		return companyFilter;
	}

	public class CompanySearch extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			try {
				// The query is trimmed and lowercased, so "  ACME " matches the description "Acme
				// Corp".
				String searchStr = constraint.toString().trim().toLowerCase();
				if (TextUtils.isEmpty(searchStr)) {
					filterResults.values = tempList;
					filterResults.count = tempList.size();
				} else {
					ArrayList<Company> filterArrayList = new ArrayList<>();
					for (int i = 0; i < tempList.size(); i++) {
						// && binds tighter than ||, so each field is null-checked before its own
						// contains test. A row matching both fields is still added only once.
						if (tempList.get(i).companyDesc != null && tempList.get(i).companyDesc.toLowerCase().contains(searchStr)
								|| tempList.get(i).companyNumber != null && tempList.get(i).companyNumber.toLowerCase().contains(searchStr)) {
							filterArrayList.add(tempList.get(i));
						}
					}
					filterResults.values = filterArrayList;
					filterResults.count = filterArrayList.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// The displayed list is replaced rather than modified, which leaves tempList intact
			// for the next query.
			companyArrayList = (ArrayList<Company>) results.values;
			notifyDataSetChanged();

		}

	}

	public class ViewHolder {
		TextView companyId;
		RadioButton companySelection;
		public ViewHolder(View view){
			companyId = (TextView)view.findViewById(R.id.listViewText);
			companySelection=(RadioButton)view.findViewById(R.id.listView_radioButton);
		}
		public void updateObject(Company companyObject){
			companyId.setText(companyObject.toString());
			// Both states are set explicitly because a recycled row would otherwise keep the
			// previous row's check.
			if(companyObject.isChecked){
				companySelection.setChecked(true);
			}else{
				companySelection.setChecked(false);
			}
		}
	}
}
