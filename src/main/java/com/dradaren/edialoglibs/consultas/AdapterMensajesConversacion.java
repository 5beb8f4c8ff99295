/*
 * Shows the messages of one conversation, each labelled with either the user's saved name or
 * "Administrador". For each position getView compares the message's sender name with the user name
 * read from preferences in the constructor. It picks the layout by whether the sender is "Admin",
 * then fills in sender, avatar, text and date. A message marked as expanded shows its formatted
 * date and the receiving side in place of its text. Ids are positions and are reported as not
 * stable.
 */
package com.dradaren.edialoglibs.consultas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.edialoglibs.R;
import com.dradaren.edialoglibs.utils.MisPreferencias;
import com.dradaren.utils.fechaunix.FechasUtils;
import com.dradaren.utils.preferencias.CPreferencias;
import com.dradaren.utils.tiposLetra.TipoLetra;

import java.util.ArrayList;

public class AdapterMensajesConversacion extends BaseAdapter {

	private ArrayList<ObjMisConversaciones> listaHilera;
	private Context context;
	private String nombreAutor,nombre;
	
	public AdapterMensajesConversacion(ArrayList<ObjMisConversaciones> listaMensajes, Context contexto) {
		this.listaHilera = listaMensajes;
		this.context = contexto;
		
		// nombre and nombreAutor are read from the same preference key, so both hold the same user
		// name.
		CPreferencias pref = new CPreferencias(contexto, MisPreferencias.NOMBREPREFERENCIAS);
		nombre = pref.getString(MisPreferencias.NOMBREUSUARIO);
		nombreAutor = pref.getString(MisPreferencias.NOMBREUSUARIO);
	}


	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) 
	{
		String emisor,receptor;
		
		// Example: if the saved name is X, a message named x in any letter case gets emisor X and
		// receptor "Administrador"; any other sender swaps the two.
		if (listaHilera.get(groupPosition).getNombre().equalsIgnoreCase(nombreAutor))
		{
			emisor = nombre;
			receptor = "Administrador";
		}
		else
		{
			emisor = "Administrador";
			receptor = nombre;
		}
		
		// Both branches inflate a new row, so the layout always matches this message's sender,
		// even when the recycled view was built for the other kind.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (listaHilera.get(groupPosition).getNombre().equalsIgnoreCase("Admin"))
				convertView = inflater.inflate(R.layout.edialoglibs_item_lista_hilera,null);
			else
				convertView = inflater.inflate(R.layout.edialoglibs_item_lista_hilera_dos,null);
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (listaHilera.get(groupPosition).getNombre().equalsIgnoreCase("Admin"))
				convertView = inflater.inflate(R.layout.edialoglibs_item_lista_hilera,null);
			else
				convertView = inflater.inflate(R.layout.edialoglibs_item_lista_hilera_dos,null);
		}
		AQuery aq = new AQuery(context);
		
		TipoLetra fuente = new TipoLetra();
		TextView tv_remitente = (TextView) convertView.findViewById(R.id.tv_remitente);
		tv_remitente.setTypeface(fuente.sansation_bold(context));
		tv_remitente.setText(emisor);
		
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView tv_fecha = (TextView) convertView.findViewById(R.id.tv_fecha);
		TextView mensaje = (TextView) convertView.findViewById(R.id.tv_mensaje);
		mensaje.setTypeface(fuente.sansation_light(context));
		
		RelativeLayout layout1 = (RelativeLayout) convertView.findViewById(R.id.contenedor_item);
		
		(aq.id(avatar)).image(this.listaHilera.get(groupPosition).getAvatar(), true, true, 500, 0);
		
		// A collapsed message shows its text and its date with the time. An expanded one replaces
		// the text with the date in the other format, followed by the receiver on a new line. In
		// both cases getFecha must hold an integer string, or parsing throws
		// NumberFormatException.
		if (!this.listaHilera.get(groupPosition).isDesplegado())
		{
			mensaje.setText(this.listaHilera.get(groupPosition).getMensaje());
			tv_fecha.setText(FechasUtils.obtenerFechaConHora(Integer.parseInt(this.listaHilera.get(groupPosition).getFecha())));
		}
		else
		{
			mensaje.setText(FechasUtils.obtenerFechaFormatoEntero(Integer.valueOf(this.listaHilera.get(groupPosition).getFecha()))+"\n"+receptor);
		}
			
		TextView tv_letra = (TextView) convertView.findViewById(R.id.tv_letra);	
		tv_letra.setText(emisor);
		
		// The initial's background marks the side. The user's own messages use the municipality
		// color for id "21" or a fixed color otherwise, and all other messages use a second fixed
		// color.
		if (listaHilera.get(groupPosition).getNombre().equalsIgnoreCase(nombreAutor))
		{
			CPreferencias cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
			if (cp.getString(MisPreferencias.ID_MUNICIPIO).equalsIgnoreCase("21")) {
				tv_letra.setBackgroundColor(context.getResources().getColor(R.color.verde_quilicura));
			}else
			tv_letra.setBackgroundColor(0xFFFFA800);
		}
		else
			tv_letra.setBackgroundColor(0xFF979797);
		
		return convertView;
	}

	@Override
	public int getCount() 
	{
		return listaHilera.size();
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public Object getItem(int position) {
		return this.listaHilera.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	
}
