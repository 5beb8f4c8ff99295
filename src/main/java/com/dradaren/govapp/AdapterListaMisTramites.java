/*
 * Binds a list of ObjMisTramites to an expandable list. Each procedure is one group with exactly
 * one child detail row, and the detail button routes to a screen chosen from the item's activity
 * id and process name. Group rows show the activity label and an arrow whose direction comes from
 * the item's own isDesplegado flag. The child row shows the process name, reference number and
 * date. The detail button checks connectivity through Utils and then calls the static
 * goDetalleTramite, which matches substrings of activityUuid, and for three step kinds also of
 * dsProcess, to pick the Activity class, passing activityUuid, processUuid and actState as extras.
 */
package com.dradaren.govapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_ActividadTemporal;
import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_Anuncios;
import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_AperturaNegocio;
import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_PazSalvo;
import com.dradaren.govapp.apelacion_resolucion.ApelacionResolucion_Placa;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_ActividadTemporal;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_Anuncios;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_AperturaNegocio;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_PazSalvo;
import com.dradaren.govapp.descarga_facturas.DescargaFactura_Placa;
import com.dradaren.govapp.pago_tasas.PagoTasas_ActividadTemporal;
import com.dradaren.govapp.pago_tasas.PagoTasas_Anuncios;
import com.dradaren.govapp.pago_tasas.PagoTasas_AperturaNegocio;
import com.dradaren.govapp.pago_tasas.PagoTasas_PazSalvo;
import com.dradaren.govapp.pago_tasas.PagoTasas_Placa;
import com.dradaren.govapp.recurso_apelacion.RecursoApelacion;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.Utils;

import java.util.ArrayList;

