package com.dradaren.utils.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways. It shows every item of its adapter in one row (the lists
 * it is used for are short: pictures, categories) and is redrawn when the adapter's data
 * change. A tap on an item goes to the OnItemClickListener (with a null AdapterView).
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout fila;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	private final DataSetObserver observador = new DataSetObserver() {
		@Override
		public void onChanged() {
			rellenar();
		}

		@Override
		public void onInvalidated() {
			rellenar();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		iniciar();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	private void iniciar() {
		fila = new LinearLayout(getContext());
		fila.setOrientation(LinearLayout.HORIZONTAL);
		addView(fila, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter nuevo) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observador);
		adapter = nuevo;
		if (adapter != null)
			adapter.registerDataSetObserver(observador);
		rellenar();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	private void rellenar() {
		fila.removeAllViews();
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			final View item = adapter.getView(i, null, fila);
			final int posicion = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(null, item, posicion, adapter.getItemId(posicion));
				}
			});
			fila.addView(item);
		}
	}
}
