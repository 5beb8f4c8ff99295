/*
 * Adapts a list of ObjHilera messages to an expandable list in which each message is one group
 * with exactly one child. The group row shows the sender's name and initial. When the message is
 * collapsed, the row also shows the message text on a grey background. When expanded, the row
 * shows the send date and recipient on white and hides the separator, while the child row below
 * shows the message text. The desplegado flag on each item picks the header layout and is flipped
 * by the owning activity before it asks for a refresh. Own messages are told apart by comparing
 * the sender nick with the logged-in user's nick.
 */
package com.dradaren.govapp.mensajes;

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

import java.util.ArrayList;

public class AdapterHilera extends BaseExpandableListAdapter {

	private ArrayList<ObjHilera> listaHilera;
	private Context context;
	private String nombre;

	public AdapterHilera(ArrayList<ObjHilera> listaMensajes, Context context) {
		this.listaHilera = listaMensajes;
		this.context = context;
		// The user's nick is read once here, so a later change in preferences does not affect this
		// adapter instance.
		this.nombre = new PreferenciasUsuario(context).getNick();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// There is no separate child object: the child of a group is the same ObjHilera as the
		// group.
		return listaHilera.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.govapps_item_lista_hilera_detalle, null);
		}
		// A new TipoLetra is built on every call, for recycled views as well as freshly inflated
		// ones.
		TipoLetra fuente = new TipoLetra(context);
		TextView tv_mensaje = (TextView) convertView
				.findViewById(R.id.tv_mensaje);
		tv_mensaje.setTypeface(fuente.sansation_light());
		tv_mensaje.setText(listaHilera.get(groupPosition).getTextoMensaje());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every message has exactly one detail child, which holds its full text.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listaHilera.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listaHilera.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater v = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = v.inflate(R.layout.govapps_item_lista_hilera, null);
		}

		TipoLetra fuente = new TipoLetra(context);
		TextView tv_remitente = (TextView) convertView
				.findViewById(R.id.tv_remitente);
		tv_remitente.setTypeface(fuente.sansation_bold());
		tv_remitente.setText(listaHilera.get(groupPosition).getRemitente());

		TextView mensaje = (TextView) convertView.findViewById(R.id.tv_mensaje);
		mensaje.setTypeface(fuente.sansation_light());
		RelativeLayout contenedor_item = (RelativeLayout) convertView
				.findViewById(R.id.contenedor_item);
		TextView tv_separator = (TextView) convertView
				.findViewById(R.id.tv_separator);

		// Collapsed rows show the text in the header itself. Expanded rows move the text to the
		// child and show date and recipient instead, so the text does not appear twice.
		if (listaHilera.get(groupPosition).isDesplegado() == false) {
			mensaje.setText(listaHilera.get(groupPosition).getTextoMensaje());
			contenedor_item.setBackgroundColor(0xfff2f2f2);
			tv_separator.setVisibility(TextView.VISIBLE);
		} else {
			mensaje.setText(listaHilera.get(groupPosition).getFechaEnvio()
					+ "\n"
					+ listaHilera.get(groupPosition).getDestinatario());
			contenedor_item.setBackgroundColor(0xFFFFFFFF);
			tv_separator.setVisibility(TextView.INVISIBLE);
		}

		TextView tv_letra = (TextView) convertView.findViewById(R.id.tv_letra);
		String remitente = listaHilera.get(groupPosition).getRemitente();
		// Inicial del remitente
		String letra = remitente.length() > 0 ? remitente.substring(0, 1)
				: remitente;
		tv_letra.setText(letra);

		// Messages sent by the logged-in user get one initial background color and all others get
		// a second one.
		if (listaHilera.get(groupPosition).getNickRemitente().equals(nombre)) {
			tv_letra.setBackgroundColor(0xffffa800);
		} else {
			tv_letra.setBackgroundColor(0xff979797);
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

}
