package com.dradaren.govapp.UtilseDialog;

/**
 * Enumerador de los tipos de filas que hay en el e-Dialogs.
 */
public enum RowType {
    /**
     * Each constant names one row kind in the e-Dialogs list; declaration order fixes ordinal().
     */
    IMAGE_ROW,
    DESCRIPTION_ROW,
    COMENTARIO_ROW,
    CHECKIN_ROW,
    NOTICIAS_ROW,
    FILTROS_ROW,
    ALERTAS_ROW,
    EVENTOS_ROW,
    EDIALOGS_ROW,
    PUBLICIDAD_ROW,
    PUBLICIDAD_VIDEO_ROW
}
