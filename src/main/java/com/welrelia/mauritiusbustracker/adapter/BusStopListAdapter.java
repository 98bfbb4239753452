/*
 * Shows a plain array of bus stop names, reusing the bus list's row layout but always showing only
 * its bus-stop half. Each name is uppercased when its row is bound, and positions serve as ids.
 */
package com.welrelia.mauritiusbustracker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrelia.mauritiusbustracker.R;

public class BusStopListAdapter extends BaseAdapter {

	/**
	 * Each adapter keeps the inflater of its own activity.
	 */
	LayoutInflater inflater = null;
	Activity activity;
	String[] busStopList;

	public BusStopListAdapter(Activity activity, String[] busStopList) {
		this.activity = activity;
		this.busStopList = busStopList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busStopList.length;
	}

	@Override
	public String getItem(int position) {
		return busStopList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.row_bus_stop_list, null);
		}

		// init the view
		View busStopList = rowView.findViewById(R.id.row_bus_stop);
		View busList = rowView.findViewById(R.id.row_bus_liat);
		// The row layout holds both halves, so both visibilities are set on every bind instead of
		// relying on the inflated defaults.
		busStopList.setVisibility(View.VISIBLE);
		busList.setVisibility(View.GONE);
		TextView busStopName = (TextView) rowView.findViewById(R.id.txt_bus_stop_name);
		// A null array entry would throw here on toUpperCase.
		busStopName.setText(getItem(position).toUpperCase());

		return rowView;
	}
}
