/*
 * Shows a user's orders in a pager with three tabs: all, pending and paid. onCreate reads the
 * order list and tipo from the launching intent, splits the orders by their estado string, and
 * gives each list to its own ListadoMobilePagos fragment, which draws the rows. The tipo picks the
 * header title and is passed on to every fragment. ViewPagerAdapter keeps the same three fragment
 * instances for the activity's life, and nombres supplies the tab titles in the same order. A
 * RESULT_OK coming back with the pagar request code closes the activity.
 */
package com.dradaren.pagomobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dradaren.pagomobile.herramientas.Enumerados;
import com.dradaren.pagomobile.herramientas.MisPreferencias;
import com.dradaren.pagomobile.objetos.Pedido;
import com.dradaren.utils.customViews.EncabezadoSmallshi;
import com.dradaren.utils.indicadorpagina.TabPageIndicator;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ListadoMobilePagosPaginacion extends FragmentActivity {
	
	ArrayList<Pedido> pedidos;
	// Variables para la paginación
	public int pagar = 0;
	int tipo;
	ArrayList<String> nombres;

	FragmentManager fm = getSupportFragmentManager();
	
	List<Fragment> fragments;
	
	EncabezadoSmallshi encabezado;
	
	CPreferencias cp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pgmobile_paginacion);
		
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Datos recibidos de la anterior actividad
			pedidos = bundle.getParcelableArrayList("pedidos");
			tipo = bundle.getInt("tipo");
		}
		
		ArrayList<Pedido> pendientes = new ArrayList<Pedido>();
		ArrayList<Pedido> pagados = new ArrayList<Pedido>();
		
		// Orders whose estado is neither "1" nor "0" appear only in the first tab. For example,
		// estados 0, 1 and 2 give tabs of three, one and one orders.
		for (Pedido n : pedidos) {
			if (n.getEstado().equalsIgnoreCase("1")) {
				pagados.add(n);
			}
			if (n.getEstado().equalsIgnoreCase("0")) {
				pendientes.add(n);
			}
		}
		
		cp = new CPreferencias(ListadoMobilePagosPaginacion.this,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		declararVariables();
		
		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		
		// declararVariables has already set the shi_wallet title. This check replaces it with
		// recibos for any tipo other than the two launchpad values.
		if (tipo != Enumerados.LAUNCHPAD_MOBILE_PAGOS && tipo != Enumerados.LAUNCHPAD_MOBILE_PAGOS_FINISH) {
			encabezado.titulo.setText(getString(R.string.recibos));
		} else {
			encabezado.titulo.setText(getString(R.string.shi_wallet));
		}
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		// getPageTitle reads these titles by position, so their order must match the order in
		// which the fragments are added below.
		nombres = new ArrayList<String>();
		nombres.add(getString(R.string.todos));
		nombres.add(getString(R.string.pendientes));
		nombres.add(getString(R.string.pagados));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		fragments = new Vector<Fragment>();
		
		fragments.add(new ListadoMobilePagos(getSupportFragmentManager(), pedidos,
				tipo));
		fragments.add(new ListadoMobilePagos(getSupportFragmentManager(), pendientes,
				tipo));
		fragments.add(new ListadoMobilePagos(getSupportFragmentManager(), pagados,
				tipo));


		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);

		encabezado.botonEncabezado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void declararVariables() {

		encabezado = (EncabezadoSmallshi) findViewById(R.id.encabezado);
		encabezado.titulo.setText(getString(R.string.shi_wallet));
		

	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments = null;
		private FragmentManager fragmentManager = null;

	    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
	        super(fragmentManager);    
	        this.fragments = fragments;
	        this.fragmentManager = fragmentManager;
	    }
	    
		@Override
		public Parcelable saveState() {
			// Returning null means the pager stores no page state of its own to restore later.
			return null;
		}
		
	    @Override
	    public Fragment getItem(int position) {
	    	// Returns the stored instance instead of building a new one, so a page that comes back
	    	// shows the same fragment with the same arguments.
	    	fragmentManager.beginTransaction().commitAllowingStateLoss();
	        return fragments.get(position);
	    }
	   

	    @Override
	    public int getCount() 
	    {
	    	return fragments.size();
	    }
	    
	    @Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	        // Always passes position 0 and the first fragment, whatever page is actually shown.
	        super.setPrimaryItem(container, 0, fragments.get(0));
	    }
	    
	    @Override
	    public void notifyDataSetChanged()
	    {
	        super.notifyDataSetChanged();
	    }

	    @Override
	    public void destroyItem(ViewGroup collection, int position, Object view)
	    {
	    	// super is not called, so the adapter does not remove the fragment here. Pending
	    	// transactions run first, and then the fragment's state is saved.
	    	fragmentManager.executePendingTransactions();
	        fragmentManager.saveFragmentInstanceState(fragments.get(position));
	    }
	    
	    public void replaceItem(int position, Fragment fragment)
	    {
	    	// The adapter holds the same list object as the activity's fragments field, so the
	    	// swap shows there too.
	    	fragments.set(position, fragment);
	    	this.notifyDataSetChanged();
	    }

		@Override
		public CharSequence getPageTitle(int position) {
			return nombres.get(position);
		}
	}
	
	//Obtengo el resultado de mis Intent una vez que han sido finalizados
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The activity closes only when both hold: the result is RESULT_OK and the request code
		// equals pagar, which is 0.
		if (resultCode==RESULT_OK) {
			if (requestCode == pagar) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
