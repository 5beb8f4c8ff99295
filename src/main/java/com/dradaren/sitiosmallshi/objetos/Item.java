package com.dradaren.sitiosmallshi.objetos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Plain holder for list rows. String fields start as "" and lists start empty. The exceptions are
 * idtalla, tipo, nombre_promo, tienePromo and controlador, which start as null, and lista, which
 * stays null until setLista.
 */
public class Item {

	private final static String TAG = null;
	Bitmap bmImg = null;
	Bitmap bitmapcolor = null;

	private Drawable imagen;
	private Drawable imagen2;
	private Drawable avatar;
	Boolean controlador;
	private String titulo = "";
	private String link = "";
	private String subtitle = "";
	private String description = "";
	private String tipo_promo="";//Tipo de promocion
	private String image = "";
	private String introduccion = "";
	private String name = "";
	private boolean checked = false;
	private String linkimage = "";
	String id = "";
	private String inicio = "";
	private String fin = "";
	private String dire = "";
	private String contador = "";
	private String linkavatar = "";
	private String gusta = "";
	private String fecha = "";
	private String idsitio = "";
	private String precio = "";
	private String descuento = "";
	private int cantidadpagar=0;
	private int cantidadregalo=0;
	private String idregalo = "";
	private String promocion = "";
	private String nombre_imp = "";
	private int cantidad_imp = 0;
	private String megusta = "";
	/**
	 * Stored as a primitive, so setIva and the full constructor throw NullPointerException when
	 * given a null Double.
	 */
	private double iva=0;
	
	private String idtalla;

