/*
 * Spinner adapter over a list of strings with two layouts. The header layout shows the closed
 * spinner and must contain tv_head. The body layout is used for each drop-down row and must
 * contain tv_item. Drop-down rows cache their TextView in a holder stored as the view's tag.
 */
package com.dradaren.govapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterSpinner extends ArrayAdapter<String>{

	private Context context;
	private int layoutHead;
	private int layoutItem;
	private ArrayList<String> listaItems = null;

	public AdapterSpinner(Context context, int headerView, int bodyView,
			ArrayList<String> listaItems) {
		// The superclass gets the header layout and the same list, so its item count comes from
		// the list also used by both views here.
		super(context, headerView, listaItems);

		this.listaItems = listaItems;
		this.context = context;
		this.layoutHead = headerView;
		this.layoutItem = bodyView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Color and a 70-pixel right padding are applied on every bind, not only when the view is
		// inflated.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutHead, null);
		}

		((TextView)convertView.findViewById(R.id.tv_head)).setText(listaItems.get(position).toString());
		((TextView)convertView.findViewById(R.id.tv_head)).setTextColor(0xFF555555); 
		((TextView)convertView.findViewById(R.id.tv_head)).setPadding(0, 0, 70, 0); 
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		View row = convertView;
		if(row == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = layoutInflater.inflate(layoutItem, parent, false);
		}
		// A row gets a holder the first time it is bound; later binds of the same recycled row
		// reuse the cached TextView through the tag.
		SpinnerHolder holder = (SpinnerHolder) row.getTag();
		if(holder == null)
		{
			holder = new SpinnerHolder();
			holder.setTexto((TextView)row.findViewById(R.id.tv_item));
			row.setTag(holder);
		}
		holder = (SpinnerHolder) row.getTag();


		holder.getTexto().setText(listaItems.get(position).toString());
		return row;
	}

	/**
	 * Caches the drop-down row's TextView so findViewById runs once per inflated row.
	 */
	private class SpinnerHolder{
		private TextView texto;
		public TextView getTexto() {
			return texto;
		}
		public void setTexto(TextView texto) {
			this.texto = texto;
		}	
	}
}
