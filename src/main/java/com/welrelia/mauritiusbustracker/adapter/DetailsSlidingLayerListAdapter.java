/*
 * Lists the stops of a route as a vertical timeline, with one row per stop name and a connecting
 * bar above and below each icon. The stop order and the highlighted stop are read from
 * DetailsFragment.busRoute on every bind, so that field must be set before the list is shown.
 * initialiseRow picks the name for the position, then chooses a start, finish or plain icon and
 * which bars to show.
 */
package com.welrelia.mauritiusbustracker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;

import java.util.List;

public class DetailsSlidingLayerListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Static, so each new adapter replaces the activity that all instances see.
	 */
	static Activity activity;
	List<String> busStopNameList;

	public DetailsSlidingLayerListAdapter(Activity activity, List<String> busStopNameList) {
		DetailsSlidingLayerListAdapter.activity = activity;
		this.busStopNameList = busStopNameList;
		inflater = (LayoutInflater) DetailsSlidingLayerListAdapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busStopNameList.size();
	}

	@Override
	public String getItem(int position) {
		return busStopNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.row_details_sliding_layer, null);
		}

		return initialiseRow(rowView, position);
	}

	View initialiseRow(View rowView, int position){
		TextView busStopName = (TextView) rowView.findViewById(R.id.bus_stop_name);
		ImageView rowIcon = (ImageView) rowView.findViewById(R.id.route_icon);
		ImageView rowIconStart = (ImageView) rowView.findViewById(R.id.route_icon_start);
		ImageView rowIconFinish = (ImageView) rowView.findViewById(R.id.route_icon_finish);
		LinearLayout topVertical = (LinearLayout) rowView.findViewById(R.id.top_vertical_bar);
		LinearLayout bottomVertical = (LinearLayout) rowView.findViewById(R.id.bottom_vertical_bar);

		String strBusStopName = "";
		// Direction 0 keeps the list order, and any other value reads it backwards. For example,
		// with 5 stops, position 0 shows index 4 and position 4 shows index 0.
		if (DetailsFragment.busRoute.direction == 0) {
			strBusStopName = busStopNameList.get(position);
		} else {
			strBusStopName = busStopNameList.get(busStopNameList.size() - 1 - position);
		}

		// Add text
		busStopName.setText(strBusStopName);

		// Add the flag to the departure point
		if (strBusStopName.equals(DetailsFragment.busRoute.currentBusStop)) {
			topVertical.setVisibility(View.VISIBLE);
			bottomVertical.setVisibility(View.VISIBLE);
			rowIconStart.setVisibility(View.VISIBLE);
			rowIconFinish.setVisibility(View.GONE);
			rowIcon.setVisibility(View.GONE);
		}// add the icon to the last one
		else if (position == busStopNameList.size() - 1) {
			topVertical.setVisibility(View.VISIBLE);
			bottomVertical.setVisibility(View.GONE);
			rowIconFinish.setVisibility(View.VISIBLE);
			busStopName.setVisibility(View.VISIBLE);
			rowIconStart.setVisibility(View.GONE);
			rowIcon.setVisibility(View.GONE);
		} else {
			topVertical.setVisibility(View.VISIBLE);
			bottomVertical.setVisibility(View.VISIBLE);
			rowIcon.setVisibility(View.VISIBLE);
			busStopName.setVisibility(View.VISIBLE);
			rowIconStart.setVisibility(View.GONE);
			rowIconFinish.setVisibility(View.GONE);
		}

		// Fix on logo 0
		if (position == 0) {
			topVertical.setVisibility(View.INVISIBLE);
			bottomVertical.setVisibility(View.VISIBLE);

		}

		return rowView;
	}
}
