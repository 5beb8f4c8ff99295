/*
 * Contract for a list row that builds or reuses its view from convertView and reports an int type;
 * RowType lists the row kinds.
 */
package com.dradaren.experiencias;

import android.view.View;

public interface Row 
{

	View getView(View convertView);
	int getViewType();
	
	public enum RowType 
	{
		IMAGE_ROW, 
		DESCRIPTION_ROW,
		COMENTARIO_ROW,
		CHECKIN_ROW,
		NOTICIAS_ROW,
		FILTROS_ROW,
		ALERTAS_ROW,
		EVENTOS_ROW,
		PUBLICIDAD_ROW,
		PUBLICIDAD_VIDEO_ROW,
		PROMO_ROW,
		PROMO_VIP_ROW,
		EXPERIENCIA_ROW,
		EVENTOS_SITIO_ROW,
		MICROPOST_ROW
		
	}

	
}
