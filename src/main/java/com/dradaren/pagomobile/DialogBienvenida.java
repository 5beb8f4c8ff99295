/*
 * Shows a full-screen, untitled dialog with a two-page ViewPager, PantallaBienvenida then
 * ActivacionPin, and a line indicator below it. The shown dialog is kept in a static field so
 * cerrarDialog can dismiss it without an instance; enviarPreferencias stores a PIN in a static
 * field. onDestroyView clears the static reference only if it still points at this fragment's
 * dialog. Pressing back finishes the host activity rather than just the dialog.
 */
package com.dradaren.pagomobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dradaren.utils.indicadorpagina.LinePageIndicator;
import com.dradaren.utils.indicadorpagina.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
/**
 * Clase que lanza un dialogo solicitandole a un usuario nuevo que inserte un pin
 */
public class DialogBienvenida extends DialogFragment
{
	/**
	 * Static so that cerrarDialog can reach it; set in onCreateView.
	 */
	static Dialog dialog;
	onSubmitListener mListener;
	static String pinDialog;
	String text = "";
	View view;
	RelativeLayout root;

	@SuppressLint("ValidFragment")
	public DialogBienvenida()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.pgmobile_dialog_bienvenida, container);
		dialog = getDialog();
		declararVariables();
		escuchadores();
		return view;
	}

	private void escuchadores()
	{
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean retorno = false;

				// Back is consumed and closes the whole activity; other keys return false and get
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					getActivity().finish();
					retorno = true;
				}
				return retorno;
			}
		});

	}

	private void declararVariables()
	{

		root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
		// requestFeature must run before content is set, so it comes before setContentView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setContentView(root);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Create a new ArrayList and add the child fragments.
		List<Fragment> data = new ArrayList<Fragment>();
		data.add(new PantallaBienvenida());
		data.add(new ActivacionPin());

		// Create the ViewPagerAdapter and set it.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), data);
		viewPager.setAdapter(adapter);

		LinePageIndicator mIndicator = (LinePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
	}

	interface onSubmitListener
	{
		public void setOnSubmitListener(String pin);
	}

	public static void enviarPreferencias(String pin)
	{
		pinDialog = pin;
	}

	@Override
	public void onDestroyView()
	{
		// Another instance may have replaced the static dialog, so only this fragment's own dialog
		// reference is cleared.
		if (dialog == getDialog())
		{
			dialog = null;
		}
		super.onDestroyView();
	}

	public static void cerrarDialog()
	{
		// Does nothing when no dialog is showing or the view was already destroyed.
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
}
