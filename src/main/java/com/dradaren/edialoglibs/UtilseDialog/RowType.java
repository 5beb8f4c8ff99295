/*
 * Row kinds whose ordinals serve as view type numbers, so their order matters.
 */
package com.dradaren.edialoglibs.UtilseDialog;

public enum RowType {
    IMAGE_ROW, DESCRIPTION_ROW, COMENTARIO_ROW, CHECKIN_ROW,NOTICIAS_ROW,FILTROS_ROW, ALERTAS_ROW, EVENTOS_ROW, EDIALOGS_ROW, PUBLICIDAD_ROW,PUBLICIDAD_VIDEO_ROW;
    
}
