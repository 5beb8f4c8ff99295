package com.dradaren.govapp.eDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradaren.govapp.R;
import com.dradaren.govapp.UtilseDialog.ObjAlcaldia;

/**
 * Una propuesta de e-Dialog en cuatro páginas: Informando, Comentarios, Decidiendo y Conclusión.
 * Se pasa de una a otra deslizando o con los botones de arriba; al llegar a Comentarios se
 * descargan sus comentarios.
 */
@SuppressLint("ValidFragment")
public class ControlEdialogs extends Fragment {

	private FragmentManager fragment_manager;
	private Handler mHandler;
	private ObjAlcaldia obj;
	private ViewPager pager;
	private Comentarios_Dos comentarios;

	public ControlEdialogs() {
	}

	public ControlEdialogs(FragmentManager fragment_manager, Handler mHandler, ObjAlcaldia obj) {
		this.fragment_manager = fragment_manager;
		this.mHandler = mHandler;
		this.obj = obj;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.govapps_control_edialogs, container, false);
		comentarios = new Comentarios_Dos(mHandler, obj, fragment_manager);
		final Fragment[] paginas = { new Informando_Uno(mHandler, obj), comentarios, new Decidiendo_Tres(mHandler, obj),
				new Conclusion_Cuatro(mHandler, obj) };
		pager = (ViewPager) view.findViewById(R.id.vp_edialog);
		pager.setOffscreenPageLimit(3);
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
		int[] botones = { R.id.btn_informando, R.id.btn_comentarios, R.id.btn_decidiendo, R.id.btn_conclusion };
		for (int i = 0; i < botones.length; i++) {
			final int pagina = i;
			((Button) view.findViewById(botones[i])).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(pagina);
				}
			});
		}
		return view;
	}
}
