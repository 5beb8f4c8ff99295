package com.dradaren.edialoglibs.eDialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.UtilseDialog.ObjAlcaldia;

/**
 * Detalle de un E-Dialog: sus cuatro páginas (Informando, Comentarios, Decidiendo, Conclusión) en
 * un ViewPager que las páginas mueven con moverPager. Los comentarios se cargan al llegar a su
 * página.
 */
@SuppressLint("ValidFragment")
public class ControlEdialogs extends Fragment {

	private static ViewPager pager;

	FragmentManager fragment_manager;
	Handler mHandler;
	ObjAlcaldia obj;

	public ControlEdialogs() {
	}

	public ControlEdialogs(FragmentManager fragment_manager, Handler handler, ObjAlcaldia obj) {
		this.fragment_manager = fragment_manager;
		this.mHandler = handler;
		this.obj = obj;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edialoglibs_control_edialogs, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);

		final Comentarios_Dos comentarios = new Comentarios_Dos(mHandler, obj, fragment_manager);
		final Fragment[] paginas = { new Informando_Uno(mHandler, obj), comentarios,
				new Decidiendo_Tres(mHandler, obj), new Conclusion_Cuatro(mHandler, obj) };

		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return paginas[position];
			}

			@Override
			public int getCount() {
				return paginas.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					comentarios.StartProgress();
				}
			}
		});
		return view;
	}

	/** Muestra la página 0-3 del E-Dialog abierto. */
	public static void moverPager(int pagina) {
		pager.setCurrentItem(pagina);
	}

	/** Diálogo con el título y el texto de ayuda de una página. */
	public static void crear_dialog_info(Context context, String titulo, String texto) {
		new AlertDialog.Builder(context).setTitle(titulo).setMessage(texto)
				.setPositiveButton("Aceptar", null).show();
	}
}
