/*
 * Names the preference file and the keys used by the activity, the notification builder and the
 * GCM service.
 */
package com.dradaren.santos;

public class MisPreferencias {
    public static String NOMBREPREFERENCIAS="PreferenciasAnton";
    public static String ID_GOOGLE="idgoogle";
    public static String TOKEN="token";
    public static String numeroInstalaciones="numeroInstalaciones";
}
