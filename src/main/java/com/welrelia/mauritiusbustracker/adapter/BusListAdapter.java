/*
 * Binds a list of BusArrival objects to rows of one shared row layout that holds both a bus-stop
 * half and a bus half, and shows the half that the screen given at construction calls for. getView
 * reuses convertView when the list supplies one, and selectDispplayedRow then switches the two
 * halves and fills the visible one. The list passed in is held directly, so getCount and getItem
 * see later changes to it. Positions double as item ids.
 */
package com.welrelia.mauritiusbustracker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.controller.BusArrival;

import java.util.List;

public class BusListAdapter extends BaseAdapter {

	/**
	 * Each adapter keeps the inflater of its own activity.
	 */
	LayoutInflater inflater = null;
	/**
	 * Fixed at construction, and decides in selectDispplayedRow which half of every row is shown.
	 * For any screen other than BUS_STOP_LIST or BUS_LIST, neither branch runs and the row keeps
	 * the visibility it was inflated or recycled with.
	 */
	HomeFragmentActivity.SCREENS fragmentScreen;
	Activity activity;
	List<BusArrival> BusArrivals;

	public BusListAdapter(Activity activity, HomeFragmentActivity.SCREENS fragmentScreen, List<BusArrival> BusArrivals) {
		this.activity = activity;
		this.fragmentScreen = fragmentScreen;
		this.BusArrivals = BusArrivals;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return BusArrivals.size();
	}

	@Override
	public BusArrival getItem(int position) {
		return BusArrivals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Inflated only when there is no recycled row to reuse.
			rowView = inflater.inflate(R.layout.row_bus_stop_list, null);
		}

		// get data of the position
		BusArrival busArrival = BusArrivals.get(position);

		// init the view
		selectDispplayedRow(rowView, busArrival);

		return rowView;
	}

	/**
	 * Every row comes from one layout, and a recycled row may last have been shown in either mode,
	 * so each branch sets the visibility of both halves explicitly.
	 */
	void selectDispplayedRow(View rowViewLayout, BusArrival busArrival) {
		View busStopList = rowViewLayout.findViewById(R.id.row_bus_stop);
		final View busList = rowViewLayout.findViewById(R.id.row_bus_liat);

		if (fragmentScreen == HomeFragmentActivity.SCREENS.BUS_STOP_LIST) {
			busStopList.setVisibility(View.VISIBLE);
			busList.setVisibility(View.GONE);
			TextView busStopName = (TextView) rowViewLayout.findViewById(R.id.txt_bus_stop_name);
			// In bus-stop mode, the routeId string is what fills the stop name field.
			busStopName.setText(busArrival.routeId);
		} else if (fragmentScreen == HomeFragmentActivity.SCREENS.BUS_LIST) {
			busStopList.setVisibility(View.GONE);
			busList.setVisibility(View.VISIBLE);

			final TextView operatorName = (TextView) rowViewLayout.findViewById(R.id.txt_operator_name);
			TextView route = (TextView) rowViewLayout.findViewById(R.id.txt_route);
			TextView eta = (TextView) rowViewLayout.findViewById(R.id.txt_eta);
			final TextView from = (TextView) rowViewLayout.findViewById(R.id.txt_from);
			final TextView to = (TextView) rowViewLayout.findViewById(R.id.txt_to);
			ImageView imgOperator = (ImageView) rowViewLayout.findViewById(R.id.imgOperator);

			// Posted so it runs after this bind has set from/to below. By the time it runs, the
			// texts hold the new values. Above 75 characters gives the six-line background and
			// above 60 the five-line one. Otherwise the background has no ticket image.
			busList.post(new Runnable() {
				@Override
				public void run() {
					if (from.length() > 75 || to.length() > 75){
						busList.setBackgroundResource(R.drawable.ticket_6line);
					} else if (from.length() > 60 || to.length() > 60){
						busList.setBackgroundResource(R.drawable.ticket_5line);
					} else {
						busList.setBackgroundResource(0);
					}
				}
			});
			busList.refreshDrawableState();
			busList.invalidate();

			// The operator is lowercased before matching, so "RHT" and "rht" pick the same icon.
			// Most checks need an exact match, so "RHT Ltd" falls through to the multi-bus icon.
			// "ntc" and "individual" match anywhere in the string, and because "ntc" is tested
			// first, any operator containing it gets that icon.
			if (busArrival.operator.toLowerCase().contains("ntc")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_cnt));
			} else if (busArrival.operator.toLowerCase().equals("rht")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_rht));
			} else if (busArrival.operator.toLowerCase().equals("ubs")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_ubs));
			} else if (busArrival.operator.toLowerCase().contains("individual") || operatorName.toString().trim().toLowerCase().equals("individual operator")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_individual));
			} else if (busArrival.operator.toLowerCase().equals("tbs")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_tbs));
			} else if (busArrival.operator.toLowerCase().equals("mbt")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_mbt));
			} else if (busArrival.operator.toLowerCase().equals("luna")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_luna));
			} else if (busArrival.operator.toLowerCase().equals("bocs")) {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bus_company_icons_bocs));
			} else {
				imgOperator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.multiple_bus_icon));
			}

			// These texts are set after the background task is posted but before it runs on the
			// same UI thread, so its length checks see this row's values.
			operatorName.setText(busArrival.operator);
			route.setText(busArrival.routeId);
			// getWaitingTime parses averageJourneyInMin, so a non-numeric value throws here while
			// the row is being bound.
			eta.setText(busArrival.getWaitingTime());
			from.setText(busArrival.from);
			to.setText(busArrival.to);
		}

	}
}
