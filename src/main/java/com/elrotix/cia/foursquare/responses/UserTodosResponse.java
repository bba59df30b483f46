package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.Todo;
import com.elrotix.cia.foursquare.model.subtypes.Items;

public class UserTodosResponse {
	private Items<Todo> todos;

	public Items<Todo> getTodos() {
		return todos;
	}

	public void setTodos(Items<Todo> todos) {
		this.todos = todos;
	}
}
