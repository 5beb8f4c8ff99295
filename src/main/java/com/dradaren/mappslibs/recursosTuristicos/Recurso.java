package com.dradaren.mappslibs.recursosTuristicos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tourist resource as FichaRecurso hands it to ListadoVideosRecurso ("recurso" extra): its videos.
 */
public class Recurso implements Serializable {
	private ArrayList<Video> videos = new ArrayList<Video>();

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}
}
