package com.dradaren.smallshilibs.herramientas;

import android.view.View;

/**
 * Esta clase es para grupear los distintos tipos de Adaptadores implementando el patrón Adapter
 *
 */
public interface Row {
    /**
     * Adding or moving a constant shifts the ordinal of every constant after it; there are 17 now,
     * 0 to 16.
     */
    public enum RowType {
        IMAGE_ROW, DESCRIPTION_ROW, COMENTARIO_ROW, CHECKIN_ROW, NOTICIAS_ROW,FILTROS_ROW,ALERTAS_ROW,EVENTOS_ROW, PUBLICIDAD_ROW, PUBLICIDAD_VIDEO_ROW, PROMO_ROW,PROMO_VIP_ROW,EXPERIENCIA_ROW, EVENTOS_SITIO_ROW, MICROPOST_ROW,WIDGET_ROW, SOCIAL_ROW
    }
   
    public int getViewType();
    public View getView(View convertView);
}
