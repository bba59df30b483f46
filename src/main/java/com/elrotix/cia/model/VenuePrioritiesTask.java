/*
 * AsyncTask that keeps VenuePriorityAlgorithm instances keyed by a private enum. Been-here and
 * last-here algorithms are added in the constructor, and distance only after setLocation gets a
 * non-null location. doInBackground returns a new empty Vector without using the map.
 * updateVenueWeight and AlgoComparator are static helpers for ranked weighting and descending sort
 * by an algorithm's weight.
 */
package com.elrotix.cia.model;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.model.algorithms.BeenHereAlgorithm;
import com.elrotix.cia.model.algorithms.DistanceAlgorithm;
import com.elrotix.cia.model.algorithms.LastHereAlgorithm;
import com.elrotix.cia.model.algorithms.VenuePriorityAlgorithm;
import com.elrotix.cia.vo.VenuePriority;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VenuePrioritiesTask extends AsyncTask<Void,Void,List<Venue>> {
	
	private enum Algorithms{
		Distance,
		BeenHereCount,
		LastHereTime
	}
	
	/**
	 * EnumMap holds at most one algorithm per enum constant, so a later setLocation replaces the
	 * Distance entry.
	 */
	private Map<Algorithms,VenuePriorityAlgorithm> algoMap = new EnumMap<Algorithms,VenuePriorityAlgorithm>(Algorithms.class);
	
	public VenuePrioritiesTask(){
		algoMap.put(Algorithms.BeenHereCount, new BeenHereAlgorithm());
		algoMap.put(Algorithms.LastHereTime, new LastHereAlgorithm());
	}
	
	public void setLocation(Location loc){
		try{
			if(loc != null)
				algoMap.put(Algorithms.Distance, new DistanceAlgorithm(loc));
		}catch(Exception e){
			Log.e("CheckinAssistant",e.getMessage(),e);
		}
	}
	
	@Override
	protected List<Venue> doInBackground(Void... params) {
		
		final List<Venue> topVenues = new Vector<Venue>();			
		return topVenues;
	}
	
	/**
	 * Adds rank-based weight to the first half only: index i gains (size - i) * weight. E.g. size
	 * 4, weight 2 gives +8 at index 0 and +6 at index 1. A list of size 1 is left unchanged.
	 */
	private static void updateVenueWeight(List<VenuePriority> priorities, int weight) {
		
		for(int i = 0 ; i < priorities.size()/2 ; i++){
			
			VenuePriority vp = priorities.get(i);
			vp.setAlgoWeight(vp.getAlgoWeight() + ((priorities.size() - i) * weight));
			
		}
	}
		
	private static class AlgoComparator implements Comparator<VenuePriority>{

		final VenuePriorityAlgorithm algo;
		
		public AlgoComparator(VenuePriorityAlgorithm vpa){
			algo = vpa;
		}
		
		public int compare(VenuePriority o1, VenuePriority o2) {
						
			// Compares o2 to o1, so sorting puts the highest algorithm weight first.
			return new Integer(algo.findWeight(o2)).compareTo(algo.findWeight(o1));
		}
		
	}
}
