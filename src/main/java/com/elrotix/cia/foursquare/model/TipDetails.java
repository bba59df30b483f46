/*
 * Extends Tip with to-do and done groups of users. The getters override Tip's, so code holding a
 * Tip reference receives these fields.
 */
package com.elrotix.cia.foursquare.model;

import com.elrotix.cia.foursquare.model.subtypes.Groups;

public class TipDetails extends Tip {
	private Groups<User> todo;
	private Groups<User> done;

	@Override
	public Groups<User> getTodo() {
		return todo;
	}

	public void setTodo(Groups<User> todo) {
		this.todo = todo;
	}

	@Override
	public Groups<User> getDone() {
		return done;
	}

	public void setDone(Groups<User> done) {
		this.done = done;
	}

}
