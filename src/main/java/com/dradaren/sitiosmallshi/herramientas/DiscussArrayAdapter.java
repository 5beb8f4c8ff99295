/*
 * Shows chat messages as left or right bubbles in a list. The adapter keeps its own list of
 * OneComment objects, filled by add, and getCount and getItem read that list instead of
 * ArrayAdapter's storage. getView reuses or inflates a row, then uses each comment's left flag to
 * choose the bubble drawable, the alignment, which date field to show and which avatar to show.
 * The avatar URL comes from the shared preferences.
 */
package com.dradaren.sitiosmallshi.herramientas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dradaren.sitiosmallshi.R;
import com.dradaren.utils.preferencias.CPreferencias;

import java.util.ArrayList;
import java.util.List;

public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {

    private TextView commentText;
    private ImageView avatar_dos,avatar;
    private TextView fecha;
    private TextView fecha_dos;
    private List<OneComment> comments = new ArrayList<OneComment>();
    private RelativeLayout wrapper;
    private CPreferencias cp;
    private AQuery aq;
    /**
     * The preferences reader and the AQuery loader are created once here and shared by every row
     * this adapter binds.
     */
    public DiscussArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
        aq = new AQuery(context);

    }

    /**
     * Adds to both the local list and ArrayAdapter's list. The two stay the same length only while
     * add is the only way items come in.
     */
    @Override
    public void add(OneComment object) {
        comments.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public OneComment getItem(int index) {
        return this.comments.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.sitiosmallshi_fila_comentarios_chat_tienda, parent, false);
        }



        // Child views are looked up again on every call and stored in fields, so after a call they
        // refer to the row bound last.
        wrapper = (RelativeLayout) row.findViewById(R.id.wrapper);

        OneComment coment = getItem(position);

        commentText = (TextView) row.findViewById(R.id.comment);
        fecha = (TextView) row.findViewById(R.id.fecha);
        fecha_dos = (TextView) row.findViewById(R.id.fecha_dos);
        avatar =  (ImageView) row.findViewById(R.id.avatar);
        avatar_dos =  (ImageView) row.findViewById(R.id.avatar_dos);

        commentText.setText(coment.comment);
        commentText.setBackgroundResource(coment.left ? R.drawable.normilmio : R.drawable.normel);
        wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);

        // Both branches set every date and avatar visibility, because a reused row may still have
        // the other side's settings.
        if (coment.left){
            fecha.setVisibility(View.GONE);
            fecha_dos.setText(coment.fecha);
            fecha_dos.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            avatar_dos.setVisibility(View.GONE);

            // Nothing loads when the preference is null. Otherwise AQuery loads the image with
            // memory and file caching, a target width of 500 and no fallback image. Left rows use
            // AVATAR_SITIO and right rows use AVATAR.
            if ( cp.getString(MisPreferencias.AVATAR_SITIO) != null ) {
                aq.id(avatar).image(cp.getString(MisPreferencias.AVATAR_SITIO), true, true, 500, 0);
            }
        }else{
            fecha.setText(coment.fecha);
            fecha_dos.setVisibility(View.GONE);
            fecha.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
            avatar_dos.setVisibility(View.VISIBLE);

            if ( cp.getString(MisPreferencias.AVATAR) != null ) {
                aq.id(avatar_dos).image(cp.getString(MisPreferencias.AVATAR), true, true, 500, 0);
            }
        }

        return row;
    }

    /**
     * Decodes the whole array as one image. BitmapFactory returns null when the bytes cannot be
     * decoded, and a null array fails on its length before decoding starts.
     */
    public Bitmap decodeToBitmap(byte[] decodedByte) {

        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

    }

}