	/**
	 * @return the idtalla
	 */
	public String getIdtalla() {
		return idtalla;
	}
	/**
	 * @param idtalla the idtalla to set
	 */
	public void setIdtalla(String idtalla) {
		this.idtalla = idtalla;
	}
	public Bitmap getBitmapcolor() {
		return bitmapcolor;
	}
	public void setBitmapcolor(Bitmap bitmapcolor) {
		this.bitmapcolor = bitmapcolor;
	}
	private ArrayList<String> lista;
	ArrayList<String> invitados = new ArrayList<String>();
	ArrayList<String> avatarinvitados = new ArrayList<String>();
	ArrayList<String> van = new ArrayList<String>();
	ArrayList<String> idinvitados = new ArrayList<String>();
	private boolean chequeado = false;
	/**
	 * @return the lista
	 */
	public ArrayList<String> getLista() {
		return lista;
	}
	/**
	 * @param lista the lista to set
	 */
	public void setLista(ArrayList<String> lista) {
		this.lista = lista;
	}
	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}
	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	private String tipo;
	/**
	 * @return the cantidadpagar
	 */
	public int getCantidadpagar() {
		return cantidadpagar;
	}
	/**
	 * @param c the cantidadpagar to set
	 */
	public void setCantidadpagar(int c) {
		this.cantidadpagar = c;
	}
	/**
	 * @return the cantidadregalo
	 */
	public int getCantidadregalo() {
		return cantidadregalo;
	}
	/**
	 * @param c the cantidadregalo to set
	 */
	public void setCantidadregalo(int c) {
		this.cantidadregalo = c;
	}
	private int aux;
	public int getAux() {
		return aux;
	}
	public void setAux(int aux) {
		this.aux = aux;
	}
	private int todo;
	/**
	 * @return the todo
	 */
	public int getTodo() {
		return todo;
	}
	/**
	 * @param todo the todo to set
	 */
	public void setTodo(int todo) {
		this.todo = todo;
	}
	private double TotalSinIva;
	private double TotalConIva;
	
	/**
	 * @return the nombre_promo
	 */
	public String getNombre_promo() {
		return nombre_promo;
	}
	/**
	 * @param nombre_promo the nombre_promo to set
	 */
	public void setNombre_promo(String nombre_promo) {
		this.nombre_promo = nombre_promo;
	}
	/**
	 * @return the tienePromo
	 */
	public String getTienePromo() {
		return tienePromo;
	}
	/**
	 * @param tienePromo the tienePromo to set
	 */
	public void setTienePromo(String tienePromo) {
		this.tienePromo = tienePromo;
	}
	/**
	 * @return the tieneregalo
	 */
	public int getTieneregalo() {
		return tieneregalo;
	}
	/**
	 * @param tieneregalo the tieneregalo to set
	 */
	public void setTieneregalo(int tieneregalo) {
		this.tieneregalo = tieneregalo;
	}
	private String nombre_promo;
	private String tienePromo;
	int tieneregalo;
	/**
	 * @return the totalSinIva
	 */
	public double getTotalSinIva() {
		return TotalSinIva;
	}
	/**
	 * @param d the totalSinIva to set
	 */
	public void setTotalSinIva(double d) {
		this.TotalSinIva = d;
	}
	/**
	 * @return the totalConIva
	 */
	public double getTotalConIva() {
		return TotalConIva;
	}
	/**
	 * @param d the totalConIva to set
	 */
	public void setTotalConIva(double d) {
		this.TotalConIva = d;
	}
	/**
	 * @return the iva
	 */
	public Double getIva() {
		return iva;
	}
	/**
	 * @param w the iva to set
	 */
	public void setIva(Double w) {
		this.iva = w;
	}
	long id_columna = 0;
	int color;
	public long getId_columna() {
		return id_columna;
	}
	public void setId_columna(long id_columna) {
		this.id_columna = id_columna;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public String getMegusta() {
		return megusta;
	}
	public void setMegusta(String megusta) {
		this.megusta = megusta;
	}
	/**
	 * @return the id_noticias
	 */
	public ArrayList<String> getId_noticias() {
		return id_noticias;
	}
	/**
	 * @param id_noticias the id_noticias to set
	 */
	public void setId_noticias(ArrayList<String> id_noticias) {
		this.id_noticias = id_noticias;
	}
	/**
	 * @return the titulo_noticias
	 */
	public ArrayList<String> getTitulo_noticias() {
		return titulo_noticias;
	}
	/**
	 * @param titulo_noticias the titulo_noticias to set
	 */
	public void setTitulo_noticias(ArrayList<String> titulo_noticias) {
		this.titulo_noticias = titulo_noticias;
	}
	/**
	 * @return the contenido_noticias
	 */
	public ArrayList<String> getContenido_noticias() {
		return contenido_noticias;
	}
	/**
	 * @param contenido_noticias the contenido_noticias to set
	 */
	public void setContenido_noticias(ArrayList<String> contenido_noticias) {
		this.contenido_noticias = contenido_noticias;
	}
	ArrayList<String> id_noticias = new ArrayList<String>();
	ArrayList<String> titulo_noticias = new ArrayList<String>();
	ArrayList<String> contenido_noticias = new ArrayList<String>();
	private int contador_regalo;
	/**
	 * @return the chequeado
	 */
	public boolean getChequeado() {
		return chequeado;
	}
	/**
	 * @param chequeado the chequeado to set
	 */
	public void setChequeado(boolean chequeado) {
		this.chequeado = chequeado;
	}
	/**
	 * @return the idinvitados
	 */
	public ArrayList<String> getIdinvitados() {
		return idinvitados;
	}
	/**
	 * @param idinvitados the idinvitados to set
	 */
	public void setIdinvitados(ArrayList<String> idinvitados) {
		this.idinvitados = idinvitados;
	}
	/**
	 * @return the van
	 */
	public ArrayList<String> getVan() {
		return van;
	}
	/**
	 * @param van the van to set
	 */
	public void setVan(ArrayList<String> van) {
		this.van = van;
	}
	/**
	 * @return the invitados
	 */
	public ArrayList<String> getInvitados() {
		return invitados;
	}
	/**
	 * @param invitados the invitados to set
	 */
	public void setInvitados(ArrayList<String> invitados) {
		this.invitados = invitados;
	}
	/**
	 * @return the avatarinvitados
	 */
	public ArrayList<String> getAvatarinvitados() {
		return avatarinvitados;
	}
	/**
	 * @param avatarinvitados the avatarinvitados to set
	 */
	public void setAvatarinvitados(ArrayList<String> avatarinvitados) {
		this.avatarinvitados = avatarinvitados;
	}
	/**
	 * @return the nombre_imp
	 */
	public String getNombre_imp() {
		return nombre_imp;
	}
	/**
	 * @param nombre_imp the nombre_imp to set
	 */
	public void setNombre_imp(String nombre_imp) {
		this.nombre_imp = nombre_imp;
	}
	/**
	 * @return the cantidad_imp
	 */
	public int getCantidad_imp() {
		return cantidad_imp;
	}
	/**
	 * @param cantidad_imp the cantidad_imp to set
	 */
	public void setCantidad_imp(int cantidad_imp) {
		this.cantidad_imp = cantidad_imp;
	}
	/**
	 * @return the promocion
	 */
	public String getPromocion() {
		return promocion;
	}
	/**
	 * @param promocion the promocion to set
	 */
	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}
	/**
	 * @return the contador_pagados
	 */
	public int getContador_pagados() {
		return contador_pagados;
	}
	/**
	 * @param contador_pagados the contador_pagados to set
	 */
	public void setContador_pagados(int contador_pagados) {
		this.contador_pagados = contador_pagados;
	}
	/**
	 * @return the contador_regalo
	 */
	public int getContador_regalo() {
		return contador_regalo;
	}
	/**
	 * @param contador_regalo the contador_regalo to set
	 */
	public void setContador_regalo(int contador_regalo) {
		this.contador_regalo = contador_regalo;
	}
	private int contador_pagados;
	/**
	 * @return the cantidadpagar
	 */
	public int getCcompra() {
		return cantidadpagar;
	}
	/**
	 * @param c the cantidadpagar to set
	 */
	public void setCcompra(int c) {
		this.cantidadpagar = c;
	}
	/**
	 * @return the cantidadregalo
	 */
	public int getCregalo() {
		return cantidadregalo;
	}
	/**
	 * @param c the cantidadregalo to set
	 */
	public void setCregalo(int c) {
		this.cantidadregalo = c;
	}
	/**
	 * @return the idregalo
	 */
	public String getIdregalo() {
		return idregalo;
	}
	/**
	 * @param idregalo the idregalo to set
	 */
	public void setIdregalo(String idregalo) {
		this.idregalo = idregalo;
	}
	/**
	 * @return the descuento
	 */
	public String getDescuento() {
		return descuento;
	}
	/**
	 * @param descuento the descuento to set
	 */
	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}
	/**
	 * @return the precio
	 */
	public String getPrecio() {
		return precio;
	}
	/**
	 * @param precio the precio to set
	 */
	public void setPrecio(String precio) {
		this.precio = precio;
	}
	/**
	 * @return the idsitio
	 */
	public String getIdsitio() {
		return idsitio;
	}
	/**
	 * @param idsitio the idsitio to set
	 */
	public void setIdsitio(String idsitio) {
		this.idsitio = idsitio;
	}
	/**
	 * @return the fecha
	 */
	public String getFecha() {
		return fecha;
	}
	/**
	 * @param fecha the fecha to set
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	/**
	 * @return the controlador
	 */
	public Boolean getControlador() {
		return controlador;
	}
	/**
	 * @param controlador the controlador to set
	 */
	public void setControlador(Boolean controlador) {
		this.controlador = controlador;
	}
	/**
	 * @return the avatar
	 */
	public Drawable getAvatar() {
		return avatar;
	}
	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(Drawable avatar) {
		this.avatar = avatar;
	}
	/**
	 * @return the gusta
	 */
	public String getGusta() {
		return gusta;
	}
	/**
	 * @param gusta the gusta to set
	 */
	public void setGusta(String gusta) {
		this.gusta = gusta;
	}
	/**
	 * @return the linkavatar
	 */
	public String getLinkavatar() {
		return linkavatar;
	}
	/**
	 * @param linkavatar the linkavatar to set
	 */
	public void setLinkavatar(String linkavatar) {
		this.linkavatar = linkavatar;
	}
	/**
	 * @return the contador
	 */
	public String getContador() {
		return contador;
	}
	/**
	 * @param contador the contador to set
	 */
	public void setContador(String contador) {
		this.contador = contador;
	}
	/**
	 * @return the dire
	 */
	public String getDire() {
		return dire;
	}
	/**
	 * @param dire the dire to set
	 */
	public void setDire(String dire) {
		this.dire = dire;
	}
	/**
	 * @return the inicio
	 */
	public String getInicio() {
		return inicio;
	}
	/**
	 * @param inicio the inicio to set
	 */
	public void setInicio(String inicio) {
		this.inicio = inicio;
	}
	/**
	 * @return the fin
	 */
	public String getFin() {
		return fin;
	}
	/**
	 * @param fin the fin to set
	 */
	public void setFin(String fin) {
		this.fin = fin;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the linkimage
	 */
	public String getLinkimage() {
		return linkimage;
	}
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @param linkimage
	 *            the linkimage to set
	 */
	public void setLinkimage(String linkimage) {
		this.linkimage = linkimage;
	}

	/**
	 * @return the introduccion
	 */
	public String getIntroduccion() {
		return introduccion;
	}

	/**
	 * @param introduccion
	 *            the introduccion to set
	 */
	public void setIntroduccion(String introduccion) {
		this.introduccion = introduccion;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the tipo de promocion que es
	 */
	public String getTipoPromo() {
		return tipo_promo;
	}

	/**
	 * @param tipo
	 *            the tipo_promo to set
	 */
	public void setTipoPromo(String tipo) {
		this.tipo_promo = tipo;
	}

	/**
	 * Asigna una imagen de tipo Drawable
	 * 
	 * @param imagen
	 *            imagen
	 */
	public void setImagen(Drawable imagen) {
		this.imagen = imagen;
	}

	/**
	 * @return the imagen
	 */
	public Drawable getImagen() {
		return imagen;
	}
	public Drawable getImagen2() {
		return imagen2;
	}

	public void setImagen2(Drawable imagen2) {
		this.imagen2 = imagen2;
	}
	public Bitmap getBitmap() {
		return bmImg;
	}
	public void setBitmap(Bitmap bmImg) {
		this.bmImg = bmImg;
	}

	/**
	 * @return the titulo
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @param titulo
	 *            the titulo to set
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle
	 *            the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}
	public Item() {

	}

	/**
	 * Constructor de la clase Item
	 */
	public Item(String title, String linke, String sub, String descript,String tipopromo, String im, String intro, String na, String linf,String idf,String mdireccion,String mInicio,String mFin,boolean check,String contas, String linfav, String me, String feca, String imi, String pre, double total, String desc,  int ccompra, int cregalo, String idregalo, int contador_regalo, int contador_pagados, String promocion, String nombre_imp, int cantidad_imp,ArrayList<String> invitados,ArrayList<String> avatarinvitados,ArrayList<String> van,ArrayList<String> idinvitados, ArrayList<String> idnoticias, ArrayList<String> titulonoticias, ArrayList<String> contenidonoticias, String gusta, int color, long id_columna, Double iva){
		this.titulo = title;
		this.link = linke;
		this.subtitle = sub;
		this.description = descript;
		this.tipo_promo = tipopromo;
		this.image = im;
		this.introduccion = intro;
		this.name = na;
		this.linkimage = linf;
		this.id=idf;
		this.dire=mdireccion;
		this.inicio=mInicio;
		this.fin=mFin;
		this.checked = check;
		this.contador = contas;
		this.linkavatar = linfav;
		// gusta is filled from me, not from the parameter named gusta.
		this.gusta = me;
		this.fecha = feca;
		this.idsitio = imi;
		this.precio = pre;
		this.descuento = desc;
		this.cantidadpagar = ccompra;
		this.cantidadregalo = cregalo;
		this.idregalo = idregalo;
		this.contador_regalo = contador_regalo;
		this.contador_pagados =contador_pagados;
		this.promocion =promocion;
		this.nombre_imp =nombre_imp;
		this.cantidad_imp =cantidad_imp;
		this.invitados = invitados;
		this.avatarinvitados = avatarinvitados;
		this.van = van;
		this.idinvitados = idinvitados;
		this.id_noticias = idnoticias;
		this.titulo_noticias = titulonoticias;
		this.contenido_noticias = contenidonoticias;
		// megusta is filled from the parameter named gusta.
		this.megusta = gusta;
		this.color = color;
		this.id_columna = id_columna;
		this.iva = iva;

	}
	public void toggleChecked() {
		checked = !checked;
	}

	/**
	 * Descarga una imagen y la asigna en la variable BITMAP
	 * 
	 * @param url de la imagen a buscar
	 * @param tipo "0" o "2" recortan la imagen
	 */
	public void loadImagen(String url,String tipo) throws MalformedURLException,
			IOException {

		// tipo must not be null. A NullPointerException from equalsIgnoreCase is not caught here.
		// On MalformedURLException or IOException, bmImg keeps whatever it held before, and imagen
		// is still replaced with a drawable wrapping it.
		try {
			byte[] data = descargar(url);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			int scale = 2;
			if (options.outHeight > 200 || options.outWidth > 200) {
				scale = (int) Math
						.pow(2,
								(int) Math.round(Math
										.log(400
												/ (double) Math.max(
														options.outHeight,
														options.outWidth))
										/ Math.log(0.5)));
			}
			// A sample size of 2 keeps every second pixel in each direction, so an 800x600 image
			// decodes as 400x300.
			options.inSampleSize = scale;

			bmImg = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Both crops are 230 wide, because cropBitmap takes height before width. Tipo "0"
			// gives 230x200 and tipo "2" gives 230x100. Any other value keeps the decoded size.
			if(tipo.equalsIgnoreCase("0"))
				bmImg = cropBitmap(bmImg, 200, 230);
			if(tipo.equalsIgnoreCase("2"))
				bmImg = cropBitmap(bmImg, 100, 230);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		Drawable d = new BitmapDrawable(bmImg);
		imagen = d;
		// Detaching the callback keeps the drawable from holding a reference to whatever view it
		// is later attached to.
		imagen.setCallback(null);
		d = null;
		System.gc();
	}
	/**
	 * Carga la imagen desde una cadena en Base64.
	 * 
	 * @param url cadena en Base64 de la imagen
	 * 
	 */
	public void load64(String url) {
		// Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not
		// an image, decodeByteArray returns null, and imagen then wraps a null bitmap.
		byte[] decodedString = Base64.decode(url,
				Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
		imagen = new BitmapDrawable(decodedByte);
		}
	/**
	 * Same as load64, but it fills imagen2, the same field loadImagenColor writes.
	 */
	public void load64avatar(String url) {
		byte[] decodedString = Base64.decode(url,
				Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
		imagen2 = new BitmapDrawable(decodedByte);
		}
	/**
	 * Like loadImagen, except that the default sample size is 1 (full size), no crop is applied,
	 * and the result goes to bitmapcolor and imagen2.
	 */
	public void loadImagenColor(String url) throws MalformedURLException,
			IOException {

		try {
			byte[] data = descargar(url);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			int scale = 1;
			if (options.outHeight > 200 || options.outWidth > 200) {
				scale = (int) Math
						.pow(2,
								(int) Math.round(Math
										.log(400
												/ (double) Math.max(
														options.outHeight,
														options.outWidth))
										/ Math.log(0.5)));
			}
			options.inSampleSize = scale;

			bitmapcolor = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		Drawable d = new BitmapDrawable(bitmapcolor);
		imagen2 = d;
		imagen2.setCallback(null);
		d = null;
		System.gc();
	}
	/**
	 * Unlike the other loaders, this one catches nothing, so a bad URL or a network error reaches
	 * the caller and leaves avatar unchanged.
	 */
	public void loadAvatar(String url)
			throws MalformedURLException, IOException {
		URL url2 = new URL(url);
		InputStream content = (InputStream) url2.getContent();
		try {
			avatar = Drawable.createFromStream(content, "src");
		} finally {
			content.close();
		}
	}

	private static byte[] descargar(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Returns a copy of the bitmap with 12-pixel rounded corners and transparent pixels outside
	 * them. The input is not modified.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the opaque alpha of this colour matters. The SRC_IN step replaces the colour with
		// the bitmap's own pixels.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		// Clears to fully transparent, so the corners outside the rounded rectangle end up
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// The mask must be drawn before this mode is set. SRC_IN keeps the source only where the
		// destination already has alpha, that is, inside the rounded rectangle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Takes height before width. The result is RGB_565, so any transparency in the original is
	 * lost. Any exception, including a null original, returns the original unchanged.
	 */
	public static Bitmap cropBitmap(Bitmap original, int height, int width) {
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			Rect src1 = new Rect(0, 0, original.getWidth(),
					original.getHeight());
			Rect dst1 = new Rect(0, 0, width, height);
			// The trim is one hundredth of the size difference. For example, a 460x400 original
			// cropped to 230x200 gives (460-230)/100 = 2 and (400-200)/100 = 2, so 2 pixels are
			// cut from each edge of the source, and the remaining 456x396 is scaled into 230x200.
			int prueba1 = (src1.width() - dst1.width()) / 100;
			int prueba2 = (src1.height() - dst1.height()) / 100;
			src1.inset(Math.max(0, prueba1), Math.max(0, prueba2));
			// When the original is smaller, the values go negative and shrink the target instead.
			// For example, 115x100 into 230x200 gives -1 and -1, so the image is drawn into
			// 228x198, leaving a 1-pixel border that is not painted.
			dst1.inset(Math.max(0, -prueba1), Math.max(0, -prueba2));
			canvas.drawBitmap(original, src1, dst1, null);
		} catch (Exception e) {
			// Si no se puede recortar se devuelve la imagen original
			bitmap = original;
		}
		return bitmap;
	}

}
