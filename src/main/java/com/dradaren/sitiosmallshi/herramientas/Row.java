/*
 * Contract for a list row that reports an int view type and returns its View from a given
 * convertView.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.view.View;

public interface Row {
    public enum RowType {
        IMAGE_ROW,DESCRIPTION_ROW,COMENTARIO_ROW,CHECKIN_ROW,NOTICIAS_ROW,FILTROS_ROW,ALERTAS_ROW,EVENTOS_ROW,PUBLICIDAD_ROW,PUBLICIDAD_VIDEO_ROW,PROMO_ROW,PROMO_VIP_ROW,EXPERIENCIA_ROW,EVENTOS_SITIO_ROW,MICROPOST_ROW;
    }
    public int getViewType();
    public View getView(View convertView);
}