public class AdapterListaMisTramites extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * The caller's list is stored, not copied, and group positions index straight into it, so the
	 * caller and this adapter see the same items.
	 */
	private ArrayList<ObjMisTramites> listaDatos;
	/**
	 * Font helper built once per adapter and reused for every row that is bound.
	 */
	private TipoLetra fuente;

	public AdapterListaMisTramites(Context context,ArrayList<ObjMisTramites> listaDatos) {
		super();
		this.context = context;
		this.listaDatos = listaDatos;
		this.fuente = new TipoLetra(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has a single child, so the child object is the group's own item whatever
		// childPosition is.
		return listaDatos.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ObjMisTramites item = listaDatos.get(groupPosition);
		// Inflate only when the list offers no recycled row; a recycled row keeps its old text and
		// listener, so every field below is set again on each bind.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.govapps_item_desplegable_lista_mis_tramites, null);
		}
		TextView tv_actLabel = (TextView) convertView.findViewById(R.id.tv_actLabel);
		tv_actLabel.setTypeface(fuente.sansation_bold());
		tv_actLabel.setText(item.getDsProcess());

		TextView tv_nReferencia = (TextView) convertView.findViewById(R.id.tv_nReferencia);
		tv_nReferencia.setTypeface(fuente.sansation_bold());
		// A null reference number is shown as an empty string so a recycled row doesn't keep the
		// previous item's reference.
		if(item.getNumRef() != null){
			tv_nReferencia.setText(item.getNumRef());
		}else{
			tv_nReferencia.setText("");
		}
		TextView tv_actDate = (TextView) convertView.findViewById(R.id.tv_actDate);
		tv_actDate.setTypeface(fuente.sansation_bold());
		tv_actDate.setText(item.getActDate());
		
		Button bto_detalle = (Button) convertView.findViewById(R.id.bto_detalle);
		// The listener is replaced on each bind and captures the final item, so a recycled button
		// opens the procedure it currently shows.
		bto_detalle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a long toast is shown and no screen opens.
				if(Utils.checkInternetConnection(context)){
					goDetalleTramite(item.getActivityUuid(),item.getProcessUuid(),item.getActState(),item.getDsProcess(),context);
				}else{
					Toast.makeText(context, "Debe tener conexión a internet para mostrar los datos.", Toast.LENGTH_LONG).show();
				}

			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one detail row per procedure; getChild and getChildView rely on this.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listaDatos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listaDatos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, so the stable ids declared below hold only while items keep
		// their positions in the list.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ObjMisTramites item = listaDatos.get(groupPosition);
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.govapps_item_lista_tramites_municipios, null);
		}
		ImageView img_flecha = (ImageView) convertView.findViewById(R.id.img_flecha);
		TextView tv_titulo = (TextView) convertView.findViewById(R.id.tv_titulo);
		tv_titulo.setTypeface(fuente.sansation_bold());
		tv_titulo.setText(item.getActivityLabel());
		
		// The arrow follows the item's isDesplegado flag rather than the isExpanded argument, so
		// code that expands or collapses a group must update that flag for the arrow to change.
		if(item.isDesplegado()){
			img_flecha.setImageResource(R.drawable.govapps_flecha_abajo);
		}else{
			img_flecha.setImageResource(R.drawable.govapps_flecha_drc);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	 /**
     * Se ejecuta cuando seleccionan el boton VER DETALLE del item desplegable.
     * Segun el paso de la instancia en que se encuentra abre la actividad que muestra los datos correspondientes.
     *   
     * @param activityUuid
     *            the uuid que identifica el tipo de actividad a la que pertenece esa tarea.
     * @param processUuid
     *            the uuid que identifica el caso que tiene ese tramite.
     * @param actState
     *            the estatus en la que se encuntra la tarea.
     * @param dsProcess
     *            the nombre del Tramite Pocess. (asi sabremos lo que el usuario selecciono 
     *            porque los Process poseen nombres persoanlizados y los documentos a 
     *            enviar son diferentes)
     * @param context
     * 			  the contexto desde donde se inicia la actividad
     */
	
	public static void goDetalleTramite(String activityUuid,String processUuid,String actState, String dsProcess, Context context){
		
		// Each marker test is a separate if, not else-if, so an activityUuid containing two
		// markers starts two activities, and one with no marker starts nothing.
		Intent goDetalle = null;
		// indexOf != -1 is a plain substring test, e.g. an id such as "abc--Subsanacion--1"
		// matches the second block.
		if(activityUuid.indexOf("--Recepcion_Requerimientos_de_Subsanacion--")!=-1){
			goDetalle = new Intent(context,Recepcion_Requerimientos_de_Subsanacion.class);
			goDetalle.putExtra("activityUuid", activityUuid);
			goDetalle.putExtra("processUuid", processUuid);
			goDetalle.putExtra("actState", actState);
			context.startActivity(goDetalle);
		}   
        
        if(activityUuid.indexOf("--Subsanacion--")!=-1){
        	goDetalle = new Intent(context,SubSanar.class);
        	goDetalle.putExtra("activityUuid", activityUuid);
			goDetalle.putExtra("processUuid", processUuid);
			goDetalle.putExtra("actState", actState);
			context.startActivity(goDetalle);
        }
        
        // Unlike the other markers this one has no surrounding double dashes, so it matches
        // anywhere in the id.
        if(activityUuid.indexOf("Adjuntado_de_Documentos")!=-1){
        	goDetalle = new Intent(context,AdjuntandoDocumentos.class);
        	goDetalle.putExtra("activityUuid", activityUuid);
			goDetalle.putExtra("processUuid", processUuid);
			goDetalle.putExtra("actState", actState);
			context.startActivity(goDetalle);
        }
        if(activityUuid.indexOf("--Pago_de_Tasas--")!=-1){
        	// go stays false when dsProcess names none of the five procedures. The tests are not
        	// exclusive: when a name contains several keys the last match wins, e.g. a name
        	// holding both "Paz y Salvo" and "Placa" opens PagoTasas_Placa.
        	boolean go = false;
        	if(dsProcess.indexOf("Apertura de Negocio")!=-1){
        		goDetalle = new Intent(context,PagoTasas_AperturaNegocio.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Anuncios y Avisos Comerciales")!=-1){
        		goDetalle = new Intent(context,PagoTasas_Anuncios.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Paz y Salvo")!=-1){
        		goDetalle = new Intent(context,PagoTasas_PazSalvo.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Actividad Temporal")!=-1){
        		goDetalle = new Intent(context,PagoTasas_ActividadTemporal.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Placa")!=-1){
        		goDetalle = new Intent(context,PagoTasas_Placa.class);
        		go=true;
        	}
        	// The flag keeps extras from being put on a null Intent, or on one left from an
        	// earlier block, when no process name matched.
        	if(go){
        		goDetalle.putExtra("activityUuid", activityUuid);
    			goDetalle.putExtra("processUuid", processUuid);
    			goDetalle.putExtra("actState", actState);
    			context.startActivity(goDetalle);
        	}
        }
      
      if(activityUuid.indexOf("--Descarga_de_la_factura--")!=-1){
        	boolean go = false;
        	if(dsProcess.indexOf("Apertura de Negocio")!=-1){
        		goDetalle = new Intent(context,DescargaFactura_AperturaNegocio.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Anuncios y Avisos Comerciales")!=-1){
        		goDetalle = new Intent(context,DescargaFactura_Anuncios.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Paz y Salvo")!=-1){
        		goDetalle = new Intent(context,DescargaFactura_PazSalvo.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Actividad Temporal")!=-1){
        		goDetalle = new Intent(context,DescargaFactura_ActividadTemporal.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Placa")!=-1){
        		goDetalle = new Intent(context,DescargaFactura_Placa.class);
        		go=true;
        	}
        	if(go){
        		goDetalle.putExtra("activityUuid", activityUuid);
    			goDetalle.putExtra("processUuid", processUuid);
    			goDetalle.putExtra("actState", actState);
    			context.startActivity(goDetalle);
        	}
        }
      
      // Same selection as the two blocks above, but with the keys tested in a different order,
      // which only matters when a name contains more than one key.
      if(activityUuid.indexOf("--Apelacion_a_la_resolucion--")!=-1){
        	boolean go = false;
        	if(dsProcess.indexOf("Actividad Temporal")!=-1){
        		goDetalle = new Intent(context,ApelacionResolucion_ActividadTemporal.class);
        		go=true;
        	}

        	if(dsProcess.indexOf("Anuncios y Avisos Comerciales")!=-1){
        		goDetalle = new Intent(context,ApelacionResolucion_Anuncios.class);
        		go=true;
        	}
        	
        	if(dsProcess.indexOf("Apertura de Negocio")!=-1){
        		goDetalle = new Intent(context,ApelacionResolucion_AperturaNegocio.class);
        		go=true;
        	}
        	
        	if(dsProcess.indexOf("Paz y Salvo")!=-1){
        		goDetalle = new Intent(context,ApelacionResolucion_PazSalvo.class);
        		go=true;
        	}
        	if(dsProcess.indexOf("Placa")!=-1){
        		goDetalle = new Intent(context,ApelacionResolucion_Placa.class);
        		go=true;
        	}
        	
        	if(go){
        		goDetalle.putExtra("activityUuid", activityUuid);
    			goDetalle.putExtra("processUuid", processUuid);
    			goDetalle.putExtra("actState", actState);
    			context.startActivity(goDetalle);
        	}
        	
        }
      // Uses its own Intent and ignores dsProcess: every process goes to the single
      // RecursoApelacion screen.
      if(activityUuid.indexOf("--Recurso_de_Apelacion--")!=-1){
      		Intent goRecurso = new Intent(context,RecursoApelacion.class);
			goRecurso.putExtra("activityUuid", activityUuid);
			goRecurso.putExtra("processUuid", processUuid);
			goRecurso.putExtra("actState", actState);
			context.startActivity(goRecurso);

      }  
    
	}

}
