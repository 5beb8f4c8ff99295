/*
 * Backs an ExpandableListView where each message of a thread is one group with one child. Each
 * group header names the sender by comparing the message's author id with the participant id
 * stored in PreferenciasUsuario. The header shows the message text when collapsed, and the date
 * plus recipient when the message's desplegado flag is set. The child row repeats the full text.
 * The flag is only read here; the activity's group-click listener toggles it.
 */
package com.dradaren.govapp.consultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.govapp.R;
import com.dradaren.govapp.utils.PreferenciasUsuario;
import com.dradaren.govapp.utils.TipoLetra;
import com.dradaren.govapp.utils.Utils;

import java.util.ArrayList;

public class AdapterMensajesConversacion extends BaseExpandableListAdapter
{
	private Context context;
	private ArrayList<ObjMisConversaciones> listaHilera;
	private String nombre;
	private int idUserParticipa;
	
	/**
	 * The nick and participant id are read once here, so every row of this adapter uses the values
	 * saved when it was built.
	 */
	public AdapterMensajesConversacion(ArrayList<ObjMisConversaciones> listaMensajes, Context context)
	{
		listaHilera = listaMensajes;
		this.context = context;
		
		PreferenciasUsuario pref = new PreferenciasUsuario(context);
		nombre = pref.getNick();
		idUserParticipa = pref.getIdUserParticipa();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Children are not separate objects: the single child of a group maps back to the same
		// message as the group.
		return listaHilera.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if( convertView == null )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.govapps_item_lista_hilera_detalle, null);
		}
		
		TipoLetra fuente = new TipoLetra(context);
		
		TextView tv_mensaje = (TextView) convertView.findViewById(R.id.tv_mensaje);
		tv_mensaje.setTypeface(fuente.sansation_light());
		
		tv_mensaje.setText(listaHilera.get(groupPosition).getMensaje());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Exactly one child per group, so expanding a message always reveals one detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return listaHilera.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return listaHilera.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		String emisor, receptor;
		// Example: a message whose idautor equals the stored participant id gets the user's nick
		// as sender and "Administrador" as recipient; any other author is shown as the
		// administrator writing to the user.
		if( listaHilera.get(groupPosition).getIdAutor() == idUserParticipa ){
			emisor = nombre;
			receptor = "Administrador";
		}else{
			emisor = "Administrador";
			receptor = nombre;
		}
		
		if( convertView == null )
		{
			LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_lista_hilera, null);
		}
		
		TipoLetra fuente = new TipoLetra(context);
		
		TextView tv_remitente = (TextView) convertView.findViewById(R.id.tv_remitente);
		tv_remitente.setTypeface(fuente.sansation_bold());
		tv_remitente.setText(emisor);
		
		TextView mensaje = (TextView) convertView.findViewById(R.id.tv_mensaje);
		mensaje.setTypeface(fuente.sansation_light());
		
		RelativeLayout contenedor_item = (RelativeLayout) convertView.findViewById(R.id.contenedor_item);
		
		TextView tv_separator = (TextView) convertView.findViewById(R.id.tv_separator);
		
		// Collapsed: show the message text; expanded: show date and recipient
		if( ! listaHilera.get(groupPosition).isDesplegado() )
		{
			mensaje.setText(listaHilera.get(groupPosition).getMensaje());
			contenedor_item.setBackgroundColor(0xfff2f2f2);
			tv_separator.setVisibility(View.VISIBLE);
		}
		else
		{
			// getFecha() must hold a decimal integer string, since Integer.valueOf parses it
			// before Utils formats it; the recipient goes on a second line.
			mensaje.setText(Utils.obtener_fecha_formato_entero(Integer.valueOf(listaHilera.get(groupPosition).getFecha()).intValue()) + "\n" + receptor);
			contenedor_item.setBackgroundColor(0xffffffff);
			tv_separator.setVisibility(View.INVISIBLE);
		}
		
		TextView tv_letra = (TextView) convertView.findViewById(R.id.tv_letra);
		tv_letra.setText(emisor);
		
		// Same author test as above, so the sender badge color tells the user's own messages apart
		// from the administrator's.
		if( listaHilera.get(groupPosition).getIdAutor() == idUserParticipa )
			tv_letra.setBackgroundColor(0xffffa800);
		else
			tv_letra.setBackgroundColor(0xff979797);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
