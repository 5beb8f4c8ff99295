package com.dradaren.edialoglibs.utils;

	/**
	 * File name and key names shared by everything that reads or writes these preferences.
	 */
	public class MisPreferencias {//clase que alamacenara el nombre base de las preferencias
		public static String NOMBREPREFERENCIAS="preferenciasEdialog";
		public static String ID_USUARIO="id_usuario";
		public static String NOMBREUSUARIO="nombre";
		public static String ID_MUNICIPIO="id_municipio";
		public static String IP_EDIALOG="ipEdialog";
}
